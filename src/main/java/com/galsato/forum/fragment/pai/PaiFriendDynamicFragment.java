/*
 * Shows the posts of a logged-in user's friends in a RecyclerView, and falls back to a paged list
 * of accounts to follow when the server returns no posts and the user follows no one.
 * loadFirstPage fetches the first page and decides which adapter to install. onLoadMore pages the
 * post list using the id of the last post as a cursor, while LoadMoreScrollListener and the
 * handler page the follow list by page number. VideoScrollListener, onResume and onPause drive
 * video playback and deferred image binding once scrolling stops. Bus events for login, logout and
 * the auto-play setting either re-run the first load or clear both lists.
 */
package com.galsato.forum.fragment.pai;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.api.EntityLoader;
import com.galsato.forum.activity.LoginActivity;
import com.galsato.forum.activity.Pai.PaiDetailActivity;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.base.BaseFragment;
import com.galsato.forum.base.adapter.ListCallbacks;
import com.galsato.forum.event.EventCenter;
import com.galsato.forum.event.LoginStateEvent;
import com.galsato.forum.event.LogoutEvent;
import com.galsato.forum.event.UserLoginEvent;
import com.galsato.forum.entity.pai.PaiFriendDynamicEntity;
import com.galsato.forum.entity.pai.PaiRecommendEntity;
import com.galsato.forum.entity.pai.PaiTotalActiveEntity;
import com.galsato.forum.fragment.pai.adapter.DynamicAdapter;
import com.galsato.forum.fragment.pai.adapter.DynamicItem;
import com.galsato.forum.fragment.pai.adapter.PaiFriendRecommendForCareAdapter;
import com.galsato.forum.util.FileUtil;
import com.galsato.forum.util.LogUtil;
import com.galsato.forum.util.ResourceUtils;
import com.galsato.forum.util.StatisticsUtil;
import com.galsato.forum.util.StringUtil;
import com.galsato.forum.util.UserConfig;
import com.galsato.forum.wedgit.YcNineImageLayout.YcNineGridView;
import com.galsato.forum.wedgit.listVideo.widget.ListTextureVideoView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 派友动态
 */

public class PaiFriendDynamicFragment extends BaseFragment implements ListCallbacks.LoadMoreListener {

    /**
     * Bound by PaiFriendDynamicFragment_ViewBinding. It hosts either dynamicAdapter or
     * careAdapter, whichever loadFirstPage installed last.
     */
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private DynamicAdapter dynamicAdapter;
    /**
     * Created lazily by loadFirstPage or loadPage. loadCarePage uses it without a null check, so
     * it depends on loadFirstPage having run first.
     */
    EntityLoader<PaiFriendDynamicEntity> entityLoader;
    /**
     * Created the first time the follow list is shown.
     */
    EntityLoader<PaiTotalActiveEntity> recommendLoader;

    /**
     * Replaced with a fresh manager each time an adapter is first installed. Both scroll
     * listeners, playCenteredVideo and the scrollToTop methods read visible positions from it.
     */
    private LinearLayoutManager layoutManager;
    private PaiFriendRecommendForCareAdapter careAdapter;
    /**
     * Added to the RecyclerView at most once, because loadFirstPage checks it for null first.
     */
    private LoadMoreScrollListener loadMoreScrollListener;
    /**
     * Handed to the follow-list adapter. A message whose what is 1204 requests the next follow
     * page and sets the footer to state 5, the same state the scroll listener sets before such a
     * load.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1204) {
                loadCarePage(page);
                careAdapter.setFooterState(5);
            }
        }
    };
    /**
     * Id of the last post shown. It is the cursor for the next post page and is reset to 0 before
     * each first-page load.
     */
    private int lastId = 0;
    /**
     * LoadMoreScrollListener requests another follow page only while this is true.
     */
    private boolean hasMore = true;
    /**
     * Next recommendation page to request; reset to 1 by loadFirstPage and only goes up after a
     * page of list_care results has been added.
     */
    private int page = 1;
    private boolean showDynamic = true;             //当前显示的是动态列表（true）还是推荐关注列表（false）
    /**
     * Copied from UserConfig on each first-page load and overwritten by NotifyEvent. It decides
     * whether playCenteredVideo runs on idle scroll and on resume.
     */
    private boolean videoAutoPlay = true;
    /**
     * Set by scrollToTop and its refresh variant so the scroll listener reloads only when that
     * scroll ends at item 0; cleared after every state change but settling.
     */
    private boolean scrollingToTop = false;

