/*
 * Clears MyApplication's shared image selection on open. PhotoActivity fills that selection, and
 * its result refreshes the photo grid. send checks the input, builds either a saved thread with
 * one saved image row per selected path, or a reply built from intent extras, then starts
 * UpLoadService with it and closes at once. In new-thread mode the board spinner's positions line
 * up one to one with forumIds, which is how the chosen board's fid is found.
 */
package com.galsato.forum.activity.Forum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.activity.Forum.adapter.PostAlbumAdapter;
import com.galsato.forum.activity.photo.PhotoActivity;
import com.galsato.forum.api.ForumCollectRequest;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.forum.ForumReplyEntity;
import com.galsato.forum.entity.forum.Forum_PublishEntity;
import com.galsato.forum.entity.forum.ResultAllForumEntity;
import com.galsato.forum.event.webview.QfH5JumpPostThreadCancelEvent;
import com.galsato.forum.service.UpLoadService;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a forum post. Without `t_id` it is a new thread (board, title, text, photos), saved and
 * handed to UpLoadService (type 2); with `t_id` it is a reply to that thread (floor `p_id`, to
 * user `r_Id`), handed to UpLoadService (type 1). The photos are picked by PhotoActivity into
 * MyApplication's selection.
 */
public class PostPublicActivity extends BaseActivity {
    /**
     * An empty or missing t_id selects new-thread mode; any other value makes the screen a reply
     * to that thread.
     */
    private String tid;
    private EditText etTitle;
    private EditText etContent;
    private Spinner spForum;
    private PostAlbumAdapter albumAdapter;
    /**
     * Board ids in the same order as the spinner's names, built by the same loop in showForums.
     */
    private List<String> forumIds = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {
        setIsShowLoadingView(false);
        setContentView(R.layout.activity_post_public);
        setSlidrCanBack();
        tid = getIntent().getStringExtra("t_id");
        etTitle = (EditText) findViewById(R.id.et_title);
        etContent = (EditText) findViewById(R.id.et_content);
        spForum = (Spinner) findViewById(R.id.sp_forum);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // Clears photos picked for an earlier post, since the selection is shared across the app.
        MyApplication.getmSeletedImg().clear();
        albumAdapter = new PostAlbumAdapter(this);
        RecyclerView rvPhotos = (RecyclerView) findViewById(R.id.rv_photos);
        rvPhotos.setLayoutManager(new GridLayoutManager(this, 4));
        rvPhotos.setAdapter(albumAdapter);
        if (TextUtils.isEmpty(tid)) {
            tvTitle.setText("发表帖子");
            showForums();
        } else {
            tvTitle.setText("回复");
            spForum.setVisibility(View.GONE);
            etTitle.setVisibility(View.GONE);
            // The hint uses r_hint_Name when it is present, otherwise r_Name.
            String name = getIntent().getStringExtra("r_hint_Name");
            etContent.setHint("回复 " + (TextUtils.isEmpty(name) ? getIntent().getStringExtra("r_Name") : name));
        }
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened with webview_publish_forum set, the close button first posts a
                // cancel event on the app's bus.
                if (getIntent().getBooleanExtra("webview_publish_forum", false)) {
                    MyApplication.getBus().post(new QfH5JumpPostThreadCancelEvent());
                }
                finish();
            }
        });
        findViewById(R.id.tv_add_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 520 is the one onActivityResult checks.
                startActivityForResult(new Intent(PostPublicActivity.this, PhotoActivity.class), 520);
            }
        });
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /** The boards kept in MyApplication, fetched first when there are none yet. */
    private void showForums() {
        // Flattens two levels into one list. Example: group A with boards x and y and group B with
        // board z gives names [x, y, z] and forumIds [x's fid, y's fid, z's fid].
        List<String> names = new ArrayList<>();
        forumIds.clear();
        for (ResultAllForumEntity.DataEntity.ForumsEntity group : MyApplication.getInstance().getParentForumsList()) {
            for (ResultAllForumEntity.DataEntity.ForumsEntity.SubforumEntity board : group.getSubforum()) {
                names.add(board.getName());
                forumIds.add(board.getFid());
            }
        }
        spForum.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        // With no cached boards it fetches them and calls showForums again once they are stored.
        // Only a success with a non-empty forum list does that; otherwise the spinner stays empty
        // and send refuses a new thread.
        if (names.isEmpty()) {
            new ForumCollectRequest<ResultAllForumEntity>().getAllForums(new ResponseCallback<ResultAllForumEntity>() {
                @Override
                public void onResponse(ResultAllForumEntity response) {
                    if (response.getRet() == 0 && !response.getData().getForums().isEmpty()) {
                        MyApplication.getInstance().addAllForumData(response.getData().getForums());
                        showForums();
                    }
                }
            });
        }
    }

    private void send() {
        String content = etContent.getText().toString().trim();
        // A post needs text or at least one photo. The text is trimmed first, so spaces alone
        // count as empty.
        if (TextUtils.isEmpty(content) && MyApplication.getmSeletedImg().isEmpty()) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent service = new Intent(this, UpLoadService.class);
        if (TextUtils.isEmpty(tid)) {
            String title = etTitle.getText().toString().trim();
            // A new thread also needs a title and at least one board to pick from.
            if (forumIds.isEmpty() || TextUtils.isEmpty(title)) {
                Toast.makeText(this, "请选择版块并填写标题", Toast.LENGTH_SHORT).show();
                return;
            }
            Forum_PublishEntity post = new Forum_PublishEntity();
            // The spinner position indexes forumIds directly; this works because both lists come
            // from the same loop.
            post.setFid(forumIds.get(spForum.getSelectedItemPosition()));
            post.setForumTitle(title);
            post.setForumContent(content);
            // The post is saved before its images, because each image row links to the saved post
            // and the service is given the post's id.
            post.save();
            for (String path : MyApplication.getmSeletedImg()) {
                Forum_PublishEntity.ForumImagePathEntity image = new Forum_PublishEntity.ForumImagePathEntity();
                image.setLocalImagePath(path);
                image.setForumPublish(post);
                image.save();
            }
            // The selection is cleared only after its paths have been copied into saved image
            // rows.
            MyApplication.removemSeletedImg();
            // Type 2 plus the saved post's id, as a long, under "upload_entity_id".
            service.putExtra("type", 2).putExtra("upload_entity_id", (long) post.getId());
        } else {
            // Every reply field except the text comes from extras set by the screen that opened
            // this one.
            ForumReplyEntity reply = new ForumReplyEntity();
            reply.setFid(getIntent().getStringExtra("fid"));
            reply.setTid(tid);
            reply.setThreadtitle(getIntent().getStringExtra("threadtitle"));
            reply.setPid(getIntent().getStringExtra("p_id"));
            reply.setTouid(getIntent().getStringExtra("r_Id"));
            reply.setQuoteuid(getIntent().getStringExtra("replyId"));
            reply.setContent(content);
            // Type 1 with the whole reply object passed in the intent; nothing is saved locally in
            // this branch.
            service.putExtra("type", 1).putExtra("reply_content", reply);
        }
        startService(service);
        // The screen closes right away; the upload runs in UpLoadService.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the picker refreshes the grid, which shows the shared
        // selection.
        if (requestCode == 520 && resultCode == RESULT_OK) {
            albumAdapter.setData(MyApplication.getmSeletedImg());
        }
    }
}
