/*
 * Assigns the preview screen's five bound view fields by id and clears them again. The constructor
 * looks up each id under source with Utils.findRequiredViewAsType, which fails if a view is
 * missing or has another type. unbind sets all five fields to null and drops the target.
 */
package com.galsato.forum.activity.photo;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsato.forum.R;
import com.galsato.forum.activity.photo.photodraweeview.MultiTouchViewPager;

public class SeeSelectedPhotoActivity_ViewBinding<T extends SeeSelectedPhotoActivity> implements Unbinder {
    protected T target;

    public SeeSelectedPhotoActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tv_select = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tv_select'", TextView.class);
        target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
        target.btn_del = Utils.findRequiredViewAsType(source, R.id.btn_del, "field 'btn_del'", Button.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", MultiTouchViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.tv_select = null;
        target.rl_finish = null;
        target.btn_del = null;
        target.viewpager = null;

        this.target = null;
    }
}
