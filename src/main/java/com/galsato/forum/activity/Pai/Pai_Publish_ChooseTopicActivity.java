/*
 * Loads the topic list and shows each name wrapped as "#name#" in a simple list. Tapping a row
 * returns that wrapped string as "pai_name" with RESULT_OK and closes the screen. loadTopics runs
 * both at start and from the failed view's retry, and a nonzero ret is shown as a failure, the
 * same as a network error.
 */
package com.galsato.forum.activity.Pai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galsato.forum.R;
import com.galsato.forum.api.EntityLoader;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.pai.TopicEntity;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot topics; a tap returns RESULT_OK with "pai_name" = "#name#".
 */
public class Pai_Publish_ChooseTopicActivity extends BaseActivity {
    /**
     * Backs the ArrayAdapter directly, so the list shows whatever this holds after
     * notifyDataSetChanged.
     */
    private List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pai_publish_choose_topic);
        ListView listView = (ListView) findViewById(R.id.lv_choose_topic);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("pai_name", names.get(position)));
                finish();
            }
        });
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The retry listener is set once here, so every failure shown later retries through
        // loadTopics.
        mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTopics();
            }
        });
        loadTopics();
    }

    private void loadTopics() {
        mLoadingView.showLoading();
        new EntityLoader<TopicEntity>().load(new ResponseCallback<TopicEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                mLoadingView.showFailed();
            }

            @Override
            public void onResponse(TopicEntity response) {
                if (response.getRet() != 0) {
                    mLoadingView.showFailed();
                    return;
                }
                // Cleared before refilling, so a retried load does not double the rows.
                names.clear();
                for (TopicEntity.DataEntity topic : response.getData()) {
                    // A topic named "cat" becomes "#cat#", which is also the exact value returned
                    // on a tap.
                    names.add("#" + topic.getName() + "#");
                }
                adapter.notifyDataSetChanged();
                // Emptiness is checked after the rebuild, so a response with no topics shows the
                // empty state instead of a blank list.
                if (names.isEmpty()) {
                    mLoadingView.showEmpty();
                } else {
                    mLoadingView.dismissLoadingView();
                }
            }
        });
    }
}
