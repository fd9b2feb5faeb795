/*
 * Fetches one thread page from thread/detail, passing the caller's session, device and paging
 * details as query parameters.
 */
package com.galsato.forum.api;

import com.galsato.forum.base.PageStatistics;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.forum.PostStringEntity;

public class PostDetailApi<T> {

    /** The reply's data.data is the thread page's HTML. */
    public void requestPostDetail(String tid, String uid, String token, String deviceId, String platform, String channel,
                                  String userAgent, String netType, String version, String clientParam, String order,
                                  String orderType, String filterType, String replyId, String page, String point,
                                  String isAdmin, ResponseCallback<T> callback) {
        // Each argument is sent under its snake_case name in the order written, after login_uid
        // and login_token; null values go out empty, so the server sees every key on each request.
        PageStatistics.get("thread/detail", PostStringEntity.class, callback, "tid", tid, "uid", uid, "token", token,
                "device_id", deviceId, "platform", platform, "channel", channel, "user_agent", userAgent, "net_type", netType,
                "version", version, "client_param", clientParam, "order", order, "order_type", orderType,
                "filter_type", filterType, "reply_id", replyId, "page", page, "point", point, "is_admin", isAdmin);
    }
}
