/*
 * Carries the data for sharing one item. tid, title, link, content, imageUrl and from are fixed at
 * construction, while isCollect, authorId and a Bitmap can be set later.
 */
package com.galsato.forum.entity.forum;

import android.graphics.Bitmap;

public class ForumShareEntity {
    private final String tid;
    private final String title;
    private final String link;
    private final String content;
    private final String imageUrl;
    private final int from;
    /**
     * isCollect and authorId read 0 until set.
     */
    private int isCollect;
    private int authorId;
    /**
     * The Bitmap is held by reference only; this class neither copies nor recycles it, so its
     * memory stays reachable as long as this object does.
     */
    private Bitmap bitmap;

    public ForumShareEntity(String tid, String title, String link, String content, String imageUrl, int from) {
        this.tid = tid;
        this.title = title;
        this.link = link;
        this.content = content;
        this.imageUrl = imageUrl;
        this.from = from;
    }

    public String getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getFrom() {
        return from;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
