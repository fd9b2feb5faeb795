/*
 * Every touch event this image view handles is passed to a GestureDetector created in the
 * constructor, whose onDoubleTap calls the listener if one is set. A set listener makes
 * onTouchEvent return true. That keeps the later events of each tap flowing to the detector, which
 * needs them to see the second tap.
 */
package com.galsato.forum.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A SimpleDraweeView that reports double taps (used to scroll a list back to the top).
 */
public class DoubleTapSimpleDraweeView extends SimpleDraweeView {
    /**
     * When this is null, double taps are still detected but ignored.
     */
    private OnDoubleTapListener onDoubleTapListener;
    private GestureDetector gestureDetector;

    public interface OnDoubleTapListener {
        void onDoubleTap();
    }

    public DoubleTapSimpleDraweeView(Context context) {
        this(context, null);
    }

    public DoubleTapSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onDoubleTapListener != null) {
                    onDoubleTapListener.onDoubleTap();
                }
                // Reports the double tap as consumed whether or not a listener exists.
                return true;
            }
        });
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        onDoubleTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // The detector runs first and its result is ignored. The return then keeps events coming
        // if either the superclass wants them or a listener is set.
        return super.onTouchEvent(event) || onDoubleTapListener != null;
    }
}
