/*
 * Shows a paged list of threads followed by one footer row whose text reports the loading state.
 * The list object is the caller's own, so clearItems and addItems change it in place and then
 * notify the RecyclerView. The footer always sits at index dataList.size(), one past the last
 * thread. The screen drives paging through setFooterState, and it receives retry requests as
 * message 1 on the handler passed in.
 */
package com.galsato.forum.activity.Forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsato.forum.R;
import com.galsato.forum.activity.Forum.PostActivity;
import com.galsato.forum.entity.forum.Forum_48HotActivityEntity;

import java.util.List;

/**
 * A list of threads, each opening PostActivity, and a footer: 1 loading more, 2 no more,
 * 3 failed; a tap on a failed footer sends message 1 (try again) to the screen's handler.
 */
public class HotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types chosen by getItemViewType: every index before dataList.size() is a thread.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private Context context;
    private List<Forum_48HotActivityEntity.DataEntity> dataList;
    private Handler handler;
    /**
     * Starts as loading. Any value other than 1 or 2 shows the failure text, but only 3 makes the
     * footer react to a tap.
     */
    private int footerState = 1;

    public HotAdapter(Context context, List<Forum_48HotActivityEntity.DataEntity> dataList, Handler handler) {
        this.context = context;
        // The reference is kept, so the caller and the adapter share one list.
        this.dataList = dataList;
        this.handler = handler;
    }

    public void clearItems() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void addItems(List<Forum_48HotActivityEntity.DataEntity> list, int position) {
        // Clamps the insert index: with 10 threads, a position of 50 appends at 10, and a position
        // of 0 puts the new threads first.
        int start = Math.min(position, dataList.size());
        dataList.addAll(start, list);
        // A range insert notifies only the new rows, so the footer just moves down and the
        // existing rows are not rebound.
        notifyItemRangeInserted(start, list.size());
    }

    public void setFooterState(int footerState) {
        this.footerState = footerState;
        // The footer is always the last item, so only that row is rebound with the new state.
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        // One more than the threads for the footer, so an empty list still shows the footer alone.
        return dataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == dataList.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_ITEM ? R.layout.hot_adapter_item : R.layout.item_list_footer;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (getItemViewType(position) == TYPE_ITEM) {
            // The info line joins forum name, author, reply count and view count with " · ".
            final Forum_48HotActivityEntity.DataEntity item = dataList.get(position);
            ((TextView) view.findViewById(R.id.tv_thread_title)).setText(item.getTitle());
            ((TextView) view.findViewById(R.id.tv_thread_info)).setText(item.getForum_name() + " · " + item.getAuthor()
                    + " · " + item.getReplies() + " 回复 · " + item.getHits() + " 阅读");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The thread is identified to PostActivity only by the "tid" extra.
                    context.startActivity(new Intent(context, PostActivity.class).putExtra("tid", item.getTid()));
                }
            });
        } else {
            // The spinner shows only while loading (state 1).
            view.findViewById(R.id.pb_footer).setVisibility(footerState == 1 ? View.VISIBLE : View.GONE);
            ((TextView) view.findViewById(R.id.tv_footer)).setText(footerState == 1 ? "正在加载..."
                    : footerState == 2 ? "没有更多了" : "加载失败，点击重试");
            // The listener is set in every state but acts only in the failed state.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (footerState == 3) {
                        // The footer is switched to loading first, so a second tap before the
                        // reply finds state 1 and sends no extra message.
                        setFooterState(1);
                        handler.sendEmptyMessage(1);
                    }
                }
            });
        }
    }
}
