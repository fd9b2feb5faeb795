package com.galsato.forum;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part for Fresco: no native libraries load under Robolectric, so SoLoader runs in its test mode. */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    /**
     * Both init overloads are replaced, so whichever one the app calls, SoLoader only enters test
     * mode.
     */
    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
        SoLoader.setInTestMode();
    }
}
