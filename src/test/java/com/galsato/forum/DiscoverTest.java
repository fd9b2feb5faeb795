/*
 * Robolectric tests of the discovery tab, QR scanning, the radar and the nearby list, run against
 * the local forum server replacement that AppHost starts. Each test launches a screen, drives it
 * with clicks, touch events, permission answers, picked files or fake camera frames, and then
 * idles the main looper so network answers arrive. It then checks the texts shown, toasts, dialogs
 * and the next started intent, named by its short component name and one extra. The location
 * helpers set a shared permission and GPS fix before a screen asks for them.
 */
package com.galsato.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.galsato.forum.activity.Chat.NearbyActivity;
import com.galsato.forum.activity.Chat.RadarActivity;
import com.galsato.forum.activity.photo.CaptureActivity;
import com.galsato.forum.base.PageStatistics;
import com.galsato.forum.callback.AppConstants;
import com.galsato.forum.event.CaptureEvent;
import com.galsato.forum.fragment.discover.DiscoveryFragment;
import com.galsato.forum.wedgit.ConfirmDialog;
import com.galsato.forum.wedgit.dialog.RemoveLBSDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.squareup.okhttp.Interceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Native graphics: the legacy canvas gets slower with each frame of the refresh spinner, and the scans decode pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscoverTest {
    /**
     * Set by openTab; discover, open and started read it.
     */
    private MainTabActivity main;

    private void openTab(int tab) throws Exception {
        // The server must be up before the activity launches, because the tab requests data as
        // soon as it opens.
        AppHost.server();
        main = AppHost.launch(MainTabActivity.class, null);
        main.findViewById(tab).performClick();
        AppHost.idle(1500);
    }

    /**
     * Returns null when no DiscoveryFragment has been added yet.
     */
    private View discover(int id) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoveryFragment) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    private static String started(Activity from, String extra) {
        // Removes the intent from the shadow's queue, so each call reports the next screen
        // started. The short class name is relative to the package and starts with a dot.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next.getComponent().getShortClassName() + " " + next.getStringExtra(extra);
    }

    /** Taps the first entry of adapter row pos and names the screen it opened. */
    private String open(RecyclerView list, int pos, String extra) throws Exception {
        // A row's view holder exists only once the row is laid out, so the list scrolls there and
        // idles before the holder is looked up.
        list.scrollToPosition(pos);
        AppHost.idle(100);
        ((ViewGroup) list.findViewHolderForAdapterPosition(pos).itemView).getChildAt(0).performClick();
        return started(main, extra);
    }

    @Test
    public void discoverShowsSectionsAndOpensEntries() throws Exception {
        openTab(R.id.ll_discovery);
        assertEquals("请在config文件中填写滴滴打车key", ShadowToast.getTextOfLatestToast());
        RecyclerView list = (RecyclerView) discover(R.id.recyclerView);
        List<String> texts = new ArrayList<>();
        AppHost.texts(list, texts);
        // Only the first seven texts, in layout order over the rows that are laid out.
        assertEquals(List.of("版块", "灌水闲聊", "本地新闻", "美食", "旅游", "全部版块", "热帖"), texts.subList(0, 7));
        ViewGroup second = (ViewGroup) list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.INVISIBLE, second.getChildAt(3).getVisibility());
        // The rows checked are 1, 4, 8 and 9. Row 4's tid is only checked for its first digit.
        assertEquals(".activity.Forum.ForumListActivity 11", open(list, 1, "fid"));
        assertTrue(open(list, 4, "tid").startsWith(".activity.Forum.PostActivity 1"));
        assertEquals(".activity.WebviewActivity " + AppConstants.BASE_URL + "page/activity", open(list, 8, "url"));
        assertEquals(".activity.My.PersonHomeActivity 1", open(list, 9, "uid"));
        // The drawer is only checked for starting to settle; the looper is not idled, so the
        // animation has not finished.
        discover(R.id.sdv_icon).performClick();
        ViewDragHelper drawer = ReflectionHelpers.getField(main.dragLayout, "dragHelper");
        assertEquals(ViewDragHelper.STATE_SETTLING, drawer.getViewDragState());
    }

    @Test
    public void doubleTapReloadsAndAFailureRetriesOnTap() throws Exception {
        openTab(R.id.ll_discovery);
        // Added to the shared HTTP client, so every request fails with an IOException until the
        // interceptor is removed.
        Interceptor down = chain -> {
            throw new IOException("network down");
        };
        PageStatistics.getHttpClient().interceptors().add(down);
        long t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart, each with its up 50 ms after its down. Both use t as the down
        // time, so they count as a double tap on the title, which starts a refresh.
        for (int i = 0; i < 2; i++) {
            discover(R.id.tv_title).dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_DOWN, 5, 5, 0));
            discover(R.id.tv_title).dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        assertTrue(((SwipeRefreshLayout) discover(R.id.swiperefreshlayout)).isRefreshing());
        // Moves the looper clock one second ahead, then runs it for 1.5 s of real time so the
        // failed request is reported.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppHost.idle(1500);
        PageStatistics.getHttpClient().interceptors().remove(down);
        // The failure cover is the second child of the refresh layout's grandparent. It holds only
        // the retry text.
        View cover = ((ViewGroup) discover(R.id.swiperefreshlayout).getParent().getParent()).getChildAt(1);
        List<String> texts = new ArrayList<>();
        AppHost.texts(cover, texts);
        assertEquals(List.of("加载失败，点击重试"), texts);
        assertFalse(((SwipeRefreshLayout) discover(R.id.swiperefreshlayout)).isRefreshing());
        // The interceptor is already gone, so the retry succeeds, the cover hides and the list
        // gets 10 items.
        cover.performClick();
        AppHost.idle(1500);
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(10, ((RecyclerView) discover(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void scanAsksForTheCameraAndOpensTheLinkOfAPickedQrCode() throws Exception {
        openTab(R.id.ll_discovery);
        discover(R.id.scan_btn).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        // The first request is answered as denied, which only shows a toast. After the shadow
        // grants the camera, the second tap starts CaptureActivity.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("没有权限无法进行操作哦", ShadowToast.getTextOfLatestToast());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        discover(R.id.scan_btn).performClick();
        CaptureActivity capture = (CaptureActivity) AppHost.follow(main);
        // A 300 x 300 QR bitmap: entry i maps to x = i % 300 and y = i / 300, with set modules
        // black.
        BitMatrix code = qr("http://127.0.0.1/page/activity", 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 300 * 300; i++) {
            picture.setPixel(i % 300, i / 300, code.get(i % 300, i / 300) ? 0xff000000 : 0xffffffff);
        }
        // Saved as a PNG in the capture screen's cache so the picker result can point to it by
        // file URI.
        File image = new File(capture.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        // The intent started for a result is answered with RESULT_OK and the file's URI, as if the
        // user had picked the picture.
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(".activity.WebviewActivity http://127.0.0.1/page/activity", started(capture, "url"));
        assertTrue(capture.isFinishing());
    }

    /**
     * A bus subscriber that records each CaptureEvent result in the order it arrives.
     */
    public static class Captured {
        final List<String> texts = new ArrayList<>();

        public void onEvent(CaptureEvent event) {
            texts.add(event.getResult());
        }
    }

    @Test
    public void aPageScanGetsTheCameraFrameTextOrTheCancelMark() throws Exception {
        Captured captured = new Captured();
        MyApplicationTest.started().getBus().register(captured);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Launched with extra type 1. In this mode the test expects results on the bus, not a new
        // screen.
        CaptureActivity capture = AppHost.launch(CaptureActivity.class, new Intent().putExtra("type", 1));
        SurfaceView preview = (SurfaceView) ((ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric's fake holder doesn't call the callbacks itself, so they are run by hand and
        // the screen sets up its camera.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code's side is the preview height so it fits the frame. The frame is luma bytes
        // followed by half as many chroma bytes.
        BitMatrix code = qr("qianfan-code-42", size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma. The luma loop then draws code modules as 0 and everything else as
        // 0xff, only where x < height, so a 640 x 480 preview gets the code in its left 480
        // columns.
        Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < size.width * size.height; i++) {
            frame[i] = i % size.width < size.height && code.get(i % size.width, i / size.width) ? 0 : (byte) 0xff;
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Decoding can finish after the callback returns, so the test polls up to 50 times at 100
        // ms, 5 s in all, until the first result arrives.
        for (int i = 0; i < 50 && captured.texts.isEmpty(); i++) {
            AppHost.idle(100);
        }
        // Backing out of a second page scan posts the cancel mark, which the assertion expects
        // second.
        AppHost.launch(CaptureActivity.class, new Intent().putExtra("type", 1)).onBackPressed();
        MyApplication.getBus().unregister(captured);
        assertEquals(List.of("qianfan-code-42", "qianfan##1024"), captured.texts);
    }

    /** Grants the location permission and gives the device this GPS fix (or none). */
    static void locate(Location fix) {
        // A null fix leaves the device with no last known GPS location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    static Location near1() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.905);
        fix.setLongitude(116.405);
        return fix;
    }

    @Test
    public void radarShowsTheNearestUsersOfTheFix() throws Exception {
        // Radar and nearby requests are made as logged-in user 1.
        AppHost.login(1);
        locate(near1());
        openTab(R.id.ll_pai);
        main.findViewById(R.id.rl_block_nearby).performClick();
        Activity radar = AppHost.follow(main);
        AppHost.idle(2000);
        ViewGroup ring = (ViewGroup) radar.findViewById(R.id.random_textview);
        List<String> names = new ArrayList<>();
        AppHost.texts(ring, names);
        assertEquals(List.of("小鱼", "阿杰", "Mia", "老王"), names);
        // Child 1 of the ring is expected to open user 3's page.
        ring.getChildAt(1).performClick();
        assertEquals(".activity.My.PersonHomeActivity 3", started(radar, "uid"));
        radar.findViewById(R.id.nearby_more_btn).performClick();
        // The nearby screen is started without a uid extra, so the extra reads null.
        assertEquals(".activity.Chat.NearbyActivity null", started(radar, "uid"));
        radar.findViewById(R.id.imv_del_lbs).performClick();
        AppHost.idle(1000);
        ((RemoveLBSDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        assertTrue(radar.isFinishing());
    }

    @Test
    public void radarWithoutAFixAsksForTheLocationSetting() throws Exception {
        AppHost.login(1);
        locate(null);
        // Started here because this test launches the radar directly instead of going through
        // openTab.
        AppHost.server();
        Activity radar = AppHost.launch(RadarActivity.class, new Intent());
        AppHost.idle(500);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        AppHost.texts(dialog.getWindow().getDecorView(), texts);
        assertEquals("请检查是否打开定位权限", texts.get(0));
        dialog.getPositiveButton().performClick();
        Intent settings = shadowOf(radar).getNextStartedActivity();
        // The positive button opens this app's details page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.galsato.forum", settings.getAction() + " " + settings.getDataString());
    }

    @Test
    public void nearbyListsUsersByDistanceWithTheChosenFilter() throws Exception {
        AppHost.login(1);
        locate(near1());
        AppHost.server();
        Activity nearby = AppHost.launch(NearbyActivity.class, new Intent());
        AppHost.idle(1500);
        RecyclerView list = (RecyclerView) nearby.findViewById(R.id.nearby_recyclerView);
        assertEquals(4, list.getAdapter().getItemCount());
        nearby.findViewById(R.id.rl_select).performClick();
        // Each choice is clicked in whichever dialog is the latest at that moment, so a pick that
        // opens another dialog passes the next choice to it.
        for (int choice : new int[]{2, 0, 0}) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
        }
        AppHost.idle(1500);
        List<String> rows = new ArrayList<>();
        AppHost.texts(list, rows);
        // After filtering only two texts remain, down from four rows before the filter.
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).startsWith("小鱼") && rows.get(1).startsWith("Mia"));
        // The second row is expected to open user 4's page.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(".activity.My.PersonHomeActivity 4", started(nearby, "uid"));
    }

    /**
     * A square QR matrix of size x size modules for the text.
     */
    static BitMatrix qr(String text, int size) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
    }
}
