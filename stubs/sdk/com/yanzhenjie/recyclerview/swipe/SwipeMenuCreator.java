// Stands in for the yanzhenjie swipe menu's SwipeMenuCreator.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    /** Fills the menus of a new row of the given view type; only the right menu is shown. */
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
