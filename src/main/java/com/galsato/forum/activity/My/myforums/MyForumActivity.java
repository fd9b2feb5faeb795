/*
 * Lists the sub-boards flagged as favourite, read from the board tree held by MyApplication. load
 * fetches all boards, stores them in MyApplication and then builds the rows. onResume rebuilds the
 * rows from the stored tree without a request whenever that tree is non-empty. Each row opens
 * ForumListActivity with the board's fid.
 */
package com.galsato.forum.activity.My.myforums;

import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.activity.Forum.ForumListActivity;
import com.galsato.forum.activity.My.MyListActivity;
import com.galsato.forum.api.ForumCollectRequest;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.forum.ResultAllForumEntity;
import com.squareup.okhttp.Request;

/** The boards I follow, as MyApplication keeps them (followForumPlate); a row opens the board's threads. */
public class MyForumActivity extends MyListActivity {

    @Override
    protected String getTitleText() {
        return "我的版块";
    }

    @Override
    protected void load() {
        // This reply is a typed entity rather than a JSONObject, so it is handled here instead of
        // through ListCallback.
        new ForumCollectRequest<ResultAllForumEntity>().getAllForums(new ResponseCallback<ResultAllForumEntity>() {
            @Override
            public void onResponse(ResultAllForumEntity response) {
                if (response.getRet() == 0) {
                    MyApplication.getInstance().addAllForumData(response.getData().getForums());
                    showFollowed();
                } else {
                    showFailed(response.getText());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                showFailed(getString(R.string.http_request_failed));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A board followed or left on its screen is marked in MyApplication's list.
        if (!MyApplication.getInstance().getParentForumsList().isEmpty()) {
            showFollowed();
        }
    }

    private void showFollowed() {
        clearRows();
        for (ResultAllForumEntity.DataEntity.ForumsEntity forum : MyApplication.getInstance().getParentForumsList()) {
            // Parent boards without sub-boards are skipped. Only sub-boards are checked for the
            // favourite flag, and only the value 1 counts as followed.
            if (forum.getSubforum() != null) {
                for (ResultAllForumEntity.DataEntity.ForumsEntity.SubforumEntity board : forum.getSubforum()) {
                    if (board.getIsfavor() == 1) {
                        addRow(board.getName(), board.getDesc(), to(ForumListActivity.class, "fid", board.getFid()));
                    }
                }
            }
        }
        // With no followed board, showRows shows the empty cover.
        showRows();
    }
}
