/*
 * Supplies one page of an emoji grid, shown in 7 columns. The items come from DisplayRules for the
 * given type. When MainTabActivity.EMOJI_TAB_CONTENT is above 1, the page holds that whole list;
 * otherwise it holds a 20-item slice plus a delete entry. The list is built in the argument
 * constructor, or again in onCreateView after the system recreates the fragment. The screen width
 * is passed to the adapter.
 */
package com.galsato.forum.fragment.forum;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galsato.forum.MainTabActivity;
import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.emoji.adapter.EmojiGridAdapter;
import com.galsato.forum.emoji.entity.EmojiItem;
import com.qianfan.DisplayRules;

import java.util.ArrayList;
import java.util.List;

public class EmojiPageFragment
        extends Fragment {

    /**
     * Stays null after the empty constructor until onCreateView rebuilds it from the arguments.
     */
    private List<EmojiItem> emojis;
    private GridView gridView;
    private EmojiGridAdapter adapter;


    public EmojiPageFragment() {

    }

    /**
     * Emojis are loaded by this constructor; the page and type are also kept in the arguments, so
     * when the system recreates the fragment through the empty constructor, onCreateView loads them
     * again.
     */
    @SuppressLint("ValidFragment")
    public EmojiPageFragment(int page, int type) {
        Bundle args = new Bundle();
        args.putInt("item", page);
        args.putInt("type", type);
        setArguments(args);
        loadEmojis(page, type);
    }

    private void loadEmojis(int page, int type) {
        emojis = new ArrayList<>();
        // In this branch the list from DisplayRules is used as it is, with no delete entry
        // appended.
        if (MainTabActivity.EMOJI_TAB_CONTENT > 1) {
            emojis = DisplayRules.getAllByType(type);
        } else {
            List<EmojiItem> allDatas = DisplayRules.getAllByType(type);

            // Slice bounds: with 45 emojis and page 2, i runs from 40 to min(60, 45) = 45, giving
            // 5 emojis; a page starting at or past the end adds none.
            int end = Math.min((page + 1) * 20, allDatas.size());

            for (int i = page * 20; i < end; i++) {
                emojis.add(allDatas.get(i));
            }
            // The delete entry always comes after the slice, so its position depends on how many
            // emojis the page holds.
            emojis.add(new EmojiItem(R.mipmap.del_on, 1, "delete:"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        gridView = new GridView(getActivity());
        gridView.setNumColumns(7);
        // This covers recreation through the empty constructor; getInt returns 0 for a missing
        // key, so absent values mean page 0 and type 0.
        if (emojis == null && getArguments() != null) {
            loadEmojis(getArguments().getInt("item"), getArguments().getInt("type"));
        }
        adapter = new EmojiGridAdapter(getActivity(), emojis, getScreenWidth());
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            }
        });

        // A transparent selector removes the GridView's default pressed and selected highlight.
        gridView.setSelector(ContextCompat.getDrawable(MyApplication.getInstance(), R.color.transparent));
        return gridView;
    }

    public int getScreenWidth() {
        WindowManager wm = this.getActivity().getWindowManager();

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);


        return outMetrics.widthPixels;
    }
}
