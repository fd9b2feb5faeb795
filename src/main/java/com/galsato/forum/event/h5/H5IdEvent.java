/*
 * Immutable event carrying one id string set in the constructor.
 */
package com.galsato.forum.event.h5;

public class H5IdEvent {
    private final String id;

    public H5IdEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
