/*
 * Lists the user's fans from one server request, each row showing the name over the signature and
 * opening PersonHomeActivity with that user's uid.
 */
package com.galsato.forum.activity.My.myFriends;

import com.alibaba.fastjson.JSONObject;
import com.galsato.forum.activity.My.MyListActivity;
import com.galsato.forum.activity.My.PersonHomeActivity;
import com.galsato.forum.api.ApiLoader;

/** My fans: the users who follow me; a row opens that user's homepage. */
public class MyFriendActivity extends MyListActivity {

    @Override
    protected String getTitleText() {
        return "我的粉丝";
    }

    @Override
    protected void load() {
        new ApiLoader<JSONObject>().getFans(new ListCallback() {
            @Override
            protected void onData(JSONObject reply) {
                // data is an array of users; an empty array leaves no rows, so showRows shows the
                // empty cover.
                for (Object o : reply.getJSONArray("data")) {
                    JSONObject user = (JSONObject) o;
                    addRow(user.getString("username"), user.getString("sign"), to(PersonHomeActivity.class, "uid", user.getString("uid")));
                }
            }
        });
    }
}
