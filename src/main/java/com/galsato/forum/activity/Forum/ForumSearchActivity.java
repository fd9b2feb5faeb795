/*
 * Shows a search screen with two panes: the current user's stored search history and an X5 web
 * view that loads the server's search page for a keyword. Setup runs through a main-thread
 * handler, which sets the layout and listeners. A search saves the keyword to the local history
 * table and the adapter, hides the list, and loads the search URL with the keyword appended. After
 * each page load the web view client injects a script bridge, and JsBridge forwards its messages
 * to UrlHandler only while the page's host belongs to the site.
 */
package com.galsato.forum.activity.Forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.api.BaseSettingRequest;
import com.galsato.forum.activity.Forum.adapter.SearchHistoryAdapter;
import com.galsato.forum.callback.AppConfig;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.entity.forum.SearchHistoryItemEntity;
import com.galsato.forum.entity.home.BaseSettingEntity;
import com.galsato.forum.js.UrlHandler;
import com.galsato.forum.util.LogUtil;
import com.galsato.forum.util.ResourceUtils;
import com.galsato.forum.util.StringUtil;
import com.galsato.forum.wedgit.SearchForumBar;
import com.squareup.okhttp.Request;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ForumSearchActivity extends BaseActivity {

    @BindView(R.id.search_forum_Bar)
    SearchForumBar searchForumBar;
    @BindView(R.id.recyclerView_search)
    RecyclerView recyclerView;
    @BindView(R.id.x5_webview)
    WebView x5_webview;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.ll_root)
    LinearLayout ll_root;
    /**
     * Created in initViews together with searchHistory, so nothing may use it before message 1 has
     * been handled.
     */
    SearchHistoryAdapter historyAdapter;
    List<SearchHistoryItemEntity> searchHistory;
    /**
     * Holds the pending upload callback from openFileChooser until onActivityResult answers it
     * with a Uri or null and clears it; a second chooser request overwrites it.
     */
    private ValueCallback<Uri> uploadCallback;
    // 1: 初始化界面, 2: 等待X5内核初始化, 3: 加载指定地址
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The handler runs on the main looper, so every case may touch views directly.
            switch (msg.what) {
                case 1:
                    initViews();
                    initListeners();
                    break;
                case 2:
                    waitForTbsInit();
                    break;
                case 3:
                    // Case 3 expects msg.obj to be a String URL; any other type fails this cast.
                    String locationUrl = (String) msg.obj;
                    LogUtil.log("location_handler", "locationUrl; " + locationUrl);
                    x5_webview.loadUrl(locationUrl);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        // Window format and, on API 11 and up, hardware acceleration are set here before any
        // content view exists; the layout itself comes later with message 1.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Posting instead of calling means initViews and initListeners run on a later turn of the
        // main loop, after init has returned.
        handler.sendEmptyMessage(1);
    }

    private void initViews() {
        setContentView(R.layout.activity_forum_search);
        // Binding has to follow setContentView, because the bound views are looked up in the
        // layout just set.
        ButterKnife.bind(this);
        setSlidrCanBack();
        ll_root.setFitsSystemWindows(true);
        ll_root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        searchHistory = loadSearchHistory();
        historyAdapter = new SearchHistoryAdapter(this, searchHistory);
        // The history list shows first; searchKeyword and onClear swap which of the two panes is
        // visible.
        x5_webview.setVisibility(View.GONE);
        setupWebView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(historyAdapter);
        searchForumBar.setActivity(this);
    }

    private void initListeners() {
        searchForumBar.setOnSearchListener(new SearchForumBar.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                hideKeyboard(recyclerView);
                // Blank or whitespace-only input, e.g. three spaces, only shows a toast; other
                // input is saved and searched as typed, surrounding spaces included.
                if (!keyword.trim().isEmpty()) {
                    saveKeyword(keyword);
                    searchKeyword(keyword);
                } else {
                    Toast.makeText(ForumSearchActivity.this, "请输入搜索内容……", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTextChanged(String keyword) {
            }

            @Override
            public void onClear() {
                // Clearing the bar returns to the history list; the web view keeps its loaded page
                // and is only hidden.
                x5_webview.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });

        historyAdapter.setOnItemClickListener(new SearchHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SearchHistoryItemEntity entity) {
                // A history tap fills the bar and searches again without calling saveKeyword, so
                // the tapped entry is not stored a second time.
                searchForumBar.setSearchText(entity.getKeyword());
                hideKeyboard(recyclerView);
                searchKeyword(entity.getKeyword());
            }
        });
    }

    /**
     * Polls every 500 ms until the X5 core reports itself initialised, then sends message 1, which
     * sets the layout and listeners again; there is no limit on the number of polls.
     */
    private void waitForTbsInit() {
        Log.i("devuser", "polling");
        if (QbSdk.isTbsCoreInited()) {
            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessageDelayed(2, 500);
        }
    }

    @Override
    protected void onPreInit() {

    }

    private void saveKeyword(String keyword) {
        // 最多保留10条搜索记录
        if (loadSearchHistory().size() >= 10) {
            historyAdapter.removeItem(9);
        }
        // Each row is stored under the current uid, so every user has a separate history; the
        // saved entity is then handed to the adapter.
        SearchHistoryItemEntity itemEntity = new SearchHistoryItemEntity();
        itemEntity.setKeyword(keyword);
        itemEntity.setUid(MyApplication.getInstance().getUid());
        itemEntity.save();
        historyAdapter.addItem(itemEntity);
    }

    private List<SearchHistoryItemEntity> loadSearchHistory() {
        // Only rows whose uid matches the current user are read.
        List<SearchHistoryItemEntity> searchHistory = new Select()
                .from(SearchHistoryItemEntity.class)
                .where("uid=?", MyApplication.getInstance().getUid())
                .execute();
        // 倒序，最新的记录在前
        List<SearchHistoryItemEntity> result = new ArrayList<>();
        // Walks the query result from its end, e.g. rows [a, b, c] become [c, b, a]; a new list is
        // built on every call.
        for (int i = searchHistory.size() - 1; i >= 0; i--) {
            result.add(searchHistory.get(i));
        }
        return result;
    }

    private void hideKeyboard(View view) {
        // Uses the given view's window token, so the keyboard attached to that window is closed;
        // mContext comes from BaseActivity.
        InputMethodManager inputMethodManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void setupWebView() {
        WebSettings webSettings = x5_webview.getSettings();
        // When the is_pw flag resource is true the user agent is replaced by AppConfig.USER_AGENT;
        // otherwise AppConfig.USER_AGENT is appended to the default string after a semicolon.
        if (ResourceUtils.getBoolean(R.string.is_pw))
            webSettings.setUserAgentString(AppConfig.USER_AGENT);
        else
            webSettings.setUserAgentString(webSettings.getUserAgentString() + ";" + AppConfig.USER_AGENT);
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
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes each load skip the cache and go to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Page scripts see this object as window.QFNative; the script injected in onPageFinished
        // calls that name, so both must change together.
        x5_webview.addJavascriptInterface(new JsBridge(this), "QFNative");

        x5_webview.setWebViewClient(new WebViewClient() {
                                        @Override
                                        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                                            LogUtil.log("shouldOverrideUrlLoading", "" + url);
                                            // The method returns true on every path, so the web
                                            // view never follows a link by itself: tel: links open
                                            // the dialer, http(s) links are loaded again in this
                                            // view after 100 ms, and any other non-empty scheme
                                            // goes to an app that handles ACTION_VIEW.
                                            try {
                                                if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                                                    Uri uri = Uri.parse(url);
                                                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                                                    startActivity(intent);
                                                } else if (url.startsWith("http")
                                                        || url.startsWith("https")) {
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            view.loadUrl(url);
                                                        }
                                                    }, 100);

                                                } else if (!TextUtils.isEmpty(url)) {
                                                    // If no app handles the scheme, startActivity throws
                                                    // and the catch only prints the trace; a null url
                                                    // also ends in the catch, since isEmpty lets it
                                                    // reach startsWith.
                                                    Uri uri = Uri.parse(url);
                                                    Intent intent = new Intent(Intent.ACTION_VIEW,
                                                            uri);
                                                    startActivity(intent);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return true;
                                        }

                                        @Override
                                        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                                            LogUtil.log("onReceivedHttpAuthRequest", "onReceivedHttpAuthRequest");
                                            super.onReceivedHttpAuthRequest(view, handler, host, realm);
                                        }

                                        @Override
                                        public void onDetectedBlankScreen(String url, int blankType) {
                                            LogUtil.log("onDetectedBlankScreen", "onReceivedHttpAuthRequest");
                                            super.onDetectedBlankScreen(url, blankType);
                                        }

                                        @Override
                                        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                                            LogUtil.log("shouldInterceptRequest", "onReceivedHttpAuthRequest");
                                            return super.shouldInterceptRequest(webView, url);
                                        }

                                        @Override
                                        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                                            return super.shouldInterceptRequest(webView, webResourceRequest);
                                        }

                                        @Override
                                        public void onReceivedSslError(WebView view,
                                                                       SslErrorHandler handler, SslError error) {
                                            // Any SSL error cancels the load, so a page with a
                                            // certificate problem is not shown.
                                            handler.cancel();
                                        }

                                        @Override
                                        public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                                            super.onPageStarted(view, url, facIcon);

                                        }

                                        @Override
                                        public void onPageFinished(final WebView view,
                                                                   String url) {
                                            super.onPageFinished(view, url);

                                            // 注入 QF.callNative 桥接方法，然后通知页面已就绪
                                            view.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // QF || {} keeps an object the page already defined;
                                                    // callNative turns its argument into a string with
                                                    // JSON.stringify before passing it to
                                                    // JsBridge.callNative.
                                                    view.loadUrl("javascript:var QF = QF || {};"
                                                            + "QF.callNative=function(json){var message = JSON.stringify(json);window.QFNative.callNative(message);};");
                                                }
                                            }, 100);
                                            // Posted after the injection with the same 100 ms
                                            // delay on the same view, so it runs second, once
                                            // QF.callNative exists.
                                            view.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    view.loadUrl("javascript:QF.ready();");
                                                }
                                            }, 100);
                                        }

                                    }

        );
        // WebChromeClient 处理新窗口、文件选择和加载进度
        x5_webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
                LogUtil.log("onCreateWindow", "执行了onCreateWindow");
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setSupportMultipleWindows(false);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                // A new-window request is answered with this same web view through the transport,
                // so window.open targets load in place rather than in a second view.
                WebView.WebViewTransport wvt = (WebView.WebViewTransport) message.obj;
                wvt.setWebView(webView);
                message.sendToTarget();
                return super.onCreateWindow(webView, isDialog, isUserGesture, message);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType,
                                        String capture) {
                Log.i("ChromeClient", "openFileChooser enter");
                // 选中的文件在 onActivityResult 里交给页面
                uploadCallback = uploadFile;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                // Request code 0 is what onActivityResult checks to hand the chosen file to
                // uploadCallback.
                startActivityForResult(Intent.createChooser(i, "choose files"),
                        0);

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                try {
                    // Finds the bar again if the bound field has been cleared; any failure in this
                    // block is only printed.
                    if (progressbar == null) {
                        progressbar = (ProgressBar) findViewById(R.id.progressbar);
                    }
                    progressbar.setProgress(newProgress);
                    // The bar shows for every value below 100 and hides at 100, so each new load
                    // makes it visible again.
                    if (newProgress == 100) {
                        progressbar.setVisibility(View.GONE);
                    } else {
                        progressbar.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    private void searchKeyword(final String keyword) {
        // The panes switch before the URL is known, so the web view is shown even while the base
        // setting is still being fetched.
        recyclerView.setVisibility(View.GONE);
        x5_webview.setVisibility(View.VISIBLE);
        final String searchUrl = MyApplication.getInstance().getBaseSettingEntity().getSearch_url();
        if (searchUrl == null || StringUtil.isEmpty(searchUrl)) {
            // 本地没有搜索地址时重新获取基础配置
            BaseSettingRequest baseSettingRequest = new BaseSettingRequest();
            baseSettingRequest.getBaseSetting(new ResponseCallback() {

                @Override
                public void onResponse(Object response) {
                    handleBaseSetting((BaseSettingEntity) response);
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
                }

                // A ret other than 0 is only logged, leaving the web view blank; ret 0 without a
                // search URL shows a toast; an exception, e.g. a null response, finishes the
                // activity.
                public void handleBaseSetting(BaseSettingEntity response) {
                    super.onResponse(response);
                    try {
                        if (response.getRet() == 0) {
                            if (response.getData() != null && !StringUtil.isEmpty(response.getData().getSearch_url())) {
                                // The fetched URL is used only for this load; nothing here writes
                                // it back, so the next search without a cached URL fetches it
                                // again.
                                final String search_url = response.getData().getSearch_url();
                                // Same query-string rule as in the cached branch below.
                                if (search_url.contains("?")) {
                                    x5_webview.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            x5_webview.loadUrl(search_url + "&keyword=" + URLEncoder.encode(keyword));
                                        }
                                    }, 100);


                                } else {
                                    x5_webview.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            x5_webview.loadUrl(search_url + "?keyword=" + URLEncoder.encode(keyword));
                                        }
                                    }, 100);
                                }

                            } else {
                                Toast.makeText(ForumSearchActivity.this, "获取搜索地址失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            LogUtil.log("getBaseSetting", "getBaseSetting失败");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }

                }
            });

        } else {
            // A URL that already has a query string gets &keyword=, otherwise ?keyword=; e.g.
            // s?fid=2 becomes s?fid=2&keyword=... and a plain s becomes s?keyword=.... The keyword
            // is form-encoded in the platform default charset, so a b is sent as a+b.
            if (searchUrl.contains("?")) {
                x5_webview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        x5_webview.loadUrl(searchUrl + "&keyword=" + URLEncoder.encode(keyword));
                    }
                }, 100);


            } else {
                x5_webview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        x5_webview.loadUrl(searchUrl + "?keyword=" + URLEncoder.encode(keyword));
                    }
                }, 100);


            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 matches the chooser from openFileChooser; null goes to the page when the user
        // cancels or no data returns, so the page's request is always answered, and the callback
        // is cleared for the next chooser.
        if (requestCode == 0 && uploadCallback != null) {
            uploadCallback.onReceiveValue(data == null || resultCode != RESULT_OK ? null : data.getData());
            uploadCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes straight away, so it never steps through the web view's page history.
        finish();
    }

    /**
     * 只有本站的页面才能调用客户端；从搜索结果点开的站外页面不能
     */
    private boolean isTrustedHost(String pageUrl) {
        // Prefixing with "" turns a null URL or host into the text null instead of passing null
        // on. With site_domain S, hosts S and bbs.S pass while otherS fails, since the suffix test
        // needs the dot; hosts in MyApplication.getmHosts() also pass.
        String host = "" + Uri.parse("" + pageUrl).getHost();
        String siteDomain = ResourceUtils.getString(R.string.site_domain);
        return host.equals(siteDomain) || host.endsWith("." + siteDomain) || MyApplication.getmHosts().contains(host);
    }


    public class JsBridge {
        private final Context context;

        JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void callNative(final String message) {
            LogUtil.log("callNative==>", message);
            // Bridge calls arrive off the UI thread, so the work moves onto it; the host is read
            // from the web view when the message is handled, and messages from other hosts are
            // dropped without notice.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isTrustedHost(x5_webview.getUrl())) {
                        UrlHandler.handleMethod(ForumSearchActivity.this, x5_webview, message, "");
                    }
                }
            });
        }
    }
}
