package com.galsato.forum.js;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

/**
 * A JavaScript function that a page handed to a native bridge method; apply() calls it in the
 * page with the given arguments (each sent as JSON).
 */
public class JsCallback {
    /**
     * Held weakly so that a callback a screen keeps does not keep the page's WebView alive.
     * apply() fails once the WebView is gone.
     */
    private final WeakReference<WebView> webViewRef;
    private final String injectedName;
    private final int id;

    public JsCallback(WebView webView, String injectedName, int id) {
        this.webViewRef = new WeakReference<>(webView);
        this.injectedName = injectedName;
        this.id = id;
    }

    public void apply(Object... args) throws JsCallbackException {
        final WebView webView = webViewRef.get();
        if (webView == null) {
            throw new JsCallbackException("the page of the callback is gone");
        }
        // The arguments go as one JSON array, which the page applies as the function's arguments.
        // For example, apply(1, "x") on id 3 runs __callback(3,[1,"x"]).
        final String script = "javascript:window." + injectedName + ".__callback(" + id + "," + JSON.toJSONString(args) + ");";
        // Posted to the main looper because WebView calls belong on the main thread, and apply()
        // may be called from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String message) {
            super(message);
        }
    }
}
