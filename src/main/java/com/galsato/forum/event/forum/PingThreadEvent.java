/*
 * Immutable event carrying a single JsCallback, which may be null if one is passed in.
 */
package com.galsato.forum.event.forum;

import com.galsato.forum.js.JsCallback;

public class PingThreadEvent {
    private final JsCallback callback;

    public PingThreadEvent(JsCallback callback) {
        this.callback = callback;
    }

    public JsCallback getCallback() {
        return callback;
    }
}
