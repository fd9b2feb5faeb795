/*
 * Keeps the chat account's user name and password in a private SharedPreferences file named
 * "hx_account", and keeps a list of open activities with the newest first. init must run first:
 * setUserName and setPassword use prefs directly, while getUserName returns null until init has
 * run.
 */
package com.galsato.forum;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.galsato.forum.easemob.applib.controller.BaseHxSdkHelper;

/**
 * The app's chat helper: the chat account (kept in SharedPreferences) and the screens in front.
 */
public class HxSdkHelper extends BaseHxSdkHelper {
    private SharedPreferences prefs;

    public HxSdkHelper() {
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences("hx_account", Context.MODE_PRIVATE);
    }

    public String getUserName() {
        return prefs == null ? null : prefs.getString("username", null);
    }

    public void setUserName(String userName) {
        prefs.edit().putString("username", userName).apply();
    }

    public void setPassword(String password) {
        prefs.edit().putString("password", password).apply();
    }

    public void pushActivity(Activity activity) {
        // An activity already in the list keeps its place and is not moved to the front. A new one
        // goes in at index 0, so the list runs from newest to oldest.
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }
}
