// Stands in for the yanzhenjie swipe menu's SwipeMenu (obfuscated as g): the items of one side of a row's menu.
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class g {
    final List<j> items = new ArrayList<>();

    public void a(j item) {
        items.add(item);
    }
}
