/*
 * Wraps one JsCallback, stored as given, so a receiver can read it back through getCallback.
 */
package com.galsato.forum.event.webview;

import com.galsato.forum.js.JsCallback;

public class QfH5JsCallbackEvent {
    private final JsCallback callback;

    public QfH5JsCallbackEvent(JsCallback callback) {
        this.callback = callback;
    }

    public JsCallback getCallback() {
        return callback;
    }
}
