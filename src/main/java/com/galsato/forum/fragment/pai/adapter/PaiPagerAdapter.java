/*
 * Serves two fixed fragments to a pager: page 0 is the latest list and every other position the
 * friend list. Page titles come from the given list. instantiateItem replaces the fields with
 * whatever fragment the manager returns, so after a restore, canScrollUp, reload and scrollToTop
 * reach the fragments actually attached. Those three methods route by position in the same way as
 * getItem.
 */
package com.galsato.forum.fragment.pai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.galsato.forum.fragment.pai.PaiFriendDynamicFragment;
import com.galsato.forum.fragment.pai.PaiLastedDynamicFragment;

import java.util.List;

/**
 * The Pai tab's pages: 0 the latest posts, 1 the friends' posts.
 */
public class PaiPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    /**
     * Created up front; instantiateItem replaces it when the manager already holds a fragment for
     * the page.
     */
    private PaiLastedDynamicFragment lastedFragment = new PaiLastedDynamicFragment();
    private PaiFriendDynamicFragment friendFragment = new PaiFriendDynamicFragment();

    public PaiPagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? lastedFragment : friendFragment;
    }

    /** Keeps the fragments the manager restored, so the methods below reach the shown ones. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The parent either finds the fragment the manager already holds for this page or adds the
        // one from getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (position == 0) {
            lastedFragment = (PaiLastedDynamicFragment) fragment;
        } else {
            friendFragment = (PaiFriendDynamicFragment) fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count comes from the titles list.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /** Whether the page's list can scroll further up (then the header stays collapsed). */
    public boolean canScrollUp(int position) {
        if (position == 0) {
            return lastedFragment.canScrollUp();
        }
        // The friend page checks getView first, so it reports false before its view exists.
        return friendFragment.getView() != null && friendFragment.canScrollUp();
    }

    public void reload(int position) {
        if (position == 0) {
            lastedFragment.scrollToTopAndRefresh();
        } else {
            friendFragment.scrollToTopAndRefresh();
        }
    }

    public void scrollToTop(int position) {
        if (position == 0) {
            lastedFragment.scrollToTop();
        } else {
            friendFragment.scrollToTop();
        }
    }
}
