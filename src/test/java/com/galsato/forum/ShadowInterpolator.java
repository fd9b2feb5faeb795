package com.galsato.forum;

import android.graphics.Interpolator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part for fading scroll bars: Robolectric's Interpolator never ends, so the main looper would never idle. */
@Implements(Interpolator.class)
public class ShadowInterpolator {
    /**
     * Every time maps to FREEZE_END, so each fade counts as finished at once.
     */
    @Implementation
    public Interpolator.Result timeToValues(int msec, float[] values) {
        return Interpolator.Result.FREEZE_END;
    }
}
