/*
 * A row's DynamicItem type picks its layout. Type 0 binds the post's images into a nine-grid. Type
 * 1 inflates a video box into the row, then downloads the clip into the cache directory through
 * VideoDownloadCallback. After the data comes at most one footer: the end view when one is set,
 * otherwise a loading row that calls the load-more listener when bound. The loading flag blocks
 * repeat calls until setLoadMoreEnabled clears it. Bound avatars, grids and video views are
 * gathered in sets that callers read through the getters. Several public methods only forward to
 * one another.
 */
package com.galsato.forum.fragment.pai.adapter;

import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsato.forum.R;
import com.galsato.forum.base.adapter.ListCallbacks;
import com.galsato.forum.entity.pai.PaiRecommendEntity;
import com.galsato.forum.video.PlayerViewListener;
import com.galsato.forum.video.VideoDownloadCallback;
import com.galsato.forum.wedgit.YcNineImageLayout.YcNineGridView;
import com.galsato.forum.wedgit.listVideo.widget.CircleProgressView;
import com.galsato.forum.wedgit.listVideo.widget.ListTextureVideoView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Pai posts (type 0 text and images, type 1 video, downloaded then played inline), with a footer
 * that asks the load-more listener for the next page when it shows, or the end view once set.
 */
public class DynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer view types sit above the post types 0 and 1, so getItemViewType can mix both without
     * clashes.
     */
    private static final int TYPE_LOADING = 2;
    private static final int TYPE_END = 3;
    private List<DynamicItem> data;
    private ListCallbacks.ItemClickListener itemClickListener;
    private ListCallbacks.LoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    /**
     * True from the moment a loading footer calls onLoadMore until setLoadMoreEnabled resets it.
     * This keeps each rebind of the footer from firing another request.
     */
    private boolean loading;
    /**
     * The loading footer shows only when the list holds at least this many items. Example: with
     * pageSize 10, seven items show no footer. It is 0 by default, which lets any size pass.
     */
    private int pageSize;
    private View loadEndView;
    /**
     * Handed to each new VideoDownloadCallback. setAutoPlay does not notify, so a change only
     * affects rows bound afterwards.
     */
    private boolean autoPlay = true;
    private RecyclerView recyclerView;
    /**
     * A LinkedHashSet keeps bind order and holds each view once, even when a recycled holder is
     * bound again.
     */
    private final Set<YcNineGridView> nineGridViews = new LinkedHashSet<>();
    private final Set<SimpleDraweeView> imageViews = new LinkedHashSet<>();
    private final Set<ListTextureVideoView> videoViews = new LinkedHashSet<>();

    public DynamicAdapter(List<DynamicItem> data, FragmentManager fragmentManager) {
        // Copies the list, so later changes to the caller's list do not reach the adapter.
        this.data = new ArrayList<>(data);
    }

    public void setOnItemClickListener(ListCallbacks.ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnLoadMoreListener(ListCallbacks.LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Returns the adapter's own list, so changes made through it show once the adapter is
     * notified.
     */
    public List<DynamicItem> getData() {
        return data;
    }

    public void setData(List<DynamicItem> items) {
        data = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    /** Turns loading more on (when a page had pageSize items) and drops the end view. */
    public void onLoadFinished(int pageSize, boolean enabled) {
        this.pageSize = pageSize;
        // Clearing the end view matters because it takes priority over the loading footer in both
        // hasFooter and getItemViewType.
        loadEndView = null;
        setLoadMoreEnabled(enabled);
    }

    public void openLoadMore(int pageSize, boolean enabled) {
        onLoadFinished(pageSize, enabled);
    }

    public void addData(List<DynamicItem> items, boolean hasMore) {
        // No separate notify is needed here, since setLoadMoreEnabled redraws everything.
        data.addAll(items);
        setLoadMoreEnabled(hasMore);
    }

    public void appendData(List<DynamicItem> items, boolean hasMore) {
        addData(items, hasMore);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        // Resetting the flag re-arms the footer: the next bind of a loading row may call
        // onLoadMore again.
        loading = false;
        notifyDataSetChanged();
    }

    public void notifyLoadMoreEnd(boolean hasMore) {
        setLoadMoreEnabled(hasMore);
    }

    public void setLoadEndView(View view) {
        // A non-null end view forces the footer to be an end row, whatever loadMoreEnabled or
        // pageSize are; null removes it.
        loadEndView = view;
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        setLoadEndView(view);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void applyNotify(boolean autoPlay) {
        setAutoPlay(autoPlay);
    }

    public Set<YcNineGridView> getNineGridViews() {
        return nineGridViews;
    }

    public Set<SimpleDraweeView> getImageViews() {
        return imageViews;
    }

    public Set<SimpleDraweeView> getDraweeViews() {
        return getImageViews();
    }

    public Set<ListTextureVideoView> getVideoViews() {
        return videoViews;
    }

    private boolean hasFooter() {
        // Example: pageSize 10, no end view, loading enabled and a listener set. Ten items give 11
        // rows with a loading footer; nine items give 9 rows.
        return loadEndView != null || (loadMoreEnabled && loadMoreListener != null && data.size() >= pageSize);
    }

    @Override
    public int getItemCount() {
        return data.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < data.size()) {
            return data.get(position).getType();
        }
        // Only reached for the single footer position; the end view takes priority over the
        // loading row.
        return loadEndView != null ? TYPE_END : TYPE_LOADING;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept so the scroll state can be read when image posts are bound.
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_END) {
            // The end row is an empty FrameLayout, because the caller supplies the end view and it
            // is moved into whichever box gets bound.
            FrameLayout holder = new FrameLayout(parent.getContext());
            holder.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(holder) {
            };
        }
        if (viewType == TYPE_LOADING) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_list_footer, parent, false)) {
            };
        }
        ItemHolder holder = new ItemHolder(inflater.inflate(R.layout.item_dynamic, parent, false));
        // For type 1 the video layout is attached inside flVideo and the nine-grid is hidden. The
        // player listener is given the cover, the play icon and the progress view.
        if (viewType == 1) {
            View video = inflater.inflate(R.layout.item_dynamic_video, holder.flVideo, true);
            holder.videoView = (ListTextureVideoView) video.findViewById(R.id.videoView);
            holder.cover = (SimpleDraweeView) video.findViewById(R.id.sdv_cover);
            holder.play = (ImageView) video.findViewById(R.id.imv_play);
            holder.progress = (CircleProgressView) video.findViewById(R.id.progress_view);
            holder.videoView.setOnPlayerStateListener(new PlayerViewListener(holder.cover, holder.play, holder.progress));
            holder.nineGrid.setVisibility(View.GONE);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_END) {
            FrameLayout box = (FrameLayout) holder.itemView;
            // A view can have only one parent, so the end view is detached from any earlier box
            // before it is added here. If it already sits in this box, nothing changes.
            if (loadEndView.getParent() != box) {
                box.removeAllViews();
                if (loadEndView.getParent() != null) {
                    ((ViewGroup) loadEndView.getParent()).removeView(loadEndView);
                }
                box.addView(loadEndView);
            }
            return;
        }
        if (type == TYPE_LOADING) {
            // A loading row exists only when hasFooter found a listener set.
            if (!loading) {
                loading = true;
                loadMoreListener.onLoadMore();
            }
            return;
        }
        ItemHolder h = (ItemHolder) holder;
        PaiRecommendEntity.DataEntity.ListEntity entity = data.get(position).getEntity();
        PaiRecommendEntity.DataEntity.ListEntity.UserEntity user = entity.getUser();
        h.tvName.setText(user == null ? "" : user.getUsername());
        h.tvTime.setText(entity.getTime());
        h.tvContent.setText(entity.getContent());
        h.tvContent.setVisibility(TextUtils.isEmpty(entity.getContent()) ? View.GONE : View.VISIBLE);
        // The "" prefix turns a null face into the text "null". The same string is stored as the
        // avatar's tag and loaded as its URI.
        String face = user == null ? "" : "" + user.getFace();
        h.avatar.setTag(face);
        h.avatar.setImageURI(Uri.parse(face));
        imageViews.add(h.avatar);
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, so it stays right
                // after inserts or removals. NO_POSITION means the row currently has no adapter
                // position.
                if (itemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        if (type == 0) {
            // The grid is told whether the list is scrolling at bind time; a null recyclerView
            // counts as idle.
            boolean scrolling = recyclerView != null && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
            h.nineGrid.bindData(entity, scrolling, entity.getIs_ad());
            nineGridViews.add(h.nineGrid);
            return;
        }
        String url = entity.getVideo().getUrl();
        // A holder already bound to this URL keeps its player and download as they are, so
        // rebinding the same post does not restart the clip.
        if (url.equals(h.videoUrl)) {
            return;
        }
        h.videoUrl = url;
        // For a new URL, the old clip is stopped and its view leaves videoViews; the set itself is
        // then handed to the new callback.
        h.videoView.stop();
        videoViews.remove(h.videoView);
        // The first image serves as the cover; with no images, an empty URI is set.
        h.cover.setImageURI(Uri.parse(entity.getImages() == null || entity.getImages().isEmpty() ? "" : entity.getImages().get(0)));
        // The cache file name comes from the URL's hashCode in hex, so the same URL always maps to
        // the same file. For example, a hash of 255 gives pai_video_ff.mp4.
        File file = new File(h.itemView.getContext().getCacheDir(), "pai_video_" + Integer.toHexString(url.hashCode()) + ".mp4");
        new VideoDownloadCallback(h.itemView.getContext(), h.cover, h.play, h.progress, h.videoView, videoViews, autoPlay)
                .download(url, file.getPath());
    }

    /**
     * Holds a post row's views. The video fields stay null for type 0 rows.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
        YcNineGridView nineGrid;
        FrameLayout flVideo;
        ListTextureVideoView videoView;
        SimpleDraweeView cover;
        ImageView play;
        CircleProgressView progress;
        /**
         * Null until the first video bind, so the first URL never matches and always starts a
         * download.
         */
        String videoUrl;

        ItemHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            nineGrid = (YcNineGridView) itemView.findViewById(R.id.nine_grid);
            flVideo = (FrameLayout) itemView.findViewById(R.id.fl_video);
        }
    }
}
