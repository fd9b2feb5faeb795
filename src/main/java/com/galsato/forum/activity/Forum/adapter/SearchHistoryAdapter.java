/*
 * Lists search keywords as padded TextViews built in code and reports taps to an optional
 * listener. The items list is the caller's own, so addItem and removeItem change it in place and
 * then notify the RecyclerView with single-row inserts and removals.
 */
package com.galsato.forum.activity.Forum.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsato.forum.entity.forum.SearchHistoryItemEntity;
import com.galsato.forum.util.ResourceUtils;

import java.util.List;

/**
 * The search history, newest first. removeItem also deletes the stored row, so the history kept
 * on the device stays as short as the list shown.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SearchHistoryItemEntity> items;
    private OnItemClickListener onItemClickListener;

    /**
     * Receives the tapped entity itself, not its position.
     */
    public interface OnItemClickListener {
        void onItemClick(SearchHistoryItemEntity entity);
    }

    public SearchHistoryAdapter(Context context, List<SearchHistoryItemEntity> items) {
        this.context = context;
        // The reference is kept, so the caller sees every insert and removal.
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void addItem(SearchHistoryItemEntity entity) {
        // Inserting at index 0 keeps the newest keyword first.
        items.add(0, entity);
        notifyItemInserted(0);
    }

    public void removeItem(int position) {
        // A position at or past the end of the list is ignored.
        if (position < items.size()) {
            // remove returns the entity taken out of the list, and delete then runs on it; the row
            // is notified only after the list has changed.
            items.remove(position).delete();
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int padding = ResourceUtils.dp2px(context, 14);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(0xFF666666);
        // Full width, so the whole row can be tapped, not just the text.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SearchHistoryItemEntity entity = items.get(position);
        ((TextView) holder.itemView).setText(entity.getKeyword());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(entity);
                }
            }
        });
    }
}
