/*
 * Each check returns true when the permission is already held. Otherwise it starts a system
 * request and returns false, and the caller must wait for the result and try again. Camera uses
 * request code 125 and location uses 124, which tells the two results apart.
 */
package com.galsato.forum.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Checks a runtime permission; when it is missing, asks for it (the answer comes to the
 * caller's onRequestPermissionsResult) and returns false.
 */
public class PermissionUtil {

    public static boolean checkCameraPermission(Context context, Fragment fragment) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Asking through the support Fragment sends the answer to that fragment's
        // onRequestPermissionsResult.
        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 125);
        return false;
    }

    public static boolean checkLocationPermission(Activity activity) {
        // Either fine or coarse location is enough. Both are requested, so a user who grants only
        // one still passes the next check.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 124);
        return false;
    }
}
