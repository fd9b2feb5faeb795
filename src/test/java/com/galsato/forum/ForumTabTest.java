/*
 * Robolectric tests that drive the forum tab of MainTabActivity and the UpLoadService against the
 * local test server that AppHost.server() starts. The tests cover the board list, per-board thread
 * lists with type tabs and paging, the hot list, and the service's upload and publish jobs.
 * server() calls the backend directly through the app's own OkHttp client to seed or read data,
 * and startService runs the service in-line and then waits for it. Every test shares that client's
 * interceptor list. HomeTabTest.answer adds canned replies to it and tearDown empties it, so a
 * test can call tearDown part way through to let later requests reach the real server again.
 */
package com.galsato.forum;

import static com.galsato.forum.HomeTabTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.activeandroid.query.Select;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galsato.forum.activity.Forum.ForumListActivity;
import com.galsato.forum.activity.Forum.Forum_48HotActivity;
import com.galsato.forum.activity.Forum.PostPublicActivity;
import com.galsato.forum.base.PageStatistics;
import com.galsato.forum.callback.AppConstants;
import com.galsato.forum.entity.forum.AddImgTextEntity;
import com.galsato.forum.entity.forum.ForumQiNiuKeyEntity;
import com.galsato.forum.entity.forum.Forum_PublishEntity;
import com.galsato.forum.event.image.ImageEvent;
import com.galsato.forum.event.media.MediaEvent;
import com.galsato.forum.event.publish.ForumPublishSuccessEvent;
import com.galsato.forum.fragment.ForumFragment;
import com.galsato.forum.service.UpLoadService;
import com.galsato.forum.util.UserConfig;
import com.squareup.okhttp.Request;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumTabTest {

    /**
     * Records what the app bus delivers, in arrival order. A ForumPublishSuccessEvent is kept
     * whole, an ImageEvent becomes "type position" and a MediaEvent becomes its type. The handlers
     * are synchronized so posts from more than one thread append to the list one at a time.
     */
    public static class Events {
        public final List<Object> got = new ArrayList<>();

        public synchronized void onEvent(ForumPublishSuccessEvent event) {
            got.add(event);
        }

        public synchronized void onEvent(ImageEvent event) {
            // For example, an image in the second block of the post list is recorded as
            // "qiniu_image_key 1", as the upload test expects.
            got.add(event.getType() + " " + event.getEntity().getPosition());
        }

        public synchronized void onEvent(MediaEvent event) {
            got.add(event.getType());
        }
    }

    /**
     * Sends a GET to BASE_URL plus path and parses the body as one JSON object. Because it uses
     * the app's client, any interceptor added by HomeTabTest.answer applies to these calls too.
     */
    static JSONObject server(String path) throws Exception {
        Request.Builder request = new Request.Builder().url(AppConstants.BASE_URL + path);
        return JSON.parseObject(PageStatistics.getHttpClient().newCall(request.build()).execute().body().string());
    }

    /**
     * Launches the main screen with an optional deep-link intent and switches to the forum tab.
     * The 1500 ms idle gives the first board load time to finish before the caller inspects views.
     */
    static MainTabActivity forumTab(Intent intent) throws Exception {
        AppHost.server();
        MyApplicationTest.started();
        MainTabActivity main = AppHost.launch(MainTabActivity.class, intent);
        main.findViewById(R.id.ll_forum).performClick();
        AppHost.idle(1500);
        return main;
    }

    /**
     * Writes three bytes to a fresh temp .jpg so the service has an existing, non-empty file to
     * send, and returns its path.
     */
    static String imageFile() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file.getPath();
    }

    static void startService(Intent intent) throws Exception {
        // create() then startCommand(flags 0, startId 1) runs onStartCommand at once with the
        // given intent. The 2500 ms idle lets the uploads and the bus posts that follow them
        // complete.
        Robolectric.buildService(UpLoadService.class, intent).create().startCommand(0, 1);
        AppHost.idle(2500);
    }

    /**
     * Clears the canned replies so they don't leak into the next test. Some tests also call this
     * directly to switch back to the real server.
     */
    @After
    public void tearDown() {
        PageStatistics.getHttpClient().interceptors().clear();
    }

    @Test
    public void forumTabShowsBoardsReloadsAndOpensDrawerAndPublish() throws Exception {
        MainTabActivity main = forumTab(null);
        // The fragment is read from MainTabActivity's private field forumFragment.
        View root = ((ForumFragment) ReflectionHelpers.getField(main, "forumFragment")).getView();
        List<String> shown = texts(root.findViewById(R.id.recyclerView));
        assertTrue(shown.toString(), shown.containsAll(List.of("综合", "灌水闲聊", "生活", "美食")));
        // Loading the tab also fills the application's parent-board list.
        assertFalse(MyApplication.getInstance().getParentForumsList().isEmpty());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) root.findViewById(R.id.swiperefreshlayout);
        // A double tap on the top bar starts a refresh, and the indicator clears once the reload
        // has been served.
        HomeTabTest.doubleTap(root.findViewById(R.id.rl_top));
        assertTrue(swipe.isRefreshing());
        AppHost.idle(1000);
        assertFalse(swipe.isRefreshing());

        root.findViewById(R.id.iv_publish).performClick();
        // No user is logged in here, so the publish button leads to the login screen rather than
        // the publisher.
        assertEquals(".activity.LoginActivity", HomeTabTest.startedClass(shadowOf(main)));
        AppHost.idle(100);
        root.findViewById(R.id.sdv_icon).performClick();
        assertTrue(HomeTabTest.drawerOpens(main));
    }

    @Test
    public void boardsListTheirThreadsByTypeAndPage() throws Exception {
        AppHost.server();
        // Seeds eleven threads in board 22 as user 4 directly on the server, so the board has
        // enough threads to page.
        for (int k = 0; k < 11; k++) {
            server("thread/publish?login_uid=4&login_token=token4&fid=22&title=" + "游记" + k + "&content=x");
        }
        // Deep-link type 5 with id 22 makes the main screen open that board's ForumListActivity,
        // which AppHost.follow then brings up.
        MainTabActivity main = forumTab(new Intent().putExtra("deepshare_type", 5).putExtra("deepshare_id", "22"));
        ForumListActivity board = (ForumListActivity) AppHost.follow(main);
        AppHost.idle(1500);
        RecyclerView list = (RecyclerView) board.findViewById(R.id.recyclerView);
        assertEquals("旅游", ((android.widget.TextView) board.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(11, list.getAdapter().getItemCount());
        assertTrue(HomeTabTest.readToEnd(list).contains("没有更多了"));
        int all = list.getAdapter().getItemCount();
        // Reading to the end, until the end marker shows, grows the adapter from 11 to 13 items.
        assertEquals(13, all);

        TabLayout tabs = (TabLayout) board.findViewById(R.id.tab_type);
        assertEquals("讨论", tabs.getTabAt(1).getText().toString());
        assertTrue(texts(board.findViewById(R.id.vp_type)).contains("0"));
        // Selecting the third type tab refilters the list. The pager text then includes "2" and
        // there are fewer items than the unfiltered total.
        tabs.getTabAt(2).select();
        AppHost.idle(1500);
        assertTrue(texts(board.findViewById(R.id.vp_type)).contains("2"));
        assertTrue(list.getAdapter().getItemCount() < all);
        assertTrue(texts(list).contains("周末去山里看日出"));
        // Tapping a row starts PostActivity with the thread id as a string extra.
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent thread = shadowOf(board).getNextStartedActivity();
        assertTrue(thread.getComponent().getClassName().endsWith("PostActivity"));
        assertTrue(Integer.parseInt(thread.getStringExtra("tid")) > 0);

        // Deep-link type 6 opens the full board list. On the test server its row at position 1 is
        // board 11.
        Activity all6 = AppHost.follow(AppHost.launch(MainTabActivity.class, new Intent().putExtra("deepshare_type", 6).putExtra("deepshare_id", "1")));
        AppHost.idle(1000);
        RecyclerView boards = (RecyclerView) all6.findViewById(R.id.recyclerView);
        assertTrue(texts(boards).contains("本地新闻"));
        boards.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals("11", shadowOf(all6).getNextStartedActivity().getStringExtra("fid"));
    }

    @Test
    public void hotListPagesByHitsRefreshesRetriesAndOpensThreads() throws Exception {
        // The first hot-list request gets ret 1 with an error text. The app toasts that text and
        // shows a retry cover.
        HomeTabTest.answer("thread/hot", "{\"ret\":1,\"text\":\"服务器维护中\"}");
        Forum_48HotActivity hot = (Forum_48HotActivity) AppHost.follow(forumTab(new Intent().putExtra("deepshare_type", 8).putExtra("deepshare_id", "1")));
        AppHost.idle(1000);
        View cover = ReflectionHelpers.getField(hot, "mLoadingView");
        assertEquals("服务器维护中", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(cover).contains("加载失败，点击重试"));
        // From here the hot list comes from the real server, so tapping the cover reloads it and
        // hides the cover.
        tearDown();
        cover.performClick();
        AppHost.idle(1000);
        assertEquals(View.GONE, cover.getVisibility());

        RecyclerView list = (RecyclerView) hot.findViewById(R.id.recyclerView);
        List<String> shown = texts(list);
        int last = Integer.MAX_VALUE;
        // Each read-count line is cut down to its number by the regex. For example "x 120 阅读"
        // gives 120, and every such number must be no larger than the one before it.
        for (String line : shown) {
            if (line.endsWith(" 阅读")) {
                int hits = Integer.parseInt(line.replaceAll(".* (\\d+) 阅读", "$1"));
                assertTrue(hits <= last);
                last = hits;
            }
        }
        // This count is taken before paging, so after the refresh below the list must shrink back
        // to the first page's size.
        int count = list.getAdapter().getItemCount();
        assertTrue(HomeTabTest.readToEnd(list).contains("没有更多了"));
        // The listener is taken from the layout's private field mListener and called directly,
        // because setRefreshing alone does not notify it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(hot.findViewById(R.id.swiperefreshlayout), "mListener").onRefresh();
        AppHost.idle(1000);
        assertEquals(count, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        AppHost.idle(100);
        list.getLayoutManager().findViewByPosition(0).performClick();
        assertNotNull(shadowOf(hot).getNextStartedActivity().getStringExtra("tid"));
        hot.findViewById(R.id.imv_publish).performClick();
        assertEquals("点击了发布", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedThreadIsKeptAndSentAgainWithItsUploadedPhotos() throws Exception {
        AppHost.login(1);
        MainTabActivity main = forumTab(null);
        main.findViewById(R.id.iv_publish).performClick();
        // The user is logged in, so publish opens PostPublicActivity.
        PostPublicActivity publish = (PostPublicActivity) AppHost.follow(main);
        AppHost.idle(500);
        Spinner boards = (Spinner) publish.findViewById(R.id.sp_forum);
        // On the test server the board at spinner index 2 is "美食", which the later lookup finds as
        // board 21.
        boards.setSelection(2);
        assertEquals("美食", boards.getSelectedItem());
        ((EditText) publish.findViewById(R.id.et_title)).setText("周末烤肉局");
        ((EditText) publish.findViewById(R.id.et_content)).setText("周六晚上七点，人均五十");
        // Both image paths go into the application-wide selection list. Returning RESULT_OK from
        // the picker it starts makes the publisher take them up.
        MyApplication.getmSeletedImg().add(imageFile());
        MyApplication.getmSeletedImg().add(imageFile());
        publish.findViewById(R.id.tv_add_photo).performClick();
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK, null);
        // Publishing fails with ret 1, but the image uploads are not intercepted and still
        // succeed.
        HomeTabTest.answer("thread/publish", "{\"ret\":1,\"text\":\"发帖太频繁\"}");
        publish.findViewById(R.id.tv_send).performClick();
        // Send hands the work to a service intent rather than posting itself. The test captures
        // that intent and runs it in-line.
        Intent service = shadowOf(publish).getNextStartedService();
        Events events = new Events();
        MyApplication.getBus().register(events);
        startService(service);
        assertEquals("发帖太频繁", ShadowToast.getTextOfLatestToast());
        // The failed draft stays in the database under the id carried in upload_entity_id. Each of
        // its two images already has an aid.
        Forum_PublishEntity kept = new Select().from(Forum_PublishEntity.class).where("Id = ?", service.getLongExtra("upload_entity_id", 0)).executeSingle();
        List<String> aids = new ArrayList<>();
        for (Forum_PublishEntity.ForumImagePathEntity image : kept.imagePaths()) {
            aids.add(image.getAid());
        }
        assertEquals(2, aids.size());
        assertFalse(aids.contains(null));

        tearDown();
        // The same intent is run against the real server and now succeeds. The thread's image URLs
        // are built from the aids kept in the draft, "file/a" plus aid, which shows the photos
        // were not uploaded again.
        startService(service);
        ForumPublishSuccessEvent done = (ForumPublishSuccessEvent) events.got.get(0);
        JSONObject thread = server("forum/threads?fid=21").getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("周末烤肉局", thread.getString("title"));
        assertEquals(done.getTid(), thread.getString("tid"));
        assertEquals(List.of(AppConstants.BASE_URL + "file/a" + aids.get(0), AppConstants.BASE_URL + "file/a" + aids.get(1)),
                thread.getJSONArray("images").toJavaList(String.class));
        // A successful publish deletes the kept draft.
        assertTrue(new Select().from(Forum_PublishEntity.class).execute().isEmpty());
        MyApplication.getBus().unregister(events);
    }

    @Test
    public void qiniuJobsUploadClassifyAndCommentImagesAndPublishBlocks() throws Exception {
        AppHost.server();
        AppHost.login(2);
        Events events = new Events();
        MyApplication.getBus().register(events);
        String photo = imageFile();
        // Job type 10 uploads one image and reports it with the option_id, here 7, as its
        // position.
        startService(new Intent().putExtra("type", 10).putExtra("classify_image", photo).putExtra("option_id", 7));
        assertEquals(List.of("classify_qiniu_image_key 7"), events.got);

        for (int k = 0; k < 2; k++) {
            AddImgTextEntity block = new AddImgTextEntity();
            block.setInputContent("第" + k + "段");
            ForumQiNiuKeyEntity image = new ForumQiNiuKeyEntity();
            image.setUrl(photo);
            block.addImage(image);
            // Each block goes into the application-wide post-content list, which job 11 reads.
            MyApplication.getForumPTList().add(block);
        }
        events.got.clear();
        // Job 11 uploads the image of every block and posts one event per block position. Only
        // membership is checked, not order.
        startService(new Intent().putExtra("type", 11));
        assertEquals(2, events.got.size());
        assertTrue(events.got.containsAll(List.of("qiniu_image_key 0", "qiniu_image_key 1")));

        Forum_PublishEntity post = new Forum_PublishEntity();
        post.setFid("12");
        post.setForumTitle("图文并茂");
        post.save();
        events.got.clear();
        // Job 9 publishes the saved entity named by postid. Its summary, "第0段\n第1段", and its two
        // images come from the shared block list filled above, since the entity itself has only a
        // board and a title.
        startService(new Intent().putExtra("type", 9).putExtra("postid", (long) post.getId()));
        ForumPublishSuccessEvent done = (ForumPublishSuccessEvent) events.got.get(0);
        JSONObject thread = server("forum/threads?fid=12").getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals(done.getTid(), thread.getString("tid"));
        assertEquals("第0段\n第1段", thread.getString("summary"));
        assertEquals(2, thread.getJSONArray("images").size());
        MyApplication.getBus().unregister(events);
    }

    @Test
    public void aVoiceIntroIsReportedOnlyWhenItsUploadSucceeds() throws Exception {
        AppHost.server();
        AppHost.login(2);
        Events events = new Events();
        MyApplication.getBus().register(events);
        // Job 6 reads its file path from the session key. A path that does not exist produces no
        // event at all.
        UserConfig.getInstance().setSessionKey(imageFile() + ".gone");
        startService(new Intent().putExtra("type", 6));
        assertTrue(events.got.toString(), events.got.isEmpty());

        UserConfig.getInstance().setSessionKey(imageFile());
        startService(new Intent().putExtra("type", 6));
        // With an existing file the upload succeeds and one MediaEvent of type 15 is posted.
        assertEquals(List.of(15), events.got);
        MyApplication.getBus().unregister(events);
    }
}
