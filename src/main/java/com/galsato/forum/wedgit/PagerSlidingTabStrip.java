/*
 * setViewPager builds one equal-width TextView tab per adapter page and registers a page listener.
 * Scroll callbacks store the current page and its offset, then redraw. A page selection recolours
 * the tabs and scrolls the strip to centre the chosen tab. onDraw reads the stored position and
 * offset to draw the underline between the current tab and the next one. The tab set is built only
 * in setViewPager, from the adapter's count at that moment.
 */
package com.galsato.forum.wedgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page title of a ViewPager, with a line under the current tab that follows the
 * swipe. A tap on a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private static final int COLOR_SELECTED = 0xFF4C9EEB;
    private static final int COLOR_NORMAL = 0xFF666666;
    private LinearLayout tabsContainer;
    private ViewPager viewPager;
    private int currentPosition;
    private float currentOffset;
    /**
     * Fill for the underline, set once to the selected colour.
     */
    private Paint paint = new Paint();
    /**
     * Underline thickness of 2 dp in pixels, e.g. 6 px at density 3.
     */
    private float lineHeight;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to at least the strip's width, so weighted tabs share it when they
        // fit.
        setFillViewport(true);
        // Without this the scroll view skips onDraw and no underline appears.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        lineHeight = 2 * getResources().getDisplayMetrics().density;
        paint.setColor(COLOR_SELECTED);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Drops tabs from an earlier call before rebuilding.
        tabsContainer.removeAllViews();
        // 12 dp of side padding per tab, in pixels.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Final copy of the index for the click listener.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row evenly among the tabs.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page left of the swipe and positionOffset is its fraction toward
                // the next page, which onDraw interpolates.
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Seeds the underline and the colours from the pager's current page, since no callback
        // fires until the page moves.
        currentPosition = pager.getCurrentItem();
        selectTab(currentPosition);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        // null when position lies beyond the tabs, which skips the scroll.
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab: left 500, width 200 and strip width 600 scroll to 500 - (600-200)/2
            // = 300; the scroll view clamps targets out of range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Blends toward the next tab by the offset: from 0..100 toward 100..200 at offset 0.25
        // gives 25..125.
        if (next != null && currentOffset > 0) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }
}
