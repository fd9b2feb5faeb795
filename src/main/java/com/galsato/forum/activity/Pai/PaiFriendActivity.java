/*
 * Shows a paged list of users from loadUsers, picked by the type string and titled by title.
 * Subclasses change only these two in their constructors. page starts at 1 and moves on only when
 * a page returns users, so a failed or empty request keeps the same number. The adapter is given
 * the handler and asks for the next page with message 1204. First-page failures use the
 * full-screen retry view, while later pages only set the adapter's footer state.
 */
package com.galsato.forum.activity.Pai;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galsato.forum.MainTabActivity;
import com.galsato.forum.R;
import com.galsato.forum.api.EntityLoader;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.pai.PaiFriendDynamicEntity;
import com.galsato.forum.fragment.pai.adapter.PaiFriendRecommendForCareAdapter;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * My friends (the users I follow) with their latest pai post and a follow button, paged as the
 * list's footer shows. PaiFriendMeetActivity and PaiSubscribeActivity list other kinds of users.
 */
public class PaiFriendActivity extends BaseActivity {
    /**
     * Protected so subclass constructors can overwrite them. Constructors run before init, so the
     * title and every loadPage call see the subclass values.
     */
    protected String type = "friend";
    protected String title = "交友";
    private PaiFriendRecommendForCareAdapter adapter;
    private int page = 1;
    /**
     * Message 1204, sent from the adapter, loads the next page; any other message is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1204) {
                loadPage();
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pai_list);
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PaiFriendRecommendForCareAdapter(this, handler);
        recyclerView.setAdapter(adapter);
        mLoadingView.showLoading();
        loadPage();
    }

    private void loadPage() {
        new EntityLoader<PaiFriendDynamicEntity>().loadUsers(type, page, new ResponseCallback<PaiFriendDynamicEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                // Past the first page, a failure keeps the rows already shown and only sets footer
                // state 8.
                if (page > 1) {
                    adapter.setFooterState(8);
                    return;
                }
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        loadPage();
                    }
                });
            }

            @Override
            public void onResponse(PaiFriendDynamicEntity response) {
                if (response.getRet() != 0) {
                    // A nonzero ret takes the same path as a network error, with null request and
                    // exception.
                    onError(null, null);
                    return;
                }
                List<PaiFriendDynamicEntity.DataEntity.ListCareEntity> users = response.getData().getList_care();
                // An empty first page shows the empty state. An empty later page sets footer state
                // 7 and leaves page unchanged.
                if (page == 1 && users.isEmpty()) {
                    mLoadingView.showEmpty();
                    return;
                }
                mLoadingView.dismissLoadingView();
                if (users.isEmpty()) {
                    adapter.setFooterState(7);
                } else {
                    adapter.addData(users);
                    // Page advances only after users arrive. For example, after page 2 returns
                    // users, the next request asks for page 3.
                    page++;
                }
            }
        });
    }

    @Override
    public void finish() {
        if (getIntent().getBooleanExtra("isFromAppContext", false)) {
            startActivity(new Intent(this, MainTabActivity.class));
        }
        super.finish();
    }
}
