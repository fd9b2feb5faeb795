/*
 * Publish result whose id and share URL and image are fixed at construction. sendIndex and the
 * video and cover paths are added later through setters.
 */
package com.galsato.forum.event.publish;

public class PaiPublishSuccessEvent {
    private final int id;
    private final String shareUrl;
    private final String shareImg;
    /**
     * Defaults to 0 until set, which looks the same as a real index of 0.
     */
    private int sendIndex;
    /**
     * Both paths stay null unless the sender sets them, for example for a post with no video.
     */
    private String videoPath;
    private String coverPath;

    public PaiPublishSuccessEvent(int id, String shareUrl, String shareImg) {
        this.id = id;
        this.shareUrl = shareUrl;
        this.shareImg = shareImg;
    }

    public int getId() {
        return id;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setSendIndex(int sendIndex) {
        this.sendIndex = sendIndex;
    }

    public int getSendIndex() {
        return sendIndex;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getCoverPath() {
        return coverPath;
    }
}
