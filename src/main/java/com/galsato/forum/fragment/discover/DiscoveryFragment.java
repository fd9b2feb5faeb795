/*
 * Shows the discovery feed: a pull-to-refresh list filled by DiscoverRequest, under a toolbar with
 * the user avatar, a scan button and a double-tap title. initView sets up the loading view, the
 * list and its listeners, then starts the first load. Pull-to-refresh, tab reselect, title double
 * tap and the retry tap after a failure all reload through loadDiscoveries. On success its
 * callback clears the adapter, pads grid sections and hides both indicators. The avatar is
 * refreshed in initView, in each onResume and on a LogoutEvent. The scan button opens
 * CaptureActivity once the camera permission check passes.
 */
package com.galsato.forum.fragment.discover;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galsato.forum.MainTabActivity;
import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.api.DiscoverRequest;
import com.galsato.forum.activity.photo.CaptureActivity;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.base.BaseFragment2;
import com.galsato.forum.event.LogoutEvent;
import com.galsato.forum.entity.discover.DiscoverDetailEntity;
import com.galsato.forum.entity.discover.DiscoverItemEntity;
import com.galsato.forum.entity.discover.DiscoverResponseResultEntity;
import com.galsato.forum.fragment.adapter.DiscoverAdapter;
import com.galsato.forum.util.ResourceUtils;
import com.galsato.forum.util.LogUtil;
import com.galsato.forum.util.PermissionUtil;
import com.galsato.forum.wedgit.DoubleTapTextView;
import com.galsato.forum.wedgit.LoadingView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sdu.didi.openapi.DIOpenSDK;
import com.squareup.okhttp.Request;

import java.util.List;

