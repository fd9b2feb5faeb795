/*
 * Immutable event carrying one user name string, which may be null if one is passed in.
 */
package com.galsato.forum.event;

public class UserNameChangedEvent {
    private final String userName;

    public UserNameChangedEvent(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
