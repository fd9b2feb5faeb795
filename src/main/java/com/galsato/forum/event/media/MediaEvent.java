/*
 * Mutable event with an int type and an untyped entity. Readers must cast entity and handle null.
 */
package com.galsato.forum.event.media;

public class MediaEvent {
    private int type;
    /**
     * Declared as Object, so a wrong cast fails only at runtime with ClassCastException.
     */
    private Object entity;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setEntity(Object entity) {
        this.entity = entity;
    }

    public Object getEntity() {
        return entity;
    }
}
