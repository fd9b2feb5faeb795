/*
 * Adapts the collection list for a swipe-menu RecyclerView. The list holds the items and then one
 * footer row, whose position always equals items.size(). Items come in through addData. deleteItem
 * cancels the collect on the server and removes the row only on ret 0. The footer text and spinner
 * follow footerState. A tap while the footer shows failure switches it to loading and sends
 * TRYAGAIN to the owner's handler, which is expected to load again and set the state.
 */
package com.galsato.forum.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galsato.forum.R;
import com.galsato.forum.activity.Forum.PostActivity;
import com.galsato.forum.activity.My.MyCollectionActivity;
import com.galsato.forum.activity.Pai.PaiDetailActivity;
import com.galsato.forum.api.ForumCollectRequest;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.SimpleReplyEntity;
import com.galsato.forum.entity.collection.CollectionEntity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * My collections (source 0 thread, 1 pai post), then a footer row whose state is 10 more, 11
 * loading, 12 no more or 13 failed (a tap sends MyCollectionActivity.TRYAGAIN to the handler).
 */
public class CollectionListAdapter extends SwipeMenuAdapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private final Context context;
    private final Handler handler;
    /**
     * Only the data rows are stored here. The footer is not in this list.
     */
    private final List<CollectionEntity.DataEntity> items = new ArrayList<>();
    /**
     * Starts at 10, "上拉加载更多", until setFooterState changes it.
     */
    private int footerState = 10;

    public CollectionListAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addData(List<CollectionEntity.DataEntity> list, int position) {
        // position is clamped to the end, so 50 into 20 items appends at index 20. A negative
        // position is not clamped and addAll throws.
        items.addAll(Math.min(position, items.size()), list);
        notifyDataSetChanged();
    }

    /** Removes the collect on the server, then its row. */
    public void deleteItem(int position) {
        // An out-of-range position, for example the footer's, is ignored and no request is sent.
        if (position < 0 || position >= items.size()) {
            return;
        }
        // The item object is captured, not its index, because rows may shift before the reply
        // comes back. removeRow finds the item again by indexOf.
        final CollectionEntity.DataEntity item = items.get(position);
        ResponseCallback<SimpleReplyEntity> callback = new ResponseCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity response) {
                if (response.getRet() == 0) {
                    removeRow(item);
                } else {
                    Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Source 0 is a thread and any other source is a pai post. Each uses its own request, with
        // 0 as the second argument.
        if (item.getSource() == 0) {
            new ForumCollectRequest<SimpleReplyEntity>().collect(item.getTid(), 0, callback);
        } else {
            new ForumCollectRequest<SimpleReplyEntity>().collectPai(item.getTid(), 0, callback);
        }
    }

    private void removeRow(CollectionEntity.DataEntity item) {
        // If the item is already gone, for example after clear(), index is -1 and nothing changes.
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void setFooterState(int state) {
        footerState = state;
        // The footer sits at index items.size(), so only that row is redrawn.
        notifyItemChanged(items.size());
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer, so even an empty list has one row.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == items.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(viewType == TYPE_FOOTER ? R.layout.item_list_footer : R.layout.item_collection, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View itemView, int viewType) {
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View row = holder.itemView;
        if (position == items.size()) {
            row.findViewById(R.id.pb_footer).setVisibility(footerState == 11 ? View.VISIBLE : View.GONE);
            // The state minus 10 picks the text, clamped to 0–3: 12 gives index 2, "没有更多了". A
            // state of 9 gives 0, and 20 gives 3.
            String[] texts = {"上拉加载更多", "加载中...", "没有更多了", "加载失败，点击重试"};
            ((TextView) row.findViewById(R.id.tv_footer)).setText(texts[Math.min(Math.max(footerState - 10, 0), 3)]);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the failed state retries. Switching to 11 first means a second tap
                    // before the reply does not send another TRYAGAIN.
                    if (footerState == 13) {
                        setFooterState(11);
                        handler.sendEmptyMessage(MyCollectionActivity.TRYAGAIN);
                    }
                }
            });
            return;
        }
        final CollectionEntity.DataEntity item = items.get(position);
        ((TextView) row.findViewById(R.id.tv_title)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.tv_subtitle)).setText((item.getSource() == 0 ? "帖子" : "拍拍") + " · " + item.getAuthor() + " · " + item.getTime());
        // A thread opens PostActivity with "tid", and a pai post opens PaiDetailActivity with
        // "id". Both ids are passed as strings.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = item.getSource() == 0 ? new Intent(context, PostActivity.class).putExtra("tid", item.getTid() + "")
                        : new Intent(context, PaiDetailActivity.class).putExtra("id", item.getTid() + "");
                context.startActivity(intent);
            }
        });
    }
}
