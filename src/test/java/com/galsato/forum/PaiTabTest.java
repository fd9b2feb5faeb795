/*
 * Tests the Pai tab of the main screen and the pai screens it opens, using Robolectric against the
 * server replacement. openPaiTab starts the server and the app, logs in if asked, scripts the
 * media player and switches to the Pai tab. open stores the main screen and the tab's view in
 * fields that the other helpers read. The tab's pages are reached through its ViewPager, and
 * private fields are read by reflection. Some tests add interceptors to the shared HTTP client to
 * record or fail requests, and remove them before they finish.
 */
package com.galsato.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.galsato.forum.activity.LoginActivity;
import com.galsato.forum.activity.Pai.PaiDetailActivity;
import com.galsato.forum.activity.Pai.PaiFriendActivity;
import com.galsato.forum.activity.Pai.PaiFriendMeetActivity;
import com.galsato.forum.activity.Pai.PaiPublishActivity;
import com.galsato.forum.activity.Pai.PaiSubscribeActivity;
import com.galsato.forum.activity.Pai.PaiTagActivity;
import com.galsato.forum.activity.Pai.PaiTopicActivity;
import com.galsato.forum.activity.Pai.Pai_WeekorMonthHotWithChooseActivity;
import com.galsato.forum.activity.Pai.VideoPlayActivity;
import com.galsato.forum.base.PageStatistics;
import com.galsato.forum.callback.AppConfig;
import com.galsato.forum.event.EventCenter;
import com.galsato.forum.event.LoginStateEvent;
import com.galsato.forum.fragment.pai.adapter.DynamicAdapter;
import com.galsato.forum.fragment.pai.adapter.DynamicItem;
import com.galsato.forum.wedgit.listVideo.widget.ListTextureVideoView;
import com.squareup.okhttp.Interceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** The Pai tab of MainTabActivity and the pai screens, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaiTabTest {
    /**
     * Both fields are set by open; every helper except the static ones needs open to have run
     * first.
     */
    private MainTabActivity main;
    private View pai;

    /** The main screen on its Pai tab, logged in as uid (0: logged out). */
    static MainTabActivity openPaiTab(int uid) throws Exception {
        AppHost.server();
        MyApplicationTest.started();
        // A uid of 0 or less leaves the user logged out.
        if (uid > 0) {
            AppHost.login(uid);
        }
        player();
        MainTabActivity main = AppHost.launch(MainTabActivity.class, null);
        AppHost.idle(1000);
        main.findViewById(R.id.ll_pai).performClick();
        // Switching tabs loads the header and the feeds, so the tests wait 2.5 s before looking at
        // them.
        AppHost.idle(2500);
        return main;
    }

    /** The device's media player: it plays any file, reporting its first frame (info 3) after 0.1 s. */
    static void player() {
        // The provider applies to every data source: a 3000 ms clip with no preparation delay that
        // reports rendering start 100 ms into playback.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 0);
            info.scheduleInfoAtOffset(100, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
    }

    /** The surface of a video view shown on screen, as the host gives it. */
    static void showSurface(ListTextureVideoView view) {
        // Calls the view's listener directly with a new 320x240 texture, as a host would once the
        // view is drawn.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
    }

    private void open(int uid) throws Exception {
        main = openPaiTab(uid);
        // paiFragment is a private field of MainTabActivity, so it is read by reflection.
        pai = ((Fragment) ReflectionHelpers.getField(main, "paiFragment")).getView();
    }

    /** The list of the tab's page i (0 latest, 1 friends). */
    private RecyclerView page(int i) {
        return (RecyclerView) fragment(i).getView().findViewById(R.id.recyclerView);
    }

    /** Shows the tab's page i (0 latest, 1 friends). */
    private Fragment fragment(int i) {
        ViewPager pager = (ViewPager) pai.findViewById(R.id.vp_container);
        // The page is shown first; instantiateItem then returns the fragment the adapter already
        // holds for that position.
        pager.setCurrentItem(i);
        return (Fragment) pager.getAdapter().instantiateItem(pager, i);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // AppHost.texts collects the texts found under view into out.
        AppHost.texts(view, out);
        return out;
    }

    /** The texts of the posts a feed holds. */
    private static List<String> contents(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (DynamicItem item : ((DynamicAdapter) list.getAdapter()).getData()) {
            out.add(item.getEntity().getContent());
        }
        return out;
    }

    private Activity click(int id) throws Exception {
        pai.findViewById(id).performClick();
        // Follows the activity the main screen started and lets it load for 800 ms.
        Activity next = AppHost.follow(main);
        AppHost.idle(800);
        return next;
    }

    @Test
    public void headerShowsBannerTopicsAndHotBarAndAPullReloadsBothTabs() throws Exception {
        open(0);
        assertTrue(AppConfig.screenWidth > 0);
        // The banner's height is the screen width divided by 3.3023 and truncated; a 320 px screen
        // gives 96.
        assertEquals((int) (AppConfig.screenWidth / 3.3023), pai.findViewById(R.id.item_top_ad).getLayoutParams().height);
        assertEquals(1, ((ViewPager) pai.findViewById(R.id.item_top_ad)).getAdapter().getCount());
        assertEquals(List.of("#随手拍#", "#周末#", "#运动#"), texts(pai.findViewById(R.id.rv_topic)));
        assertEquals(5, ((RecyclerView) pai.findViewById(R.id.rv_hot)).getAdapter().getItemCount());
        RecyclerView friends = page(1);
        AppHost.idle(1000);
        // Logged out, the friends page shows its not-loaded message, and tapping its state view
        // asks for a login.
        assertTrue(texts(pai).toString(), texts(pai).contains(main.getString(R.string.pai_friend_dynamic_not_loading)));
        ((View) ReflectionHelpers.getField(fragment(1), "stateLayout")).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        AppHost.login(1);
        SwipeRefreshLayout pull = (SwipeRefreshLayout) pai.findViewById(R.id.srl_content);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        AppHost.idle(2000);
        // After logging in, one refresh also reloads the friends page, which now has two posts.
        assertEquals(List.of("骑行五十公里打卡 #运动#", "今天的晚霞 #随手拍#"), contents(friends));
        assertFalse(texts(pai).contains(main.getString(R.string.pai_friend_dynamic_not_loading)));
    }

    @Test
    public void blocksOpenTheirScreens() throws Exception {
        open(0);
        assertEquals(View.VISIBLE, pai.findViewById(R.id.ll_block).getVisibility());
        assertEquals(View.VISIBLE, pai.findViewById(R.id.pai_imv_red_point).getVisibility());
        // Each row gives a block's view id, the screen it must open and a text that screen must
        // show; the nearby block asks for a login because the user is logged out.
        Object[][] blocks = {{R.id.rl_block_friend, PaiFriendActivity.class, "交友"}, {R.id.rl_block_meet, PaiFriendMeetActivity.class, "面基"},
                {R.id.rl_block_topic, PaiTopicActivity.class, "#随手拍#"}, {R.id.rl_block_nearby, LoginActivity.class, "登录"},
                {R.id.rl_block_talent, PaiSubscribeActivity.class, "老王"}, {R.id.rl_day_hot_top, Pai_WeekorMonthHotWithChooseActivity.class, "周热门"}};
        for (Object[] block : blocks) {
            Activity screen = click((Integer) block[0]);
            assertEquals(block[1], screen.getClass());
            assertTrue(texts(screen.getWindow().getDecorView()).contains(block[2]));
        }
        // Opening the blocks hides the red dot.
        assertEquals(View.GONE, pai.findViewById(R.id.pai_imv_red_point).getVisibility());
    }

    @Test
    public void publishButtonOffersVideoOrPhotosAndLongPressWritesText() throws Exception {
        open(0);
        // Logged out, the publish button leads to the login screen.
        assertEquals(LoginActivity.class, click(R.id.sdv_pai).getClass());
        AppHost.login(2);
        pai.findViewById(R.id.sdv_pai).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The first two options of the menu are a short video and the phone's album.
        assertEquals(List.of("小视频", "从手机相册选择"), texts(dialog).subList(0, 2));
        // The album option opens the editor.
        dialog.findViewById(R.id.tv_tip_second).performClick();
        assertEquals(PaiPublishActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The menu is kept so the test can check that no new dialog opens after the long press.
        Dialog menu = ShadowDialog.getLatestDialog();
        View publish = pai.findViewById(R.id.sdv_pai);
        long t = SystemClock.uptimeMillis();
        publish.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The finger is held down for a full second before it is lifted.
        AppHost.idle(1000);
        publish.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        AppHost.idle(300);
        Intent text = shadowOf(main).getNextStartedActivity();
        assertEquals(PaiPublishActivity.class.getName(), text.getComponent().getClassName());
        assertTrue(text.getBooleanExtra("long_click_publish_text", false));
        // A long press opens the editor for text only, with no photo picker.
        assertFalse(text.getBooleanExtra("need_start_photo_select_activity", true));
        assertSame(menu, ShadowDialog.getLatestDialog()); // the release after a long press is no tap
    }

    @Test
    public void latestFeedPlaysVideosPagesToTheEndOpensPostsAndCountsAdClicks() throws Exception {
        open(0);
        RecyclerView list = page(0);
        // The latest feed holds six posts, including the promoted one at position 1.
        assertEquals(List.of("论坛二周年啦 #周末#", "推广：拍拍新玩法", "周末钓鱼去 #周末#", "街角的咖啡馆 #随手拍#",
                "骑行五十公里打卡 #运动#", "今天的晚霞 #随手拍#"), contents(list));
        list.scrollToPosition(2);
        AppHost.idle(1500);
        View item = list.findViewHolderForAdapterPosition(2).itemView;
        ListTextureVideoView video = (ListTextureVideoView) item.findViewById(R.id.videoView);
        // The video has not started loading before its surface exists.
        assertEquals("isNotLoading", video.getTag());
        showSurface(video);
        AppHost.idle(500);
        assertTrue(video.isPlaying());
        // Once the first frame is reported, the cover image is hidden.
        assertEquals(View.INVISIBLE, item.findViewById(R.id.sdv_cover).getVisibility());
        // Tapping the playing video opens the full-screen player.
        video.performClick();
        assertEquals(VideoPlayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        video.pause();
        MyApplication.getBus().post(new EventCenter.NotifyEvent(false)); // auto-play switched off
        // A one-pixel scroll makes the list check again whether videos should play.
        list.smoothScrollBy(0, 1);
        AppHost.idle(500);
        assertFalse(video.isPlaying());

        // Scrolling to the bottom asks for no further posts; the feed stays at six.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.idle(1500);
        assertEquals(6, contents(list).size());
        // The item after the sixth post is the list's end view.
        assertEquals(3, list.getAdapter().getItemViewType(6)); // the end view

        list.scrollToPosition(0);
        AppHost.idle(500);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(PaiDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Thread.sleep(1100); // a second tap within 1 s is dropped
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppHost.idle(500);
        // The server replacement records each ad click; tapping the promoted post records one with
        // ad_id 1 and opens its detail.
        List<?> clicks = ReflectionHelpers.getField(AppHost.server(), "adClicks");
        assertEquals(1, clicks.size());
        assertEquals(1, ((JSONObject) clicks.get(0)).getIntValue("ad_id"));
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(PaiDetailActivity.class.getName(), ad.getComponent().getClassName());
    }

    @Test
    public void tabsAndADoubleTapOnTheTitleScrollToTheTop() throws Exception {
        open(0);
        assertTrue(texts(pai).containsAll(List.of("最新动态", "好友动态")));
        RecyclerView list = page(0);
        list.scrollToPosition(4);
        AppHost.idle(300);
        int before = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        List<String> reloads = new ArrayList<>();
        Interceptor record = chain -> {
            // Only page-1 requests with last_id 0 count, which is how a reload from the top looks.
            if (chain.request().urlString().matches(".*pai/recommend\\?.*&page=1&last_id=0")) {
                reloads.add(chain.request().urlString());
            }
            return chain.proceed(chain.request());
        };
        PageStatistics.getHttpClient().interceptors().add(record);
        View title = pai.findViewById(R.id.tv_pai);
        long t = SystemClock.uptimeMillis();
        // Two taps, 100 ms apart and 50 ms each, make a double tap on the title.
        for (int k = 0; k < 2; k++) {
            title.dispatchTouchEvent(MotionEvent.obtain(t + k * 100, t + k * 100, MotionEvent.ACTION_DOWN, 5, 5, 0));
            title.dispatchTouchEvent(MotionEvent.obtain(t + k * 100, t + k * 100 + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        AppHost.idle(1500);
        PageStatistics.getHttpClient().interceptors().remove(record);
        // The list was scrolled away from the top before the double tap.
        assertTrue(before > 0);
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(1, reloads.size()); // back at the top, the feed reloads
    }

    @Test
    public void friendsFeedOfAUserWhoFollowsNobodyOffersUsersToFollow() throws Exception {
        // User 4 follows nobody, so the friends page lists suggested users instead of posts.
        open(4);
        RecyclerView list = page(1);
        AppHost.idle(2000);
        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.containsAll(List.of("galsato", "小鱼", "阿杰", "老王", "关注", "没有更多了")));
        // Mia is not among the suggested users.
        assertFalse(texts.contains("Mia"));

        // Each reload asks again from recommendation page 2; a stop at the bottom asks once, and a failure offers a retry.
        List<String> pages = new ArrayList<>();
        // Kept in a one-element array so the lambda can see the test switch it on and off.
        boolean[] down = {false};
        Interceptor record = chain -> {
            String url = chain.request().urlString();
            if (url.contains("pai/friend?")) {
                // Keeps only the number given in the page parameter.
                pages.add(url.replaceAll(".*[?&]page=(\\d+).*", "$1"));
                if (down[0]) {
                    throw new IOException("network down");
                }
            }
            return chain.proceed(chain.request());
        };
        PageStatistics.getHttpClient().interceptors().add(record);
        for (int i = 0; i < 2; i++) {
            // A login state event makes the friends feeds reload.
            MyApplication.getBus().post(new LoginStateEvent());
            AppHost.idle(1500);
        }
        assertEquals(new TreeSet<>(List.of("1", "2")), new TreeSet<>(pages)); // feeds of earlier tests' screens reload too
        pages.clear();
        down[0] = true;
        // Reaching the bottom with the network down makes one request for page 2, and the list
        // then offers a retry.
        list.smoothScrollBy(0, 50);
        AppHost.idle(1000);
        down[0] = false;
        assertEquals(List.of("2"), pages);
        assertTrue(texts(list).toString(), texts(list).contains("加载失败，点击重试"));
        // The last item is the retry footer; tapping it loads again, now with the network back.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        AppHost.idle(1000);
        PageStatistics.getHttpClient().interceptors().remove(record);
        assertTrue(texts(list).contains("没有更多了"));
    }

    @Test
    public void pushesOpenAPaiAndATag() throws Exception {
        AppHost.server();
        java.util.Map<Integer, ?> pais = ReflectionHelpers.getField(AppHost.server(), "pais");
        // Picks the server's pai posted by uid 5, which the test expects to be a video post.
        String videoPai = "" + pais.entrySet().stream().filter(e -> (int) ReflectionHelpers.getField(e.getValue(), "uid") == 5).findFirst().get().getKey();
        player();
        // A push of type "30" with a pai id opens that pai's detail screen.
        Activity detail = AppHost.push("30", videoPai);
        assertTrue(detail instanceof PaiDetailActivity);
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(List.of("老王", "周末钓鱼去 #周末#")));
        assertTrue(detail.findViewById(R.id.videoView) instanceof ListTextureVideoView);
        // A push of type "40" opens a tag screen; the id is built from the hash code of "周末" the
        // same way the server replacement is expected to.
        Activity tag = AppHost.push("40", "" + Math.abs("周末".hashCode() % 100000));
        assertTrue(tag instanceof PaiTagActivity);
        List<String> texts = texts(tag.getWindow().getDecorView());
        assertTrue(texts.containsAll(List.of("论坛二周年啦 #周末#", "周末钓鱼去 #周末#")));
        // The tag screen lists only posts that carry that tag.
        assertFalse(texts.contains("今天的晚霞 #随手拍#"));
    }
}
