// Stand-in for the Didi ride open SDK (obfuscated names as called): a(ctx, key, secret) registers, a(ctx, params) only logs.
package com.sdu.didi.openapi;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class DIOpenSDK {
    private static String appKey;

    public static void a(Context context, String key, String secret) {
        appKey = key;
    }

    public static void a(Context context, HashMap<String, String> params) {
        Log.i("DIOpenSDK", "ride page requested, app key " + appKey + ", params " + params);
    }
}
