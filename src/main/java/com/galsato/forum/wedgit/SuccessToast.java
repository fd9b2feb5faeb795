/*
 * Builds a toast whose view is made in code: a rounded, translucent dark box with a large white
 * mark above the white message, shown at the screen centre. makeText passes a tick to make. make
 * takes any mark, and FailToast passes a cross.
 */
package com.galsato.forum.wedgit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Centred toast with a tick above the message.
 */
public class SuccessToast {

    public static Toast makeText(Context context, String text, int duration) {
        return make(context, text, duration, "\u2714");
    }

    /**
     * Sizes in dp are scaled by density, e.g. 16 dp of padding is 48 px at density 3. The toast is
     * returned but not shown.
     */
    static Toast make(Context context, String text, int duration, String mark) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (16 * density);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // ARGB black with alpha 0xCC, about 80% opaque.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        layout.setBackground(bg);
        TextView tvMark = new TextView(context);
        tvMark.setText(mark);
        tvMark.setTextColor(Color.WHITE);
        tvMark.setTextSize(30);
        TextView tvText = new TextView(context);
        tvText.setText(text);
        tvText.setTextColor(Color.WHITE);
        tvText.setTextSize(15);
        layout.addView(tvMark);
        layout.addView(tvText);
        Toast toast = new Toast(context);
        toast.setView(layout);
        // duration is passed straight through, normally Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
