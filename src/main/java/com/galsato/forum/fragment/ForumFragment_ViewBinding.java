/*
 * Binds the views of a ForumFragment: each view is looked up by id in the source view and stored
 * in the target's fields. Two of those views get debounced click listeners that forward the
 * clicked view to the target's onClick. unbind reverses this by clearing the fields, detaching
 * both listeners and dropping the target, so a second unbind call throws IllegalStateException.
 */
package com.galsato.forum.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsato.forum.R;
import com.galsato.forum.wedgit.DoubleTapRelativeLayout;
import com.facebook.drawee.view.SimpleDraweeView;

public class ForumFragment_ViewBinding<T extends ForumFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach its click listener; the same view is also stored in
   * target.sdv_icon.
   */
  private View sdvIconView;

  /**
   * The clicked publish view is held only here, not in a target field, because it is bound for its
   * click and not as a field.
   */
  private View publishView;

  public ForumFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.tool_bar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'tool_bar'", Toolbar.class);
    View view;
    // The description text is what ButterKnife puts in the exception it throws when the id is not
    // in the layout.
    view = Utils.findRequiredView(source, R.id.sdv_icon, "field 'sdv_icon' and method 'onClick'");
    target.sdv_icon = Utils.castView(view, R.id.sdv_icon, "field 'sdv_icon'", SimpleDraweeView.class);
    sdvIconView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been posted,
    // so a quick double tap gives one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", DoubleTapRelativeLayout.class);
    target.imv_publish = Utils.findRequiredViewAsType(source, R.id.imv_publish, "field 'imv_publish'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.iv_publish, "method 'onClick'");
    publishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Fields are cleared before the listeners are detached; the held views stay non-null until after
   * setOnClickListener(null) runs on them.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tool_bar = null;
    target.sdv_icon = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.rl_top = null;
    target.imv_publish = null;

    sdvIconView.setOnClickListener(null);
    sdvIconView = null;
    publishView.setOnClickListener(null);
    publishView = null;

    this.target = null;
  }
}
