/*
 * Every method forwards to android.util.Log. Methods without a tag use the "forum" tag. The "" +
 * msg concatenation turns a null message into the text "null". Most names log at debug level; i,
 * info and print log at info, verbose and logVerbose at verbose, and e at error.
 */
package com.galsato.forum.util;

import android.util.Log;

/**
 * Logging; the call sites use several names for the same job.
 */
public class LogUtil {
    private static final String TAG = "forum";

    public static void debug(String tag, String msg) { Log.d(tag, "" + msg); }

    public static void debug(String msg) { Log.d(TAG, "" + msg); }

    public static void d(String tag, String msg) { Log.d(tag, "" + msg); }

    public static void d(String msg) { Log.d(TAG, "" + msg); }

    public static void i(String tag, String msg) { Log.i(tag, "" + msg); }

    public static void info(String tag, String msg) { Log.i(tag, "" + msg); }

    /**
     * The only error-level method. It always uses the default tag.
     */
    public static void e(String msg) { Log.e(TAG, "" + msg); }

    public static void log(String tag, String msg) { Log.d(tag, "" + msg); }

    public static void log(String msg) { Log.d(TAG, "" + msg); }

    public static void logDebug(String tag, String msg) { Log.d(tag, "" + msg); }

    public static void logTagged(String tag, String msg) { Log.d(tag, "" + msg); }

    public static void logDev(String tag, String msg) { Log.d(tag, "" + msg); }

    public static void logPlain(String msg) { Log.d(TAG, "" + msg); }

    public static void logVerbose(String tag, String msg) { Log.v(tag, "" + msg); }

    public static void verbose(String tag, String msg) { Log.v(tag, "" + msg); }

    /**
     * Logs at info level, not debug, unlike the other untagged methods.
     */
    public static void print(String msg) { Log.i(TAG, "" + msg); }
}
