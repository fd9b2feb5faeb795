/*
 * Lists pai notifications of one type, each row naming the user over the post's text and opening
 * PaiDetailActivity with pai_id. When the isFromAppContext extra is true, finish starts
 * MainTabActivity before closing.
 */
package com.galsato.forum.activity.My.mypai;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.galsato.forum.MainTabActivity;
import com.galsato.forum.activity.My.MyListActivity;
import com.galsato.forum.activity.Pai.PaiDetailActivity;
import com.galsato.forum.api.ApiLoader;

/**
 * My pai notifications of the extra "type" (1: likes); a row opens the post. Opened from a
 * notification (isFromAppContext), closing it goes to the main screen.
 */
public class PaiMessageActivity extends MyListActivity {

    @Override
    protected String getTitleText() {
        return "拍拍消息";
    }

    @Override
    protected void load() {
        // Without a type extra, the request asks for type 1.
        new ApiLoader<JSONObject>().getPaiMessages(getIntent().getIntExtra("type", 1), new ListCallback() {
            @Override
            protected void onData(JSONObject reply) {
                for (Object o : reply.getJSONArray("data")) {
                    JSONObject message = (JSONObject) o;
                    // Each message must carry a user object, since the row title is built from its
                    // username.
                    addRow(message.getJSONObject("user").getString("username") + " 赞了你的拍拍", message.getString("content"),
                            to(PaiDetailActivity.class, "id", message.getString("pai_id")));
                }
            }
        });
    }

    @Override
    public void finish() {
        // Both the title bar's back area and the system back key end up in finish, so either one
        // leads to the main screen here.
        if (getIntent().getBooleanExtra("isFromAppContext", false)) {
            startActivity(new Intent(this, MainTabActivity.class));
        }
        super.finish();
    }
}
