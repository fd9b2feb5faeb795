/*
 * Handles the download of a list item's video file and hands the saved file to its
 * ListTextureVideoView. Progress events show the circular progress view filling and hide the play
 * icon. Success loads the file into the view and may start it. It also adds the view to the shared
 * playingViews set and sets a click handler that opens the full-screen player. Success, failure
 * and a forced progress update all set the view's tag to "isNotLoading". View changes are sent
 * through View.post so they run on the UI thread.
 */
package com.galsato.forum.video;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galsato.forum.activity.Pai.VideoPlayActivity;
import com.galsato.forum.base.callback.BaseDownloadCallback;
import com.galsato.forum.util.LogUtil;
import com.galsato.forum.wedgit.listVideo.widget.CircleProgressView;
import com.galsato.forum.wedgit.listVideo.widget.ListTextureVideoView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Set;

import okhttp3.Call;

public class VideoDownloadCallback extends BaseDownloadCallback {
    private String videoPath;
    private Context context;
    private SimpleDraweeView coverView;
    private ImageView playIcon;
    private CircleProgressView progressView;
    private ListTextureVideoView videoView;
    private Set<ListTextureVideoView> playingViews;

    /**
     * Defaults to true, so the constructor without this flag starts playback as soon as the
     * download succeeds.
     */
    private boolean autoPlay = true;

    public VideoDownloadCallback(Context context,
                                 SimpleDraweeView coverView,
                                 ImageView playIcon,
                                 CircleProgressView progressView,
                                 ListTextureVideoView videoView,
                                 Set<ListTextureVideoView> playingViews) {
        this.context = context;
        this.coverView = coverView;
        this.playIcon = playIcon;
        this.progressView = progressView;
        this.videoView = videoView;
        this.playingViews = playingViews;
    }

    public VideoDownloadCallback(Context context,
                                 SimpleDraweeView coverView,
                                 ImageView playIcon,
                                 CircleProgressView progressView,
                                 ListTextureVideoView videoView,
                                 Set<ListTextureVideoView> playingViews,
                                 boolean autoPlay) {
        this.context = context;
        this.coverView = coverView;
        this.playIcon = playIcon;
        this.progressView = progressView;
        this.videoView = videoView;
        this.playingViews = playingViews;
        this.autoPlay = autoPlay;
    }

    @Override
    protected void onRequestStart(Call call) {

    }

    @Override
    protected void onDownloadSuccess(String savePath) {
        // The tag is set before the path check, so an empty save path still marks loading as
        // finished, though nothing is played.
        videoView.setTag("isNotLoading");
        if (!TextUtils.isEmpty(savePath)) {
            videoPath = savePath;
            videoView.setVideoPath(videoPath);

            // Playback starts only when autoPlay is set and the view is not already playing.
            if (!videoView.isPlaying() && autoPlay) {
                videoView.start();
            }

            // A click acts only while playing. It stops inline playback, brings back the cover and
            // icon, and opens VideoPlayActivity with the saved file under the "path" extra.
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (videoView.isPlaying()) {
                        videoView.stop();
                        coverView.setVisibility(View.VISIBLE);
                        playIcon.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, VideoPlayActivity.class);
                        intent.putExtra("path", videoPath);
                        context.startActivity(intent);
                    }
                }
            });

            // The view joins the caller's shared set; being a Set, a repeated success keeps one
            // entry for this view.
            playingViews.add(videoView);
            progressView.setProgress(0.0f);
            // Hiding is posted so it runs after any progress updates already queued, which would
            // otherwise make the view visible again.
            progressView.post(new Runnable() {
                @Override
                public void run() {
                    progressView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    protected void onDownloadFailed(String errorMsg) {
        // Failure only sets the tag; the progress view and play icon keep their last state.
        videoView.setTag("isNotLoading");
    }

    @Override
    protected void onDownloadProgress(final long current, final long total, boolean forceUpdate) {
        progressView.post(new Runnable() {
            @Override
            public void run() {
                playIcon.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                // Multiplying by 1.0f makes this a float division, so 512 of 2048 bytes gives 0.25
                // rather than the integer result 0.
                progressView.setProgress(current * 1.0f / total);
            }
        });

        // A forced update ends the loading state like success does: the progress view is hidden
        // and the tag is set, posted through the video view.
        if (forceUpdate) {
            videoView.post(new Runnable() {
                @Override
                public void run() {
                    progressView.setVisibility(View.INVISIBLE);
                    videoView.setTag("isNotLoading");
                }
            });
        }
        LogUtil.log("onDownloadProgress");
        LogUtil.log("video progress:" + current * 1.0f / total);
    }
}
