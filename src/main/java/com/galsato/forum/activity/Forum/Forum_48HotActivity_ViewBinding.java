/*
 * Binds five views of a Forum_48HotActivity, found by id in a source view, into the activity's
 * fields. ButterKnife's Utils.findRequiredViewAsType throws if a view is missing or has the wrong
 * type. unbind sets the same fields back to null and can run only once.
 */
package com.galsato.forum.activity.Forum;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsato.forum.R;

public class Forum_48HotActivity_ViewBinding<T extends Forum_48HotActivity> implements Unbinder {
  protected T target;

  /**
   * Binding happens in the constructor, so the fields are set as soon as the binding is created.
   */
  public Forum_48HotActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
    target.imv_publish = Utils.findRequiredViewAsType(source, R.id.imv_publish, "field 'imv_publish'", ImageButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.swiperefreshlayout = null;
    target.toolbar = null;
    target.rl_finish = null;
    target.imv_publish = null;

    this.target = null;
  }
}
