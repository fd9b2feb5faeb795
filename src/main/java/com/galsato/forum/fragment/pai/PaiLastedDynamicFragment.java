/*
 * Shows a paged feed of posts in a RecyclerView and auto-plays the video nearest the screen's
 * vertical center. loadFirstPage resets the page counter and cursor, builds the adapter and
 * listeners on its first successful response, and replaces the data on later ones. onLoadMore then
 * calls loadPage with the shared page and lastId fields, appending results until an empty page
 * ends paging. VideoScrollListener reloads images, picks the video to play and fires any pending
 * refresh whenever scrolling stops. init registers the fragment on the event bus and starts the
 * first load; onDestroy unregisters it.
 */
package com.galsato.forum.fragment.pai;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.api.EntityLoader;
import com.galsato.forum.activity.Pai.PaiDetailActivity;
import com.galsato.forum.base.BaseFragment;
import com.galsato.forum.base.list.ListCallbacks.ItemClickListener;
import com.galsato.forum.base.list.ListCallbacks.LoadMoreListener;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.event.EventCenter.NotifyEvent;
import com.galsato.forum.event.LoginStateEvent;
import com.galsato.forum.entity.pai.PaiRecommendEntity;
import com.galsato.forum.fragment.pai.adapter.DynamicAdapter;
import com.galsato.forum.fragment.pai.adapter.DynamicItem;
import com.galsato.forum.util.LogUtil;
import com.galsato.forum.util.ResourceUtils;
import com.galsato.forum.util.StatisticsUtil;
import com.galsato.forum.util.FileUtil;
import com.galsato.forum.util.UserConfig;
import com.galsato.forum.util.StringUtil;
import com.galsato.forum.wedgit.YcNineImageLayout.YcNineGridView;
import com.galsato.forum.wedgit.listVideo.widget.ListTextureVideoView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class PaiLastedDynamicFragment extends BaseFragment implements LoadMoreListener {

    private LinearLayoutManager layoutManager;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private DynamicAdapter adapter;

    /**
     * Next page number to request: reset to 1 by loadFirstPage and incremented after each
     * non-empty page, so it is 2 after a successful first load.
     */
    private int page = 1;
    /**
     * Cursor sent with each next-page request: the id found by findLastId, or 0 before the first
     * load.
     */
    private int lastId = 0;
    /**
     * Whether videos start on their own: read from UserConfig on each first-page load and
     * overwritten by NotifyEvent.
     */
    private boolean autoPlay = true;
    /**
     * Set only by the scroll-to-top methods so that the next idle scroll state at position 0
     * triggers a refresh; cleared on every scroll state change but settling.
     */
    private boolean scrollToTopPending = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pai_lasted_dynamic;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void init() {
        // Registration lets the onEvent methods receive login and auto-play events; onDestroy
        // undoes it.
        MyApplication.getBus().register(this);
        loadFirstPage();
    }

    /**
     * Reloads the list from the start, for the initial load, for retry after a failure, for the
     * scroll-to-top refresh and after a login change.
     */
    private void loadFirstPage() {
        if (recommendRequest == null) {
            recommendRequest = new EntityLoader<>();
        }
        if (this.loadingView != null) {
            this.loadingView.showLoading(false);
        }
        // Reset so paging restarts; page only becomes 2 once a non-empty first page arrives.
        page = 1;
        lastId = 0;
        autoPlay = UserConfig.getInstance().isAutoPlayVideo();

        // Pushes the newly read setting to an existing adapter; on the very first load the adapter
        // does not exist yet.
        if (adapter != null) {
            adapter.setAutoPlay(autoPlay);
        }

        // Page 1 with cursor 0 asks for the first page.
        recommendRequest.load(page, 0, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {

                handleResponse((PaiRecommendEntity) response);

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
                // A request failure shows the failed state, and tapping it retries the whole first
                // load.
                loadingView.showFailed(false);
                loadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingView.showLoading(false);
                        loadFirstPage();
                    }
                });
            }

            public void handleResponse(PaiRecommendEntity response) {
                super.onResponse(response);
                // ret 0 marks success; any other value shows the same retry state as a network
                // error.
                if (response.getRet() == 0) {
                    loadingView.dismissLoadingView();
                    List<DynamicItem> data = convertEntities(response);
                    if (data.size() > 0) {
                        // The adapter, layout manager, scroll listener and click listener are
                        // created once only; later first-page loads just replace the adapter's
                        // data, so listeners are not stacked.
                        if (adapter == null) {
                            adapter = new DynamicAdapter(data, getFragmentManager());
                            layoutManager = new LinearLayoutManager(getContext());
                            mRecyclerView.setLayoutManager(layoutManager);
                            mRecyclerView.setAdapter(adapter);
                            mRecyclerView.addOnScrollListener(new VideoScrollListener());
                            adapter.setOnItemClickListener(new ItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // Taps within a second of the previous tap are ignored, so a
                                    // double tap does not open two screens.
                                    if (!isFastClick()) {
                                        PaiRecommendEntity.DataEntity.ListEntity listEntity = adapter.getData().get(position).getEntity();
                                        // Ad items (is_ad 1) report the click and navigate by
                                        // their to_type, to_id and to_url; other items open
                                        // PaiDetailActivity with the item id passed as a string
                                        // extra.
                                        if (listEntity.getIs_ad() == 1) {
                                            StatisticsUtil.reportAdClick(listEntity.getId(), 2, position, 21);
                                            ResourceUtils.jumpByType(context, listEntity.getTo_type(), listEntity.getTo_id() + "", "", listEntity.getTo_url());
                                        } else {
                                            Intent intent = new Intent(context, PaiDetailActivity.class);
                                            intent.putExtra("id", listEntity.getId() + "");
                                            context.startActivity(intent);
                                        }
                                    }
                                }
                            });

                        } else {
                            adapter.setData(data);
                        }
                        // Re-attached on each first load; page then advances to 2 for the first
                        // next-page request.
                        adapter.onLoadFinished(data.size(), true);
                        adapter.setOnLoadMoreListener(PaiLastedDynamicFragment.this);
                        page++;
                        // lastId is recomputed only when the last item carries an entity;
                        // otherwise the reset value 0 stays.
                        if (data != null && data.size() > 0) {
                            if (data.get(data.size() - 1).getEntity() != null) {
                                lastId = findLastId();
                            }
                        }

                    } else {
                        // An empty first page shows the empty placeholder instead of the list.
                        loadingView.showEmpty(R.mipmap.draft_empty, "");
                    }
                } else {
                    loadingView.showFailed(false);
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadingView.showLoading(false);
                            loadFirstPage();
                        }
                    });
                }

            }

        });
    }

    /**
     * Fetches one further page with the given page number and cursor and appends it. It uses
     * adapter directly, so it depends on a first load having created it. Errors go only to the
     * base callback, so page and lastId stay unchanged and the next onLoadMore repeats the same
     * request.
     */
    private void loadPage(final int pageNumber, final int cursor) {
        if (recommendRequest == null) {
            recommendRequest = new EntityLoader<>();
        }
        recommendRequest.load(pageNumber, cursor, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((PaiRecommendEntity) response);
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

            public void handleResponse(PaiRecommendEntity response) {
                super.onResponse(response);
                // A non-empty page is appended and advances both the page counter and the cursor.
                if (response.getData().getList().size() > 0) {
                    List<DynamicItem> data = convertEntities(response);
                    adapter.addData(data, true);
                    page++;
                    lastId = PaiLastedDynamicFragment.this.findLastId();
                } else {
                    // An empty page ends paging: load-more is switched off and the not_loading
                    // layout is shown as the end footer.
                    adapter.setLoadMoreEnabled(false);
                    View footerView = LayoutInflater.from(PaiLastedDynamicFragment.this.getContext()).inflate(R.layout.not_loading, (ViewGroup) mRecyclerView.getParent(), false);
                    adapter.setLoadEndView(footerView);
                }
            }

        });
    }

    /**
     * Walks the items from the end and returns the id of the last one whose entity has to_type 0,
     * skipping items with another to_type or with no entity; if none qualifies, it returns the
     * current lastId. The loop stops once id differs from lastId. Example: lastId 0 and items (id,
     * to_type) (5,0), (7,0), (9,3): index 2 keeps 0, index 1 sets 7, index 0 sees 7 differs from 0
     * and stops, giving 7.
     */
    private int findLastId() {
        int id = lastId;
        List<DynamicItem> data = adapter.getData();
        for (int i = adapter.getData().size() - 1; i >= 0; i--) {
            DynamicItem item = data.get(i);
            if (id != lastId) break;
            id = item.getEntity() != null && item.getEntity().getTo_type() == 0 ? item.getEntity().getId() : id;

        }
        return id;
    }

    /**
     * Wraps each entity in a DynamicItem: type 1 when it has a video with a non-empty URL, type 0
     * otherwise. A null or empty list yields an empty list, which loadFirstPage treats as the
     * empty state.
     */
    private List<DynamicItem> convertEntities(PaiRecommendEntity dataEntity) {
        List<DynamicItem> data = new ArrayList<>();
        if (dataEntity.getData().getList() != null && !dataEntity.getData().getList().isEmpty()) {
            for (PaiRecommendEntity.DataEntity.ListEntity entity : dataEntity.getData().getList()) {
                DynamicItem item = new DynamicItem();
                if (entity.getVideo() != null && (entity.getVideo() == null || !StringUtil.isEmpty(entity.getVideo().getUrl()))) {
                    // 视频
                    item.setType(1);
                } else {
                    item.setType(0);
                }
                item.setEntity(entity);
                data.add(item);
            }

        }
        return data;
    }

    @Override
    public void onLoadMore() {
        // Uses the page counter and cursor left by the previous successful load.
        loadPage(page, lastId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Created by whichever load runs first and reused for all later requests.
     */
    EntityLoader<PaiRecommendEntity> recommendRequest;

    /**
     * Loads the image into the view through Fresco, decoding at no more than 200 by 200 pixels;
     * passing the old controller lets the builder reuse it for a recycled view.
     */
    private void loadImage(Context mContext, SimpleDraweeView thumbImagePathView, String pathOrUrl) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(toUri("" + pathOrUrl, mContext))
                .setResizeOptions(new ResizeOptions(200, 200))
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(thumbImagePathView.getController())
                .setImageRequest(request)
                .build();
        thumbImagePathView.setController(controller);
    }

    private Uri toUri(String path, Context mContext) {
        String filePrefix = "file://";
        if (path.contains(filePrefix)) {
            path = path.replace(filePrefix, "");
        }
        if (path.startsWith("/storage/")) {// 表示一个本地文件
            return Uri.parse(filePrefix + mContext.getPackageName() + "/" + FileUtil.getUriPath(path));
        }
        if (path.contains(".gif")) {
            return Uri.parse(path + "/format/jpg");
        }
        return Uri.parse("" + path);
    }


    /**
     * Reports whether the list can still scroll toward the top (direction -1); it returns false
     * when the view is not bound or the check throws.
     */
    public boolean canScrollUp() {
        try {
            if (mRecyclerView != null) {
                return mRecyclerView.canScrollVertically(-1);
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Already at the top, it reloads at once. Otherwise it smooth-scrolls up and sets
     * scrollToTopPending, so VideoScrollListener reloads when the scroll stops at position 0. It
     * does nothing before the adapter exists.
     */
    public void scrollToTop() {
        if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() == 0) {
            loadFirstPage();
        } else if (mRecyclerView != null && adapter != null && adapter.getData() != null) {
            scrollToTopPending = true;
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Like scrollToTop, but it jumps without animation and also schedules loadFirstPage 500 ms
     * later, so the reload runs even if no idle scroll state follows the jump.
     */
    public void scrollToTopAndRefresh() {
        if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() == 0) {
            loadFirstPage();
        } else if (mRecyclerView != null && adapter != null && adapter.getData() != null) {
            scrollToTopPending = true;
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
        // Resuming restarts only the centered video, and only when auto-play is on; onPause pauses
        // every playing video regardless.
        if (autoPlay) {
            playCenteredVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideos();
    }

    private void pauseVideos() {
        if (adapter != null && (adapter.getVideoViews() == null || adapter.getVideoViews().size() != 0)) {
            for (ListTextureVideoView v : adapter.getVideoViews()) {
                if (v.isPlaying()) {
                    v.pause();
                }
            }
        }
    }

    private void playCenteredVideo() {
        if (adapter != null && mRecyclerView != null && layoutManager != null
                && adapter.getVideoViews() != null && (adapter.getVideoViews() == null || adapter.getVideoViews().size() != 0)) {
            // With a single registered video view no position math is needed, so that view is
            // simply started.
            if (adapter.getVideoViews().size() == 1) {
                for (ListTextureVideoView v : adapter.getVideoViews()) {
                    if (!v.isPlaying()) {
                        v.play();
                    }
                }
            } else {
                // Otherwise the visible rows are scanned for video views. Each view's vertical
                // center, in window coordinates, is measured against half the screen height, and
                // the closest is kept. Example: a screen height of 1920 gives 960; a video with
                // top 700 and height 400 has center 900 and diff 60, which beats one centered at
                // 1300 with diff 340. targetPosition defaults to the first visible row.
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                int screenHeight = ResourceUtils.getScreenHeight(context);
                int distance = Integer.MAX_VALUE;
                int targetPosition = first;
                for (int i = first; i <= last; i++) {
                    View view = layoutManager.findViewByPosition(i);
                    ListTextureVideoView videoView = (ListTextureVideoView) view.findViewById(R.id.videoView);
                    if (videoView != null) {
                        int[] location = new int[2];
                        videoView.getLocationInWindow(location);
                        int center = location[1] + videoView.getHeight() / 2;
                        int diff = Math.abs(screenHeight / 2 - center);
                        if (diff < distance) {
                            distance = diff;
                            targetPosition = i;
                        }
                        LogUtil.debug("i:" + i + "______center:" + center + "____________diff:" + diff + "_____________targetPosition:" + targetPosition);
                    }
                }
                // The second pass starts the chosen row's video if it is not already playing and
                // pauses every other visible video, so at most one visible video plays.
                for (int i = first; i <= last; i++) {
                    if (layoutManager.findViewByPosition(i) == null) {
                        continue;
                    }
                    View view = layoutManager.findViewByPosition(i);
                    ListTextureVideoView videoView = (ListTextureVideoView) view.findViewById(R.id.videoView);
                    if (videoView != null) {
                        if (i == targetPosition) {
                            if (!videoView.isPlaying()) {
                                videoView.play();
                            }
                        } else {
                            videoView.pause();
                        }
                    }
                }
            }
        }
    }

    class VideoScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // When scrolling stops, each nine-grid view is rebound from the entity stored in
                // its tag, and each tracked image view reloads from the URL in its tag.
                for (YcNineGridView v : adapter.getNineGridViews()) {

                    PaiRecommendEntity.DataEntity.ListEntity listEntity = (PaiRecommendEntity.DataEntity.ListEntity) v.getTag();
                    v.setData(listEntity, false, listEntity.getIs_ad());
                }


                for (SimpleDraweeView v : adapter.getImageViews()) {
                    loadImage(getContext(), v, (String) v.getTag());
                }
            }


            // Then, if auto-play is on, the video nearest the center is picked and played.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && autoPlay) {
                if (adapter != null) {
                    playCenteredVideo();
                }
            }
            // 滚动到顶部后刷新
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && scrollToTopPending
                    && layoutManager.findFirstVisibleItemPosition() == 0) {
                loadFirstPage();
            }
            // Kept through the settling of the scroll itself and cleared on any other state change,
            // so the refresh fires only if the scroll comes to rest at the top.
            if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
                scrollToTopPending = false;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

        }
    }

    /**
     * 重新加载列表
     */
    public void onEvent(LoginStateEvent message) {
        // A login change reloads the first page, which also re-reads the auto-play setting.
        loadFirstPage();
    }

    /**
     * 更新自动播放设置
     */
    public void onEvent(NotifyEvent event) {
        // Only the flag and the adapter are updated; playback changes at the next idle scroll or
        // resume.
        autoPlay = event.isAutoPlay();
        if (adapter != null) {
            adapter.setAutoPlay(event.isAutoPlay());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getBus().unregister(this);
    }

    //快速点击创建多个页面
    long lastClickTime = 0;

    /**
     * Returns true when no more than 1000 ms have passed since the previous call. The time is
     * stored on every call, rejected ones included. So clicks at 0, 800 and 1900 ms give false
     * (the first call, since lastClickTime starts at 0), then true (800 ms), then false (1100 ms).
     */
    public boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        return timeD <= 1000;

    }

}
