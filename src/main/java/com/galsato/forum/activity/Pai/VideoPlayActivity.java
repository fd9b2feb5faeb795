/*
 * Plays one video full screen on a black root view, from the "path" string extra. Playback follows
 * the activity's visibility: it starts in onResume and pauses in onPause. Tapping the video closes
 * the screen.
 */
package com.galsato.forum.activity.Pai;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.wedgit.listVideo.widget.ListTextureVideoView;

/**
 * Plays the video at extra path (a file or a URL) full screen, looping; a tap closes it.
 */
public class VideoPlayActivity extends BaseActivity {
    private ListTextureVideoView videoView;

    @Override
    protected void onPreInit() {
        // The window flags are set in onPreInit, ahead of init and setContentView, so the screen
        // opens without a status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new ListTextureVideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(root);
        // A missing "path" extra passes null to the view.
        videoView.setVideoPath(getIntent().getStringExtra("path"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs after init on first show, so playback starts only once the activity is in
        // the foreground, and resumes on return.
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }
}
