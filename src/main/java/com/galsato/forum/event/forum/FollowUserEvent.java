/*
 * Immutable event pairing an int follow state with a JsCallback for sending a result back.
 */
package com.galsato.forum.event.forum;

import com.galsato.forum.js.JsCallback;

public class FollowUserEvent {
    /**
     * An int rather than a boolean, so any value can arrive. This class gives no meaning to it.
     */
    private final int isFollow;
    private final JsCallback callback;

    public FollowUserEvent(int isFollow, JsCallback callback) {
        this.isFollow = isFollow;
        this.callback = callback;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public JsCallback getCallback() {
        return callback;
    }
}
