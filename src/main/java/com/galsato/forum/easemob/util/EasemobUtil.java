package com.galsato.forum.easemob.util;

import android.content.Context;

import com.galsato.forum.easemob.applib.controller.BaseHxSdkHelper;

public class EasemobUtil {

    /** Chat login is possible once the app has started its chat helper (it is skipped offline). */
    public static boolean isLoginEnabled(Context context) {
        // The null check must come first, because && stops before isInited() would be called on a
        // missing instance.
        return BaseHxSdkHelper.getInstance() != null && BaseHxSdkHelper.getInstance().isInited();
    }
}
