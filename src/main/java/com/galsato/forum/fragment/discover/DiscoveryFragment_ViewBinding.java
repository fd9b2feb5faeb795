/*
 * Connects DiscoveryFragment's @BindView fields to their views, using Butter Knife's generated
 * binder pattern. The constructor looks up each required id in source, checks the view's type, and
 * assigns it to the matching package-visible field. A missing or wrongly typed view fails with the
 * given field description. unbind() nulls every field and drops the target.
 */
package com.galsato.forum.fragment.discover;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsato.forum.R;
import com.galsato.forum.wedgit.DoubleTapTextView;
import com.facebook.drawee.view.SimpleDraweeView;

public class DiscoveryFragment_ViewBinding<T extends DiscoveryFragment> implements Unbinder {
  protected T target;

  public DiscoveryFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", DoubleTapTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.btn_scan = Utils.findRequiredViewAsType(source, R.id.scan_btn, "field 'btn_scan'", SimpleDraweeView.class);
    target.sdv_icon = Utils.findRequiredViewAsType(source, R.id.sdv_icon, "field 'sdv_icon'", SimpleDraweeView.class);
    target.tool_bar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'tool_bar'", Toolbar.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.btn_scan = null;
    target.sdv_icon = null;
    target.tool_bar = null;

    this.target = null;
  }
}
