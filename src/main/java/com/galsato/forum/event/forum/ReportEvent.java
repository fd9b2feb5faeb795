/*
 * Immutable event holding a user id and a reply id, both Strings passed positionally.
 */
package com.galsato.forum.event.forum;

public class ReportEvent {
    private final String userId;
    private final String replyId;

    /**
     * The two String parameters are easy to swap at the call site, and the compiler cannot catch
     * it.
     */
    public ReportEvent(String userId, String replyId) {
        this.userId = userId;
        this.replyId = replyId;
    }

    public String getUserId() {
        return userId;
    }

    public String getReplyId() {
        return replyId;
    }
}
