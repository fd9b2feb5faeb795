/*
 * Slides child 1 sideways over child 0 with a ViewDragHelper, keeping the panel's left edge in
 * mainLeft between 0 and range (80% of the width). Each position change, from a finger or from a
 * settle animation driven by computeScroll, goes through dispatchDrag. dispatchDrag shifts the
 * menu for a parallax effect and reports progress and open/close changes to the listener. onLayout
 * puts the main panel back at mainLeft, so a relayout does not snap it to 0. The touch overrides
 * hand events to the helper only while isCanDrag is true, and they treat a tap on the exposed
 * panel as a close.
 */
package com.galsato.forum.wedgit;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Drawer: child 0 is the left menu, child 1 the main panel that slides right to show it. A drag
 * from the left edge opens it; when open, a drag of the panel or a tap on it closes it.
 */
public class DragLayout extends FrameLayout {
    /**
     * Created once in the constructor; every drag, fling and settle of the main panel runs through
     * it.
     */
    private ViewDragHelper dragHelper;
    private View menuView;
    private View mainView;
    /**
     * Drag span in pixels, set in onSizeChanged; it is 0 until the first size pass, so open()
     * before then slides to 0.
     */
    private int range;
    /**
     * Current left edge of the main panel, updated on each move; 0 means closed and range means
     * fully open.
     */
    private int mainLeft;
    /**
     * X of the last down event, compared on the up event to tell a tap from a drag.
     */
    private float downX;
    private boolean isCanDrag = true;
    /**
     * Last state reported to the listener, so dispatchDrag fires onOpen or onClose only on a
     * change.
     */
    private boolean opened;
    private DragListener dragListener;

    public interface DragListener {
        void onOpen();

        void onClose();

        void onDrag(float percent);
    }

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // While closed, touch captures no child; only the left-edge drag below can start
                // opening.
                if (mainLeft == 0) {
                    return false;
                }
                // A touch on the menu moves the main panel instead, so the drawer can be dragged
                // shut from either child.
                if (child == menuView) {
                    dragHelper.captureChildView(mainView, pointerId);
                    return false;
                }
                return child == mainView;
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                dragHelper.captureChildView(mainView, pointerId);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return range;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Clamps to [0, range]: with range 600, a drag to 650 stops at 600 and one to -20
                // stops at 0.
                return Math.max(0, Math.min(range, left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                mainLeft = left;
                dispatchDrag();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A rightward fling opens and a leftward one closes; with no velocity the half
                // mark decides, e.g. range 600 opens only past 300.
                if (xvel > 0 || (xvel == 0 && mainLeft > range / 2)) {
                    open();
                } else {
                    close();
                }
            }
        });
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setIsCanDrag(boolean isCanDrag) {
        this.isCanDrag = isCanDrag;
    }

    public void open() {
        slideTo(range);
    }

    public void close() {
        slideTo(0);
    }

    private void slideTo(int left) {
        if (mainView == null) {
            return;
        }
        if (dragHelper.smoothSlideViewTo(mainView, left, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void dispatchDrag() {
        // Progress from 0 to 1; the guard avoids dividing by a zero range before the first size
        // pass.
        float percent = range == 0 ? 0 : (float) mainLeft / range;
        // The menu starts a third of range to the left and reaches 0 when fully open: range 600 at
        // percent 0.5 gives -100.
        menuView.setTranslationX(-(1 - percent) * range / 3);
        // Becomes open only at range and stays open until the panel is back at 0, so a partial
        // drag back and forth does not flip the reported state.
        boolean nowOpen = mainLeft == range || (mainLeft != 0 && opened);
        if (dragListener != null) {
            dragListener.onDrag(percent);
        }
        if (nowOpen != opened) {
            opened = nowOpen;
            if (dragListener != null) {
                if (opened) {
                    dragListener.onOpen();
                } else {
                    dragListener.onClose();
                }
            }
        }
    }

    @Override
    public void computeScroll() {
        // Advances a settle started by smoothSlideViewTo by one frame and asks for another until
        // it ends; each step calls onViewPositionChanged.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        menuView = getChildAt(0);
        mainView = getChildAt(1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A width of 1080 gives a range of 864.
        range = (int) (w * 0.8f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places both children at 0, so the main panel is moved back to mainLeft to
        // keep its position through a relayout.
        super.onLayout(changed, left, top, right, bottom);
        mainView.layout(mainLeft, 0, mainLeft + mainView.getMeasuredWidth(), mainView.getMeasuredHeight());
        // Same menu offset as dispatchDrag, reapplied because range may have changed since the
        // last drag.
        menuView.setTranslationX(-(1 - (range == 0 ? 0 : (float) mainLeft / range)) * range / 3);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isCanDrag) {
            return false;
        }
        // While open, touches on the visible panel are always taken, so they reach onTouchEvent
        // rather than the panel's children; the helper still sees the event so it can track a
        // drag.
        if (mainLeft > 0 && ev.getX() > mainLeft) {
            dragHelper.shouldInterceptTouchEvent(ev);
            downX = ev.getX();
            return true;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isCanDrag) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        dragHelper.processTouchEvent(event);
        // An up event that moved less than the touch slop is a tap, and while open a tap closes
        // the drawer.
        if (event.getAction() == MotionEvent.ACTION_UP && mainLeft > 0
                && Math.abs(event.getX() - downX) < dragHelper.getTouchSlop()) {
            close();
        }
        // Always consumes the event so the helper keeps receiving the rest of the gesture.
        return true;
    }
}
