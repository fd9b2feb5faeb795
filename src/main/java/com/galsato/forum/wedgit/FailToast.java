package com.galsato.forum.wedgit;

import android.content.Context;
import android.widget.Toast;

/**
 * Centred toast with a cross above the message.
 */
public class FailToast {

    public static Toast makeText(Context context, String text, int duration) {
        // Shares the tick toast's layout; only the mark differs.
        return SuccessToast.make(context, text, duration, "\u2716");
    }
}
