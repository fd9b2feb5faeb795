/*
 * Inflates one item_pai_topic row per topic with a cover picture and the name wrapped in '#'.
 * Tapping a row opens PaiTagActivity with the topic's id and name. setData replaces the list and
 * setCloseCover toggles the covers, and both redraw every row. The cover flag therefore applies to
 * rows already on screen as well as to new ones.
 */
package com.galsato.forum.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsato.forum.R;
import com.galsato.forum.activity.Pai.PaiTagActivity;
import com.galsato.forum.entity.pai.PaiRecommendEntity.DataEntity.TopicsEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended topics: cover (unless covers are closed) and #name#; a tap lists the topic's pai posts.
 */
public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<TopicsEntity> topics = new ArrayList<>();
    /**
     * False by default, so covers show until setCloseCover(true) is called.
     */
    private boolean closeCover;

    public TopicAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TopicsEntity> list) {
        topics = list;
        notifyDataSetChanged();
    }

    public void setCloseCover(boolean closeCover) {
        this.closeCover = closeCover;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pai_topic, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TopicsEntity topic = topics.get(position);
        SimpleDraweeView cover = (SimpleDraweeView) holder.itemView.findViewById(R.id.sdv_cover);
        // This is set on every bind because rows are recycled. A row last bound while covers were
        // hidden would otherwise keep its old visibility.
        cover.setVisibility(closeCover ? View.GONE : View.VISIBLE);
        // The "" prefix turns a null icon into the text "null" rather than passing null to
        // Uri.parse.
        cover.setImageURI(Uri.parse("" + topic.getIcon()));
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText("#" + topic.getName() + "#");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PaiTagActivity.class);
                // The id is sent as a String under "tag_id" and the raw name under "tag_name",
                // without the '#' marks added for display.
                intent.putExtra("tag_id", "" + topic.getId());
                intent.putExtra("tag_name", topic.getName());
                context.startActivity(intent);
            }
        });
    }
}
