/*
 * Shows one image cell per picked photo path, loading each from local storage through Fresco's
 * SimpleDraweeView. setData copies the given paths into the adapter's own list, so later changes
 * to the caller's list are not seen until setData is called again, and clearData empties it.
 */
package com.galsato.forum.activity.Forum.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of the photos picked for a reply (local file paths), one cell each.
 */
public class PostAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The adapter's own list, never replaced, only cleared and refilled.
     */
    private List<String> paths = new ArrayList<>();

    public PostAlbumAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> data) {
        paths.clear();
        // Copies the elements instead of keeping the caller's list.
        paths.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        paths.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SimpleDraweeView image = new SimpleDraweeView(context);
        // 80dp converted to pixels by screen density; at a density of 2.0 that is 160 px. The
        // width fills whatever the layout manager gives the cell.
        int height = (int) (80 * context.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SimpleDraweeView) holder.itemView).setImageURI(Uri.parse("file://" + paths.get(position)));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
