package com.galsato.forum.js;

import com.alibaba.fastjson.JSONObject;
import com.galsato.forum.MyApplication;
import com.galsato.forum.event.h5.H5IdEvent;
import com.galsato.forum.event.h5.HideShareEvent;
import com.galsato.forum.event.h5.IdleEvent;
import com.galsato.forum.event.h5.JsCallbackEvent;
import com.galsato.forum.event.h5.OpenShareEvent;
import com.galsato.forum.event.h5.OutOpenEvent;
import com.galsato.forum.event.h5.RefreshEvent;
import com.galsato.forum.event.h5.SharableEvent;
import com.galsato.forum.event.h5.ShareInfoEvent;
import com.tencent.smtt.sdk.WebView;

/**
 * The common H5 bridge on the thread page (window.QFH5 in PostActivity): posts event.h5.*.
 */
public class QfWapH5JsScope {

    /** {title, link, image, content}; with a callback the share result goes to it, else to QF.shareCallback. */
    public static void setShareInfo(WebView webView, JSONObject info, JsWapCallback callback) {
        // This event takes link before image, the other order from QfH5JsScope's ShareInfoEvent.
        MyApplication.getBus().post(new ShareInfoEvent(info.getString("title"), info.getString("link"), info.getString("image"),
                info.getString("content"), callback != null, callback));
    }

    /** 1 WeChat, 2 Moments, 3 Weibo, 4 QQ, 5 Qzone. */
    public static void openShare(WebView webView, int platform) {
        MyApplication.getBus().post(new OpenShareEvent(platform));
    }

    public static void hideShare(WebView webView, int hide) {
        MyApplication.getBus().post(new HideShareEvent(hide));
    }

    public static void setSharable(WebView webView, int hide) {
        MyApplication.getBus().post(new SharableEvent(hide));
    }

    public static void setOutOpen(WebView webView, int hide) {
        MyApplication.getBus().post(new OutOpenEvent(hide));
    }

    public static void refresh(WebView webView) {
        MyApplication.getBus().post(new RefreshEvent());
    }

    public static void setTitle(WebView webView, String title) {
        MyApplication.getBus().post(new IdleEvent());
    }

    /** Hands an id to the client; the callback gets (1, {id}). */
    public static void setH5Id(WebView webView, String id, JsWapCallback callback) {
        // The callback event goes out before the id event.
        MyApplication.getBus().post(new JsCallbackEvent(callback));
        MyApplication.getBus().post(new H5IdEvent(id));
    }
}
