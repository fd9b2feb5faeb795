/*
 * Lays the feed out by position: an optional banner row at 0, the items after it, and the footer
 * always last, so getItemCount is never below one. setData replaces banners and items, addData
 * inserts items before the footer, and setFooterState rebinds only the footer. The banner's
 * ViewPager is remembered in bannerPager when bound. Page changes, idle stops, resumes and binds
 * all go through scheduleNextBanner, which drops any pending 1001 message before posting a new
 * one.
 */
package com.galsato.forum.fragment.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galsato.forum.R;
import com.galsato.forum.entity.home.HomeEntity;
import com.galsato.forum.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The home feed: a cycling banner (when the data has one), the items, and a footer whose state is
 * 1 loading more, 2 no more, 3 failed (a tap retries). The banner is circular: with n > 1 items it
 * has n + 2 pages, a copy of the last before the first and of the first after the last. The
 * handler given by HomeFragment turns it: message 1001 goes to the next page, 1002 to page 1.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private static final long BANNER_INTERVAL = 3000;

    private Context context;
    private Handler handler;
    private List<HomeEntity.HomeDataEntity.HomeListEntity> banners = new ArrayList<>();
    private List<HomeEntity.HomeDataEntity.HomeListEntity> items = new ArrayList<>();
    /**
     * Starts at 1, so a fresh list shows the loading footer.
     */
    private int footerState = 1;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set only in bindBanner; until the banner row is first bound it is null, and
     * scheduleNextBanner posts nothing.
     */
    private ViewPager bannerPager;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public HomeAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setFooterState(int footerState) {
        this.footerState = footerState;
        // The footer is always the last position, so only that row is rebound.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Leaves footerState and bannerPager as they are; afterward only the footer row remains.
     */
    public void clear() {
        banners.clear();
        items.clear();
        notifyDataSetChanged();
    }

    public void setData(HomeEntity.HomeDataEntity data) {
        banners.clear();
        items.clear();
        // A null banner list or item list leaves that part empty instead of failing.
        if (data.getBanner() != null) {
            banners.addAll(data.getBanner());
        }
        if (data.getList() != null) {
            items.addAll(data.getList());
        }
        notifyDataSetChanged();
    }

    public void addData(List<HomeEntity.HomeDataEntity.HomeListEntity> list) {
        if (list != null) {
            // Taken before the add, because new items start at the old footer position. Example:
            // with a banner and 10 items the footer sits at 11, the new items go in from 11, and
            // the footer moves after them.
            int start = getItemCount() - 1;
            items.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    /** Restarts the banner cycling when the feed is shown again. */
    public void onFragmentResume() {
        scheduleNextBanner();
    }

    private void scheduleNextBanner() {
        // Removing first keeps repeated calls from stacking turns: a second call restarts the 3000
        // ms wait instead of adding a second message.
        handler.removeMessages(1001);
        if (bannerPager != null && banners.size() > 1) {
            handler.sendMessageDelayed(Message.obtain(handler, 1001, bannerPager), BANNER_INTERVAL);
        }
    }

    private int headerCount() {
        return banners.isEmpty() ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_BANNER;
        }
        // Example: 1 banner and 2 items give 4 positions: 0 is the banner, 1 and 2 are items, and
        // 3 is the footer.
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_BANNER ? R.layout.home_adapter_banner
                : viewType == TYPE_ITEM ? R.layout.home_adapter_item : R.layout.item_list_footer;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        switch (getItemViewType(position)) {
            case TYPE_BANNER:
                bindBanner((ViewPager) view);
                break;
            case TYPE_ITEM:
                final HomeEntity.HomeDataEntity.HomeListEntity item = items.get(position - headerCount());
                ((TextView) view.findViewById(R.id.tv_home_title)).setText(item.getTitle());
                ((TextView) view.findViewById(R.id.tv_home_desc)).setText(item.getDesc());
                SimpleDraweeView pic = (SimpleDraweeView) view.findViewById(R.id.sdv_home_pic);
                // Views are recycled, so visibility is set both ways on every bind.
                pic.setVisibility(item.getPic() == null || item.getPic().isEmpty() ? View.GONE : View.VISIBLE);
                pic.setImageURI(item.getPic());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        open(item);
                    }
                });
                break;
            default:
                view.findViewById(R.id.pb_footer).setVisibility(footerState == 1 ? View.VISIBLE : View.GONE);
                ((TextView) view.findViewById(R.id.tv_footer)).setText(footerState == 1 ? "正在加载..."
                        : footerState == 2 ? "没有更多了" : "加载失败，点击重试");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the failed state reacts to a tap. The footer switches to loading
                        // before the listener runs, so another tap during the request does
                        // nothing.
                        if (footerState == 3 && onLoadMoreListener != null) {
                            setFooterState(1);
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                });
                break;
        }
    }

    private void open(HomeEntity.HomeDataEntity.HomeListEntity item) {
        ResourceUtils.jumpByType(context, item.getTo_type(), item.getTo_id(), item.getTitle(), item.getTo_url());
    }

    private void bindBanner(final ViewPager pager) {
        // Remembered for scheduleNextBanner; each bind replaces the pager's adapter and listeners.
        bannerPager = pager;
        final int n = banners.size();
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A single banner gives one page with no copies and no cycling.
                return n > 1 ? n + 2 : n;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages map back to banners by (position - 1 + n) % n: with n = 3, page 0 shows
                // banner 2, pages 1–3 show banners 0–2, and page 4 shows banner 0.
                final HomeEntity.HomeDataEntity.HomeListEntity item = banners.get(n > 1 ? (position - 1 + n) % n : position);
                SimpleDraweeView page = new SimpleDraweeView(context);
                page.setImageURI(item.getPic());
                page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        open(item);
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Removes the listener a previous bind added, so only one listener schedules turns.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scheduleNextBanner();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // A user drag cancels the pending turn; it is scheduled again once the pager
                    // settles.
                    handler.removeMessages(1001);
                } else if (state == ViewPager.SCROLL_STATE_IDLE && n > 1) {
                    // Off the copies onto the pages they copy, without animation.
                    if (pager.getCurrentItem() == 0) {
                        // With n = 3, resting on page 0 jumps to page 3, and resting on page 4
                        // jumps to page 1.
                        pager.setCurrentItem(n, false);
                    } else if (pager.getCurrentItem() == n + 1) {
                        pager.setCurrentItem(1, false);
                    }
                    scheduleNextBanner();
                }
            }
        });
        if (n > 1) {
            // Sent at once, so a freshly bound pager starts on the first real banner rather than
            // on the copy at page 0.
            handler.sendMessage(Message.obtain(handler, 1002, pager));
        }
        scheduleNextBanner();
    }
}
