// Stand-in for Tencent Bugly crash reporting: nothing is reported (no outside host is reached).
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
