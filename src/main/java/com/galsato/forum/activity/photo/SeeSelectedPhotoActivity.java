/*
 * Previews the photos in the application-wide selected list from MyApplication.getmSeletedImg() in
 * a swipeable pager. It starts at the "position" intent extra and shows an "n/total" counter in
 * the toolbar. The delete button removes the current photo from that shared list, so the change is
 * visible to any other code that reads it; removing the last photo closes the screen. Each exit
 * handled here sets RESULT_OK: the finish button, the back key, deleting the last photo, a failure
 * during delete, and the slide-back gesture.
 */
package com.galsato.forum.activity.photo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.activity.photo.adapter.SelectedImgPhotoAdapter;
import com.galsato.forum.activity.photo.photodraweeview.MultiTouchViewPager;
import com.galsato.forum.base.BaseActivity;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrListener;
import com.r0adkll.slidr.model.SlidrPosition;

public class SeeSelectedPhotoActivity extends BaseActivity {
    @Override
    protected void onPreInit() {

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Order matters: the layout must be set before ButterKnife.bind finds the views, and
        // binding must come before initToolbar and initListeners, which use the bound fields.
        setContentView(R.layout.activity_selectphoto);
        ButterKnife.bind(this);
        setActivitySlidrCanBack();
        initToolbar();
        initListeners();
    }
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_select)
    TextView tv_select;
    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.btn_del)
    Button btn_del;
    @BindView(R.id.viewpager)
    MultiTouchViewPager viewpager;

    private SelectedImgPhotoAdapter adapter;
    /**
     * Index of the first page to show; stays 0 when the intent has no "position" extra.
     */
    private int position = 0;
    private void initToolbar(){
        position = getIntent().getIntExtra("position", 0);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        try {
            // Shows a 1-based counter, so position 2 with five selected photos reads "3/5"; a
            // failure while reading the shared list is caught and the screen still opens.
            tv_select.setText(position + 1 + "/"
                    + MyApplication.getmSeletedImg().size());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Called only after position is read, because initViewPager jumps to that page.
        initViewPager();
    }
    private void initViewPager(){
        adapter = new SelectedImgPhotoAdapter(this,this);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(position);
    }
    private void initListeners(){
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!MyApplication.getmSeletedImg().isEmpty()
                            && MyApplication.getmSeletedImg().size() > 0) {
                        // With more than one photo left, the current page is removed and the
                        // counter is rebuilt after notifyDataSetChanged, from getCurrentItem() and
                        // the new list size.
                        if (MyApplication.getmSeletedImg().size() > 1) {
                            MyApplication.getmSeletedImg().remove(
                                    viewpager.getCurrentItem());
                            adapter.notifyDataSetChanged();
                            tv_select.setText(viewpager.getCurrentItem() + 1
                                    + "/"
                                    + MyApplication.getmSeletedImg().size());
                        } else {
                            // Deleting the only remaining photo empties the shared list and leaves
                            // the screen with RESULT_OK.
                            MyApplication.getmSeletedImg().remove(
                                    viewpager.getCurrentItem());
                            adapter.notifyDataSetChanged();
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    // Any exception during delete also closes the screen, still reporting
                    // RESULT_OK.
                    e.printStackTrace();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {// 页面切换监听

            @Override
            public void onPageSelected(int position) {

                // Redraws the 1-based counter on every page change; page index 0 of 3 shows "1/3".
                tv_select.setText(position + 1 + "/"
                        + MyApplication.getInstance().getmSeletedImg().size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Attaches Slidr so a swipe that starts at the left edge slides the activity away. The scrim
     * fades from 0.8 to 0 alpha. The slide completes past half the distance or above a fling
     * velocity of 2400.
     */
    public void setActivitySlidrCanBack() {
        SlidrConfig slidrConfig = new SlidrConfig.Builder()
                .primaryColor(primaryColor)
                .secondaryColor(secondaryColor)
                .position(SlidrPosition.LEFT)
                .sensitivity(1f)
                .scrimColor(Color.BLACK)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0.f)
                .velocityThreshold(2400f)
                .distanceThreshold(0.5f)
                .edge(true)
                .touchSize(150f)
                .listener(new SlidrListener() {
                    @Override
                    public void onSlideStateChanged(int state) {

                    }

                    @Override
                    public void onSlideChange(float percent) {

                    }

                    @Override
                    public void onSlideOpened() {

                    }

                    @Override
                    public void onSlideClosed() {
                        // Closing by slide does not go through onBackPressed, so the result is set
                        // here as well.
                        setResult(RESULT_OK);
                    }
                })
                .build();
        Slidr.attach(this, slidrConfig);
    }
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
