/*
 * Carries one int state, stored as given; no values are checked here.
 */
package com.galsato.forum.event.webview;

public class RefreshVisibilityEvent {
    private final int state;

    public RefreshVisibilityEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
