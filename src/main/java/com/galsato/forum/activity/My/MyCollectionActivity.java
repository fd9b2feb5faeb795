/*
 * Shows the signed-in user's collection list and pages through it. init builds the views and
 * adapter, then loadCollection fetches a page through CollectionRequest using two cursor ids
 * rather than a page number. The callback's handleResponse fills the adapter and sets the footer
 * and loading-view state, and updateLastIds derives the cursors for the next call. Pull to refresh
 * resets the cursors and page, scrolling to the end requests the next page, and a swipe menu
 * offers delete per row.
 */
package com.galsato.forum.activity.My;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.activity.adapter.CollectionListAdapter;
import com.galsato.forum.api.CollectionRequest;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.entity.collection.CollectionEntity;
import com.galsato.forum.util.ResourceUtils;
import com.galsato.forum.util.LogUtil;
import com.squareup.okhttp.Request;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人收藏列表Activity
 */
public class MyCollectionActivity extends BaseActivity {
    /**
     * Extras key whose value initView reads into userId.
     */
    public static final String USER_ID = "uid";
    /**
     * Message code that the handler below answers by reloading the current page.
     */
    public static final int TRYAGAIN = 0x01;
    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.recyclerView)
    SwipeMenuRecyclerView mListView;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.tv_title)
    TextView collTitle;

    private String userId = null;
    private Context context;
    private CollectionListAdapter adapter;
    private CollectionRequest<CollectionEntity> collectionRequest;
    private LinearLayoutManager layoutManager;
    /**
     * Starts at 1. Page 1 shows the full-screen loading view, clears the adapter and can show the
     * empty or failed views; later pages only change the footer.
     */
    private int page = 1;
    /**
     * Guard against overlapping scroll loads. It is set true when a next page is requested and
     * left true after an empty page, so scrolling stops loading; only a non-empty response clears
     * it.
     */
    private boolean loading = false;
    private List<CollectionEntity.DataEntity> entities = new ArrayList<>();
    /**
     * Handler given to the adapter; a message whose what is TRYAGAIN reloads the current page with
     * the same cursors.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case TRYAGAIN:
                    loadCollection(page);
                    break;
            }
        }
    };

    //混排加载时需要
    private String lastSideId = "";
    /**
     * Cursor strings sent with each request: lastPostId is for items whose getSource() is 0 and
     * lastSideId for other sources. Both are empty for the first request and after a refresh, and
     * become "0" or a tid once a response has been processed.
     */
    private String lastPostId = "";

    //创建侧滑菜单
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator(){
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // 70dp is converted to pixels so the delete button has the same physical width on any
            // screen density; its height fills the row.
            int width = ResourceUtils.dp2px(mContext,70);
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext).setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F,0x25)))
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setTextSize(16)
                    .setWidth(width)
                    .setHeight(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    //菜单点击监听
    private OnSwipeMenuItemClickListener swipeMenuItemClickListener = new OnSwipeMenuItemClickListener(){

        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();
            // The creator adds only one right-side item, so menuPosition 0 is the delete button.
            // The menu is closed first, before the row is handed to the adapter for deletion.
            if(menuPosition==0){
                adapter.deleteItem(adapterPosition);
            }
        }
    };

    @Override
    protected void onPreInit() {

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
        loadCollection(page);
    }

    private void initView(){
        // The content view is set before ButterKnife.bind so the @BindView ids can be found.
        setContentView(R.layout.activity_personal_collection);
        setSlidrCanBack();
        ButterKnife.bind(this);
        context = this;
        // The launching intent must carry extras, since getExtras() is dereferenced directly; a
        // missing USER_ID yields an empty string.
        userId = this.getIntent().getExtras().getString(USER_ID,"");
        collTitle.setText("我的收藏");
        collectionRequest = new CollectionRequest<>();
        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Refresh reloads page 1 with empty cursors; handleResponse clears the adapter when that
        // page-1 response arrives.
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                lastSideId = "";
                lastPostId = "";
                loadCollection(page);
            }
        });
        rl_finish.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initRecyclerView();
    }

    private void initRecyclerView(){
        adapter = new CollectionListAdapter(mContext, handler);
        layoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(layoutManager);// 布局管理器。
        mListView.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        mListView.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画。
        mListView.setAdapter(adapter);
        mListView.setSwipeMenuCreator(swipeMenuCreator);
        mListView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        // Infinite scroll: onScrolled tracks the last visible position, and once scrolling stops
        // with that position on the final adapter item and no load in flight, page is incremented
        // and the next page requested. Example: with 21 adapter items, lastVisibleItem 20 gives
        // 20+1 == 21 and triggers a load.
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            private int lastVisibleItem;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView,newState);
                if(newState==RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem+1 == adapter.getItemCount() && !loading){
                    loading=true;
                    // Footer state 11 is set just before a next-page request; the callbacks later
                    // set 10, 12 or 13.
                    adapter.setFooterState(11);
                    page++;
                    loadCollection(page);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    //加载个人中心收藏
    private void loadCollection(final int requestPage){
        // requestPage only steers how the callbacks update the UI; what is fetched depends on the
        // uid and the two cursors.
        collectionRequest.requestCollection(MyApplication.getInstance().getUid()+"",lastSideId,lastPostId,new ResponseCallback(){
            @Override
            public void onResponse(Object response) {
                handleResponse((CollectionEntity) response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Shows the full-screen loading view only when the page field is 1, as on the
                // first load or a refresh.
                try{
                    if(page==1){
                        mLoadingView.showLoading(true);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                try{
                    // Stops the pull-to-refresh spinner after both success and failure; the null
                    // check covers the field not being set.
                    if(swiperefreshlayout != null && swiperefreshlayout.isRefreshing()){
                        swiperefreshlayout.setRefreshing(false);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                try{
                    // Request failure sets footer state 13; on page 1 the failed view also offers
                    // a retry that reloads the current page.
                    adapter.setFooterState(13);
                    if(requestPage==1){
                        mLoadingView.showFailed();
                        mLoadingView.setOnFailedClickListener(new View.OnClickListener(){

                            @Override
                            public void onClick(View v) {
                                loadCollection(page);
                            }
                        });
                    }
                }catch(Exception ec){
                    ec.printStackTrace();
                }
            }

            // Receives the response cast to CollectionEntity. getRet() of 0 counts as success; any
            // other value shows getText() in a toast and takes the same failure path as onError.
            // Every exception inside is printed and swallowed.
            public void handleResponse(CollectionEntity response){
                super.onResponse(response);
                try {
                    mLoadingView.dismissLoadingView();
                    if(response.getRet()==0){
                        int size = response.getData().size();
                        // Page 1 replaces the list contents, and an empty page 1 also shows the
                        // empty view.
                        if(requestPage==1){
                            adapter.clear();
                            if(size==0){
                                mLoadingView.showEmpty(R.mipmap.icon_empty,"空空如也~收藏点什么吧~",true);
                            }
                        }
                        // Footer and loading flag follow the page size: a non-empty page reopens
                        // scroll loading and an empty one blocks it. A page under 5 items also
                        // sets footer 12 while loading stays false. Example: size 3 gives loading
                        // false and footer 12; size 0 gives loading true and footer 12.
                        if(size>0){
                            loading = false;
                            adapter.setFooterState(10);
                        }else{
                            loading = true;
                            adapter.setFooterState(12);
                        }
                        // Appended at the current item count, so later pages follow earlier ones.
                        adapter.addData(response.getData(),adapter.getItemCount());
                        if(size<5){
                            adapter.setFooterState(12);
                        }
                        // Cursors are computed from this page alone and are used by the next
                        // request.
                        updateLastIds(response.getData());
                    }else{
                        Toast.makeText(context,response.getText(),Toast.LENGTH_LONG).show();
                        adapter.setFooterState(13);
                        if(requestPage==1){
                            mLoadingView.showFailed();
                            mLoadingView.setOnFailedClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    loadCollection(page);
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

    /**
     * Both cursors start as "0". A last item with source 0 sets lastPostId and any other source
     * sets lastSideId; the other cursor takes the tid of the last earlier item of the opposite
     * kind, staying "0" if none exists. Example: sources 0,1,1,0 with tids 11,12,13,14 give
     * lastPostId "14" and lastSideId "13". An empty list leaves both at "0".
     */
    private void updateLastIds(List<CollectionEntity.DataEntity> list){
        lastPostId = "0";
        lastSideId = "0";
        if(list.size()!=0){
            if(list.get(list.size()-1).getSource()==0){
                lastPostId = list.get(list.size()-1).getTid()+"";
                // The loop stops before the last index, whose tid already set the first cursor.
                for(int i = 0 ; i < list.size()-1 ; i++){
                    if(list.get(i).getSource()==1){
                        lastSideId = list.get(i).getTid()+"";
                        LogUtil.log("last_post_id",lastPostId);
                        LogUtil.log("last_side_id",lastSideId);
                    }
                }
            }else{
                lastSideId = list.get(list.size()-1).getTid()+"";
                for(int i = 0 ; i < list.size()-1 ; i++){
                    if(list.get(i).getSource()==0){
                        lastPostId = list.get(i).getTid()+"";
                        LogUtil.log("last_post_id",lastPostId);
                        LogUtil.log("last_side_id",lastSideId);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
