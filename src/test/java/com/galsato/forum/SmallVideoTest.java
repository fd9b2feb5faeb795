/*
 * Exercises the small-video flow on the camera, camcorder profile and media player that
 * Robolectric offers. The flow covers recording started from the Pai tab, the recorder's camera
 * switch, focus and zoom taps, a start that fails without a surface, compression in the publish
 * editor, drafts with cover images, and full-screen play. Every test calls device() first to
 * register the cameras, the profile and the permissions. Recording depends on showCamera, which
 * hands the recorder a surface by calling its holder callbacks, as a shown screen would. Short
 * maximum times plus a few seconds of idle looper time let a recording run to its end inside a
 * test.
 */
package com.galsato.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.galsato.forum.activity.Pai.PaiPublishActivity;
import com.galsato.forum.activity.Pai.TempVideoActivity;
import com.galsato.forum.activity.Pai.VideoPlayActivity;
import com.galsato.forum.service.PublishDbService;
import com.galsato.forum.video.MovieRecorderView;
import com.galsato.forum.video.RecordVideoActivity;
import com.galsato.forum.wedgit.listVideo.widget.ListTextureVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Small video: record from the Pai tab's publish button, compress, drafts and play, on the camera and recorder Robolectric gives. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmallVideoTest {

    /** The device: a back and a front camera, a camcorder profile, the permissions granted, a player that plays any file. */
    private static void device() {
        // Registers camera ids 0 and 1 with facing 0 (back) and 1 (front), so switching cameras
        // opens id 1.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // A high-quality profile for camera 0, at 640x480 and 30 frames per second, for the
        // recorder to use.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(30, 1, 2, 2, 2000000, 30, 640, 480, 3, 64000, 44100, 1));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PaiTabTest.player();
    }

    /** The preview surface created, as the device does when the screen shows (Robolectric's holder draws nothing). */
    private static void showCamera(MovieRecorderView recorder) throws Exception {
        // Robolectric's holder returns no canvas. This one returns a 4x4 bitmap canvas, so drawing
        // on the surface does not fail.
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
            }
        };
        // Puts the holder into the recorder's private field, so the recorder and the callbacks
        // below use the same holder.
        ReflectionHelpers.setField(recorder, "surfaceHolder", holder);
        SurfaceView surface = (SurfaceView) recorder.findViewById(R.id.surface_view);
        // Iterates over a copy, because a callback may add or remove callbacks while
        // surfaceCreated runs.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Lets the camera opening and preview work that surfaceCreated posted run.
        AppHost.idle(500);
    }

    private static File videoFile(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // 1024 zero bytes: enough for the file to exist and be copied, with no real video inside.
        Files.write(file.toPath(), new byte[1024]);
        return file;
    }

    /**
     * A down and an up 30 ms apart at (20, 20), dispatched straight to the view. Two calls in a
     * row count as a double tap.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    @Test
    public void recordsFromThePaiTabAndHandsTheFileToTheEditor() throws Exception {
        device();
        MainTabActivity main = PaiTabTest.openPaiTab(2);
        main.findViewById(R.id.sdv_pai).performClick();
        // The publish dialog's first option starts the recording screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_first).performClick();
        Activity record = AppHost.follow(main);
        assertTrue(record instanceof RecordVideoActivity);
        MovieRecorderView recorder = (MovieRecorderView) record.findViewById(R.id.movie_recorder_view);
        // The recorder's default maximum is 15.
        assertEquals(15, recorder.getRecordMaxTime());
        showCamera(recorder);
        record.findViewById(R.id.tv_switch_camera).performClick();
        AppHost.idle(500);
        assertTrue(recorder.isFrontCamera());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The preview plus one focus icon: the switch left a single focus icon.
        assertEquals(2, recorder.getChildCount()); // the preview and one focus icon
        SurfaceView surface = (SurfaceView) recorder.findViewById(R.id.surface_view);
        tap(surface);
        tap(surface);
        // A double tap on the preview marks it with the "zoom" tag.
        assertEquals("zoom", surface.getTag());

        // A maximum of 1 lets the recording end within the 3500 ms of idle below.
        recorder.setRecordMaxTime(1);
        record.findViewById(R.id.btn_record).performClick();
        AppHost.idle(3500);
        assertTrue(((ProgressBar) record.findViewById(R.id.progress_record)).getProgress() >= 1);
        Intent editor = shadowOf(record).getNextStartedActivity();
        assertEquals(PaiPublishActivity.class.getName(), editor.getComponent().getClassName());
        // The publish editor receives the recorder's own output file as origin_path.
        assertEquals(recorder.getRecordFile().getPath(), editor.getStringExtra("origin_path"));
        assertTrue(record.isFinishing());
        tap(surface);
        tap(surface); // the camera is released: neither focusing nor zooming reaches it
    }

    @Test
    public void recordsWithoutAutoStartAndShowsAStartThatFails() throws Exception {
        device();
        Activity record = AppHost.launch(RecordVideoActivity.class, new Intent());
        // A second recorder built with autoStart set to false, whose startRecord is called
        // directly with a listener.
        MovieRecorderView manual = new MovieRecorderView(record, Robolectric.buildAttributeSet().addAttribute(R.attr.autoStart, "false").build());
        manual.setRecordMaxTime(1);
        // A one-element array, so the anonymous listener can record that onFinish ran.
        boolean[] finished = {false};
        manual.startRecord(new MovieRecorderView.RecordFinishListener() {
            public void onFinish() { finished[0] = true; }
            public void onError() { }
        });
        AppHost.idle(3500);
        assertTrue(finished[0]);

        Button button = (Button) record.findViewById(R.id.btn_record);
        button.performClick(); // no surface yet, so no camera
        AppHost.idle(300);
        // The failed start shows a toast, and the button keeps its idle label.
        assertEquals("录制失败", ShadowToast.getTextOfLatestToast());
        assertEquals("拍摄", button.getText().toString());
        ((MovieRecorderView) record.findViewById(R.id.movie_recorder_view)).setRecordMaxTime(1);
        button.performClick(); // the camera was opened again
        AppHost.idle(3500);
        // The second start records until the one-second maximum, after which the recording screen
        // finishes.
        assertTrue(record.isFinishing());
    }

    @Test
    public void theEditorCompressesAndPlaysAndKeepsTheOriginalWhenCompressingFails() throws Exception {
        device();
        AppHost.login(2);
        // The compressed copy is named after the source with "comp" added and sits in the same
        // directory: a.mp4 becomes acomp.mp4. The source is then deleted.
        File origin = videoFile("a.mp4");
        Activity editor = AppHost.launch(PaiPublishActivity.class, new Intent().putExtra("origin_path", origin.getPath()));
        AppHost.idle(1500);
        File compressed = new File(origin.getParent(), "acomp.mp4");
        assertTrue(compressed.exists());
        assertFalse(origin.exists());
        ListTextureVideoView video = (ListTextureVideoView) editor.findViewById(R.id.videoview);
        PaiTabTest.showSurface(video);
        AppHost.idle(500);
        assertTrue(video.isPlaying());
        // Tapping the preview plays the compressed file full screen.
        video.performClick();
        Intent play = shadowOf(editor).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(compressed.getPath(), play.getStringExtra("path"));

        File failing = videoFile("b.mp4");
        // A directory in place of bcomp.mp4 makes compression fail. The original b.mp4 stays, and
        // videoPath keeps pointing at it.
        new File(failing.getParent(), "bcomp.mp4").mkdir();
        editor = AppHost.launch(PaiPublishActivity.class, new Intent().putExtra("origin_path", failing.getPath()));
        AppHost.idle(1500);
        assertTrue(failing.exists());
        assertEquals(failing.getPath(), ReflectionHelpers.getField(editor, "videoPath"));
    }

    @Test
    public void aSavedVideoIsListedWithItsCoverAndOpensTheEditor() throws Exception {
        device();
        AppHost.login(2);
        // A file already named like compressed output, passed as "path" rather than "origin_path".
        File video = videoFile("ccomp.mp4");
        // A frame at time 0, so the editor can draw a cover for the draft.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888));
        Activity editor = AppHost.launch(PaiPublishActivity.class, new Intent().putExtra("path", video.getPath()));
        editor.findViewById(R.id.tv_save_video).performClick();
        // The save dialog's first option stores the video as a draft.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_first).performClick();
        AppHost.idle(1500);
        assertTrue(editor.isFinishing());
        List<String> drafts = PublishDbService.getVideoDrafts();
        assertEquals(1, drafts.size());
        // The cover sits next to the draft with the same name, ending in ".jpg".
        assertTrue(new File(drafts.get(0).replace(".mp4", ".jpg")).exists());

        Activity list = AppHost.launch(TempVideoActivity.class, new Intent());
        RecyclerView videos = (RecyclerView) list.findViewById(R.id.recyclerView);
        assertEquals(1, videos.getAdapter().getItemCount());
        // Tapping the first draft reopens the editor with that path and the saved-video flag.
        videos.getChildAt(0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PaiPublishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(drafts.get(0), next.getStringExtra("path"));
        assertTrue(next.getBooleanExtra("is_video_saved", false));
    }

    @Test
    public void playsAVideoFullScreen() throws Exception {
        device();
        File video = videoFile("d.mp4");
        Activity player = AppHost.launch(VideoPlayActivity.class, new Intent().putExtra("path", video.getPath()));
        // The player keeps its view in a private field, read here by reflection.
        ListTextureVideoView view = ReflectionHelpers.getField(player, "videoView");
        PaiTabTest.showSurface(view);
        AppHost.idle(500);
        assertTrue(view.isPlaying());
        // A tap on the playing video finishes the player.
        view.performClick();
        assertTrue(player.isFinishing());
    }
}
