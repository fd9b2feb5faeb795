// Stand-in for the deep-link SDK (obfuscated names as called): hands the starting link's query parameters to the listener once.
package com.b.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.b.a.a.b;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;

public class a_2 {
    private static final Map<Intent, Boolean> handled = new WeakHashMap<>();
    private static b listener;

    public static void a(Activity activity, String appId, b inappDataListener) {
        listener = inappDataListener;
        Intent intent = activity.getIntent();
        Uri data = intent == null ? null : intent.getData();
        if (data == null || data.isOpaque() || data.getQueryParameterNames().isEmpty() || handled.containsKey(intent)) {
            listener.onFailed("no in-app data");
            return;
        }
        handled.put(intent, true);
        JSONObject params = new JSONObject();
        try {
            for (String name : data.getQueryParameterNames()) {
                params.put(name, data.getQueryParameter(name));
            }
        } catch (JSONException e) {
            listener.onFailed(e.getMessage());
            return;
        }
        listener.onInappDataReturned(params);
    }

    public static void a() {
        listener = null;
    }
}
