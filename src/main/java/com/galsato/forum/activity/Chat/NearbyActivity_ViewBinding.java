/*
 * Uses ButterKnife lookups to fill NearbyActivity's toolbar, two RelativeLayout fields,
 * RecyclerView and SwipeRefreshLayout from the given root view. Each lookup fails if its id is
 * missing or the view has a different type. unbind sets those fields back to null and drops the
 * target, so it can be called only once per binding.
 */
package com.galsato.forum.activity.Chat;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsato.forum.R;

public class NearbyActivity_ViewBinding<T extends NearbyActivity> implements Unbinder {
  protected T target;

  public NearbyActivity_ViewBinding(T target, View view) {
    this.target = target;

    target.tool_bar = Utils.findRequiredViewAsType(view, R.id.tool_bar, "field 'tool_bar'", Toolbar.class);
    target.rl_finish = Utils.findRequiredViewAsType(view, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
    target.rl_select = Utils.findRequiredViewAsType(view, R.id.rl_select, "field 'rl_select'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(view, R.id.nearby_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swiperefreshlayout = Utils.findRequiredViewAsType(view, R.id.swiperefreshlayout_nearby, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here because the first one cleared target at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tool_bar = null;
    target.rl_finish = null;
    target.rl_select = null;
    target.recyclerView = null;
    target.swiperefreshlayout = null;

    this.target = null;
  }
}
