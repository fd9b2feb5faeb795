package com.galsato.forum.base;

import android.app.Activity;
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
 * Base of the tab and pager fragments: inflates getLayoutId() under a LoadingView cover, binds
 * ButterKnife to it and calls initView(). init() runs once, when the view exists and the
 * fragment is first shown to the user (a pager page is loaded when it is selected).
 */
public abstract class BaseFragment extends Fragment {
    protected Activity activity;
    protected Context context;
    protected Context mContext;
    /** One cover, under the three names the fragments use. */
    protected LoadingView loadingView;
    protected LoadingView statusLayout;
    protected LoadingView stateLayout;
    private Unbinder unbinder;
    private boolean initDone;

    public abstract int getLayoutId();

    protected abstract void initView();

    public void init() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept at attach, so it is null before onAttach and still set after the view is destroyed.
        this.activity = getActivity();
        this.context = context;
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cover is added after the layout so it sits on top. All three cover fields point at
        // this one view.
        FrameLayout root = new FrameLayout(getActivity());
        inflater.inflate(getLayoutId(), root, true);
        loadingView = new LoadingView(getActivity());
        statusLayout = loadingView;
        stateLayout = loadingView;
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Bound to the wrapper root, which contains every view of the inflated layout.
        unbinder = ButterKnife.bind(this, root);
        // Runs every time the view is built again, for example on return from the back stack.
        // init() does not.
        initView();
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both hooks call initOnce because either may come first: a pager can set the hint before
        // the view exists.
        initOnce();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        initOnce();
    }

    private void initOnce() {
        // initDone is never reset, so a rebuilt view does not get init() again.
        if (!initDone && getView() != null && getUserVisibleHint()) {
            initDone = true;
            init();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when onCreateView never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
