/*
 * A plain photo record holding an int id, a url, a loaclUrl, a key, a width and a height, and a
 * maskStatus int, with no result wrapper around it.
 */
package com.galsato.forum.entity.my;

public class PhotoInfoEntity {
    private int id;
    private String url;
    private String loaclUrl;
    private String key;
    /**
     * width and height default to 0 when never set, so any aspect-ratio division by either value
     * must handle 0 first.
     */
    private int width;
    private int height;
    private int maskStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLoaclUrl() {
        return loaclUrl;
    }

    public void setLoaclUrl(String loaclUrl) {
        this.loaclUrl = loaclUrl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getMaskStatus() {
        return maskStatus;
    }

    public void setMaskStatus(int maskStatus) {
        this.maskStatus = maskStatus;
    }
}
