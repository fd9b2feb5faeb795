/*
 * Flattens forum groups into one RecyclerView list in which each group adds a header row followed
 * by its boards. setData rebuilds the rows list and redraws everything. getItemViewType tells the
 * two kinds apart by the element's runtime class, and onCreateViewHolder and onBindViewHolder both
 * branch on that type. Headers are plain TextViews built in code, while boards use the inflated
 * all_forum_adapter_item layout.
 */
package com.galsato.forum.activity.Forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galsato.forum.R;
import com.galsato.forum.activity.Forum.ForumListActivity;
import com.galsato.forum.entity.forum.ResultAllForumEntity.DataEntity.ForumsEntity;
import com.galsato.forum.entity.forum.ResultAllForumEntity.DataEntity.ForumsEntity.SubforumEntity;
import com.galsato.forum.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every board under its group's name; a board opens ForumListActivity with its fid.
 */
public class AllForumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used both to build the rows' views and to start ForumListActivity when a board is tapped.
     */
    private Context context;
    /** Group names (String) and boards (SubforumEntity), in display order. */
    private List<Object> rows = new ArrayList<>();

    public AllForumAdapter(Context context) {
        this.context = context;
    }

    /**
     * The for-each needs a non-null list, and an empty one leaves zero rows. Example: group A with
     * boards a1 and a2, then group B with none, gives rows [A's name, a1, a2, B's name], so B
     * still shows as a header with nothing under it.
     */
    public void setData(List<ForumsEntity> groups) {
        rows.clear();
        for (ForumsEntity group : groups) {
            // String concatenation always yields a String object, so getItemViewType treats this
            // row as a header.
            rows.add("" + group.getName());
            // A group whose board list is null contributes only its header.
            if (group.getSubforum() != null) {
                rows.addAll(group.getSubforum());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is a header and 1 is a board; this depends on board entities never being Strings.
        return rows.get(position) instanceof String ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            TextView header = new TextView(context);
            // 12dp converted to pixels, with half of that at the bottom so a header sits close to
            // its first board.
            int padding = ResourceUtils.dp2px(context, 12);
            header.setPadding(padding, padding, padding, padding / 2);
            header.setTextColor(0xFF999999);
            view = header;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.all_forum_adapter_item, parent, false);
        }
        // ViewHolder is abstract, so an empty anonymous subclass is enough; child views are looked
        // up again at each bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // Headers get their text only and no click listener.
        if (getItemViewType(position) == 0) {
            ((TextView) view).setText((String) rows.get(position));
            return;
        }
        final SubforumEntity board = (SubforumEntity) rows.get(position);
        ((SimpleDraweeView) view.findViewById(R.id.sdv_forum_logo)).setImageURI(board.getLogo());
        ((TextView) view.findViewById(R.id.tv_forum_name)).setText(board.getName());
        ((TextView) view.findViewById(R.id.tv_forum_desc)).setText(board.getDesc());
        // The listener is replaced on each bind, so a recycled view opens the board bound to it
        // now and not an earlier one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The board is identified to ForumListActivity only by the "fid" extra.
                context.startActivity(new Intent(context, ForumListActivity.class).putExtra("fid", board.getFid()));
            }
        });
    }
}
