/*
 * Robolectric tests that drive MainTabActivity and the screens it starts: the start ad, the five
 * tabs, the drawer, login, settings, pushes, deep links, server return codes, chat disconnects and
 * the back key. The static helpers hold the shared order of work. login() stores a user row.
 * main() must come after login() so the activity starts with that login. main() then launches and
 * idles so start-up requests finish. until() and later() move the main looper forward. next()
 * takes started intents off the application's queue, so each intent can be read only once.
 */
package com.galsato.forum;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.galsato.forum.activity.*;
import com.galsato.forum.activity.Forum.ForumListActivity;
import com.galsato.forum.activity.My.*;
import com.galsato.forum.activity.My.myFriends.MyFriendActivity;
import com.galsato.forum.activity.My.myforums.MyForumActivity;
import com.galsato.forum.activity.My.mypai.MyPaiActivity;
import com.galsato.forum.activity.My.privateMessage.MyPrivateMsgActivity;
import com.galsato.forum.activity.My.wallet.MyWalletDetailActivity;
import com.galsato.forum.activity.Pai.PaiTagActivity;
import com.galsato.forum.entity.UserDataEntity;
import com.galsato.forum.fragment.*;
import com.galsato.forum.fragment.discover.DiscoveryFragment;
import com.galsato.forum.util.UserConfig;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Issue 3, the main screen. NATIVE graphics: in the legacy mode the drawer's fading scroll bar redraws forever. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /**
     * Handed straight to onKeyDown, not dispatched through the window, so a key-down event alone
     * is enough.
     */
    static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    /**
     * The order matters: AppHost.server() comes first, then started() waits for the database and
     * push handler, then the launch, and the 1000 ms idle lets the start-up requests answer before
     * any assertion. The intent is null in most tests; the deep-link test passes an intent taken
     * from next().
     */
    static MainTabActivity main(Intent intent) throws Exception {
        AppHost.server();
        MyApplicationTest.started();
        MainTabActivity main = AppHost.launch(MainTabActivity.class, intent);
        AppHost.idle(1000);
        return main;
    }

    /** The row LoginActivity stores for seeded user uid. */
    static void login(int uid, String token) throws Exception {
        // save() needs the ActiveAndroid database, which started() waits for. For uid 2 the row
        // has username "user2", easemob "chat2" and the given token.
        MyApplicationTest.started();
        UserDataEntity user = new UserDataEntity();
        user.setUid(uid);
        user.setUsername("user" + uid);
        user.setLogin_token(token);
        user.setEasemob("chat" + uid);
        user.setFaceurl("http://127.0.0.1/img/avatar" + uid + ".png");
        user.save();
    }

    /**
     * Polls at most 300 times with 50 ms idles each, which is 15 s of looper time. It checks the
     * condition before every idle, so a condition that is already true costs nothing. On timeout
     * it returns quietly and leaves the failure to the caller's next assertion.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            AppHost.idle(50);
        }
    }

    static void later(long ms) {
        // Moves the main looper's clock forward by ms and runs every task due within it; tests use
        // this for timed steps such as the ad delay.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Draws the screen frame by frame as a display would (Robolectric draws no frames here, so nothing animates). */
    static void frames(Activity a, int ms) {
        // The decor must already be laid out, because Bitmap.createBitmap throws when width or
        // height is 0.
        View decor = a.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Uses 16 ms steps, about 60 frames a second; 700 ms gives 44 draws (t = 0, 16, ..., 688),
        // each one after the clock has moved.
        for (int t = 0; t < ms; t += 16) {
            later(16);
            decor.draw(canvas);
        }
    }

    /**
     * Returns the first added fragment of that type, or null when the tab was never opened; the
     * tab test counts null as not shown.
     */
    static <T extends Fragment> T fragment(MainTabActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        AppHost.texts(view, out);
        return out;
    }

    static String text(Activity a, int id) {
        // The id must name a TextView in the activity; any other view throws on the cast.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the click runs the work the click posted, such as the dismiss or a started
     * screen, before the test checks it.
     */
    static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static Intent next() {
        // Consumes the intent, so a second call returns the next started screen, or null when none
        // is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String nextScreen() throws InterruptedException {
        // Peeks without consuming while waiting, then consumes with next(). If nothing starts
        // within 15 s, next() is null and getComponent() throws.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next().getComponent().getClassName();
    }

    @Test
    public void startShowsTheAdMainCachedThenMain() throws Exception {
        AppHost.server();
        MyApplicationTest.started();
        // With no cached ad URL the first launch skips the ad and finishes at once.
        UserConfig.getInstance().setAdPicUrl("");
        StartActivity start = AppHost.launch(StartActivity.class, new Intent());
        assertTrue(start.isFinishing());
        assertTrue(AppHost.follow(start) instanceof MainTabActivity);
        // The URL is stored later by a request the main screen makes; its query gives the width
        // and height 720 and 1280.
        until(() -> !UserConfig.getInstance().getAdPicUrl().isEmpty());
        assertTrue(UserConfig.getInstance().getAdPicUrl().endsWith("/img/start_ad.png?w=720&h=1280"));

        start = AppHost.launch(StartActivity.class, new Intent());
        assertEquals(View.VISIBLE, start.findViewById(R.id.sdv_ad).getVisibility());
        // The two waits bracket the ad delay: still open at 2.9 s, finishing by 3.1 s, which
        // matches the 3 s ad time checked in another test.
        later(2900);
        assertFalse(start.isFinishing());
        later(200);
        assertTrue(start.isFinishing());
        assertEquals(MainTabActivity.class.getName(), nextScreen());
    }

    @Test
    public void tabsShowTheirFragmentTintTheLabelAndReselectReloads() throws Exception {
        // Logs chat out, then receives a message from that sender before launch, so the chat tab
        // should show this one conversation with 1 unread.
        EMChatManager.getInstance().logout(null);
        EMChatManager.getInstance().receiveMessage(new EMMessage("小鱼"));
        MainTabActivity main = main(null);
        int[] tabs = {R.id.ll_home, R.id.ll_forum, R.id.ll_pai, R.id.ll_chat, R.id.ll_discovery};
        int[] labels = {R.id.tv_home, R.id.tv_forum, R.id.tv_pai, R.id.tv_chat, R.id.tv_discovery};
        List<Class<? extends Fragment>> types = List.of(HomeFragment.class, ForumFragment.class, PaiFragment.class,
                ChatFragment.class, DiscoveryFragment.class);
        int chosen = ContextCompat.getColor(main, R.color.color_bottom_font);
        // Visits tabs 1, 2, 3, 4 and ends on 0, so the final pass also checks going back to home.
        for (int k : new int[]{1, 2, 3, 4, 0}) {
            main.findViewById(tabs[k]).performClick();
            AppHost.idle(300);
            for (int j = 0; j < 5; j++) {
                Fragment f = fragment(main, types.get(j));
                // Exactly the chosen tab's fragment is shown; every other one is hidden or was
                // never added.
                assertEquals(j == k, f != null && !f.isHidden());
                // The label takes color_bottom_font only on the chosen tab.
                assertEquals(j == k, ((TextView) main.findViewById(tabs[j]).findViewById(labels[j])).getCurrentTextColor() == chosen);
            }
            if (k == 3) {
                assertTrue(texts(fragment(main, ChatFragment.class).getView()).containsAll(List.of("小鱼", "1 条未读")));
            }
        }
        // Home is already selected here, so this click must start a reload; the refresh indicator
        // is on at once and then stops.
        main.findViewById(R.id.ll_home).performClick();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) fragment(main, HomeFragment.class).getView().findViewById(R.id.swiperefreshlayout);
        assertTrue(refresh.isRefreshing());
        later(1000);
        until(() -> !refresh.isRefreshing());
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void logInFromAGatedEntryFillsTheDrawer() throws Exception {
        MainTabActivity main = main(null);
        assertEquals("点击登录", text(main, R.id.tv_username));
        // While logged out, the fans entry opens LoginActivity instead.
        main.findViewById(R.id.tv_fans).performClick();
        LoginActivity login = (LoginActivity) AppHost.follow(main);
        EditText password = (EditText) login.findViewById(R.id.et_password);
        // An empty username fails at once with a toast; the wrong password below is only answered
        // after a request, so the test waits for toast number 2.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_username)).setText("老王");
        password.setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        password.setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        until(login::isFinishing);
        MyApplication app = MyApplication.getInstance();
        // The server's answer for this name gives uid 5, and the login keeps a single stored row.
        assertTrue(app.isLogin() && app.getUid() == 5 && app.getUserName().equals("老王"));
        assertEquals(5, ((UserDataEntity) new Select().from(UserDataEntity.class).executeSingle()).getUid());
        assertTrue(app.getUserLoginEntity().get(0).getLogintime() > 0);
        // The drawer fills in later; user_level turning visible marks that it is done.
        until(() -> main.findViewById(R.id.user_level).getVisibility() == View.VISIBLE);
        assertTrue(texts(main.findViewById(R.id.ll_left_tab)).containsAll(List.of("老王", "隔壁老王", "金币", "100", "等级", "1", "签到")));
        // The chat login uses the uid, "5", as its user name.
        assertTrue(app.isEaseLogin() && app.getHXUserName().equals("5"));
    }

    @Test
    public void settingsKeepPushSwitchesJoinTheMeetAndLogOut() throws Exception {
        login(2, "token2");
        MainTabActivity main = main(null);
        main.findViewById(R.id.tv_setting).performClick();
        // Reads the IS_JOIN_MEET extra by peeking, because follow() consumes the intent; it is -1
        // if missing.
        int joined = shadowOf(main).peekNextStartedActivity().getIntExtra("IS_JOIN_MEET", -1);
        SettingActivity settings = (SettingActivity) AppHost.follow(main);
        MyApplication app = MyApplication.getInstance();
        // Clicks each of the four checkboxes once: notification, sound, vibrate and join meet.
        for (int id : new int[]{R.id.cb_notification, R.id.cb_sound, R.id.cb_vibrate, R.id.cb_join_meet}) {
            settings.findViewById(id).performClick();
        }
        AppHost.idle(500); // the server has the new meet setting before the main screen asks again
        assertFalse(app.isNotificaitonSoundEnable() || app.isNotificaitonVibrateEnable());
        // With notifications switched off, a push must show no dialog.
        PushAgent.getInstance(app).handleMessage(new UMessage());
        assertNull(ShadowDialog.getLatestDialog());
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        // Resuming asks the server again; a 0/1 flag flips, so 0 becomes 1 and 1 becomes 0.
        until(() -> (int) ReflectionHelpers.getField(main, "joinMeetNum") == 1 - joined);
        main.findViewById(R.id.tv_setting).performClick();
        assertEquals(1 - joined, next().getIntExtra("IS_JOIN_MEET", -1));

        // Logging out must post exactly one LogoutEvent on the bus, clear the stored rows and log
        // chat out, so renaming the chat user fails.
        MyApplicationTest.Subscriber logouts = new MyApplicationTest.Subscriber();
        MyApplication.getBus().register(logouts);
        settings.findViewById(R.id.btn_logout).performClick();
        until(settings::isFinishing);
        MyApplication.getBus().unregister(logouts);
        assertEquals(1, logouts.events.size());
        assertFalse(app.isLogin());
        assertTrue(new Select().from(UserDataEntity.class).execute().isEmpty());
        assertFalse(EMChatManager.getInstance().updateCurrentUserNick("小鱼"));
        // The resume makes the drawer redraw its logged-out label.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        assertEquals("点击登录", text(main, R.id.tv_username));
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        login(1, "token1");
        MainTabActivity main = main(null);
        // The gold level data loads after launch; the drawer entries are clicked only once it is
        // there.
        until(() -> MyApplication.getInstance().getGoldLevelEntity() != null);
        // Each entry pairs a view id with the activity it should open, or with a URL suffix that
        // WebviewActivity should load.
        Object[][] entries = {{R.id.ll_left_userinfo, EditPersonInfoActivity.class}, {R.id.ll_wallet, MyWalletDetailActivity.class},
                {R.id.tv_user_homepage, PersonHomeActivity.class}, {R.id.tv_fans, MyFriendActivity.class},
                {R.id.tv_local_circle, MyPaiActivity.class}, {R.id.tv_myforum, MyForumActivity.class},
                {R.id.tv_collect, MyCollectionActivity.class}, {R.id.tv_private_msg, MyPrivateMsgActivity.class},
                {R.id.ll_draft, MyDraftActivity.class}, {R.id.tv_setting, SettingActivity.class},
                {R.id.ll_jinbi, "/page/gold"}, {R.id.ll_user_level, "/page/level"}, {R.id.ll_sign, "/page/assign"},
                {R.id.tv_shopping_mall, "/page/mall"}, {R.id.tv_invite_friend, "/page/invite"}};
        for (Object[] entry : entries) {
            // Sets the activity's lastClickTime to 0 before each click, so each click is measured
            // against 0 and not against the previous entry's click.
            ReflectionHelpers.setField(main, "lastClickTime", 0L);
            main.findViewById((Integer) entry[0]).performClick();
            // Peeks so that follow() can still take the intent and open the screen.
            Intent intent = shadowOf(main).peekNextStartedActivity();
            boolean page = entry[1] instanceof String;
            assertEquals(page ? WebviewActivity.class.getName() : ((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
            assertTrue(!page || intent.getStringExtra("url").endsWith((String) entry[1]));
            AppHost.follow(main);
            AppHost.idle(200);
        }
    }

    @Test
    public void startUpRequestsApplyBaseSettingsLogAnExpiredLoginOutAndOfferANewerVersion() throws Exception {
        // The token "expired" makes a start-up request log the user out.
        login(1, "expired");
        // Sets the installed versionCode to 200, below the version the server offers, whose
        // message contains 210.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 200;
        MainTabActivity main = main(null);
        MyApplication app = MyApplication.getInstance();
        // The search flag turning 1 marks that base settings are applied; the same answer also
        // shows the wallet and sets the compress rate to "0.6".
        until(() -> app.getIsHasSearch() == 1);
        assertTrue(fragment(main, HomeFragment.class).getView().findViewById(R.id.imv_search).isShown());
        assertTrue(main.findViewById(R.id.ll_wallet).getVisibility() == View.VISIBLE && app.getForum_compress_rate().equals("0.6"));
        assertEquals(3, UserConfig.getInstance().getAdShowTime());
        assertFalse(app.isLogin());
        assertTrue(new Select().from(UserDataEntity.class).execute().isEmpty());
        AlertDialog token = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录通知", shadowOf(token).getTitle().toString());
        ok(token);
        assertEquals("点击登录", text(main, R.id.tv_username));

        // With the drawer closed, this first back shows the update offer, not the exit toast.
        // Confirming starts the download page and keeps the main screen open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(update).getTitle().toString());
        assertTrue(shadowOf(update).getMessage().toString().contains("210"));
        ok(update);
        assertTrue(next().getDataString().endsWith("/page/download"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void deepSharePushAndNewIntentsOpenTheirScreens() throws Exception {
        MyApplication app = MyApplicationTest.started();
        // Deep-link data of type 5 with id "11" starts a screen before main exists. main(next())
        // launches with that intent, and the main screen then opens ForumListActivity with fid 11.
        app.onInappDataReturned(new JSONObject().put("type", 5).put("id", "11"));
        MainTabActivity main = main(next());
        Intent forum = next();
        assertEquals(ForumListActivity.class.getName(), forum.getComponent().getClassName());
        assertEquals("11", forum.getStringExtra("fid"));

        UMessage msg = new UMessage();
        msg.title = "新话题";
        msg.text = "来看看运动";
        // A push of type 40 shows a dialog with its title and text; confirming opens
        // PaiTagActivity with the tagname.
        msg.extra.put("type", "40");
        msg.extra.put("id", "3");
        msg.extra.put("tagname", "运动");
        PushAgent.getInstance(app).handleMessage(msg);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(List.of("新话题", "来看看运动", "查看")));
        dialog.findViewById(R.id.btn_confirm_ok).performClick();
        Intent tag = next();
        assertEquals(PaiTagActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("运动", tag.getStringExtra("tag_name"));

        // A notification click of type 70 starts an intent. It is handed to main as a new intent,
        // and after the delay the chat tab is shown.
        msg.after_open = "go_custom";
        msg.extra.put("type", "70");
        PushAgent.getInstance(app).handleNotificationClick(msg);
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, next());
        later(1600);
        assertFalse(fragment(main, ChatFragment.class).isHidden());
        // A toggle_pai extra selects the pai tab, and should_login starts LoginActivity after a
        // delay.
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, new Intent().putExtra("toggle_pai", true));
        later(600);
        assertFalse(fragment(main, PaiFragment.class).isHidden());
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, new Intent().putExtra("should_login", true));
        later(700);
        assertEquals(LoginActivity.class.getName(), nextScreen());
    }

    @Test
    public void ret2005OpensLoginAnd2006OffersToBindAPhone() throws Exception {
        AppHost.server();
        MyApplication app = MyApplicationTest.started();
        // Binding a phone with no stored login ends on LoginActivity.
        BindPhoneActivity bind = AppHost.launch(BindPhoneActivity.class, null);
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13800000004");
        bind.findViewById(R.id.btn_bind).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen());

        login(4, "token4");
        MainTabActivity main = main(null);
        // Code 2006 asks whether to bind a phone; confirming opens BindPhoneActivity.
        app.dealwith_ret(2006);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("前去绑定手机号？", shadowOf(ask).getMessage().toString());
        ok(ask);
        bind = (BindPhoneActivity) AppHost.follow(main);
        // Even with main destroyed, 2006 still shows a new, visible dialog.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(main);
        app.dealwith_ret(2006);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != ask && again.isShowing());
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        EditText phone = (EditText) bind.findViewById(R.id.et_phone);
        // A 5-digit number is refused with a toast. The 11-digit number is accepted and saved on
        // the stored row.
        phone.setText("12345");
        int toasts = ShadowToast.shownToastCount();
        bind.findViewById(R.id.btn_bind).performClick();
        until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000004");
        bind.findViewById(R.id.btn_bind).performClick();
        until(bind::isFinishing);
        assertEquals("13800000004", ((UserDataEntity) new Select().from(UserDataEntity.class).executeSingle()).getPhone());
    }

    @Test
    public void chatDisconnectsShowTheirDialogsAndMessagesTheBadge() throws Exception {
        EMChatManager.getInstance().logout(null);
        // Keeps a live reference to the chat manager's connection listener list and counts it
        // before main adds its own. After main is destroyed the count must be back to this number.
        List<?> listeners = ReflectionHelpers.getField(EMChatManager.getInstance(), "connectionListeners");
        int others = listeners.size();
        login(2, "token2");
        MainTabActivity main = main(null);
        TextView badge = (TextView) main.findViewById(R.id.unread_msg_number);
        assertNotEquals(View.VISIBLE, badge.getVisibility());
        EMChatManager.getInstance().receiveMessage(new EMMessage("3"));
        // VISIBLE is 0, so one string compare checks both visibility and count: "0" + "1" gives
        // "01".
        assertEquals(View.VISIBLE + "1", badge.getVisibility() + badge.getText().toString());

        // Code -1023 logs out, clears the rows and shows a dialog; confirming hides the badge. A
        // second -1023 must build a new dialog, not reuse the dismissed one.
        EMChatManager.getInstance().disconnect(-1023);
        AlertDialog removed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("移除通知", shadowOf(removed).getTitle().toString());
        assertFalse(MyApplication.getInstance().isLogin());
        assertTrue(new Select().from(UserDataEntity.class).execute().isEmpty());
        ok(removed);
        assertNotEquals(View.VISIBLE, badge.getVisibility());
        EMChatManager.getInstance().disconnect(-1023);
        assertNotSame(removed, ShadowAlertDialog.getLatestAlertDialog());
        ok(ShadowAlertDialog.getLatestAlertDialog());

        // Code -1014 shows its own dialog, and destroying main dismisses it.
        EMChatManager.getInstance().disconnect(-1014);
        AlertDialog conflict = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下线通知", shadowOf(conflict).getTitle().toString());
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(main);
        assertFalse(conflict.isShowing());
        assertEquals(others, listeners.size());
    }

    @Test
    public void backClosesTheDrawerThenAsksAgainThenFinishes() throws Exception {
        MainTabActivity main = main(null);
        HomeFragment home = fragment(main, HomeFragment.class);
        // Child 1 of the drawer layout; its left edge leaves 0 while the drawer is open and
        // returns to 0 once it is closed.
        View panel = ((ViewGroup) main.findViewById(R.id.dl)).getChildAt(1);
        home.getView().findViewById(R.id.sdv_icon).performClick();
        // Robolectric draws no frames, so frames() is what lets the drawer animate.
        frames(main, 700);
        assertTrue(panel.getLeft() > 0);
        // The home fragment's pagerReady field is false while the drawer is open and true once it
        // closes.
        assertFalse((Boolean) ReflectionHelpers.getField(home, "pagerReady"));

        // The first back only closes the drawer, with no toast. The second shows the exit toast.
        // The third, with no time passed, finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        frames(main, 700);
        assertEquals(0, panel.getLeft());
        assertTrue((Boolean) ReflectionHelpers.getField(home, "pagerReady"));
        assertNotEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(main.isFinishing());
    }
}
