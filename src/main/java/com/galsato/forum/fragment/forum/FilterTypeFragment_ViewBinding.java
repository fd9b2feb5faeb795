/*
 * Connects FilterTypeFragment's tv_text field to its view, failing if the id is missing or the
 * view is not a TextView; unbind clears it.
 */
package com.galsato.forum.fragment.forum;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsato.forum.R;

public class FilterTypeFragment_ViewBinding<T extends FilterTypeFragment> implements Unbinder {
  protected T target;
  public FilterTypeFragment_ViewBinding(T target, View source) {
    this.target = target;
    target.tv_text = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tv_text'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_text = null;
    this.target = null;
  }
}
