/*
 * Supplies one page of a selectable emoji grid, shown in 7 columns. Each tap is posted on the
 * application bus as an EmojiSelectEvent. The items come from DisplayRules for the given type.
 * When MainTabActivity.EMOJI_TAB_CONTENT is above 1, the page holds that whole list; otherwise it
 * holds a 20-item slice plus a delete entry. The list is built in the argument constructor, or
 * again in onCreateView after the system recreates the fragment.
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
import com.galsato.forum.event.emoji.EmojiSelectEvent;
import com.qianfan.DisplayRules;

import java.util.ArrayList;
import java.util.List;

public class EmojiPickerFragment
        extends Fragment {

    /**
     * Null after the empty constructor until onCreateView reloads it; the click events pass this
     * same list to subscribers.
     */
    private List<EmojiItem> emojis;
    private GridView gridView;
    private EmojiGridAdapter adapter;

    public EmojiPickerFragment() {

    }

    /**
     * Emojis are loaded by this constructor; the page and type are also kept in the arguments, so a
     * system recreation through the empty constructor loads them again in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public EmojiPickerFragment(int page, int type) {
        Bundle args = new Bundle();
        args.putInt("item", page);
        args.putInt("type", type);
        setArguments(args);
        loadEmojis(page, type);
    }

    private void loadEmojis(int page, int type) {
        emojis = new ArrayList<>();
        // With more than one tab the page shows the full type list and has no delete entry.
        if (MainTabActivity.EMOJI_TAB_CONTENT > 1) {
            emojis = DisplayRules.getAllByType(type);
        } else {
            List<EmojiItem> allDatas = DisplayRules.getAllByType(type);

            // Example: 30 emojis on page 1 take indices 20 to min(40, 30) = 30, so 10 emojis, then
            // the delete entry at position 10.
            int end = Math.min((page + 1) * 20, allDatas.size());

            for (int i = page * 20; i < end; i++) {
                emojis.add(allDatas.get(i));
            }
            // This "delete:" entry reaches subscribers like any other item, through the list and
            // position in the event.
            emojis.add(new EmojiItem(R.mipmap.del_on, 1, "delete:"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        gridView = new GridView(getActivity());
        gridView.setNumColumns(7);
        // Rebuilds the list after recreation; missing keys read as 0, giving page 0 of type 0.
        if (emojis == null && getArguments() != null) {
            loadEmojis(getArguments().getInt("item"), getArguments().getInt("type"));
        }
        adapter = new EmojiGridAdapter(getActivity(), emojis, getScreenWidth());
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The event carries the full list and the tapped position rather than the item
                // itself, so subscribers resolve the tap, including the trailing delete entry, by
                // indexing the list.
                EmojiSelectEvent event = new EmojiSelectEvent();
                event.setType("type_emoji");
                event.setAdapterView(adapterView);
                event.setEmojiList(emojis);
                event.setPosition(position);
                MyApplication.getBus().post(event);
            }
        });

        // A transparent selector hides the default pressed highlight on tapped cells.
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
