/*
 * Carries one int platform value, stored as given with no range check.
 */
package com.galsato.forum.event.webview;

public class PlatformShareEvent {
    private final int platform;

    public PlatformShareEvent(int platform) {
        this.platform = platform;
    }

    public int getPlatform() {
        return platform;
    }
}
