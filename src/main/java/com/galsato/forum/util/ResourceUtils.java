/*
 * Static helpers for resources, screen size, device and network facts, manifest meta-data and
 * package checks, all read through a given Context or the MyApplication instance. Navigation goes
 * through jumpByType. jumpTo and handleAction both end there, and it maps a numeric link type to
 * an activity and the extra that screen expects.
 */
package com.galsato.forum.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galsato.forum.MyApplication;
import com.galsato.forum.activity.HomeActivityActivity;
import com.galsato.forum.activity.LoginActivity;
import com.galsato.forum.activity.WebviewActivity;
import com.galsato.forum.activity.Forum.ForumListActivity;
import com.galsato.forum.activity.Forum.Forum_48HotActivity;
import com.galsato.forum.activity.Forum.Forum_AllActivity;
import com.galsato.forum.activity.Forum.PostActivity;
import com.galsato.forum.activity.Forum.PostPublicActivity;
import com.galsato.forum.activity.My.PersonHomeActivity;
import com.galsato.forum.activity.Pai.PaiDetailActivity;
import com.galsato.forum.activity.Pai.PaiTagActivity;

/**
 * Resource, screen, device and navigation helpers.
 */
public class ResourceUtils {

    public static String getString(int resId) {
        return MyApplication.getInstance().getString(resId);
    }

    /** Reads a string resource holding "true" or "false". */
    public static boolean getBoolean(int resId) {
        // Whitespace is trimmed so a padded "true" still counts. parseBoolean ignores case and
        // returns false for any other text.
        return Boolean.parseBoolean(getString(resId).trim());
    }

    public static int dp2px(Context context, float dp) {
        // The cast truncates. For example, 3 dp at density 1.5 is 4.5 px, which becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getDeviceId() {
        return MyApplication.getTelephonyDeviceId();
    }

    /** The device id as a number (IMEIs are numeric; any other id is hashed). */
    public static long getImeiCode() {
        String id = getDeviceId();
        // At most 18 digits always fits in a long, so parseLong cannot overflow. For example,
        // "123456789012345" parses as is, while an id with letters becomes its int hash widened to
        // long.
        return id.matches("\\d{1,18}") ? Long.parseLong(id) : id.hashCode();
    }

    public static boolean isFastMobileNetwork(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // These types count as slow, and so does an unknown type. Every other network type,
        // including any newer one, counts as fast.
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                return true;
        }
    }

    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle or key gives "". Non-string values are turned into text,
            // so a number 123 gives "123".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup throws matters here: a NameNotFoundException means the
            // package is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the screen for a link type: 1 thread, 2 pai, 3 pai tag, 4 user home, 5 forum,
     * 6 all forums, 7 web page (url), 8 hot threads, 10 activities.
     */
    public static void jumpByType(Context context, int type, String id, String title, String url) {
        Intent intent;
        // Each screen takes a different extra name for the id: tid, id, tag_id, uid or fid. Type 9
        // and any unlisted type return without opening anything.
        switch (type) {
            case 1: intent = new Intent(context, PostActivity.class).putExtra("tid", id); break;
            case 2: intent = new Intent(context, PaiDetailActivity.class).putExtra("id", id); break;
            case 3: intent = new Intent(context, PaiTagActivity.class).putExtra("tag_id", id); break;
            case 4: intent = new Intent(context, PersonHomeActivity.class).putExtra("uid", id); break;
            case 5: intent = new Intent(context, ForumListActivity.class).putExtra("fid", id); break;
            case 6: intent = new Intent(context, Forum_AllActivity.class); break;
            case 7: intent = new Intent(context, WebviewActivity.class).putExtra("url", url).putExtra("title", title); break;
            case 8: intent = new Intent(context, Forum_48HotActivity.class); break;
            case 10: intent = new Intent(context, HomeActivityActivity.class); break;
            default: return;
        }
        // A non-Activity context has no task to start into, so the new-task flag is needed or
        // startActivity fails.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void jumpTo(Context context, int type, String id, String title, String url) {
        jumpByType(context, type, id, title, url);
    }

    /** Runs a page's action, JSON {type, id, title, url}, as a jump. */
    public static void handleAction(Context context, String data) {
        // fastjson's getIntValue gives 0 for a missing type, and 0 falls to the default branch, so
        // nothing opens. Missing strings pass as null extras.
        JSONObject action = JSON.parseObject(data);
        jumpByType(context, action.getIntValue("type"), action.getString("id"), action.getString("title"), action.getString("url"));
    }

    /** Opens the forum publish screen (a new thread); logged-out users log in first. */
    public static void startForumPublish(Context context) {
        Class<?> target = MyApplication.getInstance().isLogin() ? PostPublicActivity.class : LoginActivity.class;
        context.startActivity(new Intent(context, target));
    }
}
