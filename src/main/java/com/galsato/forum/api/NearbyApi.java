package com.galsato.forum.api;

import com.galsato.forum.base.PageStatistics;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.chat.NearbyEntity;

public class NearbyApi<T> {

    /**
     * Stores my position and lists the users near it; gender, age and online filter (0 = all).
     * PageStatistics.onPageDestroy(tag) cancels it.
     */
    public void getNearby(String longitude, String latitude, int gender, int age, int online, int page, String tag, ResponseCallback<T> callback) {
        // Sent as a GET with tag attached, unlike get/post which send no tag. That makes it the
        // only call here that onPageDestroy(tag) can cancel.
        PageStatistics.send(false, "nearby/list", tag, NearbyEntity.class, callback, "longitude", longitude, "latitude", latitude,
                "gender", "" + gender, "age", "" + age, "online", "" + online, "page", "" + page);
    }

    /**
     * No parameters besides the login pair that PageStatistics always adds.
     */
    public void removeLocation(ResponseCallback<T> callback) {
        PageStatistics.post("nearby/remove", NearbyEntity.class, callback);
    }
}
