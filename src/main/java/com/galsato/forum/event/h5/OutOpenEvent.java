/*
 * Immutable event holding an int hide value set in the constructor.
 */
package com.galsato.forum.event.h5;

public class OutOpenEvent {
    private final int hide;

    public OutOpenEvent(int hide) {
        this.hide = hide;
    }

    public int getHide() {
        return hide;
    }
}
