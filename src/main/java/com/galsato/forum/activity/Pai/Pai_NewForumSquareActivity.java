/*
 * Shows a pai that is being published. It looks up the saved publish entity by the row id in the
 * intent through ActiveAndroid, shows its content, and shows its address when "has_address" is
 * set. The state text starts as "发送中...". The activity registers on the app's event bus, and a
 * success or fail event carrying the same sending index as the intent changes the state text. The
 * registration made in init is undone in onDestroy.
 */
package com.galsato.forum.activity.Pai;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.entity.pai.Pai_PublishEntity;
import com.galsato.forum.event.publish.PaiPublishFailEvent;
import com.galsato.forum.event.publish.PaiPublishSuccessEvent;

/**
 * Opened after publishing a pai: the post being sent ("upload_entity_id", its place when
 * "has_address") and how the sending ("publish_item_sending_index") ends.
 */
public class Pai_NewForumSquareActivity extends BaseActivity {
    private TextView tv_square_state;
    /**
     * Index read from the intent, 0 when absent. Events for any other index are ignored, so
     * several sends can run at once.
     */
    private int sendIndex;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pai_new_forum_square);
        tv_square_state = (TextView) findViewById(R.id.tv_square_state);
        sendIndex = getIntent().getIntExtra("publish_item_sending_index", 0);
        Pai_PublishEntity entity = new Select().from(Pai_PublishEntity.class)
                .where(" id = ? ", getIntent().getLongExtra("upload_entity_id", -1)).executeSingle();
        if (entity != null) {
            ((TextView) findViewById(R.id.tv_square_content)).setText(entity.getContent());
            if (getIntent().getBooleanExtra("has_address", false)) {
                TextView address = (TextView) findViewById(R.id.tv_square_address);
                address.setText(entity.getAddress());
                address.setVisibility(View.VISIBLE);
            }
        }
        tv_square_state.setText("发送中...");
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MyApplication.getBus().register(this);
    }

    public void onEvent(PaiPublishSuccessEvent event) {
        // Only the matching send changes the text; with sendIndex 2, for example, an event for
        // index 1 is ignored.
        if (event.getSendIndex() == sendIndex) {
            tv_square_state.setText("发布成功");
        }
    }

    public void onEvent(PaiPublishFailEvent event) {
        if (event.getIndex() == sendIndex) {
            tv_square_state.setText("发布失败，可在草稿箱重新编辑");
        }
    }

    @Override
    protected void onDestroy() {
        MyApplication.getBus().unregister(this);
        super.onDestroy();
    }
}
