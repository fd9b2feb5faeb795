/*
 * Shows one forum thread: the server returns the thread's HTML, the activity renders it in an X5
 * WebView, and native controls for paging, likes, collecting, sharing, replies and rewards are
 * kept in step with the page. The thread id comes either from the "tid" query parameter of a VIEW
 * intent or from launch extras, and views are built and loading starts only when that id is
 * non-empty. loadPostData sends the current paging fields (page, sort, filter, reply id, point
 * filter) and loads the HTML it gets back. Once a page finishes, native code calls page functions
 * such as tell_client_params. The onEvent methods, registered on the application bus in initViews,
 * receive events that carry thread parameters, page counts, share settings and JS callbacks.
 * forumId is 0 until a ClientParamsEvent arrives, so actions that need it show a "loading" toast
 * until then. Scroll position is stored per thread through PublishDbService on refresh and
 * destroy, and it is restored once, after the first finished load.
 */
package com.galsato.forum.activity.Forum;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galsato.forum.MainTabActivity;
import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.api.ApiLoader;
import com.galsato.forum.api.ForumCollectRequest;
import com.galsato.forum.api.PostDetailApi;
import com.galsato.forum.activity.Forum.adapter.PostAlbumAdapter;
import com.galsato.forum.activity.Forum.adapter.PostPagerAdapter;
import com.galsato.forum.activity.LoginActivity;
import com.galsato.forum.activity.ReportActivity;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.callback.AppConfig;
import com.galsato.forum.callback.AppConstants;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.emoji.model.EmojiModel;
import com.galsato.forum.event.PostParamsEvent;
import com.galsato.forum.event.forum.ClientParamsEvent;
import com.galsato.forum.event.forum.FollowUserEvent;
import com.galsato.forum.event.forum.HideToolsEvent;
import com.galsato.forum.event.forum.PageChangeEvent;
import com.galsato.forum.event.forum.PageCountEvent;
import com.galsato.forum.event.forum.PingThreadEvent;
import com.galsato.forum.event.forum.ReplyFloorEvent;
import com.galsato.forum.event.forum.ReplySuccessEvent;
import com.galsato.forum.event.forum.ReportEvent;
import com.galsato.forum.event.forum.RewardListEvent;
import com.galsato.forum.event.forum.WriteReplyEvent;
import com.galsato.forum.event.h5.H5IdEvent;
import com.galsato.forum.event.h5.HideShareEvent;
import com.galsato.forum.event.h5.IdleEvent;
import com.galsato.forum.event.h5.JsCallbackEvent;
import com.galsato.forum.event.h5.OpenShareEvent;
import com.galsato.forum.event.h5.OutOpenEvent;
import com.galsato.forum.event.h5.RefreshEvent;
import com.galsato.forum.event.h5.SharableEvent;
import com.galsato.forum.event.h5.ShareFailedEvent;
import com.galsato.forum.event.h5.ShareInfoEvent;
import com.galsato.forum.event.h5.ShareSuccessEvent;
import com.galsato.forum.event.pay.PayResultEvent;
import com.galsato.forum.event.reply.ReplyPublishEvent;
import com.galsato.forum.event.reward.RewardEvent;
import com.galsato.forum.entity.SimpleReplyEntity;
import com.galsato.forum.entity.ViewHistoryItemEntity;
import com.galsato.forum.entity.forum.ForumShareEntity;
import com.galsato.forum.entity.forum.ForumViewStateEntity;
import com.galsato.forum.entity.forum.PostStringEntity;
import com.galsato.forum.entity.pai.PaiDetailsEntity;
import com.galsato.forum.js.InjectedWapChromeClient;
import com.galsato.forum.js.JsCallback;
import com.galsato.forum.js.JsWapCallback;
import com.galsato.forum.js.QfWapH5JsScope;
import com.galsato.forum.js.QfWapJsScope;
import com.galsato.forum.scanner.util.BitmapUtils;
import com.galsato.forum.service.PublishDbService;
import com.galsato.forum.util.DrawableUtils;
import com.galsato.forum.util.LogUtil;
import com.galsato.forum.util.ResourceUtils;
import com.galsato.forum.util.ShareHelper;
import com.galsato.forum.util.StringUtil;
import com.galsato.forum.wedgit.dialog.PageJumpDialog;
import com.galsato.forum.wedgit.dialog.PagePopupWindow;
import com.galsato.forum.wedgit.dialog.RewardDialog;
import com.galsato.forum.wedgit.dialog.RewardListDialog;
import com.galsato.forum.wedgit.share.ShareDialog;
import com.qianfan.DisplayRules;
import com.squareup.okhttp.Request;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Besides the views bound by ButterKnife, the activity holds the thread's metadata and the paging
 * and request state that the WebView, the dialogs and the bus handlers all read and write. Every
 * handler runs against these shared fields rather than passing values between calls.
 */
public class PostActivity extends BaseActivity {

    /**
     * Shows the reply count, or the placeholder "评论" when the count is empty or "0".
     * ClientParamsEvent sets it, and a successful reply increments it.
     */
    @BindView(R.id.tv_reply_num)
    TextView tv_reply_num;

    //回帖提交
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;

    /**
     * Hidden until page progress reaches 100 in PostWebChromeClient.onProgressChanged, which makes
     * it visible.
     */
    @BindView(R.id.lin_bottom)
    LinearLayout linBottom;

    @BindView(R.id.img_write_comment)
    ImageView imgWriteComment;
    /**
     * Pull-to-refresh container around the web view. refreshComplete is called both from
     * onPageFinished and when progress hits 100, so the header closes on whichever comes first.
     */
    @BindView(R.id.relrefresh)
    PtrClassicFrameLayout rotate_header_web_view_frame;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Shows "current/total" pages. Tapping it opens pagePopup, and the drop-down arrow on its
     * right swaps between up and down as the popup shows and hides.
     */
    @BindView(R.id.tv_page)
    TextView tvPage;

    /**
     * Driven in coarse steps of 80, 90 and 100 rather than the exact load progress.
     */
    @BindView(R.id.progressbar)
    ProgressBar progressbar;


    @BindView(R.id.post_share)
    LinearLayout post_share;
    @BindView(R.id.post_comment)
    LinearLayout post_comment;
    @BindView(R.id.post_zan_num)
    TextView post_zan_num;
    /**
     * Disabled from onPageStarted until onPageFinished, so the share dialog cannot open while the
     * page is loading.
     */
    @BindView(R.id.icon_share)
    RelativeLayout icon_share;
    /**
     * Not bound by ButterKnife. initViews looks it up by id, as it does webView.
     */
    ImageView likeIcon;
    /**
     * Assigned only in initViews. If the thread id was empty, init skips initViews and this stays
     * null, which is why several handlers check it.
     */
    WebView webView;
    @BindView(R.id.rel_root)
    LinearLayout rel_root;
    @BindView(R.id.img_collect)
    ImageView imvCollect;
    @BindView(R.id.rl_collect)
    RelativeLayout rlCollect;
    @BindView(R.id.rl_forum_detail_like)
    LinearLayout rl_forum_detail_like;

    /**
     * Dim overlay that is shown with an animation while pagePopup is open and hidden when it is
     * dismissed.
     */
    @BindView(R.id.cover)
    View cover;

