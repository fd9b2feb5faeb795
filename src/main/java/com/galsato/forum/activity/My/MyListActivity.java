package com.galsato.forum.activity.My;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.galsato.forum.R;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.callback.ResponseCallback;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The plain frame of the drawer's "my" screens: a title bar over a list of two-line rows, each
 * row opening its screen. load() asks the server and fills the rows.
 */
public abstract class MyListActivity extends BaseActivity {
    protected ListView listView;
    /**
     * rows and targets run in parallel: index i of each is the same row. clearRows and addRow keep
     * them the same length.
     */
    private final List<Map<String, String>> rows = new ArrayList<>();
    private final List<Intent> targets = new ArrayList<>();

    protected abstract String getTitleText();

    protected abstract void load();

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_list);
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleText());
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header views. Subtracting them maps a header tap to a
                // negative index, which is skipped.
                int index = position - listView.getHeaderViewsCount();
                // A null target leaves the row without an action.
                if (index >= 0 && index < targets.size() && targets.get(index) != null) {
                    startActivity(targets.get(index));
                }
            }
        });
        // The loading cover stays until showRows or showFailed replaces it.
        mLoadingView.showLoading(true);
        load();
    }

    protected void clearRows() {
        rows.clear();
        targets.clear();
    }

    /** target: the screen the row opens, or null. */
    protected void addRow(String title, String subtitle, Intent target) {
        Map<String, String> row = new HashMap<>();
        row.put("title", title);
        row.put("subtitle", subtitle);
        rows.add(row);
        targets.add(target);
    }

    protected Intent to(Class<?> screen, String key, String value) {
        return new Intent(this, screen).putExtra(key, value);
    }

    /** Shows the rows; with no rows and no header the cover says the list is empty. */
    protected void showRows() {
        // The adapter gets a copy, so a later clearRows does not empty the shown list before the
        // next showRows.
        listView.setAdapter(new SimpleAdapter(this, new ArrayList<>(rows), android.R.layout.simple_list_item_2,
                new String[]{"title", "subtitle"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // A header counts as content, so only a bare, empty list shows the empty cover.
        if (rows.isEmpty() && listView.getHeaderViewsCount() == 0) {
            mLoadingView.showEmpty(R.mipmap.icon_empty, "空空如也~", true);
        } else {
            mLoadingView.dismissLoadingView();
        }
    }

    /** Shows the failure (and text, when there is one); a tap on the cover loads again. */
    protected void showFailed(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
        mLoadingView.showFailed();
        // The listener is set again on each failure. A tap shows the loading cover, then calls
        // load.
        mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingView.showLoading(true);
                load();
            }
        });
    }

    /** A reply {ret, text, data} of the server: ret 0 fills the rows through onData, else shows the failure. */
    protected abstract class ListCallback extends ResponseCallback<JSONObject> {
        protected abstract void onData(JSONObject reply);

        @Override
        public void onResponse(JSONObject reply) {
            // Rows are cleared only on ret 0, so a failed reply leaves the previous rows behind
            // the failure cover.
            if (reply.getIntValue("ret") == 0) {
                clearRows();
                onData(reply);
                showRows();
            } else {
                showFailed(reply.getString("text"));
            }
        }

        @Override
        public void onError(Request request, Exception e) {
            // Any network failure shows the same app-wide message.
            showFailed(getString(R.string.http_request_failed));
        }
    }
}
