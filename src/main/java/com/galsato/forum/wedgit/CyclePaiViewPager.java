package com.galsato.forum.wedgit;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner pager. With pager type 1 it moves to the next page every few seconds (back to the first
 * after the last) and pauses while touched; type 0 stays still. itemCount is the number of real
 * banners, which CircleIndicator shows.
 */
public class CyclePaiViewPager extends ViewPager {
    /**
     * Milliseconds between automatic page moves.
     */
    private static final long INTERVAL = 4000;
    private int itemCount;
    private int pagerType;
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling when the type is no longer 1, there is no adapter, or there are
            // fewer than two pages; only startCycle resumes it.
            if (pagerType != 1 || getAdapter() == null || getAdapter().getCount() < 2) {
                return;
            }
            int next = getCurrentItem() + 1;
            // After the last page it scrolls smoothly back to page 0, past every page in between.
            setCurrentItem(next >= getAdapter().getCount() ? 0 : next, true);
            postDelayed(this, INTERVAL);
        }
    };

    public CyclePaiViewPager(Context context) {
        super(context);
    }

    public CyclePaiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setPagerType(int pagerType) {
        this.pagerType = pagerType;
    }

    public void startCycle() {
        // Removing first keeps repeated calls from stacking several timers.
        removeCallbacks(cycle);
        if (pagerType == 1) {
            postDelayed(cycle, INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch pauses the cycle. Lifting or cancelling restarts it with a full interval.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(cycle);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            startCycle();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer with the view. Nothing here restarts it on reattach; startCycle must be
        // called again.
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
