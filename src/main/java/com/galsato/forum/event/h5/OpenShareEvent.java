/*
 * Immutable event carrying one int platform code fixed at construction.
 */
package com.galsato.forum.event.h5;

public class OpenShareEvent {
    private final int platform;

    public OpenShareEvent(int platform) {
        this.platform = platform;
    }

    public int getPlatform() {
        return platform;
    }
}
