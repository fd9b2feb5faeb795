/*
 * Splits the type-1 emoji set into pages of 20, each shown by an EmojiPageFragment built from its
 * page index and the type.
 */
package com.galsato.forum.activity.Forum.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galsato.forum.fragment.forum.EmojiPageFragment;
import com.qianfan.DisplayRules;

/**
 * The reply box's emoji pager: the emojis of type 1, 20 to a page (EmojiPageFragment).
 */
public class PostPagerAdapter extends FragmentPagerAdapter {

    public PostPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a position it holds no fragment for yet, so a
        // new instance each time is expected.
        return new EmojiPageFragment(position, 1);
    }

    @Override
    public int getCount() {
        // Rounds up: 41 emojis give (41 + 19) / 20 = 3 pages, 40 give 2, and none give 0.
        return (DisplayRules.getAllByType(1).size() + 19) / 20;
    }
}
