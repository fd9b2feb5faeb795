/*
 * Carries one boolean, read through isSuccess and fixed when the event is created.
 */
package com.galsato.forum.event.webview;

public class QfH5JumpBindMobileEvent {
    private final boolean success;

    public QfH5JumpBindMobileEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
