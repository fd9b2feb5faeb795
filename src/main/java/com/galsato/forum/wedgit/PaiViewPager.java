package com.galsato.forum.wedgit;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The feed pager of the Pai tab. It takes a swipe only when it is clearly horizontal, so the
 * vertical scrolling of the header around it keeps working.
 */
public class PaiViewPager extends ViewPager {
    private float downX;
    private float downY;

    public PaiViewPager(Context context) {
        super(context);
    }

    public PaiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Remembers the press so each move can be compared with it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
            // A move more vertical than horizontal, e.g. 30 px down and 10 across, is left to the
            // parent.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
