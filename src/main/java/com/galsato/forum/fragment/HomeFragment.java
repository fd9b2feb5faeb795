/*
 * Home feed screen: a paged list loaded over the network, a pull-to-refresh, a floating publish
 * menu and a toolbar that shows the user's avatar. initView builds the adapter and views, then the
 * listeners, then requests page 1. pageNumber and lastSort are shared by refresh, scroll load-more
 * and response handling; each successful page records the sort value of its last non-ad item for
 * the next request, and page 1 is cached so a failed first load can show the cached copy. A
 * Handler passed to the adapter moves a ViewPager on request, and pagerReady can hold that back.
 * Video publishing first passes through a runtime permission check.
 */
package com.galsato.forum.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import butterknife.BindView;

import com.galsato.forum.MainTabActivity;
import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.activity.Forum.ForumSearchActivity;
import com.galsato.forum.activity.LoginActivity;
import com.galsato.forum.activity.Pai.PaiPublishActivity;
import com.galsato.forum.activity.Pai.TempVideoActivity;
import com.galsato.forum.base.BaseFragment;
import com.galsato.forum.event.LogoutEvent;
import com.galsato.forum.event.SearchUrlEvent;
import com.galsato.forum.event.UserLoginEvent;
import com.galsato.forum.entity.home.HomeEntity;
import com.galsato.forum.fragment.adapter.HomeAdapter;
import com.galsato.forum.service.PublishDbService;
import com.galsato.forum.util.AnimHelper;
import com.galsato.forum.util.DataCache;
import com.galsato.forum.util.LogUtil;
import com.galsato.forum.util.ResourceUtils;
import com.galsato.forum.video.RecordVideoActivity;
import com.galsato.forum.wedgit.DoubleTapSimpleDraweeView;
import com.galsato.forum.wedgit.DoubleTapTextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    @BindView(R.id.tool_bar) Toolbar tool_bar;
    @BindView(R.id.sdv_icon) SimpleDraweeView sdv_icon;
    @BindView(R.id.imv_search) SimpleDraweeView imv_search;
    @BindView(R.id.tv_hometitle) DoubleTapTextView tv_hometitle;
    @BindView(R.id.imv_title) DoubleTapSimpleDraweeView imv_title;
    @BindView(R.id.swiperefreshlayout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.home_recyclerview) RecyclerView home_recyclerview;
    @BindView(R.id.cover) View cover;
    @BindView(R.id.multiple_actions_left) FloatingActionsMenu famHome;
    AddFloatingActionButton fabExpandButton;
    @BindView(R.id.fab_forum) FloatingActionButton fabForum;
    @BindView(R.id.fab_pai) FloatingActionButton fabPai;
    @BindView(R.id.fab_video) FloatingActionButton fabVideo;

    /**
     * One-based page number sent with the next request. Refresh resets it to 1 and scroll
     * load-more increments it; in responses, page 1 means replace the list and the cache, and any
     * other page means append.
     */
    private int pageNumber = 1;
    /**
     * Sort value of the last non-ad item in the latest page, sent along with pageNumber. Refresh
     * resets it to 0 together with pageNumber.
     */
    private int lastSort = 0;
    private com.galsato.forum.api.BaseSettingRequest<HomeEntity> homeRequest = new com.galsato.forum.api.BaseSettingRequest<HomeEntity>();
    /**
     * Set when a scroll triggers a page load and cleared in onAfter, so reaching the bottom again
     * while a request is running does not start another one.
     */
    private boolean loadingMore = false;
    private HomeAdapter homeAdapter;
    private DataCache cacheManager;
    /**
     * Page-1 data read back from the cache under "home_fragment_cache_key" when a first-page load
     * fails.
     */
    private HomeEntity.HomeDataEntity cachedHomeData;
    private LinearLayoutManager layoutManager;
    private Animation showAnimation;
    private Animation hideAnimation;


    // 为true时才允许自动翻页，否则延时再检查
    private boolean pagerReady = true;
    /**
     * The pager from the most recent 1001 or 1002 message; each message overwrites it.
     */
    private ViewPager viewPager=null;
    /**
     * Given to HomeAdapter in initViews. Message 1001 moves the pager in obj on by one page, and
     * 1002 sets that pager to item 1. Returning false lets the Handler's own handleMessage run as
     * well, and for a plain Handler that does nothing.
     */
    private android.os.Handler handler = new android.os.Handler(new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 1001:
                    if (pagerReady) {
                        viewPager = (ViewPager) msg.obj;
                        //条件成立，开始滚动
                        scrollToNextPage(viewPager);
                    } else {
                        //延时再次发送消息进行检查
                        Message message = new Message();
                        message.what = msg.what;
                        message.obj = msg.obj;
                        handler.sendMessageDelayed(message, 500);
                    }
                    break;
                case 1002:
                    try {
                        viewPager = (ViewPager) msg.obj;
                        // Any failure in the cast or the page change is swallowed, so the callback
                        // still returns normally.
                        viewPager.setCurrentItem(1);
                    }catch (Exception e){

                    }
                    break;
            }

            return false;
        }
    });

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * The order matters. initViews creates homeAdapter, layoutManager and fabExpandButton, which
     * initListeners then uses, and loadData runs last so its response has an adapter to fill.
     */
    @Override
    protected void initView() {
        initViews();
        updateUserIcon();
        initOptional();
        initListeners();
        loadData();
    }

    private void initOptional() {
    }

    /**
     * A logged-in user gets the avatar from the user's face URL. The "" + concatenation turns a
     * null URL into the text "null" instead of passing null to Uri.parse. A logged-out user gets
     * the bundled default avatar. Any exception is printed and ignored, so a view that is not
     * bound yet does not crash the callers.
     */
    private void updateUserIcon() {
        try {
            if (MyApplication.getInstance().isLogin()) {
                if (sdv_icon == null) {
                    LogUtil.debug("homeFragment_setIcon","setIcon is null");
                } else {
                    LogUtil.debug("homeFragment_setIcon","setIcon not null");
                    try {
                        sdv_icon.setImageURI(Uri.parse("" + MyApplication.getInstance().getUserDataEntity().getFaceurl()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (sdv_icon != null) {
                    String defaultAvatarUri = "res://" + getActivity().getPackageName() + "/" + R.mipmap.icon_default_avatar;
                    sdv_icon.setImageURI(Uri.parse(defaultAvatarUri));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            // Registers this fragment on the app bus for the onEvent and onEventMainThread
            // handlers below; onDestroy unregisters it.
            MyApplication.getBus().register(this);

            cacheManager = DataCache.get(activity);

            // Only one of the two titles is shown, chosen by a boolean resource, and either one
            // scrolls to the top and refreshes on a double tap.
            if (ResourceUtils.getBoolean(R.string.has_home_imagetitle)) {
                tv_hometitle.setVisibility(View.GONE);
                imv_title.setVisibility(View.VISIBLE);
                imv_title.setImageURI(Uri.parse("res://" + activity.getPackageName() + "/" + R.mipmap.logo_home_title));
                imv_title.setOnDoubleTapListener(new DoubleTapSimpleDraweeView.OnDoubleTapListener() {
                    @Override
                    public void onDoubleTap() {
                        scrollToTopAndRefresh();
                    }
                });
            } else {
                tv_hometitle.setVisibility(View.VISIBLE);
                imv_title.setVisibility(View.GONE);
                tv_hometitle.setText(R.string.app_name);
                tv_hometitle.setOnDoubleTapListener(new DoubleTapTextView.OnDoubleTapListener() {
                    @Override
                    public void onDoubleTap() {
                        scrollToTopAndRefresh();
                    }
                });
            }
            tool_bar.setTitle("");
            // Zero insets let the custom toolbar content start at the very edge.
            tool_bar.setContentInsetsAbsolute(0, 0);


            // The adapter receives the handler, which lets it post the 1001 and 1002 pager
            // messages handled above.
            homeAdapter = new HomeAdapter(activity, handler);
            home_recyclerview.setAdapter(homeAdapter);
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light, android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);

            layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            home_recyclerview.setLayoutManager(layoutManager);
            home_recyclerview.setItemAnimator(new DefaultItemAnimator());



            // A home_page_publish value of 0 hides the menu and any other value shows it, but the
            // scroll listener re-shows it only when the value is exactly 1.
            if (MyApplication.getInstance().getBaseSettingEntity().getHome_page_publish() == 0) {
                famHome.setVisibility(View.GONE);
            } else {
                famHome.setVisibility(View.VISIBLE);
            }


            // The menu's built-in expand button is looked up inside famHome rather than bound.
            // This is the view that scrolling hides and shows.
            if (famHome != null) {
                fabExpandButton = (AddFloatingActionButton) famHome.findViewById(R.id.fab_expand_menu_button);
            }
            // When the hide animation ends it also sets the whole menu to GONE. The show animation
            // has no listener, so the scroll listener restores visibility itself.
            hideAnimation = AnimHelper.createHideAnimation(activity, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    famHome.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            showAnimation = AnimHelper.createShowAnimation(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListeners() {
        try {
            // Expanding fades in the cover after 100 ms and makes it clickable. Collapsing hides
            // and disables it at once, then plays the fade-out.
            famHome.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
                @Override
                public void onMenuExpanded() {
                    famHome.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cover.startAnimation(AnimHelper.createFadeInAnimation(activity));
                            cover.setVisibility(View.VISIBLE);
                            cover.setClickable(true);
                            cover.setEnabled(true);
                        }
                    }, 100);
                }

                @Override
                public void onMenuCollapsed() {
                    cover.setVisibility(View.GONE);
                    cover.setEnabled(false);
                    cover.setClickable(false);

                    cover.startAnimation(AnimHelper.createFadeOutAnimation(activity));
                }
            });

            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the cover outside the menu collapses the menu, and that in turn
                    // hides the cover through onMenuCollapsed.
                    famHome.collapse();
                }
            });

            sdv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainTabActivity)getActivity()).openDrawer();
                }
            });

            imv_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), ForumSearchActivity.class));
                }
            });

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh restarts paging from the first page with no sort anchor.
                    pageNumber = 1;
                    lastSort = 0;
                    loadData();
                }
            });
            home_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Updated on every onScrolled call and read when scrolling goes idle.
                private int lastVisiblePos;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                    // State 0 means the list is idle. More is loaded only when the last visible
                    // position plus one equals the item count, and loadingMore blocks duplicate
                    // requests until onAfter clears it.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisiblePos + 1) == homeAdapter.getItemCount() && !loadingMore) {
                        loadingMore = true;
                        // The page number is increased before the request. Example: after page 1
                        // is shown, reaching the bottom requests page 2, with lastSort taken from
                        // page 1's last non-ad item.
                        pageNumber++;
                        loadData();
                    }

                    // 滚动停止时重新显示发布按钮
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && fabExpandButton.getVisibility() != View.VISIBLE && MyApplication.getInstance().getBaseSettingEntity().getHome_page_publish() == 1) {
                        if (famHome != null) {
                            // Both the expand button and the menu are made visible, because the
                            // end of hideAnimation left famHome GONE.
                            fabExpandButton.setVisibility(View.VISIBLE);
                            fabExpandButton.startAnimation(showAnimation);

                            famHome.setVisibility(View.VISIBLE);
                        }

                    }
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    lastVisiblePos = layoutManager.findLastVisibleItemPosition();
                    // Scrolling more than 10 pixels in either direction hides the button. Because
                    // of the visibility check, this happens once until an idle state shows it
                    // again.
                    if ((dy > 10 || dy < -10) && famHome != null && fabExpandButton.getVisibility() == View.VISIBLE&& MyApplication.getInstance().getBaseSettingEntity().getHome_page_publish() == 1) {
                        fabExpandButton.setVisibility(View.GONE);
                        fabExpandButton.startAnimation(hideAnimation);
                    }
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

            // The adapter's load-more calls loadData with pageNumber and lastSort as they
            // currently stand.
            homeAdapter.setOnLoadMoreListener(new HomeAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadData();
                }
            });

            fabForum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResourceUtils.startForumPublish(activity);
                    // Each menu action collapses the menu afterwards, which also clears the cover.
                    famHome.collapse();
                }
            });

            fabPai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user who is not logged in is sent to LoginActivity instead of the publish
                    // screen.
                    if (MyApplication.getInstance().isLogin()) {
                        Intent intent = new Intent(activity, PaiPublishActivity.class);
                        startActivity(intent);
                    } else {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                    famHome.collapse();

                }
            });

            fabVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyApplication.getInstance().isLogin()) {
                        startVideoRecord();
                    } else {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                    famHome.collapse();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Requests the page given by pageNumber, anchored at lastSort. onResponse passes the result to
     * handleResponse, and onAfter is where the refresh spinner stops and loadingMore is cleared.
     */
    private void loadData() {

        homeRequest.requestHomeData(pageNumber, lastSort, new com.galsato.forum.callback.ResponseCallback<HomeEntity>() {
            @Override
            public void onResponse(HomeEntity response) {
                handleResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                try {
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    loadingMore = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);

                try {
                    // On failure the footer goes to state 3. For the first page, the cached page-1
                    // data is shown if any exists.
                    homeAdapter.setFooterState(3);
                    if (pageNumber == 1) {
                        cachedHomeData = (HomeEntity.HomeDataEntity) cacheManager.getAsObject("home_fragment_cache_key");
                        if (cachedHomeData != null) {
                            homeAdapter.setData(cachedHomeData);
                            LogUtil.debug("HomeFragment", "onError===>ACache get ASObjet");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // A ret of 0 counts as success. Page 1 clears the adapter, sets the new data and
            // caches it, while other pages append their list. The list is then scanned from the
            // end for the last item whose is_ad is not 1. Example: sorts 30, 29, 28 followed by an
            // ad give lastSort 28. If every item is null or an ad, lastSort stays the same.
            public void handleResponse(HomeEntity response) {
                // The base callback's onResponse runs here, because onResponse above forwards
                // straight to this method.
                super.onResponse(response);
                try {
                    if (response.getRet() == 0) {
                        List<HomeEntity.HomeDataEntity.HomeListEntity> newlist = response.getData().getList();
                        if (pageNumber == 1) {
                            homeAdapter.clear();
                            homeAdapter.setData(response.getData());
                            cacheManager.put("home_fragment_cache_key", response.getData());
                        } else {
                            homeAdapter.addData(newlist);
                        }
                        int len = newlist != null ? newlist.size() : 0;

                        if (len != 0) {
                            for (int i = len - 1; i >= 0; i--) {
                                HomeEntity.HomeDataEntity.HomeListEntity item = newlist.get(i);
                                if (item != null && item.getIs_ad() != 1) {
                                    lastSort = item.getSort();
                                    break;
                                }
                            }
                        }
                        // An empty or null list gives a length of 0, so the footer shows the
                        // short-page state.
                        updateFooterState(len);
                    } else {
                        // A non-zero ret shows the server's text and falls back exactly as onError
                        // does.
                        Toast.makeText(activity, "" + response.getText(), Toast.LENGTH_SHORT).show();
                        homeAdapter.setFooterState(3);
                        if (pageNumber == 1) {
                            cachedHomeData = (HomeEntity.HomeDataEntity) cacheManager.getAsObject("home_fragment_cache_key");
                            if (cachedHomeData != null) {
                                homeAdapter.setData(cachedHomeData);
                                LogUtil.debug("HomeFragment", "onResponse===>ACache get ASObjet");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A page of 10 or more items sets footer state 1, and 0 to 9 items set state 2. Example: a
     * page of 7 items gives state 2. len is never negative because it comes from size() or 0.
     */
    private void updateFooterState(int len) {
        if (len >= 10) {
            homeAdapter.setFooterState(1);
        } else if (len >= 0 && len < 10) {
            homeAdapter.setFooterState(2);
        }
    }

    // 显示搜索图标
    public void onEvent(SearchUrlEvent event) {
        try {
            LogUtil.debug("HomeFragment", "收到SearchUrlEvent");
            if (null != imv_search) {
                imv_search.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On logout the avatar goes back to the same bundled default that updateUserIcon uses.
     */
    public void onEventMainThread(LogoutEvent event) {
        if (sdv_icon != null) {
            String defaultAvatarUri = "res://" + getActivity().getPackageName() + "/" + R.mipmap.icon_default_avatar;
            sdv_icon.setImageURI(Uri.parse(defaultAvatarUri));
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            updateUserIcon();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debug("onResume", "onResume_HomeFragment");
        // The avatar is refreshed on every resume so that a login or logout done on another screen
        // shows up here.
        updateUserIcon();

        if (homeAdapter != null) {
            homeAdapter.onFragmentResume();
        }
    }


    @Override
    public void onDestroy() {
        try {
            MyApplication.getBus().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * After a login the avatar switches to the user's face URL.
     */
    public void onEventMainThread(UserLoginEvent event) {
        updateUserIcon();
    }

    /**
     * When the first visible item is past 20, the list first jumps to item 20 so the smooth scroll
     * animates through at most 20 items. Example: at item 150 it jumps to 20, then glides to 0. A
     * refresh is started only if one is not already running; the spinner shows at once and the
     * load starts 1000 ms later with paging reset.
     */
    public void smoothScrollToTopAndRefresh() {
        if (home_recyclerview != null) {
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            if (firstItem > 20) {
                home_recyclerview.scrollToPosition(20);
            }
            home_recyclerview.smoothScrollToPosition(0);

            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
                // A Handler made here uses the calling thread's Looper, so loadData runs on that
                // thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNumber = 1;
                        lastSort = 0;
                        loadData();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Same as the smooth version, but both scrolls are instant; this is the one that the double
     * tap and tab reselect use.
     */
    public void scrollToTopAndRefresh() {
        if (home_recyclerview != null) {
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            if (firstItem > 20) {
                home_recyclerview.scrollToPosition(20);
            }
            home_recyclerview.scrollToPosition(0);

            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNumber = 1;
                        lastSort = 0;
                        loadData();
                    }
                }, 1000);
            }
        }
    }


    /**
     * The permissions needed for video recording. pendingPermissions holds those still missing and
     * is rebuilt on each startVideoRecord call.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private List<String> pendingPermissions = new ArrayList<>();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0) {
            boolean isGranted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    break;
                }
            }
            if (isGranted) {
                // permission is granted
                if (PublishDbService.getVideoDrafts().size() > 0) {
                    startActivity(new Intent(activity, TempVideoActivity.class));
                    getActivity().overridePendingTransition(R.anim.slide_in_bottom, 0);
                } else {
                    startActivity(new Intent(activity, RecordVideoActivity.class));
                    getActivity().overridePendingTransition(R.anim.slide_in_bottom, 0);
                }
            } else {
                Toast.makeText(activity, R.string.camera_author_failure, Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * On API 23 and above, only the permissions not yet granted are requested, under code 0, and
     * the flow continues in onRequestPermissionsResult. If all are granted, or the API is below
     * 23, the draft-or-record screen opens directly.
     */
    private void startVideoRecord() {
        pendingPermissions.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissions.length; i++) {
                if (android.support.v4.app.ActivityCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(permissions[i]);
                }
            }
            if (pendingPermissions.size() == 0) {
                if (PublishDbService.getVideoDrafts().size() > 0) {
                    startActivity(new Intent(activity, TempVideoActivity.class));
                    getActivity().overridePendingTransition(R.anim.slide_in_bottom, 0);
                } else {
                    startActivity(new Intent(activity, RecordVideoActivity.class));
                    getActivity().overridePendingTransition(R.anim.slide_in_bottom, 0);
                }
            } else {
                requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), 0);
            }
        } else {
            if (PublishDbService.getVideoDrafts().size() > 0) {
                startActivity(new Intent(activity, TempVideoActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_bottom, 0);
            } else {
                startActivity(new Intent(activity, RecordVideoActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_bottom, 0);
            }
        }
    }

    /**
     * Moves forward one page and wraps to the start. Example: with 3 pages, current 1 goes to 2,
     * and current 2 goes to 0.
     */
    private void scrollToNextPage(ViewPager vp) {
        int count = vp.getAdapter().getCount();//ViewPager中数据的总数
        int current = vp.getCurrentItem();//ViewPager当前正在显示的数据索引
        if (current + 1 == count) {//已经到达最后一页，回到首页，索引为0
            vp.setCurrentItem(0);
        } else {//不是最后一页，跳转到下一页
            vp.setCurrentItem(current + 1);
        }
    }

    /**
     * While this is false, each 1001 message is re-posted every 500 ms instead of turning the
     * page.
     */
    public void setPagerReady(boolean pagerReady) {
        this.pagerReady = pagerReady;
    }

    /** The base setting arrived: the publish menu follows home_page_publish (0 hides it). */
    public void updatePublishMenu() {
        if (famHome != null) {
            famHome.setVisibility(MyApplication.getInstance().getBaseSettingEntity().getHome_page_publish() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Reselecting the tab jumps to the top and refreshes.
     */
    public void onTabReselected() {
        scrollToTopAndRefresh();
    }

    /** The banner waits while the drawer is being dragged open. */
    public void setDrawerClosed(boolean closed) {
        // Passing false pauses banner paging until a later call passes true.
        setPagerReady(closed);
    }
}
