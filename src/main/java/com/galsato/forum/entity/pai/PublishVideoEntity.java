/*
 * Stores a video's URL, width, height and time_length in the ActiveAndroid table "PublishVideo".
 * Pai_PublishEntity refers to it through its "video" column, so a row of this type should be saved
 * before the post that points at it.
 */
package com.galsato.forum.entity.pai;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "PublishVideo")
public class PublishVideoEntity extends Model {
    /**
     * Set the URL before saving, because a saved row holds whatever value the field has at that
     * moment.
     */
    @Column(name = "url")
    private String url;
    /**
     * Width and height are plain ints and default to 0 until set. A reader that divides by them,
     * for an aspect ratio say, must handle 0.
     */
    @Column(name = "w")
    private int w;
    @Column(name = "h")
    private int h;
    @Column(name = "time_length")
    private int time_length;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getTime_length() {
        return time_length;
    }

    public void setTime_length(int time_length) {
        this.time_length = time_length;
    }
}
