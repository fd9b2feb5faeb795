/*
 * Immutable event carrying an int hide value. It is not a boolean.
 */
package com.galsato.forum.event.h5;

public class HideShareEvent {
    private final int hide;

    public HideShareEvent(int hide) {
        this.hide = hide;
    }

    public int getHide() {
        return hide;
    }
}
