/*
 * Immutable event carrying one int index fixed at construction.
 */
package com.galsato.forum.event.publish;

public class PaiPublishFailEvent {
    private final int index;

    public PaiPublishFailEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
