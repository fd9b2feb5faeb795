/*
 * Stores one image's url, width, height and position as a ForumQiNiuKey row through ActiveAndroid,
 * together with a textId.
 */
package com.galsato.forum.entity.forum;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ForumQiNiuKey")
public class ForumQiNiuKeyEntity extends Model {
    /**
     * position is kept as given; nothing here keeps positions unique or in order.
     */
    @Column(name = "position")
    private int position;
    @Column(name = "url")
    private String url;
    @Column(name = "width")
    private int width;
    @Column(name = "height")
    private int height;
    /**
     * textId is a boxed Long and can be null, while the int columns read 0 until set.
     */
    @Column(name = "textId")
    private Long textId;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public Long getTextId() {
        return textId;
    }

    public void setTextId(Long textId) {
        this.textId = textId;
    }
}
