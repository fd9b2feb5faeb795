/*
 * Draws a faint full ring, then a bright arc over it that starts at 12 o'clock and sweeps
 * clockwise by progress times 360 degrees. setProgress stores the value and requests a redraw. One
 * paint and one rectangle are reused on every draw.
 */
package com.galsato.forum.wedgit.listVideo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download ring: a faint circle with an arc over the done part (progress 0..1).
 */
public class CircleProgressView extends View {
    private float progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 3 dp wide in pixels, and both the ring and the arc use it.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        // The oval is inset by half the stroke, so the stroke stays inside the view bounds instead
        // of being clipped at the edges.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(0x55FFFFFF);
        canvas.drawOval(oval, paint);
        paint.setColor(0xFFFFFFFF);
        // Progress is clamped to 0..1 before sweeping, starting from -90 degrees (the top). For
        // example, 0.25 draws 90 degrees and 1.5 draws a full circle.
        canvas.drawArc(oval, -90, 360 * Math.max(0, Math.min(1, progress)), false, paint);
    }
}
