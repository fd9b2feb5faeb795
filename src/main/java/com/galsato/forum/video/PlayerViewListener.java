/*
 * Drives a video list item's cover image, play icon and circular progress view from
 * ListTextureVideoView player-state callbacks. The cover and icon fade out once playback visibly
 * begins, and come back when the player resets. The prepare, info and reset callbacks are the only
 * ones that change views; the rest are empty.
 */
package com.galsato.forum.video;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.galsato.forum.util.LogUtil;
import com.galsato.forum.wedgit.listVideo.widget.CircleProgressView;
import com.galsato.forum.wedgit.listVideo.widget.ListTextureVideoView;
import com.facebook.drawee.view.SimpleDraweeView;

public class PlayerViewListener implements ListTextureVideoView.OnPlayerStateListener {
    private SimpleDraweeView cover;
    private ImageView playIcon;
    private CircleProgressView progressView;

    public PlayerViewListener(SimpleDraweeView cover,
                              ImageView playIcon,
                              CircleProgressView progressView) {
        this.cover = cover;
        this.playIcon = playIcon;
        this.progressView = progressView;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Below KitKat the cover is hidden as soon as the player is prepared, instead of waiting
        // for onInfo's rendering-start event as newer versions do.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            hideCover(cover, playIcon, progressView);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onReset() {
        showCover(cover, playIcon, progressView);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {

    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START is sent once the first frame is drawn.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            //开始播放了
            LogUtil.log("ready to start");
            hideCover(cover, playIcon, progressView);
        }
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    private void hideCover(SimpleDraweeView cover,
                           ImageView playIcon,
                           CircleProgressView progressView) {
        // One 500 ms fade from fully opaque to transparent is shared by the cover and the icon.
        // Each view is set INVISIBLE right after its animation starts, so it fades out and then
        // stays hidden.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        cover.startAnimation(alphaAnimation);
        cover.setVisibility(View.INVISIBLE);
        // The icon is animated only while visible, so an already hidden icon is not drawn again
        // during the fade.
        if (playIcon.getVisibility() == View.VISIBLE) {
            playIcon.startAnimation(alphaAnimation);
            playIcon.setVisibility(View.INVISIBLE);
        }
        // The progress view is hidden at once, with no fade.
        progressView.setVisibility(View.INVISIBLE);
    }

    private void showCover(SimpleDraweeView cover, ImageView playIcon,
                           CircleProgressView progressView) {
        //播放器重置，封面和播放按钮重新出现
        cover.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
        // Progress is reset to zero, but its visibility is left unchanged.
        progressView.setProgress(0.0f);
    }
}
