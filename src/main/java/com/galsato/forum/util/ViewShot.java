package com.galsato.forum.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ViewShot {

    /** Draws the view into a new bitmap; null while the view has no size yet. */
    public static Bitmap getViewBitmap(View view) {
        // Before the first layout the size is 0, and createBitmap would throw on it.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes 4 bytes per pixel: a 1080 x 1920 view needs 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
