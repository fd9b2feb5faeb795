/*
 * Binds seventeen view fields of a PostActivity, found by id in a source view, and sends clicks on
 * rl_finish to the activity's onClick. ButterKnife's Utils.findRequiredView calls throw if a view
 * is missing or, where a class is given, has the wrong type. unbind nulls every field, removes the
 * click listener and can run only once.
 */
package com.galsato.forum.activity.Forum;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsato.forum.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class PostActivity_ViewBinding<T extends PostActivity> implements Unbinder {
    protected T target;
    private View view_rl_finish;

    public PostActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.tv_reply_num = Utils.findRequiredViewAsType(source, R.id.tv_reply_num, "field 'tv_reply_num'", TextView.class);
        target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
        // Several field names differ from their layout ids: lin_bottom binds linBottom,
        // img_write_comment binds imgWriteComment, relrefresh binds rotate_header_web_view_frame,
        // and img_collect binds imvCollect. Renaming either side means changing the pair here.
        target.linBottom = Utils.findRequiredViewAsType(source, R.id.lin_bottom, "field 'linBottom'", LinearLayout.class);
        target.imgWriteComment = Utils.findRequiredViewAsType(source, R.id.img_write_comment, "field 'imgWriteComment'", ImageView.class);
        target.rotate_header_web_view_frame = Utils.findRequiredViewAsType(source, R.id.relrefresh, "field 'rotate_header_web_view_frame'", PtrClassicFrameLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvPage = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'tvPage'", TextView.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
        target.post_share = Utils.findRequiredViewAsType(source, R.id.post_share, "field 'post_share'", LinearLayout.class);
        target.post_comment = Utils.findRequiredViewAsType(source, R.id.post_comment, "field 'post_comment'", LinearLayout.class);
        target.post_zan_num = Utils.findRequiredViewAsType(source, R.id.post_zan_num, "field 'post_zan_num'", TextView.class);
        target.icon_share = Utils.findRequiredViewAsType(source, R.id.icon_share, "field 'icon_share'", RelativeLayout.class);
        target.rel_root = Utils.findRequiredViewAsType(source, R.id.rel_root, "field 'rel_root'", LinearLayout.class);
        target.imvCollect = Utils.findRequiredViewAsType(source, R.id.img_collect, "field 'imvCollect'", ImageView.class);
        target.rlCollect = Utils.findRequiredViewAsType(source, R.id.rl_collect, "field 'rlCollect'", RelativeLayout.class);
        target.rl_forum_detail_like = Utils.findRequiredViewAsType(source, R.id.rl_forum_detail_like, "field 'rl_forum_detail_like'", LinearLayout.class);
        // cover is bound as a plain View, with no type check.
        target.cover = Utils.findRequiredView(source, R.id.cover, "field 'cover'");
        // rl_finish is not a field of the target. The reference is kept here only so unbind can
        // remove its listener; the text names the method for the error message if the view is
        // missing.
        view_rl_finish = Utils.findRequiredView(source, R.id.rl_finish, "method 'onClick'");
        // ButterKnife's DebouncingOnClickListener ignores further clicks until a re-enable posted
        // to the view runs, so a quick double tap reaches onClick once.
        view_rl_finish.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the clicked view to the target's onClick(View).
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws because the target was cleared by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_reply_num = null;
        target.ll_bottom = null;
        target.linBottom = null;
        target.imgWriteComment = null;
        target.rotate_header_web_view_frame = null;
        target.toolbar = null;
        target.tvPage = null;
        target.progressbar = null;
        target.post_share = null;
        target.post_comment = null;
        target.post_zan_num = null;
        target.icon_share = null;
        target.rel_root = null;
        target.imvCollect = null;
        target.rlCollect = null;
        target.rl_forum_detail_like = null;
        target.cover = null;
        // The listener is removed before the reference is dropped, so the view can no longer call
        // into the activity.
        view_rl_finish.setOnClickListener(null);
        view_rl_finish = null;

        this.target = null;
    }
}
