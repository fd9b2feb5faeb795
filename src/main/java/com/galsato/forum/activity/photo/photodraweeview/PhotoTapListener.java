package com.galsato.forum.activity.photo.photodraweeview;

import android.view.View;

/**
 * A tap on the image itself; x and y are fractions (0..1) of the image's width and height.
 */
public interface PhotoTapListener {
    /**
     * A tap at the image's centre gives 0.5, 0.5.
     */
    void onPhotoTap(View view, float x, float y);
}
