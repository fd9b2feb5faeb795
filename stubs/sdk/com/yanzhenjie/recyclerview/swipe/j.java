// Stands in for the yanzhenjie swipe menu's SwipeMenuItem (obfuscated as j): background, text, text color, size, width, height.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

public class j {
    final Context context;
    Drawable background;
    String text;
    int textColor = Color.BLACK;
    int textSize = 16;
    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public j(Context context) {
        this.context = context;
    }

    public j a(Drawable background) {
        this.background = background;
        return this;
    }

    public j a(String text) {
        this.text = text;
        return this;
    }

    public j a(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /** Text size in sp. */
    public j b(int textSize) {
        this.textSize = textSize;
        return this;
    }

    /** Width in px. */
    public j c(int width) {
        this.width = width;
        return this;
    }

    /** Height in px or a LayoutParams constant. */
    public j d(int height) {
        this.height = height;
        return this;
    }
}
