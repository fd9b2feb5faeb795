/*
 * Robolectric tests for the home tab and the search screen, plus helpers that ForumTabTest also
 * uses. answer fakes chosen server replies, doubleTap and readToEnd feed synthetic touch streams,
 * texts flattens a view's text, and drawerOpens animates the drawer by drawing frames. main()
 * starts the test server and the app and lands on the home tab. tearDown removes the fake replies
 * after each test, and tests call it early to switch back to the real server.
 */
package com.galsato.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galsato.forum.activity.Forum.ForumSearchActivity;
import com.galsato.forum.base.PageStatistics;
import com.galsato.forum.entity.forum.SearchHistoryItemEntity;
import com.galsato.forum.entity.home.BaseSettingEntity;
import com.galsato.forum.entity.home.HomeEntity;
import com.galsato.forum.event.UserLoginEvent;
import com.galsato.forum.fragment.HomeFragment;
import com.galsato.forum.service.PublishDbService;
import com.galsato.forum.util.DataCache;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTabTest {

    /** Answers requests whose path ends with path with body instead of the server (until the test ends). */
    static void answer(final String path, final String body) {
        // Each call appends one interceptor. When several match a path, the earliest one answers,
        // because it returns without calling proceed.
        PageStatistics.getHttpClient().interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws java.io.IOException {
                if (!chain.request().httpUrl().encodedPath().endsWith(path)) {
                    return chain.proceed(chain.request());
                }
                // Code 200 makes the call look like a transport success, so the app has to handle
                // the error carried by ret in the body.
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                        .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
            }
        });
    }

    /**
     * Sends two down/up pairs at (5,5), 100 ms apart, each lasting 50 ms. This is timed as a
     * double tap for gesture detectors.
     */
    static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        for (int k = 0; k < 2; k++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t + 100 * k, t + 100 * k, MotionEvent.ACTION_DOWN, 5, 5, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t + 100 * k, t + 100 * k + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        }
    }

    /** Reads to the end of the list (a drag at the bottom asks for the next page) until it has no more. */
    static List<String> readToEnd(RecyclerView list) throws InterruptedException {
        // Makes at most six attempts, so an endless list stops after six pages.
        for (int k = 0; k < 6; k++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            AppHost.idle(100);
            if (texts(list).contains("没有更多了")) {
                break;
            }
            // Drags upward from three quarters of the height in five 60 px steps over 120 ms. With
            // a height of 800 the drag goes from y 600 to y 300, pulling past the bottom, and the
            // 1500 ms idle lets the next page arrive.
            long t = SystemClock.uptimeMillis();
            int x = list.getWidth() / 2;
            int y = list.getHeight() * 3 / 4;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 5; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - 60 * i, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 300, 0));
            AppHost.idle(1500);
        }
        // Returns the texts whether or not the end marker appeared, so callers check for it
        // themselves.
        return texts(list);
    }

    /**
     * Collects every text AppHost.texts finds under the view, in the order it reports them.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        AppHost.texts(view, out);
        return out;
    }

    static MainTabActivity main() throws Exception {
        AppHost.server();
        MyApplicationTest.started();
        MainTabActivity main = AppHost.launch(MainTabActivity.class, null);
        AppHost.idle(1500);
        return main;
    }

    /** Draws the window frame by frame (it does not draw itself here) while the drawer slides; true when it is open. */
    static boolean drawerOpens(MainTabActivity main) {
        // The decor view is drawn into an offscreen ARGB bitmap of its own size.
        View decor = main.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Runs 44 frames of 16 ms (t = 0 to 688), advancing the main looper before each draw so
        // the slide animation steps forward.
        for (int t = 0; t < 700; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            decor.draw(canvas);
        }
        // The drawer counts as open when child 1 of the layout has moved right of x 0.
        return ((ViewGroup) main.findViewById(R.id.dl)).getChildAt(1).getLeft() > 0;
    }

    static HomeFragment home(MainTabActivity main) {
        return ReflectionHelpers.getField(main, "homeFragment");
    }

    /**
     * Pops the next started activity intent. It returns its short class name relative to the
     * package, for example ".activity.LoginActivity", or null if nothing was started.
     */
    static String startedClass(ShadowActivity shadow) {
        Intent next = shadow.getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    @After
    public void tearDown() {
        PageStatistics.getHttpClient().interceptors().clear();
    }

    @Test
    public void feedPagesPastTheAdRefreshesAndOpensItems() throws Exception {
        MainTabActivity main = main();
        View root = home(main).getView();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.home_recyclerview);
        // The adapter's private items list is the live backing list, so later asserts on it see
        // paging and refresh.
        List<HomeEntity.HomeDataEntity.HomeListEntity> items = ReflectionHelpers.getField(list.getAdapter(), "items");
        int firstPage = items.size();
        assertTrue(firstPage >= 11);
        // Adapter position 0 is the banner. It starts on page 1 and auto-advances to page 2 within
        // 3300 ms.
        ViewPager banner = (ViewPager) list.getLayoutManager().findViewByPosition(0);
        assertEquals(1, banner.getCurrentItem());
        AppHost.idle(3300);
        assertEquals(2, banner.getCurrentItem());

        assertTrue(readToEnd(list).contains("没有更多了"));
        assertTrue(items.size() > firstPage);
        // Every non-ad item must have a strictly smaller sort than the one before it across all
        // loaded pages. Ads are skipped.
        int last = Integer.MAX_VALUE;
        for (HomeEntity.HomeDataEntity.HomeListEntity item : items) {
            if (item.getIs_ad() != 1) {
                assertTrue(item.getSort() < last);
                last = item.getSort();
            }
        }

        // A double tap on the title refreshes the feed and resets it to the first page's size.
        doubleTap(root.findViewById(R.id.tv_hometitle));
        assertTrue(((SwipeRefreshLayout) root.findViewById(R.id.swiperefreshlayout)).isRefreshing());
        AppHost.idle(2000);
        assertEquals(firstPage, items.size());

        Map<Integer, String> opened = new HashMap<>();
        for (int k = 0; k < items.size(); k++) {
            int type = items.get(k).getTo_type();
            if (!opened.containsKey(type)) {
                // Feed item k sits at adapter position k + 1 because of the banner row, and only
                // the first item of each to_type is opened.
                list.scrollToPosition(k + 1);
                AppHost.idle(100);
                list.getLayoutManager().findViewByPosition(k + 1).performClick();
                Intent next = shadowOf(main).getNextStartedActivity();
                // The extra read depends on the type: tid for type 1, id for type 2, url
                // otherwise.
                opened.put(type, next.getComponent().getShortClassName() + " " + next.getStringExtra(type == 1 ? "tid" : type == 2 ? "id" : "url"));
            }
        }
        // The patterns are indexed by to_type. Type 1 opens PostActivity, type 2 opens
        // PaiDetailActivity, and type 7 opens WebviewActivity on the server's /page/activity URL.
        String[] expected = {"", ".*PostActivity \\d+", ".*PaiDetailActivity \\d+", "", "", "", "", ".*WebviewActivity http.*/page/activity"};
        for (Map.Entry<Integer, String> entry : opened.entrySet()) {
            assertTrue(entry.getValue(), entry.getValue().matches(expected[entry.getKey()]));
        }
        assertTrue(opened.keySet().containsAll(Arrays.asList(1, 7)));
    }

    @Test
    public void failedFirstPageShowsTheCachedFeedAndRetries() throws Exception {
        HomeEntity.HomeDataEntity cached = new HomeEntity.HomeDataEntity();
        HomeEntity.HomeDataEntity.HomeListEntity item = new HomeEntity.HomeDataEntity.HomeListEntity();
        item.setTitle("上次缓存的帖子");
        cached.setList(new ArrayList<>(Arrays.asList(item)));
        // Preloads the feed cache under the key the home fragment reads, so a failed first load
        // has something to show.
        DataCache.get(RuntimeEnvironment.getApplication()).put("home_fragment_cache_key", cached);
        answer("home/list", "{\"ret\":1,\"text\":\"服务器维护中\"}");
        MainTabActivity main = main();
        RecyclerView list = (RecyclerView) home(main).getView().findViewById(R.id.home_recyclerview);
        assertEquals("服务器维护中", ShadowToast.getTextOfLatestToast());
        // On failure the list shows the cached item followed by a retry row at position 1.
        assertEquals(Arrays.asList("上次缓存的帖子", "加载失败，点击重试"), texts(list));

        tearDown();
        // With the real server back, tapping the retry row replaces the cached item. The fresh
        // feed is then written to the cache, at least ten entries.
        list.getLayoutManager().findViewByPosition(1).performClick();
        AppHost.idle(1500);
        assertFalse(texts(list).contains("上次缓存的帖子"));
        assertTrue(list.getAdapter().getItemCount() > 11);
        HomeEntity.HomeDataEntity stored = (HomeEntity.HomeDataEntity) DataCache.get(main).getAsObject("home_fragment_cache_key");
        assertTrue(stored.getList().size() >= 10);
    }

    @Test
    public void avatarShowsTheFaceOrTheLoggedOutImageAndOpensTheDrawer() throws Exception {
        MainTabActivity main = main();
        SimpleDraweeView icon = (SimpleDraweeView) home(main).getView().findViewById(R.id.sdv_icon);
        // Logged out, the avatar's controller points at the default avatar resource id.
        assertTrue(String.valueOf(icon.getController()).contains("/" + R.mipmap.icon_default_avatar));
        icon.performClick();
        assertTrue(drawerOpens(main));

        AppHost.login(2);
        MyApplication.getInstance().getUserDataEntity().setFaceurl("http://127.0.0.1/img/avatar2.png");
        // A UserLoginEvent makes the home tab reload the face URL from the logged-in user data.
        MyApplication.getBus().post(new UserLoginEvent());
        AppHost.idle(100);
        assertTrue(String.valueOf(icon.getController()).contains("avatar2.png"));
    }

    @Test
    public void searchIconOpensSearchWhoseHistoryAndPageWork() throws Exception {
        MainTabActivity main = main();
        View icon = home(main).getView().findViewById(R.id.imv_search);
        // The search icon starts hidden and becomes visible within 2500 ms.
        assertEquals(View.GONE, icon.getVisibility());
        AppHost.idle(2500);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        ForumSearchActivity search = (ForumSearchActivity) AppHost.follow(main);
        ViewGroup bar = (ViewGroup) search.findViewById(R.id.search_forum_Bar);
        RecyclerView history = (RecyclerView) search.findViewById(R.id.recyclerView_search);
        android.webkit.WebView web = (android.webkit.WebView) search.findViewById(R.id.x5_webview);

        ((TextView) bar.getChildAt(1)).setText(" ");
        bar.getChildAt(3).performClick();
        assertEquals("请输入搜索内容……", ShadowToast.getTextOfLatestToast());
        for (String keyword : new String[]{"面馆", "红烧肉"}) {
            ((TextView) bar.getChildAt(1)).setText(keyword);
            bar.getChildAt(3).performClick();
            AppHost.idle(300);
        }
        String url = shadowOf(web).getLastLoadedUrl();
        // The last search loads the server's search page with the keyword URL-encoded in UTF-8.
        assertTrue(url, url.matches("http://127.0.0.1:\\d+/page/search\\?keyword=%E7%BA%A2%E7%83%A7%E8%82%89"));
        // The same URL is fetched directly to check that the test server's page holds the expected
        // result.
        String page = PageStatistics.getHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page.contains("自制红烧肉教程"));

        bar.getChildAt(2).performClick();
        AppHost.idle(100);
        assertEquals(View.GONE, web.getVisibility());
        // History lists the newest keyword first, and tapping a row searches that keyword again.
        assertEquals(Arrays.asList("红烧肉", "面馆"), texts(history).subList(0, 2));
        history.getLayoutManager().findViewByPosition(1).performClick();
        AppHost.idle(300);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("keyword=%E9%9D%A2%E9%A6%86"));

        String jump = "{\"method\":\"jump\",\"params\":{\"type\":1,\"id\":\"1003\"}}";
        // The page-side bridge is registered as QFNative. A jump of type 1 starts a thread screen
        // with that id as tid.
        ForumSearchActivity.JsBridge bridge = (ForumSearchActivity.JsBridge) shadowOf(web).getJavascriptInterface("QFNative");
        bridge.callNative(jump);
        assertEquals("1003", shadowOf(search).getNextStartedActivity().getStringExtra("tid"));
        ((com.tencent.smtt.sdk.WebViewClient) shadowOf(web).getWebViewClient()).shouldOverrideUrlLoading((com.tencent.smtt.sdk.WebView) web, "http://example.com/a");
        AppHost.idle(300);
        assertEquals("http://example.com/a", web.getUrl());
        // After the web view has navigated to another URL, the same jump starts no activity.
        bridge.callNative(jump);
        assertNull(shadowOf(search).getNextStartedActivity());

        final Uri[] picked = {null};
        ((com.tencent.smtt.sdk.WebChromeClient) shadowOf(web).getWebChromeClient()).openFileChooser(value -> picked[0] = value, "*/*", "");
        Intent pick = shadowOf(search).getNextStartedActivityForResult().intent;
        shadowOf(search).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("content://media/external/images/media/7", String.valueOf(picked[0]));
    }

    @Test
    public void searchKeepsTenPerUserAndFetchesAMissingSearchUrl() throws Exception {
        AppHost.server();
        MyApplicationTest.started();
        // An empty setting entity carries no search URL.
        MyApplication.getInstance().setBaseSettingEntity(new BaseSettingEntity.DataEntity());
        ForumSearchActivity search = AppHost.launch(ForumSearchActivity.class, null);
        ViewGroup bar = (ViewGroup) search.findViewById(R.id.search_forum_Bar);
        // Eleven searches, k0 to k10, as the logged-out user (uid 0). Only ten rows remain and k0
        // is gone.
        for (int k = 0; k <= 10; k++) {
            ((TextView) bar.getChildAt(1)).setText("k" + k);
            bar.getChildAt(3).performClick();
            AppHost.idle(300);
        }
        assertTrue(shadowOf((android.webkit.WebView) search.findViewById(R.id.x5_webview)).getLastLoadedUrl().endsWith("/page/search?keyword=k10"));
        List<SearchHistoryItemEntity> rows = new Select().from(SearchHistoryItemEntity.class).where("uid=?", 0).execute();
        assertEquals(10, rows.size());
        assertEquals("k1", rows.get(0).getKeyword());
        bar.getChildAt(2).performClick();
        AppHost.idle(100);
        assertEquals("k10", texts(search.findViewById(R.id.recyclerView_search)).get(0));

        AppHost.login(3);
        search = AppHost.launch(ForumSearchActivity.class, null);
        // History is kept per user, so user 3 starts with an empty list.
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.recyclerView_search)).getAdapter().getItemCount());

        // The settings call now returns no data. With no search URL, searching toasts an error and
        // the screen stays open.
        answer("setting/base", "{\"ret\":0,\"text\":\"ok\",\"data\":{}}");
        bar = (ViewGroup) search.findViewById(R.id.search_forum_Bar);
        ((TextView) bar.getChildAt(1)).setText("k");
        bar.getChildAt(3).performClick();
        AppHost.idle(300);
        assertFalse(search.isFinishing());
        assertEquals("获取搜索地址失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishMenuDimsAndOpensEachPublisher() throws Exception {
        MainTabActivity main = main();
        View root = home(main).getView();
        View menu = root.findViewById(R.id.multiple_actions_left);
        View cover = root.findViewById(R.id.cover);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.findViewById(R.id.fab_expand_menu_button).performClick();
        AppHost.idle(300);
        assertEquals(View.VISIBLE, cover.getVisibility());
        cover.performClick();
        assertEquals(View.GONE, cover.getVisibility());

        ShadowActivity shadow = shadowOf(main);
        root.findViewById(R.id.fab_pai).performClick();
        // Logged out, the pai button leads to login. After login, each button opens its own
        // publisher.
        assertEquals(".activity.LoginActivity", startedClass(shadow));
        AppHost.login(1);
        root.findViewById(R.id.fab_forum).performClick();
        assertEquals(".activity.Forum.PostPublicActivity", startedClass(shadow));
        root.findViewById(R.id.fab_pai).performClick();
        assertEquals(".activity.Pai.PaiPublishActivity", startedClass(shadow));

        root.findViewById(R.id.fab_video).performClick();
        // The first video tap asks for permissions. Robolectric records that request as a started
        // activity with the request-permissions action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // A denied result shows the camera-permission failure text.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.camera_author_failure), ShadowToast.getTextOfLatestToast());
        shadow.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        root.findViewById(R.id.fab_video).performClick();
        assertEquals(".video.RecordVideoActivity", startedClass(shadow));
        File video = File.createTempFile("video", ".mp4");
        // Once a saved video copy exists, the video button opens the temp-video screen instead of
        // the recorder.
        PublishDbService.saveVideoCopy(video.getPath(), video.getPath());
        root.findViewById(R.id.fab_video).performClick();
        assertEquals(".activity.Pai.TempVideoActivity", startedClass(shadow));
    }

    @Test
    public void publishMenuStaysHiddenWhenTheSettingSaysSo() throws Exception {
        // A home_page_publish value of 0 in the base settings keeps the floating publish menu
        // hidden.
        answer("setting/base", "{\"ret\":0,\"text\":\"ok\",\"data\":{\"home_page_publish\":0}}");
        MainTabActivity main = main();
        assertEquals(View.GONE, home(main).getView().findViewById(R.id.multiple_actions_left).getVisibility());
    }
}
