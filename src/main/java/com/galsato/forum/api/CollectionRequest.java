package com.galsato.forum.api;

import com.galsato.forum.base.PageStatistics;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.collection.CollectionEntity;

public class CollectionRequest<T> {

    /** lastSideId / lastPostId: the last pai and thread already shown ("" or "0" for none). */
    public void requestCollection(String uid, String lastSideId, String lastPostId, ResponseCallback<T> callback) {
        // Both cursors go in one request, so the caller keeps the last pai and the last thread
        // separately.
        PageStatistics.get("collection/list", CollectionEntity.class, callback, "uid", uid, "last_side_id", lastSideId, "last_post_id", lastPostId);
    }
}
