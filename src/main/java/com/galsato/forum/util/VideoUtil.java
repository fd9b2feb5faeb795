/*
 * Reads a video file's thumbnail, first frame and numeric metadata through Android's media
 * classes. Each metadata query opens its own MediaMetadataRetriever and releases it in finally.
 * getVideoWidth and getVideoHeight therefore open the file twice, once for rotation and once for
 * the size. Failures are printed and returned as 0 or null.
 */
package com.galsato.forum.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public class VideoUtil {

    public static Bitmap createThumbnail(String path) {
        // MINI_KIND asks for the platform's small thumbnail size; the result can be null if no
        // frame is decoded.
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /** The first frame of the video. */
    public static Bitmap extractFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Time 0 is in microseconds, and the default option takes the nearest sync frame.
            return retriever.getFrameAtTime(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            release(retriever);
        }
    }

    /** Width as shown, i.e. after the recorded rotation. */
    public static int getVideoWidth(String path) {
        // A rotation of 90 or 270 swaps the stored sides, so a 1920x1080 file recorded at 90 is
        // shown 1080 wide.
        return rotated(path) ? metadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) : metadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public static int getVideoHeight(String path) {
        return rotated(path) ? metadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) : metadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    /** Length in whole seconds. */
    public static int getVideoDuration(String path) {
        // The metadata is in milliseconds and integer division drops the remainder, so 5500 gives
        // 5.
        return metadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION) / 1000;
    }

    private static boolean rotated(String path) {
        // A missing rotation fails to parse, which gives 0 and counts as not rotated.
        return metadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) % 180 != 0;
    }

    private static int metadata(String path, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // A null or non-numeric value throws here and ends in 0.
            return Integer.parseInt(retriever.extractMetadata(key));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            release(retriever);
        }
    }

    /**
     * Any exception from release is printed, so the finally block never replaces the returned
     * value with an exception.
     */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
