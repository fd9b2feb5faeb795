/*
 * Builds the chat list from EMChatManager's conversations: refresh turns each conversation into a
 * name row and an unread-count row for a two-line SimpleAdapter, and shows the empty view when
 * there are none. initView wires the menu toggle and the two menu entries, each of which hides the
 * menu before opening its activity, then loads the list once. onHiddenChanged reloads the list
 * each time the tab is shown again.
 */
package com.galsato.forum.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.galsato.forum.R;
import com.galsato.forum.activity.Chat.NearbyActivity;
import com.galsato.forum.activity.Chat.RadarActivity;
import com.galsato.forum.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The chat tab: the chat conversations with their unread counts, and a "+" menu to find people. */
public class ChatFragment extends BaseFragment {
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.imv_chat_menu)
    ImageView menuButton;
    @BindView(R.id.ll_chat_menu)
    LinearLayout menu;
    @BindView(R.id.tv_nearby)
    TextView nearbyLabel;
    @BindView(R.id.tv_radar)
    TextView radarLabel;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void initView() {
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles by reading the current visibility, so a second tap closes the menu
                // again.
                menu.setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
            }
        });
        nearbyLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                startActivity(new Intent(getActivity(), NearbyActivity.class));
            }
        });
        radarLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                startActivity(new Intent(getActivity(), RadarActivity.class));
            }
        });
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    public void refresh() {
        // Views exist only between binding and unbind, so a call outside that window returns
        // without touching anything.
        if (listView == null) {
            return;
        }
        List<Map<String, String>> rows = new ArrayList<>();
        // Loops over a new list copied from the values rather than over the manager's collection
        // itself; row order follows that collection's iteration order, and nothing sorts it.
        for (EMConversation conversation : new ArrayList<>(EMChatManager.getInstance().getAllConversations().values())) {
            Map<String, String> row = new HashMap<>();
            row.put("name", conversation.getUserName());
            // Zero unread messages gives an empty second line; 3 unread, for example, shows "3
            // 条未读".
            row.put("unread", conversation.getUnreadMsgCount() > 0 ? conversation.getUnreadMsgCount() + " 条未读" : "");
            rows.add(row);
        }
        // A new adapter is built on every refresh, so the list is replaced as a whole rather than
        // updated in place.
        listView.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "unread"}, new int[]{android.R.id.text1, android.R.id.text2}));
        if (rows.isEmpty()) {
            loadingView.showEmpty(R.mipmap.icon_empty, "暂无消息", false);
        } else {
            loadingView.dismissLoadingView();
        }
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == View.VISIBLE;
    }

    public void hideMenu() {
        // Needs the views bound, since menu is used here without the null check that isMenuShowing
        // makes.
        menu.setVisibility(View.GONE);
    }
}
