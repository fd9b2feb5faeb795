/*
 * Runs the app's main screen: five bottom tabs that swap fragments held in one list, and a side
 * drawer built on DragLayout that shows the stored user's avatar, gold, level, sign-in, drafts,
 * wallet and shortcut entries. A fresh launch inflates the layout, registers with the app event
 * bus and runs initMainScreen. That method reads the locally stored user row into MyApplication,
 * wires views and listeners, builds the fragments and fires the network loads: gold and level,
 * base settings, start ad, version check, login-status check and join-meet status. It also logs
 * into the Easemob chat server and routes any deepshare extras. MyApplication holds the login
 * flag, uid, user entity, gold entity and base settings; nearly every method reads them, and the
 * conflict, account-removed and expired-token paths clear them. Chat SDK events and bus events
 * keep the unread badge and drawer views current, while onResume and onStop add and remove the
 * chat event listener as a pair.
 */
package com.galsato.forum;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.galsato.forum.api.BaseSettingRequest;
import com.galsato.forum.api.UserStatusRequest;
import com.galsato.forum.api.CommonRequest;
import com.galsato.forum.api.ApiLoader;
import com.galsato.forum.activity.Forum.ForumListActivity;
import com.galsato.forum.activity.Forum.Forum_AllActivity;
import com.galsato.forum.activity.Forum.Forum_48HotActivity;
import com.galsato.forum.activity.Forum.PostActivity;
import com.galsato.forum.activity.HomeActivityActivity;
import com.galsato.forum.activity.LoginActivity;
import com.galsato.forum.activity.My.MyCollectionActivity;
import com.galsato.forum.activity.My.MyDraftActivity;
import com.galsato.forum.activity.My.EditPersonInfoActivity;
import com.galsato.forum.activity.My.PersonHomeActivity;
import com.galsato.forum.activity.My.myFriends.MyFriendActivity;
import com.galsato.forum.activity.My.myforums.MyForumActivity;
import com.galsato.forum.activity.My.mypai.MyPaiActivity;
import com.galsato.forum.activity.My.privateMessage.MyPrivateMsgActivity;
import com.galsato.forum.activity.My.wallet.MyWalletDetailActivity;
import com.galsato.forum.activity.Pai.PaiDetailActivity;
import com.galsato.forum.activity.Pai.PaiTagActivity;
import com.galsato.forum.activity.Pai.TempVideoActivity;
import com.galsato.forum.activity.SettingActivity;
import com.galsato.forum.activity.WebviewActivity;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.event.RefreshGoldEvent;
import com.galsato.forum.event.UserLoginEvent;
import com.galsato.forum.event.LogoutEvent;
import com.galsato.forum.event.RefreshUserInfoEvent;
import com.galsato.forum.event.RefreshGoldViewEvent;
import com.galsato.forum.event.UserNameChangedEvent;
import com.galsato.forum.entity.CheckVersionEntity;
import com.galsato.forum.entity.PosEntity;
import com.galsato.forum.entity.UserDataEntity;
import com.galsato.forum.entity.gold.ResultGoldLevelEntity;
import com.galsato.forum.entity.home.BaseSettingEntity;
import com.galsato.forum.entity.home.StartAdEntity;
import com.galsato.forum.entity.login.UserStatusEntity;
import com.galsato.forum.entity.my.JoinMeetEntity;
import com.galsato.forum.entity.my.MyDraftEntity;
import com.galsato.forum.fragment.ChatFragment;
import com.galsato.forum.fragment.ForumFragment;
import com.galsato.forum.fragment.HomeFragment;
import com.galsato.forum.fragment.PaiFragment;
import com.galsato.forum.fragment.discover.DiscoveryFragment;
import com.galsato.forum.js.CookieUtil;
import com.galsato.forum.util.ResourceUtils;
import com.galsato.forum.util.LogUtil;
import com.galsato.forum.util.UserConfig;
import com.galsato.forum.util.StringUtil;
import com.galsato.forum.service.PublishDbService;
import com.galsato.forum.video.RecordVideoActivity;
import com.galsato.forum.wedgit.DragLayout;
import com.galsato.forum.wedgit.UserLevelLayout;
import com.galsato.forum.wedgit.ConfirmDialog;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.EMLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.sdu.didi.openapi.DIOpenSDK;
import com.squareup.okhttp.Request;
import com.umeng.message.UTrack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the bottom tabs and most drawer entries, and as the chat SDK
 * event listener registered in onResume.
 */
public class MainTabActivity extends BaseActivity implements View.OnClickListener , EMEventListener {
	public static int EMOJI_TAB_CONTENT;

	private static final String TAG = MainTabActivity.class.getSimpleName();

	/**
	 * 底部tab
	 */
	private ImageView homeIcon ;
	private TextView homeLabel ;
	private LinearLayout homeTab ; // 底部首页按钮父类
	private ImageView forumIcon;
	private TextView forumLabel;
	private LinearLayout forumTab; // 底部论坛按钮父类
	private ImageView paiIcon;
	private TextView paiLabel;
	private LinearLayout paiTab; // 底部拍按钮父类
	private ImageView chatIcon;
	private TextView chatLabel;
	private LinearLayout chatTab; // 底部聊天按钮父类
	private ImageView discoveryIcon;
	private TextView discoveryLabel;
	private LinearLayout discoveryTab; // 底部发现按钮父类
	
	/** 用户信息控件区域 */
	private LinearLayout leftUserInfoLayout;
	private  TextView settingLabel; // 左侧用户区域设置选项
	private  TextView fansLabel; // 左侧用户区域加入粉丝选项
	private  TextView localCircleLabel; // 左侧用户区域本地圈选项
	private  TextView myForumLabel; // 左侧用户区域我的论坛选项
	private  TextView collectLabel; // 左侧用户区域收藏选项
	private  TextView privateMsgLabel;// 左侧用户区域私信选项
	private  View privateMsgDivider; // 左侧用户区域私信分割线
	private SimpleDraweeView avatarView; // 头像
	private  TextView usernameLabel; // 用户名
	private  UserLevelLayout userLevelView; // 用户等级显示用的
	private TextView signatureLabel; // 个性签名
	private LinearLayout tryLayout; // 包含金币等级图标等信息总layout
	private TextView jinbiLabel;
	private TextView jinbiNumLabel;
	private TextView userLevelLabel;
	private TextView userLevelNumLabel;
	private LinearLayout jinbiLayout;
	private LinearLayout userLevelLayout;
	private LinearLayout signLayout;
	private TextView signTitleLabel;
	private TextView signDaysLabel;
	private TextView shoppingMallLabel;
	private TextView inviteFriendLabel;
	
	
	/** 左侧空白区域 */
	private RelativeLayout backLayout; 
	private ImageView vipIcon;
	private TextView userHomepageLabel;

	/** 顶部tab header */
	private LinearLayout leftTabLayout;
	/** 草稿箱 */
	private  LinearLayout draftLayout;
	/** 未读草稿数 */
	private TextView  draftUnreadLabel;
	/** 已读草稿数 */
	private TextView draftReadLabel;
	private ImageView draftIcon; 
	/** 钱包入口 */
	private LinearLayout walletLayout;
	private TextView walletNumLabel; 
	private TextView walletLabel; 
	private View walletDivider;
	private LinearLayout h5BlockLayout; 

	/** 上下view控制区域 */
	private RelativeLayout topBarLayout;	private View topTryHorizontalView;
	private View tryVerticalLeftView; 
	private View tryVerticalRightView; 
	private View topHorizontalFirstView; 
	private View topHorizontalSecondView; 

	/** 底部右下角发布图标 */
	private  ImageView bottomForumPublishIcon; // 底部主论坛发布按钮父类
	private  ImageView bottomPaiPublishIcon; // 底部主拍发布按钮父类
	private LinearLayout bottomPublishLayout;  // 发布的总父类
	
	/**
	 * Local copy of the gold and level data held in MyApplication, reassigned each time
	 * refreshGoldViews runs; the sign, gold and level click handlers read their target URLs from
	 * it.
	 */
	private ResultGoldLevelEntity.GoldLevelEntity goldLevelEntity;
	private UserStatusRequest<UserStatusEntity> userStatusRequest;
	private CommonRequest<CheckVersionEntity> checkVersionRequest;
     /**
      * Built fresh by showUpdateDialog on every call, so any earlier builder is discarded.
      */
     private AlertDialog.Builder   updateDialogBuilder;
      
	/** 用户金币等信息请求类 */
	private ApiLoader<ResultGoldLevelEntity> goldLevelRequest = new ApiLoader<ResultGoldLevelEntity>();
	private ApiLoader<JoinMeetEntity> joinMeetRequest = new ApiLoader<JoinMeetEntity>();
	/** 版本信息相关 */
	private String updateUrl = null; 
	private String updateContent = null; 
	/**
	 * Turned on by a successful version check and turned off by the back key just before it shows
	 * the update dialog, so each check yields at most one prompt.
	 */
	private boolean needUpdate = false;
	  
	private String lastTipText = "";
	private int tempCount = 0;
	/** 用户等级和等级名称 */
	private int userLevelNum = 0;
	/**
	 * Level name shown by UserLevelLayout; it keeps its previous value if refreshGoldViews fails
	 * before reassigning it.
	 */
	private String userLevelName = "";
	
	/**  多设备登陆状态标记  */
	private boolean accountRemoved=false;
	private BaseSettingRequest<BaseSettingEntity> baseSettingRequest;
	/**
	 * These two flags stop a second conflict or removal dialog, with its full logout, while the
	 * first is pending; each dialog's OK button clears its own flag.
	 */
	private boolean conflictHandled;
	private boolean accountRemovedHandled;

	/** deepshare 跳转类型 */
	private int deepshareType = 0;
	/** <pre> 
	 * deepshareId
	 * type=1 
	 *       deepshareId:帖子id 
	 * type=2
	 *       deepshareId:拍详情id 
	 * type=3
	 *       deepshareId:标签id 
	 * type=4
	 *       deepshareId:用户id 
	 * type=5
	 *       deepshareId:论坛id 
	 * type=6
	 *       全部版块 
	 * type=7
	 *       deepshareId:url 
	 * type=8
	 *       热门 
	 * type=9
	 *       约车 
	 * type=10
	 *       活动页面 
	 * */
	private String deepshareId = null;

	/**
	 * 弹出对话框：用户注销
	 */
	private AlertDialog.Builder  conflictDialogBuilder;
	/**
	 * Kept so onDestroy can dismiss a conflict dialog the user has not yet confirmed.
	 */
	private AlertDialog conflictDialog;

	/** 用户在别处删除 */
	private AlertDialog.Builder  removedDialogBuilder;

	/** Token过期 */
	private AlertDialog.Builder  tokenDialogBuilder;
	/**
	 * Created and added to the chat manager at most once by registerConnectionListener; onDestroy
	 * removes it.
	 */
	private ChatConnectionListener connectionListener = null;
	/**
	 * Kept in step by the DragLayout listener; the back key closes the drawer first whenever this
	 * is true.
	 */
	private boolean dragOpen=false;
	
	/**
	 * Lets other code see whether the account-removed dialog has been shown for this activity.
	 */
	public boolean getCurrentAccountRemoved(){
		return accountRemoved;
	}
	
	
	/** 底部5个fragment */
	private  HomeFragment homeFragment;
	private  ForumFragment forumFragment;
	private  PaiFragment paiFragment;
	private  ChatFragment chatFragment;
	private  DiscoveryFragment discoveryFragment;
	private FragmentManager fragmentManager;
	private int currentTab;
	/**
	 * The list position is the tab index used everywhere in this class: 0 home, 1 forum, 2 pai, 3
	 * chat, 4 discovery. The number passed to updateBottomTabs is always that index plus one.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	public DragLayout dragLayout;
	TextView unreadMsgLabel;


	/**
	 * Set to true once the conflict dialog is on screen; it is saved with the instance state and
	 * also stops onResume from telling the chat SDK the activity resumed.
	 */
	public  boolean isConflict = false;
	
	/**
	 * Time of the first back press in the two-press exit check; 0 before any press.
	 */
	private long lastBackPressTime; // 上次检测返回键时间
	private ConfirmDialog exitDialog;

