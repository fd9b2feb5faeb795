/*
 * Shows the forum's activities web page, BASE_URL followed by "page/activity", in a WebView, with
 * a back row that closes the screen.
 */
package com.galsato.forum.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.galsato.forum.R;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.callback.AppConstants;

/** The forum's activities page (deep-share type 10). */
public class HomeActivityActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home_activity);
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((WebView) findViewById(R.id.web_view)).loadUrl(AppConstants.BASE_URL + "page/activity");
    }
}
