// Stands in for the yanzhenjie swipe menu's OnSwipeMenuItemClickListener (obfuscated as b).
package com.yanzhenjie.recyclerview.swipe;

public interface b {
    /** A menu item was clicked: its row's closeable, the row's adapter position, the item's index and the menu side (-1 right). */
    void a(a_2 closeable, int adapterPosition, int menuPosition, int direction);
}
