/*
 * Immutable event carrying one int index value.
 */
package com.galsato.forum.event.publish;

public class PublishProgressEvent {
    private final int index;

    public PublishProgressEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
