/*
 * Runs the same wrapping walk in onMeasure and in onLayout, so the laid-out rows match the
 * measured height. A child moves to a new line when it would pass the right edge, unless it is
 * already first on its line. Gaps of 6 dp separate items within a line and between lines. Children
 * that are GONE take no space.
 */
package com.galsato.forum.wedgit.labelLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (tag labels) out left to right and wraps them onto new lines.
 */
public class LabelLayout extends ViewGroup {
    /**
     * 6 dp in pixels, used both as the gap after each child and as the gap between lines.
     */
    private int spacing;

    public LabelLayout(Context context) {
        this(context, null);
    }

    public LabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (6 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width a line may fill, inside the left and right padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is capped at the line width, so a label wider than that is squeezed to
            // one full line instead of overflowing. Its height is left free.
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // The x > 0 check lets a child wider than the remaining space sit alone on a fresh
            // line, instead of wrapping before anything is placed.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            // A gap is added after every child, but the wrap test does not count the gap before
            // the next child. With maxWidth 100: children of 50 and 40 share a line (56+40=96),
            // then x is 102, and a child of 10 wraps.
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Width takes the full spec size. Height is the line tops plus the last line's height and
        // the vertical padding, resolved against the parent's height spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The same wrapping needs the same width. Here it comes from the assigned bounds rather
        // than the measure spec.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            // Positions are offset by the left and top padding. Each child keeps the size it was
            // measured at.
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
