/*
 * Reuses the board-list layout with its type strip hidden. It first shows the parent boards
 * already cached in MyApplication, then fetches all boards, stores them in MyApplication and shows
 * them again from that cache. The loading and failed views appear only while the adapter is empty;
 * once rows are shown, a refresh or failure leaves them on screen.
 */
package com.galsato.forum.activity.Forum;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.activity.Forum.adapter.AllForumAdapter;
import com.galsato.forum.api.ForumCollectRequest;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.forum.ResultAllForumEntity;
import com.squareup.okhttp.Request;

/**
 * All boards, each opening its thread list.
 */
public class Forum_AllActivity extends BaseActivity {
    private AllForumAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The same layout as ForumListActivity. ll_type, the type tab area, is hidden because this
        // screen has no types.
        setContentView(R.layout.activity_forum_list);
        setSlidrCanBack();
        findViewById(R.id.ll_type).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("全部版块");
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new AllForumAdapter(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Rows cached from earlier are shown before the network answers, so the screen is not
        // blank while it loads.
        adapter.setData(MyApplication.getInstance().getParentForumsList());
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // The retry tap runs loadData, which shows the loading view again because the list is
        // still empty.
        mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        loadData();
    }

    private void loadData() {
        // The full-screen loading view appears only when there is nothing to show. Otherwise the
        // refresh spinner alone shows progress.
        if (adapter.getItemCount() == 0) {
            mLoadingView.showLoading();
        }
        new ForumCollectRequest<ResultAllForumEntity>().getAllForums(new ResponseCallback<ResultAllForumEntity>() {
            @Override
            public void onResponse(ResultAllForumEntity response) {
                if (response.getRet() == 0) {
                    // The boards are stored in MyApplication and the adapter reads them back from
                    // there. The board picker in PostPublicActivity reads the same cache.
                    MyApplication.getInstance().addAllForumData(response.getData().getForums());
                    adapter.setData(MyApplication.getInstance().getParentForumsList());
                    mLoadingView.dismissLoadingView();
                } else {
                    Toast.makeText(mContext, "" + response.getText(), Toast.LENGTH_SHORT).show();
                    // A non-zero ret shows the server's text and then uses the same failure
                    // handling as a network error.
                    onError(null, null);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // With rows already on screen a failure changes nothing. Only an empty list
                // switches to the failed view with its retry.
                if (adapter.getItemCount() == 0) {
                    mLoadingView.showFailed();
                }
            }

            @Override
            public void onAfter() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
