package com.galsato.forum.api;

import com.galsato.forum.base.PageStatistics;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.login.UserStatusEntity;

public class UserStatusRequest<T> {

    /** online is 1 when the app starts, 0 when it exits; the reply says whether the login is still valid. */
    public void getUserStatus(int online, ResponseCallback<T> callback) {
        // The reply is parsed into UserStatusEntity only when the callback is raw.
        PageStatistics.get("user/status", UserStatusEntity.class, callback, "online", "" + online);
    }
}
