/*
 * Drives the profile editor from the main screen's drawer header: it edits fields and saves them,
 * picks an avatar, adds photos that also become the avatar, and records a voice intro. Each test
 * logs in and opens the editor through openEditor, which also keeps the main screen in a field.
 * Some results arrive asynchronously, from the server or from uploads that runServices plays
 * through UpLoadService, and until waits for those. The test then checks the screens and reads
 * back what the server stored through server(). The first test restores user 3's name in a finally
 * block, because the tests share one server replacement.
 */
package com.galsato.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galsato.forum.activity.My.EditPersonInfoActivity;
import com.galsato.forum.activity.My.PersonHomeActivity;
import com.galsato.forum.activity.photo.UrlPhotoSeeActivity;
import com.galsato.forum.callback.AppConstants;
import com.galsato.forum.service.UpLoadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** User 3 edits his profile (and gets his name back), user 2 his pictures and voice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
    /**
     * Kept so tests can check the drawer header after the editor has finished, for example the new
     * user name after a save.
     */
    private MainTabActivity main;
    private EditPersonInfoActivity editor;

    /** From the app's start: the drawer header opens the editor. */
    private void openEditor(int uid) throws Exception {
        // The login comes before the server and the launch, so the main screen starts as user uid.
        // AppHost.follow then returns the editor activity that the header click started.
        AppHost.login(uid);
        AppHost.server();
        main = AppHost.launch(MainTabActivity.class, null);
        main.findViewById(R.id.ll_left_userinfo).performClick();
        editor = (EditPersonInfoActivity) AppHost.follow(main);
        // Gives the editor time to fill its rows before text() reads them.
        AppHost.idle(1500);
    }

    private String text(int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 100 times with 100 ms of looper time each, so about 10 seconds in all. The final
     * assertTrue calls done once more and fails the test if the condition never became true.
     */
    private static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            AppHost.idle(100);
        }
        assertTrue(done.call());
    }

    /** Runs the services the app started, as the system would. */
    private static void runServices() {
        Intent intent;
        // Re-reads the started-service queue after each run, so a service started while another
        // runs is played too. Each intent is run through UpLoadService.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(UpLoadService.class, intent).create().startCommand(0, 1);
        }
    }

    /** A request to the server as the logged-in user. */
    private static String server(String path) throws Exception {
        // Appends the login with "&", so path must already end in "?" or carry a query. For
        // example, "user/info?" as user 3 becomes "user/info?&login_uid=3&login_token=token3".
        try (InputStream in = new URL(AppConstants.BASE_URL + path + "&login_uid=" + MyApplication.getInstance().getUid() + "&login_token=token" + MyApplication.getInstance().getUid()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static File picture(String name) throws Exception {
        // Writes a 120x80 solid-colour PNG into the app's cache directory. Calling it again with
        // the same name overwrites the file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3399cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Searches depth-first, checking the view itself before its children, and returns the first
     * match. It returns null when no view of that type exists.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A tap on a bound view, after the looper re-enabled the binding's taps (they are debounced). */
    private AlertDialog click(int id) {
        ShadowLooper.idleMainLooper();
        editor.findViewById(id).performClick();
        // Returns null when the latest dialog is not this support AlertDialog type, for example
        // the DatePickerDialog of the birthday row. The birthday step therefore reads ShadowDialog
        // directly.
        return ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void rowsEditTheFieldsAndSaveStoresThem() throws Exception {
        // User 3 starts with a known name, birthday, constellation and profile completeness, which
        // the later assertions compare against.
        openEditor(3);
        assertEquals("阿杰", text(R.id.tv_name));
        assertEquals("1990-03-15", text(R.id.tv_birthday));
        assertEquals("双鱼座", text(R.id.tv_constellation));
        assertEquals("资料完整度 25%", text(R.id.tv_value_profile_percent));
        // The finally block resets the name on the server even if an assertion fails, so later
        // tests see "阿杰" again.
        try {
            AlertDialog name = click(R.id.tv_name);
            find(name.getWindow().getDecorView(), EditText.class).setText("阿杰杰");
            name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Taps list position 2 of the education dialog; it is expected to show "本科".
            click(R.id.rl_education).getListView().performItemClick(null, 2, 2);
            click(R.id.rl_birthday);
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months are zero-based, so month 7 is August: the server later holds
            // "1992-08-10".
            date.updateDate(1992, 7, 10);
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AlertDialog tags = click(R.id.ll_tags);
            // Checks list item 1 in the tag dialog and confirms. The chosen tag then becomes the
            // first child of lab_tags.
            tags.getListView().performItemClick(null, 1, 1);
            tags.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Lets the work that the dialog callbacks posted run before the rows are read.
            ShadowLooper.idleMainLooper();
            assertEquals("本科", text(R.id.tv_education));
            assertEquals("狮子座", text(R.id.tv_constellation));
            assertEquals("旅行", ((TextView) ((ViewGroup) editor.findViewById(R.id.lab_tags)).getChildAt(0)).getText());
            // The completeness text rises from 25% to 37% once name, education, birthday and tag
            // have changed.
            assertEquals("资料完整度 37%", text(R.id.tv_value_profile_percent));
            click(R.id.ll_save);
            // The save finishes the editor only after its request completes, so this waits for
            // isFinishing.
            until(editor::isFinishing);
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
            // The main screen's drawer header shows the new name without being reopened.
            assertEquals("阿杰杰", ((TextView) main.findViewById(R.id.tv_username)).getText());
            // Opens user 3's home page on its own and collects all of its texts, to find the new
            // name there too.
            Activity home = AppHost.launch(PersonHomeActivity.class, new Intent().putExtra("uid", "3"));
            AppHost.idle(1500);
            List<String> texts = new ArrayList<>();
            AppHost.texts(home.getWindow().getDecorView(), texts);
            assertTrue(texts.toString(), texts.contains("阿杰杰"));
            // Reads back what the server stored, independent of any screen.
            String stored = server("user/info?");
            assertTrue(stored, stored.contains("\"education\":\"本科\"") && stored.contains("\"birthday\":\"1992-08-10\""));
        } finally {
            // Resets only the user name; the other edited fields stay as saved.
            server("user/info_save?username=" + URLEncoder.encode("阿杰", "UTF-8"));
        }
    }

    @Test
    public void aPickedAvatarIsUploadedAndShown() throws Exception {
        openEditor(2);
        // The head row opens a dialog whose second option starts an activity for result.
        editor.findViewById(R.id.rl_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_second).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Answers that request with the PNG's file URI, as a picker would.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("face.png"))));
        // The upload runs in the service the editor started, so it has to be played here.
        runServices();
        // The avatar URL is taken as updated once it ends in ".jpg".
        until(() -> MyApplication.getInstance().getUserDataEntity().getFaceurl().endsWith(".jpg"));
        String face = MyApplication.getInstance().getUserDataEntity().getFaceurl();
        // Fresco's controller string includes the image URL. This check and the next confirm that
        // both the editor and the main screen's drawer show the new avatar.
        assertTrue(String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) editor.findViewById(R.id.img_head)).getController()).contains(face));
        assertTrue(String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) main.findViewById(R.id.img_head)).getController()).contains(face));
        // The server's home data for user 2 also carries the new avatar URL.
        assertTrue(server("user/home?uid=2").contains(face));
    }

    @Test
    public void addedPhotosAreUploadedShownAndSyncTheAvatar() throws Exception {
        openEditor(2);
        // The avatar URL before the change, so the test can tell when the sync replaces it.
        String face = MyApplication.getInstance().getUserDataEntity().getFaceurl();
        // Turns on syncing of the added photo to the avatar, which is checked later when the face
        // URL changes.
        editor.findViewById(R.id.fl_sync_avatar).performClick();
        RecyclerView grid = (RecyclerView) editor.findViewById(R.id.rv_content);
        // The grid's last cell is the one whose tap starts the picker.
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.sdv_photo).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The picked image travels through MyApplication's shared selected-image list, so the
        // result intent itself carries no data.
        MyApplication.getmSeletedImg().add("file://" + picture("photo.png").getPath());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent());
        runServices();
        // The grid grows to two cells once the upload has answered.
        until(() -> grid.getAdapter().getItemCount() == 2);
        until(() -> !face.equals(MyApplication.getInstance().getUserDataEntity().getFaceurl()));
        // Gives the grid time to bind the new cell before it is tapped.
        AppHost.idle(200);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sdv_photo).performClick();
        Activity viewer = AppHost.follow(editor);
        assertTrue(viewer instanceof UrlPhotoSeeActivity);
        // The viewer shows exactly one page, the one uploaded photo.
        assertEquals(1, find(viewer.getWindow().getDecorView(), ViewPager.class).getAdapter().getCount());
        editor.findViewById(R.id.ll_save).performClick();
        until(editor::isFinishing);
        // After the save, the server's user info holds maskStatus 0.
        assertTrue(server("user/info?").contains("\"maskStatus\":0"));
    }

    @Test
    public void aRecordedVoiceIntroIsUploadedWithItsLength() throws Exception {
        openEditor(2);
        // The permission is granted before the tap, so the tap starts recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        editor.findViewById(R.id.tv_audio).performClick();
        // The button text switches to its recording state.
        assertEquals("录音中，点击结束", text(R.id.tv_audio));
        // Places a file with an AMR header at voice_intro.amr in the editor's cache directory, so
        // the upload has a file with content.
        try (FileOutputStream out = new FileOutputStream(new File(editor.getCacheDir(), "voice_intro.amr"))) {
            out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
        }
        // One second of looper time passes between start and stop, giving the recording a length.
        AppHost.idle(1000);
        editor.findViewById(R.id.tv_audio).performClick();
        runServices();
        // Waits for the length label, digits followed by a double quote, such as 1".
        until(() -> text(R.id.tv_audio).matches("\\d+\""));
        editor.findViewById(R.id.ll_save).performClick();
        until(editor::isFinishing);
        // The stored user info names an ".amr" file once the profile is saved.
        assertTrue(server("user/info?").contains(".amr"));
    }
}
