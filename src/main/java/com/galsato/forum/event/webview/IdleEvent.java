/*
 * Carries one title string, final and set only at construction.
 */
package com.galsato.forum.event.webview;

public class IdleEvent {
    private final String title;

    public IdleEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
