/*
 * Carries one int, hideMenu, stored unchecked, so any value passes.
 */
package com.galsato.forum.event.webview;

public class HideMenuEvent {
    private final int hideMenu;

    public HideMenuEvent(int hideMenu) {
        this.hideMenu = hideMenu;
    }

    public int getHideMenu() {
        return hideMenu;
    }
}
