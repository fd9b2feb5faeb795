/*
 * Links the fragment's mRecyclerView field to the R.id.recyclerView view at construction and fails
 * if that view is missing. unbind clears both the field and the held target, and a second unbind
 * throws IllegalStateException.
 */
package com.galsato.forum.fragment.pai;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsato.forum.R;

public class PaiLastedDynamicFragment_ViewBinding<T extends PaiLastedDynamicFragment> implements Unbinder {

    protected T target;

    public PaiLastedDynamicFragment_ViewBinding(T target, View source) {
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
