/*
 * Lists users to follow, followed by one footer row that exists only while the list is non-empty.
 * Callers set the footer state through setFooterState. Binding the footer in state 5 sends message
 * 1204 to the handler once, and the requested flag blocks repeats until addData clears it. A
 * follow button calls requestFollow with the opposite of the user's current state, and on success
 * stores the new state and redraws. A row tap calls jumpByType with type 4 and the user's uid.
 */
package com.galsato.forum.fragment.pai.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galsato.forum.R;
import com.galsato.forum.api.ApiLoader;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.SimpleReplyEntity;
import com.galsato.forum.entity.pai.PaiFriendDynamicEntity.DataEntity.ListCareEntity;
import com.galsato.forum.util.ResourceUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Users to follow, each with a follow button, and a footer: 5 loading (asks the handler for the
 * next page with message 1204 when it shows), 7 no more, 8 failed (a tap asks again).
 */
public class PaiFriendRecommendForCareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Item rows use view type 0, so 1 marks the footer.
     */
    private static final int TYPE_FOOTER = 1;
    private Context context;
    private Handler handler;
    private List<ListCareEntity> data = new ArrayList<>();
    /**
     * Starts at 5, so the first footer bind after data arrives asks for the next page.
     */
    private int footerState = 5;
    /**
     * Set when message 1204 is sent and cleared when a page arrives through addData. clear() does
     * not reset it.
     */
    private boolean requested;

    public PaiFriendRecommendForCareAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void addData(List<ListCareEntity> list) {
        data.addAll(list);
        requested = false;
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void setFooterState(int state) {
        footerState = state;
        // The footer sits at position data.size(), so only that row redraws.
        notifyItemChanged(data.size());
    }

    @Override
    public int getItemCount() {
        // Example: 3 users give 4 rows, the last being the footer. No users give 0 rows, so there
        // is no footer and no request.
        return data.isEmpty() ? 0 : data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == data.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_FOOTER ? R.layout.item_list_footer : R.layout.item_pai_care;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        if (position == data.size()) {
            ((ProgressBar) v.findViewById(R.id.pb_footer)).setVisibility(footerState == 5 ? View.VISIBLE : View.GONE);
            ((TextView) v.findViewById(R.id.tv_footer)).setText(footerState == 5 ? "加载中..." : footerState == 7 ? "没有更多了" : "加载失败，点击重试");
            // The listener is set on every footer bind but acts only in state 8, where it sends
            // the request again and marks it requested.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (footerState == 8) {
                        requested = true;
                        handler.sendEmptyMessage(1204);
                    }
                }
            });
            // Example: in state 5 with requested false, the message is sent and the flag set.
            // Rebinding the footer before addData then sends nothing.
            if (footerState == 5 && !requested) {
                requested = true;
                handler.sendEmptyMessage(1204);
            }
            return;
        }
        final ListCareEntity user = data.get(position);
        ((SimpleDraweeView) v.findViewById(R.id.sdv_avatar)).setImageURI(Uri.parse("" + user.getFace()));
        ((TextView) v.findViewById(R.id.tv_name)).setText(user.getUsername());
        ((TextView) v.findViewById(R.id.tv_sign)).setText(user.getLatest_pai() != null ? user.getLatest_pai() : user.getSign());
        final Button follow = (Button) v.findViewById(R.id.btn_follow);
        follow.setText(user.getIs_follow() == 1 ? "已关注" : "关注");
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A followed user (1) sends 0 and any other value sends 1. The same value is
                // stored when the request succeeds.
                final int type = user.getIs_follow() == 1 ? 0 : 1;
                new ApiLoader<SimpleReplyEntity>().requestFollow("" + user.getUid(), type, new ResponseCallback<SimpleReplyEntity>() {
                    @Override
                    public void onResponse(SimpleReplyEntity response) {
                        // Only ret 0 updates the state. Any other value shows the response text in
                        // a toast and leaves the button as it was.
                        if (response.getRet() == 0) {
                            user.setIs_follow(type);
                            // Redraws the whole list, since the callback does not track the row's
                            // position.
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(context, "" + response.getText(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the uid captured at bind time for this row.
                ResourceUtils.jumpByType(context, 4, "" + user.getUid(), "", "");
            }
        });
    }
}
