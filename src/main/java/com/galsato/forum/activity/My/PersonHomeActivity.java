/*
 * Shows one user's homepage: a profile header fixed above the list, then one row per thread and
 * one per pai post, all from a single user-home request. load adds the header once, and each reply
 * fills the header views and the rows through ListCallback, which clears, fills and shows the rows
 * in that order. Thread rows open PostActivity by tid, and pai rows open PaiDetailActivity by id.
 */
package com.galsato.forum.activity.My;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galsato.forum.R;
import com.galsato.forum.activity.Forum.PostActivity;
import com.galsato.forum.activity.Pai.PaiDetailActivity;
import com.galsato.forum.api.ApiLoader;

/** The homepage of user "uid": avatar, name, level and signature over their threads and pai posts. */
public class PersonHomeActivity extends MyListActivity {
    private View header;

    @Override
    protected String getTitleText() {
        return "个人主页";
    }

    @Override
    protected void load() {
        // load runs again when the failure cover is tapped; the null check keeps the header from
        // being added a second time.
        if (header == null) {
            header = getLayoutInflater().inflate(R.layout.activity_person_home, listView, false);
            // The header is not selectable and counts as a header view, so showRows dismisses the
            // cover rather than showing the empty state even with no rows. The click handler
            // subtracts it from the position.
            listView.addHeaderView(header, null, false);
        }
        new ApiLoader<JSONObject>().getUserHome(getIntent().getStringExtra("uid"), new ListCallback() {
            @Override
            protected void onData(JSONObject reply) {
                JSONObject user = reply.getJSONObject("data");
                ((SimpleDraweeView) header.findViewById(R.id.sdv_face)).setImageURI(Uri.parse(user.getString("face")));
                ((TextView) header.findViewById(R.id.tv_name)).setText(user.getString("username"));
                ((TextView) header.findViewById(R.id.tv_level)).setText("Lv" + user.getIntValue("level"));
                ((TextView) header.findViewById(R.id.tv_sign)).setText(user.getString("sign"));
                // Threads are added before pai posts, so the first rows below the header are
                // always threads.
                for (Object o : user.getJSONArray("threads")) {
                    JSONObject thread = (JSONObject) o;
                    addRow(thread.getString("title"), "帖子 · " + thread.getString("time"), to(PostActivity.class, "tid", thread.getString("tid")));
                }
                for (Object o : user.getJSONArray("pais")) {
                    JSONObject pai = (JSONObject) o;
                    addRow(pai.getString("content"), "拍拍 · " + pai.getString("time"), to(PaiDetailActivity.class, "id", pai.getString("id")));
                }
            }
        });
    }
}
