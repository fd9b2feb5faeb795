/*
 * Decodes local image files into thumbnails on a two-thread pool and keeps them in a memory cache.
 * It posts each result to the main thread. loadImage tags every ImageView with its latest path, so
 * a late result for an older path is dropped rather than shown in a recycled view.
 */
package com.galsato.forum.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local image files into ImageViews as small thumbnails, off the main thread, with a
 * memory cache.
 */
public class Imageloader {
    private static Imageloader instance;
    /**
     * Capacity is in bytes, because sizeOf returns each bitmap's byte count. For example, a 256 MB
     * heap limit gives a 32 MB cache.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized Imageloader getInstance() {
        if (instance == null) {
            instance = new Imageloader();
        }
        return instance;
    }

    public void loadImage(final String path, final ImageView imageView) {
        // The tag is set first so the check on the main thread compares against this newest
        // request.
        imageView.setTag(path);
        Bitmap cached = cache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Clears any old picture from a reused view while the decode runs.
        imageView.setImageBitmap(null);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decodeThumbnail(path, 200);
                // A failed decode caches nothing and leaves the view empty, so the next call for
                // this path tries again.
                if (bitmap == null) {
                    return;
                }
                cache.put(path, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been given another path meanwhile; only a
                        // still-matching tag gets the bitmap.
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decodeThumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size while both halved sides stay at or above size. For example,
        // 1000×800 with size 200 ends at sample 4 and decodes to 250×200. If the bounds cannot be
        // read, the sizes are negative, the loop never runs, and sample stays 1.
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
