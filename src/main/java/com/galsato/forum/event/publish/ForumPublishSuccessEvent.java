/*
 * Event built with a fixed tid and index, with fid, title and an image list added afterwards
 * through setters. Those three stay null until set, so a receiver must not assume they are
 * present.
 */
package com.galsato.forum.event.publish;

import com.galsato.forum.entity.forum.ForumPublishEntity;

import java.util.List;

public class ForumPublishSuccessEvent {
    /**
     * tid is a String here, and is final together with index.
     */
    private final String tid;
    private final int index;
    private String fid;
    private String title;
    /**
     * Stored by reference with no copy, so later edits to the caller's list show through
     * getImageList.
     */
    private List<ForumPublishEntity> imageList;

    public ForumPublishSuccessEvent(String tid, int index) {
        this.tid = tid;
        this.index = index;
    }

    public String getTid() {
        return tid;
    }

    public int getIndex() {
        return index;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFid() {
        return fid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setImageList(List<ForumPublishEntity> imageList) {
        this.imageList = imageList;
    }

    public List<ForumPublishEntity> getImageList() {
        return imageList;
    }
}
