/*
 * Holds three strings, tid, fid and title, set once in the constructor; the ids stay strings, so
 * no parsing or range check happens here.
 */
package com.galsato.forum.event.upload;

public class UploadPublishForumSuccessEvent {
    private final String tid;
    private final String fid;
    private final String title;

    public UploadPublishForumSuccessEvent(String tid, String fid, String title) {
        this.tid = tid;
        this.fid = fid;
        this.title = title;
    }

    public String getTid() {
        return tid;
    }

    public String getFid() {
        return fid;
    }

    public String getTitle() {
        return title;
    }
}
