/*
 * Builds two TextViews in code: a rounded level tag with white text, and the level name beside it.
 * setUserLevel picks one colour from the gender and uses it as the tag's background and as the
 * name's text colour. Any gender other than 1 or 2 gets grey.
 */
package com.galsato.forum.wedgit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Level badge: "Lv.N" on a colour that follows the gender (1 male, 2 female), then the level name.
 */
public class UserLevelLayout extends LinearLayout {
    private TextView tvLevel;
    private TextView tvName;

    public UserLevelLayout(Context context) {
        this(context, null);
    }

    public UserLevelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 4 dp in pixels, used as the tag's side padding and as the gap before the name.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        tvLevel = new TextView(context);
        tvLevel.setTextColor(Color.WHITE);
        tvLevel.setTextSize(10);
        tvLevel.setPadding(pad, 0, pad, 0);
        tvName = new TextView(context);
        tvName.setTextSize(11);
        tvName.setPadding(pad, 0, 0, 0);
        addView(tvLevel);
        addView(tvName);
    }

    public void setUserLevel(int level, String levelName, int gender) {
        int color = gender == 2 ? 0xFFF46A8F : gender == 1 ? 0xFF4C9EEB : 0xFFAAAAAA;
        // A new drawable on each call, so badges never share one background.
        GradientDrawable bg = new GradientDrawable();
        // Radius equal to the text size in pixels, which rounds the ends of the short tag.
        bg.setCornerRadius(tvLevel.getTextSize());
        bg.setColor(color);
        tvLevel.setBackground(bg);
        tvLevel.setText("Lv." + level);
        tvName.setText(levelName);
        tvName.setTextColor(color);
    }
}
