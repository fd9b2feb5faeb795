/*
 * Fills thirty view fields of a PaiFragment from its root view in the constructor and clears the
 * same thirty in unbind. unbind also drops the target, so it can run only once. Four lookups
 * return a plain View; the rest are cast to an exact widget class. The string passed with each
 * lookup only names the field in the failure message.
 */
package com.galsato.forum.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsato.forum.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galsato.forum.wedgit.CircleIndicator;
import com.galsato.forum.wedgit.CyclePaiViewPager;
import com.galsato.forum.wedgit.DoubleTapTextView;
import com.galsato.forum.wedgit.PagerSlidingTabStrip;
import com.galsato.forum.wedgit.PaiViewPager;
import ru.noties.scrollable.ScrollableLayout;

/**
 * Binds the views of a PaiFragment; each lookup is required, so a missing id or a view of the
 * wrong type fails at bind time.
 */
public class PaiFragment_ViewBinding<T extends PaiFragment> implements Unbinder {
  /**
   * Set before any lookup, and null once unbind has run.
   */
  protected T target;

  public PaiFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.paifragment_tool_bar = Utils.findRequiredViewAsType(source, R.id.paifragment_tool_bar, "field 'paifragment_tool_bar'", Toolbar.class);
    // tvPai is typed DoubleTapTextView, so the layout's tv_pai must be that widget or a subclass,
    // or binding fails.
    target.tvPai = Utils.findRequiredViewAsType(source, R.id.tv_pai, "field 'tvPai'", DoubleTapTextView.class);
    // The layout id is sdv_icon but the field is sdv_icon_pai; renaming either side means changing
    // this line too.
    target.sdv_icon_pai = Utils.findRequiredViewAsType(source, R.id.sdv_icon, "field 'sdv_icon_pai'", SimpleDraweeView.class);
    // Likewise, the id sdv_pai fills the field imv_pai.
    target.imv_pai = Utils.findRequiredViewAsType(source, R.id.sdv_pai, "field 'imv_pai'", SimpleDraweeView.class);
    target.rvTopic = Utils.findRequiredViewAsType(source, R.id.rv_topic, "field 'rvTopic'", RecyclerView.class);
    target.rvHot = Utils.findRequiredViewAsType(source, R.id.rv_hot, "field 'rvHot'", RecyclerView.class);
    // sc_container is a ScrollableLayout from the ru.noties.scrollable library, held in slRoot.
    target.slRoot = Utils.findRequiredViewAsType(source, R.id.sc_container, "field 'slRoot'", ScrollableLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'viewPager'", PaiViewPager.class);
    // The id tv_indicator holds a PagerSlidingTabStrip, stored as tabLayout.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tv_indicator, "field 'tabLayout'", PagerSlidingTabStrip.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_content, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.llHeaderContainer = Utils.findRequiredViewAsType(source, R.id.ll_header_container, "field 'llHeaderContainer'", LinearLayout.class);
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
    // Bound with no type, so any view with this id is accepted; the same holds for the three
    // dividers below.
    target.tabHold = Utils.findRequiredView(source, R.id.tab_hold, "field 'tabHold'");
    // item_top_ad must be a CyclePaiViewPager.
    target.cycleViewPager = Utils.findRequiredViewAsType(source, R.id.item_top_ad, "field 'cycleViewPager'", CyclePaiViewPager.class);
    target.llBlock = Utils.findRequiredViewAsType(source, R.id.ll_block, "field 'llBlock'", LinearLayout.class);
    target.llRecommendTopic = Utils.findRequiredViewAsType(source, R.id.ll_recommend_topic, "field 'llRecommendTopic'", LinearLayout.class);
    target.llRecommendHot = Utils.findRequiredViewAsType(source, R.id.ll_recommend_hot, "field 'llRecommendHot'", LinearLayout.class);
    target.rlAd = Utils.findRequiredViewAsType(source, R.id.rl_ad, "field 'rlAd'", RelativeLayout.class);
    target.dividerBlock = Utils.findRequiredView(source, R.id.divider_block, "field 'dividerBlock'");
    target.dividerRecommend = Utils.findRequiredView(source, R.id.divider_recommend, "field 'dividerRecommend'");
    target.dividerTab = Utils.findRequiredView(source, R.id.divider_tab, "field 'dividerTab'");
    target.rlRecommendTopicTop = Utils.findRequiredViewAsType(source, R.id.rl_recommend_topic_top, "field 'rlRecommendTopicTop'", RelativeLayout.class);
    target.rlDayHotTop = Utils.findRequiredViewAsType(source, R.id.rl_day_hot_top, "field 'rlDayHotTop'", RelativeLayout.class);
    target.rlBlockFriend = Utils.findRequiredViewAsType(source, R.id.rl_block_friend, "field 'rlBlockFriend'", RelativeLayout.class);
    target.rlBlockNearby = Utils.findRequiredViewAsType(source, R.id.rl_block_nearby, "field 'rlBlockNearby'", RelativeLayout.class);
    target.rlBlockTalent = Utils.findRequiredViewAsType(source, R.id.rl_block_talent, "field 'rlBlockTalent'", RelativeLayout.class);
    target.rlBlockTopic = Utils.findRequiredViewAsType(source, R.id.rl_block_topic, "field 'rlBlockTopic'", RelativeLayout.class);
    // The one snake-case field here; the assignment is direct, so the name must match the
    // fragment's field exactly.
    target.rl_block_meet = Utils.findRequiredViewAsType(source, R.id.rl_block_meet, "field 'rl_block_meet'", RelativeLayout.class);
    // The id pai_imv_red_point maps to the field imvRedPoint.
    target.imvRedPoint = Utils.findRequiredViewAsType(source, R.id.pai_imv_red_point, "field 'imvRedPoint'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because target was nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every field the constructor set, in the same order, so the fragment keeps no reference
    // to these views afterward.
    target.paifragment_tool_bar = null;
    target.tvPai = null;
    target.sdv_icon_pai = null;
    target.imv_pai = null;
    target.rvTopic = null;
    target.rvHot = null;
    target.slRoot = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.indicator = null;
    target.swipeRefreshLayout = null;
    target.llHeaderContainer = null;
    target.llHeader = null;
    target.tabHold = null;
    target.cycleViewPager = null;
    target.llBlock = null;
    target.llRecommendTopic = null;
    target.llRecommendHot = null;
    target.rlAd = null;
    target.dividerBlock = null;
    target.dividerRecommend = null;
    target.dividerTab = null;
    target.rlRecommendTopicTop = null;
    target.rlDayHotTop = null;
    target.rlBlockFriend = null;
    target.rlBlockNearby = null;
    target.rlBlockTalent = null;
    target.rlBlockTopic = null;
    target.rl_block_meet = null;
    target.imvRedPoint = null;

    // Cleared last, after the fields, so the check above holds from here on.
    this.target = null;
  }
}
