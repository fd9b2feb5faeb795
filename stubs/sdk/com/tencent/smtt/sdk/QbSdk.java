// Stand-in for Tencent X5's QbSdk: the core is Android's WebView, ready once initX5Environment is called; nothing is downloaded.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    private static volatile boolean coreInited;
    private static TbsListener tbsListener;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean b);
    }

    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        coreInited = true;
        // Both callbacks run before this returns, always with true; X5 itself answers later, once
        // its own setup is done.
        callback.onCoreInitFinished();
        callback.onViewInitFinished(true);
    }

    public static boolean isTbsCoreInited() {
        return coreInited;
    }
}
