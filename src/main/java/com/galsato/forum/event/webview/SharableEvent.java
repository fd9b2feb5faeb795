/*
 * Wraps one int value, final and set at construction.
 */
package com.galsato.forum.event.webview;

public class SharableEvent {
    private final int value;

    public SharableEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
