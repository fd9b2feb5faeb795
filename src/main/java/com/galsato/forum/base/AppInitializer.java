package com.galsato.forum.base;

import com.activeandroid.ActiveAndroid;
import com.galsato.forum.MyApplication;

/**
 * Start-up work that MyApplication runs off the main thread: opens the app's database.
 */
public class AppInitializer {

    public static void init(MyApplication app) {
        // Must finish before any ActiveAndroid model is read or saved.
        ActiveAndroid.initialize(app);
    }
}