    @Override
    public void init() {
        // Registered here and unregistered in onDestroy, so the onEvent methods receive bus events
        // for the whole life of the fragment, not only while its view exists.
        MyApplication.getBus().register(this);
        // A logged-out user gets the empty state with a tap-to-login action instead of a request.
        if (MyApplication.getInstance().isLogin()) {
            loadFirstPage();
        } else {
            stateLayout.showEmpty(R.mipmap.draft_empty, getResources().getString(R.string.pai_friend_dynamic_not_loading), false);
            stateLayout.setOnEmptyClickListener(new View.OnClickListener() {         //跳转登录界面
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pai_friend_dynamic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void initView() {

    }

    //第一页加载
    private void loadFirstPage() {
        // Clears child views before the reload. The adapters themselves are reused below rather
        // than rebuilt.
        mRecyclerView.removeAllViews();
        if (entityLoader == null) {
            entityLoader = new EntityLoader<>();
        }
        videoAutoPlay = UserConfig.getInstance().isVideoAutoPlay();
        if (null != stateLayout) stateLayout.showLoading(false);
        // Both cursors restart, so later post pages continue from the new first page and follow
        // pages start over.
        lastId = 0;
        page = 1;
        // Requests page 1 with cursor 0. The response decides whether the post list or the follow
        // list is shown.
        entityLoader.loadFriendDynamic(1, 0, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((PaiFriendDynamicEntity) response);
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
                stateLayout.showFailed(false);              //设置为网络错误
                stateLayout.setOnFailedClickListener(new View.OnClickListener() {  //再次加载
                    @Override
                    public void onClick(View v) {
                        stateLayout.showLoading(false);
                        loadFirstPage();
                    }
                });
            }


            public void handleResponse(PaiFriendDynamicEntity entity) {
                super.onResponse(entity);
                // A ret other than 0 is handled like a network failure, with the same retry action
                // as onError.
                if (entity.getRet() == 0) {
                    stateLayout.showContent();
                    if (entity.getData().getList().size() > 0) {            //如果有数据，直接显示
                        List<DynamicItem> galleryItems = convertToItems(entity);
                        // The adapter, layout manager, video scroll listener and click handler are
                        // set up only once. Later first-page loads reuse the adapter and swap its
                        // data, and reinstall it if the follow adapter had replaced it.
                        if (dynamicAdapter == null) {
                            dynamicAdapter = new DynamicAdapter(galleryItems, getFragmentManager());
                            layoutManager = new LinearLayoutManager(getContext());
                            mRecyclerView.setLayoutManager(layoutManager);
                            mRecyclerView.setAdapter(dynamicAdapter);
                            mRecyclerView.addOnScrollListener(new VideoScrollListener());
                            dynamicAdapter.setOnItemClickListener(new ListCallbacks.ItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // Only post rows react: view type 0 without video and 1 with
                                    // video, as set by convertToItems. Ad posts record a click and
                                    // jump to their target, and other posts open the detail screen
                                    // by id.
                                    if (dynamicAdapter.getItemViewType(position) == 0 || dynamicAdapter.getItemViewType(position) == 1) {
                                        PaiRecommendEntity.DataEntity.ListEntity pai = dynamicAdapter.getData().get(position).getEntity();
                                        if (pai.getIs_ad() == 1) {
                                            StatisticsUtil.recordAdClick(pai.getId(), 2, position, 21);
                                            ResourceUtils.jumpTo(mContext, pai.getTo_type(), pai.getTo_id() + "", "", pai.getTo_url());
                                        } else {
                                            Intent intent = new Intent(mContext, PaiDetailActivity.class);
                                            intent.putExtra("id", pai.getId() + "");
                                            mContext.startActivity(intent);
                                        }
                                    }
                                }
                            });
                        } else {
                            if (!(mRecyclerView.getAdapter() instanceof DynamicAdapter))
                                mRecyclerView.setAdapter(dynamicAdapter);
                            dynamicAdapter.clearData();
                            dynamicAdapter.setData(galleryItems);
                        }
                        // Load-more is opened with this page's size. The adapter then calls
                        // onLoadMore, which pages with lastId.
                        dynamicAdapter.openLoadMore(galleryItems.size(), true);
                        dynamicAdapter.setOnLoadMoreListener(PaiFriendDynamicFragment.this);
                        // lastId takes the id of the last post in the page. For example, a page
                        // ending with post id 3150 makes the next request use cursor 3150.
                        if (galleryItems.get(galleryItems.size() - 1).getEntity() != null)
                            lastId = galleryItems.get(galleryItems.size() - 1).getEntity().getId();
                    } else {                        //如果没有数据，显示空提示或推荐关注列表
                        // With no posts, have_follows of 1 means the user follows people who have
                        // posted nothing, so only a tip is shown. Otherwise the suggestions in
                        // list_care replace the post list.
                        if (entity.getData().getHave_follows() == 1) {
                            stateLayout.showEmptyTip(R.mipmap.draft_empty, "你的好友未发布任何动态");
                        } else {
                            showDynamic = false;
                            careAdapter = new PaiFriendRecommendForCareAdapter(mContext, handler);
                            mRecyclerView.setAdapter(careAdapter);
                            layoutManager = new LinearLayoutManager(getContext());
                            mRecyclerView.setLayoutManager(layoutManager);
                            careAdapter.addData(entity.getData().getList_care());
                            // The first follow page came with this response, so the next follow
                            // request asks for page 2.
                            page++;
                            if (recommendLoader == null) {
                                recommendLoader = new EntityLoader<>();
                            }
                            //加载更多监听
                            if (loadMoreScrollListener == null) {
                                loadMoreScrollListener = new LoadMoreScrollListener();
                                mRecyclerView.addOnScrollListener(loadMoreScrollListener);
                            }
                        }
                    }
                } else {
                    stateLayout.showFailed(false);              //设置为网络错误
                    stateLayout.setOnFailedClickListener(new View.OnClickListener() {  //再次加载
                        @Override
                        public void onClick(View v) {
                            stateLayout.showLoading(false);
                            loadFirstPage();
                        }
                    });
                }
            }
        });
    }