	@Override
	protected void onPreInit() {
	}

	/**
	 * Chooses one of four paths from the saved state. A recreated activity that had shown the
	 * removed or conflict dialog goes straight to login. Any other recreation relaunches the app
	 * from its launcher intent. Only a fresh start builds this screen.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		// A restored bundle carrying account_removed also logs the chat session out before
		// leaving, because the removal dialog's state would otherwise be lost after the process
		// was killed.
		MyApplication.getInstance().setColdStart(false);
		// 判断app进程是否被杀,如果被杀，跳转到启动页，重新初始化

		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("account_removed", false)) {
			// 防止被移除后，没点确定按钮然后按了home键，长期在后台就可能会被系统
			// kill掉从而导致再次进这个界面时候获取不到移除的值会再次初始化从而报错
			// 导致再按确定按钮的时候会报错，所以这里在储存一次
			HxSdkHelper.getInstance().logout(true, null);
			finish();
			startActivity(new Intent(this, LoginActivity.class));
		} else if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false)) {
			// The conflict case has already logged out of chat in showConflictDialog, so it only
			// swaps this screen for the login screen.
			finish();
			startActivity(new Intent(this, LoginActivity.class));
		} else if (savedInstanceState != null) {// 如果mainactivity被系统后台清掉，重新启动

			// Getting the launcher intent and adding CLEAR_TOP rebuilds the whole app from its
			// first screen instead of restoring stale fragments.
			Intent intent = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			LogUtil.print("应用在后台时被清，重新启动");
		} else {
			LogUtil.print("应用正常启动");
			// Fresh start: the bus registration below must come before initMainScreen so the
			// events posted during initialization reach this activity's onEvent methods.
			setIsShowLoadingView(false);
			LogUtil.print("MainTabInit setContentView start"
					+ System.currentTimeMillis());
			setContentView(R.layout.activity_maintab);
			LogUtil.print("MainTabInit setContentView" + System.currentTimeMillis());
			// Pairs with the unregister in onDestroy; the restore branches never register, and
			// they finish at once.
			MyApplication.getBus().register(this);
			initMainScreen();
		}
	}

	/**
	 * Order matters here. loadLoginUser must set the login flag before the refresh and chat-login
	 * calls read it. initViews must run before anything touches a view. homeFragment, created in
	 * initFragments, must exist before the drawer drag and base-setting callbacks use it.
	 */
	private void initMainScreen() {
		deepshareType = getIntent().getIntExtra("deepshare_type", 0);
		try {
			// getExtras returns null when the launch intent has no extras, so the call throws; the
			// catch turns that into an empty id so handleDeepShareIntent does nothing.
			deepshareId = getIntent().getExtras().getString("deepshare_id", "");
		} catch (Exception e1) {
			e1.printStackTrace();
			deepshareId = "";
		}
		initViews();
		loadLoginUser();
		setupDragLayout();
		setupClickListeners();
		LogUtil.print("MainTabInit initViews" + System.currentTimeMillis());
		// A launch that carries conflict or account_removed shows the matching logout dialog at
		// once, unless that dialog is already pending.
		if (getIntent().getBooleanExtra("conflict", false) && !conflictHandled) {
			showConflictDialog();
		} else if (getIntent().getBooleanExtra("account_removed", false)
				&& !accountRemovedHandled) {
			showAccountRemovedDialog();
		}
		// Fragments are created after the dialog check, so a forced logout still ends up with a
		// working tab screen behind its dialog.
		initFragments();
		LogUtil.print("MainTabInit initFragment" + System.currentTimeMillis());
		 refreshUserInfo();
		 refreshGoldLevel();
		 loadBaseSetting();
		 loginEasemob();
		// 发送绑定友盟消息
		sendInitMessages();
		loadStartAd();
		checkVersion();
		// Runs the server login-status check with argument 1; the logout paths and the exit path
		// pass 0.
		checkLoginStatus(1);
		loadJoinMeetStatus();
		// 初始化完成后处理 deepshare 跳转
		handleDeepShareIntent();
		LogUtil.print("MainTabInit end" + System.currentTimeMillis());
	}

	/**
	 * Binds every field to the activity_maintab layout; each later method assumes these lookups
	 * succeeded.
	 */
	private void initViews() {
		homeIcon = (ImageView) findViewById(R.id.imv_home);
		homeLabel = (TextView) findViewById(R.id.tv_home);
		homeTab = (LinearLayout) findViewById(R.id.ll_home);
		forumIcon = (ImageView) findViewById(R.id.imv_forum);
		forumLabel = (TextView) findViewById(R.id.tv_forum);
		forumTab = (LinearLayout) findViewById(R.id.ll_forum);
		paiIcon = (ImageView) findViewById(R.id.imv_pai);
		paiLabel = (TextView) findViewById(R.id.tv_pai);
		paiTab = (LinearLayout) findViewById(R.id.ll_pai);
		chatIcon = (ImageView) findViewById(R.id.imv_chat);
		chatLabel = (TextView) findViewById(R.id.tv_chat);
		chatTab = (LinearLayout) findViewById(R.id.ll_chat);
		discoveryIcon = (ImageView) findViewById(R.id.imv_discovery);
		discoveryLabel = (TextView) findViewById(R.id.tv_discovery);
		discoveryTab = (LinearLayout) findViewById(R.id.ll_discovery);
		leftUserInfoLayout = (LinearLayout) findViewById(R.id.ll_left_userinfo);
		settingLabel = (TextView) findViewById(R.id.tv_setting);
		fansLabel = (TextView) findViewById(R.id.tv_fans);
		localCircleLabel = (TextView) findViewById(R.id.tv_local_circle);
		myForumLabel = (TextView) findViewById(R.id.tv_myforum);
		collectLabel = (TextView) findViewById(R.id.tv_collect);
		privateMsgLabel = (TextView) findViewById(R.id.tv_private_msg);
		privateMsgDivider = findViewById(R.id.view_private_msg);
		avatarView = (SimpleDraweeView) findViewById(R.id.img_head);
		usernameLabel = (TextView) findViewById(R.id.tv_username);
		userLevelView = (UserLevelLayout) findViewById(R.id.user_level);
		signatureLabel = (TextView) findViewById(R.id.tv_signature);
		tryLayout = (LinearLayout) findViewById(R.id.ll_try);
		jinbiLabel = (TextView) findViewById(R.id.tv_jinbi);
		jinbiNumLabel = (TextView) findViewById(R.id.tv_jinbi_num);
		userLevelLabel = (TextView) findViewById(R.id.tv_user_level);
		userLevelNumLabel = (TextView) findViewById(R.id.tv_user_level_num);
		jinbiLayout = (LinearLayout) findViewById(R.id.ll_jinbi);
		userLevelLayout = (LinearLayout) findViewById(R.id.ll_user_level);
		signLayout = (LinearLayout) findViewById(R.id.ll_sign);
		signTitleLabel = (TextView) findViewById(R.id.tv_sign_title);
		signDaysLabel = (TextView) findViewById(R.id.tv_sign_days);
		shoppingMallLabel = (TextView) findViewById(R.id.tv_shopping_mall);
		inviteFriendLabel = (TextView) findViewById(R.id.tv_invite_friend);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		vipIcon = (ImageView) findViewById(R.id.icon_vip);
		userHomepageLabel = (TextView) findViewById(R.id.tv_user_homepage);
		leftTabLayout = (LinearLayout) findViewById(R.id.ll_left_tab);
		draftLayout = (LinearLayout) findViewById(R.id.ll_draft);
		draftUnreadLabel = (TextView) findViewById(R.id.tv_draft_unread);
		draftReadLabel = (TextView) findViewById(R.id.tv_draft_read);
		draftIcon = (ImageView) findViewById(R.id.iv_draft);
		walletLayout = (LinearLayout) findViewById(R.id.ll_wallet);
		walletNumLabel = (TextView) findViewById(R.id.tv_wallet_num);
		walletLabel = (TextView) findViewById(R.id.tv_wallet);
		walletDivider = findViewById(R.id.view_wallet);
		h5BlockLayout = (LinearLayout) findViewById(R.id.ll_h5_block);
		topBarLayout = (RelativeLayout) findViewById(R.id.rl_top_bar);
		topTryHorizontalView = findViewById(R.id.view_top_try_horizontal);
		tryVerticalLeftView = findViewById(R.id.view_try_vertical_left);
		tryVerticalRightView = findViewById(R.id.view_try_vertical_right);
		topHorizontalFirstView = findViewById(R.id.view_top_horizontal_first);
		topHorizontalSecondView = findViewById(R.id.view_top_horizontal_second);
		unreadMsgLabel = (TextView) findViewById(R.id.unread_msg_number);
		bottomForumPublishIcon = (ImageView) findViewById(R.id.imv_bottom_forum_publish);
		bottomPaiPublishIcon = (ImageView) findViewById(R.id.imv_bottom_pai_publish);
		bottomPublishLayout = (LinearLayout) findViewById(R.id.ll_bottom_publish);
	}
    
	/** 是否加入面基 */
	private int joinMeetNum;

	/**
	 * Runs at start-up and on every onResume. Only a response with ret 0 replaces joinMeetNum;
	 * errors and other ret values keep the last value, which starts at 0.
	 */
	private void loadJoinMeetStatus() {
		joinMeetRequest.getJoinMeet(MyApplication.getInstance().getUid(), new ResponseCallback() {
			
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
			
			@Override
			public void onResponse(Object response) {
				handleJoinMeet((JoinMeetEntity) response);
			}

			// Called from onResponse after the cast, and forwards to the base callback's
			// onResponse before reading the result.
			public void handleJoinMeet(JoinMeetEntity joinMeetEntity) {
				super.onResponse(joinMeetEntity);
				// The value stored here is what the settings screen receives as IS_JOIN_MEET when
				// the settings entry is tapped.
				if (joinMeetEntity.getRet() == 0) {
					joinMeetNum = joinMeetEntity.getData();
				}
				
			}

		});
	}

