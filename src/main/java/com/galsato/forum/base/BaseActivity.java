/*
 * Sets up each screen in a fixed order and keeps MyApplication's current-screen pointer in step
 * with whichever screen is resumed.
 */
package com.galsato.forum.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galsato.forum.MyApplication;
import com.galsato.forum.wedgit.LoadingView;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrPosition;

/**
 * Base of the app's screens: onPreInit() runs before any content is set (window features),
 * then init(savedInstanceState) builds the screen. The content gets a LoadingView cover
 * (mLoadingView) unless setIsShowLoadingView(false) was called before setContentView.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected LoadingView mLoadingView;
    protected int primaryColor;
    protected int secondaryColor;
    private boolean showLoadingView = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        onPreInit();
        // Read after onPreInit, so a theme set there is the one whose colorPrimaryDark is used;
        // black when the theme gives none, and the same colour then serves as both Slidr colours.
        TypedArray colors = obtainStyledAttributes(new int[]{android.R.attr.colorPrimaryDark});
        primaryColor = colors.getColor(0, Color.BLACK);
        // A TypedArray is a shared resource and must be recycled once it has been read.
        colors.recycle();
        secondaryColor = primaryColor;
        init(savedInstanceState);
    }

    protected void onPreInit() {
    }

    protected abstract void init(Bundle savedInstanceState);

    public void setIsShowLoadingView(boolean show) {
        showLoadingView = show;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (!showLoadingView) {
            super.setContentView(layoutResID);
            return;
        }
        // The layout goes in first and the cover is added after it, so the cover is drawn above
        // the whole layout. Only this layout-id overload wraps; mLoadingView stays null when the
        // cover is off or content is set another way.
        FrameLayout root = new FrameLayout(this);
        getLayoutInflater().inflate(layoutResID, root, true);
        mLoadingView = new LoadingView(this);
        root.addView(mLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(root);
    }

    /** Lets a swipe from the left edge close the screen. */
    public void setSlidrCanBack() {
        Slidr.attach(this, new SlidrConfig.Builder()
                .primaryColor(primaryColor)
                .secondaryColor(secondaryColor)
                .position(SlidrPosition.LEFT)
                .edge(true)
                .build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        // Clears the pointer only while it still names this screen, so it never erases a screen
        // that has already recorded itself.
        if (MyApplication.getInstance().getCurrentActivity() == this) {
            MyApplication.getInstance().setCurrentActivity(null);
        }
        super.onPause();
    }
}