public class DiscoveryFragment extends BaseFragment2 {
    @BindView(R.id.tv_title)
    DoubleTapTextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.scan_btn)
    SimpleDraweeView btn_scan;
    @BindView(R.id.sdv_icon)
    SimpleDraweeView sdv_icon;
    @BindView(R.id.tool_bar)
    Toolbar tool_bar;

    /**
     * Created once in initView before the first load; every later reload reuses this loader.
     */
    DiscoverRequest<DiscoverResponseResultEntity> discoverLoader;
    /**
     * Emptied and refilled on each successful response, so its contents always match the latest
     * result.
     */
    DiscoverAdapter discoverAdapter;

    @Override
    protected void initView() {
        ButterKnife.bind(getActivity());
        try {
            // loadingView is inherited from BaseFragment2 and is created here only when the base
            // class has not provided one; any exception in this block is printed, and the list
            // setup and first load still run.
            if (loadingView == null){
                loadingView = new LoadingView(getActivity());
            }
            loadingView.showLoading(false);
            loadingView.setPaddingTop(ResourceUtils.dp2px(context, 50.0F));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loader and the adapter must exist before loadDiscoveries below, because the response
        // callback writes straight into discoverAdapter.
        discoverLoader = new DiscoverRequest<>();
        initRecyclerView();
        refreshUserIcon();
        loadDiscoveries();
        // When the key resource is blank, only a toast is shown and the SDK setup call is skipped;
        // the list still loads either way.
        if (ResourceUtils.getString(R.string.didi_app_key).equals("")) {
            Toast.makeText(context, "请在config文件中填写滴滴打车key", Toast.LENGTH_SHORT).show();
        } else {
            DIOpenSDK.a(context, ResourceUtils.getString(R.string.didi_app_key), ResourceUtils.getString(R.string.didi_message_secret));
        }
    }

    private void initRecyclerView() {
        // Zero insets let the toolbar's custom content start at the very edge instead of after the
        // default content inset.
        tool_bar.setContentInsetsAbsolute(0,0);

        discoverAdapter = new DiscoverAdapter(context);
        recyclerView.setAdapter(discoverAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //禁用内部滑动事件
        recyclerView.setNestedScrollingEnabled(false);
        //改变加载显示的颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        //监听下拉刷新动作
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull takes the same path as the first load, and both callbacks, success and
                // error, turn the spinner off again.
                loadDiscoveries();
            }
        });

        if (swipeRefreshLayout != null && discoverAdapter != null) {
            // The adapter is handed the refresh layout directly, so it keeps its own reference to
            // the spinner.
            discoverAdapter.setSwipeRefreshLayout(swipeRefreshLayout);
        }

        //扫码
        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the check returns false nothing starts here; onRequestPermissionsResult
                // opens the same screen if request code 125 comes back granted.
                if (PermissionUtil.checkCameraPermission(getContext(), DiscoveryFragment.this)) {
                    Intent intent = new Intent(getContext(), CaptureActivity.class);
                    // The extra "type" = 0 must match the intent built in
                    // onRequestPermissionsResult, so both routes open the capture screen the same
                    // way.
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MainTabActivity mainTabActivity = (MainTabActivity) getActivity();

                // Every action falls to default and returns false, so touches are never consumed
                // and the RecyclerView keeps scrolling normally.
                switch (event.getAction()) {
                    default:
                        return false;
                }
            }
        });

        // The cast in the handler requires the host activity to be MainTabActivity; any other host
        // throws ClassCastException on tap.
        sdv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainTabActivity)getActivity()).openDrawer();
            }
        });
        tvTitle.setOnDoubleTapListener(new DoubleTapTextView.OnDoubleTapListener() {
            @Override
            public void onDoubleTap() {
                scrollToTopAndRefresh();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 125 is handled here; other codes reach just the superclass.
        if (requestCode == 125) {
            // An empty grantResults array, as when the request is cancelled, is treated as a
            // denial and shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(getContext(), CaptureActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "没有权限无法进行操作哦", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void refreshUserIcon() {
        // The login flag picks between the user's face URL and the bundled default avatar.
        if (MyApplication.getInstance().isLogin()) {
            if (sdv_icon == null) {
                LogUtil.debug("DiscoverFragment_setIcon", "setIcon is null");

            } else {
                LogUtil.debug("DiscoverFragment_setIcon", "setIcon not null");
                try {
                    // The "" + prefix turns a null face URL into the text "null" instead of
                    // passing null to Uri.parse; any exception from loading is printed.
                    sdv_icon.setImageURI(Uri.parse("" + MyApplication.getInstance().getUserDataEntity().getFaceurl()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (sdv_icon != null) {
                String defaultAvatarUri = "res://" + getActivity().getPackageName() +
                        "/" + R.mipmap.icon_default_avatar;
                sdv_icon.setImageURI(Uri.parse(defaultAvatarUri));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading the login state on every resume keeps the avatar in step with logins or
        // logouts made on other screens.
        refreshUserIcon();
    }

    /**
     * Resets the avatar to the default without checking the login state; it relies on sdv_icon and
     * the activity being present when the event arrives.
     */
    public void onEventMainThread(LogoutEvent logoutEvent) {
        String defaultAvatarUri = "res://" + getActivity().getPackageName() +
                "/" + R.mipmap.icon_default_avatar;
        sdv_icon.setImageURI(Uri.parse(defaultAvatarUri));
    }

    private void loadDiscoveries() {
        discoverLoader.loadDiscoverData(new ResponseCallback<DiscoverResponseResultEntity>() {
            @Override
            public void onResponse(DiscoverResponseResultEntity discoverResponseResultEntity) {
                handleResponse(discoverResponseResultEntity);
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
                // On failure the loading view shows its failed state, the spinner stops, and
                // tapping the loading view retries the same load.
                loadingView.showFailed();
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                loadingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDiscoveries();
                    }
                });
            }

            public void handleResponse(DiscoverResponseResultEntity discoverResponseResultEntity) {
                // onResponse forwards here, so the superclass handler is called from this method
                // instead.
                super.onResponse(discoverResponseResultEntity);
                try {
                    // Clearing first makes a reload replace the list rather than append to it.
                    discoverAdapter.clear();
                    List<DiscoverItemEntity> result = discoverResponseResultEntity.getData();
                    /*------------------为了填满 底文字行------------------*/
                    for (DiscoverItemEntity entity : result) {
                        // Type-0 sections are padded to a multiple of 4 items: with 6 items, 6 % 4
                        // = 2, so 4 - 2 = 2 placeholders are added, giving 8; with 8 items nothing
                        // is added.
                        if (entity.getType() == 0) {
                            int leaveNum = entity.getVal().size() % 4;
                            // One placeholder instance, marked with belong_id and belong_type -1,
                            // is added as many times as needed.
                            DiscoverDetailEntity detailEntity = new DiscoverDetailEntity();
                            detailEntity.setBelong_id(-1);
                            detailEntity.setBelong_type(-1);
                            if (leaveNum != 0) {
                                for (int i = 0; i < 4 - leaveNum; i++) {
                                    entity.getVal().add(detailEntity);
                                }
                            }
                        }
                    }

                    discoverAdapter.addData(result);
                    // Indicators are hidden only after the data reaches the adapter.
                    loadingView.dismissLoadingView();
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                } catch (Exception e) {
                    // Any exception, for example from a null data list, is printed, and the steps
                    // after it in the try block are skipped.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onTabReselected() {
        // Tab reselection uses the animated scroll; a title double tap uses the instant jump.
        smoothScrollToTopAndRefresh();
    }

    /**
     * Scrolls to the top. When isRefreshing() is false it shows the refresh indicator and reloads
     * after 1000 ms. The Handler binds to the calling thread's looper, so call this on the main
     * thread.
     */
    public void smoothScrollToTopAndRefresh() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
            // The guard keeps a second delayed load from being queued while a refresh is already
            // showing; the scroll still happens.
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadDiscoveries();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Same as smoothScrollToTopAndRefresh but jumps with recyclerView.scrollToPosition(0). A double
     * tap on the title triggers it.
     */
    public void scrollToTopAndRefresh() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            // Same guard as the smooth variant: while the spinner is on, only the jump to the top
            // happens.
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadDiscoveries();
                    }
                }, 1000);
            }
        }
    }
}
