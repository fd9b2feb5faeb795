/*
 * Immutable event carrying one int page value set at construction.
 */
package com.galsato.forum.event.forum;

public class PageChangeEvent {
    private final int page;

    public PageChangeEvent(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
