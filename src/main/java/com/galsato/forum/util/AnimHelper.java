/*
 * Builds 300 ms view animations. Two vertical slides are measured in the animated view's own
 * height, and two alpha fades run between fully clear and fully opaque.
 */
package com.galsato.forum.util;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Animations for the floating publish button (slide down/up) and its dimming cover (fade).
 */
public class AnimHelper {

    public static Animation createShowAnimation(Context context) {
        // Y runs from 1 to 0 of the view's height. The view starts one full height below its place
        // and slides up into it.
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(300);
        return anim;
    }

    public static Animation createHideAnimation(Context context, Animation.AnimationListener listener) {
        // Y runs from 0 to 1, the mirror of the show slide. The listener is how the caller learns
        // that the view has fully left, for example to hide it.
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        anim.setDuration(300);
        anim.setAnimationListener(listener);
        return anim;
    }

    public static Animation createFadeInAnimation(Context context) {
        Animation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(300);
        return anim;
    }

    public static Animation createFadeOutAnimation(Context context) {
        Animation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(300);
        return anim;
    }
}
