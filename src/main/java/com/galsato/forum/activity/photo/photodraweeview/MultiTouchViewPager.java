package com.galsato.forum.activity.photo.photodraweeview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable photos: a two-finger gesture stays with the photo instead of turning the
 * page, and the pointer-index errors that ViewPager throws on such gestures are swallowed.
 */
public class MultiTouchViewPager extends ViewPager {

    public MultiTouchViewPager(Context context) {
        super(context);
    }

    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With two or more pointers, the page never takes the gesture, so a pinch stays with the
        // photo.
        if (ev.getPointerCount() > 1) {
            return false;
        }
        try {
            // Pointer-index errors raised during multi-touch count as "not intercepted".
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // The same errors here count as "not handled", so the gesture is not ended by a crash.
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
