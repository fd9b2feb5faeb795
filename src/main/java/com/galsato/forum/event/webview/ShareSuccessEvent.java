/*
 * Carries one int type, stored as given without any range check.
 */
package com.galsato.forum.event.webview;

public class ShareSuccessEvent {
    private final int type;

    public ShareSuccessEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
