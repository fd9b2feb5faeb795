package com.galsato.forum.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galsato.forum.callback.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageUtil {

    /**
     * A JPEG copy of the image under AppConfig.TEMP_IMAGE_DIR, re-encoded at quality rate
     * ("0.6" = 60), or the path itself for a GIF or a file of at most maxKb kilobytes.
     * Mode 1 also scales the longest side down to 1280 px; mode 2 keeps the size.
     */
    public static String compressImage(String path, int maxKb, String rate, int mode) {
        File source = new File(path);
        // The long multiply keeps a large maxKb from overflowing: 300 becomes 307200 bytes.
        if (path.toLowerCase().endsWith(".gif") || source.length() <= maxKb * 1024L) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (mode == 1) {
            // A bounds-only decode reads the size without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            // The sample doubles until the longest side fits. A 4000 px side goes 4000, 2000,
            // 1000, giving sample 4, so the result can be well under 1280.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            // A file that cannot be decoded is passed through unchanged.
            return path;
        }
        int quality = 60;
        try {
            // An unparseable rate keeps quality 60. A rate outside 0..1 gives a quality that
            // compress() rejects, and the catch then returns the original path.
            quality = (int) (Float.parseFloat(rate) * 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        File dir = new File(AppConfig.TEMP_IMAGE_DIR);
        dir.mkdirs();
        // Only the last extension is stripped: "a.png" becomes compress_<millis>_a.jpg.
        File target = new File(dir, "compress_" + System.currentTimeMillis() + "_" + source.getName().replaceAll("\\.\\w+$", "") + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return target.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        } finally {
            // The bitmap is freed on every path, after its only use.
            bitmap.recycle();
        }
    }
}
