package com.galsato.forum.callback;

import android.content.res.Resources;

import com.galsato.forum.MyApplication;

public class AppConfig {
    public static final String USER_AGENT = "GalsatoForum/2.1.0";
    /** Manifest meta-data key of the release channel. */
    public static final String META_KEY = "UMENG_CHANNEL";
    public static final String CLIENT_PARAM = "android";
    /**
     * Read once, when the class loads. Later rotation or resizing does not update these fields.
     */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int imageWidth = screenWidth;
    public static int imageHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    public static final int IMAGE_SIZE = 800;
    /**
     * Built from BASE_URL, so AppConstants is loaded first.
     */
    public static final String QINIU_BUCKET_URL = AppConstants.BASE_URL + "qiniu/token";
    /** Compressed copies and other temp images live here; files under it may be deleted. */
    public static final String TEMP_IMAGE_DIR = MyApplication.getInstance().getCacheDir().getPath() + "/temp_image/";
    public static final String DEFAULT_AVATAR_PATH = TEMP_IMAGE_DIR + "default_avatar.jpg";
}
