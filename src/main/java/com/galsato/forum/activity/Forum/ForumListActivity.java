/*
 * loadData asks ForumCollectRequest for page `page` of type typeId on board fid. The first
 * successful response sets the title and builds the type tabs once; after that, a page-1 response
 * clears the adapter and every response appends its threads. loadData is called on start, by pull
 * to refresh, by scrolling to the end, by selecting a tab, by the failed-view retry and by handler
 * message 1. A response for a type that is no longer selected is dropped, so a quick tab switch
 * cannot mix two types in the list.
 */
package com.galsato.forum.activity.Forum;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galsato.forum.R;
import com.galsato.forum.activity.Forum.adapter.HotAdapter;
import com.galsato.forum.api.ForumCollectRequest;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.forum.ForumListActivityEntity;
import com.galsato.forum.entity.forum.Forum_48HotActivityEntity;
import com.galsato.forum.fragment.forum.FilterTypeFragment;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * The threads of board `fid`, newest first, ten a page; the tabs pick a thread type (each tab's
 * page is a FilterTypeFragment given its POSITION).
 */
public class ForumListActivity extends BaseActivity {
    private String fid;
    private int page = 1;
    /**
     * 0 until a tab is selected; it is sent with every request.
     */
    private int typeId = 0;
    private boolean loading;
    /**
     * Set when a page brings fewer than ten threads. After that, scrolling does not ask for more.
     */
    private boolean isEnd;
    /**
     * Stays null until the first successful response. It also acts as the flag that makes
     * setupTypes run only once.
     */
    private List<ForumListActivityEntity.DataEntity.TypeEntity> types;
    private ForumCollectRequest<ForumListActivityEntity> forumRequest = new ForumCollectRequest<>();
    private HotAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvTitle;
    /**
     * Passed to HotAdapter. A message with what == 1 reloads the current page and type. Any other
     * message is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                loadData();
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forum_list);
        setSlidrCanBack();
        fid = getIntent().getStringExtra("fid");
        tvTitle = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new HotAdapter(this, new ArrayList<Forum_48HotActivityEntity.DataEntity>(), handler);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads only when scrolling has stopped and the last item is visible. Example:
                // with 11 items and last visible position 10, page goes up by one and loadData
                // runs.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isEnd && !loading
                        && layoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    // page is raised before the call because loadData reads the field rather than
                    // taking a parameter.
                    page++;
                    loadData();
                }
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the response clear the adapter before adding items.
                page = 1;
                loadData();
            }
        });
        mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingView.showLoading();
                loadData();
            }
        });
        mLoadingView.showLoading();
        loadData();
    }

    /**
     * Builds one FilterTypeFragment per type. Each fragment receives only its index as "POSITION",
     * and the tab titles come from the type names.
     */
    private void setupTypes(List<ForumListActivityEntity.DataEntity.TypeEntity> list) {
        types = list;
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_type);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putInt("POSITION", position);
                Fragment fragment = new FilterTypeFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return types.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return types.get(position).getTypename();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                typeId = types.get(position).getTypeid();
                page = 1;
                swipeRefreshLayout.setRefreshing(true);
                loadData();
            }
        });
        ((TabLayout) findViewById(R.id.tab_type)).setupWithViewPager(viewPager);
    }

    private void loadData() {
        loading = true;
        // The type this request was made for, compared with the current typeId when the answer
        // comes back.
        final int requestedType = typeId;
        forumRequest.requestForumThreads(fid, page, typeId, new ResponseCallback<ForumListActivityEntity>() {
            @Override
            public void onResponse(ForumListActivityEntity response) {
                if (requestedType != typeId) {
                    return;
                }
                // A non-zero ret shows the server's text, then uses the same failure handling as a
                // network error.
                if (response.getRet() != 0) {
                    Toast.makeText(mContext, "" + response.getText(), Toast.LENGTH_SHORT).show();
                    onError(null, null);
                    return;
                }
                mLoadingView.dismissLoadingView();
                ForumListActivityEntity.DataEntity data = response.getData();
                tvTitle.setText(data.getName());
                // Only the first successful response builds the tabs; later responses leave them
                // as they are.
                if (types == null) {
                    setupTypes(data.getTypes());
                }
                if (page == 1) {
                    adapter.clearItems();
                }
                // New threads are added after the current last position.
                adapter.addItems(data.getList(), adapter.getItemCount());
                // Example: 10 threads gives isEnd = false and footer state 1; 4 threads gives
                // isEnd = true and footer state 2.
                isEnd = data.getList().size() < 10;
                adapter.setFooterState(isEnd ? 2 : 1);
            }

            @Override
            public void onError(Request request, Exception e) {
                // On page 1, with an item count of 1, a failure replaces the screen with the
                // failed view and its retry. Any other failure sets footer state 3 and keeps the
                // rows already shown.
                if (page == 1 && adapter.getItemCount() == 1) {
                    mLoadingView.showFailed();
                } else {
                    adapter.setFooterState(3);
                }
            }

            @Override
            public void onAfter() {
                // Clears the flag that blocks scroll loads, and stops the pull-to-refresh spinner.
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
