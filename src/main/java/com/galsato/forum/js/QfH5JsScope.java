package com.galsato.forum.js;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.galsato.forum.MyApplication;
import com.galsato.forum.activity.Forum.PostPublicActivity;
import com.galsato.forum.activity.My.AddressActivity;
import com.galsato.forum.activity.My.BindPhoneActivity;
import com.galsato.forum.activity.Pai.PaiPublishActivity;
import com.galsato.forum.activity.photo.CaptureActivity;
import com.galsato.forum.event.publish.ForumPublishSuccessEvent;
import com.galsato.forum.event.publish.PaiPublishFailEvent;
import com.galsato.forum.event.publish.PaiPublishSuccessEvent;
import com.galsato.forum.event.publish.PublishProgressEvent;
import com.galsato.forum.event.reward.ForumRewardEvent;
import com.galsato.forum.event.upload.UploadForumFailedEvent;
import com.galsato.forum.event.upload.UploadPaiFailedEvent;
import com.galsato.forum.event.upload.UploadPaiSuccessEvent;
import com.galsato.forum.event.upload.UploadPublishForumSuccessEvent;
import com.galsato.forum.event.reward.RewardCallbackEvent;
import com.galsato.forum.event.webview.HideMenuEvent;
import com.galsato.forum.event.webview.IdleEvent;
import com.galsato.forum.event.webview.OutOpenEvent;
import com.galsato.forum.event.webview.PlatformShareEvent;
import com.galsato.forum.event.webview.QfH5JsCallbackEvent;
import com.galsato.forum.event.webview.QfH5JumpPostThreadCancelEvent;
import com.galsato.forum.event.webview.RefreshEvent;
import com.galsato.forum.event.webview.RefreshVisibilityEvent;
import com.galsato.forum.event.webview.SharableEvent;
import com.galsato.forum.event.webview.ShareInfoEvent;
import com.galsato.forum.event.webview.ShareOpenEvent;
import com.galsato.forum.event.webview.action.LocationEvent;
import com.galsato.forum.event.webview.action.QfH5ActionEvent;
import com.tencent.smtt.sdk.WebView;

/**
 * The H5 bridge of WebviewActivity (window.QFH5): posts event.webview.* and the reward events.
 */
public class QfH5JsScope {

    /** {title, image, link, content}; with a callback the share result goes to it, else to QF.shareCallback. */
    public static void setShareInfo(WebView webView, JSONObject info, JsCallback callback) {
        // The flag tells the receiver whether to answer through the callback. Missing keys give
        // null strings, and a null info object throws, which invoke() logs.
        MyApplication.getBus().post(new ShareInfoEvent(info.getString("title"), info.getString("image"), info.getString("link"),
                info.getString("content"), callback != null, callback));
    }

    /** 1 WeChat, 2 Moments, 3 Weibo, 4 QQ, 5 Qzone. */
    public static void openShare(WebView webView, int platform) {
        MyApplication.getBus().post(new PlatformShareEvent(platform));
    }

    public static void showShareDialog(WebView webView) {
        MyApplication.getBus().post(new ShareOpenEvent());
    }

    public static void setSharable(WebView webView, int hide) {
        MyApplication.getBus().post(new SharableEvent(hide));
    }

    public static void setOutOpen(WebView webView, int hide) {
        MyApplication.getBus().post(new OutOpenEvent(hide));
    }

    public static void hideMenu(WebView webView, int hide) {
        MyApplication.getBus().post(new HideMenuEvent(hide));
    }

    public static void hideRefresh(WebView webView, int hide) {
        MyApplication.getBus().post(new RefreshVisibilityEvent(hide));
    }

    public static void refresh(WebView webView) {
        MyApplication.getBus().post(new RefreshEvent());
    }

    public static void setTitle(WebView webView, String title) {
        MyApplication.getBus().post(new IdleEvent(title));
    }

    /** The client calls QF.&lt;callbackName&gt;({ret, data:{lat, lon, address}}) when located. */
    public static void getLocation(WebView webView, String callbackName) {
        MyApplication.getBus().post(new LocationEvent(callbackName));
    }

    /** Opens a native screen: {type, id, title, url} (see ResourceUtils.jumpByType). */
    public static void jump(WebView webView, JSONObject action) {
        MyApplication.getBus().post(new QfH5ActionEvent(action.toJSONString()));
    }

    /** Reward a user for this page: the fields of QfWapJsScope.client_reward; the result goes to the callback. */
    public static void reward(WebView webView, JSONObject p, JsCallback callback) {
        // The callback event is posted before the reward event it belongs to.
        MyApplication.getBus().post(new RewardCallbackEvent(callback));
        MyApplication.getBus().post(QfWapJsScope.rewardEvent(p));
    }

