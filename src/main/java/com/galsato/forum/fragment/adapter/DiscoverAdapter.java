/*
 * Flattens sections into one row list that RecyclerView reads directly. addData appends titles,
 * four-item subList slices and single items, and getItemViewType picks 0, 1 or 2 from each row's
 * class. onCreateViewHolder builds the matching LinearLayout in code. onBindViewHolder then fills
 * those views by child index, so the order in which cell adds the icon and title must match what
 * bindCell reads.
 */
package com.galsato.forum.fragment.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsato.forum.R;
import com.galsato.forum.entity.discover.DiscoverDetailEntity;
import com.galsato.forum.entity.discover.DiscoverItemEntity;
import com.galsato.forum.util.ResourceUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Discover tab's sections: a title row, then the items of a type 0 section four to a row
 * (placeholders, belong_id -1, stay blank) and those of other types one to a row. A tap opens
 * the item's target (belong_type as in ResourceUtils.jumpByType).
 */
public class DiscoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /** A section title (String), a grid row (List) or a list row (DiscoverDetailEntity). */
    private List<Object> rows = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;

    public DiscoverAdapter(Context context) {
        this.context = context;
    }

    /** The pull indicator stops when new data is in. */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Empties the rows but keeps the refresh-layout link; call it before addData to replace data
     * instead of appending.
     */
    public void clear() {
        rows.clear();
        notifyDataSetChanged();
    }

    public void addData(List<DiscoverItemEntity> sections) {
        for (DiscoverItemEntity section : sections) {
            // A section with no title adds no title row, so its items follow the previous section
            // directly.
            if (section.getTitle() != null) {
                rows.add(section.getTitle());
            }
            List<DiscoverDetailEntity> items = section.getVal();
            // Example: a type 0 section with 10 items gives rows holding items 0–3, 4–7 and 8–9.
            // Each row is a subList view over the section's list, so later changes to that list
            // show in the rows.
            if (section.getType() == 0) {
                for (int i = 0; i < items.size(); i += 4) {
                    rows.add(items.subList(i, Math.min(i + 4, items.size())));
                }
            } else {
                rows.addAll(items);
            }
        }
        notifyDataSetChanged();
        // Ends any pull refresh, whether or not the sections added rows.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        // String comes first, then List, else the item itself; these numbers must match the
        // branches in onCreateViewHolder and onBindViewHolder.
        return row instanceof String ? 0 : row instanceof List ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout view = new LinearLayout(context);
        // Full width, so the weight-1 cells split the row evenly.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (viewType == 0) {
            TextView title = new TextView(context);
            int padding = ResourceUtils.dp2px(context, 12);
            // The bottom padding is half the others: at 12dp, that is 6dp.
            title.setPadding(padding, padding, padding, padding / 2);
            title.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            view.addView(title);
        } else {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            // Grid rows always get four equal cells, even for a short last slice, so their columns
            // line up with those of full rows.
            for (int i = 0; i < (viewType == 1 ? 4 : 1); i++) {
                view.addView(cell(viewType == 1), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /** An icon over (grid) or before (list) its title. */
    private LinearLayout cell(boolean grid) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(grid ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        cell.setGravity(grid ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        int padding = ResourceUtils.dp2px(context, 12);
        cell.setPadding(padding, padding, padding, padding);
        int size = ResourceUtils.dp2px(context, 40);
        cell.addView(new SimpleDraweeView(context), new LinearLayout.LayoutParams(size, size));
        TextView title = new TextView(context);
        title.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        title.setSingleLine(true);
        // Grid cells put 6dp (half of 12dp) above the title; list cells put 12dp to its left.
        title.setPadding(grid ? 0 : padding, grid ? padding / 2 : 0, 0, 0);
        cell.addView(title);
        return cell;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinearLayout view = (LinearLayout) holder.itemView;
        Object row = rows.get(position);
        if (row instanceof String) {
            ((TextView) view.getChildAt(0)).setText((String) row);
        } else if (row instanceof List) {
            List<DiscoverDetailEntity> items = (List<DiscoverDetailEntity>) row;
            for (int i = 0; i < 4; i++) {
                // Positions past the slice's end get null, which bindCell hides.
                bindCell((LinearLayout) view.getChildAt(i), i < items.size() ? items.get(i) : null);
            }
        } else {
            bindCell((LinearLayout) view.getChildAt(0), (DiscoverDetailEntity) row);
        }
    }

    private void bindCell(LinearLayout cell, final DiscoverDetailEntity item) {
        // INVISIBLE rather than GONE keeps the hidden cell's width, so the other cells stay in
        // their columns; the listener is removed because views are recycled.
        if (item == null || item.getBelong_id() == -1) {
            cell.setVisibility(View.INVISIBLE);
            cell.setOnClickListener(null);
            return;
        }
        cell.setVisibility(View.VISIBLE);
        ((SimpleDraweeView) cell.getChildAt(0)).setImageURI(Uri.parse("" + item.getIcon()));
        ((TextView) cell.getChildAt(1)).setText(item.getTitle());
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceUtils.jumpByType(context, item.getBelong_type(), "" + item.getBelong_id(), item.getTitle(), item.getLink());
            }
        });
    }
}
