/*
 * Keeps at most one MediaPlayer bound to the view's current surface. wantPlay holds the caller's
 * intent, so whichever comes last, surface-available or onPrepared, starts playback. prepared
 * guards calls that need a prepared player. Setting a new path or calling stop releases the
 * player, while the path is kept for the next start. Each MediaPlayer callback is forwarded to the
 * optional state listener.
 */
package com.galsato.forum.wedgit.listVideo.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Plays a video file in a list item or a preview, looping and without sound controls. start()
 * prepares the player on demand and plays as soon as it is ready and the surface exists; the
 * player is released when the surface goes away (the state listener then gets onReset).
 */
public class ListTextureVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {
    /**
     * Null until prepare runs, and null again after release.
     */
    private MediaPlayer player;
    /**
     * Wraps the current SurfaceTexture. It is null before the texture is available and after it is
     * destroyed.
     */
    private Surface surface;
    private String path;
    /**
     * True from onPrepared until release or an error. Whenever it is true, player is non-null.
     */
    private boolean prepared;
    /**
     * Records whether playback should run once both the player and the surface are ready. pause
     * and stop clear it.
     */
    private boolean wantPlay;
    private OnPlayerStateListener onPlayerStateListener;

    public interface OnPlayerStateListener {
        void onPrepared(MediaPlayer mediaPlayer);

        void onCompletion(MediaPlayer mediaPlayer);

        void onReset();

        void onBufferingUpdate(MediaPlayer mediaPlayer, int percent);

        void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height);

        boolean onInfo(MediaPlayer mediaPlayer, int what, int extra);

        boolean onError(MediaPlayer mediaPlayer, int what, int extra);
    }

    public ListTextureVideoView(Context context) {
        this(context, null);
    }

    public ListTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setOnPlayerStateListener(OnPlayerStateListener listener) {
        onPlayerStateListener = listener;
    }

    public void setVideoPath(String path) {
        // path must not be null, since equals is called on it. The same path keeps the current
        // player and its prepared state.
        if (!path.equals(this.path)) {
            release();
            this.path = path;
        }
    }

    public void prepare() {
        // A no-op when a player already exists or there is no path, so repeated calls never create
        // a second player.
        if (player != null || path == null) {
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnInfoListener(this);
        player.setOnErrorListener(this);
        player.setLooping(true);
        // If the surface is not there yet, onSurfaceTextureAvailable attaches it later.
        if (surface != null) {
            player.setSurface(surface);
        }
        try {
            player.setDataSource(path);
            // Preparation finishes later in onPrepared. If setting the source or starting
            // preparation throws, the player is released and onReset fires.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    public void start() {
        wantPlay = true;
        // With no player yet, this only prepares, and onPrepared starts playback. When prepared
        // but without a surface, playback waits for onSurfaceTextureAvailable.
        if (player == null) {
            prepare();
        } else if (prepared && surface != null) {
            player.start();
        }
    }

    /**
     * Same as start().
     */
    public void play() {
        start();
    }

    public void pause() {
        wantPlay = false;
        // Checking prepared first avoids touching a null player, since release clears prepared
        // together with player.
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        wantPlay = false;
        // Releases the player and fires onReset. The path is kept, so a later start prepares from
        // scratch.
        release();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    private void release() {
        if (player == null) {
            return;
        }
        player.release();
        // prepared is cleared together with player, keeping the rule that a prepared flag always
        // has a live player.
        player = null;
        prepared = false;
        if (onPlayerStateListener != null) {
            onPlayerStateListener.onReset();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new Surface is made each time the texture becomes available, and it is given to any
        // existing player.
        surface = new Surface(surfaceTexture);
        if (player != null) {
            player.setSurface(surface);
        }
        // Resumes a pending play. The player was released when the old surface was destroyed, so
        // this prepares a new one.
        if (wantPlay) {
            start();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is released before its surface. Returning true tells TextureView to release
        // the SurfaceTexture itself.
        release();
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (onPlayerStateListener != null) {
            onPlayerStateListener.onPrepared(mp);
        }
        // If pause ran during preparation, wantPlay is false and the video stays paused once it is
        // ready.
        if (wantPlay && surface != null) {
            mp.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (onPlayerStateListener != null) {
            onPlayerStateListener.onCompletion(mp);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (onPlayerStateListener != null) {
            onPlayerStateListener.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (onPlayerStateListener != null) {
            onPlayerStateListener.onVideoSizeChanged(mp, width, height);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returns false when there is no listener, meaning the info event counts as unhandled.
        return onPlayerStateListener != null && onPlayerStateListener.onInfo(mp, what, extra);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Clearing prepared makes pause and isPlaying stop calling into the player, which stays
        // allocated until release. If false is returned, MediaPlayer then calls onCompletion.
        prepared = false;
        return onPlayerStateListener != null && onPlayerStateListener.onError(mp, what, extra);
    }
}