    /** Reward a thread's author: as reward, plus target_tid and target_source (fid). */
    public static void forumReward(WebView webView, JSONObject p, JsCallback callback) {
        MyApplication.getBus().post(new RewardCallbackEvent(callback));
        // Missing int fields become 0, and missing step arrays become empty.
        MyApplication.getBus().post(new ForumRewardEvent(p.getIntValue("to_uid"), p.getString("username"), p.getString("face_url"),
                p.getString("desc"), QfWapJsScope.steps(p, "gold_step"), QfWapJsScope.steps(p, "cash_step"), p.getString("default_reply"),
                p.getIntValue("level"), p.getString("level_name"), p.getIntValue("gender"), p.getIntValue("open_gold"),
                p.getIntValue("open_cash"), p.getIntValue("target_tid"), p.getIntValue("target_source")));
    }

    /** Scans a QR code; the callback gets (1, text), or (2, {error}) when cancelled. */
    public static void scanQrCode(WebView webView, JsCallback callback) {
        MyApplication.getBus().post(new QfH5JsCallbackEvent(callback));
        // The WebView's context has to be an Activity. Otherwise the cast throws, invoke() logs
        // it, and the callback event has already gone out.
        Activity activity = (Activity) webView.getContext();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            activity.startActivity(new Intent(activity, CaptureActivity.class).putExtra("type", 1));
        } else {
            // 125 is the request code. The grant result goes to the activity, and this method does
            // not start the scan itself after a grant.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 125);
        }
    }

    /** Binds a phone number; the callback gets ("1", the user) or ("0", {error}). */
    public static void bindMobile(WebView webView, JsCallback callback) {
        MyApplication.getBus().post(new QfH5JsCallbackEvent(callback));
        webView.getContext().startActivity(new Intent(webView.getContext(), BindPhoneActivity.class));
    }

    /** Chooses one of my shipping addresses; the callback gets (1, {id}), or (0, {id: 0}) when none is chosen. */
    public static void chooseAddress(WebView webView, JsCallback callback) {
        MyApplication.getBus().post(new QfH5JsCallbackEvent(callback));
        webView.getContext().startActivity(new Intent(webView.getContext(), AddressActivity.class));
    }

    /** Opens the pai editor; when the upload ends the callback gets ("1", {sid, uid}) or ("0", {error}). */
    public static void publishPai(WebView webView, JsCallback callback) {
        MyApplication.getBus().post(new QfH5JsCallbackEvent(callback));
        // Each call registers a fresh listener. It unregisters itself on the first result or on
        // the cancel event.
        MyApplication.getBus().register(new PublishResult());
        webView.getContext().startActivity(new Intent(webView.getContext(), PaiPublishActivity.class).putExtra("webview_publish_pai", true));
    }

    /** Opens the thread editor; the callback gets ("1", {tid, fid, title, uid}), ("2", {error}) or, when it is left, ("0", {error}). */
    public static void publishThread(WebView webView, JsCallback callback) {
        MyApplication.getBus().post(new QfH5JsCallbackEvent(callback));
        MyApplication.getBus().register(new PublishResult());
        webView.getContext().startActivity(new Intent(webView.getContext(), PostPublicActivity.class).putExtra("webview_publish_forum", true));
    }

    /** Hands the upload service's result of the post that the page asked for to the web screen, once. */
    public static class PublishResult {
        public void onEvent(PaiPublishSuccessEvent event) {
            // The id is sent on as a string.
            done(new UploadPaiSuccessEvent("" + event.getId()));
        }

        public void onEvent(PaiPublishFailEvent event) {
            done(new UploadPaiFailedEvent());
        }

        public void onEvent(ForumPublishSuccessEvent event) {
            done(new UploadPublishForumSuccessEvent(event.getTid(), event.getFid(), event.getTitle()));
        }

        /** The service posts it when a thread fails. */
        public void onEvent(PublishProgressEvent event) {
            done(new UploadForumFailedEvent());
        }

        /**
         * A cancel stops listening without posting a result.
         */
        public void onEvent(QfH5JumpPostThreadCancelEvent event) {
            MyApplication.getBus().unregister(this);
        }

        /**
         * It unregisters before posting, so it stops listening before the result goes out.
         */
        private void done(Object result) {
            MyApplication.getBus().unregister(this);
            MyApplication.getBus().post(result);
        }
    }
}
