/*
 * Immutable event describing a reply target: a pid, the replied user's id and name, and a hint
 * name.
 */
package com.galsato.forum.event.forum;

/**
 * All four values are Strings and are passed positionally, so swapping replyUserId and
 * replyUserName, or name and hintName, still compiles.
 */
public class ReplyFloorEvent {
    private final String pid;
    private final String replyUserId;
    private final String replyUserName;
    private final String hintName;

    public ReplyFloorEvent(String pid, String replyUserId, String replyUserName, String hintName) {
        this.pid = pid;
        this.replyUserId = replyUserId;
        this.replyUserName = replyUserName;
        this.hintName = hintName;
    }

    public String getPid() {
        return pid;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public String getHintName() {
        return hintName;
    }
}
