// Stand-in for zhy AutoLayout's config (obfuscated names as called): c() is the config, b() uses the device's screen size.
package com.zhy.autolayout.b;

public class a {
    private static final a instance = new a();
    private boolean useDeviceSize;

    public static a c() {
        return instance;
    }

    public void b() {
        useDeviceSize = true;
    }
}