    /**
     * Share fields are first filled from ClientParamsEvent, and a later ShareInfoEvent from the
     * page overwrites them.
     */
    private String shareContent;
    private String shareImage;
    private String shareLink;
    private String threadTitle;
    /**
     * Stays 0 until ClientParamsEvent arrives. Writing a reply, liking, replying to a floor and
     * opening the share dialog all check it to decide whether the page has reported its parameters
     * yet.
     */
    private int forumId;
    private int authorId;
    /**
     * Kept as a string and parsed with Integer.parseInt. Before the first ClientParamsEvent it is
     * null, so the parse in the ReplySuccessEvent handler throws and that handler's catch skips
     * the rest of its update.
     */
    private String replyCount;
    /**
     * 1 means liked and 0 means not liked. ClientParamsEvent leaves the like button untouched for
     * any other value.
     */
    private int likeStatus;
    private int collectStatus;
    /**
     * Built on the first call to showShareDialog and then reused, along with shareDialog. Share
     * fields that change afterwards do not reach an already-built dialog.
     */
    private ForumShareEntity shareEntity;
    /**
     * rewardPoint, rewardFloat and rewardDesc are recorded by onPayCreated. PayResultEvent later
     * matches its pay id against rewardPoint before it reports the payment to the page.
     */
    private float rewardFloat;
    private int rewardPoint;
    private String rewardDesc;
    /**
     * Set when the activity is launched with a non-zero reply_id. It is consumed by the next
     * onPageFinished, which scrolls far down once.
     */
    private boolean scrollToReply = false;
    /**
     * Kept as a string, but collecting, reporting, reward lists, rewards and the scroll-state
     * store all parse it with Integer.parseInt, so those paths need a numeric id.
     */
    private String threadId = null;
    /**
     * "0" means no target reply. It is sent with every load and reset to "0" when a page is picked
     * from the popup, so a later load does not jump back to that reply.
     */
    private String replyId = "0";
    private ShareDialog shareDialog;
    private PageJumpDialog pageJumpDialog;
    private ProgressDialog progressDialog;
    private String replyContent;
    /**
     * Static, so all instances of this activity share one client. loadPostData creates it on first
     * use.
     */
    private static PostDetailApi<PostStringEntity> postDetailApi;
    private ApiLoader<SimpleReplyEntity> followApi = new ApiLoader<>();
    private ForumCollectRequest<SimpleReplyEntity> threadActionApi = new ForumCollectRequest<>();
    /**
     * One flag shared by the follow request and the like request. While either is in flight, a new
     * request of either kind is skipped without any message.
     */
    private boolean requesting = false;
    /**
     * A result with this code, or with 0x2d0, reloads albumAdapter from the application-wide image
     * selection.
     */
    public static final int REQUEST_CODE_PHOTO = 0x208;
    /**
     * When true, ReplySuccessEvent sends replyTargetId to the page as the reply target; when false
     * it sends "0". ReplyFloorEvent sets it true, and the write-comment button and WriteReplyEvent
     * set it false.
     */
    private boolean replyToThread = true;
    /**
     * The pid of the floor last chosen through ReplyFloorEvent.
     */
    private String replyTargetId = "";
    private String replyPrefix = "";
    private PostPagerAdapter pagerAdapter;
    private StaggeredGridLayoutManager layoutManager;
    private boolean pendingReload = false;
    /**
     * When true, closing the activity (back or rl_finish) starts MainTabActivity in a new task
     * before finishing. This covers both VIEW intents and in-app launches carrying isGoToMain.
     */
    private boolean fromExternalLink = false;
    /**
     * Set by the toComment extra or by the comment button. onPageFinished clears it and calls
     * client_view_reply. ClientParamsEvent also clears it, skipping one update of the reply-count
     * text.
     */
    private boolean scrollToComment = false;
    /**
     * Makes loadPostData show the loading view only on the first request. Later reloads rely on
     * the pull-to-refresh header and the progress bar.
     */
    private boolean firstLoad = true;
    private PostAlbumAdapter albumAdapter;
    /**
     * Lets the saved scroll position be applied only after the first finished load. Later page
     * changes and refreshes load from the top.
     */
    private boolean needScrollRestore = true;
    private PagePopupWindow pagePopup;
    private RewardDialog rewardDialog;
    private boolean pageLoaded = false;
    /**
     * orderBy, orderType, filterType, currentPage and pointFilter are sent as strings with every
     * load. resetPaging restores orderBy 0, orderType 2, filterType 0 and page 1.
     */
    private int orderBy = 0;
    private int orderType = 2;
    private int filterType = 0;
    private int currentPage = 1;
    /**
     * Computed from the reply count in ClientParamsEvent and after a reply, and replaced directly
     * by PageCountEvent. It bounds page jumps and PageChangeEvent.
     */
    private int totalPages = 1;
    private int pointFilter = 0;
    /**
     * Callback supplied with ShareInfoEvent. It reports share results ("1" for success, "0" for
     * failure) when shareEnabled is true, and unknown platforms in OpenShareEvent.
     */
    private JsWapCallback shareCallback;
    /**
     * Callback supplied by JsCallbackEvent. It answers H5IdEvent and reward failure or
     * cancellation.
     */
    private JsWapCallback jsCallback;
    /**
     * Time of the last write-comment tap, read and overwritten by isFastDoubleClick.
     */
    long lastClickTime = 0;
    /**
     * True when the like came from the page (PingThreadEvent) and false when it came from the
     * native button. requestLike uses it to choose between the JS callback and calling
     * client_ping_thread.
     */
    private boolean likePending = false;
    private boolean shareEnabled = false;
    /**
     * shareHidden and outOpenHidden remember the page's hide requests, so a share dialog built
     * later in showShareDialog applies them too.
     */
    private int shareHidden = 0;
    private int outOpenHidden = 0;
    /**
     * Held from openFileChooser until onActivityResult with request code 0 hands the chosen Uri
     * back to the page and clears it.
     */
    private ValueCallback<Uri> uploadCallback;