	/**
	 * Opens the screen named by deepshareType, passing deepshareId as that screen's key. Nothing
	 * happens unless the id is non-empty and the type is non-zero, and that holds even for types
	 * 6, 8 and 10, which ignore the id. Example: type 2 with id "88" starts PaiDetailActivity with
	 * extra id "88". Unknown types start nothing.
	 */
	private void handleDeepShareIntent() {
		Intent intent = null;
		LogUtil.debug("deepshare_id", deepshareId + "");
		LogUtil.debug("deepshare_type", deepshareType + "");
		// An empty id or type 0 means the launch did not come from a deepshare link.
		if (!TextUtils.isEmpty(deepshareId) && deepshareType != 0) {
			switch (deepshareType) {
			case 1:
				// 话题
				intent = new Intent(this, PostActivity.class);
				// Each extra is added as the id text with "" appended, so the target screen always
				// receives a String.
				intent.putExtra("tid", deepshareId + "");
				break;

			case 2:
				// 拍详情
				intent = new Intent(this, PaiDetailActivity.class);
				intent.putExtra("id", deepshareId + "");
				break;

			case 3:
				// 标签
				intent = new Intent(this, PaiTagActivity.class);
				intent.putExtra("tag_id", deepshareId + "");
				break;

			case 4:
				// 个人主页
				intent = new Intent(this, PersonHomeActivity.class);
				intent.putExtra("uid", deepshareId + "");
				break;

			case 5:
				// fid 论坛
				intent = new Intent(this, ForumListActivity.class);
				intent.putExtra("fid", deepshareId + "");
				break;

			case 6:
				intent = new Intent(this, Forum_AllActivity.class);
				break;

			case 7:
				// url
				intent = new Intent(this, WebviewActivity.class);
				intent.putExtra("url", deepshareId + "");
				break;

			case 8:
				intent = new Intent(mContext, Forum_48HotActivity.class);
				break;

			case 9:
				// 约车
				HashMap<String, String> maps = new HashMap<String, String>();
				// Type 9 leaves intent null, so nothing is started below; DIOpenSDK.a gets an
				// empty parameter map.
				DIOpenSDK.a(mContext, maps);
				break;

			case 10:
				// 活动
				intent = new Intent(mContext, HomeActivityActivity.class);
				break;
				
			default:
				break;
			}
			// Every screen opened here gets isGoToMain set to false and FLAG_ACTIVITY_NEW_TASK
			// added.
			if (intent != null) {
				intent.putExtra("isGoToMain", false);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
	}

	/**
	 * Queues two push-alias bindings on messageHandler so they run after initialization finishes.
	 * The group alias is bound on every run; the user alias only when logged in.
	 */
	private void sendInitMessages() {
		// 1578 binds the device group alias and 1577 the user-id alias, as handled in
		// MessageHandler.
		messageHandler.sendEmptyMessage(1578);
		messageHandler.sendEmptyMessage(1577);
	}

	/**
	 * These two flags are what init checks after the activity is recreated, so a pending forced
	 * logout is not lost.
	 */
	@Override
	  protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isConflict", isConflict);
		outState.putBoolean("account_removed", accountRemoved);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Logs into the chat server only when the app is logged in and EasemobUtil allows it. It skips
	 * the SDK login if MyApplication already records one and just attaches the connection
	 * listener. The username is the numeric uid as text, and the password is the user entity's
	 * easemob field.
	 */
	private void loginEasemob() {
		if (MyApplication.getInstance().isLogin()) {
			// 判断是否可以登录环信
			if (com.galsato.forum.easemob.util.EasemobUtil.isLoginEnabled(this)) {
				// uid作为用户名
				String uid = MyApplication.getInstance().getUid() + "";
				String password = MyApplication.getInstance().getUserDataEntity()
						.getEasemob() + "";
				LogUtil.debug(TAG, "uid==>" + uid);
				// Because uid is an int turned into text, this toast is reached only through an
				// unusual uid value; the password check below does the real work.
				if (TextUtils.isEmpty(uid)) {
					Toast.makeText(this, R.string.User_name_cannot_be_empty,
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(password)) {
					Toast.makeText(this, R.string.Password_cannot_be_empty,
							Toast.LENGTH_SHORT).show();
				} else if (!MyApplication.getInstance().isEaseLogin()) {
					// 调用sdk登陆方法登陆聊天服务器
					EMChatManager.getInstance().login(uid, password,
							new EMCallBack() {

								// Runs on the SDK's thread, which is why all UI work in this
								// callback goes through runOnUiThread.
								@Override
								public void onSuccess() {
									LogUtil.debug(TAG, "环信登录成功");
									/** 环信相关 */
									MyApplication.getInstance()
											.setEaseLogin(true);
									MyApplication.getInstance().setHxUserName(
											uid);
									MyApplication.getInstance().setPassword(
											password);

									// After login, the steps load local conversations, then fetch
									// and save the blacklist (this blocks until the server
									// answers), then attach the connection listener, then repeat
									// both push-alias bindings.
									try {
										// 加载所有本地会话
										EMChatManager.getInstance()
												.loadAllConversations();
										// 手动获取黑名单
										List<String> usernames = EMContactManager
												.getInstance()
												.getBlackListUsernamesFromServer();
										// 保存到本地
										EMContactManager
												.getInstance()
												.saveBlackList(usernames);
										// 注册监听服务
										registerConnectionListener();

										// 发送绑定友盟消息
										messageHandler
												.sendEmptyMessage(1578);
										messageHandler
												.sendEmptyMessage(1577);
									} catch (Exception e) {
										e.printStackTrace();
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												HxSdkHelper.getInstance().logout(
														true, null);
												Toast.makeText(
														getApplicationContext(),
														"连接聊天服务器失败……",
														Toast.LENGTH_SHORT).show();
											}
										});
										// Returning here skips the nickname update, because the
										// chat session was just logged out.
										return;
									}

									// 更新当前用户的nickname
									boolean updatenick = EMChatManager
											.getInstance()
											.updateCurrentUserNick(
													MyApplication.getInstance()
															.getUserName()
															+ "");
									// A failed nickname update is only logged; login still counts
									// as successful.
									if (!updatenick) {
										LogUtil.debug(TAG,
												"update current user nick fail==>username=>"
														+ MyApplication
																.getInstance()
																.getUserName());
									}
								}

								@Override
								public void onProgress(int progress,
								String status) {
								}

								@Override
								public void onError(int code, String message) {
									 LogUtil.debug(TAG, "环信onError"+ message);
									 // Clearing the flag lets the next UserLoginEvent or
									 // ChatLoginEvent try the SDK login again.
									 MyApplication.getInstance().setEaseLogin(
									 false);
									
									
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (mContext != null) {
												Toast.makeText(
														mContext,
														"连接聊天服务器失败……",
														Toast.LENGTH_SHORT).show();
											}

										}
									});
								}
							});
				} else {
					// 已登录聊天服务器（如本界面重新打开），监听连接状态
					registerConnectionListener();
				}
			}
		} else {
			LogUtil.debug(TAG, "未登录，暂不连接聊天服务器");
		}
	}

	/**
	 * The null check keeps a second call from adding a duplicate listener when chat login succeeds
	 * again.
	 */
	private void registerConnectionListener() {
		if (connectionListener == null) {
			connectionListener = new ChatConnectionListener();
			EMChatManager.getInstance().addConnectionListener(connectionListener);
		}
	}

	/**
	 * Handles a new launch intent while this activity is running. It re-reads the deepshare
	 * extras, shows any pending conflict or removal dialog, opens the deepshare target, and
	 * optionally sends the user to login. When no deepshare id is present it switches tabs after a
	 * delay. Any exception in all of this is only printed.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed so getIntent below reads the new extras instead of those from the
		// first launch.
		setIntent(intent);
		try {
			LogUtil.debug("TAG", "执行了onNewIntent");
			deepshareType = getIntent().getIntExtra("deepshare_type", 0);
			try {
				deepshareId = getIntent().getExtras().getString("deepshare_id",
						"");
			} catch (Exception e1) {
				e1.printStackTrace();
				deepshareId = "";
			}
			if (intent.getBooleanExtra("conflict", false) && !conflictHandled) {
				LogUtil.debug("onNewIntent", "执行了账号在异地登陆");
				showConflictDialog();
			} else if (intent.getBooleanExtra("account_removed", false)
					&& !accountRemovedHandled) {
				showAccountRemovedDialog();
			}
			handleDeepShareIntent();
			
			// should_login closes the drawer and opens the login screen 600 ms later.
			if (intent.getBooleanExtra("should_login", false)) {
				dragLayout.close();
				messageHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Intent intent = new Intent(MainTabActivity.this, LoginActivity.class);
						mContext.startActivity(intent);
						
					}
				}, 600);
			}
			
			// The tab switch applies only when no deepshare id is present. toggle_pai opens pai
			// after 500 ms, should_chat opens chat after 1500 ms, and anything else returns to
			// home after 1500 ms.
			if (TextUtils.isEmpty(deepshareId.trim())) {
				if (intent.getBooleanExtra("toggle_pai", false)) {
					LogUtil.debug("onNewIntent", "toggle_pai");
					
					// Each delayed switch uses a new Handler on the main thread, so it runs after
					// the current intent has finished processing.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
		                       switchTab(2, 3);
						}
					},500);
					
				} else if (intent.getBooleanExtra("should_chat", false)) {
					LogUtil.debug("onNewIntent", "should_chat");
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							switchTab(3, 4);
						}
					},1500);
					
				} else {
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							switchTab(0, 1);
							updateBottomTabs(1);
						}
					},1500);
					
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves to a tab without going through onClick; bottomTab is the highlight number, which is
	 * tabIndex plus one in every caller. Example: switchTab(3, 4) from home adds the chat fragment
	 * the first time, then shows it and highlights the fourth tab.
	 */
	private void switchTab(int tabIndex, int bottomTab) {
		try {
			if (currentTab != tabIndex) {
				// A fragment that was already added is pauses the old tab and is simply shown; a
				// fragment not yet added is added by showFragment, which also hides the others.
				if (fragments.get(tabIndex).isAdded()) {
					fragments.get(currentTab).onPause();
					switchFragment(tabIndex);
				} else {
					showFragment(tabIndex);
				}
				currentTab = tabIndex;
			} 
			updateBottomTabs(bottomTab);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Static so the connection listener can call it without an activity reference. It fetches the
     * blacklist through BaseHxSdkHelper, saves it locally and records whether the sync worked, so
     * a later onConnected retries only after a failure.
     */
    static void syncBlacklist() {
		com.galsato.forum.easemob.applib.controller.BaseHxSdkHelper.getInstance().getBlackListFromServer(
				new EMValueCallBack() {
					@Override
					public void onSuccess(Object value) {
						saveBlackList((List<String>) value);
					}

					public void saveBlackList(List<String> value) {
						// 保存黑名单到本地
						EMContactManager.getInstance().saveBlackList(value);
						com.galsato.forum.easemob.applib.controller.BaseHxSdkHelper.getInstance().setBlackListSynced(true);
					}

					@Override
					public void onError(int error, String errorMsg) {
						// Recording false makes the next onConnected without synced groups and
						// contacts try again.
						com.galsato.forum.easemob.applib.controller.BaseHxSdkHelper.getInstance().setBlackListSynced(false); // 保存远程同步状态
					}
				});
	}
	/**
	 * Login state comes only from whether the UserDataEntity table has rows. If it does, the
	 * single row becomes the app's user entity, uid and username. Any database exception counts as
	 * logged out.
	 */
	private void loadLoginUser() {
		try {
			List<UserDataEntity> userEntityList = new Select()
					.from(UserDataEntity.class).execute();
			if (userEntityList != null && userEntityList.size() > 0) {
				LogUtil.debug("getLoginUserInfo==>", "已登录");
				MyApplication.getInstance().setIsLogin(true); 

				// executeSingle returns the first row, so a table with several rows still yields
				// one user.
				UserDataEntity userDataEntity = new Select()
						.from(UserDataEntity.class).executeSingle();
				MyApplication.getInstance().setUserDataEntity(userDataEntity);

				MyApplication.getInstance().setUid(userDataEntity.getUid());
				MyApplication.getInstance().setUserName(
						userDataEntity.getUsername() + "");

			} else {
				LogUtil.debug("getLoginUserInfo==>", "未登录");
				MyApplication.getInstance().setIsLogin(false); 
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyApplication.getInstance().setIsLogin(false);
		}
	}

	/**
	 * Picks one of three draft indicators from the database counts, and only while logged in.
	 * Unread drafts show the red label holding unread plus read. Read-only drafts show the read
	 * label holding the read count. No drafts show the plain icon. Example: 2 unread and 3 read
	 * shows "5"; 0 unread and 3 read shows "3".
	 */
	public void initDraftNumber() {
		int ActiveDraftNumber = 0;
		int UnActiveDraftNumber = 0;
		if (MyApplication.getInstance().isLogin()) {
			// 统计未读
			List<MyDraftEntity> mList = PublishDbService.getUnreadDrafts();
			if (mList == null || mList.size() == 0) {
			} else {
				ActiveDraftNumber = ActiveDraftNumber +mList.size();
			}
			// 统计已读
			mList = PublishDbService.getReadDrafts();
			if (mList == null || mList.size() == 0) {
			} else {
				UnActiveDraftNumber = UnActiveDraftNumber + mList.size();
			}
		} else {
			ActiveDraftNumber = 0;
			UnActiveDraftNumber = 0;
		}

		// ActiveDraftNumber holds the unread count and UnActiveDraftNumber the read count, as
		// filled above.
		if (ActiveDraftNumber > 0) {
			draftIcon.setVisibility(View.GONE);
			draftReadLabel.setVisibility(View.GONE);
			draftUnreadLabel.setVisibility(View.VISIBLE);
			draftUnreadLabel.setText(ActiveDraftNumber+ UnActiveDraftNumber + "");
		} else {
			if (UnActiveDraftNumber > 0) {
				draftIcon.setVisibility(View.GONE);
				draftUnreadLabel.setVisibility(View.GONE);
				draftReadLabel.setVisibility(View.VISIBLE);
				draftReadLabel.setText(UnActiveDraftNumber + "");
			} else {
				draftIcon.setVisibility(View.VISIBLE);
				draftUnreadLabel.setVisibility(View.GONE);
				draftReadLabel.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 初始化DrawLayout
	 */
	private void setupDragLayout() {
		// The listener keeps dragOpen current. On close it gives the chat fragment its visible
		// hint back when chat is the current tab. While dragging it tells the home fragment
		// whether the drawer is fully shut.
		dragLayout = (DragLayout) findViewById(R.id.dl);
		dragLayout.setDragListener(new DragLayout.DragListener() {

			@Override
			public void onClose() {
				dragOpen = false;
				if (currentTab == 3) {
					fragments.get(3).setUserVisibleHint(true);
				}
			}

			@Override
			public void onOpen() {
				dragOpen = true;
			}

			@Override
			public void onDrag(float percent) {
				// The percent is exactly 0.0 only when the drawer is fully closed; any partial
				// drag counts as open for the home fragment.
				if (percent == 0.0) {
					homeFragment.setDrawerClosed(true);
				} else {
					homeFragment.setDrawerClosed(false);
				}
			}
		});
	}

	/**
	 * Lets code outside this class turn dragging of the drawer on or off.
	 */
	public void setDragLayoutEnable(boolean enable){
		dragLayout.setIsCanDrag(enable);
	}
	 /**
	  * Reads the platform's status_bar_height dimension. If the resource is missing, the
	  * identifier is 0 and 25 dp converted to pixels is used instead.
	  */
	 private  int getStatusBarHeight() { 
		  int result = 0; 
		  int resourceId = getResources().getIdentifier("status_bar_height","dimen", "android"); 
		  if (resourceId > 0) { 
		      result = getResources().getDimensionPixelSize(resourceId); 
		      LogUtil.debug("WangJ", "状态栏:"+result);
		  }else{
			  result = ResourceUtils.dp2px(this, 25.0F);
		  }
		  return result; 
		 
	 } 

	/**
	 * Wires the drawer and tab clicks to this activity's onClick, except for the settings entry,
	 * which has its own listener. It ends by highlighting the home tab.
	 */
	private void setupClickListeners() {
		// 给用户顶部信息也加上点击监听
		leftUserInfoLayout.setOnClickListener(this);
		// 给父类设置点击监听
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
			// On KitKat and newer the drawer's tab header is pushed down by the status bar height.
			leftTabLayout.setPadding(0, getStatusBarHeight(), 0, 0);
		}
		homeTab.setOnClickListener(this);
		forumTab.setOnClickListener(this);
		paiTab.setOnClickListener(this);
		chatTab.setOnClickListener(this);
		discoveryTab.setOnClickListener(this);
		
		settingLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the entry blocks a second settings screen from a quick double tap;
				// onResume makes it clickable again.
				settingLabel.setClickable(false);
				Intent intent = new Intent(MainTabActivity.this, SettingActivity.class);
				intent.putExtra("IS_JOIN_MEET", joinMeetNum);
				startActivity(intent);

			}
		});
		fansLabel.setOnClickListener(this);
		localCircleLabel.setOnClickListener(this);
		myForumLabel.setOnClickListener(this);
		collectLabel.setOnClickListener(this);
		privateMsgLabel.setOnClickListener(this);
		jinbiLayout.setOnClickListener(this);
		userLevelLayout.setOnClickListener(this);
		signLayout.setOnClickListener(this);
		shoppingMallLabel.setOnClickListener(this);
		inviteFriendLabel.setOnClickListener(this);
		
		// 给左侧空白区域加上点击监听
		backLayout.setOnClickListener(this);
		userHomepageLabel.setOnClickListener(this);
		// 草稿箱监听
		draftLayout.setOnClickListener(this);
		// 钱包
		walletLayout.setOnClickListener(this);
		//底部tab设置
		updateBottomTabs(1);
	}

	/**
	 * Creates the five fragments in tab order and adds only home. The others are added on their
	 * first visit through showFragment, and the chat fragment starts its work only then.
	 */
	private void initFragments() {
		try {
			fragmentManager = getSupportFragmentManager();
			homeFragment = new HomeFragment();
			forumFragment = new ForumFragment();
			paiFragment = new PaiFragment();
			chatFragment = new ChatFragment();
			discoveryFragment = new DiscoveryFragment();
			// Clearing first keeps indexes 0 to 4 correct if this method ever runs again.
			fragments.clear();
			fragments.add(homeFragment);
			fragments.add(forumFragment);
			fragments.add(paiFragment);
			fragments.add(chatFragment);
			fragments.add(discoveryFragment);

			// 显示第一个fragment
			currentTab = 0;
			showFragment(currentTab);
			updateBottomTabs(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the fragment to fl_maintab and then shows it while hiding the rest. Callers call it
	 * only when isAdded is false, so no fragment is added twice.
	 */
	private void showFragment(int tabIndex) {
		fragmentManager.beginTransaction().add(R.id.fl_maintab, fragments.get(tabIndex))
				.commit();
		switchFragment(tabIndex);
	}

	/**
	 * Calls onResume on the target fragment directly and commits one show or hide transaction per
	 * fragment. For hidden fragments the only effect is the hide; the caller is responsible for
	 * onPause.
	 */
	private void switchFragment(int tabIndex) {
		for (int i = 0; i < fragments.size(); i++) {
			if (i == tabIndex) {
				fragments.get(i).onResume();
				fragmentManager.beginTransaction().show(fragments.get(i)).commit();
			} else {
				fragmentManager.beginTransaction().hide(fragments.get(i)).commit();
			}
		}
	}

	  /**
	   * Shared by every isFastDoubleClick caller, so a tap on one drawer link blocks a tap on
	   * another link within the same second.
	   */
	  long lastClickTime = 0;
	  
     /**
      * 判断是否属于双击
      * @return
      */
	  public boolean isFastDoubleClick() {
		    // Records the time on every call and reports true when the previous call was at most
		    // 1000 ms earlier. Example: calls at 5000 and 5800 ms give false then true; the first
		    // call ever compares against 0 and gives false.
		    long time = System.currentTimeMillis();   
		    long timeD = time - lastClickTime; 
		    lastClickTime = time;
		    if ( timeD <= 1000){  
		        return true;   
		    }   
		    return false;   
		}
	  /**
	   * Timestamps of tab reselects; forum, chat and discovery reselects update them, and two
	   * forum reselects less than 1000 ms apart reset both to 0.
	   */
	  long lastTabClickTime = 0;
	  long currentTabClickTime = 0;
	/**
	 * Handles every view wired to this activity. Tab cases switch or reselect and then set the
	 * highlight. Drawer cases open a screen, or the login screen when the entry needs a signed-in
	 * user.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_home: // 首页
			MyApplication.getInstance().setCurrentFragment("HomeFragment");
			// 第一次点击只切换
			if (currentTab != 0) {
				// Switching tabs pauses the current fragment by hand before showing the target;
				// tapping the current tab instead calls that fragment's onTabReselected.
				if (fragments.get(0).isAdded()) {
					fragments.get(currentTab).onPause();
					switchFragment(0);
				} else {
					showFragment(0);
				}
				currentTab = 0;
			}else {
		    	 homeFragment.onTabReselected();
			}
			// 改变颜色
			updateBottomTabs(1);
			break;

		case R.id.ll_forum: // 论坛
			MyApplication.getInstance().setCurrentFragment("ForumFragment");
			if (currentTab != 1) {
				if (fragments.get(1).isAdded()) {
					fragments.get(currentTab).onPause();
					switchFragment(1);
				} else {
					showFragment(1);
				}
				currentTab = 1;
				// 发帖按钮
				bottomForumPublishIcon.setVisibility(View.VISIBLE);
			} else {
					forumFragment.onTabReselected();
				   // Example: forum reselects at 10000 and 10600 ms give a gap of 600, which is
				   // under 1000, so both stamps reset to 0.
				   lastTabClickTime = currentTabClickTime;
				   currentTabClickTime = System.currentTimeMillis();
					long timeD = currentTabClickTime - lastTabClickTime;
					if (timeD < 1000) {
						lastTabClickTime = 0;
						currentTabClickTime = 0;
					}
			}
			//改变颜色
			updateBottomTabs(2);
			break;

		case R.id.ll_pai: // 拍
			MyApplication.getInstance().setCurrentFragment("PaiFragment");
			if (currentTab != 2) {
				if (fragments.get(2).isAdded()) {
					fragments.get(currentTab).onPause();
					switchFragment(2);
				} else {
					showFragment(2);
				}
				currentTab = 2;
				// The pai publish icon, like the forum one above, is made visible on switching in;
				// nothing in this class hides either of them again.
				bottomPaiPublishIcon.setVisibility(View.VISIBLE);
			}else {
				paiFragment.onTabReselected();
			}
			updateBottomTabs(3);
			break;

		case R.id.ll_chat: // 聊天
			MyApplication.getInstance().setCurrentFragment("ChatAllHistoryFragment");
			if (currentTab != 3) {
				if (fragments.get(3).isAdded()) {
					fragments.get(currentTab).onPause();
					switchFragment(3);
				} else {
					showFragment(3);
					// currentTab still points at the previous tab here, so this pauses the tab
					// being left after the chat fragment is added.
					fragments.get(currentTab).onPause();
				}
				currentTab = 3;
			} else {
				// A chat reselect only records the time; the chat fragment gets no reselect call.
				currentTabClickTime = System.currentTimeMillis();
			}
			updateBottomTabs(4);
			break;

		case R.id.ll_discovery: // 发现
			MyApplication.getInstance().setCurrentFragment("DiscoveryFragment");
			if (currentTab != 4) {
				if (fragments.get(4).isAdded()) {
					fragments.get(currentTab).onPause();
					switchFragment(4);
				} else {
					showFragment(4);
				}
				currentTab = 4;
			} else {
				lastTabClickTime = currentTabClickTime;
				discoveryFragment.onTabReselected();
			}
			updateBottomTabs(5);
			break;

		// 点击签到按钮
		case R.id.ll_sign:
			// Throttled through isFastDoubleClick, then opens the sign-in page URL from the gold
			// data in a WebviewActivity.
			if (!isFastDoubleClick()) {
				String signUrl = goldLevelEntity.getAssign_url() + "";
				if (!StringUtil.isEmpty(signUrl)) {
					Intent intent = new Intent(mContext, WebviewActivity.class);
					intent.putExtra("url", signUrl + "");
					startActivity(intent);
				}
			}
			break;
		case R.id.rl_back:
			dragLayout.close();
			break;

		/** 左侧头像区域 */
		case R.id.ll_left_userinfo:
			// Disabled until onResume so a double tap cannot open two profile or login screens.
			leftUserInfoLayout.setClickable(false);
			if (MyApplication.getInstance().isLogin()) {
				// 个人中心
				Intent userInfoIntent = new Intent(this, EditPersonInfoActivity.class);
				startActivity(userInfoIntent);
			}else {
				// 未登录
				gotoLogin();
			}
			break;
			
		case R.id.ll_wallet:
			// 钱包未登陆要先登陆
			if (MyApplication.getInstance().isLogin()) {
				Intent walletInfoIntent = new Intent(this, MyWalletDetailActivity.class);
				startActivity(walletInfoIntent);
			}else {
				// 未登录
				gotoLogin();
			}
			break;

		case R.id.ll_jinbi:
			if (!isFastDoubleClick()) {
				if (goldLevelEntity != null) {
					String url = goldLevelEntity.getGold_url() + "";
					if (!StringUtil.isEmpty(url)) {
						Intent intent = new Intent(mContext, WebviewActivity.class);
						intent.putExtra("url", url);
						startActivity(intent);
					}
				}
			}
			break;
	    // 等级
		case R.id.ll_user_level:
			if (!isFastDoubleClick()) {
				if (goldLevelEntity != null) {
					String level_url = goldLevelEntity.getLevel_url() + "";
	                if (!StringUtil.isEmpty(level_url)) {
						Intent intent = new Intent(mContext, WebviewActivity.class);
						intent.putExtra("url", level_url);
						startActivity(intent);
					}
				}
			}
			break;
		// 我的首页
		case R.id.tv_user_homepage:
			if (!isFastDoubleClick()) {
				if (MyApplication.getInstance().isLogin()) {
					Intent homeIntent = new Intent(mContext,
							PersonHomeActivity.class);
					homeIntent.putExtra(
							"uid",
							MyApplication.getInstance().getUserDataEntity()
									.getUid()
									+ "");
					startActivity(homeIntent);
				}else {
					// 未登陆
					gotoLogin();
				}
			}
			break;
		// 关注
		case R.id.tv_fans:
			if (MyApplication.getInstance().isLogin()) {
				Intent intent = new Intent(this, MyFriendActivity.class);
				startActivity(intent);

			}else {
				// 未登陆
				gotoLogin();
			}
			break;

		// 本地圈
		case R.id.tv_local_circle:
			if (MyApplication.getInstance().isLogin()) {
				startActivity(new Intent(this, MyPaiActivity.class));
			}else {
				gotoLogin();
			}
			break;

		// 我的论坛
		case R.id.tv_myforum:
			if (MyApplication.getInstance().isLogin()) {
				Intent myforumIntent = new Intent(this,
						MyForumActivity.class);
				startActivity(myforumIntent);
			}else {
				gotoLogin();
			}
			break;

		// 我的收藏
		case R.id.tv_collect:
			if (MyApplication.getInstance().isLogin()) {
				Intent collectIntent = new Intent(this,
						MyCollectionActivity.class);
				collectIntent.putExtra("uid", MyApplication.getInstance()
						.getUid() + "");
				startActivity(collectIntent);
	
			}else {
				// 未登陆
				gotoLogin();
			}
			break;

		// 私信
		case R.id.tv_private_msg:
			if (MyApplication.getInstance().isLogin()) {
				Intent privateMsgIntent = new Intent(this,
						MyPrivateMsgActivity.class);
				startActivity(privateMsgIntent);
			}else {
				// 未登陆
				gotoLogin();
			}
			break;

	
		// 草稿箱
		case R.id.ll_draft:
			if (MyApplication.getInstance().isLogin()) {
				Intent intent = new Intent(this, MyDraftActivity.class);
				startActivity(intent);
			}else {
				gotoLogin();
			}
			break;
			
		// 商城
		case R.id.tv_shopping_mall:
			// The mall and invite URLs come from the base settings stored by loadBaseSetting; an
			// empty URL means nothing opens.
			if (!isFastDoubleClick()) {
				String url = MyApplication.getInstance().getBaseSettingEntity()
						.getMall_url()
						+ "";
				if (!StringUtil.isEmpty(url)) {
					Intent intent = new Intent(mContext, WebviewActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			}
			break;
        // 邀请好友
		case R.id.tv_invite_friend:
			if (!isFastDoubleClick()) {
				String url = MyApplication.getInstance().getBaseSettingEntity()
						.getInvite_url()
						+ "";
				if (!StringUtil.isEmpty(url)) {
					Intent intent = new Intent(mContext, WebviewActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Opens the login screen for drawer entries that need a signed-in user.
	 */
	private void gotoLogin(){
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Resets all five icons and labels to their unpressed look, then tints the pressed icon for
	 * page 1 to 5. Any other value highlights home. If any of this throws, the activity finishes.
	 */
	private void updateBottomTabs(int page) {
		try {


			// icon
			homeIcon.setImageResource(R.mipmap.ic_tab_1_unpress);
			forumIcon.setImageResource(R.mipmap.ic_tab_2_unpress);
			paiIcon.setImageResource(R.mipmap.ic_tab_3_unpress);
			chatIcon.setImageResource(R.mipmap.ic_tab_4_unpress);
			discoveryIcon.setImageResource(R.mipmap.ic_tab_5_unpress);

			// label
			homeLabel.setTextColor(ContextCompat.getColor(mContext,
					R.color.color_bottom_font_unpress));
			forumLabel.setTextColor(ContextCompat.getColor(mContext,
					R.color.color_bottom_font_unpress));
			paiLabel.setTextColor(ContextCompat.getColor(mContext,
					R.color.color_bottom_font_unpress));
			chatLabel.setTextColor(ContextCompat.getColor(mContext,
					R.color.color_bottom_font_unpress));
			discoveryLabel.setTextColor(ContextCompat.getColor(
					mContext, R.color.color_bottom_font_unpress));
			
			switch (page) {
			case 1: // 首页
				homeLabel.setTextColor(ContextCompat.getColor(mContext,
						R.color.color_bottom_font));
				homeIcon.setImageDrawable(tintDrawable(
						ContextCompat.getDrawable(this,
								R.mipmap.ic_tab_1_press),
						ContextCompat.getColor(this,
								R.color.color_bottom_tint)));
				break;
			case 2: // 论坛
				forumLabel.setTextColor(ContextCompat.getColor(mContext,
						R.color.color_bottom_font));
				forumIcon.setImageDrawable(tintDrawable(
						ContextCompat.getDrawable(this,
								R.mipmap.ic_tab_2_press),
						ContextCompat.getColor(this,
								R.color.color_bottom_tint)));
				break;
			case 3: // 拍
				paiLabel.setTextColor(ContextCompat.getColor(mContext,
						R.color.color_bottom_font));
				paiIcon.setImageDrawable(tintDrawable(
						ContextCompat.getDrawable(this,
								R.mipmap.ic_tab_3_press),
						ContextCompat.getColor(this,
								R.color.color_bottom_tint)));
				break;
			case 4: // 聊天
				chatLabel.setTextColor(ContextCompat.getColor(mContext,
						R.color.color_bottom_font));
				chatIcon.setImageDrawable(tintDrawable(
						ContextCompat.getDrawable(this,
								R.mipmap.ic_tab_4_press),
						ContextCompat.getColor(this,
								R.color.color_bottom_tint)));
				break;
			case 5: // 发现
				discoveryLabel.setTextColor(ContextCompat.getColor(
						mContext, R.color.color_bottom_font));
				discoveryIcon.setImageDrawable(tintDrawable(
						ContextCompat.getDrawable(this,
								R.mipmap.ic_tab_5_press),
						ContextCompat.getColor(this,
								R.color.color_bottom_tint)));
				break;

			// Pages outside 1 to 5 fall back to the home highlight.
			default:
				homeLabel.setTextColor(ContextCompat.getColor(mContext,
						R.color.color_bottom_font));
				homeIcon.setImageDrawable(tintDrawable(
						ContextCompat.getDrawable(this,
								R.mipmap.ic_tab_1_press),
						ContextCompat.getColor(this,
								R.color.color_bottom_tint)));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

	}

    // 注册登录事件,重新加载用户信息,更新等级和名称
	public void onEvent(UserLoginEvent loginEvent) {
		// The forced-logout paths post this event as well. After a logout, the gold and chat-login
		// calls skip themselves, while the drawer switches to its logged-out look and base
		// settings reload.
		refreshGoldLevel();
		refreshUserInfo();
		// 环信
		loginEasemob();
		// 刷新基础设置
		loadBaseSetting();
	}

	/**
	 * Lets other screens retry the chat login, for example after the earlier attempt failed.
	 */
	public void onEvent(com.galsato.forum.event.ChatLoginEvent event) {
		loginEasemob();
	}

    // 注册修改用户信息事件,修改用户名
	public void onEvent(UserNameChangedEvent event) {
		usernameLabel.setText(event.getUserName());
	}

   // 请求用户金币等级
	private void refreshGoldLevel() {
		// Requests gold and level data only when logged in. A ret of 0 stores the data in
		// MyApplication, when present, and redraws the gold views. Any other ret shows the
		// server's text as a toast.
		if (MyApplication.getInstance().isLogin()) {
			String uid = MyApplication.getInstance().getUid() + "";
			String userName = MyApplication.getInstance().getUserName() + "";
			goldLevelRequest.getGoldLevel(uid, userName, new ResponseCallback() {
				
				@Override
				public void onError(Request request, Exception e) {
					super.onError(request, e);
					LogUtil.debug("RequestGoldLevel_Error", "request_goldLevel_error...");
				}
				
				@Override
				public void onResponse(Object response) {
					handleGoldLevel((ResultGoldLevelEntity) response);
				}

				public void handleGoldLevel(ResultGoldLevelEntity goldLevelEntity) {
					super.onResponse(goldLevelEntity);
					try {
						if (goldLevelEntity.getRet() == 0) {
							if (goldLevelEntity.getData() != null) {
								// A null data block keeps the previous gold entity, and
								// refreshGoldViews still redraws from it.
								MyApplication.getInstance().setGoldLevelEntity(goldLevelEntity.getData());
							}
							refreshGoldViews();
						} else {
							// Appending "" makes a missing server text appear as the literal null
							// text instead of throwing.
							String text = goldLevelEntity.getText() + "";
							Toast.makeText(MainTabActivity.this,
									text + "", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}
	}

	// 初始化侧边栏用户信息：未登录，已登录
	private void refreshUserInfo() {
		// Redraws the drawer's user header on the UI thread for either login state. It then
		// requests a relayout of the username label and shows or hides the private-message entry
		// from a string resource.
		try {
			if (MyApplication.getInstance().isLogin()) {
				// Logged in: the avatar URL, name, signature (or a placeholder when empty), a VIP
				// badge when vipid is above 0, and the gold block.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						UserDataEntity userData = MyApplication.getInstance()
								.getUserDataEntity();
						Uri uri = Uri.parse(userData.getFaceurl());
						avatarView.setImageURI(uri);
						usernameLabel.setText(userData.getUsername());
						
						if (StringUtil.isEmpty(userData.getSign())) {
							signatureLabel.setText(getString(R.string.empty_signature_tip));
						} else {
							signatureLabel.setText(userData.getSign());
						}
						// A vipid of 0 or below hides the badge.
						if (userData.getVipid() > 0) {
							vipIcon.setVisibility(View.VISIBLE);
						} else {
							vipIcon.setVisibility(View.GONE);
						}
						tryLayout.setVisibility(View.VISIBLE);
						try {
							refreshGoldViews();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							Uri uri = Uri.parse("res://"+getString(R.string.package_name)+"/" + R.mipmap.unlogin_head);
							avatarView.setImageURI(uri);
						} catch (Exception e) {
							e.printStackTrace();
						}
						usernameLabel.setText(mContext.getResources().getString(R.string.click_for_login));
						signatureLabel.setText(mContext.getResources().getString(R.string.login_for_more_operation));
						tryLayout.setVisibility(View.GONE); 
						vipIcon.setVisibility(View.GONE);
						userLevelView.setVisibility(View.GONE); 
					}
				});
			}
			// Message 1001 makes uiHandler request a new layout for the username label once the
			// posted update above has run.
			uiHandler.sendEmptyMessage(1001);
			
			// 根据配置显示私信入口
			if (getString(R.string.isshow_private_msg).equals("true")) {
				// The entry and its divider are shown only when isshow_private_msg is exactly the
				// text true.
				privateMsgLabel.setVisibility(View.VISIBLE);
				privateMsgDivider.setVisibility(View.VISIBLE);
			}else {
				privateMsgLabel.setVisibility(View.GONE);
				privateMsgDivider.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles only message 1001; returning false lets the Handler's own handleMessage run too.
	 */
	private Handler uiHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
               try {
            	if (usernameLabel != null) {
  				   usernameLabel.requestLayout();
				}
               } catch (Exception e) {
				  e.printStackTrace();
			}
				break;
			default:
				break;
			}
			return false;
		  }
    });

	private String[] videoPermissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO",
			"android.permission.WRITE_EXTERNAL_STORAGE"};
	private List<String> permissionList = new ArrayList<String>();

	/**
	 * Fills the gold, level, sign-in and wallet views from the gold entity in MyApplication. The
	 * whole block is hidden when there is no entity or when base settings set is_need_hide to 1.
	 * The second try parses the level number separately, so a bad value cannot leave the first
	 * block half drawn.
	 */
	private void refreshGoldViews() {
		String u_level_num = null;
		try {
			goldLevelEntity = MyApplication.getInstance().getGoldLevelEntity();
			// Reassigning the field here is what the drawer click handlers later read their URLs
			// from.
			if (goldLevelEntity == null) {
				tryLayout.setVisibility(View.GONE);
				return;
			}else if(MyApplication.getInstance().getBaseSettingEntity().getIs_need_hide() == 1){
				tryLayout.setVisibility(View.GONE);
				return;
			}

			
			/** 钱包 start */
			walletNumLabel.setText(goldLevelEntity.getBalance());
			
			walletLabel.setText("钱包");
			// end
			
			
			tryLayout.setVisibility(View.VISIBLE);
			// A missing name shows as empty text and a missing count as 0.
			String gold_name = goldLevelEntity.getGold_name();
			String gold_num = goldLevelEntity.getGold_num();
			if (StringUtil.isEmpty(gold_name)) {
				gold_name = "";
			}
			if (StringUtil.isEmpty(gold_num)) {
				gold_num = "0";
			} 
			jinbiLabel.setText(gold_name);
			jinbiNumLabel.setText(gold_num);
			
			//-----------等级模块------------
			String level_name = goldLevelEntity.getLevel_name();
			if (StringUtil.isEmpty(level_name)) {level_name = "";}
			userLevelLabel.setText(level_name);
           
			String assign_name = goldLevelEntity.getAssign_name();
			String assign_str = goldLevelEntity.getAssign_str();
			if (StringUtil.isEmpty(assign_name)) {assign_name = "";}
			if (StringUtil.isEmpty(assign_str)) {assign_str = "";}
			signTitleLabel.setText(assign_name);
			signDaysLabel.setText(assign_str);
			//是否签到
			if (goldLevelEntity.getIs_assign() == 0) {
				// is_assign 0 colours the sign title red; any other value colours it grey.
				signTitleLabel.setTextColor(ContextCompat.getColor(mContext,
						R.color.color_ea6665));
			}else {
				signTitleLabel.setTextColor(ContextCompat.getColor(mContext,
						R.color.color_999999));
			}
            // 用户等级
			userLevelView.setVisibility(View.VISIBLE);
			// The raw level text is parsed below; an empty value becomes "" and fails the parse.
			u_level_num = goldLevelEntity.getU_level_num();
			userLevelName = goldLevelEntity.getU_level_name();
			if (StringUtil.isEmpty(userLevelName)) {userLevelName = "";}
			if (StringUtil.isEmpty(u_level_num)) {u_level_num = "";}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {// 等级只显示1到20，其余显示为0
			// Only levels 1 to 20 appear in the number label; every other value shows 0. Example:
			// "7" shows 7, "25" shows 0 but still passes 25 to UserLevelLayout, and "abc" or null
			// throws, so both the label and userLevelNum become 0.
			userLevelNum = Integer.valueOf(u_level_num);
			if (userLevelNum > 0 && userLevelNum < 21) {
				userLevelNumLabel.setText(u_level_num);
			}else {
				userLevelNumLabel.setText("0");
			}
		} catch (NumberFormatException e) {
			// Also reached when the first try failed before u_level_num was set, because parsing
			// null throws NumberFormatException.
			e.printStackTrace();
			userLevelNum = 0;
			// 设置控件
			userLevelNumLabel.setText("0");
			LogUtil.debug("ValueOfUserLevelNum_Str_Error", "user_level_num_str===>"+u_level_num);
		}
		
		// 头像框
		userLevelView.setUserLevel(userLevelNum, userLevelName, MyApplication.getInstance().getUserDataEntity().getGender());
		//----------等级模块-----------
	}

  // 刷新用户信息
	public void onEvent(RefreshUserInfoEvent event) {
		refreshUserInfo();
		
	}
	
  // 刷新金币等级
	public void onEvent(RefreshGoldEvent event) {
		refreshGoldLevel();
	}
	
  // 更新昵称
	public void onEvent(com.galsato.forum.event.NicknameChangedEvent event) {
		// Shows the nickname field of the stored user entity, not the username that
		// UserNameChangedEvent uses.
		usernameLabel.setText(MyApplication.getInstance().getUserDataEntity().getNickname());
	}

	/**
	 * Redraws from the gold data already in MyApplication without a new request.
	 */
	public void onEvent(RefreshGoldViewEvent event) {
		try {
			refreshGoldViews();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onEvent( com.galsato.forum.event.gold.GoldChangedEvent event) {
			refreshGoldLevel();
	}
	/**
	 * The null check covers calls that arrive before setupDragLayout has run.
	 */
	public void openDrawer(){
		if(dragLayout!=null){
			dragLayout.open();
		}
	}
	public void closeDrawer(){
		if(dragLayout!=null){
			dragLayout.close();
		}
	}
	
	/**
	 * Re-enables the entries disabled on tap and refreshes join-meet status, drafts and the unread
	 * badge. It tells the chat SDK the activity is visible unless a forced logout is showing, and
	 * registers for three chat events. It then restores divider colours and redraws the user
	 * header, calling super last.
	 */
	@Override
	protected void onResume() {
		loadJoinMeetStatus();
		initDraftNumber();
		try {
			// Settings and the user header disable themselves when tapped, so they become usable
			// again only once this screen returns.
			if(!settingLabel.isClickable()){
				settingLabel.setClickable(true);
			}
			leftUserInfoLayout.setClickable(true);
			updateUnreadLabel();
			// 判断当前账号是否已经被从别的设备登陆和被从服务器端移除
			if (!isConflict && !accountRemoved) {
				// Skipped after a conflict or removal, because the chat session has already been
				// logged out.
				EMChatManager.getInstance().activityResumed();
			}
			((HxSdkHelper)HxSdkHelper.getInstance()).pushActivity(this);
			// Resetting the notifier clears its new-message state now that this screen is in
			// front.
			com.galsato.forum.easemob.applib.controller.BaseHxSdkHelper.getInstance().getNotifier().reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Registering here and unregistering in onStop means chat events reach onEvent only while
		// the activity is started.
		try {
			// 注册消息事件监听
			EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// These colours are set again on every resume rather than only once in initViews.
		topHorizontalFirstView.setBackgroundColor(ContextCompat.getColor(mContext,
				R.color.color_e4e4e4));
		topHorizontalSecondView.setBackgroundColor(ContextCompat.getColor(mContext,
				R.color.color_f5f5f5));
		topBarLayout.setBackgroundColor(ContextCompat.getColor(mContext,
				R.color.color_f0f0f0));
		walletDivider.setBackgroundColor(ContextCompat.getColor(mContext,
				R.color.color_default_divder));
		topTryHorizontalView.setBackgroundColor(ContextCompat.getColor(mContext,
				R.color.color_default_divder));
		tryVerticalLeftView.setBackgroundColor(ContextCompat.getColor(mContext,
				R.color.color_default_divder));
		tryVerticalRightView.setBackgroundColor(ContextCompat.getColor(mContext,
				R.color.color_default_divder));

		// Redrawing here picks up login or profile changes made on screens opened from this one.
		refreshUserInfo();
		super.onResume();
	}

	@Override
	protected void onStop() {
		try {
			// Undoes the listener registration and the activity push done in onResume.
			EMChatManager.getInstance().unregisterEventListener(this);
			((HxSdkHelper)HxSdkHelper.getInstance()).popActivity(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		try {
			// 反注册事件总线
			MyApplication.getBus().unregister(this);
			// Removes the listener added by registerConnectionListener so the SDK drops its
			// reference to this activity.
			EMChatManager.getInstance().removeConnectionListener(connectionListener);
			// A non-null builder means the conflict dialog was shown and not confirmed, because
			// its OK button sets the builder to null.
			if (conflictDialogBuilder != null) {
				conflictDialog.dismiss();
				conflictDialogBuilder = null;
			}
		} catch (Exception e) {
			this.finish();
		}
		
		super.onDestroy();
	}

	/**
	 * 连接监听listener
	 * 
	 */
	public class ChatConnectionListener implements EMConnectionListener {

		/**
		 * Once groups and contacts are synced, SDK event delivery starts on a new thread;
		 * otherwise only the blacklist is synced, and only if it has not been synced before.
		 */
		@Override
		public void onConnected() {
			boolean groupSynced = com.galsato.forum.easemob.applib.controller.BaseHxSdkHelper.getInstance()
					.isGroupsSynced();
			boolean contactSynced = com.galsato.forum.easemob.applib.controller.BaseHxSdkHelper.getInstance()
					.isContactsSynced();
			if (groupSynced && contactSynced) {
				new Thread() {
					@Override
					public void run() {
						com.galsato.forum.easemob.applib.controller.BaseHxSdkHelper.getInstance().notifyReceivingEvents();
					}
				}.start();
			} else {
				if (!com.galsato.forum.easemob.applib.controller.BaseHxSdkHelper.getInstance()
						.isBlackListSynced()) {
					syncBlacklist();
				}
			}

		}

		/**
		 * Runs off the UI thread, so the dialogs are shown through runOnUiThread; any other error
		 * code is ignored.
		 */
		@Override
		public void onDisconnected(final int error) {
			getResources().getString(
					R.string.can_not_connect_chat_server_connection);
			getResources().getString(
					R.string.the_current_network);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// -1023：账号被移除，-1014：账号在其他设备登录
					if (error == -1023) {
						showAccountRemovedDialog();
					} else if (error == -1014) {
						showConflictDialog();
					} 
				}
			});
		}
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage: // 普通消息
		{
			// Only a new online message triggers the in-app notifier; offline messages and
			// conversation changes just refresh the badge.
			EMMessage message = (EMMessage) event.getData();

			// 提示新消息
			com.galsato.forum.easemob.applib.controller.BaseHxSdkHelper.getInstance().getNotifier()
					.onNewMsg(message);

			refreshUnreadUi();
			break;
		}
		case EventOfflineMessage: {
			refreshUnreadUi();
			break;
		}
		case EventConversationListChanged:
			refreshUnreadUi();
			break;
		default:
			break;
		}
	}

	/**
	 * Skipped when logged out. Otherwise, on the UI thread, it updates the badge and refreshes the
	 * chat list only if chat is the current tab.
	 */
	private void refreshUnreadUi() {
		LogUtil.debug("refreshUI", "refreshUI");
		if (MyApplication.getInstance().isLogin()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateUnreadLabel();
					if (currentTab == 3 && chatFragment != null) {
						chatFragment.refresh();
					}
				}
			});
		}
	}

	public void updateUnreadLabel() {
		LogUtil.debug(TAG, "执行了updateUnreadLabel");
		try {
			if (MyApplication.getInstance().isLogin()) {
				int count = getUnreadMsgCountTotal();
				// INVISIBLE keeps the badge's layout space, so the tab bar does not shift when it
				// hides.
				if (count > 0) {
					unreadMsgLabel.setText(String.valueOf(count));
					unreadMsgLabel.setVisibility(View.VISIBLE);
				} else {
					unreadMsgLabel.setVisibility(View.INVISIBLE);
				}
			} else{
				unreadMsgLabel.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 /**
	  * Starts from the SDK's total unread count and subtracts two groups. The first is
	  * conversations whose last message carries a followed attribute other than 1. The second is
	  * the conversation named notice. Example: a total of 10, notice holding 3 unread with
	  * followed 1, and another conversation with followed 0 holding 2 unread gives 10 minus 5,
	  * which is 5.
	  */
	 public int getUnreadMsgCountTotal() {
	        int unreadMsgCountTotal = 0;
	        int chatroomUnreadMsgCount = 0;
	        unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
	        // 未关注的会话和公告会话的未读数不计入总数
	        for(EMConversation conversation:EMChatManager.getInstance().getAllConversations().values()){
	        //关注
	           int  followed = 1;
	    		try {
	    			// A missing attribute, or a conversation with no last message, leaves followed
	    			// at 1, so that conversation is counted.
	    			followed = conversation.getLastMessage().getIntAttribute("followed", 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(followed == 1){
					if(conversation.getUserName().equals("notice")){
					  chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
					}
				}else{
					chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();	
				}
	      }
	        
	        // The subtracted count is assumed to be part of the SDK total, so the result stays
	        // non-negative only while that holds.
	        return unreadMsgCountTotal-chatroomUnreadMsgCount;
	 }
	
	
	/**
	 * 显示用户在另一台设备登录dialog
	 */
	private void showConflictDialog() {
		// Logs the user out after a sign-in elsewhere. With a non-zero uid it clears cookies,
		// removes the push alias and rechecks login status. On the first call it clears all app
		// login state, posts the login and logout events, logs out of chat, deletes the stored
		// user row and shows a dialog that cannot be cancelled.
		LogUtil.debug("showConflictDialog", "执行了showConflictDialog");
		// 退出登录时删除友盟推送标示
		if (MyApplication.getInstance().getUid() != 0) {
			// The cookie and alias steps use the uid, so they must run before the reset below sets
			// it to 0.
			CookieUtil.removeCookie(this);
			try {
				MyApplication.getInstance().getmPushAgent().removeAlias("" + MyApplication.getInstance().getUid(), "kUMessageAliasTypeUserId", new UTrack.ICallBack() {
					
					@Override
					public void onMessage(boolean isSuccess, String message) {
						if (!isSuccess && message != null) {
							Log.e(TAG, "removeAlias--->" + message);
						}
					}
				});
			} catch (Exception e) {
			}
			// 检查登录状态
			checkLoginStatus(0);

		}
		if (!conflictHandled) {
			conflictHandled = true;

			/* 状态重置 */
			MyApplication.setThird_app_token(null);
			// These resets must match logoutForExpiredToken and showAccountRemovedDialog, because
			// every screen reads login state from MyApplication.
			MyApplication.setWap_token(null);
			MyApplication.getInstance().setIsLogin(false);  
			MyApplication.getInstance().setUserDataEntity(null);
			MyApplication.getInstance().setUid(0); 
			MyApplication.getInstance().setUserName(null);
			MyApplication.getInstance().getParentForumsList().clear();
			
			// UserLoginEvent makes this activity's own handler redraw the drawer for the
			// logged-out state and reload base settings.
			MyApplication.getBus().post(new UserLoginEvent());
			
			 MyApplication.getBus().post(new LogoutEvent());
			
		    HxSdkHelper.getInstance().logout(false, null);
			boolean loigoutSuc = false;
			List<UserDataEntity> userEntityList = new Select().from(
					UserDataEntity.class).execute();
			// Deleting the rows makes the next loadLoginUser, on this or a later launch, start
			// logged out.
			if (userEntityList.size() > 0) {
				new Delete().from(UserDataEntity.class).execute();
				MyApplication.getInstance().getParentForumsList().clear();
				loigoutSuc = true;
			}
			if (loigoutSuc) {
				refreshUserInfo();
			}


			String title = getResources().getString(R.string.Logoff_notification);
			if (!MainTabActivity.this.isFinishing()) {
				try {
					// Skipped while the activity is finishing, since showing a dialog then would
					// fail.
					if (conflictDialogBuilder == null)
						conflictDialogBuilder = new AlertDialog.Builder(
								this);
					conflictDialogBuilder.setTitle(title);
					conflictDialogBuilder.setMessage(R.string.connect_conflict);
					conflictDialogBuilder.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									updateUnreadLabel();
									dialog.dismiss();
									// Clearing the flag after OK allows a later conflict to run
									// the full logout again.
									conflictHandled = false;
									conflictDialogBuilder = null;
								}
							});
					conflictDialogBuilder.setCancelable(false);
					conflictDialog = conflictDialogBuilder.create();
					conflictDialog.show();
					// Set only after the dialog is shown; onSaveInstanceState stores it so a
					// recreated activity goes to login.
					isConflict = true;
				} catch (Exception e) {
					EMLog.e(TAG, "---------color conflictBuilder error" + e.getMessage());
				}

			}
		}
	}

	/**
	 * 帐号被移除的dialog
	 */
	private void showAccountRemovedDialog() {
		// Same flow as showConflictDialog but for an account removed on the server, guarded by its
		// own handled flag and ending with accountRemoved set to true.
		LogUtil.debug("showAccountRemovedDialog", "执行了showAccountRemovedDialog");
		// 退出登录时删除友盟推送标示
		if (MyApplication.getInstance().getUid() != 0) {
			CookieUtil.removeCookie(this);
			try {
				MyApplication.getInstance().getmPushAgent().removeAlias("" + MyApplication.getInstance().getUid(), "kUMessageAliasTypeUserId", new UTrack.ICallBack() {
					
					@Override
					public void onMessage(boolean isSuccess, String message) {
						if (!isSuccess && message != null) {
							Log.e(TAG, "removeAlias--->" + message);
						}
					}
				});
			} catch (Exception e) {
			}
			// 检查登录状态
			checkLoginStatus(0);
		}
		// Nothing below runs while a removal dialog is still waiting for OK.
		if (!accountRemovedHandled) {
			accountRemovedHandled = true;
			
			/* 状态重置 */
			 
			MyApplication.setThird_app_token(null);
			MyApplication.setWap_token(null);
			MyApplication.getInstance().setIsLogin(false);  
			MyApplication.getInstance().setUserDataEntity(null);
			MyApplication.getInstance().setUid(0);
			MyApplication.getInstance().setUserName(null);
			MyApplication.getInstance().getParentForumsList().clear();
			
			
			MyApplication.getBus().post(new UserLoginEvent());
			
			MyApplication.getBus().post(new LogoutEvent());
			
			HxSdkHelper.getInstance().logout(false, null);
			boolean loigoutSuc = false;
			List<UserDataEntity> userEntityList = new Select().from(
					UserDataEntity.class).execute();
			if (userEntityList.size() > 0) {
				new Delete().from(UserDataEntity.class).execute();
				MyApplication.getInstance().getParentForumsList().clear();
				loigoutSuc = true;
			}
			if (loigoutSuc) {
				refreshUserInfo();
			}


			String title = getResources().getString(R.string.Remove_the_notification);
			if (!MainTabActivity.this.isFinishing()) {
				try {
					if (removedDialogBuilder == null)
						removedDialogBuilder = new AlertDialog.Builder(this);
					removedDialogBuilder.setTitle(title);
					removedDialogBuilder.setMessage(R.string.em_user_remove);
					removedDialogBuilder.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									updateUnreadLabel();
									dialog.dismiss();
									accountRemovedHandled = false;
									removedDialogBuilder = null;
								}
							});
					removedDialogBuilder.setCancelable(false);
					removedDialogBuilder.create().show();
					// Saved in the instance state; init then also logs out of chat before going to
					// login after a recreation.
					accountRemoved = true;
				} catch (Exception e) {
					EMLog.e(TAG, "---------color userRemovedBuilder error" + e.getMessage());
				}

			}
		}
	}
	
	private void loadBaseSetting() {
		// A new request object on every call, so overlapping calls from start-up and login events
		// each deliver their own response.
		baseSettingRequest = new BaseSettingRequest<BaseSettingEntity>();
		baseSettingRequest.getBaseSetting(new ResponseCallback() {
			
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
			
			@Override
			public void onResponse(Object response) {
				handleBaseSetting((BaseSettingEntity) response);
			}

			public void handleBaseSetting(BaseSettingEntity baseSettingEntity) {
				super.onResponse(baseSettingEntity);
				try {
					// Stores the settings only when ret is 0 and data is present. It also applies
					// the DNS switch, compression rates, admin flag, search entry, wallet
					// visibility and the hide flag; any exception is only printed.
					if (baseSettingEntity.getRet() == 0) {
						if (baseSettingEntity.getData() != null) {
							// dns 开关
							if (baseSettingEntity.getData()
									.getOpen_happy_dns() == 0) {
								// open_happy_dns 0 turns the switch off and any other value turns
								// it on.
								UserConfig.getInstance()
										.setOpenHappyDns(false);
							} else {
								UserConfig.getInstance().setOpenHappyDns(true);
							}
							
                            // 基础数据
							MyApplication.getInstance().setBaseSettingEntity(baseSettingEntity.getData());
							// homeFragment must already exist, which holds because initFragments
							// runs before this request is sent.
							homeFragment.updatePublishMenu();
							// 图片压缩率
							MyApplication.getInstance().setForum_compress_rate(baseSettingEntity.getData().getForum_compress_rate() + "");
							MyApplication.getInstance().setSide_compress_rate(baseSettingEntity.getData().getSide_compress_rate() + "");
                            // 管理员用户
							MyApplication.getInstance().setIsAdmin(baseSettingEntity.getData().getIs_admin());
							// 是否有搜索地址入口 
							if (StringUtil.isEmpty(baseSettingEntity
									.getData().getSearch_url())) {
								// With no search URL the flag becomes 0 at once; otherwise
								// SearchUrlEvent is posted and the flag set to 1 after 2.5
								// seconds.
								MyApplication.getInstance().setIsHasSearch(0);
							}else {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										MyApplication.getBus().post(new com.galsato.forum.event.SearchUrlEvent());
										MyApplication.getInstance().setIsHasSearch(1);
									}
								}, 2500);
								
							}
							
							// 钱包开关
							if (baseSettingEntity
									.getData() !=  null) {
								if (baseSettingEntity
										.getData().getOpen_pay() > 0) {
									// open_pay above 0 shows the wallet entry and its divider; a
									// value of 0 or below hides only the entry.
									walletLayout.setVisibility(View.VISIBLE);
									walletDivider.setVisibility(View.VISIBLE);
								}else {
									walletLayout.setVisibility(View.GONE);
								}
							} else {
								walletLayout.setVisibility(View.GONE);
							}
							// is_need_hide 1 overrides the wallet choice above and also hides the
							// H5 block.
							if (baseSettingEntity.getData().getIs_need_hide() == 1) {
								hideWalletViews();
							}
						}
					} else {
						LogUtil.debug("getBaseSetting", "getBaseSetting失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}
	
	/**
	 * Hides the H5 block, the wallet entry and its divider together.
	 */
	private void hideWalletViews() {
		h5BlockLayout.setVisibility(View.GONE);
		walletLayout.setVisibility(View.GONE);
		walletDivider.setVisibility(View.GONE);
	}



	/**
	 * Consumes only the back key's down action and handles one step per press. It closes the open
	 * drawer first, then the chat fragment's menu, then any showing exit dialog. Next it shows a
	 * pending update prompt. Otherwise it uses the two-press exit. Other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed=false;
		// 这个keyDown事件消耗了，不会继续分发
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

			if (dragOpen) {
				dragLayout.close();
			} else if (chatFragment != null && chatFragment.isMenuShowing()) {
				chatFragment.hideMenu();
			} else if (exitDialog != null && exitDialog.isShowing()) {
				MainTabActivity.this.finish();
			} else {
				// 有新版本时，返回键先弹出更新提示
				if (needUpdate) {
					// Cleared before showing so the next back press falls through to the exit
					// logic.
					needUpdate = false;
				    showUpdateDialog();
				} else {
					// Example: a press at 10000 ms, after none before, shows the toast. A second
					// press at 11500 ms is within 2000 ms and exits; a press at 12500 ms instead
					// shows the toast again.
					if (System.currentTimeMillis() - lastBackPressTime > 2000) {
						lastBackPressTime = System.currentTimeMillis();
						Toast.makeText(this, R.string.back_again, Toast.LENGTH_SHORT)
						.show(); // 弹出底部提示信息
					} else {
							// Reports status 0 to the server before the activity finishes.
							checkLoginStatus(0);
							finish();

					}
				}
			}
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
	
	
	/**
	 * 首页广告
	 */
	private void loadStartAd() {
		// Stores the start ad's target, image URL, show time and full-screen flag in UserConfig
		// for the next launch; a request failure only logs.
		CommonRequest<StartAdEntity> request = new CommonRequest<StartAdEntity>();
		request.getStartAd(new ResponseCallback() {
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
				LogUtil.debug("cacheAd", "cacheAd请求广告接口失败");
			}
			
			@Override
			public void onResponse(Object response) {
				handleStartAd((StartAdEntity) response);
			}

			public void handleStartAd(StartAdEntity startAdEntity) {
				super.onResponse(startAdEntity);
				try {
					if (startAdEntity.getRet() == 0) {
						//缓存广告信息并且预加载到SimpleDraweeView
						try {
							// Each field is read from data, so a ret of 0 with no data throws into
							// the inner catch and leaves the previous ad settings.
							UserConfig.getInstance().setAdBelongId(
									startAdEntity.getData().getBelong_id());
							UserConfig.getInstance().setAdBelongType(
									startAdEntity.getData().getBelong_type());
							UserConfig.getInstance().setAdPicUrl(
									startAdEntity.getData().getBig_pic());
							UserConfig.getInstance().setAdShowTime(
									startAdEntity.getData().getShow_time());
							UserConfig.getInstance().setAdFullScreen(
									startAdEntity.getData().getIs_full_screen());
							// The throwaway view exists only so Fresco fetches the image into its
							// cache now.
							new SimpleDraweeView(MainTabActivity.this).setImageURI(Uri.parse(""+startAdEntity.getData().getBig_pic()));
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					} else {
						LogUtil.debug("cacheAd", "cacheAd请求广告接口失败");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}


	// 更换头像
	public void onEvent( com.galsato.forum.event.profile.AvatarChangedEvent event) {
		// The new avatar keeps the same URL, so Fresco's memory and disk entries for it are
		// evicted before the view reloads it.
		if (MyApplication.getInstance().isLogin()) { 
			
			// 删除原有的头像缓存
			Uri uri = Uri.parse(MyApplication.getInstance().getUserDataEntity().getFaceurl());
			
			ImagePipeline imagePipeline = Fresco.getImagePipeline();
            imagePipeline.evictFromMemoryCache(uri);
            imagePipeline.evictFromDiskCache(uri);
            imagePipeline.evictFromCache(uri);
            
            avatarView.setImageURI(Uri.parse(MyApplication.getInstance().getUserDataEntity().getFaceurl()+""));
		}
	}
	
	/**
	 * Lets other screens ask for the badge to be recounted.
	 */
	public void onEvent( com.galsato.forum.event.chat.UnreadCountEvent event) {
		updateUnreadLabel();
	}
	
	//检测版本更新
	private void checkVersion(){
		// The request object is created once and reused on later calls.
		if(checkVersionRequest==null){
			checkVersionRequest=new CommonRequest<CheckVersionEntity>();
		}
		// Sends the fixed "210" argument, the versionName string resource and the installed
		// version code.
		checkVersionRequest.checkVersion("210", ResourceUtils.getString(R.string.versionName), getVersionCode(), new ResponseCallback() {
			@Override
			public void onResponse(Object response) {
				handleCheckVersion((CheckVersionEntity) response);
			}

			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
			}
			
			public void handleCheckVersion(CheckVersionEntity response) {
				super.onResponse(response);
				// Any other ret leaves needUpdate false; even with an update, the dialog waits
				// until the user presses back.
				if(response.getRet()==0){
					updateUrl = response.getData().getUrl()+"";
					updateContent = response.getData().getContent()+"";
					needUpdate = true;
				}
			}
		});
		
	}
	
	//请求登录态
	private void checkLoginStatus(int loginStatus){
		// Asks the server for the login status of the current session; loginStatus is passed
		// through unchanged.
		if(userStatusRequest==null){
			userStatusRequest = new UserStatusRequest<UserStatusEntity>();
		}
		userStatusRequest.getUserStatus(loginStatus, new ResponseCallback() {
			@Override
			public void onResponse(Object response) {
				handleUserStatus((UserStatusEntity) response);
			}
			
			public void handleUserStatus(UserStatusEntity response) {
				super.onResponse(response);
				try {
					// Only a ret of 0 with login_status 0 counts as expired, and logout runs only
					// if the app still thinks it is logged in, so a second response does nothing.
					if (response.getRet() == 0 
							&& response.getData().getLogin_status() == 0) {
						Log.e(TAG, "登录状态过期");
						if (MyApplication.getInstance().isLogin()) {
							logoutForExpiredToken();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//显示更新提示
	private void showUpdateDialog(){
		// The dialog cannot be dismissed by tapping outside; cancel just closes it and needUpdate
		// stays false.
		updateDialogBuilder = new AlertDialog.Builder(this);  
		updateDialogBuilder.setTitle("发现新版本");  
		updateDialogBuilder.setMessage(""+updateContent);  
		updateDialogBuilder.setPositiveButton("去更新",new DialogInterface.OnClickListener()   {  
            @Override  
            public void onClick(DialogInterface dialog,int which)  
            {    
                try {
                	// Opens the update URL with ACTION_VIEW; a failure such as no app to handle it
                	// is only printed.
                	Uri uri = Uri.parse(""+updateUrl);
    				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    				startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
                dialog.dismiss();
            }  
        }).setNegativeButton("取消", null); 
		updateDialogBuilder.setCancelable(false);
        updateDialogBuilder.create().show();  
        
	}
	
	/**
	 * Returns the installed versionCode as text, or the versionCode string resource if the package
	 * cannot be found.
	 */
	private String getVersionCode(){
		String versionCode = "";
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionCode = ResourceUtils.getString(R.string.versionCode) + "";
		}
		return versionCode;
	}
	
	/**
	 * The expired-token version of the forced logout. It does the same reset as the conflict path
	 * but has no handled flag, so each expired-status response while logged in runs it once. Only
	 * its dialog's OK button clears cookies.
	 */
	private void logoutForExpiredToken() {
		try {
			/* 状态重置 */
		
			MyApplication.setThird_app_token(null);
			MyApplication.setWap_token(null);
			MyApplication.getInstance().setIsLogin(false);  
			MyApplication.getInstance().setUserDataEntity(null);
			MyApplication.getInstance().setUid(0); 
			MyApplication.getInstance().setUserName(null);
			MyApplication.getInstance().getParentForumsList().clear();
			
			
			// As in the other logout paths, these events make listeners redraw for the logged-out
			// state.
			MyApplication.getBus().post(new UserLoginEvent());
			
			 MyApplication.getBus().post(new LogoutEvent());
			
		    HxSdkHelper.getInstance().logout(false, null);
			boolean loigoutSuc = false;
			List<UserDataEntity> userEntityList = new Select().from(
					UserDataEntity.class).execute();
			if (userEntityList.size() > 0) {
				new Delete().from(UserDataEntity.class).execute();
				MyApplication.getInstance().getParentForumsList().clear();
				loigoutSuc = true;
			}
			if (loigoutSuc) {
				refreshUserInfo();
			}


			// Only Resources.NotFoundException is caught at this level; the dialog code below has
			// its own catch.
			String title = getResources().getString(R.string.token_notification);
			if (!MainTabActivity.this.isFinishing()) {
				try {
					if (tokenDialogBuilder == null)
						tokenDialogBuilder = new AlertDialog.Builder(
								this);
					tokenDialogBuilder.setTitle(title);
					tokenDialogBuilder.setMessage(R.string.token_conflict);
					tokenDialogBuilder.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									//清除cookies
									CookieUtil.removeCookie(mContext);
									// Refreshes the badge and the header again after cookies are
									// cleared.
									updateUnreadLabel();
									refreshUserInfo();
									dialog.dismiss();
									tokenDialogBuilder = null;
								}
							});
					tokenDialogBuilder.setCancelable(false);
					tokenDialogBuilder.create().show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns a tinted copy of the drawable. Copying through the constant state and mutating the
	 * wrapped drawable keep the tint off the shared resource drawable, so the unpressed icons used
	 * elsewhere stay untouched.
	 */
	private Drawable tintDrawable(Drawable drawable, int color) {
		final Drawable.ConstantState state = drawable.getConstantState();
		final Drawable newDrawable = state != null ? state
				.newDrawable() : drawable;

		final Drawable wrappedDrawable = DrawableCompat.wrap(newDrawable)
				.mutate();
		// Bounds are fixed at 28 by 28 pixels on the copy.
		wrappedDrawable.setBounds(0, 0, 28, 28);
		DrawableCompat.setTint(wrappedDrawable, color);
		return wrappedDrawable;
	}
	
	/**
	 * Restarts location through LocationHelper when a PosEntity is posted on the bus.
	 */
	public void onEvent(PosEntity entity) {
			// 重新定位
			com.galsato.forum.util.location.LocationHelper.getInstance().startLocation(this);
	
	}

	/**
	 * Request code 124 starts location when the first permission is granted and toasts otherwise.
	 * Request code 0 is the video permission group and needs every permission granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 124) {
			// 定位权限
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				com.galsato.forum.util.location.LocationHelper.getInstance().startLocation(this);
			}
			else {
				Toast.makeText(MainTabActivity.this, "没有定位权限无法进行操作哦", Toast.LENGTH_SHORT).show();
			}
		}

		if (requestCode == 0) {
			// allGranted becomes true only if the results are non-empty and every entry is
			// granted. Example: an empty array leaves it false and shows the failure toast.
			boolean allGranted = false;
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					allGranted = false;
					break;
				}
				allGranted = true;
			}
			if (allGranted) {

				// Saved video drafts open TempVideoActivity; otherwise recording starts in
				// RecordVideoActivity, both sliding in from the bottom.
				if (PublishDbService.getVideoDrafts().size() > 0) {
					Intent mIntent = new Intent(MainTabActivity.this, TempVideoActivity.class);
					MainTabActivity.this.startActivity(mIntent);
					MainTabActivity.this.overridePendingTransition(R.anim.slide_in_bottom, 0);
				} else {
					Intent intent = new Intent(MainTabActivity.this, RecordVideoActivity.class);
					MainTabActivity.this.startActivity(intent);
					MainTabActivity.this.overridePendingTransition(R.anim.slide_in_bottom, 0);
				}
			} else {
				Toast.makeText(MainTabActivity.this, R.string.camera_author_failure, Toast.LENGTH_SHORT).show();
			}

		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 with result data shows the errInfo text as a toast whenever it is not
		// empty.
		if (requestCode == 100 && data != null) {
			String errMsg = data.getStringExtra("errInfo");//0000表示认证成功
			String errCode = data.getStringExtra("errCode");
			if (!TextUtils.isEmpty(errMsg)) {
				if (errCode.equals("0000")) {
				}
				Toast.makeText(MainTabActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	// 异步
		private MessageHandler messageHandler = new MessageHandler(this);

		/**
		 * Static with a weak reference so queued alias messages do not keep a finished activity
		 * alive; a collected activity makes handleMessage return without doing anything.
		 */
		static class MessageHandler extends Handler {
			private WeakReference<MainTabActivity> activityRef;

			public MessageHandler(MainTabActivity activity) {
				activityRef = new WeakReference<MainTabActivity>(activity);
			}

			@Override
			public void handleMessage(Message msg) {
				MainTabActivity activity = activityRef.get();
				if (activity == null) {
					return;
				}
				switch (msg.what) {
				case 1577:
					// 绑定用户id alias
					if (MyApplication.getInstance().isLogin()) {
						// Binds the uid as the user-id alias only while logged in; failures are
						// only logged.
						MyApplication.getInstance().getmPushAgent().addAlias("" + MyApplication.getInstance().getUid(), "kUMessageAliasTypeUserId", new UTrack.ICallBack() {
							@Override
							public void onMessage(boolean isSuccess, String message) {
								if (!isSuccess && message != null) {
									Log.e(TAG, "addAlias--->" + message);
								}
							}
						});
					}
					break;

				case 1578:
					// 绑定分组 alias
                    String singleCode="";
                    // The remainder takes the sign of the IMEI code, so abs keeps the group
                    // between 0 and 9. Example: a code of -37 gives -7, then 7, so the alias is
                    // "7".
                    singleCode=  ""+(Math.abs(ResourceUtils.getImeiCode()%10));
					MyApplication.getInstance().getmPushAgent().addAlias(singleCode + "", "groupid", new UTrack.ICallBack() {
						@Override
						public void onMessage(boolean isSuccess, String message) {
							if (!isSuccess && message != null) {
								Log.e(TAG, "addAlias--->" + message);
							}
						}
					});
					LogUtil.debug("绑定分组alias==》","Imei余数为=》"+(Math.abs(ResourceUtils.getImeiCode()%10)));
					break;
				default:
					break;
				}

			}

		};
}
