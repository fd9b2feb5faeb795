/*
 * Binds the layout's recyclerView into the fragment's mRecyclerView and clears that field on
 * unbind. A second unbind throws, because target has already been set to null.
 */
package com.galsato.forum.fragment.pai;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsato.forum.R;

public class PaiFriendDynamicFragment_ViewBinding<T extends PaiFriendDynamicFragment> implements Unbinder {
  protected T target;

  public PaiFriendDynamicFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
