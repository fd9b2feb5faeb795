/*
 * Loads one pai post by the "id" extra and shows it as the only item of a DynamicAdapter in a
 * vertical list. A network error shows a retry view that calls load again. A nonzero ret shows the
 * response text as an empty state. Pausing the activity pauses every video view the adapter holds,
 * and finishing can first start the main tab screen.
 */
package com.galsato.forum.activity.Pai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galsato.forum.MainTabActivity;
import com.galsato.forum.R;
import com.galsato.forum.api.EntityLoader;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.pai.PaiDetailsEntity;
import com.galsato.forum.fragment.pai.adapter.DynamicAdapter;
import com.galsato.forum.fragment.pai.adapter.DynamicItem;
import com.galsato.forum.util.StringUtil;
import com.galsato.forum.wedgit.listVideo.widget.ListTextureVideoView;
import com.squareup.okhttp.Request;

import java.util.Collections;

/**
 * One pai post (extra id): its author, text and images or video.
 */
public class PaiDetailActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Stays null until the first successful response, which is why onPause checks it before use.
     */
    private DynamicAdapter adapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pai_list);
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("详情");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        load();
    }

    private void load() {
        mLoadingView.showLoading();
        // getStringExtra gives null when the "id" extra is absent, and that null is passed to the
        // loader as is.
        new EntityLoader<PaiDetailsEntity>().loadDetail(getIntent().getStringExtra("id"), new ResponseCallback<PaiDetailsEntity>() {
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
            public void onResponse(PaiDetailsEntity response) {
                if (response.getRet() != 0) {
                    mLoadingView.showEmpty(0, "" + response.getText());
                    return;
                }
                mLoadingView.dismissLoadingView();
                DynamicItem item = new DynamicItem();
                // Type 1 needs a video object with a non-empty URL; otherwise the item is type 0.
                // For example, a video with an empty URL still gives 0 and is shown as a plain
                // post.
                item.setType(response.getData().getVideo() != null && !StringUtil.isEmpty(response.getData().getVideo().getUrl()) ? 1 : 0);
                item.setEntity(response.getData());
                // Each successful load builds a new adapter instead of updating an old one, so a
                // retry replaces the whole list.
                adapter = new DynamicAdapter(Collections.singletonList(item), getSupportFragmentManager());
                recyclerView.setAdapter(adapter);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            for (ListTextureVideoView videoView : adapter.getVideoViews()) {
                videoView.pause();
            }
        }
    }

    @Override
    public void finish() {
        // With "isGoToMain" set, MainTabActivity is started before this screen closes, so the main
        // tab screen is shown after it.
        if (getIntent().getBooleanExtra("isGoToMain", false)) {
            startActivity(new Intent(this, MainTabActivity.class));
        }
        super.finish();
    }
}
