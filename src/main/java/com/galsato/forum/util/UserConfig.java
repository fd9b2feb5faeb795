/*
 * A lazily created singleton wraps one private preferences file, and both the static string
 * helpers and the instance getters and setters go through it. Each write uses apply, so a read
 * right after a set sees the new value in memory while the disk write may still be pending.
 * Getters return fixed defaults for keys that were never written.
 */
package com.galsato.forum.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsato.forum.MyApplication;

/**
 * User and app settings kept in the app's SharedPreferences.
 */
public class UserConfig {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static UserConfig instance;
    private final SharedPreferences sp;

    private UserConfig() {
        // Needs MyApplication.getInstance() to be ready, so the first getInstance call must come
        // after the application object exists.
        sp = MyApplication.getInstance().getSharedPreferences("user_config", Context.MODE_PRIVATE);
    }

    /**
     * synchronized, so two threads racing on first use build only one instance.
     */
    public static synchronized UserConfig getInstance() {
        if (instance == null) {
            instance = new UserConfig();
        }
        return instance;
    }

    /**
     * Static shortcuts that fetch the singleton on each call.
     */
    public static String getString(String key, String defValue) {
        return getInstance().sp.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getInstance().sp.edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    private void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean isAdmin() { return sp.getBoolean("is_admin", false); }

    public void setIsAdmin(boolean admin) { putBoolean("is_admin", admin); }

    public boolean isNetworkRequired() { return sp.getBoolean("network_required", false); }

    public int getForumNoImg() { return sp.getInt("forum_no_img", 0); }

    public void setNotificationSound(boolean enable) { putBoolean("notification_sound", enable); }

    public void setNotificationVibrate(boolean enable) { putBoolean("notification_vibrate", enable); }

    public void setOpenHappyDns(boolean open) { putBoolean("open_happy_dns", open); }

    /**
     * Defaults to true when unset, unlike the other boolean flags here, which default to false.
     */
    public boolean isVideoAutoPlay() { return sp.getBoolean("video_auto_play", true); }

    /**
     * Another name for isVideoAutoPlay, reading the same key.
     */
    public boolean isAutoPlayVideo() { return isVideoAutoPlay(); }

    public boolean isPaiFriendRedPointRead() { return sp.getBoolean("pai_friend_red_point_read", false); }

    public void setPaiFriendRedPointRead(boolean read) { putBoolean("pai_friend_red_point_read", read); }

    public String getSessionKey() { return sp.getString("session_key", ""); }

    public void setSessionKey(String key) { sp.edit().putString("session_key", key).apply(); }

    public String getAuthKey() { return sp.getString("auth_key", ""); }

    public void setTempValue(String value) { sp.edit().putString("temp_value", value).apply(); }

    public int getAttachTime() { return sp.getInt("attach_time", 0); }

    public void setAttachTime(int seconds) { putInt("attach_time", seconds); }

    public void setScrollY(int scrollY) { putInt("scroll_y", scrollY); }

    // The start ad that MainTabActivity caches for the start screen.
    public void setAdBelongId(int id) { putInt("ad_belong_id", id); }

    /**
     * The ad getters return 0 or "" until a start ad is stored, so a stored 0 cannot be told from
     * an unset value.
     */
    public int getAdBelongId() { return sp.getInt("ad_belong_id", 0); }

    public void setAdBelongType(int type) { putInt("ad_belong_type", type); }

    public int getAdBelongType() { return sp.getInt("ad_belong_type", 0); }

    public void setAdPicUrl(String url) { sp.edit().putString("ad_pic_url", url).apply(); }

    public String getAdPicUrl() { return sp.getString("ad_pic_url", ""); }

    public void setAdShowTime(int seconds) { putInt("ad_show_time", seconds); }

    public int getAdShowTime() { return sp.getInt("ad_show_time", 0); }

    public void setAdFullScreen(int fullScreen) { putInt("ad_full_screen", fullScreen); }

    public int getAdFullScreen() { return sp.getInt("ad_full_screen", 0); }
}
