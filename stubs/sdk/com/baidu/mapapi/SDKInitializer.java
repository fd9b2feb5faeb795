// Stand-in for the Baidu map SDK: nothing to set up (no map is shown and no key is checked).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
