/*
 * Builds a title and a list in code, then immediately requests the reward records for the id and
 * type arguments. Each returned record becomes one text row naming the user, the amount and the
 * message. The title then shows either the row count or an error text.
 */
package com.galsato.forum.wedgit.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galsato.forum.base.PageStatistics;
import com.galsato.forum.callback.ResponseCallback;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists who rewarded a target (argument "id", of kind "type": 1 thread) and with how much.
 */
public class RewardListDialog extends DialogFragment {
    /**
     * Serves as the status line too. Errors and load failures replace the title text.
     */
    private TextView tvTitle;
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        tvTitle = new TextView(getActivity());
        tvTitle.setText("打赏列表");
        tvTitle.setTextSize(17);
        root.addView(tvTitle);
        ListView listView = new ListView(getActivity());
        // The adapter starts with an empty list. It is filled once, with addAll, when a successful
        // response arrives.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        root.addView(listView);
        // load runs every time the view is created, so a recreated view fetches again into its new
        // adapter.
        load();
        return root;
    }

    private void load() {
        // Sends the id and type arguments as query values. A missing int argument sends "0".
        PageStatistics.get("reward/list", String.class, new ResponseCallback<String>() {
            @Override
            public void onResponse(String body) {
                JSONObject json = JSON.parseObject(body);
                JSONArray data = json.getJSONArray("data");
                // A non-zero ret or a missing data array shows the server's text in the title, or
                // "null" if it sent none. The list stays empty.
                if (json.getIntValue("ret") != 0 || data == null) {
                    tvTitle.setText("" + json.getString("text"));
                    return;
                }
                List<String> rows = new ArrayList<String>();
                for (int i = 0; i < data.size(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    // Gold wins when it is above 0; otherwise the cash float is shown. For
                    // example, gold 10 gives "10金币", while gold 0 with cash 1.5 gives "1.5元".
                    String amount = item.getIntValue("gold") > 0 ? item.getIntValue("gold") + "金币" : item.getFloatValue("cash") + "元";
                    rows.add(item.getString("username") + " 打赏了 " + amount + "  " + item.getString("desc"));
                }
                // The count is the number of rows built. For example, 3 records give "打赏列表（3）".
                tvTitle.setText("打赏列表（" + rows.size() + "）");
                adapter.addAll(rows);
            }

            @Override
            public void onError(Request request, Exception e) {
                // On a network failure, only the title changes. The list stays empty.
                tvTitle.setText("加载失败");
            }
        }, "id", "" + getArguments().getInt("id"), "type", "" + getArguments().getInt("type"));
    }
}
