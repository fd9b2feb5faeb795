package com.galsato.forum.js;

import com.tencent.smtt.sdk.WebView;

/**
 * The callback of the thread page's bridges (QFWap, QFH5 in PostActivity); the same as JsCallback.
 */
public class JsWapCallback extends JsCallback {

    /**
     * convert() creates this type when a bridge parameter is declared as JsWapCallback.
     */
    public JsWapCallback(WebView webView, String injectedName, int id) {
        super(webView, injectedName, id);
    }
}
