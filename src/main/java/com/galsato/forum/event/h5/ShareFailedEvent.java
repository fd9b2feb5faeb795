/*
 * Immutable event carrying a reason string, which may be null.
 */
package com.galsato.forum.event.h5;

public class ShareFailedEvent {
    private final String reason;

    public ShareFailedEvent(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
