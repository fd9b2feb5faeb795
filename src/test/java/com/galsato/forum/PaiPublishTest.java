/*
 * Tests publishing a pai with Robolectric, from picking photos through the upload service and its
 * results. MediaRows stands in for the media store and is filled with three real PNG files, c, b
 * and a. openEditor logs in, taps the main screen's publish button and follows it to the editor,
 * which must start the picker. open records each screen started for a result in asked and launches
 * it, and back hands that screen's result to its caller, so each back must pair with the open just
 * before it. publish picks photos, submits the post, runs the upload service the editor started
 * and waits for the next screen's state text.
 */
package com.galsato.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.galsato.forum.activity.Pai.PaiPublishActivity;
import com.galsato.forum.api.EntityLoader;
import com.galsato.forum.base.PageStatistics;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.pai.PaiRecommendEntity;
import com.galsato.forum.entity.pai.Pai_PublishEntity;
import com.galsato.forum.event.publish.PaiPublishSuccessEvent;
import com.galsato.forum.service.PublishDbService;
import com.galsato.forum.service.UpLoadService;
import com.squareup.okhttp.Interceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Publishing a pai from the Home tab's publish menu, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaiPublishTest {
    /**
     * Set by openEditor; the picker, viewer, topic and place screens hand their results back to
     * this editor.
     */
    private PaiPublishActivity editor;
    /**
     * Overwritten by every open; back replays this request, so results reach the caller only for
     * the screen opened last.
     */
    private IntentForResult asked;
    /**
     * Paths of the written images in insertion order: index 0 is Screenshots/c.png, 1
     * Camera/b.png, 2 Camera/a.png.
     */
    private final List<String> photos = new ArrayList<>();

    /** The device's media store: the rows inserted through the content resolver. */
    public static class MediaRows extends ContentProvider {
        /**
         * One cursor with just the DATA column holds every inserted row for the life of the
         * provider.
         */
        private final MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        /**
         * Uri, projection, selection and sort are ignored, so every query returns all inserted
         * rows in insertion order.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String sort) { return rows; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            rows.addRow(new Object[]{values.get(MediaStore.Images.Media.DATA)});
            // The returned uri ends in the new row count, so the third insert gives ".../3".
            return Uri.withAppendedPath(uri, "" + rows.getCount());
        }
    }

    /** Logged in, with pictures c (Screenshots, newest), b, a (Camera): the Home tab's publish menu opens the editor and it the picker. */
    private Activity openEditor() throws Exception {
        AppHost.server();
        // Without this, a selection left by an earlier test would already be in the picker.
        MyApplication.removemSeletedImg(); // static: a fresh process starts without a selection
        AppHost.login(1);
        // Registers MediaRows under the media store's authority, so the inserts below and the
        // picker's queries both reach it.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        // Both permissions are granted up front so the picker's permission checks pass without a
        // prompt.
        shadowOf(getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        for (String name : new String[]{"Screenshots/c.png", "Camera/b.png", "Camera/a.png"}) {
            File file = new File(getApplication().getExternalFilesDir(null), name);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A real 40x30 PNG is written so the picker and viewer get a file they can decode.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, file.getPath());
            getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            photos.add(file.getPath());
        }
        // The Home tab needs its first load before its publish button does anything.
        MainTabActivity main = AppHost.launch(MainTabActivity.class, null);
        AppHost.idle(1000);
        main.findViewById(R.id.fab_pai).performClick();
        editor = (PaiPublishActivity) AppHost.follow(main);
        AppHost.idle(800);
        // The editor must open the picker at once, with request code 520.
        return open(editor, 520);
    }

    /** Launches the screen that from started for a result, checking the request code. */
    private Activity open(Activity from, int request) throws Exception {
        // Takes the entry off the shadow's queue; a different request code fails the test here.
        asked = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(request, asked.requestCode);
        Activity screen = AppHost.follow(from);
        AppHost.idle(600);
        return screen;
    }

    /** Hands the screen's result to the one that asked for it. */
    private void back(Activity caller, Activity screen) {
        // Delivers the result code and intent the screen set before finishing, under the request
        // recorded in asked.
        shadowOf(caller).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * getChildAt counts laid-out children, so pos is a position among the cells on screen, not an
     * adapter index.
     */
    private static View cell(Activity screen, int grid, int pos, int id) {
        return ((GridView) screen.findViewById(grid)).getChildAt(pos).findViewById(id);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads the adapter rather than the views, so items that are off screen are included too.
     */
    private static List<Object> items(AdapterView<?> view) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            out.add(view.getAdapter().getItem(i));
        }
        return out;
    }

    @Test
    public void pickerShowsTheFoldersSelectsViewsAndTakesAPhoto() throws Exception {
        Activity picker = openEditor();
        // The label reads "all pictures" with the count 3 in full-width parentheses.
        assertEquals("所有图片（3）", text(picker, R.id.tv_photo_folder));
        // Position 0 holds the take-photo cell, so photo c is item 1.
        assertEquals(photos.get(0), items((GridView) picker.findViewById(R.id.gv_photo)).get(1));
        // Three taps on c's check box select, clear and select it again; the button shows the
        // count out of a limit of 9.
        for (String count : new String[]{"完成(1/9)", "完成(0/9)", "完成(1/9)"}) {
            cell(picker, R.id.gv_photo, 1, R.id.id_item_select).performClick();
            AppHost.idle(50);
            assertEquals(count, text(picker, R.id.btn_photo_ok));
        }
        // Tapping the image itself at position 2, photo b, opens the viewer with 888 instead of
        // toggling the check box.
        cell(picker, R.id.gv_photo, 2, R.id.item_image).performClick();
        Activity viewer = open(picker, 888);
        // b is the second of the three photos.
        assertEquals("2/3", text(viewer, R.id.tv_select));
        viewer.findViewById(R.id.imv_photo_select).performClick();
        viewer.onBackPressed();
        back(picker, viewer);
        // The viewer's selection of b comes back through its result, so two of nine are chosen.
        assertEquals("完成(2/9)", text(picker, R.id.btn_photo_ok));

        picker.findViewById(R.id.tv_photo_folder).performClick();
        // The folder list sits in a popup window, so it is reached through the latest popup
        // instead of the picker's views.
        ListView folders = (ListView) shadowOf(getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.id_list_dir);
        folders.performItemClick(null, 2, 2);
        AppHost.idle(100);
        // Item 2 is the Camera folder, which holds b and a.
        assertEquals("Camera（2）", text(picker, R.id.tv_photo_folder));
        // The take-photo cell stays at position 0 inside a folder as well.
        cell(picker, R.id.gv_photo, 0, R.id.item_take_photo_image).performClick();
        AppHost.idle(50);
        IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        // The camera is started with ACTION_IMAGE_CAPTURE and request code 1567.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " 1567", camera.intent.getAction() + " " + camera.requestCode);
        String shot = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // The shot file must exist before the result arrives, so a single byte is written to the
        // path the picker asked the camera to use.
        new FileOutputStream(shot).write(1);
        // RESULT_OK with no data: the picker reads the shot from the path it chose.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
        assertEquals(List.of("file://" + photos.get(0), "file://" + photos.get(1), "file://" + shot), MyApplication.getmSeletedImg());
    }

    /** Picks the picker's photos c and a into the editor. */
    private void pick() throws Exception {
        Activity picker = openEditor();
        // Positions 1 and 3 are photos c and a, after the take-photo cell at 0.
        cell(picker, R.id.gv_photo, 1, R.id.id_item_select).performClick();
        cell(picker, R.id.gv_photo, 3, R.id.id_item_select).performClick();
        picker.findViewById(R.id.btn_photo_ok).performClick();
        // asked is still the editor's 520 request from openEditor.
        back(editor, picker);
        AppHost.idle(300);
    }

    @Test
    public void gridShowsTheSelectionAndTheViewerDeletesFromIt() throws Exception {
        pick();
        GridView grid = (GridView) editor.findViewById(R.id.photo_gridview);
        // The editor's grid shows the chosen photos in order, followed by an "add" item.
        assertEquals(List.of("file://" + photos.get(0), "file://" + photos.get(2), "add"), items(grid));
        // Tapping photo a starts the viewer with the same 520 request the picker uses.
        grid.performItemClick(null, 1, 1);
        Activity viewer = open(editor, 520);
        assertEquals("2/2", text(viewer, R.id.tv_select));
        viewer.findViewById(R.id.btn_del).performClick();
        // Deleting in the viewer drops a and leaves one photo.
        assertEquals("1/1", text(viewer, R.id.tv_select));
        viewer.findViewById(R.id.rl_finish).performClick();
        back(editor, viewer);
        AppHost.idle(300);
        assertEquals(List.of("file://" + photos.get(0), "add"), items(grid));
        // Each photo cell has its own delete button; removing c leaves only the add item.
        cell(editor, R.id.photo_gridview, 0, R.id.imv_grid_photo_del).performClick();
        assertEquals(List.of("add"), items(grid));
        // With nothing chosen, the add item is at position 0 and opens the picker again.
        grid.performItemClick(null, 0, 0);
        assertEquals(520, shadowOf(editor).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void emojiTopicsAndPlaceGoIntoThePost() throws Exception {
        openEditor();
        EditText input = (EditText) editor.findViewById(R.id.pai_publish_et_input);
        // The chips sit inside the topic view's first child; chip 1 is the "#周末#" topic.
        ViewGroup chips = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.topic_view)).getChildAt(0);
        assertEquals("#周末#", ((TextView) chips.getChildAt(1)).getText().toString());
        editor.findViewById(R.id.ll_face).performClick();
        AppHost.idle(200);
        ((GridView) editor.getSupportFragmentManager().getFragments().get(0).getView()).performItemClick(null, 2, 2);
        assertEquals("[s:3]", input.getText().toString());
        // The five characters of "[s:3]" are drawn as one image span.
        assertEquals(1, input.getText().getSpans(0, 5, ImageSpan.class).length);

        editor.findViewById(R.id.tv_topic).performClick();
        // The topic chooser uses request code 1314; its item 1 is the topic of chip 1.
        Activity topics = open(editor, 1314);
        ((ListView) topics.findViewById(R.id.lv_choose_topic)).performItemClick(null, 1, 1);
        back(editor, topics);
        // The topic is appended after the emoji, and the emoji keeps its image span.
        assertEquals("[s:3]#周末#", input.getText().toString());
        assertTrue(chips.getChildAt(1).isSelected());
        assertEquals(1, input.getText().getSpans(0, 5, ImageSpan.class).length);
        // Tapping a lit chip removes its topic text again.
        chips.getChildAt(1).performClick();
        assertEquals("[s:3]", input.getText().toString());
        chips.getChildAt(0).performClick();
        // Chip 0's topic text is not fixed, so any "#...#" after the emoji is accepted.
        assertTrue(input.getText().toString().matches("\\[s:3]#[^#]+#") && chips.getChildAt(0).isSelected());
        input.setText("[s:3]#周末#"); // typed: its chip lights up, and goes out when the text goes
        assertTrue(chips.getChildAt(1).isSelected());
        input.setText("[s:3]");
        assertFalse(chips.getChildAt(1).isSelected());

        // The device location is set before the place chooser, which uses request code 521, lists
        // nearby places.
        DiscoverTest.locate(DiscoverTest.near1());
        editor.findViewById(R.id.tv_address).performClick();
        Activity places = open(editor, 521);
        ((ListView) places.findViewById(R.id.lv_choose_poi)).performItemClick(null, 1, 1);
        back(editor, places);
        // Item 1 is shown as its coordinates, with a button to clear it.
        assertEquals("39.9050, 116.4050", text(editor, R.id.tv_address));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.imv_del_address).getVisibility());
    }

    @Test
    public void leavingAtOnceRunsNeitherThePickerNorTheCompressionItQueued() throws Exception {
        AppHost.login(1);
        File origin = new File(getApplication().getCacheDir(), "e.mp4");
        try (FileOutputStream out = new FileOutputStream(origin)) {
            out.write(new byte[1024]);
        }
        // The origin_path extra hands the editor a 1 KB video file as soon as it is set up.
        ActivityController<PaiPublishActivity> screen = Robolectric.buildActivity(PaiPublishActivity.class,
                new Intent().putExtra("origin_path", origin.getPath())).setup();
        // The editor is torn down before any queued work runs.
        screen.pause().stop().destroy();
        AppHost.idle(800);
        // The original file is still there, and no picker was started.
        assertTrue(origin.exists());
        assertNull(shadowOf(screen.get()).getNextStartedActivityForResult());
    }

    @Test
    public void checksStopAnEmptyALongAPhotolessAndALoggedOutPost() throws Exception {
        openEditor();
        // Each row holds typed text and the expected toast: blank text, text without photos, 700
        // characters against a limit of 699, and a logged-out user.
        String[][] cases = {{"  ", "内容不能为空！"}, {"只有字", "请选择需要上传的图片"}, {"字".repeat(700), "字太多啦，不能超过699个字哦"}, {"字", "请先登录！"}};
        for (String[] c : cases) {
            // The user is logged in for every row except the last, so only that row reaches the
            // login check.
            MyApplication.getInstance().setIsLogin(!c[1].equals("请先登录！"));
            ((EditText) editor.findViewById(R.id.pai_publish_et_input)).setText(c[0]);
            editor.findViewById(R.id.btn_publish).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the rejected posts was saved.
        assertNull(new Select().from(Pai_PublishEntity.class).executeSingle());
    }

    /** Publishes photos c and a with this text, runs the upload the editor started: the state the next screen shows. */
    private String publish(String content) throws Exception {
        pick();
        ((EditText) editor.findViewById(R.id.pai_publish_et_input)).setText(content);
        editor.findViewById(R.id.btn_publish).performClick();
        // A valid post saves its row and closes the editor.
        assertTrue(editor.isFinishing());
        Pai_PublishEntity post = new Select().from(Pai_PublishEntity.class).executeSingle();
        assertEquals(content, post.getContent());
        // Photo a is the post's second image because pick chose c and then a.
        assertEquals(photos.get(2), post.imagePaths().get(1).getPath());
        Activity square = AppHost.follow(editor);
        // The service intent the editor queued is handed to a service built by hand, since
        // Robolectric does not run started services on its own.
        Robolectric.buildService(UpLoadService.class, shadowOf(getApplication()).getNextStartedService()).create().startCommand(0, 1);
        // Waits up to 100 steps of 100 ms while the state still reads "发送中..."; a timeout returns
        // whatever the text says then.
        for (int i = 0; i < 100 && text(square, R.id.tv_square_state).equals("发送中..."); i++) {
            AppHost.idle(100);
        }
        return text(square, R.id.tv_square_state);
    }

    @Test
    public void publishUploadsThePhotosAndTheNewPaiLeadsTheLatestFeed() throws Exception {
        assertEquals("发布成功", publish("新的一拍 #周末#"));
        List<PaiRecommendEntity> latest = new ArrayList<>();
        // The feed that loads afterwards must list the new pai first, with both uploaded images.
        new EntityLoader<PaiRecommendEntity>().load(1, 0, new ResponseCallback<PaiRecommendEntity>() {
            @Override
            public void onResponse(PaiRecommendEntity feed) {
                latest.add(feed);
            }
        });
        AppHost.idle(1000);
        PaiRecommendEntity.DataEntity.ListEntity first = latest.get(0).getData().getList().get(0);
        assertEquals("新的一拍 #周末#", first.getContent());
        assertEquals(2, first.getImages().size());
    }

    @Test
    public void aFailedUploadKeepsThePostAndItsOutboxRow() throws Exception {
        // Fails every request on the shared client, so the upload cannot reach the server.
        Interceptor down = chain -> {
            throw new IOException("network down");
        };
        PageStatistics.getHttpClient().interceptors().add(down);
        assertEquals("发布失败，可在草稿箱重新编辑", publish("发不出去"));
        // The client is shared, so the interceptor is removed before the checks below run.
        PageStatistics.getHttpClient().interceptors().remove(down);
        assertEquals("发不出去", ((Pai_PublishEntity) new Select().from(Pai_PublishEntity.class).executeSingle()).getContent());
        // The unsent post stays as a draft whose second image is still photo a.
        assertEquals(photos.get(2), PublishDbService.getDraftImages(PublishDbService.getUnreadDrafts().get(0).getId()).get(1).getImageUrl());
    }

    /**
     * Subscribes to the app bus and records the send index of each successful publish.
     */
    public static class Sent {
        public final List<Integer> indexes = new ArrayList<>();

        /**
         * Synchronized because two uploads can report their success at the same time.
         */
        public synchronized void onEvent(PaiPublishSuccessEvent event) {
            indexes.add(event.getSendIndex());
        }
    }

    @Test
    public void twoPaisSentTogetherEachReportTheirOwnSendingIndex() throws Exception {
        openEditor();
        Sent sent = new Sent();
        MyApplication.getBus().register(sent);
        // A single service instance handles both posts, with start ids 1 and 2.
        UpLoadService service = Robolectric.buildService(UpLoadService.class).create().get();
        for (int k = 0; k < 2; k++) {
            Pai_PublishEntity post = new Pai_PublishEntity();
            post.setContent("同时发" + k);
            // The post row must be saved before its image row points to it.
            post.save();
            Pai_PublishEntity.ImagePathEntity image = new Pai_PublishEntity.ImagePathEntity();
            image.setPath(photos.get(k));
            image.setPaiPublish(post);
            image.save();
            // Each start carries its own post id and send index, 0 and 1.
            service.onStartCommand(new Intent().putExtra("type", 3).putExtra("upload_entity_id", (long) post.getId())
                    .putExtra("publish_item_sending_index", k), 0, k + 1);
        }
        // Waits up to 50 steps of 100 ms for both events, and compares them as a set because their
        // order is not fixed.
        for (int i = 0; i < 50 && sent.indexes.size() < 2; i++) {
            AppHost.idle(100);
        }
        MyApplication.getBus().unregister(sent);
        assertEquals(Set.of(0, 1), new HashSet<>(sent.indexes));
    }

    @Test
    public void aVideoWhoseCoverCannotBeMadeFailsItsPost() throws Exception {
        AppHost.server();
        AppHost.login(1);
        Pai_PublishEntity post = new Pai_PublishEntity();
        post.setContent("只有视频");
        post.save();
        Robolectric.buildService(UpLoadService.class, new Intent().putExtra("type", 3).putExtra("upload_entity_id", (long) post.getId())
                .putExtra("upload_video_path", new File(getApplication().getCacheDir(), "gone.mp4").getPath())).create().startCommand(0, 1);
        // The failure toast is read only after the background work has had time to finish.
        AppHost.idle(2500);
        assertEquals("发布拍拍失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEmojiPagesKeepTheirEmojisWhenTheEditorIsRecreated() throws Exception {
        AppHost.login(1);
        ActivityController<PaiPublishActivity> screen = Robolectric.buildActivity(PaiPublishActivity.class, new Intent()).setup();
        screen.get().findViewById(R.id.ll_face).performClick();
        AppHost.idle(200);
        int shown = ((GridView) screen.get().getSupportFragmentManager().getFragments().get(0).getView()).getAdapter().getCount();
        // Recreating the activity rebuilds the emoji pages the way a rotation does, through their
        // empty constructors.
        screen.recreate(); // a rotation: the pager's fragments come back through their empty constructor
        AppHost.idle(200);
        // The rebuilt first page must show as many emojis as before.
        assertEquals(shown, ((GridView) screen.get().getSupportFragmentManager().getFragments().get(0).getView()).getAdapter().getCount());
    }
}
