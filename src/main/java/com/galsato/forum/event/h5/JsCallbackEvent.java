/*
 * Event holding a JsWapCallback. It shares its simple name with the event package's class that
 * holds a JsCallback.
 */
package com.galsato.forum.event.h5;

import com.galsato.forum.js.JsWapCallback;

public class JsCallbackEvent {
    private final JsWapCallback callback;

    public JsCallbackEvent(JsWapCallback callback) {
        this.callback = callback;
    }

    public JsWapCallback getCallback() {
        return callback;
    }
}
