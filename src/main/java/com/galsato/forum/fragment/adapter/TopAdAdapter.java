/*
 * Feeds a paged banner. instantiateItem builds one picture view per ad, adds it to the container
 * and returns that view as the page key. isViewFromObject compares the key by identity and
 * destroyItem removes it. A tap reports the click through StatisticsUtil with the ad's id and page
 * position, then passes the ad's target type, id and url to ResourceUtils.jumpByType. Because
 * getItemPosition returns POSITION_NONE, every existing page is rebuilt after setData notifies.
 */
package com.galsato.forum.fragment.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galsato.forum.entity.pai.PaiRecommendEntity.DataEntity.TopAdEntity;
import com.galsato.forum.util.ResourceUtils;
import com.galsato.forum.util.StatisticsUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Pai tab's banner: one picture per ad; a tap records the click and opens the ad's target.
 */
public class TopAdAdapter extends PagerAdapter {
    private Context context;
    private List<TopAdEntity> ads = new ArrayList<>();

    public TopAdAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TopAdEntity> list) {
        ads = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key from instantiateItem is the page view itself, so a page matches only its own
        // view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final TopAdEntity ad = ads.get(position);
        SimpleDraweeView view = new SimpleDraweeView(context);
        view.setImageURI(Uri.parse("" + ad.getPic()));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured here is the page's index when it was built.
                StatisticsUtil.reportAdClick(ad.getId(), 1, position, 21);
                ResourceUtils.jumpByType(context, ad.getTo_type(), "" + ad.getTo_id(), "", ad.getTo_url());
            }
        });
        // Each page fills the container in both directions.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
