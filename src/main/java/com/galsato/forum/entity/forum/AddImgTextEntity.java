/*
 * Stores one block of input text and its position as an AddImgText row tied to a publishId, and
 * keeps an in-memory list of ForumQiNiuKeyEntity images.
 */
package com.galsato.forum.entity.forum;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import java.util.ArrayList;
import java.util.List;

@Table(name = "AddImgText")
public class AddImgTextEntity extends Model {
    @Column(name = "inputContent")
    private String inputContent;
    @Column(name = "position")
    private int position;
    /**
     * Boxed Long, so publishId can be null when no value has been set.
     */
    @Column(name = "publishId")
    private Long publishId;
    /**
     * This field has no Column annotation, so ActiveAndroid does not save the list with the row;
     * it lives only in this object.
     */
    private List<ForumQiNiuKeyEntity> imagePath;

    public String getInputContent() {
        return inputContent;
    }

    public void setInputContent(String inputContent) {
        this.inputContent = inputContent;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Long getPublishId() {
        return publishId;
    }

    public void setPublishId(Long publishId) {
        this.publishId = publishId;
    }

    public List<ForumQiNiuKeyEntity> getImagePath() {
        return imagePath;
    }

    public void setImagePath(List<ForumQiNiuKeyEntity> imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Creates the list on first use, so images can be added without calling setImagePath first.
     */
    public void addImage(ForumQiNiuKeyEntity image) {
        if (imagePath == null) {
            imagePath = new ArrayList<>();
        }
        imagePath.add(image);
    }
}
