/*
 * Shows one web page in a Tencent X5 WebView under a toolbar, and connects the page to native
 * features such as sharing, rewards, payments, location, file picking and scanning. `init` reads
 * the address from a deep link or from intent extras. `loadUrlWithCookie` then checks the host
 * against the application's host set, or asks the server through `DomainRequest`. After that,
 * `loadPage` syncs cookies, fetches tokens first when they are missing, and loads either the
 * address or raw HTML. Page scripts reach native code through `window.QFNative` and the QFH5
 * prompt channel, and both are served only while the current host is in the approved set. Native
 * results come back as bus events to the `onEvent` methods, which reply through `JsCallback`
 * handles that earlier events must already have stored.
 */
package com.galsato.forum.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.Poi;
import com.galsato.forum.MainTabActivity;
import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.api.BaseSettingRequest;
import com.galsato.forum.api.DomainRequest;
import com.galsato.forum.activity.photo.CaptureActivity;
import com.galsato.forum.callback.AppConfig;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.event.CaptureEvent;
import com.galsato.forum.event.JsCallbackEvent;
import com.galsato.forum.event.UserLoginEvent;
import com.galsato.forum.event.pay.PayResultEvent;
import com.galsato.forum.event.reward.ForumRewardEvent;
import com.galsato.forum.event.reward.RewardCallbackEvent;
import com.galsato.forum.event.reward.RewardEvent;
import com.galsato.forum.event.upload.UploadForumFailedEvent;
import com.galsato.forum.event.upload.UploadPaiFailedEvent;
import com.galsato.forum.event.upload.UploadPaiSuccessEvent;
import com.galsato.forum.event.upload.UploadPublishForumSuccessEvent;
import com.galsato.forum.event.webview.AddressEvent;
import com.galsato.forum.event.webview.HideMenuEvent;
import com.galsato.forum.event.webview.IdleEvent;
import com.galsato.forum.event.webview.OutOpenEvent;
import com.galsato.forum.event.webview.PlatformShareEvent;
import com.galsato.forum.event.webview.QfH5JsCallbackEvent;
import com.galsato.forum.event.webview.QfH5JumpBindMobileEvent;
import com.galsato.forum.event.webview.QfH5JumpPostThreadCancelEvent;
import com.galsato.forum.event.webview.RefreshEvent;
import com.galsato.forum.event.webview.RefreshVisibilityEvent;
import com.galsato.forum.event.webview.ShareFailedEvent;
import com.galsato.forum.event.webview.ShareInfoEvent;
import com.galsato.forum.event.webview.ShareOpenEvent;
import com.galsato.forum.event.webview.ShareSuccessEvent;
import com.galsato.forum.event.webview.SharableEvent;
import com.galsato.forum.event.webview.action.LocationEvent;
import com.galsato.forum.event.webview.action.QfH5ActionEvent;
import com.galsato.forum.entity.forum.DiscoverViewStateEntity;
import com.galsato.forum.entity.home.BaseSettingEntity;
import com.galsato.forum.entity.pai.PaiDetailsEntity;
import com.galsato.forum.entity.reward.AddressCancelEvent;
import com.galsato.forum.entity.webview.DomainEntity;
import com.galsato.forum.js.CookieUtil;
import com.galsato.forum.js.InjectedChromeClient;
import com.galsato.forum.js.JsCallback;
import com.galsato.forum.js.QfH5JsScope;
import com.galsato.forum.js.UrlHandler;
import com.galsato.forum.service.LocationService;
import com.galsato.forum.service.PublishDbService;
import com.galsato.forum.util.ImageSaver;
import com.galsato.forum.util.LogUtil;
import com.galsato.forum.util.PermissionUtil;
import com.galsato.forum.util.ResourceUtils;
import com.galsato.forum.util.ShareHelper;
import com.galsato.forum.util.StringUtil;
import com.galsato.forum.util.UserConfig;
import com.galsato.forum.util.ViewShot;
import com.galsato.forum.wedgit.share.ShareDialog2;
import com.galsato.forum.wedgit.dialog.PhotoDialog;
import com.galsato.forum.wedgit.dialog.RewardDialog;
import com.squareup.okhttp.Request;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 *  webview界面
 */
