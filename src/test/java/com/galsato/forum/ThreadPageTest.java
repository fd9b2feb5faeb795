/*
 * Tests the forum thread page: PostActivity loads the thread's HTML into a WebView, and the page's
 * script calls back into the app through named bridges. Robolectric runs no JavaScript, so js()
 * replays those calls the way a prompt would deliver them. The test then reads what the app sent
 * back as the last loaded "javascript:" URL, evaluated script, or reloaded HTML. tell() replays
 * the parameter handshake the page makes after loading, and many app features depend on it. The
 * server replacement is reached through api() to check stored results. Tests must call open()
 * first, because it starts the server and waits for the first HTML.
 */
package com.galsato.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galsato.forum.activity.Forum.PostActivity;
import com.galsato.forum.activity.Forum.PostPublicActivity;
import com.galsato.forum.activity.LoginActivity;
import com.galsato.forum.activity.ReportActivity;
import com.galsato.forum.callback.AppConstants;
import com.galsato.forum.entity.ViewHistoryItemEntity;
import com.galsato.forum.service.UpLoadService;
import com.galsato.forum.wedgit.dialog.PageJumpDialog;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Runs without the native graphics mode, unlike the other Robolectric tests here.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadPageTest {
    /**
     * Passed as the last argument of a bridge call. The app answers such calls through
     * window.BRIDGE.__callback(1, [...]), which the tests match against.
     */
    static final JSONObject CB = JSON.parseObject("{\"__callback\":1}");

    /** Calls the server replacement as user uid. */
    static JSONObject api(int uid, String path, String query) throws Exception {
        // Here the path gets its own "?". For example, api(4, "thread/reply",
        // "tid=1012&content=floor0") requests
        // "thread/reply?login_uid=4&login_token=token4&tid=1012&content=floor0". The server's JSON
        // reply is parsed.
        try (InputStream in = new URL(AppConstants.BASE_URL + path + "?login_uid=" + uid + "&login_token=token" + uid + "&" + query).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Up to 100 waits of 50 ms, about 5 seconds, then asserts the condition.
     */
    static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            AppHost.idle(50);
        }
        assertTrue(done.getAsBoolean());
    }

    static PostActivity open(String tid) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), PostActivity.class).putExtra("tid", tid));
    }

    /** Opens the thread page on a phone with Wi-Fi. */
    static PostActivity open(Intent intent) throws Exception {
        AppHost.server();
        // A connected Wi-Fi network. Its type name is set by reflection so that getTypeName
        // returns "WIFI".
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        PostActivity post = AppHost.launch(PostActivity.class, intent);
        // Returns only once the WebView has received its first loadDataWithBaseURL, so html() has
        // data to read.
        until(() -> shadowOf(web(post)).getLastLoadDataWithBaseURL() != null);
        return post;
    }

    static WebView web(Activity a) {
        // The thread screen uses the webview id; other screens use x5_webview.
        return (WebView) a.findViewById(a instanceof PostActivity ? R.id.webview : R.id.x5_webview);
    }

    static String html(Activity a) {
        // The HTML passed to the latest loadDataWithBaseURL.
        return shadowOf(web(a)).getLastLoadDataWithBaseURL().data;
    }

    static String lastJs(Activity a) {
        // String concatenation turns a missing URL into "null", so equals and startsWith never see
        // null.
        return "" + shadowOf(web(a)).getLastLoadedUrl();
    }

    /** A call of the page's script through a bridge (window.BRIDGE.method(args)), as prompt() hands it over. */
    static void js(Activity a, String bridge, String method, Object... args) {
        // Wraps bridge, method and args as JSON and passes that as the prompt message, which is
        // how the app receives bridge calls. The prompt result ignores the confirm calls.
        WebView wv = web(a);
        ((WebChromeClient) shadowOf(wv).getWebChromeClient()).onJsPrompt(wv, wv.getUrl(), JSON.toJSONString(
                new JSONObject().fluentPut("bridge", bridge).fluentPut("method", method).fluentPut("args", args)), "", new JsPromptResult() {
            public void confirm() {
            }

            public void confirm(String value) {
            }
        });
    }

    /** The thread page's tell_client_params(): hands its parameters P to the client. */
    static JSONObject tell(PostActivity post) throws Exception {
        String h = html(post);
        // Cuts the JSON object that follows "var P=" (6 characters) and ends before ";function
        // tell_client_params" out of the page's inline script.
        JSONObject p = JSON.parseObject(h.substring(h.indexOf("var P=") + 6, h.indexOf(";function tell_client_params")));
        // Replays the page's three handshake calls in order: its parameters, its page count and
        // like count, and its sort and filter settings.
        js(post, "QFWap", "client_get_params", p);
        js(post, "QFWap", "client_get_totalpage", p.get("total_pages"), p.get("like_num"));
        js(post, "QFWap", "client_post_params", p.get("order"), p.get("order_type"), p.get("filter_type"));
        AppHost.idle(50);
        return p;
    }

    static TextView find(View v, String text) {
        // Matches only shown views, so a hidden view with the same text is skipped.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View dialogView() {
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Measures the latest dialog 1080 pixels wide and at most 1920 tall, then lays it out, so
        // its views have sizes and positions before they are searched and tapped.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        return decor;
    }

    /** Opens the share dialog and taps the icon of its item with that title. */
    static void menu(Activity a, String title) throws Exception {
        a.findViewById(R.id.icon_share).performClick();
        ((ViewGroup) find(dialogView(), title).getParent()).getChildAt(0).performClick();
        AppHost.idle(50);
    }

    static String started(Activity a) {
        // Throws if no activity was started, which fails the test.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void threadLoadsAndReloadsOnPullPageAndJump() throws Exception {
        AppHost.server();
        // Ten replies by user 4 give thread 1012 a second page, so the first page lacks "floor9".
        for (int k = 0; k < 10; k++) {
            api(4, "thread/reply", "tid=1012&content=floor" + k);
        }
        PostActivity post = open("1012");
        assertTrue(html(post).contains("大家平时几点睡") && html(post).contains("沙发！") && !html(post).contains("floor9"));
        tell(post);
        TextView page = (TextView) post.findViewById(R.id.tv_page);
        // Page 1 of 2 once the handshake has told the app the page count.
        assertEquals("1/2", page.getText().toString());
        page.performClick();
        ((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
        until(() -> html(post).contains("floor9") && !html(post).contains("沙发！"));
        PtrFrameLayout pull = (PtrFrameLayout) post.findViewById(R.id.relrefresh);
        // Starts the pull-to-refresh handler directly, which reloads from page 1.
        ReflectionHelpers.<PtrHandler>getField(pull, "mPtrHandler").onRefreshBegin(pull);
        until(() -> html(post).contains("沙发！"));
        tell(post);
        menu(post, post.getString(R.string.forum_to_page));
        PageJumpDialog jump = (PageJumpDialog) ShadowDialog.getLatestDialog();
        // Page 3 is above the thread's 2 pages, so the dialog rejects it with a toast; page 2 is
        // then accepted.
        jump.getPageInput().setText("3");
        jump.getConfirmView().performClick();
        assertEquals("请输入正确的页数", ShadowToast.getTextOfLatestToast());
        jump.getPageInput().setText("2");
        jump.getConfirmView().performClick();
        until(() -> html(post).contains("floor9"));
    }

    @Test
    public void pageBridgeCallsReachThePostScreen() throws Exception {
        PostActivity post = open("1003");
        JSONObject p = tell(post);
        // The reply count label shows the reply_num that the page handed over.
        assertEquals(p.getString("reply_num"), ((TextView) post.findViewById(R.id.tv_reply_num)).getText().toString());
        assertEquals("1/1", ((TextView) post.findViewById(R.id.tv_page)).getText().toString());
        // Opening the thread adds a view-history row that holds its title.
        assertEquals("地铁新线下月开通", new Select().from(ViewHistoryItemEntity.class).<ViewHistoryItemEntity>executeSingle().getContent());
        // After setShareInfo, openShare with platform 4 is answered with "1" and the type.
        // Platform 9 is answered with "0" and an error.
        js(post, "QFH5", "setShareInfo", JSON.parseObject("{title:'T',link:'http://x/',image:'',content:'C'}"), CB);
        js(post, "QFH5", "openShare", 4);
        until(() -> lastJs(post).equals("javascript:window.QFH5.__callback(1,[\"1\",{\"type\":4}]);"));
        js(post, "QFH5", "openShare", 9);
        until(() -> lastJs(post).equals("javascript:window.QFH5.__callback(1,[\"0\",{\"error\":\"分享平台错误，platforum:9不存在\"}]);"));
        js(post, "QFWap", "client_page_change", 3);
        // A page change to 3 on a one-page thread leaves the label at 1/1.
        assertEquals("1/1", ((TextView) post.findViewById(R.id.tv_page)).getText().toString());
        final Uri[] picked = {null};
        ((WebChromeClient) shadowOf(web(post)).getWebChromeClient()).openFileChooser(value -> picked[0] = value, "*/*", "");
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("content://media/external/images/media/7", String.valueOf(picked[0]));
        // setH5Id answers through the callback with the same id.
        js(post, "QFH5", "setH5Id", "77", CB);
        until(() -> lastJs(post).equals("javascript:window.QFH5.__callback(1,[1,{\"id\":\"77\"}]);"));
        // client_hide_tools hides the bottom bar.
        js(post, "QFWap", "client_hide_tools");
        assertEquals(View.GONE, post.findViewById(R.id.ll_bottom).getVisibility());
        // Compared by identity, so any new load counts, even one with the same HTML.
        Object before = shadowOf(web(post)).getLastLoadDataWithBaseURL();
        js(post, "QFH5", "refresh");
        until(() -> shadowOf(web(post)).getLastLoadDataWithBaseURL() != before);
    }

    @Test
    public void collectLikeFollowReportAndReward() throws Exception {
        AppHost.login(4);
        PostActivity post = open("1003");
        tell(post);
        // Collecting shows a toast, and the server's collection list then holds thread 1003.
        post.findViewById(R.id.rl_collect).performClick();
        until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(api(4, "collection/list", "").toString().contains("\"tid\":1003"));
        post.findViewById(R.id.rl_forum_detail_like).performClick();
        // A like makes the app call client_ping_thread with user 4 and sets the like count to 1.
        until(() -> lastJs(post).startsWith("javascript:client_ping_thread(4,"));
        assertEquals("1", ((TextView) post.findViewById(R.id.post_zan_num)).getText().toString());
        js(post, "QFWap", "client_follow_user", 0, CB);
        // Following answers [1] through the callback, and user 2's fans then include user 4.
        until(() -> lastJs(post).equals("javascript:window.QFWap.__callback(1,[1]);"));
        assertTrue(api(2, "user/fans", "").toString().contains("\"uid\":4"));
        // client_report with these arguments opens ReportActivity, which sends the reason and
        // finishes.
        js(post, "QFWap", "client_report", "3", "1004");
        ReportActivity report = (ReportActivity) AppHost.follow(post);
        ((EditText) report.findViewById(R.id.et_report_reason)).setText("广告");
        report.findViewById(R.id.btn_report_send).performClick();
        until(() -> report.isFinishing() && "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The gold balance before the reward, to check that the server deducts exactly 5.
        int gold = api(4, "user/gold", "uid=4").getJSONObject("data").getIntValue("gold_num");
        js(post, "QFWap", "client_reward", JSON.parseObject("{to_uid:2,username:'小鱼',gold_step:[5],default_reply:'赞',open_gold:1}"), CB);
        AppHost.idle(50);
        find(dialogView(), "打赏").performClick();
        // The app reports the reward to the page with user 4, the value 1, the amount 5.0 and the
        // default reply.
        until(() -> lastJs(post).startsWith("javascript:client_reward_success(4,") && lastJs(post).endsWith(",1,5.0,\"赞\")"));
        assertEquals(gold - 5, api(4, "user/gold", "uid=4").getJSONObject("data").getIntValue("gold_num"));
        js(post, "QFWap", "client_reward_list");
        // The reward-list dialog's title counts the one reward.
        until(() -> find(dialogView(), "打赏列表（1）") != null);
    }

    @Test
    public void rewardAboveTheGoldBalanceAnswersThePageWithTheError() throws Exception {
        AppHost.login(5);
        PostActivity post = open("1003");
        tell(post);
        // 100000 gold is more than user 5 holds, so the page gets code 2 with the error.
        js(post, "QFWap", "client_reward", JSON.parseObject("{to_uid:2,gold_step:[100000],open_gold:1}"), CB);
        AppHost.idle(50);
        find(dialogView(), "打赏").performClick();
        until(() -> lastJs(post).equals("javascript:window.QFWap.__callback(1,[2,{\"error\":\"金币不足\"}]);"));
    }

    @Test
    public void replyGoesThroughUploadServiceOntoThePage() throws Exception {
        PostActivity post = open("1006");
        tell(post);
        // With nobody logged in, writing a reply starts LoginActivity.
        js(post, "QFWap", "client_write_reply");
        assertEquals(LoginActivity.class.getName(), started(post));
        AppHost.login(4);
        post.findViewById(R.id.img_write_comment).performClick();
        PostPublicActivity pub = (PostPublicActivity) AppHost.follow(post);
        // Replying to the thread itself names the thread's author as the one replied to.
        assertEquals("楼主", pub.getIntent().getStringExtra("r_Name"));
        ((EditText) pub.findViewById(R.id.et_content)).setText("我也\"说\"两句");
        File photo = File.createTempFile("reply", ".png");
        Files.copy(Paths.get("src/main/res/drawable-nodpi/h6_emoji_09.png"), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The reply's image travels through MyApplication's shared selected-image list.
        MyApplication.getmSeletedImg().add(photo.getPath());
        pub.findViewById(R.id.tv_send).performClick();
        // The upload service that the send started runs here, because Robolectric does not run
        // services by itself.
        Robolectric.buildService(UpLoadService.class, shadowOf(pub).getNextStartedService()).create().startCommand(0, 1);
        until(() -> shadowOf(web(post)).getLastEvaluatedJavascript() != null);
        // The reply reaches the page through evaluated script, with its quotes escaped as \".
        assertTrue(shadowOf(web(post)).getLastEvaluatedJavascript().endsWith(",\"我也\\\"说\\\"两句\")"));
        js(post, "QFH5", "refresh");
        // After a refresh, the HTML holds the text with its quotes as &quot; and the uploaded
        // image from BASE_URL + "file/a".
        until(() -> html(post).contains("我也&quot;说&quot;两句<img class='pic' src='" + AppConstants.BASE_URL + "file/a"));
        js(post, "QFWap", "client_reply_floor", "1007", "2", "小鱼", "小鱼");
        Intent floor = shadowOf(post).getNextStartedActivity();
        // client_reply_floor passes the post id, the replied-to id and the hint name to the reply
        // screen.
        assertEquals("1007/2/小鱼", floor.getStringExtra("p_id") + "/" + floor.getStringExtra("r_Id") + "/" + floor.getStringExtra("r_hint_Name"));
    }

    @Test
    public void shareDialogActionsReachThePostScreen() throws Exception {
        AppHost.login(1);
        // An admin user, so the share dialog also offers the manage item.
        MyApplication.getInstance().setIsAdmin("1");
        PostActivity post = open("1009");
        JSONObject p = tell(post);
        menu(post, "QQ");
        // Sharing to QQ tells the page through QF.shareCallback(4).
        until(() -> lastJs(post).equals("javascript:QF.shareCallback(4)"));
        menu(post, "浏览器");
        assertEquals(p.getString("share_link"), shadowOf(post).getNextStartedActivity().getDataString());
        menu(post, post.getString(R.string.forum_sort_desc));
        // Descending order puts "支持一下" before "沙发！" in the page; ascending order reverses that.
        until(() -> html(post).indexOf("支持一下") < html(post).indexOf("沙发！"));
        menu(post, post.getString(R.string.forum_sort_asc));
        until(() -> html(post).indexOf("支持一下") > html(post).indexOf("沙发！"));
        menu(post, post.getString(R.string.forum_view_author));
        // Viewing only the author drops replies by other users, such as "沙发！".
        until(() -> !html(post).contains("沙发！"));
        menu(post, post.getString(R.string.forum_collect));
        until(() -> "收藏帖子成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(api(1, "collection/list", "").toString().contains("\"tid\":1009"));
        menu(post, post.getString(R.string.forum_copy_url));
        assertEquals(p.getString("share_link"), ((ClipboardManager) post.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        menu(post, post.getString(R.string.forum_report));
        // Reporting starts a screen with the thread id as belong_id.
        assertEquals(1009, shadowOf(post).getNextStartedActivity().getIntExtra("belong_id", 0));
        menu(post, post.getString(R.string.forum_manager));
        // The manage item opens the server's manage page for this thread.
        assertEquals(AppConstants.BASE_URL + "page/manage?tid=1009", shadowOf(post).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void viewLinkOpensTheThreadAndBackGoesToTheMainScreen() throws Exception {
        PostActivity post = open(new Intent(Intent.ACTION_VIEW, Uri.parse("galsatoforum://post?tid=1003")));
        assertTrue(html(post).contains("地铁新线下月开通"));
        post.onBackPressed();
        // Back from a thread opened by a link starts the main screen and finishes the thread
        // screen.
        assertEquals(MainTabActivity.class.getName(), started(post));
        assertTrue(post.isFinishing());
    }
}
