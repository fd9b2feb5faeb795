package com.galsato.forum.util;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableUtils {

    /** A tinted copy of the drawable; the shared resource drawable is left as it was. */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        // mutate() gives this drawable its own state. Without it, the tint would show on every use
        // of the same resource.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
