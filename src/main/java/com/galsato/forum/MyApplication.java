/*
 * Holds process-wide state for the app and starts its SDKs. That state includes the signed-in user
 * cached from the local ActiveAndroid table, server settings, forum lists, tokens and static image
 * lists, which screens share through getInstance or static members. onCreate sets the instance and
 * context that the static helpers read, then initialises libraries, partly on a thread pool. A
 * push message from Umeng either opens an in-app dialog over the current activity or becomes a
 * system notification, and a tap on either routes by a type code to a screen. Dialogs, deep links
 * and server result codes rely on activities reporting themselves through setCurrentActivity.
 */
package com.galsato.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.b.a.a.b;
import com.baidu.mapapi.SDKInitializer;
import com.galsato.forum.activity.Forum.PostActivity;
import com.galsato.forum.activity.LoginActivity;
import com.galsato.forum.activity.My.BindPhoneActivity;
import com.galsato.forum.activity.My.mypai.PaiMessageActivity;
import com.galsato.forum.activity.Pai.PaiDetailActivity;
import com.galsato.forum.activity.Pai.PaiFriendActivity;
import com.galsato.forum.activity.Pai.PaiTagActivity;
import com.galsato.forum.activity.StartActivity;
import com.galsato.forum.activity.WebviewActivity;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.base.PageStatistics;
import com.galsato.forum.event.UserLoginEvent;
import com.galsato.forum.event.LogoutEvent;
import com.galsato.forum.entity.UserDataEntity;
import com.galsato.forum.entity.chat.ResultContactsEntity;
import com.galsato.forum.entity.forum.AddImgTextEntity;
import com.galsato.forum.entity.forum.ForumListActivityEntity;
import com.galsato.forum.entity.forum.ResultAllForumEntity;
import com.galsato.forum.entity.gold.AffairEntity;
import com.galsato.forum.entity.gold.JudgeNewGiftEntity;
import com.galsato.forum.entity.gold.ResultGoldLevelEntity;
import com.galsato.forum.entity.home.BaseSettingEntity;
import com.galsato.forum.entity.login.UserLoginEntity;
import com.galsato.forum.entity.my.TagsData;
import com.galsato.forum.service.LocationService;
import com.galsato.forum.util.ResourceUtils;
import com.galsato.forum.util.LogUtil;
import com.galsato.forum.util.UserConfig;
import com.galsato.forum.util.StringUtil;
import com.galsato.forum.wedgit.dialog.FinishTaskDialog;
import com.galsato.forum.wedgit.dialog.GoldLowDialog;
import com.galsato.forum.wedgit.dialog.LevelUpDialog;
import com.galsato.forum.wedgit.dialog.RankLowDialog;
import com.galsato.forum.wedgit.dialog.UmengDialog;
import com.galsato.forum.wedgit.SuccessToast;
import com.galsato.forum.wedgit.FailToast;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.util.EasyUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class MyApplication extends Application implements b
{
    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install must come after super.attachBaseContext, which supplies the base
        // context it needs. It must also run before any class from a secondary dex is loaded,
        // which is why it runs here rather than in onCreate.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Returns whichever activity last called setCurrentActivity, and null until one does. This
     * class never resets it to null.
     */
    public BaseActivity getCurrentActivity() {
        return this.currentActivity;
    }

    public void setCurrentActivity(BaseActivity currentActivity) {
        this.currentActivity = currentActivity;
    }

    private static MyApplication instance;
    private BaseActivity currentActivity = null;
    private static Context appContext;
    private static final String logTag = MyApplication.class.getSimpleName();
    public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";
    public static Vector<String> mHosts = new Vector();
    /**
     * Codes returned by getNetworkType. 0 also covers a connected network that is neither Wi-Fi
     * nor mobile.
     */
    public static final int NETWORKTYPE_INVALID = 0;
    public static final int NETWORKTYPE_WIFI = 1;
    public static final int NETWORKTYPE_2G = 2;
    public static final int NETWORKTYPE_3G = 3;
    public static List<String> mSeletedImg = new ArrayList();
    public static String currentUserNick = "";
    /**
     * Holds the chat user name and password and performs chat logout. It is created when the class
     * loads and initialised in initHuanxin.
     */
    public static HxSdkHelper hxSDKHelper = new HxSdkHelper();
    /**
     * Only one of the three conditions isLogin checks, so a true flag on its own does not make the
     * user count as signed in.
     */
    private boolean loggedIn = false;
    private UserDataEntity userDataEntity;
    private BaseSettingEntity.DataEntity baseSettingEntity;
    private ResultGoldLevelEntity.GoldLevelEntity goldLevelEntity;
    private int uid = 0;
    private String userName = "";
    private int hasSearch = -1;
    private int searchFlag = -1;
    /**
     * Starts at -1, meaning not read yet. It becomes 1 or 0 either through setIsAdmin or lazily in
     * getIsAdmin from UserConfig.
     */
    private int isAdmin = -1;
    private String currentFragment = "";
    /**
     * umengDialogShowing stops getNotification from opening a second push dialog while one is up.
     * umengDialogClicked tells the dismiss listener whether confirm was pressed, so a dismissal is
     * tracked only when it was not.
     */
    private boolean umengDialogShowing = false;
    private boolean umengDialogClicked = false;
    private boolean coldStart = true;
    public static List<TagsData> mTags = new ArrayList();
    public static List<AddImgTextEntity> forumPhotoTextList = new ArrayList();
    public static List<String> allImageList = new ArrayList();
    public static List<ForumListActivityEntity.DataEntity.ThreadEntity> uploadFailedThreadList = new ArrayList();

    /**
     * Replaces a null static list with a new empty one. Every caller shares and changes the same
     * list object.
     */
    public static List<AddImgTextEntity> getForumPTList()
    {
        return forumPhotoTextList == null ? (forumPhotoTextList = new ArrayList()) : forumPhotoTextList;
    }

    public static List<String> getAllImageList() {
        return allImageList == null ? (allImageList = new ArrayList()) : allImageList;
    }

    public static List<ForumListActivityEntity.DataEntity.ThreadEntity> getUploadFailedList() {
        return uploadFailedThreadList == null ? (uploadFailedThreadList = new ArrayList()) : uploadFailedThreadList;
    }

    /**
     * Returns "0.6" when the field is null or empty, so callers never get null or empty from this
     * getter; the side rate getter below works the same way.
     */
    public String getForum_compress_rate() {
        return StringUtil.isEmpty(this.forum_compress_rate) ? "0.6" : this.forum_compress_rate;
    }

    private boolean easeLogin = false;

    private static EventBus bus = null;
    private List<ResultAllForumEntity.DataEntity.ForumsEntity> parentForumsList;
    private ResultContactsEntity.ContactsDataEntity contactsDataEntity;
    public List<String> imagPathInPhone = new ArrayList();
    public String forum_compress_rate;
    public static String init_avatar_path;
    public static String sync_avatar_path;
    public String side_compress_rate;
    public static String third_app_token;

    public static String getInit_avatar_path() {
        return init_avatar_path; }

    public static void setInit_avatar_path(String path) {
        init_avatar_path = path;
    }

    public static String getSync_avatar_path() {
        return sync_avatar_path; }

    public static void setSync_avatar_path(String path) {
        sync_avatar_path = path;
    }

    public void setForum_compress_rate(String forum_compress_rate) {
        this.forum_compress_rate = forum_compress_rate;
    }

    public String getSide_compress_rate() {
        return StringUtil.isEmpty(this.side_compress_rate) ? "0.6" : this.side_compress_rate;
    }

    public void setSide_compress_rate(String side_compress_rate) {
        this.side_compress_rate = side_compress_rate;
    }

    public static String getThird_app_token() {
        return third_app_token;
    }

    public static void setThird_app_token(String token) {
        third_app_token = token;
    }

    /**
     * Maps null and empty to "", so callers can append the result without a null check. The
     * third_app_token getter has no such guard and returns null after clearLoginData.
     */
    public static String getWap_token() {
        return TextUtils.isEmpty(wap_token) ? "" : wap_token;
    }

    public static void setWap_token(String token) {
        wap_token = token;
    }

    public static String wap_token;
    private PushAgent pushAgent;
    public LocationService locationService;
    public Vibrator mVibrator;

    /**
     * Parses the server flag. Only 1 counts as admin; any other integer stores false in both the
     * field and UserConfig. A null or non-numeric string throws NumberFormatException before
     * either store changes.
     */
    public void setIsAdmin(String isAdmin)
    {
        this.isAdmin = Integer.parseInt(isAdmin);

        if (this.isAdmin == 1) {
            UserConfig.getInstance().setIsAdmin(true);
        }
        else
            UserConfig.getInstance().setIsAdmin(false);
    }

    /**
     * On the first call with the field still -1, reads UserConfig and caches 1 or 0. After that,
     * changes made to UserConfig directly are not seen until setIsAdmin runs again.
     */
    public boolean getIsAdmin()
    {
        if (this.isAdmin != -1) {
            return this.isAdmin == 1;
        }

        if (UserConfig.getInstance().isAdmin()) {
            this.isAdmin = 1;
        }
        else {
            this.isAdmin = 0;
        }

        if ((this.isAdmin == 1))
            return true;
        return false;
    }

    /**
     * -1 means unset, and then the saved preference is returned without caching it, with 0 when
     * nothing is stored.
     */
    public int getIsHasSearch()
    {
        if (this.hasSearch == -1) {
            return getSharedPreferences("search", Context.MODE_PRIVATE).getInt("hasSearch", 0);
        }

        return this.hasSearch; }

    /**
     * Updates the field and the "search" preferences file together. commit writes synchronously,
     * so the caller waits for the disk write. Storing -1 sends later reads to the preference,
     * which then also returns -1.
     */
    public void setIsHasSearch(int hasSearch)
    {
        this.hasSearch = hasSearch;
        SharedPreferences sp = getSharedPreferences("search", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("hasSearch", hasSearch);
        editor.commit();
    }

    public static Vector<String> getmHosts() {
        return mHosts;
    }

    public static void setmHosts(Vector<String> mHosts) {
        MyApplication.mHosts = mHosts;
    }


    /**
     * Clears the list in place, so any other holder of the same list reference also sees it empty.
     */
    public static void removemSeletedImg() { mSeletedImg.clear(); }

    public static List<String> getmSeletedImg() {
        return mSeletedImg == null ? (mSeletedImg = new ArrayList()) : mSeletedImg;
    }

    public static void setmSeletedImg(List<String> mSeletedImg) {
        MyApplication.mSeletedImg = mSeletedImg;
    }

    /**
     * All three conditions must hold: the flag set by setIsLogin, a cached user object, and a uid
     * above 0. It reads the field directly rather than calling getUserDataEntity, so a user saved
     * only in the database does not count until it has been loaded.
     */
    public boolean isLogin() {
        return (this.loggedIn) && (this.userDataEntity != null) && (this.userDataEntity.getUid() > 0);
    }

    public void setIsLogin(boolean isLogin) {
        this.loggedIn = isLogin;
    }

    /**
     * Loads the first UserDataEntity row once and caches it for later calls. A row whose username
     * is null or empty gives null and is not cached, so each later call queries the table again.
     * If the query throws, the trace is printed and null is returned.
     */
    public UserDataEntity getUserDataEntity() {
        UserDataEntity userDataEntity = null;
        try {
            if (this.userDataEntity == null) {
                userDataEntity = new Select().from(UserDataEntity.class).executeSingle();

                if ((userDataEntity != null) && ((userDataEntity.getUsername() == null) || (StringUtil.isEmpty(userDataEntity.getUsername())))) {
                    return null;
                }
                this.userDataEntity = userDataEntity;
            }
            userDataEntity = this.userDataEntity;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return userDataEntity;
    }

    public void setUserDataEntity(UserDataEntity userDataEntity) {
        this.userDataEntity = userDataEntity;
    }

    /**
     * Returns saved login records sorted newest first by logintime. If the query throws, the empty
     * list created above is returned instead of null.
     */
    public List<UserLoginEntity> getUserLoginEntity() {
        List userLoginEntities = new ArrayList();
        try {
            userLoginEntities = new Select().from(UserLoginEntity.class).orderBy("logintime desc").execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userLoginEntities;
    }

    /**
     * The name is bound as a query parameter. executeSingle returns at most one row, so when
     * several rows share a name, only one of them is deleted.
     */
    public void deleteUserLoginData(String userName)
    {
        UserLoginEntity userLoginEntity = new Select().from(UserLoginEntity.class).where("username = ?", new Object[] { userName }).executeSingle();
        if (userLoginEntity != null)
            userLoginEntity.delete();
    }

    /**
     * Never returns null. When nothing has been set, it builds a new empty entity on each call
     * without storing it, so changes a caller makes to that object are not kept.
     */
    public BaseSettingEntity.DataEntity getBaseSettingEntity()
    {
        return this.baseSettingEntity == null ? new BaseSettingEntity.DataEntity() : this.baseSettingEntity;
    }

    public void setBaseSettingEntity(BaseSettingEntity.DataEntity baseSettingEntity) {
        this.baseSettingEntity = baseSettingEntity;
    }

    /**
     * Null until setGoldLevelEntity has been called.
     */
    public ResultGoldLevelEntity.GoldLevelEntity getGoldLevelEntity() {
        return this.goldLevelEntity;
    }

    public void setGoldLevelEntity(ResultGoldLevelEntity.GoldLevelEntity goldLevelEntity) {
        this.goldLevelEntity = goldLevelEntity;
    }

    public int getUid() {
        return this.uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Maps null to "", since clearLoginData stores null here.
     */
    public String getUserName()
    {
        return this.userName != null ? this.userName : "";
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHXUserName() {
        return hxSDKHelper.getUserName();
    }

    public void setHxUserName(String currentUsername) {
        hxSDKHelper.setUserName(currentUsername);
    }

    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }

    /**
     * Clears the easeLogin flag as soon as the helper is asked to log out, whatever the callback
     * later reports. isEaseLogin therefore reads false even while logout is pending or if it
     * fails.
     */
    public void logout(boolean isGCM, EMCallBack callback) {
        hxSDKHelper.logout(isGCM, callback);
        setEaseLogin(false);
    }

	public boolean isEaseLogin()
    {
        return this.easeLogin;
    }

    public void setEaseLogin(boolean easeLogin) {
        this.easeLogin = easeLogin;
    }


    @Override
    public void onCreate()
    {
        super.onCreate();
        try
        {
            // instance and appContext must be set before anything else runs. getInstance,
            // getNetworkType, initFresco and the ShareSDK task all read them.
            instance = this;
            appContext = this;
            this.parentForumsList = new ArrayList();
            // greenrobot EventBus 2 rejects a subscriber with no onEvent method;
            // onEvent(UserLoginEvent) further down is what lets this registration succeed.
            getBus().register(this);
            instance = this;
            appContext = this;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            }
            // Skip the SDK setup when the configuration demands a network and none is available
            if ((UserConfig.getInstance().isNetworkRequired()) && (getNetworkType() == NETWORKTYPE_INVALID))
            {
                return;
            }

            // Four threads run the seven background tasks below, so their start and finish order
            // is not fixed. Nothing here waits for them, and code that runs right after onCreate
            // may find them unfinished. The pool is shut down once they are queued, so its threads
            // end when the tasks are done.
            ExecutorService executors = Executors.newFixedThreadPool(4);

            com.zhy.autolayout.b.a.c().b();

            // Fresco, the chat SDK and the crash reporter start on the main thread before any task
            // is queued, so they are ready when onCreate returns. The Bugly app id and debug flag
            // come from string resources.
            initFresco();
            initHuanxin();
            CrashReport.initCrashReport(getApplicationContext(), ResourceUtils.getString(R.string.bugly_appid), ResourceUtils.getBoolean(R.string.debug));

            executors.execute(new Runnable()
            {
                public void run() {
                    com.galsato.forum.base.AppInitializer.init(MyApplication.this);
                }
            });

            executors.execute(new Runnable()
            {
                public void run() {
                    MyApplication.this.initX5Web();
                }
            });

            // Replaces the resources' configuration with Configuration defaults; for example,
            // fontScale becomes 1.0, so the system font-size setting no longer scales text read
            // through these resources afterwards.
            executors.execute(new Runnable()
            {
                public void run() {
                    Resources res = MyApplication.getInstance().getResources();
                    Configuration newConfig = new Configuration();
                    newConfig.setToDefaults();
                    res.updateConfiguration(newConfig, res.getDisplayMetrics());
                }
            });

            // Runs on a pool thread. Settings calls made through getmPushAgent before it finishes
            // still get an agent, because that getter creates one lazily.
            executors.execute(new Runnable()
            {
                public void run() {
                    MyApplication.this.initPush();
                }
            });

            // Runs on the main thread between the queued tasks, so locationService and mVibrator
            // are set and Baidu's SDKInitializer has run before onCreate returns.
            initLocationService();

            executors.execute(new Runnable()
            {
                public void run() {
                    MyApplication.this.initLogger();
                }
            });
            executors.execute(new Runnable() {
                public void run() {
                    ShareSDK.initSDK(MyApplication.appContext);
                }
            });
            executors.shutdown();

            // Registered last, so it is skipped when an earlier step throws
            // Resources.NotFoundException or when the no-network check above returns early. Each
            // callback logs at error level.
            registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    Log.e("ActivityLifecycle", "onActivityCreated==>" + activity);
                }

                public void onActivityStarted(Activity activity) {
                    Log.e("ActivityLifecycle", "onActivityStarted==>" + activity);

                    // Each activity start passes that activity, an id string resource and this
                    // application to a_2.a. Each stop calls a_2.a with no arguments.
                    com.b.a.a_2.a(activity, ResourceUtils.getString(R.string.deepshare_id), MyApplication.instance);
                }

                public void onActivityResumed(Activity activity) {
                    Log.e("ActivityLifecycle", "onActivityResumed==>" + activity);
                }

                public void onActivityPaused(Activity activity) {
                    Log.e("ActivityLifecycle", "onActivityPaused==>" + activity);
                }

                public void onActivityStopped(Activity activity) {
                    Log.e("ActivityLifecycle", "onActivityStopped==>" + activity);
                    com.b.a.a_2.a();
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    Log.e("ActivityLifecycle", "onActivitySaveInstanceState==>" + activity);
                }

                public void onActivityDestroyed(Activity activity) {
                    Log.e("ActivityLifecycle", "onActivityDestroyed==>" + activity);
                }
            });
        } catch (Resources.NotFoundException e) {
            // Only Resources.NotFoundException is caught here. When it occurs, every step after
            // the failing one is skipped, including the lifecycle callbacks; any other exception
            // leaves onCreate.
            e.printStackTrace();
        }
    }

    /**
     * Registers logging listeners and then starts the X5 environment. The results only reach the
     * log, so nothing else in this class waits for them.
     */
    private void initX5Web() {
        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback()
        {
            public void onViewInitFinished(boolean isX5Core)
            {
                Log.d("0912", " onViewInitFinished is " + isX5Core);
            }


            public void onCoreInitFinished()
            {
            }
        };
        QbSdk.setTbsListener(new TbsListener()
        {

            public void onDownloadFinish(int resultCode)
            {
                Log.d("0912", "onDownloadFinish");
            }

            public void onInstallFinish(int resultCode)
            {
                Log.d("0912", "onInstallFinish");
            }

            public void onDownloadProgress(int progress)
            {
                Log.d("0912", "onDownloadProgress:" + progress);
            }
        });


        QbSdk.initX5Environment(getApplicationContext(), callback);
    }

    private void initLocationService()
    {
        // Built with the application context, so the service's lifetime is not tied to any screen.
        this.locationService = new LocationService(getApplicationContext());
        this.mVibrator = ((Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE));
        SDKInitializer.initialize(getApplicationContext());
    }

    private void initFresco()
    {
        // Images are fetched through the OkHttp client from PageStatistics, so that client's
        // settings apply to image loads. Downsampling lets Fresco decode large images at a reduced
        // size.
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(appContext).setNetworkFetcher(new com.facebook.imagepipeline.backends.okhttp.OkHttpNetworkFetcher(PageStatistics.getHttpClient())).setDownsampleEnabled(true);
        // Java buffers in place of Fresco's native memory chunks, so images decode where its native code is absent.
        builder.setMemoryChunkType(com.facebook.imagepipeline.core.MemoryChunkType.BUFFER_MEMORY).experiment().setNativeCodeDisabled(true);
        Fresco.initialize(this, builder.build());
    }

    /**
     * Auto login is switched off before the helper initialises, so a chat session starts only when
     * the app logs in explicitly.
     */
    private void initHuanxin() { EMChat.getInstance().setAutoLogin(false);

        EMChat.getInstance().setDebugMode(ResourceUtils.getBoolean(R.string.debug));
        hxSDKHelper.init(appContext);
    }

    /**
     * getmPushAgent may already have created the agent; either way, the same instance is stored
     * here. The message and click handlers are attached afterwards in initUmengMessage.
     */
    private void initPush()
    {
        this.pushAgent = getmPushAgent();

        this.pushAgent.setDebugMode(ResourceUtils.getBoolean(R.string.debug));
        this.pushAgent.setResourcePackageName(getResources().getString(R.string.package_name));

        initUmengMessage();
    }

    /**
     * The logger is set up only when the debug resource is true, and thread info is hidden from
     * its output.
     */
    private void initLogger() {
        if (ResourceUtils.getBoolean(R.string.debug)) {
            com.orhanobut.logger.Logger.init(getPackageName()).hideThreadInfo();
        }
    }

    /**
     * Holds only the most recent push dialog; each call to showUmengDialog replaces it.
     */
    private UmengDialog umengDialog;

    private void initUmengMessage()
    {
        UmengMessageHandler messageHandler = new UmengMessageHandler()
        {
            // Custom messages produce no visible output; they are only tracked as clicked, on the
            // main thread through a Handler bound to the main looper.
            public void dealWithCustomMessage(final Context context, final UMessage msg)
            {
                new Handler(MyApplication.this.getMainLooper()).post(new Runnable()
                {
                    public void run()
                    {
                        try {
                            LogUtil.info("MyApplication", "==============收到友盟消息推送===============");
                            UTrack.getInstance(MyApplication.this.getApplicationContext()).trackMsgClick(msg);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Builds no notification and returns null only when all of these hold: the app is in
            // the foreground, no push dialog is showing, and a current activity exists that is not
            // StartActivity. In that case the dialog is posted to that activity's UI thread
            // instead.
            public Notification getNotification(final Context context, final UMessage msg)
            {
                RemoteViews views;
                if (EasyUtils.isAppRunningForeground(context)) {
                    LogUtil.info("getNotification", "isshowUmengDialog==>" + MyApplication.this.umengDialogShowing);
                    if ((!MyApplication.this.umengDialogShowing) && (MyApplication.this.currentActivity != null) && (!(MyApplication.this.currentActivity instanceof StartActivity)))
                    {
                        MyApplication.this.pushAgent.setNotificaitonOnForeground(false);
                        MyApplication.this.currentActivity.runOnUiThread(new Runnable()
                        {
                            public void run() {
                                MyApplication.this.showUmengDialog(context, msg);
                            }
                        });
                        return null;
                    }
                }

                // Every path that builds a notification turns foreground notifications back on,
                // undoing the false set on the dialog path.
                MyApplication.this.pushAgent.setNotificaitonOnForeground(true);

                Notification notification = null;
                // builder_id 1 uses the notification_view layout with title, text and the
                // handler's own large and small icons. Any other id, including 0, gets the
                // standard layout with the launcher icon and ic_notification.
                switch (msg.builder_id) {
                    case 1:
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

                        views = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                        views.setTextViewText(R.id.notification_title, msg.title);
                        views.setTextViewText(R.id.notification_text, msg.text);
                        views.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                        views.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
                        builder.setContent(views)
                                .setContentTitle(msg.title)
                                .setSmallIcon(getSmallIconId(context, msg))
                                .setContentText(msg.text)
                                .setTicker(msg.ticker)
                                .setAutoCancel(true);
                        notification = builder.build();
                        // Assigns the custom RemoteViews after build as well, so the built
                        // notification carries this layout as its contentView.
                        notification.contentView = views;
                        break;
                    default:

                        NotificationCompat.Builder builder1 = new NotificationCompat.Builder(context);

                        notification = builder1.setLargeIcon(BitmapFactory.decodeResource(MyApplication.this.getResources(), R.mipmap.ic_launcher))
                                .setSmallIcon(R.mipmap.ic_notification)
                                .setContentTitle(msg.title)
                                .setContentText(msg.text)
                                .setTicker(msg.ticker)
                                .setAutoCancel(true).build();
                }

                return notification;
            }
        };
        this.pushAgent.setMessageHandler(messageHandler);

        // Custom-action taps are routed by dealWithUmengMessage with isGoToHome true. Other taps
        // fall through to the SDK's default handling in super.handleMessage.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler()
        {
            public void dealWithCustomAction(Context context, UMessage msg)
            {
                LogUtil.info(MyApplication.logTag, "dealWithCustomAction===》收到友盟推送");
                MyApplication.this.dealWithUmengMessage(context, msg, true);
            }

            public void handleMessage(Context context, UMessage msg)
            {
                super.handleMessage(context, msg);
            }
        };
        this.pushAgent.setNotificationClickHandler(notificationClickHandler);


        // Success and failure send the same broadcast, so a receiver learns that registration has
        // finished but not whether it worked. Only success logs the device token.
        this.pushAgent.register(new IUmengRegisterCallback()
        {
            public void onSuccess(String deviceToken) {
                LogUtil.info(MyApplication.logTag, "umeng deviceToken:" + deviceToken);
                Intent intent = new Intent("callback_receiver_action");
                MyApplication.this.sendBroadcast(intent);
            }

            public void onFailure(String errCode, String errDesc) {
                Intent intent = new Intent("callback_receiver_action");
                MyApplication.this.sendBroadcast(intent);
            }
        });
    }

    /**
     * Reads type, id and tagname from the message extras. Each key is matched only in
     * all-lowercase or all-uppercase form; any other casing is ignored. If both forms are present,
     * whichever the map yields last wins.
     */
    public void dealWithUmengMessage(Context context, UMessage msg, boolean isGoToHome)
    {
        String type = "";
        String id = null;
        String tagName = null;

        Log.e(logTag, "dealWithUmengMessagemsg:" + msg.extra.toString());

        for (Map.Entry entry : msg.extra.entrySet()) {
            String key = (String)entry.getKey();
            String value = (String)entry.getValue();
            if ((key.equals("type")) || (key.equals("TYPE"))) {
                Log.e("type", "type");
                type = value;
            } else if ((key.equals("id")) || (key.equals("ID"))) {
                id = value;
            } else if ((key.equals("tagname")) || (key.equals("TAGNAME"))) {
                tagName = value;
            }
        }

        Intent intent;
        Bundle bundle;
        // type picks the screen: 10 a post by tid, 20 StartActivity, 30 a pai detail, 40 a pai tag
        // with tag_name, 50 a web page whose url is the id value, 60 the pai message list, 70 the
        // main tab with should_chat, 80 the pai friend list. Any other type, including the default
        // "", opens nothing.
        if (type.equals("10")) {
            intent = new Intent(context, PostActivity.class);
            // NEW_TASK is required because startActivity is called on the Application, which has
            // no activity task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // String concatenation turns a missing id into the text "null" rather than a null
            // extra; for example, id null gives tid "null".
            intent.putExtra("tid", "" + id);
            intent.putExtra("isGoToMain", isGoToHome);
            startActivity(intent);
        } else if (type.equals("20")) {
            intent = new Intent(context, StartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        } else if (type.equals("30")) {
            bundle = new Bundle();
            bundle.putString("id", "" + id);
            bundle.putBoolean("isGoToMain", isGoToHome);
            Intent paiDetailIntent = new Intent(context, PaiDetailActivity.class);
            paiDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            paiDetailIntent.putExtras(bundle);
            startActivity(paiDetailIntent);
        } else if (type.equals("40")) {
            bundle = new Bundle();
            bundle.putString("tag_id", "" + id);
            bundle.putString("tag_name", tagName + "");
            bundle.putBoolean("isGoToMain", isGoToHome);
            Intent paiTagIntent = new Intent(context, PaiTagActivity.class);
            paiTagIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            paiTagIntent.putExtras(bundle);
            startActivity(paiTagIntent);
        } else if (type.equals("50")) {
            bundle = new Bundle();
            bundle.putString("url", "" + id);
            bundle.putBoolean("isGoToMain", isGoToHome);
            Intent webviewIntent = new Intent(context, WebviewActivity.class);
            webviewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webviewIntent.putExtras(bundle);
            startActivity(webviewIntent);
        } else if (type.equals("60")) {
            bundle = new Bundle();
            bundle.putInt("type", 1);
            // Types 60 and 80 pass the same flag under isFromAppContext instead of isGoToMain, so
            // the key a screen must read depends on the type.
            bundle.putBoolean("isFromAppContext", isGoToHome);
            Intent paiMessageIntent = new Intent(context, PaiMessageActivity.class);
            paiMessageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            paiMessageIntent.putExtras(bundle);
            startActivity(paiMessageIntent);
        } else if (type.equals("70")) {
            intent = new Intent(context, MainTabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("should_chat", true);
            startActivity(intent);
        } else if (type.equals("80")) {
            Intent paiFriendIntent = new Intent(context, PaiFriendActivity.class);
            paiFriendIntent.putExtra("isFromAppContext", isGoToHome);
            paiFriendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(paiFriendIntent);
        }

        // Every call tracks a click, including when the type matched no screen.
        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
    }

    private AlertDialog.Builder alertDialogBuilder;
    private AlertDialog alertDialog;

    /**
     * Builds a new dialog over the current activity each time. Confirm clears the showing flag,
     * marks the click and routes the message with isGoToHome false. Cancel only dismisses.
     */
    private void showUmengDialog(final Context context, final UMessage msg)
    {
        LogUtil.info("showUmeng", "执行了showUmeng  --" + this.currentActivity);
        if (this.currentActivity != null) {
            this.umengDialog = new UmengDialog(this.currentActivity);
            this.umengDialog.setTitleAndContent(msg.title, msg.text);
            this.umengDialog.setButtons("查看", "取消", new UmengDialog.OnDialogClickListener()
            {
                public void onConfirm(View v)
                {
                    MyApplication.this.umengDialog.dismiss();
                    try {
                        MyApplication.this.umengDialogShowing = false;
                        MyApplication.this.umengDialogClicked = true;
                        MyApplication.this.dealWithUmengMessage(context, msg, false);
                    } catch (Exception localException) {
                    }
                }

                public void onCancel(View v) {
                    MyApplication.this.umengDialog.dismiss();
                }
            });
        }

        // Runs whenever the dialog closes, by either button or the back key. It clears the showing
        // flag, tracks a dismissal only if confirm did not set umengDialogClicked, and then resets
        // that flag for the next dialog.
        this.umengDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            public void onDismiss(DialogInterface dialog)
            {
                LogUtil.info("onDismiss", "执行了onDismiss");
                MyApplication.this.umengDialogShowing = false;
                if (!MyApplication.this.umengDialogClicked) {
                    UTrack.getInstance(MyApplication.this.getApplicationContext()).trackMsgDismissed(msg);
                }
                MyApplication.this.umengDialogClicked = false;
            }
        });
        if (needToShowUmengDialog(msg)) {
            LogUtil.info("needToShowUmengDialog", " umengDialog.show()");
            this.umengDialog.show();
        }
    }

    /**
     * Has a side effect: it sets umengDialogShowing, which getNotification checks so that dialogs
     * do not stack. When both title and text equal "", the dialog is not shown and the flag stays
     * false; for example, title "" with text "Hi" is shown.
     */
    public boolean needToShowUmengDialog(UMessage msg) {
        boolean showUmengDialog = false;

        if ((msg.title.equals("")) && (msg.text.equals(""))) {
            this.umengDialogShowing = false;
            return showUmengDialog;
        }

        this.umengDialogShowing = true;
        showUmengDialog = true;

        return showUmengDialog;
    }

    /**
     * Closes the ActiveAndroid database. Android calls onTerminate only in emulated processes,
     * never on a real device, so in normal use this cleanup does not run.
     */
    @Override
    public void onTerminate()
    {
        super.onTerminate();
        ActiveAndroid.dispose();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * appContext must have been set by onCreate. Returns 0 when no network is active or connected,
     * 1 for Wi-Fi, 3 or 2 for mobile depending on whether ResourceUtils reports a fast network,
     * and 0 for any other type such as Ethernet.
     */
    public static int getNetworkType()
    {
        int netType = NETWORKTYPE_INVALID;
        ConnectivityManager connMgr = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if ((networkInfo == null) || (!networkInfo.isConnected()))
            return NETWORKTYPE_INVALID;
        String type = networkInfo.getTypeName();
        if (type.equalsIgnoreCase("WIFI")) {
            return NETWORKTYPE_WIFI;
        }

        if (type.equalsIgnoreCase("MOBILE")) {
            if (ResourceUtils.isFastMobileNetwork(appContext)) {
                netType = NETWORKTYPE_3G;
            } else
                netType = NETWORKTYPE_2G;
        }
        else {
            return NETWORKTYPE_INVALID;
        }
        return netType;
    }

    /**
     * Returns fifteen zeros when the id is empty or reading it throws, for example a
     * SecurityException when the phone-state permission is missing.
     */
    public static String getTelephonyDeviceId()
    {
        String deviceId = "000000000000000";
        try {
            TelephonyManager telephonyManager = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = StringUtil.isEmpty(telephonyManager.getDeviceId()) ? "000000000000000" : telephonyManager.getDeviceId();
        } catch (Exception localException) {
        }
        return deviceId;
    }

    public static int isForumNoIMG() {
        return UserConfig.getInstance().getForumNoImg();
    }

    /**
     * A private EventBus rather than EventBus.getDefault(), so only code that posts and subscribes
     * through getBus shares events with this class.
     */
    public static EventBus getBus() {
        if (bus == null) {
            bus = new EventBus();
        }

        return bus;
    }

    /**
     * The same list object for the whole process. addAllForumData and clearLoginData change it in
     * place, so references held elsewhere see those changes.
     */
    public List<ResultAllForumEntity.DataEntity.ForumsEntity> getParentForumsList()
    {
        return this.parentForumsList;
    }

    /**
     * Clears and then copies, which replaces the contents but keeps the list's identity. A null
     * argument throws after the clear, leaving the list empty.
     */
    public void addAllForumData(List<ResultAllForumEntity.DataEntity.ForumsEntity> allList)
    {
        this.parentForumsList.clear();
        this.parentForumsList.addAll(allList);
    }

    /**
     * Searches only second-level forums; top-level entries are never matched. The first subforum
     * whose fid equals the id gets the new status and the search stops, so later duplicates are
     * left unchanged. An id that is not found changes nothing.
     */
    public void followForumPlate(String forumPlateId, int followStatus)
    {
        try
        {
            synchronized (this) {
                for(ResultAllForumEntity.DataEntity.ForumsEntity forum : parentForumsList){

                    if (forum.getSubforum() != null && forum.getSubforum().size() != 0) {
                        for (ResultAllForumEntity.DataEntity.ForumsEntity.SubforumEntity subforumEntity : forum.getSubforum()) {
                            if (subforumEntity.getFid().equals(forumPlateId)) {
                                subforumEntity.setIsfavor(followStatus);
                                LogUtil.info("MyApplication_followForumPlate", "find the follow plate,forumPlateId: " + forumPlateId);

                                return;
                            }
                        }
                    }

                }

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies into one long-lived entity instead of keeping the argument. Old fixed and list
     * entries are cleared and the new ones appended, so callers already holding
     * getContactsDataEntity's result see the update.
     */
    public void setContactsDataEntity(ResultContactsEntity.ContactsDataEntity contactsData) {
        if (this.contactsDataEntity != null) {
            if (this.contactsDataEntity.getFixed() != null) {
                this.contactsDataEntity.getFixed().clear();
            }
            if (this.contactsDataEntity.getList() != null)
                this.contactsDataEntity.getList().clear();
        }
        else
        {
            this.contactsDataEntity = new ResultContactsEntity.ContactsDataEntity();
        }
        this.contactsDataEntity.getFixed().addAll(contactsData.getFixed());
        this.contactsDataEntity.getList().addAll(contactsData.getList());
    }

    public ResultContactsEntity.ContactsDataEntity getContactsDataEntity()
    {
        return this.contactsDataEntity;
    }

    /**
     * In the push agent, 1 turns sound on and 2 turns it off, and the choice is also saved in
     * UserConfig. isNotificaitonSoundEnable reads the agent, not UserConfig, and only 1 counts as
     * on; the vibrate pair below follows the same rule.
     */
    public void enableNotificationSound(boolean enable) {
        if (enable) {
            getmPushAgent().setNotificationPlaySound(1);
        } else {
            getmPushAgent().setNotificationPlaySound(2);
        }
        UserConfig.getInstance().setNotificationSound(enable);
    }

    public boolean isNotificaitonSoundEnable() {
        return getmPushAgent().getNotificationPlaySound() == 1;
    }

    public void enableNotificationVibrate(boolean enable) {
        if (enable)
            getmPushAgent().setNotificationPlayVibrate(1);
        else {
            getmPushAgent().setNotificationPlayVibrate(2);
        }
        UserConfig.getInstance().setNotificationVibrate(enable);
    }

    public boolean isNotificaitonVibrateEnable() {
        return getmPushAgent().getNotificationPlayVibrate() == 1;
    }

    /**
     * The outcome arrives only in the callbacks. Success just logs and failure is ignored, so the
     * caller receives no result either way.
     */
    public void enableNotification(boolean isEnabled)
    {
        if (isEnabled) {
            getmPushAgent().enable(new IUmengCallback()
            {
                public void onSuccess()
                {
                    Log.e(MyApplication.logTag, "友盟开启成功");
                }

                public void onFailure(String errCode, String errDesc)
                {
                }
            });
        }
        else
            getmPushAgent().disable(new IUmengCallback()
            {
                public void onSuccess() {
                    Log.e(MyApplication.logTag, "友盟关闭成功");
                }

                public void onFailure(String errCode, String errDesc)
                {
                }
            });
    }

    /**
     * Fetches the agent lazily with appContext, so the notification settings work even before
     * initPush has run on its pool thread.
     */
    public PushAgent getmPushAgent()
    {
        if (this.pushAgent != null) {
            return this.pushAgent;
        }

        this.pushAgent = PushAgent.getInstance(appContext);
        return this.pushAgent;
    }

    public void ToastSuccess(String message, int duration)
    {
        LogUtil.print("ToastSuccess=========================");
        // Null or empty messages show nothing. The same rule holds for ToastFail and Toast, and
        // all three toasts use the application context.
        if (StringUtil.isEmpty(message)) {
            return;
        }
        SuccessToast.makeText(getApplicationContext(), "" + message, duration).show();
    }

    public void ToastFail(String message, int duration) {
        if (StringUtil.isEmpty(message)) {
            return;
        }

        FailToast.makeText(getApplicationContext(), "" + message, duration).show();
    }

    public void Toast(String message, int duration) {
        if (StringUtil.isEmpty(message)) {
            return;
        }

        Toast.makeText(getApplicationContext(), "" + message, duration).show();
    }

    /**
     * Shows only when an activity is current; otherwise nothing appears. Concatenating "" turns a
     * null title or pic into "null". Exceptions are printed, not thrown, and the three dialog
     * methods below follow the same pattern.
     */
    public void LevelUpDialog(int level, String title, int experience, String pic)
    {
        try {
            if (this.currentActivity != null) {
                LogUtil.info("LevelUpDialog", "LevelUpDialog");

                LevelUpDialog.Builder.with(this.currentActivity).setLevel(level).setTitle(title + "").setExperience(experience).setPic(pic + "").show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void RankLowDialog(String title, String content)
    {
        try {
            if (this.currentActivity != null) {
                LogUtil.info("RankLowDialog", "RankLowDialog");

                RankLowDialog.Builder.with(this.currentActivity).setTitle(title + "").setContent(content + "").show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void GoldLowDialog(String title, String content)
    {
        try {
            if (this.currentActivity != null) {
                LogUtil.info("GoldLowDialog", "GoldLowDialog");

                GoldLowDialog.Builder.with(this.currentActivity).setTitle(title + "").setContent(content + "").show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void FinishTaskDialog(String title, String content, String confirm, String confirmSecond) {
        try {
            if (this.currentActivity != null) {
                LogUtil.info("FinishTaskDialog", "FinishTaskDialog");

                FinishTaskDialog.Builder.with(this.currentActivity).setTitle(title + "").setContent(content + "").setConfirm(confirm + "").setConfirmSecond(confirmSecond + "").show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps handleSilentTreatment so that any exception it raises is printed instead of reaching
     * the caller.
     */
    public void silentTreatment(AffairEntity affairEntity) {
        try {
            handleSilentTreatment(affairEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the cached gold-level entity in place and then posts RefreshGoldViewEvent, even when
     * no field changed. A negative level, or gold or cash equal to "-1", leaves that field
     * unchanged. For example, level 3, gold "-1" and cash "12.5" set the level to "3", keep the
     * gold, and set the balance to "12.5".
     */
    private void handleSilentTreatment(AffairEntity affairEntity) {
        LogUtil.info("silentTreatment", "收到silentTreatment静默处理任务");
        if (affairEntity == null) {
            return;
        }

        if (affairEntity.getLevel() >= 0) {
            getGoldLevelEntity().setU_level_num("" + affairEntity.getLevel());

            String levelname = affairEntity.getLevelname();
            levelname = StringUtil.isEmpty(levelname) ? "" : levelname;
            getGoldLevelEntity().setU_level_name(levelname);
        }
        if (!affairEntity.getGold().equals("-1")) {
            getGoldLevelEntity().setGold_num("" + affairEntity.getGold());
        }
        if (!affairEntity.getCash().equals("-1")) {
            getGoldLevelEntity().setBalance("" + affairEntity.getCash());
        }
        getBus().post(new com.galsato.forum.event.RefreshGoldViewEvent());
    }

    /**
     * Handles server result codes: 2005 opens login, 2006 offers phone binding, and 2007 logs out
     * and clears local data. Any other code does nothing. Case 2007 has no break, but it is the
     * last case, so nothing falls through.
     */
    public void dealwith_ret(int code) {
        LogUtil.info("dealwith_ret", "收到dealwith_ret==》" + code);
        switch (code)
        {
            case 2005:  gotoLogin();
                break;
            case 2006:
                try {
                    // The dialog is built anew unless it is still showing, so it is bound to the
                    // context that is current now.
                    if ((this.alertDialog == null) || (!this.alertDialog.isShowing())) {
                        showBindPhoneDialog();
                    }

                    // With an activity in front, the dialog shows normally. Without one, it needs
                    // a system-alert window that the back key cannot cancel. On API 23 and above
                    // this works only with overlay permission; otherwise the permission screen
                    // opens and the dialog is not shown this time.
                    if (getCurrentActivity() != null) {
                        this.alertDialog.show();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.canDrawOverlays(appContext)) {
                            this.alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                            this.alertDialog.setCancelable(false);
                            this.alertDialog.show();
                        } else {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            // No activity is in front, so the settings screen opens as a new task
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    } else {
                        this.alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        this.alertDialog.setCancelable(false);
                        this.alertDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }break;
            case 2007:
                clearLoginData();
        }
    }

    /**
     * Builds the dialog without showing it, bound to the current activity or, failing that, the
     * application context. If neither exists, it returns and alertDialog keeps its previous value.
     */
    private void showBindPhoneDialog()
    {
        try
        {
            if (getCurrentActivity() != null) {
                this.alertDialogBuilder = new AlertDialog.Builder(getCurrentActivity());
            } else {
                if (appContext == null) {
                    return;
                }
                this.alertDialogBuilder = new AlertDialog.Builder(appContext);
            }

            this.alertDialogBuilder.setMessage("前去绑定手机号？");
            this.alertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                // Checks login when tapped, not when built: signed-in users go to
                // BindPhoneActivity and everyone else to the login screen.
                public void onClick(DialogInterface dialog, int which) {
                    MyApplication.this.alertDialog.dismiss();
                    if (MyApplication.this.isLogin()) {
                        Intent intent = new Intent(MyApplication.appContext, BindPhoneActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.this.startActivity(intent);
                    } else {
                        MyApplication.this.gotoLogin();
                    }
                }
            });
            this.alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                public void onClick(final DialogInterface dialog, int which) {
                	MyApplication.this.alertDialog.dismiss(); }

            });
            this.alertDialog = this.alertDialogBuilder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs out of chat first. Local cleanup runs only in onSuccess and only when at least one
     * UserDataEntity row exists. Otherwise the tokens, flags and forum list stay as they were and
     * no LogoutEvent is posted.
     */
    private void clearLoginData() {
        getInstance().logout(true, new EMCallBack()
        {
            public void onSuccess() {
                try {
                    if (new Select().from(UserDataEntity.class).execute().size() > 0) {
                        new Delete().from(UserDataEntity.class).execute();
                        MyApplication.setThird_app_token(null);
                        MyApplication.setWap_token(null);
                        MyApplication.getInstance().setIsLogin(false);
                        MyApplication.getInstance().setUserDataEntity(null);
                        MyApplication.getInstance().setUid(0);
                        MyApplication.getInstance().setUserName(null);
                        MyApplication.getInstance().getParentForumsList().clear();

                        // Posted after every field has been reset, so subscribers see the
                        // signed-out state.
                        MyApplication.getBus().post(new LogoutEvent());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            public void onProgress(int progress, String status)
            {
            }


            public void onError(int code, String message)
            {
            }
        });
    }

    /**
     * Needs NEW_TASK because it starts from the application context; dealwith_ret and the
     * bind-phone dialog both call it.
     */
    private void gotoLogin()
    {
        Intent intent = new Intent(appContext, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private JudgeNewGiftEntity.DataEntity judgeNewData;

    public JudgeNewGiftEntity.DataEntity getJudgeNewData()
    {
        return this.judgeNewData;
    }

    public void setJudgeNewData(JudgeNewGiftEntity.DataEntity judgeNewData) {
        this.judgeNewData = judgeNewData;
    }

    public void onEvent(UserLoginEvent userLoginEvent)
    {
    }

    public String getCurrentFragment()
    {
        return this.currentFragment;
    }

    public void setCurrentFragment(String currentFragment) {
        this.currentFragment = currentFragment;
    }

    /**
     * Only posts RefreshUserInfoEvent on the app bus; no user data changes here.
     */
    public void updatePersonMessage()
    {
        getBus().post(new com.galsato.forum.event.RefreshUserInfoEvent());
    }

    private int hasAffair = 0;

    public void setHasaffair(int hasaffair)
    {
        this.hasAffair = hasaffair;
    }

    public int getHasaffair() {
        return this.hasAffair;
    }

    @Override
    public void onInappDataReturned(JSONObject referringParams) {

        // A null result is ignored; otherwise the JSON is logged and passed to goDeepShare.
        if (referringParams != null) {
            LogUtil.d("onInappDataReturned2", "" + referringParams.toString());
            goDeepShare(referringParams);
        }
    }

    /**
     * Only logs; the error text is not used.
     */
    @Override
    public void onFailed(String error) {
        LogUtil.info("onInappDataReturned", "onFailed");
    }

    /**
     * Needs a non-blank id and a type key; without either, nothing happens. It finishes the
     * current activity and starts MainTabActivity with deepshare_type and deepshare_id. For
     * example, {"id":"42","type":3} gives type 3 and id "42". A type that cannot be read as an int
     * throws, which is caught and printed.
     */
    private void goDeepShare(JSONObject deepShareEntity) {
        try {
            String id = "";
            if (deepShareEntity.has("id")) {
                id = deepShareEntity.getString("id");
            }
            if ((deepShareEntity == null) || (TextUtils.isEmpty(id.trim())) ) {
                return;
            }

            if (!deepShareEntity.has("type")) {
                return;
            }
            if (getCurrentActivity() != null) {
                LogUtil.info("mCurrentActivity", "" + getCurrentActivity().getClass().toString());
            }
            int type = deepShareEntity.getInt("type");
            LogUtil.info("goDeepShare", "" + id);
            LogUtil.info("goDeepShare", "" + type);
            Intent intent = new Intent(appContext, MainTabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("deepshare_type", type);
            intent.putExtra("deepshare_id", "" + id);
            if (getCurrentActivity() != null) {
                getCurrentActivity().finish();
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<String> getImagPathInPhone() {
        return this.imagPathInPhone;
    }

    public void setImagPathInPhone(List<String> imagPathInPhone) {
        this.imagPathInPhone = imagPathInPhone;
    }

    /**
     * True for each new process until setColdStart changes it.
     */
    public boolean isColdStart()
    {
        return this.coldStart;
    }

    public void setColdStart(boolean coldStart) {
        this.coldStart = coldStart;
    }
}
