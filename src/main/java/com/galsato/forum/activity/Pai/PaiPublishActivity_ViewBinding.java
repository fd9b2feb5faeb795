/*
 * Binds twenty views of the PaiPublishActivity layout to the activity's fields in the constructor,
 * and clears all of them in unbind, following ButterKnife's Unbinder contract. Each lookup goes
 * through Utils.findRequiredViewAsType, which fails when the id is missing or the view has another
 * class, naming the field in its message. The field lists in the constructor and in unbind must be
 * kept in step when a view is added or removed.
 */
package com.galsato.forum.activity.Pai;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsato.forum.R;
import com.galsato.forum.wedgit.CircleIndicator;
import com.galsato.forum.wedgit.SquareGridView;
import com.galsato.forum.wedgit.listVideo.widget.ListTextureVideoView;
import com.galsato.forum.wedgit.topicview.TopicView;

/**
 * Generic over T so that a subclass of PaiPublishActivity can be bound with the same code.
 */
public class PaiPublishActivity_ViewBinding<T extends PaiPublishActivity> implements Unbinder {
    /**
     * Holds the bound activity until unbind; null afterwards marks the bindings as cleared.
     */
    protected T target;

    /**
     * The fields are assigned straight on the target, so they must be reachable from this package
     * and not private.
     */
    public PaiPublishActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.circleIndicator = Utils.findRequiredViewAsType(source, R.id.circle_indicator, "field 'circleIndicator'", CircleIndicator.class);
        target.emoji_viewpager = Utils.findRequiredViewAsType(source, R.id.emoji_viewpager, "field 'emoji_viewpager'", ViewPager.class);
        target.photo_gridview = Utils.findRequiredViewAsType(source, R.id.photo_gridview, "field 'photo_gridview'", SquareGridView.class);
        target.btn_publish = Utils.findRequiredViewAsType(source, R.id.btn_publish, "field 'btn_publish'", Button.class);
        target.pai_publish_et_input = Utils.findRequiredViewAsType(source, R.id.pai_publish_et_input, "field 'pai_publish_et_input'", EditText.class);
        target.btn_back = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btn_back'", Button.class);
        target.tv_topic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'tv_topic'", TextView.class);
        target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
        target.imv_del_address = Utils.findRequiredViewAsType(source, R.id.imv_del_address, "field 'imv_del_address'", ImageView.class);
        target.ll_root = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'll_root'", LinearLayout.class);
        target.ll_face = Utils.findRequiredViewAsType(source, R.id.ll_face, "field 'll_face'", LinearLayout.class);
        target.ll_hide_keyboard = Utils.findRequiredViewAsType(source, R.id.ll_hide_keyboard, "field 'll_hide_keyboard'", LinearLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        // The layout id is videoview while the field is videoView; the description string names
        // the field, so a failed lookup points at the Java side.
        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoview, "field 'videoView'", ListTextureVideoView.class);
        target.tv_save_video = Utils.findRequiredViewAsType(source, R.id.tv_save_video, "field 'tv_save_video'", TextView.class);
        target.imv_video_holder = Utils.findRequiredViewAsType(source, R.id.imv_video_holder, "field 'imv_video_holder'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.topicView = Utils.findRequiredViewAsType(source, R.id.topic_view, "field 'topicView'", TopicView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of doing nothing, which exposes an unbind called twice in
        // the caller's lifecycle.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling each field drops the activity's references to these views once it stops using
        // them.
        target.circleIndicator = null;
        target.emoji_viewpager = null;
        target.photo_gridview = null;
        target.btn_publish = null;
        target.pai_publish_et_input = null;
        target.btn_back = null;
        target.tv_topic = null;
        target.tv_address = null;
        target.imv_del_address = null;
        target.ll_root = null;
        target.ll_face = null;
        target.ll_hide_keyboard = null;
        target.toolbar = null;
        target.tv_title = null;
        target.scrollView = null;
        target.videoView = null;
        target.tv_save_video = null;
        target.imv_video_holder = null;
        target.progressBar = null;
        target.topicView = null;

        // Cleared last, so the check above trips on any later call.
        this.target = null;
    }
}
