package com.galsato.forum.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galsato.forum.base.PageStatistics;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.pai.PaiDetailsEntity;
import com.galsato.forum.entity.pai.PaiFriendDynamicEntity;
import com.galsato.forum.entity.pai.PaiRecommendEntity;
import com.galsato.forum.entity.pai.Pai_PublishSuccessEntity;
import com.galsato.forum.entity.pai.PublishVideoEntity;
import com.galsato.forum.entity.pai.QiNiuBucketEntity;
import com.galsato.forum.entity.pai.TopicEntity;

/**
 * The three load overloads differ only by parameters: (url), () and (page, lastId).
 */
public class EntityLoader<T> {

    /** The upload token at url (AppConfig.QINIU_BUCKET_URL). */
    public void load(String url, ResponseCallback<T> callback) {
        // Unlike the other methods, the endpoint is the caller's url.
        PageStatistics.get(url, QiNiuBucketEntity.class, callback);
    }

    /** Hot topics. */
    public void load(ResponseCallback<T> callback) {
        PageStatistics.get("pai/topics", TopicEntity.class, callback);
    }

    /** Latest pai posts older than lastId (0 = newest); page 0 or 1 also carries the header blocks. */
    public void load(int page, int lastId, ResponseCallback<T> callback) {
        PageStatistics.get("pai/recommend", PaiRecommendEntity.class, callback, "page", "" + page, "last_id", "" + lastId);
    }

    /** Pai posts of the users I follow, and users to follow when I follow nobody. */
    public void loadFriendDynamic(int page, int lastId, ResponseCallback<T> callback) {
        PageStatistics.get("pai/friend", PaiFriendDynamicEntity.class, callback, "page", "" + page, "last_id", "" + lastId);
    }

    /** One pai post with its author, text, images and video. */
    public void loadDetail(String id, ResponseCallback<T> callback) {
        PageStatistics.get("pai/detail", PaiDetailsEntity.class, callback, "id", id);
    }

    /** Pai posts of a topic (tag), older than lastId (0 = newest). */
    public void loadTag(String tagId, int lastId, ResponseCallback<T> callback) {
        PageStatistics.get("pai/tag", PaiRecommendEntity.class, callback, "tag_id", tagId, "last_id", "" + lastId);
    }

    /** The most liked pai posts of the last week (type "week") or month ("month"). */
    public void loadHot(String type, int page, ResponseCallback<T> callback) {
        PageStatistics.get("pai/hot", PaiRecommendEntity.class, callback, "type", type, "page", "" + page);
    }

    /** Users in list_care: type "friend" (the users I follow, with latest_pai), "meet" (joined meet) or "talent" (most posts). */
    public void loadUsers(String type, int page, ResponseCallback<T> callback) {
        PageStatistics.get("pai/users", PaiFriendDynamicEntity.class, callback, "type", type, "page", "" + page);
    }

    /** photos: [{url, w, h}]; video: null for a photo post. */
    public void publish(String content, String longitude, String latitude, String address, JSONArray photos,
                        PublishVideoEntity video, boolean fromEdit, ResponseCallback<T> callback) {
        // Filled only for a video post. For a photo post, "video" goes as an empty string.
        JSONObject videoJson = new JSONObject();
        if (video != null) {
            videoJson.put("url", video.getUrl());
            videoJson.put("w", video.getW());
            videoJson.put("h", video.getH());
            videoJson.put("time_length", video.getTime_length());
        }
        // photos must not be null, since its JSON is always built. fromEdit goes as "1" or "0".
        PageStatistics.post("pai/publish", Pai_PublishSuccessEntity.class, callback, "content", content, "longitude", longitude,
                "latitude", latitude, "address", address, "photos", photos.toJSONString(),
                "video", video == null ? "" : videoJson.toJSONString(), "from_edit", fromEdit ? "1" : "0");
    }
}
