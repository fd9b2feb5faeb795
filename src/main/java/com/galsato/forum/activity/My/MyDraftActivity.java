package com.galsato.forum.activity.My;

import android.content.Intent;

import com.activeandroid.query.Select;
import com.galsato.forum.activity.Pai.PaiPublishActivity;
import com.galsato.forum.entity.pai.Pai_PublishEntity;
import com.galsato.forum.entity.my.MyDraftEntity;
import com.galsato.forum.service.PublishDbService;

import java.util.ArrayList;
import java.util.List;

/**
 * My unsent drafts and failed pai posts (a draft linked to an existing publish row), unread first;
 * a row opens it in PaiPublishActivity. Seen here, they count as read in the drawer.
 */
public class MyDraftActivity extends MyListActivity {

    @Override
    protected String getTitleText() {
        return "草稿箱";
    }

    @Override
    protected void load() {
        clearRows();
        // Unread drafts come first, then read ones. The copy lets addAll grow this list without
        // touching the service's list.
        List<MyDraftEntity> drafts = new ArrayList<>(PublishDbService.getUnreadDrafts());
        drafts.addAll(PublishDbService.getReadDrafts());
        for (MyDraftEntity draft : drafts) {
            // A failed post still has its publish row; a failed post saved as a draft again has lost it.
            boolean failed = draft.getPid() != null && draft.getPid() > 0
                    && new Select().from(Pai_PublishEntity.class).where("Id = ?", draft.getPid()).executeSingle() != null;
            Intent intent = new Intent(this, PaiPublishActivity.class).putExtra("need_start_photo_select_activity", false);
            if (failed) {
                // A failed post passes its publish row id as a string, while a draft passes its
                // own id as a long under a different key.
                intent.putExtra("edit_publish_failed_pai", true).putExtra("edit_item_database_id", draft.getPid() + "");
            } else {
                intent.putExtra("edit_draft_pai", true).putExtra("edit_draft_database_id", draft.getId().longValue());
            }
            addRow(draft.getContent(), failed ? "发送失败" : "草稿", intent);
        }
        showRows();
        // Drafts are marked read only after the rows are built, so this pass still lists the
        // unread ones first.
        PublishDbService.markDraftsRead();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return, so a draft edited or sent in PaiPublishActivity shows its new
        // state.
        load();
    }
}
