/*
 * Lists the current user's own pai posts, taken from the pais array of their user-home reply. Each
 * row shows the post's text over its time and opens PaiDetailActivity by id.
 */
package com.galsato.forum.activity.My.mypai;

import com.alibaba.fastjson.JSONObject;
import com.galsato.forum.MyApplication;
import com.galsato.forum.activity.My.MyListActivity;
import com.galsato.forum.activity.Pai.PaiDetailActivity;
import com.galsato.forum.api.ApiLoader;

/** The local circle: my pai posts, newest first; a row opens the post. */
public class MyPaiActivity extends MyListActivity {

    @Override
    protected String getTitleText() {
        return "本地圈";
    }

    @Override
    protected void load() {
        // Concatenating with an empty string turns the app's uid into the string form getUserHome
        // takes. This is the same request PersonHomeActivity makes, with the profile fields of the
        // reply left unused here.
        new ApiLoader<JSONObject>().getUserHome(MyApplication.getInstance().getUid() + "", new ListCallback() {
            @Override
            protected void onData(JSONObject reply) {
                for (Object o : reply.getJSONObject("data").getJSONArray("pais")) {
                    JSONObject pai = (JSONObject) o;
                    addRow(pai.getString("content"), pai.getString("time"), to(PaiDetailActivity.class, "id", pai.getString("id")));
                }
            }
        });
    }
}
