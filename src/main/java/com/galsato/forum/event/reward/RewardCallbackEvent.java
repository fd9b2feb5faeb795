/*
 * Wraps a single JsCallback, stored as given (null included), so it can be passed around as one
 * object.
 */
package com.galsato.forum.event.reward;

import com.galsato.forum.js.JsCallback;

public class RewardCallbackEvent {
    private final JsCallback callback;

    public RewardCallbackEvent(JsCallback callback) {
        this.callback = callback;
    }

    public JsCallback getCallback() {
        return callback;
    }
}
