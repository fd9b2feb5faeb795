// Stands in for the yanzhenjie swipe menu's Closeable (obfuscated as a_2): a() closes the row's open menu.
package com.yanzhenjie.recyclerview.swipe;

public interface a_2 {
    void a();
}
