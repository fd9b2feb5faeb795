/*
 * Shows the saved video drafts as a three-column grid of square cover frames. Each cover is read
 * from a ".jpg" file next to the draft's video. Tapping a cover opens PaiPublishActivity with that
 * draft's path and closes this screen. "拍摄" opens RecordVideoActivity and also closes this screen,
 * so back does not return here from either one.
 */
package com.galsato.forum.activity.Pai;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsato.forum.R;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.service.PublishDbService;
import com.galsato.forum.util.ResourceUtils;
import com.galsato.forum.video.RecordVideoActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

/**
 * The saved small videos, each shown by its cover frame: one opens the pai editor with it, and
 * "拍摄" records a new one.
 */
public class TempVideoActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pai_list);
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("小视频");
        TextView record = (TextView) findViewById(R.id.tv_right);
        record.setText("拍摄");
        record.setVisibility(View.VISIBLE);
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, RecordVideoActivity.class));
                // Finishing after the start means returning from the recorder skips this list.
                finish();
            }
        });
        // The drafts are read once here. The grid does not change while it is open, even if drafts
        // are added or removed elsewhere.
        final List<String> videos = PublishDbService.getVideoDrafts();
        // Each cell is a square a third of the screen wide. For example, a 1080 px screen gives
        // 360 px cells, which fill one row of the three-column grid.
        final int size = ResourceUtils.getScreenWidth(this) / 3;
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                return videos.size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                SimpleDraweeView cover = new SimpleDraweeView(mContext);
                cover.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                // The 2 px padding on every side gives a 4 px gap between neighbouring covers.
                cover.setPadding(2, 2, 2, 2);
                return new RecyclerView.ViewHolder(cover) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                // The cover path is the video path with ".mp4" replaced by ".jpg", so "/d/v1.mp4"
                // shows "/d/v1.jpg". replace changes every ".mp4" in the string, not only the last
                // one.
                final String path = videos.get(position);
                ((SimpleDraweeView) holder.itemView).setImageURI(Uri.fromFile(new File(path.replace(".mp4", ".jpg"))));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PaiPublishActivity.class);
                        intent.putExtra("path", path);
                        // The flag travels with the path so the publisher can tell the path is an
                        // already saved video.
                        intent.putExtra("is_video_saved", true);
                        startActivity(intent);
                        // Closing here means back from the editor does not return to this list.
                        finish();
                    }
                });
            }
        });
    }
}
