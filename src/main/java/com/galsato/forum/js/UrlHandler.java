/*
 * Carries out a page's native call described as JSON. The JSON is parsed on the caller's thread,
 * and the chosen action then runs on the activity's UI thread. Text that does not parse is only
 * logged. The webView and fromType arguments are not read.
 */
package com.galsato.forum.js;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galsato.forum.activity.LoginActivity;
import com.galsato.forum.util.ResourceUtils;
import com.tencent.smtt.sdk.WebView;

/**
 * Runs the page's QF.callNative(json) calls (the QFNative interface) on the main thread:
 * {"method":"jump","params":{type, id, title, url}} opens a native screen (see
 * ResourceUtils.jumpByType), "login" the login screen, "close" closes the page's screen.
 */
public class UrlHandler {

    public static void handleMethod(final Activity activity, WebView webView, String json, String fromType) {
        final JSONObject message;
        try {
            message = JSON.parseObject(json);
        } catch (Exception e) {
            Log.w("UrlHandler", "not a call: " + json);
            return;
        }
        // Without params an empty object is used, so a jump gets type 0 and null strings instead
        // of failing.
        final JSONObject params = message.containsKey("params") ? message.getJSONObject("params") : new JSONObject();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Concatenating with "" turns a missing method into "null", which reaches the
                // default branch instead of making the string switch throw.
                switch ("" + message.getString("method")) {
                    case "jump":
                        ResourceUtils.jumpByType(activity, params.getIntValue("type"), params.getString("id"), params.getString("title"), params.getString("url"));
                        break;
                    case "login":
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                        break;
                    case "close":
                        activity.finish();
                        break;
                    default:
                        Log.w("UrlHandler", "unknown method: " + message.getString("method"));
                }
            }
        });
    }
}
