package com.galsato.forum.util;

import android.net.Uri;

import com.galsato.forum.callback.AppConstants;

public class FileUtil {

    /** A local file path made fit for the path part of a URI: no leading slash, encoded. */
    public static String toUriPath(String path) {
        // "/" stays unencoded so the separators survive. "/sdcard/a b.jpg" becomes
        // "sdcard/a%20b.jpg".
        return Uri.encode(path.startsWith("/") ? path.substring(1) : path, "/");
    }

    public static String getUriPath(String path) {
        return toUriPath(path);
    }

    /**
     * Completes an attachment address: scheme-relative ("//host/..") gets http, a server-relative
     * path gets the server's base URL; web URLs and local paths are kept.
     */
    public static String convertUrl(String url) {
        if (url.startsWith("//")) {
            return "http:" + url;
        }
        // The "http" prefix covers https as well.
        if (url.startsWith("http") || url.startsWith("file://") || url.startsWith("/storage/") || url.startsWith("/data")) {
            return url;
        }
        String base = AppConstants.BASE_URL;
        return base + (base.endsWith("/") && url.startsWith("/") ? url.substring(1) : url);
    }
}
