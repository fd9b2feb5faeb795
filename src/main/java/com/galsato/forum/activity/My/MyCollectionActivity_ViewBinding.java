/*
 * Binds the four views of a collection screen from its inflated layout into the activity's fields
 * in the constructor, and clears them again in unbind. Each lookup is required, so the source view
 * must contain every id.
 */
package com.galsato.forum.activity.My;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsato.forum.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class MyCollectionActivity_ViewBinding<T extends MyCollectionActivity> implements Unbinder {
  protected T target;

  public MyCollectionActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mListView'", SwipeMenuRecyclerView.class);
    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
    target.collTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'collTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_finish = null;
    target.mListView = null;
    target.swiperefreshlayout = null;
    target.collTitle = null;

    // Dropping the reference keeps the binding from holding the activity after unbind.
    this.target = null;
  }
}
