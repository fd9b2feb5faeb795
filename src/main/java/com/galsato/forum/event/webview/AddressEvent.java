/*
 * Carries one id string, fixed when the event is built.
 */
package com.galsato.forum.event.webview;

public class AddressEvent {
    private final String id;

    public AddressEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
