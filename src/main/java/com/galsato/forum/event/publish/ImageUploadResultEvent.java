/*
 * Mutable upload result filled through setters. Width and height stay 0 and success stays false
 * until set, so an untouched event reads as a failure.
 */
package com.galsato.forum.event.publish;

public class ImageUploadResultEvent {
    private int width;
    private int height;
    private String fromType;
    private String url;
    /**
     * Defaults to false. url may still be null even when success is true, because nothing ties the
     * two together.
     */
    private boolean success;

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getFromType() {
        return fromType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
