/*
 * Lists the boards held in MyApplication's parent-forum list in a RecyclerView and keeps that list
 * current. loadData asks ForumCollectRequest for all forums; on ret 0 it stores the result in
 * MyApplication and re-reads the parent list into the adapter. A pull, a double tap on the top bar
 * and onTabReselected all lead to loadData, and onAfter stops the refresh spinner. The adapter is
 * filled from the stored list before the first request, so known boards show at once.
 */
package com.galsato.forum.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galsato.forum.MainTabActivity;
import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.activity.Forum.adapter.AllForumAdapter;
import com.galsato.forum.api.ForumCollectRequest;
import com.galsato.forum.base.BaseFragment;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.forum.ResultAllForumEntity;
import com.galsato.forum.util.ResourceUtils;
import com.galsato.forum.wedgit.DoubleTapRelativeLayout;

/**
 * The forum tab: every board from the server (kept in MyApplication), refreshed on pull and on a
 * double tap of the top bar.
 */
public class ForumFragment extends BaseFragment {
    Toolbar tool_bar;
    SimpleDraweeView sdv_icon;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    DoubleTapRelativeLayout rl_top;
    SimpleDraweeView imv_publish;
    private AllForumAdapter adapter;
    /**
     * A single request object is reused for every load.
     */
    private ForumCollectRequest<ResultAllForumEntity> forumRequest = new ForumCollectRequest<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forum;
    }

    @Override
    protected void initView() {
        // Zero insets let the bar's own content reach both edges of the toolbar.
        tool_bar.setContentInsetsAbsolute(0, 0);
        imv_publish.getHierarchy().setPlaceholderImage(android.R.drawable.ic_menu_edit);
        adapter = new AllForumAdapter(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        adapter.setData(MyApplication.getInstance().getParentForumsList());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        rl_top.setOnDoubleTapListener(new DoubleTapRelativeLayout.OnDoubleTapListener() {
            @Override
            public void onDoubleTap() {
                onTabReselected();
            }
        });
        loadData();
    }

    public void onTabReselected() {
        // Guards against a call before the views exist, such as a tab reselect before this
        // fragment's view has been created.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            // The spinner is turned on by hand because only a pull turns it on by itself; onAfter
            // turns it off again.
            swipeRefreshLayout.setRefreshing(true);
            loadData();
        }
    }

    private void loadData() {
        forumRequest.getAllForums(new ResponseCallback<ResultAllForumEntity>() {
            @Override
            public void onResponse(ResultAllForumEntity response) {
                // Any other ret shows the server's text in a toast; the "" + turns a null text
                // into the string "null".
                if (response.getRet() == 0) {
                    MyApplication.getInstance().addAllForumData(response.getData().getForums());
                    // Refilled from MyApplication after the add rather than from the response, so
                    // the list shows whatever MyApplication holds afterward.
                    adapter.setData(MyApplication.getInstance().getParentForumsList());
                } else {
                    Toast.makeText(activity, "" + response.getText(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAfter() {
                // The null check lets the callback finish quietly if no refresh layout is bound by
                // the time the answer arrives.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user's face, or the logged-out image (MainTabActivity calls this before the view exists).
        if (sdv_icon != null) sdv_icon.setImageURI(MyApplication.getInstance().isLogin() ? "" + MyApplication.getInstance().getUserDataEntity().getFaceurl()
                : "res:///" + R.mipmap.icon_default_avatar);
    }

    /**
     * Handles taps by view id. The avatar opens the drawer, which works only inside
     * MainTabActivity, or the cast fails. The publish button starts forum publishing, and any
     * other id does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sdv_icon:
                ((MainTabActivity) getActivity()).openDrawer();
                break;
            case R.id.iv_publish:
                ResourceUtils.startForumPublish(activity);
                break;
        }
    }
}
