/*
 * Starts the app. If UserConfig holds an ad picture URL, the picture is shown and the main tab
 * screen is opened after the ad's show time. Otherwise the main screen opens at once. openMain is
 * the single route to MainTabActivity, and it finishes this activity so back does not return here.
 */
package com.galsato.forum.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galsato.forum.MainTabActivity;
import com.galsato.forum.R;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.util.UserConfig;

/** The launcher: shows the start ad that MainTabActivity cached, for its show time, then opens the main screen. */
public class StartActivity extends BaseActivity {
    private final Handler handler = new Handler();
    private final Runnable openMain = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(StartActivity.this, MainTabActivity.class));
            finish();
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        String pic = UserConfig.getInstance().getAdPicUrl();
        // With no ad, init returns before setContentView, so no layout is ever shown.
        if (TextUtils.isEmpty(pic)) {
            openMain.run();
            return;
        }
        setIsShowLoadingView(false);
        setContentView(R.layout.activity_start);
        ((SimpleDraweeView) findViewById(R.id.sdv_ad)).setImageURI(Uri.parse(pic));
        // The show time is in seconds: 3 becomes 3000 ms. The long multiply keeps a large value
        // from overflowing an int.
        handler.postDelayed(openMain, UserConfig.getInstance().getAdShowTime() * 1000L);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending Runnable means leaving early does not open the main screen later
        // from a destroyed activity.
        handler.removeCallbacks(openMain);
        super.onDestroy();
    }
}
