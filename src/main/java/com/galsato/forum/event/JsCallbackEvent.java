/*
 * Event carrying one JsCallback reference. The h5 package has a class of the same name that holds
 * a JsWapCallback, so imports must choose the right one.
 */
package com.galsato.forum.event;

import com.galsato.forum.js.JsCallback;

public class JsCallbackEvent {
    private final JsCallback callback;

    public JsCallbackEvent(JsCallback callback) {
        this.callback = callback;
    }

    public JsCallback getCallback() {
        return callback;
    }
}
