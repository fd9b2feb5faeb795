/*
 * Wraps one int value; no range is checked or enforced.
 */
package com.galsato.forum.event.webview;

public class OutOpenEvent {
    private final int value;

    public OutOpenEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
