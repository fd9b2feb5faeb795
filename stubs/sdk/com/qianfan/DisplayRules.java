// Stand-in for the maker's emoji library (com.qianfan): the app's emoji set, named "[s:N]", with its images.
package com.qianfan;

import com.galsato.forum.R;
import com.galsato.forum.emoji.entity.EmojiItem;
import com.galsato.forum.emoji.model.EmojiModel;

import java.util.ArrayList;
import java.util.List;

public class DisplayRules {
    /** The set of type 1, "[s:1]" to "[s:20]". */
    private static final int[] IMAGES = {
            R.drawable.h6_emoji_01, R.drawable.h6_emoji_02, R.drawable.h6_emoji_03, R.drawable.h6_emoji_04, R.drawable.h6_emoji_05,
            R.drawable.h6_emoji_06, R.drawable.h6_emoji_07, R.drawable.h6_emoji_08, R.drawable.h6_emoji_09, R.drawable.h6_emoji_10,
            R.drawable.h6_emoji_11, R.drawable.h6_emoji_12, R.drawable.h6_emoji_13, R.drawable.h6_emoji_14, R.drawable.h6_emoji_15,
            R.drawable.h6_emoji_16, R.drawable.h6_emoji_17, R.drawable.h6_emoji_18, R.drawable.h6_emoji_19, R.drawable.h6_emoji_20};

    /** The emojis of a type, in order; an unknown type has none. */
    public static List<EmojiItem> getAllByType(int type) {
        List<EmojiItem> items = new ArrayList<>();
        if (type == 1) {
            for (int i = 0; i < IMAGES.length; i++) {
                items.add(new EmojiItem(IMAGES[i], type, "[s:" + (i + 1) + "]"));
            }
        }
        return items;
    }

    /** The emoji written as name ("[s:3]"), or null when there is none. */
    public static EmojiModel getEmojiFromName(String name) {
        for (EmojiItem item : getAllByType(1)) {
            if (item.getName().equals(name)) {
                return new EmojiModel(item.getResId());
            }
        }
        return null;
    }
}
