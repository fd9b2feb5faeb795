package com.galsato.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.galsato.forum.activity.My.PersonHomeActivity;
import com.galsato.forum.activity.WebviewActivity;
import com.galsato.forum.activity.photo.CaptureActivity;
import com.galsato.forum.base.PageStatistics;
import com.galsato.forum.callback.AppConstants;
import com.galsato.forum.entity.UserDataEntity;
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
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Native graphics: the legacy canvas slows down more with each frame of the refresh spinner, and the scans decode pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscoverTest {

    /** Logs user uid (1-5 of the server's seed) in as a stored login would. */
    static void login(int uid) throws Exception {
        MyApplication app = MyApplicationTest.started();
        UserDataEntity user = new UserDataEntity();
        user.setUid(uid);
        user.setUsername("user" + uid);
        user.setLogin_token("token" + uid);
        user.setFaceurl(AppConstants.BASE_URL + "img/avatar" + uid + ".png");
        user.save();
        app.setUserDataEntity(user);
        app.setUid(uid);
        app.setIsLogin(true);
    }

    private static MainTabActivity main;

    static View discover(int id) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoveryFragment) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    static void openDiscoverTab() throws Exception {
        AppHost.server();
        main = AppHost.launch(MainTabActivity.class, null);
        main.findViewById(R.id.ll_discovery).performClick();
        AppHost.idle(1500);
    }

    /** Clicks cell k of adapter row pos and returns the intent it started. */
    static Intent open(RecyclerView list, int pos, int k) throws Exception {
        list.scrollToPosition(pos);
        AppHost.idle(100);
        ((ViewGroup) list.findViewHolderForAdapterPosition(pos).itemView).getChildAt(k).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void discoverShowsSectionsAndOpensEntries() throws Exception {
        openDiscoverTab();
        assertEquals("请在config文件中填写滴滴打车key", ShadowToast.getTextOfLatestToast());
        RecyclerView list = (RecyclerView) discover(R.id.recyclerView);
        List<String> texts = new ArrayList<>();
        AppHost.texts(list, texts);
        assertEquals(List.of("版块", "灌水闲聊", "本地新闻", "美食", "旅游", "全部版块", "热帖"), texts.subList(0, 7));
        ViewGroup second = (ViewGroup) list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.INVISIBLE, second.getChildAt(3).getVisibility());
        assertEquals("11", open(list, 1, 0).getStringExtra("fid"));
        assertTrue(open(list, 4, 0).hasExtra("tid"));
        Intent link = open(list, 8, 0);
        assertEquals(WebviewActivity.class.getName(), link.getComponent().getClassName());
        assertTrue(link.getStringExtra("url").endsWith("/page/activity"));
        Intent user = open(list, 9, 0);
        assertEquals(PersonHomeActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("1", user.getStringExtra("uid"));
        discover(R.id.sdv_icon).performClick();
        ViewDragHelper drawer = ReflectionHelpers.getField(main.dragLayout, "dragHelper");
        assertEquals(ViewDragHelper.STATE_SETTLING, drawer.getViewDragState());
    }

    @Test
    public void doubleTapReloadsAndAFailureRetriesOnTap() throws Exception {
        openDiscoverTab();
        Interceptor down = new Interceptor() {
            @Override
            public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
                throw new IOException("network down");
            }
        };
        PageStatistics.getHttpClient().interceptors().add(down);
        View title = discover(R.id.tv_title);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            title.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_DOWN, 5, 5, 0));
            title.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        assertTrue(((SwipeRefreshLayout) discover(R.id.swiperefreshlayout)).isRefreshing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppHost.idle(1500);
        PageStatistics.getHttpClient().interceptors().remove(down);
        View cover = (View) discover(R.id.swiperefreshlayout).getParent().getParent();
        cover = ((ViewGroup) cover).getChildAt(1);
        List<String> texts = new ArrayList<>();
        AppHost.texts(cover, texts);
        assertEquals(List.of("加载失败，点击重试"), texts);
        cover.performClick();
        AppHost.idle(1500);
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(10, ((RecyclerView) discover(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void scanAsksForTheCameraAndOpensTheLinkOfAPickedQrCode() throws Exception {
        openDiscoverTab();
        discover(R.id.scan_btn).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("没有权限无法进行操作哦", ShadowToast.getTextOfLatestToast());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        discover(R.id.scan_btn).performClick();
        CaptureActivity capture = (CaptureActivity) AppHost.follow(main);
        assertEquals(0, capture.getIntent().getIntExtra("type", -1));
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            qr("http://127.0.0.1/page/activity", 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ViewGroup root = (ViewGroup) capture.findViewById(android.R.id.content);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(capture).getNextStartedActivityForResult();
        shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Intent web = shadowOf(capture).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page/activity", web.getStringExtra("url"));
        assertTrue(capture.isFinishing());
    }

    public static class Captured {
        final List<String> texts = new ArrayList<>();

        public void onEvent(CaptureEvent event) {
            texts.add(event.getResult());
        }
    }

    @Test
    public void aPageScanGetsTheCameraFrameTextOrTheCancelMark() throws Exception {
        MyApplicationTest.started();
        Captured captured = new Captured();
        MyApplication.getBus().register(captured);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity capture = AppHost.launch(CaptureActivity.class, new Intent().putExtra("type", 1));
        SurfaceView preview = (SurfaceView) ((ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(nv21(qr("qianfan-code-42", Math.min(size.width, size.height)), size.width, size.height));
        for (int i = 0; i < 50 && captured.texts.isEmpty(); i++) {
            AppHost.idle(100);
        }
        capture = AppHost.launch(CaptureActivity.class, new Intent().putExtra("type", 1));
        capture.onBackPressed();
        AppHost.idle(100);
        MyApplication.getBus().unregister(captured);
        assertEquals(List.of("qianfan-code-42", "qianfan##1024"), captured.texts);
    }

    /** Grants the location permission and gives the device a GPS fix (or none). */
    static void locate(Double latitude, Double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        if (latitude != null) {
            fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setTime(System.currentTimeMillis());
        }
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void radarShowsTheNearestUsersOfTheFix() throws Exception {
        login(1);
        locate(39.905, 116.405);
        AppHost.server();
        main = AppHost.launch(MainTabActivity.class, null);
        main.findViewById(R.id.ll_pai).performClick();
        AppHost.idle(1000);
        main.findViewById(R.id.rl_block_nearby).performClick();
        Activity radar = AppHost.follow(main);
        assertTrue(radar instanceof RadarActivity);
        AppHost.idle(2000);
        ViewGroup ring = (ViewGroup) radar.findViewById(R.id.random_textview);
        List<String> names = new ArrayList<>();
        AppHost.texts(ring, names);
        assertEquals(List.of("小鱼", "阿杰", "Mia", "老王"), names);
        ring.getChildAt(1).performClick();
        assertEquals("3", shadowOf(radar).getNextStartedActivity().getStringExtra("uid"));
        radar.findViewById(R.id.nearby_more_btn).performClick();
        assertEquals(NearbyActivity.class.getName(), shadowOf(radar).getNextStartedActivity().getComponent().getClassName());
        radar.findViewById(R.id.imv_del_lbs).performClick();
        AppHost.idle(1000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RemoveLBSDialog);
        ((RemoveLBSDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        assertTrue(radar.isFinishing());
    }

    @Test
    public void radarWithoutAFixAsksForTheLocationSetting() throws Exception {
        login(1);
        locate(null, null);
        AppHost.server();
        Activity radar = AppHost.launch(RadarActivity.class, new Intent());
        AppHost.idle(500);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        AppHost.texts(dialog.getWindow().getDecorView(), texts);
        assertEquals("请检查是否打开定位权限", texts.get(0));
        dialog.getPositiveButton().performClick();
        Intent settings = shadowOf(radar).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.galsato.forum", settings.getDataString());
    }

    @Test
    public void nearbyListsUsersByDistanceWithTheChosenFilter() throws Exception {
        login(1);
        locate(39.905, 116.405);
        AppHost.server();
        Activity nearby = AppHost.launch(NearbyActivity.class, new Intent());
        AppHost.idle(1500);
        RecyclerView list = (RecyclerView) nearby.findViewById(R.id.nearby_recyclerView);
        assertEquals(4, list.getAdapter().getItemCount());
        nearby.findViewById(R.id.rl_select).performClick();
        for (int choice : new int[]{2, 0, 0}) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getListView().performItemClick(null, choice, choice);
        }
        AppHost.idle(1500);
        List<String> rows = new ArrayList<>();
        AppHost.texts(list, rows);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).startsWith("小鱼") && rows.get(1).startsWith("Mia"));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent home = shadowOf(nearby).getNextStartedActivity();
        assertEquals(PersonHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("4", home.getStringExtra("uid"));
    }

    static Bitmap qr(String text, int size) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                bitmap.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        return bitmap;
    }

    /** A camera frame (NV21: the grey plane, then neutral colour) showing the picture in its top left corner. */
    static byte[] nv21(Bitmap picture, int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xff);
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                frame[y * width + x] = (byte) (picture.getPixel(x, y) & 0xff);
            }
        }
        return frame;
    }
}
