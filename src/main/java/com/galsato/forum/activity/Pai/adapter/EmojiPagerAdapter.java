package com.galsato.forum.activity.Pai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galsato.forum.fragment.forum.EmojiPickerFragment;
import com.qianfan.DisplayRules;

/**
 * Pages of the emoji picker: 20 emojis of the set (type 1) and the delete key per page.
 */
public class EmojiPagerAdapter extends FragmentPagerAdapter {

    public EmojiPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The page index and set 1 go to the fragment, which picks its 20 emojis from them.
        return new EmojiPickerFragment(position, 1);
    }

    @Override
    public int getCount() {
        // Rounds up to whole pages of 20. For example, 45 emojis → (45 + 19) / 20 = 3 pages, and 0
        // emojis → 0 pages.
        return (DisplayRules.getAllByType(1).size() + 19) / 20;
    }
}
