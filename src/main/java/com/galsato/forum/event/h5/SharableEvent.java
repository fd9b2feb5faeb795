/*
 * Immutable event carrying an int hide value, stored as given.
 */
package com.galsato.forum.event.h5;

public class SharableEvent {
    private final int hide;

    public SharableEvent(int hide) {
        this.hide = hide;
    }

    public int getHide() {
        return hide;
    }
}
