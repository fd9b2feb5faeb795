// Stands in for the yanzhenjie swipe menu's OnSwipeMenuItemClickListener.
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {
    /** A menu item was clicked: its row's closeable, the row's adapter position, the item's index and the menu side (-1 right). */
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
