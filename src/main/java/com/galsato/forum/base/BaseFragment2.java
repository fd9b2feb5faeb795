/*
 * Builds each fragment's view the same way: the layout plus a full-size cover, then view bindings,
 * then the subclass's own setup.
 */
package com.galsato.forum.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galsato.forum.wedgit.LoadingView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the plain fragments: getLayoutId() under a LoadingView cover (loadingView),
 * ButterKnife bound to it, then initView().
 */
public abstract class BaseFragment2 extends Fragment {
    protected Context context;
    protected LoadingView loadingView;
    private Unbinder unbinder;

    public abstract int getLayoutId();

    protected abstract void initView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        // The layout is inflated into the FrameLayout and the cover is added after it, so the
        // cover lies over the layout.
        inflater.inflate(getLayoutId(), root, true);
        loadingView = new LoadingView(getActivity());
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Bound on root after inflation, so the annotated fields are already set when initView
        // uses them.
        unbinder = ButterKnife.bind(this, root);
        initView();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null if the view was never created; unbinding drops the view references once
        // the view is destroyed.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
