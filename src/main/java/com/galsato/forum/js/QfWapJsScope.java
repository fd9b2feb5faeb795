package com.galsato.forum.js;

import com.alibaba.fastjson.JSONObject;
import com.galsato.forum.MyApplication;
import com.galsato.forum.event.PostParamsEvent;
import com.galsato.forum.event.forum.ClientParamsEvent;
import com.galsato.forum.event.forum.FollowUserEvent;
import com.galsato.forum.event.forum.HideToolsEvent;
import com.galsato.forum.event.forum.PageChangeEvent;
import com.galsato.forum.event.forum.PageCountEvent;
import com.galsato.forum.event.forum.PingThreadEvent;
import com.galsato.forum.event.forum.ReplyFloorEvent;
import com.galsato.forum.event.forum.ReportEvent;
import com.galsato.forum.event.forum.RewardListEvent;
import com.galsato.forum.event.forum.WriteReplyEvent;
import com.galsato.forum.event.h5.JsCallbackEvent;
import com.galsato.forum.event.reward.RewardEvent;
import com.tencent.smtt.sdk.WebView;

/**
 * The thread page's own bridge (window.QFWap in PostActivity): each call posts the event that
 * PostActivity handles.
 */
public class QfWapJsScope {

    /** Answer to tell_client_params(): {tid, fid, author, title, like, collect, share_link, share_image, share_content, reply_num}. */
    public static void client_get_params(WebView webView, JSONObject p) {
        // reply_num is passed on as a string. Missing int fields become 0, so a missing reply_num
        // gives "0".
        MyApplication.getBus().post(new ClientParamsEvent(p.getIntValue("tid"), p.getIntValue("fid"), p.getIntValue("author"),
                p.getString("title"), p.getIntValue("like"), p.getIntValue("collect"), p.getString("share_link"),
                p.getString("share_image"), p.getString("share_content"), "" + p.getIntValue("reply_num")));
    }

    /**
     * A null or undefined argument from the page arrives as 0.
     */
    public static void client_get_totalpage(WebView webView, int totalPages, int likeNum) {
        MyApplication.getBus().post(new PageCountEvent(totalPages, likeNum));
    }

    public static void client_page_change(WebView webView, int page) {
        MyApplication.getBus().post(new PageChangeEvent(page));
    }

    /** The sort and filter the page shows: order_by (0/1), order_type, filter_type (1 = author only). */
    public static void client_post_params(WebView webView, int orderBy, int orderType, int filterType) {
        MyApplication.getBus().post(new PostParamsEvent(orderBy, orderType, filterType));
    }

    /** isFollow is the current state (1 = followed); the callback gets the new one. */
    public static void client_follow_user(WebView webView, int isFollow, JsCallback callback) {
        // callback is null when the page passed no function in that place.
        MyApplication.getBus().post(new FollowUserEvent(isFollow, callback));
    }

    /** Like the thread; the callback gets (uid, name, face) of the liker. */
    public static void client_like_thread(WebView webView, JsCallback callback) {
        MyApplication.getBus().post(new PingThreadEvent(callback));
    }

    public static void client_write_reply(WebView webView) {
        MyApplication.getBus().post(new WriteReplyEvent());
    }

    public static void client_reply_floor(WebView webView, String pid, String replyUserId, String replyUserName, String hintName) {
        MyApplication.getBus().post(new ReplyFloorEvent(pid, replyUserId, replyUserName, hintName));
    }

    public static void client_report(WebView webView, String userId, String replyId) {
        MyApplication.getBus().post(new ReportEvent(userId, replyId));
    }

    public static void client_reward_list(WebView webView) {
        MyApplication.getBus().post(new RewardListEvent());
    }

    public static void client_hide_tools(WebView webView) {
        MyApplication.getBus().post(new HideToolsEvent());
    }

    /**
     * Reward the author: {to_uid, username, face_url, desc, gold_step[], cash_step[], default_reply,
     * level, level_name, gender, open_gold, open_cash}; failure or cancel goes to the callback.
     */
    public static void client_reward(WebView webView, JSONObject p, JsWapCallback callback) {
        // The callback event is posted before the reward event.
        MyApplication.getBus().post(new JsCallbackEvent(callback));
        MyApplication.getBus().post(rewardEvent(p));
    }

    /**
     * Also used by QfH5JsScope.reward, which posts the same event.
     */
    static RewardEvent rewardEvent(JSONObject p) {
        return new RewardEvent(p.getIntValue("to_uid"), p.getString("username"), p.getString("face_url"), p.getString("desc"),
                steps(p, "gold_step"), steps(p, "cash_step"), p.getString("default_reply"), p.getIntValue("level"),
                p.getString("level_name"), p.getIntValue("gender"), p.getIntValue("open_gold"), p.getIntValue("open_cash"));
    }

    static int[] steps(JSONObject p, String key) {
        // A missing key gives an empty array, not null. For example, "gold_step":[1,5,10] gives
        // {1, 5, 10}.
        return p.containsKey(key) ? p.getObject(key, int[].class) : new int[0];
    }
}
