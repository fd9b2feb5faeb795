/*
 * Mutable event pairing a type string with a ForumQiNiuKeyEntity. Both stay null until their
 * setters are called.
 */
package com.galsato.forum.event.image;

import com.galsato.forum.entity.forum.ForumQiNiuKeyEntity;

public class ImageEvent {
    private String type;
    /**
     * Stored by reference, so changes made to the entity after posting are visible to readers.
     */
    private ForumQiNiuKeyEntity entity;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setEntity(ForumQiNiuKeyEntity entity) {
        this.entity = entity;
    }

    public ForumQiNiuKeyEntity getEntity() {
        return entity;
    }
}
