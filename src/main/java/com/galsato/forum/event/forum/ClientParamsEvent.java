/*
 * Immutable event carrying a thread's ids, title, like and collect status, share details and reply
 * count. All ten values are fixed by one constructor.
 */
package com.galsato.forum.event.forum;

public class ClientParamsEvent {
    private final int tid;
    private final int fid;
    private final int authorId;
    private final String title;
    /**
     * Like and collect status are ints. This class does not define what each value means.
     */
    private final int likeStatus;
    private final int collectStatus;
    private final String shareLink;
    private final String shareImage;
    private final String shareContent;
    /**
     * Kept as a String while the other counts and ids are ints, so numeric use needs parsing.
     */
    private final String replyNum;

    /**
     * All ten parameters are positional. Neighbours of the same type, such as tid, fid and
     * authorId, or the share strings, compile silently if swapped.
     */
    public ClientParamsEvent(int tid, int fid, int authorId, String title, int likeStatus, int collectStatus, String shareLink, String shareImage, String shareContent, String replyNum) {
        this.tid = tid;
        this.fid = fid;
        this.authorId = authorId;
        this.title = title;
        this.likeStatus = likeStatus;
        this.collectStatus = collectStatus;
        this.shareLink = shareLink;
        this.shareImage = shareImage;
        this.shareContent = shareContent;
        this.replyNum = replyNum;
    }

    public int getTid() {
        return tid;
    }

    public int getFid() {
        return fid;
    }

    public int getAuthorId() {
        return authorId;
    }

    public String getTitle() {
        return title;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public int getCollectStatus() {
        return collectStatus;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getReplyNum() {
        return replyNum;
    }
}