    @Override
    protected void onPreInit() {
        // Window setup has to happen before init calls setContentView, because
        // requestWindowFeature is rejected once content is set. Hardware acceleration is requested
        // only on API 11 and above, where the flag exists.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Builds the layout and reads the thread id, and for in-app launches also the reply id,
        // target page, point filter and comment flag. Views and the web view are set up only when
        // the id is present.
        setContentView(R.layout.activity_post);
        ButterKnife.bind(this);
        rewardDialog = new RewardDialog();
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) { // 从外部链接打开
            // External links carry the thread id as the "tid" query parameter. Any other
            // parameters are ignored.
            Uri uri = getIntent().getData();
            if (uri != null) {
                try {
                    fromExternalLink = true;
                    threadId = "" + uri.getQueryParameter("tid");// 获取URL里面的帖子ID
                } catch (Exception e) {
                    e.printStackTrace();
                    threadId = "";
                }
            }
        } else {  // 从程序内跳转
            try {
                // If the intent has no extras, getExtras() returns null, the call throws, and the
                // catch leaves threadId null for the empty check below. For example, a launch with
                // reply_id "57" sets scrollToReply, while "0" or an empty value does not.
                threadId = "" + getIntent().getExtras().getString("tid", "");
                replyId = "" + getIntent().getExtras().getString("reply_id", "0");
                currentPage = getIntent().getExtras().getInt("target_page", 1);
                pointFilter = getIntent().getExtras().getInt("point", 0);
                scrollToComment = getIntent().getExtras().getBoolean("toComment", false);
                LogUtil.logTagged("reply_id", "" + replyId);
                if (StringUtil.isEmpty(replyId) || replyId.equals("0")) {
                    scrollToReply = false;
                } else {
                    scrollToReply = true;
                }
                LogUtil.logTagged("reply_id", "reply_id==>" + replyId);
                // In-app launches can ask for the main-tab return behaviour through isGoToMain. A
                // VIEW intent always gets it.
                fromExternalLink = getIntent().getBooleanExtra("isGoToMain", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (fromExternalLink) {
            // The share SDK is initialised again for external launches. initViews also initialises
            // it on every launch that has a thread id.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareSDK.initSDK(PostActivity.this);
                }
            });
        }
        // With no thread id, nothing beyond the layout and reward dialog is created. webView, the
        // dialogs and the bus registration all stay unset.
        if (StringUtil.isEmpty(threadId)) {
            Toast.makeText(mContext, "tid不能为空或者null", Toast.LENGTH_SHORT).show();
        } else {
            initViews();
            configWebView();
        }
    }

    private void configWebView() {
        // Appends the app's user-agent marker to the engine's default UA, so the server and page
        // scripts can tell they are running inside this client.
        WebSettings settings = webView.getSettings();
        LogUtil.logTagged("initWebview", "系统UA==》" + settings.getUserAgentString());
        LogUtil.logTagged("initWebview", "设置的UA==》" + AppConfig.USER_AGENT);
        settings.setUserAgentString(settings.getUserAgentString() + ";" + AppConfig.USER_AGENT);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDefaultFontSize(16);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存模式
        // Keeps a drawing cache so showShareDialog and OpenShareEvent can take
        // webView.getDrawingCache() as the share bitmap.
        webView.getView().setDrawingCacheEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every navigation, including link taps, is loaded in this same web view.
                // Returning true tells the engine the URL has been handled.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
                super.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
            }

            @Override
            public void onDetectedBlankScreen(String url, int blankType) {
                super.onDetectedBlankScreen(url, blankType);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL error cancels that load rather than proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                try {
                    // Resets the loaded flag and disables sharing for each new page load. The null
                    // check covers a load that starts before the views are bound.
                    pageLoaded = false;
                    if (icon_share != null)
                        icon_share.setEnabled(false);//页面加载完成前禁用分享按钮
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // After 300 ms, the page is asked to report its parameters, which come back as
                    // events such as ClientParamsEvent. The second runnable calls QFH5ready only
                    // when the page defines it. Both use the same delay and run in the order they
                    // were posted.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.loadUrl("javascript:tell_client_params()");
                        }
                    }, 300);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.loadUrl("javascript:" + "if(typeof(QFH5ready) != \"undefined\"){QFH5ready();}");
                        }
                    }, 300);
                    // Ends the pull-to-refresh animation and re-enables sharing now that the
                    // content is in place.
                    rotate_header_web_view_frame.refreshComplete();
                    pageLoaded = true;
                    icon_share.setEnabled(true);//页面加载完成之后分享按钮才可用
                    //将页面滚动至评论
                    if (scrollToReply) {
                        try {
                            // Opening on a specific reply scrolls by a very large offset, moving
                            // towards the end of the page where the replies are. The flag is
                            // cleared so later loads do not repeat it.
                            view.getView().scrollBy(0, 1000000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        scrollToReply = false;
                    }
                    //客户端滚动至评论
                    if (scrollToComment) {
                        scrollToComment = false;
                        // The page's own client_view_reply does the scrolling to comments, delayed
                        // 300 ms to give the page time to run its scripts first.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:client_view_reply();");
                            }
                        }, 300);
                    }
                    //处理滚动
                    int scrollY = getSavedScrollY();
                    LogUtil.logPlain("webview scrollY:" + scrollY);
                    if (needScrollRestore) {
                        view.getView().scrollBy(0, scrollY);
                        needScrollRestore = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The chrome client is given the two bridge names and their scope classes, and it also
        // handles full-screen video, file picking, progress and alerts.
        webView.setWebChromeClient(new PostWebChromeClient("QFWap", QfWapJsScope.class, "QFH5", QfWapH5JsScope.class));
        // Loading starts only after both clients are attached, so the first page's callbacks reach
        // them.
        loadPostData();
    }

    /**
     * Requests the thread HTML for the current paging state. On ret 0 with non-empty data, the
     * HTML is loaded with the app's base URL so relative links in it resolve against the server. A
     * non-zero ret or an error only dismisses the loading view.
     */
    private void loadPostData() {
        try {
            // A logged-out user sends an empty token.
            String loginToken = "";
            if (MyApplication.getInstance().isLogin()) {
                loginToken = MyApplication.getInstance().getUserDataEntity().getLogin_token();
            }
            if (postDetailApi == null) {
                postDetailApi = new PostDetailApi<>();
            }
            if (firstLoad) {
                if (mLoadingView != null)
                    mLoadingView.showLoading();
                firstLoad = false;
            }
            // Admin status is sent as 1 or 0.
            int isAdmin = 0;
            if (MyApplication.getInstance().getIsAdmin()) {
                isAdmin = 1;
            }
            // Every argument is turned into a string by concatenation, including the current
            // paging fields. So orderBy 0, page 3 and filter 1 go out as "0", "3" and "1".
            postDetailApi.requestPostDetail("" + threadId, "" + MyApplication.getInstance().getUid(), loginToken, MyApplication.getTelephonyDeviceId(), "2", "" + ResourceUtils.getMetaValue(mContext, AppConfig.META_KEY), AppConfig.USER_AGENT, "" + MyApplication.getNetworkType(), "210", AppConfig.CLIENT_PARAM, orderBy + "", orderType + "", filterType + "", replyId + "", currentPage + "", pointFilter + "", isAdmin + "", new ResponseCallback<PostStringEntity>() {
                @Override
                public void onResponse(PostStringEntity response) {
                    if (mLoadingView != null)
                        mLoadingView.dismissLoading();
                    if (response.getRet() == 0) {
                        if (!TextUtils.isEmpty(response.getData().getData())) {
                            webView.loadDataWithBaseURL("" + AppConstants.BASE_URL, "" + response.getData().getData(), "text/html", "utf-8", null);
                        }
                        LogUtil.logTagged("onResponse", "" + response.getData().getData());
                    }
                }

                @Override
                public void onError(Request request, Exception error) {
                    super.onError(request, error);
                    if (mLoadingView != null)
                        mLoadingView.dismissLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // Binds the late-looked-up views, builds the popup and jump dialogs, sets up
        // pull-to-refresh and the collect and share buttons, and registers on the bus. It then
        // calls initPostAlbum and bindListeners, which use the dialogs created here.
        setSlidrCanBack();
        webView = (WebView) findViewById(R.id.webview);
        likeIcon = (ImageView) findViewById(R.id.img_forum_detail_like);
        setSupportActionBar(toolbar);
        pagePopup = new PagePopupWindow(mContext);
        pageJumpDialog = new PageJumpDialog(mContext);
        rel_root.setFitsSystemWindows(true);
        toolbar.setContentInsetsAbsolute(0, 0);
        StoreHouseHeader header = new StoreHouseHeader(this);
        // Pull-to-refresh header that draws the post_string resource, with 20 dp of padding above
        // and below.
        header.setPadding(0, ResourceUtils.dpToPx(this, 20.0F), 0, ResourceUtils.dpToPx(this, 20.0F));
        header.initWithString(ResourceUtils.getString(R.string.post_string));
        rotate_header_web_view_frame.setDurationToCloseHeader(500);
        rotate_header_web_view_frame.setHeaderView(header);
        rotate_header_web_view_frame.addPtrUIHandler(header);
        rotate_header_web_view_frame.setLastUpdateTimeRelateObject(this);
        rotate_header_web_view_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the web view is at its top (scrollY ≤ 1), so
                // pulling down in mid-page just scrolls the content.
                return webView.getView().getScrollY() <= 1;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Shows the bottom bar again, in case HideToolsEvent hid it. Scroll is saved
                // before paging is reset and the thread is reloaded from page 1.
                ll_bottom.setVisibility(View.VISIBLE);
                saveScrollState();
                resetPaging();
                loadPostData();
            }
        });
        tvPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is given the total and current page numbers, anchored to the toolbar.
                pagePopup.showPages(totalPages, currentPage, toolbar);

            }
        });
        pagePopup.setOnPageListener(new PagePopupWindow.OnPageListener() {
            @Override
            public void onDismiss() {
                cover.startAnimation(pagePopup.getHideAnimation(mContext));
                cover.setVisibility(View.GONE);
                // setCompoundDrawables draws with the drawable's own bounds, so bounds are set
                // first. This swaps the arrow back to pointing down.
                Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_forum_drop_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvPage.setCompoundDrawables(null, null, drawable, null);
            }

            @Override
            public void onShow() {
                cover.setVisibility(View.VISIBLE);
                cover.startAnimation(pagePopup.getShowAnimation(mContext));
                Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_forum_drop_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvPage.setCompoundDrawables(null, null, drawable, null);
            }

            @Override
            public void onPageSelected(int page) {
                // Picking a page keeps the sort and filter but drops the reply target, so the
                // server returns the chosen page rather than the page of that reply.
                currentPage = page;
                replyId = "0";
                loadPostData();
            }
        });
        rlCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the opposite of the current collect state. The message is set here, and
                // the dialog is shown in requestCollect's onBefore.
                if (collectStatus == 1) {
                    progressDialog.setMessage("正在取消收藏...");
                    requestCollect(Integer.parseInt(threadId), 0);
                } else {
                    progressDialog.setMessage("正在收藏...");
                    requestCollect(Integer.parseInt(threadId), 1);
                }
            }
        });
        pagerAdapter = new PostPagerAdapter(getSupportFragmentManager());
        // Registration here is paired with unregister in onDestroy. Every onEvent method in this
        // class depends on it.
        MyApplication.getBus().register(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        try {
            // If the share SDK fails to initialise, the activity closes.
            ShareSDK.initSDK(this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        icon_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });
        initPostAlbum();
        bindListeners();
    }

    /**
     * Refuses with a toast until forumId is known. The first successful call builds the share
     * entity and dialog from the current share fields, drawing cache, collect state, sort state
     * and hide flags. Later calls reuse that dialog, and only setSortState and the SharableEvent
     * and OutOpenEvent handlers update it afterwards.
     */
    public void showShareDialog() {
        if (forumId == 0) {
            Toast.makeText(mContext, "加载中，请稍后操作...", Toast.LENGTH_SHORT).show();
        } else {
            if (shareEntity == null) {
                // Concatenating with "" turns each field into a string before it is handed to the
                // entity.
                shareEntity = new ForumShareEntity(threadId, threadTitle + "", shareLink + "", shareContent + "", shareImage + "", 0);
                LogUtil.logTagged("PostActivity", shareEntity + "");
                shareEntity.setBitmap(webView.getDrawingCache());
                shareEntity.setIsCollect(collectStatus);
                shareEntity.setAuthorId(authorId);
                shareDialog = new ShareDialog(mContext, shareEntity);
                shareDialog.setOnActionListener(new ShareDialog.OnActionListener() {
                    // Dialog-driven refresh resets paging before saving scroll. saveScrollState
                    // reads only the web view, so this order gives the same result as
                    // pull-to-refresh.
                    @Override
                    public void onRefresh() {
                        resetPaging();
                        saveScrollState();
                        loadPostData();
                    }

                    @Override
                    public void onOrderChanged(int order) {
                        orderBy = order;
                        currentPage = 1;
                        loadPostData();
                    }

                    @Override
                    public void onFilterChanged(int type) {
                        filterType = type;
                        // Filter 1 also puts orderType back to 2, the value resetPaging uses.
                        if (filterType == 1) {
                            orderType = 2;
                        }
                        currentPage = 1;
                        loadPostData();
                    }

                    @Override
                    public void onJumpPage() {
                        // Clears the previous input and shows a title such as "当前3/7页" for page 3
                        // of 7. The soft keyboard is forced visible for the number field.
                        pageJumpDialog.getPageInput().setText(null);
                        String title = "当前" + currentPage + "/" + totalPages + "页";
                        pageJumpDialog.getTitleView().setText(title);
                        pageJumpDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        pageJumpDialog.show();
                    }
                });
                shareDialog.setSortState(orderBy, filterType);
                if (shareHidden == 1) shareDialog.hideShare();
                if (outOpenHidden == 1) shareDialog.hideOutOpen();
            }
            shareDialog.show();
        }
    }

    private void initPostAlbum() {
        // Four-column vertical grid manager and the adapter that holds photos picked for a reply.
        // onActivityResult fills the adapter, and a successful reply empties it.
        layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        albumAdapter = new PostAlbumAdapter(this);
        post_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });
        post_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When this screen was opened on a specific reply, the comment button starts a
                // fresh instance for the same thread with toComment set, without that reply id.
                // Otherwise it asks the page to scroll to the comments and also sets
                // scrollToComment, so the next finished load repeats the scroll.
                if (!TextUtils.isEmpty(replyId) && !replyId.equals("0")) {
                    if (webView != null) {
                        Intent intent = new Intent(PostActivity.this, PostActivity.class);
                        intent.putExtra("tid", threadId + "");
                        intent.putExtra("toComment", true);
                        startActivity(intent);
                    }
                } else {
                    if (webView != null) {
                        scrollToComment = true;
                        webView.loadUrl("javascript:client_view_reply();");
                    }
                }
            }
        });

    }

    private void bindListeners() {
        // Write-comment first drops taps within a second of the previous one, then requires login,
        // then waits for forumId. It opens the reply editor aimed at the thread starter, passing
        // authorId and the label "楼主".
        imgWriteComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFastDoubleClick()) {
                    if (MyApplication.getInstance().isLogin()) {
                        if (forumId == 0) {
                            Toast.makeText(mContext, "加载中，请稍后操作...", Toast.LENGTH_SHORT).show();
                        } else {
                            replyToThread = false;
                            Intent intent = new Intent(PostActivity.this, PostPublicActivity.class);
                            intent.putExtra("t_id", threadId);
                            intent.putExtra("p_id", "0");
                            intent.putExtra("fid", forumId + "");
                            intent.putExtra("replyId", authorId + "");
                            intent.putExtra("r_Id", authorId + "");
                            intent.putExtra("r_Name", "楼主");
                            intent.putExtra("threadtitle", threadTitle + "");
                            startActivity(intent);
                        }
                    } else {
                        startActivity(new Intent(PostActivity.this, LoginActivity.class));
                    }
                }
            }
        });
        // 自己的点赞
        rl_forum_detail_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A native tap clears likePending, so on success requestLike calls
                // client_ping_thread itself instead of a page callback.
                likePending = false;
                if (MyApplication.getInstance().isLogin()) {
                    if (forumId == 0) {
                        Toast.makeText(mContext, "加载中，请稍后操作...", Toast.LENGTH_SHORT).show();
                    } else {
                        // Plays the like animation on the icon, with the button disabled while it
                        // runs. The request is sent only when the animation ends.
                        AnimatorSet animatorInner = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.btn_like_click);
                        animatorInner.setTarget(likeIcon);
                        animatorInner.start();
                        animatorInner.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                rl_forum_detail_like.setEnabled(false);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                try {
                                    rl_forum_detail_like.setEnabled(true);
                                    // The icon switches to liked before the server answers. A
                                    // non-zero ret in requestLike switches it back.
                                    likeIcon.setImageDrawable(DrawableUtils.tintDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_forum_like_selected), ContextCompat.getColor(mContext, R.color.color_pai_zan_tint)));
                                    requestLike(null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // 页数跳转对话框内的确定按钮
        pageJumpDialog.getConfirmView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input is rejected first. Otherwise input that does not parse, such as
                // "abc" or " 3" with a space, leaves pageNum at 0 and fails the range check. With
                // 5 pages, "7" is refused and "3" loads page 3.
                String input = pageJumpDialog.getPageInput().getText().toString();
                if (StringUtil.isEmpty(input.trim())) {
                    Toast.makeText(PostActivity.this, "请输入需要跳转的页数", Toast.LENGTH_SHORT).show();
                } else {
                    int pageNum = 0;
                    try {
                        pageNum = Integer.valueOf(input);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (pageNum < 1 || pageNum > totalPages) {
                        Toast.makeText(PostActivity.this, "请输入正确的页数", Toast.LENGTH_SHORT).show();
                    } else {
                        // Hiding the keyboard before dismissing lets hideKeyboard still find the
                        // dialog's input window.
                        currentPage = pageNum;
                        hideKeyboard();
                        pageJumpDialog.dismiss();
                        loadPostData();
                    }
                }
            }
        });
        pageJumpDialog.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                pageJumpDialog.dismiss();
            }
        });
    }

    /**
     * 将翻页状态还原
     */
    private void resetPaging() {
        // Restores the default paging state. pointFilter and replyId are left as they are, and an
        // existing share dialog is given the default sort state.
        currentPage = 1;
        orderBy = 0;
        orderType = 2;
        filterType = 0;
        currentPage = 1;
        totalPages = 1;
        if (shareDialog != null)
            shareDialog.setSortState(orderBy, filterType);
    }


    /**
     * lastClickTime is overwritten on every call, including rejected ones. So taps at 0, 800 and
     * 1600 ms give false, true, true: each tap is measured against the one just before it, not
     * against the last accepted one.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        if (timeD <= 1000) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both photo request codes reload the album from the application-wide selection. Code 0
        // answers openFileChooser: the page gets the picked Uri, or null if the result is not OK
        // or carries no data. The callback is then cleared so it is answered only once.
        switch (requestCode) {
            case REQUEST_CODE_PHOTO:
                albumAdapter.setData(MyApplication.getmSeletedImg());
                break;
            case 0x2d0:
                albumAdapter.setData(MyApplication.getmSeletedImg());
                break;
            case 0:
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(data == null || resultCode != RESULT_OK ? null : data.getData());
                    uploadCallback = null;
                }
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Uses the focused view's window token when there is one, and otherwise the page-jump
        // input's. Nothing is done when the input method is not active.
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            if (getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else {
                imm.hideSoftInputFromWindow(pageJumpDialog.getPageInput().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    /**
     * Close button. It behaves like onBackPressed: external launches return to the main tabs in a
     * new task.
     */
    @OnClick({R.id.rl_finish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_finish:
                if (fromExternalLink) {
                    Intent it = new Intent(this, MainTabActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                    finish();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The page asks to reply to the thread. The same login and forumId checks and editor extras as
     * the write-comment button apply, without the double-tap check.
     */
    public void onEvent(WriteReplyEvent replyEvent) {
        if (MyApplication.getInstance().isLogin()) {
            replyToThread = false;
            if (forumId == 0) {
                Toast.makeText(mContext, "加载中，请稍后操作...", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, PostPublicActivity.class);
                intent.putExtra("t_id", threadId);
                intent.putExtra("p_id", "0");
                intent.putExtra("fid", forumId + "");
                intent.putExtra("replyId", authorId + "");
                intent.putExtra("r_Id", authorId + "");
                intent.putExtra("r_Name", "楼主");
                intent.putExtra("threadtitle", threadTitle + "");
                startActivity(intent);
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Main source of thread state from the page. It copies ids, title, like and collect state,
     * share data and reply count, records view history, and refreshes the reply count, page count,
     * like icon and collect icon. It runs for every load, so history is saved again each time.
     */
    public void onEvent(ClientParamsEvent event) {
        LogUtil.logTagged("onEvent", "收到了Client_get_paramsEvent");
        threadId = event.getTid() + "";
        forumId = event.getFid();
        authorId = event.getAuthorId();
        threadTitle = event.getTitle();
        likeStatus = event.getLikeStatus();
        collectStatus = event.getCollectStatus();
        shareLink = event.getShareLink();
        shareImage = event.getShareImage();
        shareContent = event.getShareContent();
        replyCount = event.getReplyNum() + "";
        // 保存浏览记录
        saveViewHistory(event);
        //客户端滚动至评论
        if (scrollToComment) {
            scrollToComment = false;
        } else {
            // A pending comment scroll consumes the flag here and skips updating the reply-count
            // text for this one event.
            if (!TextUtils.isEmpty(replyCount) && !replyCount.equals("0"))
                tv_reply_num.setText(replyCount + "");
            else
                tv_reply_num.setText("评论");
        }
        // Ten replies per page. For example, 25 replies give 3 pages, and "1/3" is shown if the
        // current page is 1.
        totalPages = computePageCount(Integer.parseInt(replyCount));
        LogUtil.logTagged("Client_get_paramsEvent", "totalPages==>" + totalPages);
        if (likeStatus == 1) {
            rl_forum_detail_like.setEnabled(false);
            likeIcon.setImageDrawable(DrawableUtils.tintDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_forum_like_selected), ContextCompat.getColor(mContext, R.color.color_pai_zan_tint)));
        } else if (likeStatus == 0) {
            rl_forum_detail_like.setEnabled(true);
            likeIcon.setImageResource(R.mipmap.ic_forum_like_unselected);
        }
        updatePageText(totalPages, currentPage);
        rlCollect.setVisibility(View.VISIBLE);
        if (collectStatus == 1) {
            imvCollect.setImageDrawable(DrawableUtils.tintDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_forum_collection_selected), ContextCompat.getColor(mContext, R.color.color_pai_zan_tint)));
        } else {
            imvCollect.setImageDrawable(DrawableUtils.tintDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_forum_collection_unselected), ContextCompat.getColor(mContext, R.color.color_666666)));
        }
    }

    /**
     * Rounds up the reply count divided by 10, with at least one page for 0 replies. For example,
     * 30 gives 3, 31 gives 4, 7 gives 1 and 0 gives 1.
     */
    private int computePageCount(int count) {
        int total = 1;
        if (count != 0) {
            int pageCount = count / 10;
            int resCount = count % 10;
            int leftCount = resCount > 0 ? 1 : 0;
            total = pageCount + leftCount;
        }
        return total;
    }

    /**
     * 更新页数
     *
     * @param totalPage   总页数
     * @param currentPage 当前页
     */
    private void updatePageText(int totalPage, int currentPage) {
        tvPage.setVisibility(View.VISIBLE);
        tvPage.setText(currentPage + "/" + totalPage);
        tvPage.setVisibility(View.VISIBLE);
    }

    /**
     * Answers the page with status 1 and an object holding the event's id, through the callback
     * last supplied by JsCallbackEvent.
     */
    public void onEvent(H5IdEvent event) {
        JSONObject object = new JSONObject();
        object.put("id", event.getId());
        try {
            jsCallback.apply(1, object);
        } catch (JsWapCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }

    /**
     * type;1为关注他，0 为取消关注
     */
    public void onEvent(final FollowUserEvent event) {
        // isFollow 1 means the user is already followed, so this request unfollows (type 0). Any
        // other value follows (type 1).
        int type = 1;
        if (event.getIsFollow() == 1) {
            type = 0;
        }
        if (!requesting) {
            final int finalType = type;
            followApi.requestFollow("" + authorId, type, new ResponseCallback<SimpleReplyEntity>() {

                @Override
                public void onResponse(SimpleReplyEntity response) {
                    super.onResponse(response);
                    if (response.getRet() == 0) {
                        try {
                            // On success, the page's callback gets the new state (1 followed, 0
                            // unfollowed) before the toast. On failure, the server's text is shown
                            // instead.
                            event.getCallback().apply(finalType);
                        } catch (JsCallback.JsCallbackException e) {
                            e.printStackTrace();
                        }
                        if (finalType == 1) {
                            Toast.makeText(PostActivity.this, "关注用户成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PostActivity.this, "取消关注用户成功", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String text = response.getText();
                        Toast.makeText(PostActivity.this, "" + text, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                    try {
                        // The shared requesting flag is raised while the request runs, which also
                        // blocks likes. onAfter lowers it again.
                        requesting = true;
                        if (finalType == 1)
                            progressDialog.setMessage("正在关注用户...");
                        else if (finalType == 0)
                            progressDialog.setMessage("正在取消关注用户...");
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    try {
                        requesting = false;
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Request call, Exception e) {
                    super.onError(call, e);
                }
            });
        }
    }

    /**
     * The page reports its current sort and filter. Only the fields and the share dialog are
     * updated; nothing is reloaded.
     */
    public void onEvent(PostParamsEvent event) {
        orderBy = event.getOrderBy();
        orderType = event.getOrderType();
        filterType = event.getFilterType();
        if (shareDialog != null)
            shareDialog.setSortState(orderBy, filterType);
    }

    public void onEvent(ReplySuccessEvent event) {
        // 回复成功了
        try {
            // A floor reply sends that floor's pid as the target, and a thread reply sends "0".
            String targetId = replyToThread ? replyTargetId : "0";
            replyContent = event.getContent() + "";
            // The reply is turned into HTML: carriage returns are dropped and newlines become
            // <br/>, so "hi\nthere" becomes "hi<br/>there".
            replyContent = replyContent.replace("\r", "").replace("\n", "<br/>");
            Pattern pattern = Pattern.compile("\\[s:([0-9]+)\\]");
            Matcher matcher = pattern.matcher(replyContent);
            Bitmap bitmap = null;
            int resId;
            // Each emoji code of the form [s:N] that the display rules know is replaced everywhere
            // by a 24×24 inline base64 PNG of its resource. Unknown codes stay as plain text.
            while (matcher.find()) {
                String group = matcher.group();
                EmojiModel emotModel = DisplayRules.getEmojiFromName(group);
                if (emotModel != null) {
                    resId = emotModel.getResId();
                    bitmap = BitmapFactory.decodeResource(getResources(), resId);
                    String imageCode = "<img src='data:image/png;base64," + BitmapUtils.toBase64(bitmap) + "' width='24' height='24' />";
                    replyContent = replyContent.replace(group, imageCode);
                    replyContent = replyContent.replace("\n", "");
                    replyContent = replyContent.replace("\r", "");
                }
            }
            // The content goes through JSON.toJSONString, so it arrives as one quoted, escaped
            // string literal. The avatar URL and user name are placed between plain quotes.
            String url = "javascript:client_comment_user(" + "\"" + targetId + "\"" + "," + "\"" + MyApplication.getInstance().getUserDataEntity().getFaceurl() + "\"" + "," + "\"" + MyApplication.getInstance().getUserName() + "\"" + "," + JSON.toJSONString(replyContent) + ")";
            LogUtil.logTagged("ForumReplySuccessEvent", "url: " + url);
            // 添加一条 回复
            int num = Integer.parseInt(replyCount) + 1;
            replyCount = num + "";
            tv_reply_num.setText(String.valueOf(num));
            totalPages = computePageCount(num);
            updatePageText(totalPages, currentPage);
            webView.evaluateJavascript(url, new ValueCallback<String>() {

                @Override
                public void onReceiveValue(String value) {
                    logResult(value);
                }

                public void logResult(String value) {
                    LogUtil.logTagged("onReceiveValue", "s==>" + value);
                }
            });
            // Status 0 shows the success toast, and ReplyPublishEvent always passes 0.
            if (event.getStatus() == 0)
                Toast.makeText(mContext, "回帖成功", Toast.LENGTH_LONG).show();
            //清除照片
            MyApplication.getmSeletedImg().clear();
            albumAdapter.clearData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onEvent(ReplyPublishEvent event) {
        // Publish events are handled as a successful reply with status 0.
        onEvent(new ReplySuccessEvent(event.getContent(), 0));
    }

    public void onEvent(ReportEvent event) {
        // Login is required. The reporter gets the reported user, the thread id and the reply id
        // as integers, so all three must parse.
        if (!MyApplication.getInstance().isLogin()) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(this, ReportActivity.class);
            intent.putExtra("user_id", Integer.valueOf(event.getUserId()));
            intent.putExtra("belong_type", 1);
            intent.putExtra("type", 2);
            intent.putExtra("belong_id", Integer.valueOf(threadId));
            intent.putExtra("extend_id", Integer.valueOf(event.getReplyId()));
            startActivity(intent);
        }
    }

    public void onEvent(PageChangeEvent event) {
        // A page beyond totalPages is ignored, but the label is rewritten either way. With 3
        // pages, an event for page 5 keeps the current page.
        if (event.getPage() <= totalPages) {
            currentPage = event.getPage();
        }
        tvPage.setText(currentPage + "/" + totalPages);
    }

    /**
     * Opens the editor aimed at one floor. It then records that floor's pid and sets
     * replyToThread, so the next ReplySuccessEvent sends the pid to the page.
     */
    public void onEvent(ReplyFloorEvent event) {
        if (forumId == 0) {
            Toast.makeText(mContext, "加载中，请稍后操作...", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, PostPublicActivity.class);
            intent.putExtra("t_id", threadId);
            intent.putExtra("p_id", "" + event.getPid());
            intent.putExtra("fid", forumId + "");
            intent.putExtra("replyId", authorId + "");
            intent.putExtra("r_Id", event.getReplyUserId());
            intent.putExtra("r_Name", event.getReplyUserName());
            intent.putExtra("r_hint_Name", event.getHintName());
            intent.putExtra("threadtitle", threadTitle);
            startActivity(intent);
            replyToThread = true;
            replyTargetId = event.getPid();
        }
    }

    public void onEvent(RewardListEvent event) {
        LogUtil.logDev("demo_user", "postActivity rewardlist");
        RewardListDialog dialog = new RewardListDialog();
        Bundle bundle = new Bundle();
        // The reward list dialog gets the thread id as an integer along with type 1.
        bundle.putInt("id", Integer.parseInt(threadId));
        bundle.putInt("type", 1);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "rewardList");
    }

    public void onEvent(RefreshEvent event) {
        // Reloads from page 1 with default sorting. Unlike pull-to-refresh, the scroll position is
        // not saved first.
        resetPaging();
        loadPostData();
    }

    public void onEvent(OpenShareEvent event) {
        LogUtil.logTagged("PostActivity", "QfH5_OpenShareEvent===>platform: " + event.getPlatform());
        // Builds a share request from the current share fields and the web view's drawing cache.
        // Platforms 1 to 5 map to the helper's five share methods, and any other value is reported
        // to the page through shareCallback with status "0".
        ShareSDK.initSDK(mContext);
        ShareHelper shareHelper = new ShareHelper(mContext, "" + threadId, "" + threadTitle, "" + shareLink, "" + shareContent, "" + shareImage, 3);
        shareHelper.setBitmap(this.webView.getDrawingCache());
        switch (event.getPlatform()) {
            case 1:
                shareHelper.shareToFirstPlatform();
                break;
            case 2:
                shareHelper.shareToSecondPlatform();
                break;
            case 3:
                shareHelper.shareToThirdPlatform();
                break;
            case 4:
                shareHelper.shareToFourthPlatform();
                break;
            case 5:
                shareHelper.shareToFifthPlatform();
                break;
            default:
                try {
                    JSONObject object = new JSONObject();
                    object.put("error", "分享平台错误，platforum:" + event.getPlatform() + "不存在");
                    shareCallback.apply("0", object);
                } catch (JsWapCallback.JsCallbackException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void onEvent(ShareInfoEvent event) {
        // The page's share settings replace the fields from ClientParamsEvent. threadTitle is also
        // what the reply editor, the like request and a newly built share dialog receive.
        shareCallback = event.getCallback();
        threadTitle = "" + event.getTitle();
        shareLink = "" + event.getLink();
        shareImage = "" + event.getImage();
        shareContent = "" + event.getContent();
        // Decides whether share results go to this event's callback (true) or, on success only, to
        // the page's QF.shareCallback.
        shareEnabled = event.isUseCallback();
        LogUtil.logTagged("PostActivity", "QfH5_SetShareInfoEvent===>threadTitle: " + threadTitle + "; shareLink : " + shareLink + ": sahreimg: " + shareImage + "; sharecontent: " + shareContent);
    }

    public void onEvent(ShareSuccessEvent event) {
        try {
            LogUtil.logTagged("webviewActivity", "QfH5_ShareSuccessEvent===>type: " + event.getType());
            JSONObject object = new JSONObject();
            object.put("type", event.getType());
            // With the callback enabled, success is reported as status "1" with the share type.
            // Otherwise the page's QF.shareCallback is called with the type.
            if (shareEnabled) {
                shareCallback.apply("1", object);
            } else {
                this.webView.loadUrl("javascript:QF.shareCallback(" + event.getType() + ")");
            }
        } catch (JsWapCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }

    public void onEvent(ShareFailedEvent event) {
        try {
            LogUtil.logTagged("webviewActivity", "QfH5_ShareFailedEvent===>failedReason: " + event.getReason());
            JSONObject object = new JSONObject();
            object.put("error", "" + event.getReason());
            // Failures reach the page only when the callback path is enabled.
            if (shareEnabled) {
                shareCallback.apply("0", object);
            }
        } catch (JsWapCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }

    public void onEvent(HideShareEvent event) {
        // Share and collect buttons are hidden together when hide is 1, and shown for any other
        // value.
        if (event.getHide() == 1) {
            icon_share.setVisibility(View.GONE);
            rlCollect.setVisibility(View.GONE);
        } else {
            icon_share.setVisibility(View.VISIBLE);
            rlCollect.setVisibility(View.VISIBLE);
        }
    }

    public void onEvent(SharableEvent event) {
        LogUtil.logTagged("webviewActivity", "QfH5_SetSharableEvent===>hide:" + event.getHide());
        // The flag is stored first, so a share dialog built later still applies it. The hide or
        // show call happens only if the dialog already exists.
        shareHidden = event.getHide();
        if (shareDialog == null) return;
        if (event.getHide() == 1) {
            LogUtil.logTagged("webviewActivity", "QfH5_SetSharableEvent===>hide");
            shareDialog.hideShare();
        } else {
            LogUtil.logTagged("webviewActivity", "QfH5_SetSharableEvent===>show");
            shareDialog.showShare();
        }
    }

    public void onEvent(OutOpenEvent event) {
        LogUtil.logTagged("webviewActivity", "QfH5_SetOutOpenEvent===>hide:" + event.getHide());
        // Same pattern as SharableEvent, applied to the dialog's open-externally option.
        outOpenHidden = event.getHide();
        if (shareDialog == null) return;
        if (event.getHide() == 1) {
            LogUtil.logTagged("webviewActivity", "QfH5_SetOutOpenEvent===>hide");
            shareDialog.hideOutOpen();
        } else {
            LogUtil.logTagged("webviewActivity", "QfH5_SetOutOpenEvent===>show");
            shareDialog.showOutOpen();
        }
    }

    public void onEvent(HideToolsEvent event) {
        // Hides share, collect and the bottom bar. Only pull-to-refresh brings the bottom bar
        // back.
        icon_share.setVisibility(View.GONE);
        rlCollect.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.GONE);
    }

    public void onEvent(JsCallbackEvent event) {
        // Keeps the callback that H5IdEvent and reward failure or cancellation answer through.
        jsCallback = event.getCallback();
    }

    public void onEvent(final RewardEvent event) {
        // Rewarding oneself is refused before the login check. A logged-out user is sent to login.
        if (event.getToUid() == MyApplication.getInstance().getUid()) {
            Toast.makeText(this, "不能给自己打赏哦", Toast.LENGTH_SHORT).show();
        } else if (MyApplication.getInstance().isLogin()) {
            // A fresh dialog is created for each reward and configured entirely through its
            // arguments bundle. That includes the thread id, forumId as the target source, the
            // gold and cash steps, and the recipient's profile.
            rewardDialog = new RewardDialog();
            Bundle bundle = new Bundle();
            bundle.putString("username", event.getUsername());
            bundle.putString("faceUrl", event.getFaceUrl());
            bundle.putString("desc", event.getDesc());
            bundle.putInt("touId", event.getToUid());
            bundle.putString("targetLink", "");
            bundle.putInt("targetType", 1);
            bundle.putInt("targetTid", Integer.parseInt(threadId));
            bundle.putIntArray("goldStep", event.getGoldStep());
            bundle.putString("default_reply", event.getDefaultReply());
            bundle.putInt("targetSource", forumId);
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
                public void onRewardSuccess(PaiDetailsEntity.DataEntity.RepliesEntity entity, float amount) {
                    try {
                        // The text typed in the dialog is used first, then the event's default
                        // reply, then an empty string. The page's client_reward_success gets the
                        // user, type 1, the amount and the JSON-quoted text.
                        String replyText = rewardDialog.getReplyText();
                        if (StringUtil.isEmpty(replyText)) {
                            replyText = event.getDefaultReply();
                            if (StringUtil.isEmpty(replyText)) {
                                replyText = "";
                            }
                        }
                        String url = "javascript:client_reward_success(" + MyApplication.getInstance().getUid() + ",\""
                                + MyApplication.getInstance().getUserName() + "\",\""
                                + MyApplication.getInstance().getUserDataEntity().getFaceurl() + "\",1," + amount + ","
                                + JSON.toJSONString(replyText) + ")";
                        LogUtil.logTagged("rewardSuccess", "url===>" + url);
                        if (webView != null) {
                            webView.loadUrl(url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPayCreated(int point, float amount, String desc) {
                    // Remembered so PayResultEvent can match the payment result to this reward.
                    rewardPoint = point;
                    rewardFloat = amount;
                    rewardDesc = desc;
                }

                @Override
                public void onRewardFailed(String error) {
                    try {
                        JSONObject object = new JSONObject();
                        JSONObject data = new JSONObject();
                        data.put("error", "" + error);
                        object.put("data", data);
                        // Failure answers the page with status 2, and cancellation below with
                        // status 0. Each passes an object holding the error text.
                        jsCallback.apply(2, data);
                    } catch (JsWapCallback.JsCallbackException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRewardCancelled(String error) {
                    try {
                        JSONObject object = new JSONObject();
                        JSONObject data = new JSONObject();
                        data.put("error", "" + error);
                        object.put("data", data);
                        jsCallback.apply(0, data);
                    } catch (JsWapCallback.JsCallbackException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        }
    }

    public void onEvent(PageCountEvent event) {
        try {
            // The page's own page count replaces the computed one, but the page label is not
            // rewritten here. A like count of 0 shows the placeholder "点赞".
            totalPages = event.getTotalPages();
            LogUtil.logPlain("Client_get_totalpageEvent========>totalPages:" + event.getTotalPages());
            if (event.getLikeNum() == 0) {
                post_zan_num.setText("点赞");
            } else {
                post_zan_num.setText(event.getLikeNum() + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the event so it has a handler, and does nothing with it.
     */
    public void onEvent(IdleEvent event) {
    }

    /**
     * 保存浏览记录
     */
    private void saveViewHistory(ClientParamsEvent event) {
        // 做数据库的保存
        ViewHistoryItemEntity hisEntity = new ViewHistoryItemEntity();
        // Records the thread for the current user with type 1. The like count is stored as -1
        // because the record is not for a circle. The reply count must parse as an integer.
        hisEntity.setUid(MyApplication.getInstance().getUid());
        hisEntity.setSide_id(event.getTid());
        hisEntity.setContent(event.getTitle());
        hisEntity.setNum_replay(Integer.parseInt(event.getReplyNum()));
        // 帖子 类型为1;
        hisEntity.setType(1);
        //不是圈子的消息，不保存圈子
        hisEntity.setNum_like(-1);
        hisEntity.save();

    }

    /**
     * A like requested by the page. likePending routes the success result to the page's callback.
     */
    public void onEvent(PingThreadEvent event) {
        likePending = true;
        requestLike(event.getCallback());
    }

    /**
     * 点赞
     */
    private void requestLike(final JsCallback callback) {
        // Skipped while any follow or like request is running. On ret 0, the button stays disabled
        // and the shown like count goes up by one: the placeholder counts as 0, so it becomes 1.
        // The page is then told either through the callback (page-initiated) or through
        // client_ping_thread (native tap).
        if (!requesting) {
            threadActionApi.pingThread("" + authorId, "" + threadId, threadTitle, 3, new ResponseCallback<SimpleReplyEntity>() {
                @Override
                public void onResponse(SimpleReplyEntity response) {
                    super.onResponse(response);
                    try {
                        if (response.getRet() == 0) {
                            rl_forum_detail_like.setEnabled(false);
                            String id = MyApplication.getInstance().getUid() + "";
                            String name = MyApplication.getInstance().getUserName() + "";
                            String faceurl = MyApplication.getInstance().getUserDataEntity().getFaceurl() + "";
                            int likeNum = 0;
                            if (!post_zan_num.getText().toString().equals("点赞")) {
                                likeNum = Integer.parseInt(post_zan_num.getText().toString());
                            }
                            likeNum++;
                            post_zan_num.setText(String.valueOf(likeNum));

                            if (likePending) {
                                try {
                                    likeIcon.setImageDrawable(DrawableUtils.tintDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_forum_like_selected), ContextCompat.getColor(mContext, R.color.color_pai_zan_tint)));
                                    callback.apply(id, name, faceurl);
                                } catch (JsCallback.JsCallbackException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                webView.loadUrl("javascript:client_ping_thread(" + id + "," + "\"" + name + "\"" + "," + "\"" + faceurl + "\"" + ")");
                            }
                        } else {
                            // The server refused: the icon returns to unliked, its text is shown,
                            // and the button becomes usable again.
                            likeIcon.setImageResource(R.mipmap.ic_forum_like_unselected);
                            String text = response.getText();
                            Toast.makeText(PostActivity.this, "" + text, Toast.LENGTH_SHORT).show();
                            rl_forum_detail_like.setEnabled(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.logTagged("requestPingForum", "点赞：" + e.toString());
                    }
                }

                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                    try {
                        requesting = true;
                        // Disables the button for the whole request. onError re-enables it, and so
                        // does a refused response.
                        rl_forum_detail_like.setEnabled(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    try {
                        requesting = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Request call, Exception e) {
                    super.onError(call, e);
                    try {
                        if (rl_forum_detail_like != null)
                            rl_forum_detail_like.setEnabled(true);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 收藏或取消收藏帖子，isCollect为1时收藏，0时取消收藏
     */
    private void requestCollect(int tid, int isCollect) {
        // On success the stored state is flipped from its current value, not set from isCollect,
        // and the icon and toast follow. A failure shows the server's text. The progress dialog
        // covers the request from onBefore to onAfter.
        threadActionApi.collectThread(tid, isCollect, new ResponseCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity response) {
                super.onResponse(response);
                if (response.getRet() == 0) {
                    if (collectStatus == 0) {
                        collectStatus = 1;
                        imvCollect.setImageDrawable(DrawableUtils.tintDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_forum_collection_selected), ContextCompat.getColor(mContext, R.color.color_pai_zan_tint)));
                        Toast.makeText(PostActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        collectStatus = 0;
                        imvCollect.setImageDrawable(DrawableUtils.tintDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_forum_collection_unselected), ContextCompat.getColor(mContext, R.color.color_666666)));
                        Toast.makeText(PostActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PostActivity.this, response.getText(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                progressDialog.show();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                progressDialog.dismiss();
            }

            @Override
            public void onError(Request call, Exception e) {
                super.onError(call, e);
            }
        });
    }

    @Override
    protected void onResume() {
        // JavaScript is turned back on here after onStop turned it off.
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // JavaScript and script-opened windows are switched off while the activity is stopped.
        // onResume restores them.
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(false);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Scroll is saved first, while the web view still exists. Then the shared image selection
        // is cleared, the activity leaves the bus, and the web view is detached and destroyed. Any
        // failure is caught so super.onDestroy still runs.
        try {
            saveScrollState();
            MyApplication.removemSeletedImg();
            MyApplication.getBus().unregister(this);
            ((ViewGroup) getWindow().getDecorView()).removeAllViews();
            if (webView != null) {
                webView.setVisibility(View.GONE);
                webView.removeAllViews();
            }
            if (webView != null) {
                webView.destroy();
            }
            if (webView != null) {
                rel_root.removeView(webView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 保存当前帖子的滚动位置
     */
    private void saveScrollState() {
        // Creates the thread's state record on first save and otherwise updates its scroll value.
        // The thread id must parse as an integer.
        ForumViewStateEntity entity = PublishDbService.find(Integer.parseInt(threadId));
        if (entity == null) {
            PublishDbService.save(Integer.parseInt(threadId), webView.getWebScrollY(), 1);
        } else {
            entity.setScrollY(webView.getWebScrollY());
            entity.save();
        }
    }

    /**
     * 读取上次保存的滚动位置，没有记录时为0
     */
    private int getSavedScrollY() {
        // Returns 0 for a thread with no record, so a first visit starts at the top.
        ForumViewStateEntity entity = PublishDbService.find(Integer.parseInt(threadId));
        return entity == null ? 0 : entity.getScrollY();
    }

    public void onEvent(PayResultEvent event) {
        // Only a result with code 9000 whose pay id equals the one recorded by onPayCreated is
        // reported. The page then gets the user, type 2, the paid amount and the JSON-quoted
        // description.
        if (event.getCode() == 9000 && rewardPoint == event.getPayId()) {
            String url = "javascript:client_reward_success(" + MyApplication.getInstance().getUid() + ",\""
                    + MyApplication.getInstance().getUserName() + "\",\""
                    + MyApplication.getInstance().getUserDataEntity().getFaceurl() + "\",2," + rewardFloat + "," + JSON.toJSONString(rewardDesc) + ")";
            if (webView != null) {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // External launches open the main tabs in a new task before closing, so the user does not
        // leave the app.
        if (fromExternalLink) {
            Intent intent = new Intent(this, MainTabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Chrome client with the page bridges injected. It swaps in full-screen custom views, routes
     * file picking through the activity, shows coarse progress and turns JS alerts into native
     * dialogs.
     */
    public class PostWebChromeClient extends InjectedWapChromeClient {
        /**
         * customView is the full-screen view currently shown, and hiddenView is the web view it
         * replaced. customViewCallback is told when the full-screen view is hidden.
         */
        View customView;
        View hiddenView;
        IX5WebChromeClient.CustomViewCallback customViewCallback;

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message message) {
            LogUtil.logTagged("onCreateWindow", "执行了onCreateWindow");
            view.getSettings().setJavaScriptEnabled(true);
            view.getSettings().setSupportMultipleWindows(false);
            view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            ((WebView.WebViewTransport) message.obj).setWebView(view);
            message.sendToTarget();
            return super.onCreateWindow(view, isDialog, isUserGesture, message);
        }

        public PostWebChromeClient(String injectedName, Class injectedCls, String h5Name, Class h5Cls) {
            super(injectedName, injectedCls, h5Name, h5Cls);
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // The web view is taken out of its parent and the supplied view (for example,
            // full-screen video) is put there. References are kept so onHideCustomView can swap
            // them back.
            View normalView = PostActivity.this.findViewById(R.id.webview);
            ViewGroup viewGroup = (ViewGroup) normalView.getParent();
            viewGroup.removeView(normalView);
            viewGroup.addView(view);
            customView = view;
            hiddenView = normalView;
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            // The engine is notified first, and the callback is cleared so it is notified only
            // once. Then the web view is put back in place of the custom view.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            if (customView != null) {
                ViewGroup viewGroup = (ViewGroup) customView.getParent();
                viewGroup.removeView(customView);
                viewGroup.addView(hiddenView);
            }
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
            Log.i("ChromeClient", "openFileChooser enter");
            // 选中的文件在 onActivityResult 里交给页面
            uploadCallback = uploadFile;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            PostActivity.this.startActivityForResult(Intent.createChooser(intent, "choose files"), 0);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            try {
                if (progressbar != null) {
                    // Progress is shown in three steps: up to 80 shows 80, 81 to 90 shows 90, and
                    // above that 100. So 35 shows 80 and 85 shows 90.
                    if (newProgress <= 80) {
                        progressbar.setProgress(80);
                    } else if (newProgress <= 90) {
                        progressbar.setProgress(90);
                    } else {
                        progressbar.setProgress(100);
                    }
                }
                // At 100 the bar is hidden, the bottom bar is shown and refreshing ends. Any lower
                // value keeps the bar visible.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                    linBottom.setVisibility(View.VISIBLE);
                    rotate_header_web_view_frame.refreshComplete();
                } else {
                    progressbar.setVisibility(View.VISIBLE);
                }
                // At exactly 50, the page is also asked for its parameters 300 ms later, ahead of
                // onPageFinished. A load that never reports exactly 50 skips this early request.
                if (newProgress == 50) {
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:tell_client_params()");
                        }
                    }, 300);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The alert is shown as a native dialog that cannot be cancelled, so result.confirm
            // always runs through the OK button. Returning true tells the engine the alert is
            // handled.
            LogUtil.logTagged("onJsAlert", "onJsAlert");
            AlertDialog.Builder builder = new AlertDialog.Builder(PostActivity.this).setTitle("提示")
                    .setMessage(message).setPositiveButton("好", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }
}
