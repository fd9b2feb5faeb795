// Stands in for the yanzhenjie swipe menu's SwipeMenuCreator (obfuscated as i).
package com.yanzhenjie.recyclerview.swipe;

public interface i {
    /** Fills the menus of a new row of the given view type; only the right menu is shown. */
    void a(g leftMenu, g rightMenu, int viewType);
}
