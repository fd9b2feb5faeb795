package com.galsato.forum.activity.photo.photodraweeview;

import android.view.View;

/**
 * A tap anywhere on the view outside the image; x and y are view coordinates.
 */
public interface ViewTapListener {
    /**
     * Also called for taps on the image when no PhotoTapListener is set.
     */
    void onViewTap(View view, float x, float y);
}
