/*
 * Shows the pai posts of one topic in a DynamicAdapter list, fetching each page through request,
 * which is protected and can be overridden to use another source. Paging is keyed by lastId, the
 * id of the last post received, while page only tells the first load from later ones. reload
 * resets both and shows the loading view. A post is typed 1 when it has a video with a non-empty
 * URL, else 0. Tapping a post opens PaiDetailActivity with its id, and pausing the activity pauses
 * all video views.
 */
package com.galsato.forum.activity.Pai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galsato.forum.MainTabActivity;
import com.galsato.forum.R;
import com.galsato.forum.api.EntityLoader;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.base.adapter.ListCallbacks;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.pai.PaiRecommendEntity;
import com.galsato.forum.fragment.pai.adapter.DynamicAdapter;
import com.galsato.forum.fragment.pai.adapter.DynamicItem;
import com.galsato.forum.util.StringUtil;
import com.galsato.forum.wedgit.listVideo.widget.ListTextureVideoView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * The pai posts of a topic (extras tag_id, tag_name), newest first, paged by the last id; a post
 * opens its detail.
 */
public class PaiTagActivity extends BaseActivity implements ListCallbacks.LoadMoreListener {
    protected DynamicAdapter adapter;
    /**
     * Counts non-empty loads plus one; a value of 1 makes the next response replace the list
     * instead of appending.
     */
    protected int page = 1;
    /**
     * 0 asks for the first page. After each non-empty page it becomes the last item's id, so a
     * page ending at post 5120 makes the next request start from 5120.
     */
    protected int lastId = 0;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pai_list);
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String name = getIntent().getStringExtra("tag_name");
        ((TextView) findViewById(R.id.tv_title)).setText(StringUtil.isEmpty(name) ? "话题" : "#" + name + "#");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DynamicAdapter(new ArrayList<DynamicItem>(), getSupportFragmentManager());
        adapter.setOnItemClickListener(new ListCallbacks.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mContext, PaiDetailActivity.class);
                // The id is read from the adapter's data at the clicked position and passed as a
                // string.
                intent.putExtra("id", "" + adapter.getData().get(position).getEntity().getId());
                startActivity(intent);
            }
        });
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        reload();
    }

    /**
     * Resetting page and lastId here means a retry after a first-page failure restarts from the
     * top.
     */
    protected void reload() {
        page = 1;
        lastId = 0;
        mLoadingView.showLoading();
        loadPage();
    }

    protected void request(ResponseCallback<PaiRecommendEntity> callback) {
        // The tag id is read from the intent on every call, with the current lastId as the cursor.
        new EntityLoader<PaiRecommendEntity>().loadTag(getIntent().getStringExtra("tag_id"), lastId, callback);
    }

    @Override
    public void onLoadMore() {
        loadPage();
    }

    private void loadPage() {
        request(new ResponseCallback<PaiRecommendEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                if (page == 1) {
                    mLoadingView.showFailed();
                    mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reload();
                        }
                    });
                } else {
                    // Past the first page, a failure only turns load-more off, and the rows
                    // already shown stay.
                    adapter.setLoadMoreEnabled(false);
                }
            }

            @Override
            public void onResponse(PaiRecommendEntity response) {
                if (response.getRet() != 0) {
                    // A nonzero ret shows the response text as a toast and then follows the error
                    // path, so on page 1 the retry view appears as well.
                    Toast.makeText(mContext, "" + response.getText(), Toast.LENGTH_SHORT).show();
                    onError(null, null);
                    return;
                }
                List<DynamicItem> items = new ArrayList<>();
                for (PaiRecommendEntity.DataEntity.ListEntity entity : response.getData().getList()) {
                    DynamicItem item = new DynamicItem();
                    item.setType(entity.getVideo() != null && !StringUtil.isEmpty(entity.getVideo().getUrl()) ? 1 : 0);
                    item.setEntity(entity);
                    items.add(item);
                }
                // The first page replaces the adapter data, and onLoadFinished gets the count and
                // a flag that is false when the page is empty.
                if (page == 1) {
                    if (items.isEmpty()) {
                        mLoadingView.showEmpty();
                    } else {
                        mLoadingView.dismissLoadingView();
                    }
                    adapter.setData(items);
                    adapter.onLoadFinished(items.size(), !items.isEmpty());
                } else {
                    // Later pages are appended, with the same flag false when the page is empty.
                    adapter.addData(items, !items.isEmpty());
                }
                // page and lastId move on only after a non-empty page, so an empty page leaves the
                // cursor where it was.
                if (!items.isEmpty()) {
                    page++;
                    lastId = items.get(items.size() - 1).getEntity().getId();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // adapter is created in init before anything can pause the activity, so it is used here
        // without a null check.
        for (ListTextureVideoView videoView : adapter.getVideoViews()) {
            videoView.pause();
        }
    }

    @Override
    public void finish() {
        if (getIntent().getBooleanExtra("isGoToMain", false)) {
            startActivity(new Intent(this, MainTabActivity.class));
        }
        super.finish();
    }
}
