/*
 * Builds one square picture view per BarEntity in code and, when a picture is tapped, starts
 * PaiDetailActivity with that item's id. setData replaces the whole list and redraws every row.
 * Each bind loads the picture and sets a new click handler for the entity at that position.
 */
package com.galsato.forum.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galsato.forum.activity.Pai.PaiDetailActivity;
import com.galsato.forum.entity.pai.PaiRecommendEntity.DataEntity.BarEntity;
import com.galsato.forum.util.ResourceUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The day's hot pai posts as a row of pictures; a tap opens the post.
 */
public class HotBarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Starts empty, so getItemCount is 0 before the first setData. setData keeps the caller's list
     * object itself, so later changes to that list show after the next notify.
     */
    private List<BarEntity> bars = new ArrayList<>();

    public HotBarAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<BarEntity> list) {
        bars = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return bars.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SimpleDraweeView view = new SimpleDraweeView(context);
        // Each cell is 90 dp square with a 6 dp left margin, both converted to pixels for the
        // screen density.
        int size = ResourceUtils.dp2px(context, 90);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.leftMargin = ResourceUtils.dp2px(context, 6);
        view.setLayoutParams(params);
        // An anonymous ViewHolder is enough because the item view is the image itself, reached
        // through holder.itemView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BarEntity bar = bars.get(position);
        ((SimpleDraweeView) holder.itemView).setImageURI(Uri.parse("" + bar.getPic()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id goes as a String extra under the key "id".
                context.startActivity(new Intent(context, PaiDetailActivity.class).putExtra("id", "" + bar.getId()));
            }
        });
    }
}
