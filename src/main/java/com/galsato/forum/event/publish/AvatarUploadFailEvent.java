/*
 * Immutable event carrying a failure message string, which may be null.
 */
package com.galsato.forum.event.publish;

public class AvatarUploadFailEvent {
    private final String message;

    public AvatarUploadFailEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
