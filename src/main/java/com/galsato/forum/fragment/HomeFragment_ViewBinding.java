/*
 * Binds the views of a HomeFragment: each view is looked up by id in the source view and assigned
 * to the matching target field. No click listeners are set here, since HomeFragment attaches its
 * own in initListeners. fabExpandButton is not bound here; HomeFragment finds it inside famHome.
 * unbind nulls every bound field and drops the target, so a second unbind call throws
 * IllegalStateException.
 */
package com.galsato.forum.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsato.forum.R;
import com.galsato.forum.wedgit.DoubleTapSimpleDraweeView;
import com.galsato.forum.wedgit.DoubleTapTextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if the id is missing from the layout or if the view is not of the given
   * class, using the description text in the message.
   */
  public HomeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tool_bar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'tool_bar'", Toolbar.class);
    target.sdv_icon = Utils.findRequiredViewAsType(source, R.id.sdv_icon, "field 'sdv_icon'", SimpleDraweeView.class);
    target.imv_search = Utils.findRequiredViewAsType(source, R.id.imv_search, "field 'imv_search'", SimpleDraweeView.class);
    target.tv_hometitle = Utils.findRequiredViewAsType(source, R.id.tv_hometitle, "field 'tv_hometitle'", DoubleTapTextView.class);
    target.imv_title = Utils.findRequiredViewAsType(source, R.id.imv_title, "field 'imv_title'", DoubleTapSimpleDraweeView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.home_recyclerview = Utils.findRequiredViewAsType(source, R.id.home_recyclerview, "field 'home_recyclerview'", RecyclerView.class);
    // The cover is stored as a plain View, so it is looked up without a type cast.
    target.cover = Utils.findRequiredView(source, R.id.cover, "field 'cover'");
    target.famHome = Utils.findRequiredViewAsType(source, R.id.multiple_actions_left, "field 'famHome'", FloatingActionsMenu.class);
    target.fabForum = Utils.findRequiredViewAsType(source, R.id.fab_forum, "field 'fabForum'", FloatingActionButton.class);
    target.fabPai = Utils.findRequiredViewAsType(source, R.id.fab_pai, "field 'fabPai'", FloatingActionButton.class);
    target.fabVideo = Utils.findRequiredViewAsType(source, R.id.fab_video, "field 'fabVideo'", FloatingActionButton.class);
  }

  /**
   * Only the fields assigned in the constructor are cleared; fabExpandButton is left as
   * HomeFragment set it.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tool_bar = null;
    target.sdv_icon = null;
    target.imv_search = null;
    target.tv_hometitle = null;
    target.imv_title = null;
    target.swipeRefreshLayout = null;
    target.home_recyclerview = null;
    target.cover = null;
    target.famHome = null;
    target.fabForum = null;
    target.fabPai = null;
    target.fabVideo = null;

    this.target = null;
  }
}
