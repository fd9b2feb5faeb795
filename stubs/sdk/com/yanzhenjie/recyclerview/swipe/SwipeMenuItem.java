// Stands in for the yanzhenjie swipe menu's SwipeMenuItem: background, text, text color, size, width, height.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

public class SwipeMenuItem {
    final Context context;
    Drawable background;
    String text;
    int textColor = Color.BLACK;
    int textSize = 16;
    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /** Text size in sp. */
    public SwipeMenuItem setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    /** Width in px. */
    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    /** Height in px or a LayoutParams constant. */
    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }
}
