/*
 * Carries the name of a callback as a string, fixed at construction and never changed.
 */
package com.galsato.forum.event.webview.action;

public class LocationEvent {
    private final String callbackName;

    public LocationEvent(String callbackName) {
        this.callbackName = callbackName;
    }

    public String getCallbackName() {
        return callbackName;
    }
}
