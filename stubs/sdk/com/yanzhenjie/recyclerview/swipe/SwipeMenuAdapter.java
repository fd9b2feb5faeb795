// Stands in for the yanzhenjie SwipeMenuAdapter: puts each row's content beside the menu that the list's creator builds.
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    /** The holder of a row: {@code itemView} is the row (content and menu); find the content's views in it by id. */
    public abstract VH onCompatCreateViewHolder(View itemView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        SwipeMenuLayout row = new SwipeMenuLayout(parent.getContext(), onCreateContentView(parent, viewType));
        if (parent instanceof SwipeMenuRecyclerView && ((SwipeMenuRecyclerView) parent).creator != null) {
            SwipeMenu rightMenu = new SwipeMenu();
            ((SwipeMenuRecyclerView) parent).creator.onCreateMenu(new SwipeMenu(), rightMenu, viewType);
            row.setMenu(rightMenu);
        }
        return onCompatCreateViewHolder(row, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        holder.itemView.scrollTo(0, 0);
        super.onBindViewHolder(holder, position, payloads);
    }
}
