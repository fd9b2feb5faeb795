package com.galsato.forum.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageSaver {

    /** The app's media folder (external files when mounted, else internal), ending in "/". */
    public static String getSavePath(Context context) {
        // getExternalFilesDir() is null when external storage is not available, so internal
        // storage is used instead.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        File media = new File(dir, "media");
        media.mkdirs();
        // Callers that append a file name to this string rely on the trailing "/".
        return media.getAbsolutePath() + "/";
    }

    /** A new empty file for a camera picture. */
    public static File createTempImageFile(Context context) {
        // Two calls in the same millisecond get the same name.
        File file = new File(getSavePath(context), "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            // When the file already exists or cannot be created, the same File is still returned;
            // the failure is only logged.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /** Writes the bitmap as a JPEG to path; false when there is no bitmap or the write fails. */
    public static boolean saveImage(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90. A false from compress() is passed on as the result.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
