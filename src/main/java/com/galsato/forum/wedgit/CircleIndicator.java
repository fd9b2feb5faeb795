/*
 * bind attaches one shared page listener to a pager, removing it from any previous pager first,
 * and stores an optional real count. count() uses that real count when it is positive, otherwise
 * the adapter's count. onMeasure sizes the row from that count, and onDraw centers the dots in
 * cells four radii wide. selected holds the raw page index and is reduced modulo the count only
 * when drawing.
 */
package com.galsato.forum.wedgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots for the pages of a ViewPager, the current one highlighted. For a cycling banner
 * (setViewPager1) the dots are its real item count and the page index is taken modulo that count.
 */
public class CircleIndicator extends View {
    private ViewPager viewPager;
    /**
     * 0 means the adapter's count is used instead.
     */
    private int realCount;
    /**
     * The raw pager position. For a cycling banner it can exceed the number of dots.
     */
    private int selected;
    private float radius;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selected = position;
            invalidate();
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 3dp radius in pixels: at density 2 it is 6px, which makes each dot cell 24px.
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager pager) {
        bind(pager, 0);
    }

    public void setViewPager1(CyclePaiViewPager pager) {
        bind(pager, pager.getItemCount());
    }

    private void bind(ViewPager pager, int count) {
        // The same listener object is reused, so it is removed from the old pager first and only
        // one pager drives the dots.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        realCount = count;
        selected = pager.getCurrentItem();
        pager.addOnPageChangeListener(pageListener);
        // The dot count may have changed, so the width is measured again.
        requestLayout();
        invalidate();
    }

    private int count() {
        if (realCount > 0) {
            return realCount;
        }
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five dots at radius 6px need 120px plus padding, and the height is one 24px cell.
        int width = (int) (count() * radius * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) {
            return;
        }
        float spacing = radius * 4;
        // Centers the row. With width 200 and five 24px cells, (200-120)/2+12 gives 52 for the
        // first dot's center.
        float startX = (getWidth() - count * spacing) / 2 + spacing / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // Position 7 with 5 dots highlights index 2, the third dot.
            paint.setColor(i == selected % count ? 0xFF4C9EEB : 0xFFCCCCCC);
            canvas.drawCircle(startX + i * spacing, cy, radius, paint);
        }
    }
}
