/*
 * Immutable event carrying reply content and an int status, both set at construction.
 */
package com.galsato.forum.event.forum;

public class ReplySuccessEvent {
    private final String content;
    private final int status;

    public ReplySuccessEvent(String content, int status) {
        this.content = content;
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }
}
