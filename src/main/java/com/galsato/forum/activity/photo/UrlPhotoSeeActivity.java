package com.galsato.forum.activity.photo;

import android.graphics.Color;
import android.os.Bundle;

import com.galsato.forum.activity.photo.adapter.UrlPhotoAdapter;
import com.galsato.forum.activity.photo.photodraweeview.MultiTouchViewPager;
import com.galsato.forum.base.BaseActivity;

/**
 * Pages zoomable pictures by address: extras "urls" (ArrayList of String) and "position" (the
 * first one shown); a tap closes it.
 */
public class UrlPhotoSeeActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        MultiTouchViewPager pager = new MultiTouchViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        // The pager is the whole content view. A tap anywhere closes the screen.
        pager.setAdapter(new UrlPhotoAdapter(this, getIntent().getStringArrayListExtra("urls"), this));
        // Applied after the adapter is set, so the item count is known.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        setContentView(pager);
    }
}
