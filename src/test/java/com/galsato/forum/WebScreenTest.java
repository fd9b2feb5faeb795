/*
 * Robolectric tests that drive WebviewActivity, which is opened by a "url" extra, by a
 * galsatoforum deep link, or with an HTML string, and check how it treats app pages and foreign
 * pages. Each test opens the screen through open(), then fires web-view callbacks or bridge calls
 * through the shadow's registered clients, and waits with until() on the last JavaScript URL sent
 * back to the page. The tests share static state: MyApplication's host list and wap token, the
 * CookieManager singleton and the selected-image list.
 */
package com.galsato.forum;

import static com.galsato.forum.ThreadPageTest.CB;
import static com.galsato.forum.ThreadPageTest.dialogView;
import static com.galsato.forum.ThreadPageTest.find;
import static com.galsato.forum.ThreadPageTest.js;
import static com.galsato.forum.ThreadPageTest.lastJs;
import static com.galsato.forum.ThreadPageTest.started;
import static com.galsato.forum.ThreadPageTest.menu;
import static com.galsato.forum.ThreadPageTest.until;
import static com.galsato.forum.ThreadPageTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galsato.forum.activity.WebviewActivity;
import com.galsato.forum.callback.AppConfig;
import com.galsato.forum.callback.AppConstants;
import com.galsato.forum.service.PublishDbService;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {

    /**
     * Builds the launch intent with the "url" and a fixed "title" extra and hands it to the intent
     * overload.
     */
    static WebviewActivity open(String url) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("url", url).putExtra("title", "标题"));
    }

    static WebviewActivity open(Intent intent) throws Exception {
        // The server is started before the launch, and the idle after it lets work the activity
        // posts while starting run before the caller checks anything.
        AppHost.server();
        WebviewActivity web = AppHost.launch(WebviewActivity.class, intent);
        AppHost.idle(100);
        return web;
    }

    /** The page finished loading, as the web view reports it. */
    static void loaded(Activity a) {
        // Calls onPageFinished by hand on the client the activity registered, because
        // Robolectric's WebView loads nothing and fires no client callbacks on its own.
        WebView wv = web(a);
        ((WebViewClient) shadowOf(wv).getWebViewClient()).onPageFinished(wv, wv.getUrl());
    }

    @Test
    public void urlIsCheckedGivenTokensAndCookiesAndOtherSchemesLeave() throws Exception {
        AppHost.login(3);
        // Clearing the host list and wap token first means the asserts below prove that opening
        // the page filled them in again.
        MyApplication.getmHosts().clear();
        MyApplication.setWap_token(null);
        String url = AppConstants.BASE_URL + "page/gold";
        WebviewActivity web = open(url);
        until(() -> url.equals(shadowOf(web(web)).getLastLoadedUrl()));
        assertTrue(MyApplication.getmHosts().contains("127.0.0.1"));
        // login(3) gives user 3 the token "token3", which must come back both as the wap token and
        // as the login_token cookie.
        assertEquals("token3", MyApplication.getWap_token());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("login_token=token3"));
        // The activity appends ";" plus AppConfig.USER_AGENT to the web view's default user agent.
        assertTrue(web(web).getSettings().getUserAgentString().endsWith(";" + AppConfig.USER_AGENT));
        WebViewClient client = (WebViewClient) shadowOf(web(web)).getWebViewClient();
        // A tel: link is not loaded in the page but leaves it as an ACTION_DIAL intent.
        client.shouldOverrideUrlLoading(web(web), "tel:10086");
        assertEquals(Intent.ACTION_DIAL, shadowOf(web).getNextStartedActivity().getAction());
        // Any other non-web scheme is handed on as an intent carrying the same data string.
        client.shouldOverrideUrlLoading(web(web), "weixin://pay");
        assertEquals("weixin://pay", shadowOf(web).getNextStartedActivity().getDataString());
        // A deep link wraps the page URL, Uri-encoded, in its url query parameter; example.com is
        // not an app host, so it gets no host entry and no cookie.
        WebviewActivity other = open(new Intent(Intent.ACTION_VIEW, Uri.parse("galsatoforum://webview/?url=" + Uri.encode("http://example.com/a"))));
        until(() -> "http://example.com/a".equals(shadowOf(web(other)).getLastLoadedUrl()));
        assertTrue(!MyApplication.getmHosts().contains("example.com"));
        assertNull(CookieManager.getInstance().getCookie("http://example.com/a"));
        ((WebviewActivity.JsBridge) shadowOf(web(other)).getJavascriptInterface("QFNative")).callNative("{\"method\":\"jump\",\"params\":{\"type\":1,\"id\":\"1003\"}}");
        AppHost.idle(50);
        // On a foreign page the jump bridge starts nothing, and setTitle below leaves the toolbar
        // title unchanged.
        assertNull(shadowOf(other).getNextStartedActivity());
        js(other, "QFH5", "setTitle", "外站");
        assertTrue(!"外站".equals(((TextView) other.findViewById(R.id.tv_title)).getText().toString()));
        other.onBackPressed();
        // Back from a screen opened by a deep link opens the main tab screen.
        assertEquals(MainTabActivity.class.getName(), started(other));
        WebviewActivity html = open("<p>你好</p>");
        // A value that is not a URL is loaded as HTML data instead of as a page.
        until(() -> shadowOf(web(html)).getLastLoadData() != null);
        assertEquals("<p>你好</p>", shadowOf(web(html)).getLastLoadData().data);
        // An empty url finishes the screen at once.
        assertTrue(open("").isFinishing());
    }

    @Test
    public void toolbarGoesBackClosesRefreshesAndShares() throws Exception {
        String url = AppConstants.BASE_URL + "page/level";
        MyApplicationTest.started();
        // Saves a scroll position of 300 for this URL; it must show as the web view's scrollY once
        // the page has finished loading.
        PublishDbService.saveViewState(url, 300, 1);
        WebviewActivity web = open(url);
        WebView wv = web(web);
        until(() -> url.equals(wv.getUrl()));
        web.findViewById(R.id.icon_share).performClick();
        // Sharing before any onPageFinished is refused with a toast.
        assertEquals("数据还没加载完成，请稍后重试~", ShadowToast.getTextOfLatestToast());
        loaded(web);
        loaded(web);
        assertEquals(300, wv.getScrollY());
        menu(web, "QQ");
        // Picking QQ in the share menu tells the page the result through QF.shareCallback with 4.
        until(() -> lastJs(web).equals("javascript:QF.shareCallback(4)"));
        web.findViewById(R.id.rel_top_refresh).performClick();
        // lastJs also sees plain URLs, so a refresh shows up as the page URL being loaded again.
        until(() -> url.equals(lastJs(web)));
        shadowOf(wv).pushEntryToHistory(url);
        // Two history entries make canGoBack true, so the back button calls goBack once instead of
        // finishing the screen.
        shadowOf(wv).pushEntryToHistory(url + "?p=2");
        web.findViewById(R.id.rl_finish).performClick();
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
        web.findViewById(R.id.imv_close).performClick();
        // The close icon finishes the screen even though history remains.
        assertTrue(web.isFinishing());
    }

    @Test
    public void pageBridgesReachTheWebScreenAndAnswerThePage() throws Exception {
        AppHost.login(3);
        Context app = RuntimeEnvironment.getApplication();
        // Location and camera are granted up front so the bridge's getLocation and scanQrCode
        // calls find their permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        // This last known GPS fix, 39.9 and 116.4, is what getLocation must report.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        WebviewActivity web = open(AppConstants.BASE_URL + "page/activity");
        loaded(web);
        ((WebviewActivity.JsBridge) shadowOf(web(web)).getJavascriptInterface("QFNative")).callNative("{\"method\":\"jump\",\"params\":{\"type\":1,\"id\":\"1003\"}}");
        AppHost.idle(50);
        // A jump of type 1 opens a thread screen with the id passed as the "tid" extra.
        assertEquals("1003", shadowOf(web).getNextStartedActivity().getStringExtra("tid"));
        js(web, "QFH5", "setTitle", "新标题");
        assertEquals("新标题", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        js(web, "QFH5", "hideMenu", 1);
        assertEquals(View.GONE, web.findViewById(R.id.icon_share).getVisibility());
        // Every later QFH5 answer arrives as window.QFH5.__callback(1, [code, data]) for CB; share
        // and bind answer with string codes such as "1", while scan, reward and address answer
        // with numbers, and the asserts match the JSON exactly.
        js(web, "QFH5", "setShareInfo", JSON.parseObject("{title:'T',link:'http://x/',image:'',content:'C'}"), CB);
        js(web, "QFH5", "openShare", 2);
        until(() -> lastJs(web).equals("javascript:window.QFH5.__callback(1,[\"1\",{\"type\":2}]);"));
        js(web, "QFH5", "openShare", 9);
        // An unknown platform number, here 9, answers "0" with an error naming it.
        until(() -> lastJs(web).equals("javascript:window.QFH5.__callback(1,[\"0\",{\"error\":\"分享平台错误，platforum:9不存在\"}]);"));
        js(web, "QFH5", "getLocation", "onLoc");
        until(() -> lastJs(web).startsWith("javascript:QF.onLoc("));
        // The answer is QF.<name>(json); "javascript:QF.onLoc(" is 11 + 3 + 6 = 20 characters, so
        // substring(20, length - 1) cuts out the JSON without its closing parenthesis.
        JSONObject loc = JSON.parseObject(lastJs(web).substring(20, lastJs(web).length() - 1));
        assertEquals("1/39.9/116.4", loc.getString("ret") + "/" + loc.getJSONObject("data").getString("lat") + "/" + loc.getJSONObject("data").getString("lon"));
        for (String step : new String[]{"onStop", "onRestart", "onStart", "onResume"}) {
            // Runs the screen through onStop to onResume so the next getLocation checks that the
            // bridge still answers after the screen comes back.
            ReflectionHelpers.callInstanceMethod(web, step);
        }
        js(web, "QFH5", "getLocation", "onLocAgain");
        until(() -> lastJs(web).startsWith("javascript:QF.onLocAgain("));
        js(web, "QFH5", "scanQrCode", CB);
        AppHost.follow(web).onBackPressed();
        // Backing out of the scan screen answers code 2 with a cancel error.
        until(() -> lastJs(web).equals("javascript:window.QFH5.__callback(1,[2,{\"error\":\"取消了扫一扫\"}]);"));
        js(web, "QFH5", "bindMobile", CB);
        Activity bind = AppHost.follow(web);
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13800000000");
        bind.findViewById(R.id.btn_bind).performClick();
        // Binding answers "1" with data that carries the bound phone number.
        until(() -> lastJs(web).startsWith("javascript:window.QFH5.__callback(1,[\"1\",{") && lastJs(web).contains("\"phone\":\"13800000000\""));
        js(web, "QFH5", "forumReward", JSON.parseObject("{to_uid:2,gold_step:[5],default_reply:'好',open_gold:1,target_tid:1006,target_source:21}"), CB);
        AppHost.idle(50);
        find(dialogView(), "打赏").performClick();
        // Tapping 打赏 with the only gold step, 5, answers gold 5.0 and the default reply as desc.
        until(() -> lastJs(web).startsWith("javascript:window.QFH5.__callback(1,[1,{") && lastJs(web).contains("\"gold\":5.0") && lastJs(web).contains("\"desc\":\"好\""));
        js(web, "QFH5", "chooseAddress", CB);
        Activity address = AppHost.follow(web);
        AppHost.idle(500);
        shadowOf((ListView) address.findViewById(R.id.lv_address)).performItemClick(0);
        // Picking the first row answers that address's id, "301"; closing the screen instead
        // answers 0 with id 0.
        until(() -> lastJs(web).equals("javascript:window.QFH5.__callback(1,[1,{\"id\":\"301\"}]);"));
        js(web, "QFH5", "chooseAddress", CB);
        AppHost.follow(web).findViewById(R.id.rl_finish).performClick();
        until(() -> lastJs(web).equals("javascript:window.QFH5.__callback(1,[0,{\"id\":0}]);"));
    }

    @Test
    public void fileInputGetsTheTakenOrPickedPhoto() throws Exception {
        WebviewActivity web = open(AppConstants.BASE_URL + "page/upload");
        // A one-element array lets the lambdas below store what the file chooser reports.
        final Uri[][] chosen = {null};
        ((WebChromeClient) shadowOf(web(web)).getWebChromeClient()).onShowFileChooser(web(web), (ValueCallback<Uri[]>) value -> chosen[0] = value, null);
        find(dialogView(), "从相册选择").performClick();
        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // A picked image is reported as a one-element array holding the returned content URI.
        assertEquals("content://media/external/images/media/7", chosen[0][0].toString());
        ((WebChromeClient) shadowOf(web(web)).getWebChromeClient()).onShowFileChooser(web(web), (ValueCallback<Uri[]>) value -> chosen[0] = value, null);
        find(dialogView(), "从相册选择").performClick();
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        // An OK result without data reports null to the page.
        assertNull(chosen[0]);
        ((WebChromeClient) shadowOf(web(web)).getWebChromeClient()).onShowFileChooser(web(web), (ValueCallback<Uri[]>) value -> chosen[0] = value, null);
        find(dialogView(), "拍照").performClick();
        Intent take = shadowOf(web).getNextStartedActivityForResult().intent;
        // The camera choice starts a chooser intent that wraps the image-capture intent in
        // EXTRA_INTENT.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ((Intent) take.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(web).receiveResult(take, Activity.RESULT_OK, null);
        assertTrue(chosen[0][0].toString().startsWith("file:///") && chosen[0][0].toString().endsWith(".jpg"));
    }

    @Test
    public void pagePublishesAThreadAndAPaiAndHearsTheResults() throws Exception {
        AppHost.login(3);
        WebviewActivity web = open(AppConstants.BASE_URL + "page/activity");
        loaded(web);
        AppHost.idle(800);
        js(web, "QFH5", "publishThread", CB);
        AppHost.follow(web).findViewById(R.id.rl_finish).performClick();
        // Closing the publish screen answers "0" with a cancel error.
        until(() -> lastJs(web).equals("javascript:window.QFH5.__callback(1,[\"0\",{\"error\":\"取消发布帖子\"}]);"));
        js(web, "QFH5", "publishThread", CB);
        Activity thread = AppHost.follow(web);
        AppHost.idle(500);
        ((EditText) thread.findViewById(R.id.et_title)).setText("网页发的帖");
        ((EditText) thread.findViewById(R.id.et_content)).setText("内容");
        thread.findViewById(R.id.tv_send).performClick();
        // Robolectric only records a started service, so the test runs it itself before the page
        // can hear the result.
        ForumTabTest.startService(shadowOf(thread).getNextStartedService());
        until(() -> lastJs(web).startsWith("javascript:window.QFH5.__callback(1,[\"1\",{") && lastJs(web).contains("\"title\":\"网页发的帖\""));

        js(web, "QFH5", "publishPai", CB);
        Activity pai = AppHost.follow(web);
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // An 8x8 PNG in a temp file is added to MyApplication's selected images so the pai has a
        // photo to publish.
        MyApplication.getmSeletedImg().add(photo.getPath());
        ((EditText) pai.findViewById(R.id.pai_publish_et_input)).setText("网页发的" + pai.getString(R.string.pai_name));
        pai.findViewById(R.id.btn_publish).performClick();
        ForumTabTest.startService(shadowOf(pai).getNextStartedService());
        // The pai answer must carry its sid as a string of digits.
        until(() -> lastJs(web).startsWith("javascript:window.QFH5.__callback(1,[\"1\",{") && lastJs(web).matches(".*\"sid\":\"\\d+\".*"));
    }
}
