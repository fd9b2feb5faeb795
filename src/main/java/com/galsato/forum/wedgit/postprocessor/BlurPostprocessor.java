/*
 * A Fresco postprocessor that copies the source bitmap's packed ARGB pixels into one int array,
 * blurs that array in place with repeated horizontal-then-vertical running-sum passes, and writes
 * the result into the destination bitmap. The radius is fixed when the instance is built and
 * shared by every pass.
 */
package com.galsato.forum.wedgit.postprocessor;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Blurs the decoded image (locked photos) with a few passes of a box blur, in plain Java.
 */
public class BlurPostprocessor extends BasePostprocessor {
    private static final int PASSES = 3;
    private final int radius;

    public BlurPostprocessor(Context context) {
        // Six density-independent pixels, never under 2: density 3 gives 18, and density 0.25
        // gives 1, which is raised to 2. The averaging window is 2 * radius + 1 pixels wide.
        radius = Math.max(2, (int) (6 * context.getResources().getDisplayMetrics().density));
    }

    @Override
    public String getName() {
        return "BlurPostprocessor";
    }

    @Override
    public void process(Bitmap dest, Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each round of a horizontal and a vertical pass is a separable box blur; three rounds
        // bring the result closer to a Gaussian.
        for (int i = 0; i < PASSES; i++) {
            blurLines(pixels, w, h, true);
            blurLines(pixels, w, h, false);
        }
        // The blurred array goes only to dest, so the source bitmap is never written.
        dest.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private void blurLines(int[] pixels, int w, int h, boolean horizontal) {
        int len = horizontal ? w : h;
        int lines = horizontal ? h : w;
        // Rows step by 1 inside the array and columns step by w, so one loop handles both
        // directions.
        int step = horizontal ? 1 : w;
        int n = 2 * radius + 1;
        int[] out = new int[len];
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int a = 0, r = 0, g = 0, b = 0;
            // The window starts centred on position 0. Indices outside the line are clamped to the
            // edge pixel, so the edge is repeated: with radius 2, positions -2 and -1 both read
            // pixel 0.
            for (int i = -radius; i <= radius; i++) {
                int c = pixels[start + clamp(i, len) * step];
                a += c >>> 24;
                r += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                // Integer division truncates each channel's mean. Each mean is at most 255, so the
                // channels fit their bytes again.
                out[i] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
                // The pixel at i - radius leaves the window and the one at i + radius + 1 enters,
                // so the sums now cover the window centred on i + 1.
                int cOut = pixels[start + clamp(i - radius, len) * step];
                int cIn = pixels[start + clamp(i + radius + 1, len) * step];
                a += (cIn >>> 24) - (cOut >>> 24);
                r += ((cIn >> 16) & 0xFF) - ((cOut >> 16) & 0xFF);
                g += ((cIn >> 8) & 0xFF) - ((cOut >> 8) & 0xFF);
                b += (cIn & 0xFF) - (cOut & 0xFF);
            }
            // The results are copied back only after the whole line is done, because the sliding
            // sums still read the unblurred values of this line.
            for (int i = 0; i < len; i++) {
                pixels[start + i * step] = out[i];
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : i >= len ? len - 1 : i;
    }
}
