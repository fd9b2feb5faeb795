/*
 * Lists hot forum posts sorted by hits, one page at a time, with pull-to-refresh and load-more on
 * scroll. loadData requests a page, and its callback either clears and refills the adapter for
 * page 1 or appends for later pages, then sets the footer state and the isEnd flag. isEnd gates
 * the scroll listener so one next-page request is made per page; failures show the loading view's
 * retry on page 1 and footer state 3 after that.
 */
package com.galsato.forum.activity.Forum;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galsato.forum.R;
import com.galsato.forum.api.ForumCollectRequest;
import com.galsato.forum.activity.Forum.adapter.HotAdapter;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.forum.Forum_48HotActivityEntity;
import com.galsato.forum.util.LogUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class Forum_48HotActivity extends BaseActivity {


    /**
     * Message code that makes handler reload the current page and sort; the handler is passed to
     * HotAdapter.
     */
    public static final int TRYAGAIN = 0X01;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.imv_publish)
    ImageButton imv_publish;
    private LinearLayoutManager layoutManager;
    private HotAdapter adapter;
    /**
     * Starts true so scrolling cannot request page 2 before the first page arrives; it turns false
     * after a non-empty page and true again when the next page is requested or a page comes back
     * empty.
     */
    private boolean isEnd = true;
    private ForumCollectRequest<Forum_48HotActivityEntity> hotModel;
    /**
     * Incremented before the next page loads, so after a failed page 2 it stays 2 and a retry asks
     * for page 2 again.
     */
    private int page = 1;
    private String sortType = "hits";
    private List<Forum_48HotActivityEntity.DataEntity> dataList = new ArrayList<>();
    /**
     * Created without a looper, so it uses the looper of the thread that builds the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TRYAGAIN:
                    loadData(page, sortType);
                    break;
            }
        }
    };


    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forum_48hot);
        ButterKnife.bind(this);
        setSlidrCanBack();
        initViews();
        initListeners();
        mLoadingView.showLoading();
        loadData(page, sortType);
    }

    @Override
    protected void onPreInit() {

    }

    private void initViews() {
        toolbar.setContentInsetsAbsolute(0, 0);
        hotModel = new ForumCollectRequest<>();

        swiperefreshlayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swiperefreshlayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh starts over at page 1, whose response clears the adapter before
                        // adding.
                        page = 1;
                        loadData(page, sortType);
                    }
                });

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 滑动到底部时加载下一页
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastPosition;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx,
                                   int dy) {
                lastPosition = layoutManager
                        .findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                // Fires once scrolling stops with the last item visible, e.g. 21 items and last
                // visible position 20, and only while isEnd is false.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastPosition + 1 == adapter.getItemCount()
                        && !isEnd) {
                    // Setting isEnd before the request keeps a second idle event from loading the
                    // same page twice.
                    isEnd = true;
                    page++;
                    loadData(page, sortType);
                    LogUtil.log("onScrollStateChanged==》", "到底啦");
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        adapter = new HotAdapter(this, dataList, handler);
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publish only shows a toast here.
                Toast.makeText(mContext,"点击了发布",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadData(final int page, final String sortType) {

        // The parameter page hides the field, so page in this callback is the page this request
        // asked for, while the retry clicks read the field.
        hotModel.requestHotList(page, sortType, new ResponseCallback() {

            @Override
            public void onResponse(Object response) {
                handleResponse((Forum_48HotActivityEntity) response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                try {
                    // onAfter runs after success or failure, so the refresh spinner always stops.
                    if (swiperefreshlayout.isRefreshing()) {
                        swiperefreshlayout.setRefreshing(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // Only a failed first page replaces the screen with the retry view; later pages
                // mark the footer with state 3.
                if (page == 1) {
                    mLoadingView.showFailed();
                    mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mLoadingView.showLoading();
                            loadData(Forum_48HotActivity.this.page, sortType);
                        }
                    });
                } else {
                    adapter.setFooterState(3);
                }
            }

            public void handleResponse(Forum_48HotActivityEntity response) {
                super.onResponse(response);
                try {
                    mLoadingView.dismissLoadingView();
                    if (response.getRet() == 0) {
                        // A missing data list throws here and the exception is only printed, after
                        // the loading view has already been dismissed.
                        int number = response.getData().size();

                        if (page == 1) {
                            // Page 1 clears old items first, so a refresh does not append to the
                            // previous list; an empty page 1 shows the empty view.
                            adapter.clearItems();
                            if (number == 0) {
                                mLoadingView.showEmpty();
                            }
                        }
                        // New items go in at the current item count, after everything already
                        // shown.
                        adapter.addItems(response.getData(), adapter.getItemCount());
                        // A non-empty page re-enables loading more with footer state 1; an empty
                        // page marks the end with footer state 2.
                        if (number > 0) {
                            isEnd = false;
                            adapter.setFooterState(1);
                        } else {
                            isEnd = true;
                            adapter.setFooterState(2);
                        }
                    } else {

                        // A nonzero ret shows the server's text and sets footer state 3; on page 1
                        // the retry view is shown as well.
                        Toast.makeText(Forum_48HotActivity.this, response.getText(), Toast.LENGTH_LONG).show();

                        adapter.setFooterState(3);
                        if (page == 1) {
                            mLoadingView.showFailed();
                            mLoadingView.setOnFailedClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    mLoadingView.showLoading();
                                    loadData(Forum_48HotActivity.this.page, sortType);

                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back closes the screen directly.
        finish();
    }
}
