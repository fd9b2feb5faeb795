/*
 * Holds one sid string, set once at construction and never changed.
 */
package com.galsato.forum.event.upload;

public class UploadPaiSuccessEvent {
    private final String sid;

    public UploadPaiSuccessEvent(String sid) {
        this.sid = sid;
    }

    public String getSid() {
        return sid;
    }
}