public class WebviewActivity extends BaseActivity {
    /**
     * Found by id in `initViews` rather than bound by ButterKnife, then installed as the support
     * action bar with zero content insets.
     */
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tv_title;
    /**
     * Looked up by id in `initViews`, so it stays null when `init` finishes early on an empty url;
     * the lifecycle methods check it for null for that reason.
     */
    WebView webView;
    @BindView(R.id.imv_close)
    ImageButton imv_close;
    @BindView(R.id.icon_share)
    RelativeLayout icon_share;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.rel_root)
    LinearLayout rel_root;
    @BindView(R.id.rel_top_refresh)
    RelativeLayout rel_top_refresh;
    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    /**
     * Current page address, or raw HTML when it starts with none of http, https or file. It is
     * rewritten on each http(s) navigation and after a back step. It is the key for host checks,
     * cookie sync, reward links and the saved scroll position.
     */
    private String url = null;
    private boolean isFindPassword = false;
    /**
     * True for deep-link launches, or when the `isGoToMain` extra is set. Leaving the screen then
     * starts `MainTabActivity` in a new task before finishing, and `init` also initialises
     * ShareSDK.
     */
    private boolean isGoToMain = false;
    /**
     * Raised by both back actions so that the next `onPageFinished` copies the WebView's real
     * address into url; it is cleared there only once that address is non-null.
     */
    private boolean isBackNavigation = false;
    /**
     * Reply handles to the page, each replaced only by its own bus event: `jsCallback` by
     * `QfH5JsCallbackEvent`, `shareCallback` by `ShareInfoEvent`, `orderCallback` by
     * `JsCallbackEvent` and `rewardCallback` by `RewardCallbackEvent`. Result handlers call
     * `apply` on them directly, so the matching handle must be stored before a result arrives.
     */
    JsCallback jsCallback;
    JsCallback shareCallback;
    JsCallback orderCallback;
    JsCallback rewardCallback;
    private String title;
    /**
     * True until the first `onPageFinished`. While true, `loadPage` calls `loadUrl` at once;
     * afterwards each URL load waits 500 ms.
     */
    private boolean isFirstLoad = true;
    private String shareImageUrl; //分享图片url
    private String shareLink;//分享网址
    private String shareContent;//分享内容
    /**
     * Set from the `webview_from_mianze_notice` extra; when true, `initViews` hides both the share
     * and refresh buttons, and only `HideMenuEvent` can show the share button again.
     */
    private boolean fromMianze = false;
    //WebChromeClient 用到的
    private ValueCallback<android.net.Uri> uploadCallback;
    /**
     * Pending answer for `onShowFileChooser`. It is answered with a value or null in
     * `onActivityResult` (codes 2 and 3), by the photo dialog's cancel or dismiss, or by a newer
     * chooser request, and is then cleared.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Tells the photo dialog's dismiss listener whether to answer `filePathCallback` with null.
     * Every dialog button clears it first, so a dismiss that follows a chosen action leaves the
     * callback for `onActivityResult`.
     */
    private boolean needNullCallback = true;
    /**
     * False from each `loadUrlWithCookie` until `onPageFinished`; while false, the share button
     * only shows a wait toast instead of opening the dialog.
     */
    private boolean pageLoaded = false;
    /**
     * Name of the function on the page's QF object that receives the location result. It is stored
     * by `LocationEvent` and read by `locationListener` when a fix arrives.
     */
    private String locationCallbackName;
    /**
     * Pending cash reward, together with `cashAmount` and `rewardDesc`. It is filled by
     * `ForumRewardEvent`'s `onCashOrder`, matched against `PayResultEvent` order ids, and reset to
     * 0, empty and 0 after the match.
     */
    private int orderId;
    private float cashAmount;
    private String rewardDesc;
    private PhotoDialog photoDialog;
    /**
     * Set by the refresh button and by the share dialog's refresh view just before a reload, and
     * cleared by the next `onPageFinished`.
     */
    private boolean needRefreshOnReturn = false;
    /**
     * Created in `initWebView`; asks the server whether a host that is not yet in the
     * application's host set is allowed.
     */
    private DomainRequest<DomainEntity> domainRequest;
    /**
     * Fetches base settings to fill the third-app and wap tokens when either one is empty before
     * an allowed load.
     */
    private BaseSettingRequest<BaseSettingEntity> settingRequest;
    /**
     * `FROM_TYPE` extra, read after the views are built and passed unchanged to `UrlHandler` with
     * each bridge message.
     */
    private String fromType;
    private ShareDialog2 shareDialog;
    /**
     * Screenshot of `rel_root`, taken on the first share that finds it null and reused afterwards,
     * so later shares carry that first capture.
     */
    private Bitmap shareBitmap;
    private LocationService locationService;
    /**
     * Copied from `ShareInfoEvent.isCallbackEnabled`. When true, share results go to
     * `shareCallback`; when false, a success calls `QF.shareCallback` in the page and a failure is
     * not reported.
     */
    private boolean needRefresh;
    /**
     * Bound to the main looper so that `javascript:` URLs sent by `locationListener` are loaded on
     * the main thread; message `what` 3 carries the URL string in `obj`.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3://loadurl
                    String locationUrl = (String) msg.obj;
                    LogUtil.debug("location_handler", "locationUrl; " + locationUrl);
                    webView.loadUrl(locationUrl);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Sets the translucent pixel format, removes the title bar, and adds the hardware acceleration
     * window flag on API 11 and above; an exception from the flag step is only printed.
     */
    @Override
    protected void onPreInit() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 开启硬件加速
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves url and title from the intent, reads the password-recovery and notice flags, and
     * then builds the views and WebView, or finishes on an empty url. The file-chooser dialog is
     * created in both cases.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                url = "" + Uri.decode(uri.toString()).replace(getResources().getString(R.string.app_name_pinyin) + "://webview/?url=", "");
                isGoToMain = true;
            } else {
                // A VIEW intent without data falls back to the extras; `getExtras()` must be
                // non-null on this path and on the non-VIEW path.
                url = "" + getIntent().getExtras().getString("url", "");
                title = "" + getIntent().getStringExtra("title");
            }
        } else {
            isGoToMain = getIntent().getBooleanExtra("isGoToMain", false);
            url = "" + getIntent().getExtras().getString("url", "");
            title = "" + getIntent().getStringExtra("title");
        }
        // Returning-to-main launches initialise ShareSDK here on the UI thread; `initListeners`
        // initialises it again for every launch that reaches it.
        if (isGoToMain) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShareSDK.initSDK(WebviewActivity.this);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isFindPassword = getIntent().getBooleanExtra("type_find_password", false);
        fromMianze = getIntent().getBooleanExtra("webview_from_mianze_notice", false);
        // An empty url shows a toast and finishes without building views, so `webView` and the
        // bound views stay null for the rest of the activity's life.
        if (StringUtil.isEmpty(url)) {
            Toast.makeText(mContext, "url不能为null", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            initViews();
            initWebView();
        }
        fromType = getIntent().getStringExtra("FROM_TYPE");
        initFileChooseDialog();
    }

    /**
     * Wires the toolbar buttons; it is called only from `initViews`, after binding. The share
     * button requires `pageLoaded`, fills defaults through `prepareShareInfo` and opens
     * `ShareDialog2`. The dialog's refresh view then records the scroll offset, dismisses the
     * dialog and reloads through the host check.
     */
    private void initListeners() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareSDK.initSDK(mContext);
            }
        });
        shareDialog = new ShareDialog2(this);
        icon_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!pageLoaded) {
                    Toast.makeText(mContext, "数据还没加载完成，请稍后重试~",
                            Toast.LENGTH_SHORT).show();
                } else {
                    prepareShareInfo();
                    shareDialog.showShare(null, url, title, shareLink, shareContent,
                            shareImageUrl, shareType, shareBitmap);
                    shareDialog.getRefreshView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserConfig.getInstance().setScrollY(webView.getWebScrollY());
                            needRefreshOnReturn = true;
                            shareDialog.dismiss();
                            loadUrlWithCookie();
                        }
                    });
                }
            }
        });
        // Closes the whole screen whatever the WebView history holds, first starting the main tab
        // in a new task when `isGoToMain`.
        imv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGoToMain) {
                    Intent intent = new Intent(WebviewActivity.this, MainTabActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
        // Same flow as `onBackPressed`: steps back in WebView history when possible and then shows
        // the close button, otherwise leaves the way the close button does.
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBackNavigation = true;
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    imv_close.setVisibility(View.VISIBLE);
                } else if (isGoToMain) {
                    Intent intent = new Intent(WebviewActivity.this, MainTabActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
        // Stores the current WebView scroll offset in `UserConfig` and reloads through
        // `loadUrlWithCookie`, so the host is checked again.
        rel_top_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserConfig.getInstance().setScrollY(webView.getWebScrollY());
                needRefreshOnReturn = true;
                loadUrlWithCookie();
            }
        });
    }


    /**
     * Fills only the share fields that are still empty, so values sent by the page through
     * `ShareInfoEvent` win. The link falls back to url, title and content to the toolbar text, the
     * image URL to empty, and the bitmap to a screenshot of `rel_root`.
     */
    private void prepareShareInfo() {
        //准备分享信息
        if (StringUtil.isEmpty(shareLink)) {
            shareLink = url;
        }
        if (StringUtil.isEmpty(title)) {
            title = "" + tv_title.getText().toString();
        }
        if (StringUtil.isEmpty(shareContent)) {
            shareContent = "" + tv_title.getText().toString();
        }
        if (StringUtil.isEmpty(shareImageUrl)) {
            shareImageUrl = "";
        }
        if (shareBitmap == null) {
            shareBitmap = ViewShot.getViewBitmap(rel_root);
        }
    }

    /**
     * Must run before `initWebView` and before anything touches bound views. It sets the layout,
     * binds ButterKnife fields, finds the toolbar and WebView, registers on the bus, sets the
     * title and button visibility, and wires the listeners.
     */
    private void initViews() {
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        setSlidrCanBack();
        webView = (WebView) findViewById(R.id.x5_webview);
        toolbar = (Toolbar) findViewById(R.id.webview_tool_bar);
        setSupportActionBar(toolbar);
        rel_root.setFitsSystemWindows(true);
        toolbar.setContentInsetsAbsolute(0, 0);
        // From here on, every public `onEvent` method below receives bus events; `onDestroy`
        // unregisters.
        MyApplication.getBus().register(this);
        if (!StringUtil.isEmpty(title)) {
            tv_title.setText("" + title);
        } else {
            tv_title.setText("");
        }
        imv_close.setVisibility(View.GONE);
        // The share button is hidden for password recovery and for the notice flag, which also
        // hides refresh; otherwise it is shown. `HideMenuEvent` can change this later.
        if (isFindPassword) {
            icon_share.setVisibility(View.GONE);
        } else {
            icon_share.setVisibility(View.VISIBLE);
        }
        if (fromMianze) {
            icon_share.setVisibility(View.GONE);
            rel_top_refresh.setVisibility(View.GONE);
        } else if (!isFindPassword) {
            icon_share.setVisibility(View.VISIBLE);
        }
        initListeners();
    }

    /**
     * Configures settings, the JavaScript bridge, both clients and downloads, then starts the
     * first load. When `is_pw` is true and the url's host contains `site_domain`, the user agent
     * becomes exactly `AppConfig.USER_AGENT`. Otherwise it is the default agent followed by ";"
     * and `AppConfig.USER_AGENT`.
     */
    private void initWebView() {
        domainRequest = new DomainRequest<>();
        settingRequest = new BaseSettingRequest<>();
        WebSettings webSettings = webView.getSettings();
        if (ResourceUtils.getBoolean(R.string.is_pw)) {
            if (getHost("" + url).contains("" + ResourceUtils.getString(R.string.site_domain))) {
                webSettings.setUserAgentString(AppConfig.USER_AGENT);
            } else {
                webSettings.setUserAgentString(webSettings.getUserAgentString() + ";" + AppConfig.USER_AGENT);
            }
        } else {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + ";" + AppConfig.USER_AGENT);
        }
        LogUtil.debug("USERAGENT", "useragent==>" + webSettings.getUserAgentString());
        // JavaScript may open windows, and multiple windows are off, so `window.open` goes through
        // `ChromeClient.onCreateWindow`, which reuses this same WebView.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // The app cache, databases and geolocation data live under private app directories;
        // `LOAD_NO_CACHE` makes each load ignore the HTTP cache.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Exposes `JsBridge` as `window.QFNative`; `onPageFinished` later defines `QF.callNative`,
        // which stringifies a JSON object and passes it to this bridge.
        webView.addJavascriptInterface(new JsBridge(WebviewActivity.this), "QFNative");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String pageUrl) {
                LogUtil.debug("shouldOverrideUrlLoading", "" + pageUrl);
                if (pageUrl.startsWith("tel:")) {
                    Uri uri = Uri.parse(pageUrl);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                } else if (!pageUrl.startsWith("http") && !pageUrl.startsWith("https")) {
                    try {
                        if (!TextUtils.isEmpty(pageUrl)) {
                            Uri uri = Uri.parse(pageUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    url = pageUrl;
                    loadUrlWithCookie();
                }
                return true;
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                handler.useHttpAuthUsernamePassword();
            }

            @Override
            public void onDetectedBlankScreen(String url, int blankType) {
                super.onDetectedBlankScreen(url, blankType);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                super.onPageStarted(view, pageUrl, favicon);
            }

            @Override
            public void onPageFinished(final WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                isFirstLoad = false;
                pageLoaded = true;
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("onPageFinished", " webView.loadUrl(\"javascript:\" + \"var QF = QF || {}");
                        view.loadUrl("javascript:var QF = QF || {};" + "QF.callNative=function(json){var message = JSON.stringify(json);window.QFNative.callNative(message);};");
                    }
                }, 700);

                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.loadUrl("javascript:if(typeof(QFH5ready) != \"undefined\"){" + "QFH5ready();" + "}");
                    }
                }, 700);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.loadUrl("javascript:if(typeof(QF.ready) != \"undefined\"){" + "QF.ready();" + "}");
                    }
                }, 700);
                // After a back step, url follows the page that is actually shown, so later host
                // checks, reloads, reward links and scroll storage use it.
                if (isBackNavigation) {
                    if (view.getUrl() != null) {
                        url = view.getUrl();
                        isBackNavigation = false;
                    }
                }
                if (needRefreshOnReturn) {
                    needRefreshOnReturn = false;
                }
                // Scrolls to the offset saved for url in the database, or to 0 when none is
                // stored.
                view.getView().scrollTo(0, getSavedScrollY());
            }
        });
        webView.setWebChromeClient(new ChromeClient("QFH5", QfH5JsScope.class));
        // Downloads are not saved by the app; the download URL is handed to whichever activity
        // handles `ACTION_VIEW` for it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String useragent, String contentDisposition, String mimetype, long length) {
                Uri uri = Uri.parse("" + url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        loadUrlWithCookie();
    }

    /**
     * Entry point for every load and reload. A host already in the application's host set loads as
     * allowed at once. Any other host goes to `domainRequest`, and the reply decides the verdict.
     * A request error, a non-zero ret or a disallowed host all load with allowed false.
     */
    private void loadUrlWithCookie() {
        pageLoaded = false;
        LogUtil.debug("setCookieAndLoadUrl", "执行了setCookieAndLoadUrl,uri==>" + url);
        String host = "";
        try {
            // `getHost` returns an empty string for a malformed url, such as raw HTML, and that
            // empty host goes through the same set lookup and domain request.
            host = "" + getHost(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (MyApplication.getmHosts().contains(host)) {
            loadPage(true);
        } else {
            final String requestHost = host;
            domainRequest.checkDomain(host, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    handleDomainResponse((DomainEntity) response);
                }

                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                }

                @Override
                public void onError(Request request, Exception e) {
                    super.onError(request, e);
                    try {
                        loadPage(false);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                // When ret is 0 and allow is 1, the load is allowed and `requestHost` is added, so
                // later loads and bridge calls for it skip the request. Any other allow value
                // removes it. `requestHost` is used rather than re-reading url, which may have
                // changed while the request was in flight.
                public void handleDomainResponse(DomainEntity response) {
                    super.onResponse(response);
                    if (response.getRet() == 0) {
                        if (response.getData().getAllow() == 1) {
                            loadPage(true);
                            if (!MyApplication.getmHosts().contains(requestHost)) {
                                MyApplication.getmHosts().add(requestHost);
                            }
                        } else {
                            loadPage(false);
                            MyApplication.getmHosts().remove(requestHost);
                        }
                    } else {
                        loadPage(false);
                    }
                }
            });
        }
    }

    /**
     * When allowed and either token is empty, base settings are fetched first: success stores both
     * tokens, while a non-zero ret or an error loads anyway. Every allowed path syncs cookies with
     * the verdict before loading. Content not starting with http, https or file goes to `loadData`
     * after 300 ms; other URLs go to `loadUrl` at once on the first load, or after 500 ms later
     * on.
     */
    private void loadPage(final boolean allowed) {
        if (allowed) {
            if (StringUtil.isEmpty(MyApplication.getThird_app_token()) || StringUtil.isEmpty(MyApplication.getWap_token())) {
                settingRequest.getBaseSetting(new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleSettingResponse((BaseSettingEntity) response);
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    @Override
                    public void onError(Request request, final Exception e) {
                        super.onError(request, e);
                        try {
                            // The WebView must be used on the main thread, so this error path
                            // posts its work through `runOnUiThread`; the success handler below
                            // calls the WebView directly.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(url)) {
                                        CookieUtil.syncBBSCookie(WebviewActivity.this, url, webView, allowed);
                                        if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("file")) {
                                            webView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    webView.loadData("" + url, "text/html; charset=UTF-8", null);
                                                }
                                            }, 300);
                                        } else {
                                            if (isFirstLoad) {
                                                webView.loadUrl("" + url);
                                            } else {
                                                webView.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        webView.loadUrl("" + url);
                                                    }
                                                }, 500);
                                            }
                                        }
                                    }
                                }
                            });
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    public void handleSettingResponse(BaseSettingEntity response) {
                        super.onResponse(response);
                        if (response.getRet() == 0) {
                            if (!TextUtils.isEmpty(url)) {
                                try {
                                    // Storing the tokens in `MyApplication` means the next allowed
                                    // `loadPage` finds both set and goes straight to the cookie
                                    // sync without this request.
                                    MyApplication.setThird_app_token("" + response.getData().getThird_app_token());
                                    MyApplication.setWap_token("" + response.getData().getWap_token());
                                    MyApplication.setWap_token("" + response.getData().getWap_token());
                                    CookieUtil.syncBBSCookie(WebviewActivity.this, "" + url, webView, allowed);
                                    if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("file")) {
                                        webView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                webView.loadData(url, "text/html; charset=UTF-8", null);
                                            }
                                        }, 300);
                                    } else {
                                        if (isFirstLoad) {
                                            webView.loadUrl("" + url);
                                        } else {
                                            webView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    webView.loadUrl("" + url);
                                                }
                                            }, 500);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(url)) {
                                try {
                                    CookieUtil.syncBBSCookie(WebviewActivity.this, url, webView, allowed);
                                    if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("file")) {
                                        webView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                webView.loadData(url, "text/html; charset=UTF-8", null);
                                            }
                                        }, 300);
                                    } else {
                                        if (isFirstLoad) {
                                            webView.loadUrl("" + url);
                                        } else {
                                            webView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    webView.loadUrl("" + url);
                                                }
                                            }, 500);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            } else {
                // Tokens are already present: sync cookies and always use `loadUrl`, immediately
                // on the first load or after 500 ms later on.
                try {
                    CookieUtil.syncBBSCookie(WebviewActivity.this, url, webView, allowed);
                    if (isFirstLoad) {
                        webView.loadUrl("" + url);
                    } else {
                        webView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("" + url);
                            }
                        }, 500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Not allowed: no cookie sync, then the same choice between a delayed `loadData` for
            // raw content and `loadUrl` for http, https or file addresses.
            try {
                if (!StringUtil.isEmpty(url)) {
                    if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("file")) {
                        webView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadData(url, "text/html; charset=UTF-8", null);
                            }
                        }, 300);
                    } else {
                        if (isFirstLoad) {
                            webView.loadUrl("" + url);
                        } else {
                            webView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl("" + url);
                                }
                            }, 500);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request code 1 answers `uploadCallback` with the returned Uri, or with null when cancelled
     * or when no intent came back. Other codes answer `filePathCallback`: code 3 converts the temp
     * photo path that `onTakePhoto` saved in `UserConfig`, and code 2 uses the picked data string.
     * Cancellation or missing data gives null. With no pending `filePathCallback`, the result goes
     * to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            if (null == uploadCallback) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            uploadCallback.onReceiveValue(result);
            LogUtil.debug("onActivityResult==>", "" + result);
            uploadCallback = null;
        } else {
            if (filePathCallback == null) {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                if (requestCode == 3) {//拍照上传
                    String temppath = UserConfig.getString("temppath", "");
                    // An empty stored path leaves `results` null, so the page receives null rather
                    // than a Uri for a missing file.
                    if (!temppath.equals("")) {
                        results = new Uri[]{getImageContentUri(mContext, new File(temppath))};
                    }
                } else if (requestCode == 2) {
                    if (intent != null) {
                        String dataString = intent.getDataString();
                        if (!TextUtils.isEmpty(dataString)) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
            }
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    /**
     * Parses with `java.net.URL` and returns only the host part, without scheme, port or path. A
     * malformed address or unknown protocol gives an empty string. For example, an http URL whose
     * authority is `host:8080` gives `host`.
     */
    private String getHost(String urlString) {
        String host = "";
        try {
            URL url = new URL(urlString);
            host = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return host;
    }

    /**
     * Turns JavaScript back on, and lets it open windows again, after `onStop` disabled both, then
     * lets the superclass resume.
     */
    @Override
    protected void onResume() {
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Disables JavaScript while the screen is hidden, and stops and releases the location service
     * listener. `LocationEvent` fetches and registers it again on its next request.
     */
    @Override
    protected void onStop() {
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(false);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        }
        if (locationService != null) {
            locationService.unregisterListener(locationListener);
            locationService.stop();
            // 监听已注销，下次定位时重新获取并注册
            locationService = null;
        }
        super.onStop();
    }

    /**
     * After the superclass, resets the shared scroll offset, detaches the decor views and
     * unregisters from the bus. It then stores this page's scroll position and detaches and
     * destroys the WebView. All steps share one try block, so an exception skips the steps after
     * it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            UserConfig.getInstance().setScrollY(0);
            ((ViewGroup) getWindow().getDecorView()).removeAllViews();
            MyApplication.getBus().unregister(this);
            saveScrollPosition();
            if (rel_root != null && webView != null) {
                webView.setVisibility(View.GONE);
                rel_root.removeView(webView);
            }
            if (webView != null) {
                webView.removeAllViews();
            }
            if (webView != null) {
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the handle that the address, capture, bind-mobile, upload and post-cancel results all
     * reply through.
     */
    public void onEvent(QfH5JsCallbackEvent event) {
        LogUtil.debug("onEvent", "收到QfH5_JsCallBackEvent");
        jsCallback = event.getCallback();
    }

    /**
     * Reloads through the host check, so cookies and the verdict are refreshed as well.
     */
    public void onEvent(RefreshEvent event) {
        LogUtil.debug("onEvent", "收到QfH5_RefreshEvent");
        loadUrlWithCookie();
    }

    /**
     * State 1 hides the refresh button; any other state shows it. The null check covers events
     * that arrive when the views were never built.
     */
    public void onEvent(RefreshVisibilityEvent event) {
        if (rel_top_refresh != null) {
            if (event.getState() == 1) {
                rel_top_refresh.setVisibility(View.GONE);
            } else {
                rel_top_refresh.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * If the event's order id equals the pending reward, `rewardCallback` gets 1 with order id,
     * cash, zero gold and description when the result code is 9000. For any other code it gets
     * that code with an error. If the ids differ, `orderCallback` gets 1 with the order id after
     * 200 ms for 9000, or the code and error at once.
     */
    public void onEvent(final PayResultEvent event) {
        try {
            if (orderId == event.getOrderId()) {
                if (event.getResultCode() == 9000) {
                    JSONObject object = new JSONObject();
                    object.put("order_id", event.getOrderId());
                    object.put("cash", cashAmount);
                    object.put("gold", 0);
                    object.put("desc", rewardDesc);
                    rewardCallback.apply(1, object);
                } else {
                    JSONObject object = new JSONObject();
                    object.put("error", event.getMessage());
                    rewardCallback.apply(event.getResultCode(), object);
                }
                // The pending reward is reset only on a match. While none is pending `orderId` is
                // 0, so an event with order id 0 also takes this branch.
                orderId = 0;
                rewardDesc = "";
                cashAmount = 0;
            } else {
                if (event.getResultCode() == 9000) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("order_id", event.getOrderId());
                                orderCallback.apply(1, object);
                            } catch (JsCallback.JsCallbackException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 200);
                } else {
                    JSONObject object = new JSONObject();
                    object.put("error", event.getMessage());
                    orderCallback.apply(event.getResultCode(), object);
                }
            }
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the page that address selection was cancelled: code 0 with id 0.
     */
    public void onEvent(AddressCancelEvent event) {
        try {
            JSONObject object = new JSONObject();
            object.put("id", 0);
            jsCallback.apply(0, object);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }

    /**
     * A result equal to the fixed marker string is reported as a cancelled scan, with code 2 and
     * an error object. Any other result string is sent as the code 1 payload unchanged.
     */
    public void onEvent(CaptureEvent event) {
        LogUtil.debug("onCaptureEvent", "收到了onCaptureEvent" + event.getResult());
        try {
            if (!event.getResult().equals("qianfan##1024")) {
                jsCallback.apply(1, event.getResult());
            } else {
                JSONObject object = new JSONObject();
                object.put("error", "取消了扫一扫");
                try {
                    jsCallback.apply(2, object);
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                }
            }
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success it answers "1" with the signed-in user's uid, name, avatar, device id and phone,
     * then reloads through the host check. On failure it answers "0" with an error. Codes are
     * passed as strings in these upload and binding handlers.
     */
    public void onEvent(QfH5JumpBindMobileEvent event) {
        JSONObject object = new JSONObject();
        if (event.isSuccess()) {
            LogUtil.debug("QfH5_JumpBindMobileEvent", "bind success");
            String uid = "" + MyApplication.getInstance().getUid();
            String username = "" + MyApplication.getInstance().getUserName();
            String face = "" + MyApplication.getInstance().getUserDataEntity().getFaceurl();
            String deviceid = "" + ResourceUtils.getDeviceId();
            String mobile = "" + MyApplication.getInstance().getUserDataEntity().getPhone();
            object.put("uid", uid);
            object.put("username", username);
            object.put("face", face);
            object.put("deviceid", deviceid);
            object.put("phone", mobile);
            try {
                jsCallback.apply("1", object);
            } catch (JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
            loadUrlWithCookie();
        } else {
            object.put("error", "绑定手机失败");
            try {
                jsCallback.apply("0", object);
            } catch (JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
            LogUtil.debug("QfH5_JumpBindMobileEvent", "bind fail");
        }
    }

    /**
     * Thread upload failure is answered with code "2" and an error message.
     */
    public void onEvent(UploadForumFailedEvent event) {
        JSONObject object = new JSONObject();
        object.put("error", "帖子发布失败");
        try {
            jsCallback.apply("2", object);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
        LogUtil.debug("UploadForumFailedlEvent", "帖子发布失败");
    }

    /**
     * A published thread is reported with code "1" and its tid, fid and title plus the current
     * uid, all as strings.
     */
    public void onEvent(UploadPublishForumSuccessEvent event) {
        String tid = "" + event.getTid();
        String fid = "" + event.getFid();
        String title = "" + event.getTitle();
        String uid = "" + MyApplication.getInstance().getUid();
        JSONObject object = new JSONObject();
        object.put("tid", tid);
        object.put("fid", fid);
        object.put("title", title);
        object.put("uid", uid);
        try {
            jsCallback.apply("1", object);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
        LogUtil.debug("UploadPublishForumSuccessEvent", "webview帖子发布成功");
    }

    /**
     * A cancelled thread post is answered with code "0" and an error message.
     */
    public void onEvent(QfH5JumpPostThreadCancelEvent event) {
        try {
            JSONObject object = new JSONObject();
            object.put("error", "取消发布帖子");
            jsCallback.apply("0", object);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
        LogUtil.debug("QfH5_JumpPostThread_CancelEvent", "取消发布帖子");
    }

    /**
     * A successful `pai` upload is answered with code "1", its sid and the current uid as strings.
     */
    public void onEvent(UploadPaiSuccessEvent event) {
        String sid = "" + event.getSid();
        String uid = "" + MyApplication.getInstance().getUid();
        JSONObject object = new JSONObject();
        object.put("sid", sid);
        object.put("uid", uid);
        try {
            jsCallback.apply("1", object);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
        LogUtil.debug("UploadPaiSuccessEvent", "webview本地圈发布成功");
    }

    /**
     * Replaces the handle used by both reward events and by `PayResultEvent` when its order
     * matches the pending reward.
     */
    public void onEvent(RewardCallbackEvent event) {
        rewardCallback = event.getCallback();
    }

    /**
     * Replaces the handle used by `PayResultEvent` for orders that are not the pending cash
     * reward.
     */
    public void onEvent(JsCallbackEvent event) {
        orderCallback = event.getCallback();
    }

    /**
     * Rewarding oneself shows a toast and replies 0, with the error nested under data. A logged-in
     * user gets a `RewardDialog` for target type 3, with url as the link. Gold rewards reply 1
     * with the step amount, and failures reply 2 with the error. Logged-out users are sent to
     * `LoginActivity` and the page gets no reply.
     */
    public void onEvent(RewardEvent event) {
        if (event.getToUid() == MyApplication.getInstance().getUid()) {
            // 给自己打赏
            Toast.makeText(WebviewActivity.this, "不能给自己打赏哦", Toast.LENGTH_SHORT).show();
            try {
                JSONObject jsonObject = new JSONObject();
                JSONObject object = new JSONObject();
                object.put("error", "不能给自己打赏");
                jsonObject.put("data", object);
                rewardCallback.apply(0, jsonObject);
            } catch (JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
        } else {
            if (MyApplication.getInstance().isLogin()) {
                RewardDialog rewardDialog = new RewardDialog();
                Bundle bundle = new Bundle();
                bundle.putString("username", event.getUsername());
                bundle.putString("faceUrl", event.getFaceUrl());
                bundle.putString("desc", event.getDesc());
                bundle.putInt("touId", event.getToUid());
                bundle.putString("targetLink", url);
                bundle.putInt("targetType", 3);
                bundle.putInt("targetTid", 0);
                bundle.putIntArray("goldStep", event.getGoldStep());
                bundle.putString("default_reply", event.getDefaultReply());
                rewardDialog.setArguments(bundle);
                rewardDialog.show(getSupportFragmentManager(), "reward");
                rewardDialog.setOnRewardListener(new RewardDialog.OnRewardListener() {
                    @Override
                    public void onGoldReward(PaiDetailsEntity.DataEntity.RepliesEntity repliesEntity, float fgoldnum) {
                        try {
                            JSONObject object = new JSONObject();
                            JSONObject data = new JSONObject();
                            data.put("rewardstep", fgoldnum);
                            object.put("data", data);
                            rewardCallback.apply(1, data);
                        } catch (JsCallback.JsCallbackException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCashOrder(int order_id, float cashAmount, String reason) {
                    }

                    @Override
                    public void onRewardFailed(String error) {
                        try {
                            JSONObject object = new JSONObject();
                            JSONObject data = new JSONObject();
                            data.put("error", "" + error);
                            object.put("data", data);
                            rewardCallback.apply(2, data);
                        } catch (JsCallback.JsCallbackException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRewardMessage(String reason) {}
                });
            } else {
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            }
        }
    }

    /**
     * Opens the same dialog for target type 1 with the event's thread id and no link, adding cash
     * steps, level, gender and gold/cash switches. Rewarding oneself only shows a toast, without a
     * reply. Logged-out users go to `LoginActivity`.
     */
    public void onEvent(final ForumRewardEvent event) {
        if (event.getToUid() == MyApplication.getInstance().getUid()) {
            // 给自己打赏
            Toast.makeText(WebviewActivity.this, "不能给自己打赏哦", Toast.LENGTH_SHORT).show();
        } else {
            if (MyApplication.getInstance().isLogin()) {
                final RewardDialog rewardDialog = new RewardDialog();
                Bundle bundle = new Bundle();
                bundle.putString("username", event.getUsername());
                bundle.putString("faceUrl", event.getFaceUrl());
                bundle.putString("desc", event.getDesc());
                bundle.putInt("touId", event.getToUid());
                bundle.putString("targetLink", "");
                bundle.putInt("targetType", 1);
                bundle.putInt("targetTid", event.getTargetTid());
                bundle.putIntArray("goldStep", event.getGoldStep());
                bundle.putString("default_reply", event.getDefaultReply());
                bundle.putInt("targetSource", event.getTargetSource());
                bundle.putIntArray("cashStep", event.getCashStep());
                bundle.putInt("level", event.getLevel());
                bundle.putString("levelName", event.getLevelName());
                bundle.putInt("gender", event.getGender());
                bundle.putInt("openGold", event.getOpenGold());
                bundle.putInt("openCash", event.getOpenCash());
                rewardDialog.setArguments(bundle);
                rewardDialog.show(getSupportFragmentManager(), "reward");
                rewardDialog.setOnRewardListener(new RewardDialog.OnRewardListener() {
                    @Override
                    public void onGoldReward(PaiDetailsEntity.DataEntity.RepliesEntity repliesEntity, float fgoldnum) {
                        try {
                            // The description falls back from the dialog text to the event's
                            // default reply and then to empty. For example, an empty dialog text
                            // with default "thanks" sends "thanks".
                            String desc = rewardDialog.getRewardDesc();
                            if (StringUtil.isEmpty(desc)) {
                                desc = event.getDefaultReply();
                                if (StringUtil.isEmpty(desc)) {
                                    desc = "";
                                }
                            }
                            JSONObject object = new JSONObject();
                            object.put("order_id",0);
                            object.put("cash", 0);
                            object.put("gold", fgoldnum);
                            object.put("desc", desc);
                            rewardCallback.apply(1, object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCashOrder(int order_id, float cashAmount, String reason) {
                        // A cash reward only records order, amount and reason here; the page is
                        // answered later, when a `PayResultEvent` with this order id arrives.
                        orderId = order_id;
                        WebviewActivity.this.cashAmount = cashAmount;
                        rewardDesc = reason;
                    }

                    @Override
                    public void onRewardFailed(String error) {
                        JSONObject object = new JSONObject();
                        JSONObject data = new JSONObject();
                        data.put("error", "" + error);
                        object.put("data", data);
                        try {
                            rewardCallback.apply(2, data);
                        } catch (JsCallback.JsCallbackException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRewardMessage(String reason) {}
                });
            } else {
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            }
        }
    }

    /**
     * Reports the chosen address to the page with code 1 and the event's id.
     */
    public void onEvent(AddressEvent event) {
        JSONObject object = new JSONObject();
        object.put("id", event.getId());
        try {
            jsCallback.apply(1, object);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failure text is the `pai_name` string resource followed by a fixed suffix, sent with code
     * "0".
     */
    public void onEvent(UploadPaiFailedEvent event) {
        try {
            String error = "";
            JSONObject object = new JSONObject();
            error = mContext.getString(R.string.pai_name) + "发布失败";
            object.put("error", "" + error);
            jsCallback.apply("0", object);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
        LogUtil.debug("UploadPaiFailedEvent", "本地圈发布失败");
    }

    /**
     * Stores the page-supplied share fields that `prepareShareInfo` then leaves as they are, plus
     * the share reply handle and whether share results should use it.
     */
    public void onEvent(ShareInfoEvent event) {
        title = "" + event.getTitle();
        shareImageUrl = "" + event.getImageUrl();
        shareLink = "" + event.getLink();
        shareContent = "" + event.getContent();
        shareCallback = event.getCallback();
        needRefresh = event.isCallbackEnabled();
        LogUtil.debug("QfH5_SetShareInfoEvent", "title: " + title + "; shareImageUrl: " + shareImageUrl + "; shareLink: " + shareLink + "; content: " + shareContent);
    }

    /**
     * Value 1 hides the share button; any other value shows it.
     */
    public void onEvent(HideMenuEvent event) {
        LogUtil.debug("webview", "hideMenuEvent===>>hideMenu_value: " + event.getHideMenu());
        if (event.getHideMenu() == 1) {
            icon_share.setVisibility(View.GONE);
        } else {
            icon_share.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets both the share title and the toolbar text; the next `onReceivedTitle` may replace them.
     */
    public void onEvent(IdleEvent event) {
        try {
            title = "" + event.getTitle();
            tv_title.setText("" + title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares straight to one platform without the dialog. Platforms 1 to 5 each call one
     * `ShareHelper` method with the prepared fields and share type 3. Any other number answers
     * `shareCallback` with "0" and an error naming that number.
     */
    public void onEvent(PlatformShareEvent event) {
        LogUtil.debug("webviewActivity", "QfH5_OpenShareEvent===>platform: " + event.getPlatform());
        ShareSDK.initSDK(mContext);
        prepareShareInfo();
        ShareHelper helper = new ShareHelper(mContext, "0", "" + title, "" + shareLink,
                "" + shareContent, "" + shareImageUrl, 3);
        if (shareBitmap == null) {
            shareBitmap = ViewShot.getViewBitmap(rel_root);
        }
        helper.setBitmap(shareBitmap);
        switch (event.getPlatform()) {
            case 1:
                helper.shareWechat();
                break;
            case 2:
                helper.shareWechatMoments();
                break;
            case 3:
                helper.shareSinaWeibo();
                break;
            case 4:
                helper.shareQQ();
                break;
            case 5:
                helper.shareQzone();
                break;
            default:
                try {

                    String error = "";
                    JSONObject object = new JSONObject();
                    error = "分享平台错误，platforum:" + event.getPlatform() + "不存在";
                    object.put("error", "" + error);
                    shareCallback.apply("0", object);
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Opens the share dialog as the toolbar button does, but without waiting for `pageLoaded`; any
     * exception is only printed.
     */
    public void onEvent(ShareOpenEvent event) {
        try {
            prepareShareInfo();
            shareDialog.showShare(null, url, title, shareLink, shareContent,
                    shareImageUrl, shareType, shareBitmap);
            shareDialog.getRefreshView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserConfig.getInstance().setScrollY(webView.getWebScrollY());
                    needRefreshOnReturn = true;
                    shareDialog.dismiss();
                    loadUrlWithCookie();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Value 1 hides the dialog's open-outside option; any other value shows it.
     */
    public void onEvent(OutOpenEvent event) {
        LogUtil.debug("webviewActivity", "QfH5_SetOutOpenEvent===>hide:" + event.getValue());
        if (event.getValue() == 1) {
            LogUtil.debug("webviewActivity", "QfH5_SetOutOpenEvent===>hide");
            shareDialog.hideOpenOutside();
        } else {
            LogUtil.debug("webviewActivity", "QfH5_SetOutOpenEvent===>show");
            shareDialog.showOpenOutside();
        }
    }

    /**
     * Value 1 hides the share buttons and their layout, leaving the other dialog actions; any
     * other value shows them.
     */
    public void onEvent(SharableEvent event) {
        LogUtil.debug("webviewActivity", "QfH5_SetSharableEvent===>hide:" + event.getValue());
        if (event.getValue() == 1) {
            LogUtil.debug("webviewActivity", "QfH5_SetSharableEvent===>hide");
            shareDialog.hideShareButtons();
            shareDialog.getShareLayout().setVisibility(View.GONE);
        } else {
            LogUtil.debug("webviewActivity", "QfH5_SetSharableEvent===>show");
            shareDialog.showShareButtons();
            shareDialog.getShareLayout().setVisibility(View.VISIBLE);
        }
    }

    /**
     * After login, reloads through `loadUrlWithCookie` so cookies are synced again for the current
     * page.
     */
    public void onEvent(UserLoginEvent event) {
        LogUtil.debug("onEvent", "收到LoginEvent");
        if (webView != null) {
            loadUrlWithCookie();
            LogUtil.debug("onEvent", "执行完了刷新reload");
        }
    }

    /**
     * After 500 ms, when the page enabled callbacks, `shareCallback` receives "1" with the share
     * type. Otherwise the page's `QF.shareCallback` is called directly with the type as its
     * argument.
     */
    public void onEvent(final ShareSuccessEvent event) {
        try {
            LogUtil.debug("webviewActivity", "QfH5_ShareSuccessEvent===>type: " + event.getType());
            final JSONObject object = new JSONObject();
            object.put("type", event.getType());
            if (needRefresh) {
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            shareCallback.apply("1", object);
                        } catch (JsCallback.JsCallbackException e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
            } else {
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:QF.shareCallback(" + event.getType() + ")");
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures reach the page only when it enabled callbacks, as code "0" with the reason.
     */
    public void onEvent(ShareFailedEvent event) {
        try {
            LogUtil.debug("webviewActivity", "QfH5_ShareFailedEvent===>failedReason: " + event.getReason());
            JSONObject object = new JSONObject();
            object.put("error", "" + event.getReason());
            if (needRefresh) {
                shareCallback.apply("0", object);
            }
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the event's data to `ResourceUtils.handleAction` with this context; errors are only
     * printed.
     */
    public void onEvent(QfH5ActionEvent event) {
        try {
            ResourceUtils.handleAction(mContext, event.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without location permission nothing starts and the page gets no reply. Otherwise the
     * callback name is stored, and on first use, or after `onStop` released it, the application's
     * `LocationService` is fetched, registered with `locationListener` and given default options
     * before it starts.
     */
    public void onEvent(LocationEvent event) {
        if (PermissionUtil.checkLocationPermission(this)) {
            try {
                locationCallbackName = event.getCallbackName();
                if (locationService == null) {
                    locationService = ((MyApplication) getApplication()).locationService;
                    locationService.registerListener(locationListener);
                    locationService.setLocationOption(locationService.getDefaultLocationClientOption());
                }
                locationService.start();
            } catch (Exception e) {
                Toast.makeText(mContext, "定位失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Object exposed to page scripts as `QFNative`; it holds the activity context it was built
     * with.
     */
    public class JsBridge {
        private final Context context;

        JsBridge(Context context) {
            this.context = context;
        }

        /**
         * Runs on a WebView background thread when page script calls `QFNative.callNative`. The
         * check reads the activity's current url, not the calling frame's address, before handing
         * the raw JSON to `UrlHandler`.
         */
        @JavascriptInterface
        public void callNative(String messageJson) {
            LogUtil.debug("callNative==>", messageJson);
            // 只响应通过了域名校验的页面
            if (MyApplication.getmHosts().contains(getHost("" + url))) {
                UrlHandler.handleMethod(WebviewActivity.this, webView, messageJson, fromType);
            }
        }
    }

    /**
     * Same flow as the toolbar back button; any exception during it still finishes the activity.
     */
    @Override
    public void onBackPressed() {
        isBackNavigation = true;
        try {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                imv_close.setVisibility(View.VISIBLE);
            } else {
                if (isGoToMain) {
                    Intent intent = new Intent(this, MainTabActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    /**
     * Built with the name QFH5 and the `QfH5JsScope` class for `InjectedChromeClient`. Its prompt
     * handling is passed on only for approved hosts. It also handles windows, geolocation, file
     * choosing, progress, titles, alerts and full-screen views.
     */
    public class ChromeClient extends InjectedChromeClient {
        /**
         * Saved by `onShowCustomView` so that `onHideCustomView` can notify the WebView and put
         * the WebView back where the custom view was.
         */
        IX5WebChromeClient.CustomViewCallback customViewCallback;
        View customView;

        public ChromeClient(String injectedName, Class injectedCls) {
            super(injectedName, injectedCls);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            LogUtil.debug("onCreateWindow", "执行了onCreateWindow");
            final WebView newWebView = view;
            newWebView.getSettings().setJavaScriptEnabled(true);
            newWebView.getSettings().setSupportMultipleWindows(false);
            newWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            final WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        //android 5.0 以上网页<input type=file/>响应该方法
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            LogUtil.debug("onShowFileChooser==>", "执行了");
            if (WebviewActivity.this.filePathCallback != null) {
                WebviewActivity.this.filePathCallback.onReceiveValue(null);
            }
            WebviewActivity.this.filePathCallback = filePathCallback;
            needNullCallback = true;
            photoDialog.show();
            return true;
        }

        //5.0 以下网页<input type=file/>会调用到该方法
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            Log.i("ChromeClient", "openFileChooser enter");
            openChooser(uploadFile, acceptType);
        }

        /**
         * While an earlier `uploadCallback` is still pending, the new request is ignored.
         * Otherwise it opens a chooser for openable content of any type, and the result returns
         * under request code 1.
         */
        public void openChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            if (uploadCallback == null) {
                WebviewActivity.this.uploadCallback = uploadFile;
                LogUtil.debug("openFileChooser==>", "执行了");
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "choose files"), 1);
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            try {
                if (progressbar != null) {
                    if (newProgress <= 80) {
                        progressbar.setProgress(80);
                    } else if (newProgress <= 90) {
                        progressbar.setProgress(90);
                    } else {
                        progressbar.setProgress(100);
                    }
                    if (newProgress == 100) {
                        progressbar.setVisibility(View.GONE);
                    } else {
                        progressbar.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onProgressChanged(webView, newProgress);
        }

        @Override
        public void onReceivedTitle(final WebView webView, String pageTitle) {
            LogUtil.verbose("onReceivedTitle", "" + pageTitle);
            try {
                if (!StringUtil.isEmpty(pageTitle) && tv_title != null) {
                    if (title == null || !webView.getUrl().contains(title)) {
                        title = "" + pageTitle;
                        tv_title.setText(title);
                    } else {
                        if (StringUtil.isEmpty(title)) {
                            title = "详情";
                        }
                        tv_title.setText("详情");
                    }
                } else {
                    if (StringUtil.isEmpty(title)) {
                        title = "详情";
                    }
                    tv_title.setText("详情");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onReceivedTitle(webView, pageTitle);
        }

        @Override
        public boolean onJsBeforeUnload(WebView webView, String pageUrl, String message, JsResult jsResult) {
            return super.onJsBeforeUnload(webView, pageUrl, message, jsResult);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String pageUrl, String message, JsResult jsResult) {
            return super.onJsConfirm(webView, pageUrl, message, jsResult);
        }

        @Override
        public boolean onJsAlert(WebView webView, String pageUrl, String message, final JsResult jsResult) {
            LogUtil.debug("onJsAlert", "onJsAlert");
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(WebviewActivity.this).setTitle("提示").setMessage(message).setPositiveButton("好", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                jsResult.confirm();
                            }
                        }
                );
                builder.setCancelable(false);
                builder.create();
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView webView, String pageUrl, String message, String defaultValue, JsPromptResult jsPromptResult) {
            // 页面桥（QFH5）同样只响应通过了域名校验的页面，其他页面的 prompt 按默认处理
            if (!MyApplication.getmHosts().contains(getHost("" + url))) {
                return false;
            }
            return super.onJsPrompt(webView, pageUrl, message, defaultValue, jsPromptResult);
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            parent.addView(view);
            this.customView = view;
            this.customViewCallback = customViewCallback;
        }

        @Override
        public void onHideCustomView() {
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            if (customView != null) {
                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
                parent.addView(webView);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 125) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            } else {
                Toast.makeText(this, "没有权限无法进行操作哦", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                return Uri.fromFile(imageFile);
            } else {
                return null;
            }
        }
    }

    /**
     * Builds the photo dialog that `onShowFileChooser` shows. Every button clears
     * `needNullCallback` before dismissing, so the dismiss listener answers null only when the
     * dialog closes some other way, such as back or an outside tap.
     */
    public void initFileChooseDialog() {
        photoDialog = new PhotoDialog(mContext);
        photoDialog.setOnPhotoSelectListener(new PhotoDialog.OnPhotoSelectListener() {
            @Override
            public void onTakePhoto(View v) {
                // The temp file path is stored in `UserConfig` because `onActivityResult` reads it
                // back under request code 3 to build the Uri.
                needNullCallback = false;
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                String temppath = ImageSaver.createTempImageFile(WebviewActivity.this).getAbsolutePath();
                UserConfig.putString("temppath", temppath);
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(temppath)));
                startActivityForResult(Intent.createChooser(i, "File Chooser"), 3);
                photoDialog.dismiss();
            }

            @Override
            public void onPickPhoto(View v) {
                // Picks an existing image through `ACTION_GET_CONTENT`; the result returns under
                // request code 2 as a data string.
                needNullCallback = false;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), 2);
                photoDialog.dismiss();
            }

            @Override
            public void onCancel(View v) {
                // Cancel answers the pending chooser with null itself, so clearing the flag keeps
                // the dismiss listener from answering it a second time.
                needNullCallback = false;
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                photoDialog.dismiss();
            }
        });
        // Runs after every dismiss, including the ones the buttons cause, which is why the buttons
        // clear `needNullCallback` first.
        photoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e("setOnDismissListener", "isNeedToSetNull:" + needNullCallback);
                if (filePathCallback != null && needNullCallback) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        });
    }

    // === 阅读位置恢复 ===
    private void saveScrollPosition() {
        // Stores the current vertical offset under url, inserting a new record when none exists or
        // updating the existing record; this is called from `onDestroy` before the WebView is
        // destroyed.
        DiscoverViewStateEntity existing = PublishDbService.getViewState(url);
        if (existing == null) {
            PublishDbService.saveViewState(url, webView.getWebScrollY(), 1);
        } else {
            existing.setScrollY(webView.getWebScrollY());
            existing.save();
        }
    }

    /**
     * Returns 0 when nothing is stored for url, so a page seen for the first time opens at the
     * top.
     */
    private int getSavedScrollY() {
        DiscoverViewStateEntity existing = PublishDbService.getViewState(url);
        if (existing == null) return 0;
        return existing.getScrollY();
    }

    /**
     * Ignores null results and server errors, so in those cases the page gets no reply and the
     * service keeps running. Otherwise it builds a text description of the fix, stops the service
     * after this single fix and reports to `QF.<locationCallbackName>`.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null || bdLocation.getLocType() == BDLocation.TypeServerError) {
                return;
            }
            //Receive Location
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(bdLocation.getTime());
            sb.append("\nlocType : ");// 定位类型
            sb.append(bdLocation.getLocType());
            sb.append("\nlocType description : ");// *****对应的定位类型说明*****
            sb.append(bdLocation.getLocTypeDescription());
            sb.append("\nlatitude : ");// 纬度
            sb.append(bdLocation.getLatitude());
            sb.append("\nlontitude : ");// 经度
            sb.append(bdLocation.getLongitude());
            sb.append("\nradius : ");// 半径
            sb.append(bdLocation.getRadius());
            sb.append("\nCountryCode : ");// 国家码
            sb.append(bdLocation.getCountryCode());
            sb.append("\nCountry : ");// 国家名称
            sb.append(bdLocation.getCountry());
            sb.append("\ncitycode : ");// 城市编码
            sb.append(bdLocation.getCityCode());
            sb.append("\ncity : ");// 城市
            sb.append(bdLocation.getCity());
            sb.append("\nDistrict : ");// 区
            sb.append(bdLocation.getDistrict());
            sb.append("\nStreet : ");// 街道
            sb.append(bdLocation.getStreet());
            sb.append("\naddr : ");// 地址信息
            sb.append(bdLocation.getAddrStr());
            sb.append("\nUserIndoorState: ");// *****返回用户室内外判断结果*****
            sb.append(bdLocation.getUserIndoorState());
            sb.append("\nDirection(not all devices have value): ");
            sb.append(bdLocation.getDirection());// 方向
            sb.append("\nlocationdescribe: ");
            sb.append(bdLocation.getLocationDescribe());// 位置语义化信息
            sb.append("\nPoi: ");// POI信息
            if (bdLocation.getPoiList() != null && !bdLocation.getPoiList().isEmpty()) {
                for (int i = 0; i < bdLocation.getPoiList().size(); i++) {
                    Poi poi = bdLocation.getPoiList().get(i);
                    sb.append(poi.getName() + ";");
                }
            }
            if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                sb.append("\nspeed : ");
                sb.append(bdLocation.getSpeed());// 速度
                sb.append("\nsatellite : ");
                sb.append(bdLocation.getSatelliteNumber());// 卫星数目
                sb.append("\nheight : ");
                sb.append(bdLocation.getAltitude());// 海拔高度
                sb.append("\ngps status : ");
                sb.append(bdLocation.getGpsAccuracyStatus());// *****gps质量判断*****
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
            } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                if (bdLocation.hasAltitude()) {// *****如果有海拔高度*****
                    sb.append("\nheight : ");
                    sb.append(bdLocation.getAltitude());// 单位：米
                }
                sb.append("\noperationers : ");// 运营商信息
                sb.append(bdLocation.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (bdLocation.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append(
                        "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，" +
                        "处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            // Stopping after one result makes each `LocationEvent` a one-shot request; the next
            // event calls `start` again.
            if (locationService != null) {
                locationService.stop();
            }
            JSONObject object = new JSONObject();
            JSONObject data = new JSONObject();
            // A longitude of `Double.MIN_VALUE` or exactly 0.0 counts as no fix: ret "0" with
            // empty data and a toast. Otherwise ret "1", with latitude, longitude and address in
            // data as strings.
            if (bdLocation.getLongitude() != Double.MIN_VALUE && bdLocation.getLongitude() != 0.0) {
                Log.e("GPS", "latitude==>" + bdLocation.getLatitude() + "\n" + "longitude==>" + bdLocation.getLongitude());
                data.put("lat", "" + bdLocation.getLatitude());
                data.put("lon", "" + bdLocation.getLongitude());
                data.put("address", "" + bdLocation.getAddress());
                object.put("data", data);
                object.put("ret", "1");
            } else {
                object.put("data", data);
                object.put("ret", "0");
                Toast.makeText(mContext, "定位失败", Toast.LENGTH_SHORT).show();
            }

            // With no stored callback name nothing is sent. Otherwise the handler loads, after 300
            // ms as message 3, a URL such as `javascript:QF.cb(` plus the JSON text and a closing
            // parenthesis, for a callback named cb.
            if (locationCallbackName != null) {
                String url = "javascript:QF." + locationCallbackName + "(" + object.toString() + ")";
                LogUtil.debug("webview_getLocation", "location url: " + url);
                Message message = new Message();
                message.what = 3;
                message.obj = url;
                handler.sendMessageDelayed(message, 300);
            }
        }
    };
    /**
     * Share type passed to `ShareDialog2` by both the toolbar button and `ShareOpenEvent`; it is
     * declared last but set when the activity is constructed, like the other field initialisers.
     */
    private int shareType = 3;

}
