/*
 * Draws a Fresco drawee through an extra matrix that pinch and double tap scale and single-finger
 * drags move. Scale is clamped between 1 (fitted) and MAX_SCALE. After every change, fixBounds
 * recomputes the image's on-screen rectangle from the fitted size and the matrix, then centers or
 * edges it. Touches feed both detectors. While zoomed, the parent is asked not to intercept until
 * a drag reaches the image edge, so a surrounding pager can still turn pages. onDraw applies the
 * matrix around the drawee's own drawing.
 */
package com.galsato.forum.activity.photo.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A drawee that can be zoomed (pinch, double tap) and panned. The image is taken as fitted into
 * the view (update gives its size); taps on it go to the PhotoTapListener, other taps to the
 * ViewTapListener.
 */
public class PhotoDraweeView extends SimpleDraweeView {
    /**
     * Zoom is measured against the fitted size: 1 is fitted, 3 is three times that.
     */
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;
    /**
     * Identity means the fitted, unzoomed image; it holds only uniform scales and translations.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Zero until update is called; until then the whole view counts as the image.
     */
    private int imageWidth;
    private int imageHeight;
    private PhotoTapListener onPhotoTapListener;
    private ViewTapListener onViewTapListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoDraweeView(Context context) {
        this(context, null);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Clamps the step so the result stays within 1..3. At scale 2.5 a factor of 1.5 is
                // cut to 3/2.5 = 1.2, and at scale 1 a factor of 0.8 is raised to 1.
                factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, factor));
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixBounds();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning is only for a zoomed image, and not while a pinch is running.
                if (getScale() <= 1f || scaleDetector.isInProgress()) {
                    return false;
                }
                matrix.postTranslate(-distanceX, -distanceY);
                fixBounds();
                RectF rect = getDisplayRect();
                // Finger moving left (distanceX > 0) with the right edge at the view's edge,
                // within 1 pixel, or the mirror case, counts as at the edge. The parent is then
                // allowed to intercept, and the drag turns the page.
                boolean atEdge = (distanceX > 0 && rect.right <= getWidth() + 1) || (distanceX < 0 && rect.left >= -1);
                getParent().requestDisallowInterceptTouchEvent(!atEdge);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles around the tap point: from scale 1 the factor is 2, and from 3 it is
                // 1/3, back to fitted.
                float target = getScale() > 1f ? 1f : DOUBLE_TAP_SCALE;
                float factor = target / getScale();
                matrix.postScale(factor, factor, e.getX(), e.getY());
                fixBounds();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (onPhotoTapListener != null && rect.contains(e.getX(), e.getY())) {
                    // Reports the tap as fractions of the image: x = 300 with left 100 and width
                    // 400 gives 0.5.
                    onPhotoTapListener.onPhotoTap(PhotoDraweeView.this,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                } else if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void setOnPhotoTapListener(PhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    public void setOnViewTapListener(ViewTapListener listener) {
        onViewTapListener = listener;
    }

    /**
     * A new image size resets the zoom and pan, so it starts fitted.
     */
    public void update(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        matrix.reset();
        invalidate();
    }

    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // With no rotation or skew, the X scale alone is the zoom.
        return values[Matrix.MSCALE_X];
    }

    /**
     * The fitted rectangle, centered, then mapped through the matrix. A 1080x1920 view with a
     * 2000x1000 image fits at min(0.54, 1.92) = 0.54, giving 1080x540 with its top at 690.
     */
    private RectF getDisplayRect() {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        if (imageWidth > 0 && imageHeight > 0) {
            float fit = Math.min(getWidth() / (float) imageWidth, getHeight() / (float) imageHeight);
            float w = imageWidth * fit;
            float h = imageHeight * fit;
            rect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        }
        matrix.mapRect(rect);
        return rect;
    }

    private void fixBounds() {
        RectF rect = getDisplayRect();
        float dx = 0;
        float dy = 0;
        // On an axis where the image fits inside the view, it is centered. Where it is larger, any
        // gap at an edge is closed: a 2000-wide image with left = 50 moves by -50.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        // Redraws after every change, because onDraw reads the matrix.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Decides at touch-down: a zoomed image keeps the gesture from the parent, while a fitted
        // one lets a pager take horizontal swipes.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returns true, or later events of the gesture would not arrive here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore limit the matrix to this view's drawing.
        int saveCount = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