    /**
     * 派友动态加载更多
     */
    private void loadPage(int cursor) {
        if (entityLoader == null) {
            entityLoader = new EntityLoader<>();
        }
        // The page stays 1, and the cursor selects the posts that follow the given id.
        entityLoader.loadFriendDynamic(1, cursor, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((PaiFriendDynamicEntity) response);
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
                // A failure ends the dynamic list's loading footer (the care list has its own).
                if (dynamicAdapter != null) {
                    dynamicAdapter.notifyLoadMoreEnd(false);
                }
            }

            public void handleResponse(PaiFriendDynamicEntity entity) {
                super.onResponse(entity);
                // loadPage is reached only through onLoadMore, which is registered after
                // dynamicAdapter exists, so the adapter is used here without a null check.
                if (entity.getData().getList().size() > 0) {            //如果有数据，直接显示
                    List<DynamicItem> galleryItems = convertToItems(entity);
                    dynamicAdapter.appendData(galleryItems, true);
                    if (galleryItems.get(galleryItems.size() - 1).getEntity() != null)
                        lastId = galleryItems.get(galleryItems.size() - 1).getEntity().getId();
                } else {                                                //如果没有数据，显示加载结束的View
                    // An empty page ends paging. The footer's loading state stops, load-more is
                    // switched off so onLoadMore is not called again, and a not_loading footer
                    // marks the end of the list.
                    dynamicAdapter.notifyLoadMoreEnd(false);
                    dynamicAdapter.setLoadMoreEnabled(false);
                    LayoutInflater mInflater = LayoutInflater.from(getContext());
                    final View footerView = mInflater.inflate(R.layout.not_loading, (ViewGroup) mRecyclerView.getParent(), false);
                    dynamicAdapter.addFooterView(footerView);
                }
            }
        });
    }

    /**
     * 推荐关注加载更多
     */
    private void loadCarePage(int page) {
        //加载数据
        entityLoader.loadFriendDynamic(page, 0, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((PaiFriendDynamicEntity) response);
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
                careAdapter.setFooterState(8);                                              //加载失败，点击重试
            }

            public void handleResponse(PaiFriendDynamicEntity entity){
              super.onResponse(entity);
                // A non-zero ret leaves the footer in whatever state the caller set before the
                // request.
                if (entity.getRet() == 0){
                    if (entity.getData().getList_care().size() > 0) {
                        careAdapter.addData(entity.getData().getList_care());                //有数据，显示
                        // The field is advanced, not the parameter that shadows it, so the next
                        // request from the scroll listener or handler asks for the following page.
                        // An empty list_care leaves the field unchanged and sets the finished
                        // footer instead.
                        PaiFriendDynamicFragment.this.page++;
                    } else {
                        careAdapter.setFooterState(7);                                          //无数据，加载完毕
                    }
                }
            }
        });
    }

    /**
     * 将json数据转化成Items
     */
    private List<DynamicItem> convertToItems(PaiFriendDynamicEntity entity) {
        // A null or empty post list yields an empty list rather than null.
        List<DynamicItem> galleryItems = new ArrayList<>();
        if (entity.getData().getList() == null || entity.getData().getList().isEmpty())
            return galleryItems;
        for (PaiRecommendEntity.DataEntity.ListEntity bean : entity.getData().getList()) {
            DynamicItem galleryItem = new DynamicItem();
            // A post with a non-empty video URL is type 1, and every other post is type 0. For
            // example, a post whose video object has an empty url becomes type 0.
            if (bean.getVideo() == null || (bean.getVideo() != null && StringUtil.isEmpty(bean.getVideo().getUrl()))) {
                galleryItem.setType(0);
            } else {
                galleryItem.setType(1);
            }
            galleryItem.setEntity(bean);
            galleryItems.add(galleryItem);
        }
        return galleryItems;
    }

    class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Pages the follow list when scrolling stops with the last adapter item visible. For
            // example, last visible position 14 with 15 items shows the loading footer and
            // requests the current page.
            super.onScrollStateChanged(recyclerView, newState);
            //recycler的滑动监听
            if (layoutManager.findLastVisibleItemPosition() + 1 == careAdapter.getItemCount()  &&
                    newState == RecyclerView.SCROLL_STATE_IDLE && hasMore) {
                //最后一项可见时说明滑动到底部，显示加载中
                careAdapter.setFooterState(5);                   //显示加载中
                //加载数据
                loadCarePage(page);                 //查看更多
            }
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Called by dynamicAdapter once load-more is opened. lastId from the previous page serves
        // as the cursor.
        loadPage(lastId);
    }

    /**
     * 滚动监听
     */

    class VideoScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Images are bound only after scrolling stops. Each nine-grid view is rebound from the
            // post stored in its tag, and each drawee loads the URL stored in its tag.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                for (YcNineGridView ycNineGrid : dynamicAdapter.getNineGridViews()) {
                    PaiRecommendEntity.DataEntity.ListEntity bean = (PaiRecommendEntity.DataEntity.ListEntity) ycNineGrid.getTag();
                    ycNineGrid.bindData(bean, false, bean.getIs_ad());
                }
                for (SimpleDraweeView drawee : dynamicAdapter.getDraweeViews()) {
                    loadImage(getContext(), drawee, (String) drawee.getTag());
                }
            }
            // Auto-play then starts the video nearest the screen centre.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && videoAutoPlay && dynamicAdapter != null) {
                playCenteredVideo();
            }

            // Reloads only at the end of a scroll that scrollToTop started and that reached item
            // 0.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findFirstVisibleItemPosition() == 0 && scrollingToTop) {
                loadFirstPage();
            }
            // Clearing on DRAGGING as well as IDLE means a user drag during the programmatic
            // scroll cancels the pending reload.
            if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
                scrollingToTop = false;
            }
        }
    }


    private void loadImage(Context context, SimpleDraweeView drawee, String url) {
        // Decodes at most 200x200. The old controller is passed so the builder can reuse it for
        // this view.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(parseImageUri("" + url, context)).setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(200, 200)).build();        //按200*200缩放
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setOldController(drawee.getController())
                .setImageRequest(request);
        PipelineDraweeController controller = (PipelineDraweeController) controllerBuilder.build();
        drawee.setController(controller);
    }

    private Uri parseImageUri(String url, Context ctx) {
        Uri uri;
        if (url.contains("file://")) {
            url = url.replace("file://", "");
        }
        if (url.startsWith("/storage/")) {
            uri = Uri.parse("file://" + ctx.getPackageName() + "/" + FileUtil.toUriPath(url));
        } else if (url.contains(".gif")) {
            uri = Uri.parse("" + url + "/format/jpg");
        } else {
            uri = Uri.parse("" + url);
        }
        return uri;
    }

    /**
     * True while the list can still scroll towards its first item, meaning it is not at the top.
     */
    public boolean canScrollUp() {
        return mRecyclerView.canScrollVertically(-1);
    }

    public void scrollToTop() {
        // If the list is already at the top, the call counts as a refresh and reloads at once.
        // Otherwise the list smooth-scrolls, and the scroll listener reloads when it arrives.
        if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() == 0) {
            loadFirstPage();
            return;
        }
        if (mRecyclerView != null && dynamicAdapter != null && dynamicAdapter.getData() != null) {
            scrollingToTop = true;
            mRecyclerView.smoothScrollToPosition(0);
        }
        if (mRecyclerView != null && careAdapter != null && careAdapter.getItemCount() > 0) {
            scrollingToTop = true;
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    public void scrollToTopAndRefresh() {
        // Unlike scrollToTop, this jumps without animation, so it does not wait for an idle scroll
        // event. The reload is posted 500 ms later instead.
        if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() == 0) {
            loadFirstPage();
            return;
        }
        if (mRecyclerView != null && dynamicAdapter != null && dynamicAdapter.getData() != null) {
            scrollingToTop = true;
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFirstPage();
                }
            }, 500);
        }
        if (mRecyclerView != null && careAdapter != null && careAdapter.getItemCount() > 0) {
            scrollingToTop = true;
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFirstPage();
                }
            }, 500);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming restarts the centred video if auto-play is on. onPause pauses every playing
        // video.
        if (videoAutoPlay && dynamicAdapter != null) {
            playCenteredVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideos();
    }

    private void pauseVideos() {
        if (dynamicAdapter == null || (dynamicAdapter.getVideoViews() != null && dynamicAdapter.getVideoViews().size() == 0))
            return;
        for (ListTextureVideoView videoView : dynamicAdapter.getVideoViews()) {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        }
    }

    private void playCenteredVideo() {
        if (dynamicAdapter == null || mRecyclerView == null || layoutManager == null || dynamicAdapter.getVideoViews() == null || (dynamicAdapter.getVideoViews() != null && dynamicAdapter.getVideoViews().size() == 0)) {
            return;
        }

        // A lone video view is started without checking whether it is on screen.
        if (dynamicAdapter.getVideoViews().size() == 1) {
            for (ListTextureVideoView videoView : dynamicAdapter.getVideoViews()) {
                if (!videoView.isPlaying()) {
                    videoView.start();
                }
            }
            return;
        }

        int center;
        int diff;
        int min = Integer.MAX_VALUE;
        int targetPosition;
        // Stays at the first visible position if no visible item holds a video view.
        targetPosition = layoutManager.findFirstVisibleItemPosition();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // For example, a screen height of 1920 gives a centre of 960. A video whose top is at 700
        // with height 400 has centre 900 and diff 60, which beats one at 1200 with diff 440.
        int screenCenter = ResourceUtils.getScreenHeight(mContext) / 2;
        //获取离中心点最近的视频itemView的位置
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            View child = layoutManager.findViewByPosition(i);
            ListTextureVideoView view = (ListTextureVideoView) child.findViewById(R.id.videoView);
            if (view != null) {
                final int[] location = new int[2];
                view.getLocationInWindow(location);
                center = location[1] + view.getHeight() / 2;             //记录视频view的中心值
                diff = Math.abs(screenCenter - center);
                if (diff < min) {
                    min = diff;
                    targetPosition = i;
                }
                LogUtil.log("i:" + i + "______center:" + center + "____________diff:" + diff + "_____________targetPosition:" + targetPosition);
            }
        }
        // Second pass: the chosen item starts if it is not already playing, and every other
        // visible video pauses. Videos outside the visible range are not touched.
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            if (layoutManager.findViewByPosition(i) == null) continue;
            ListTextureVideoView child = (ListTextureVideoView) layoutManager.findViewByPosition(i).findViewById(R.id.videoView);
            if (child != null) {
                if (i == targetPosition) {
                    if (!child.isPlaying()) {
                        child.start();
                    }
                } else {
                    child.pause();
                }
            }
        }
    }


    /**
     * 已登录时刷新数据，未登录时提示登录
     */
    public void onEvent(LoginStateEvent loginStateEvent) {
        // A login state change reloads the first page. A logged-out user sees the empty state with
        // a login action.
        if (MyApplication.getInstance().isLogin()) {
            loadFirstPage();
        } else {
            stateLayout.showEmpty(R.mipmap.draft_empty, getResources().getString(R.string.pai_friend_dynamic_not_loading), false);
            stateLayout.setOnEmptyClickListener(new View.OnClickListener() {         //跳转到登录界面
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 已登录时刷新数据，未登录时提示登录
     */
    public void onEvent(UserLoginEvent loginNewEvent) {
        // Handled the same way as LoginStateEvent.
        if (MyApplication.getInstance().isLogin()) {
            loadFirstPage();
        } else {
            stateLayout.showEmpty(R.mipmap.draft_empty, getResources().getString(R.string.pai_friend_dynamic_not_loading), false);
            stateLayout.setOnEmptyClickListener(new View.OnClickListener() {         //跳转登录界面
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 登出后的通知事件，进行数据的清空
     */
    public void onEventMainThread(LogoutEvent logoutEvent) {
        // After logout both adapters are emptied before the login prompt appears, so no posts or
        // suggestions from the earlier session remain.
        if (MyApplication.getInstance().isLogin()) {
            loadFirstPage();
        } else {
            if (careAdapter != null) {
                careAdapter.clear();
            }
            if (dynamicAdapter != null) {
                dynamicAdapter.clearData();
            }
            stateLayout.showEmpty(R.mipmap.draft_empty, getResources().getString(R.string.pai_friend_dynamic_not_loading), false);
            stateLayout.setOnEmptyClickListener(new View.OnClickListener() {         //跳转到登录界面
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            });
        }
    }


    public void onEvent(EventCenter.NotifyEvent notifyEvent) {
        // The new setting applies from the next idle scroll or resume, and it is also forwarded to
        // the adapter.
        videoAutoPlay = notifyEvent.getValue();
        if (dynamicAdapter != null) {
            dynamicAdapter.applyNotify(notifyEvent.getValue());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getBus().unregister(this);        //注销注册
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
