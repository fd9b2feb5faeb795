/*
 * Shows the pai topics in a three-column grid, taken from the first page of the general pai feed
 * and not from a topic-only call. A nonzero ret or a null topic list is handled like a network
 * failure, with a retry view that calls load again. An empty list shows the empty state. On
 * success the adapter receives the topics and the close-cover flag from the same response.
 */
package com.galsato.forum.activity.Pai;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galsato.forum.R;
import com.galsato.forum.api.EntityLoader;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.pai.PaiRecommendEntity;
import com.galsato.forum.fragment.adapter.TopicAdapter;
import com.squareup.okhttp.Request;

/**
 * All pai topics in a grid (those of the Pai tab's first page); a topic lists its posts.
 */
public class PaiTopicActivity extends BaseActivity {
    private TopicAdapter adapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pai_list);
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("话题");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new TopicAdapter(this);
        recyclerView.setAdapter(adapter);
        load();
    }

    private void load() {
        mLoadingView.showLoading();
        // Page 1 and last id 0 ask for the feed's first page; only its topics and close-cover flag
        // are used here.
        new EntityLoader<PaiRecommendEntity>().load(1, 0, new ResponseCallback<PaiRecommendEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        load();
                    }
                });
            }

            @Override
            public void onResponse(PaiRecommendEntity response) {
                // Null topics go to the error path first, so the isEmpty check in the next branch
                // cannot throw.
                if (response.getRet() != 0 || response.getData().getTopics() == null) {
                    onError(null, null);
                } else if (response.getData().getTopics().isEmpty()) {
                    mLoadingView.showEmpty();
                } else {
                    mLoadingView.dismissLoadingView();
                    adapter.setData(response.getData().getTopics());
                    adapter.setCloseCover(response.getData().isClose_topics_cover());
                }
            }
        });
    }
}
