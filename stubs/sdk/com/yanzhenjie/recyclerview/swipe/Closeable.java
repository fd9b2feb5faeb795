// Stands in for the yanzhenjie swipe menu's Closeable: smoothCloseMenu() closes the row's open menu.
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {
    void smoothCloseMenu();
}
