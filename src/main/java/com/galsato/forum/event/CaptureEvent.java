/*
 * Event carrying one immutable result string, fixed in the constructor and possibly null.
 */
package com.galsato.forum.event;

public class CaptureEvent {
    private final String result;

    public CaptureEvent(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
