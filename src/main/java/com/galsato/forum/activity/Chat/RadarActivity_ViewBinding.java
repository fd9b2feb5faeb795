/*
 * Uses ButterKnife lookups to fill RadarActivity's six view fields from the given root view: the
 * radar layout, the more and exit buttons, the two SimpleDraweeViews and imv_del_lbs. Each lookup
 * fails if its id is absent or the view has a different type. unbind sets all six back to null and
 * clears the target.
 */
package com.galsato.forum.activity.Chat;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsato.forum.R;
import com.galsato.forum.radar.RandomLinearlayout;
import com.facebook.drawee.view.SimpleDraweeView;

public class RadarActivity_ViewBinding<T extends RadarActivity> implements Unbinder {
  protected T target;

  public RadarActivity_ViewBinding(T target, View view) {
    this.target = target;

    target.random_textview = Utils.findRequiredViewAsType(view, R.id.random_textview, "field 'random_textview'", RandomLinearlayout.class);
    target.moreBtn = Utils.findRequiredViewAsType(view, R.id.nearby_more_btn, "field 'moreBtn'", ImageView.class);
    target.exitBtn = Utils.findRequiredViewAsType(view, R.id.nearby_exit_btn, "field 'exitBtn'", ImageView.class);
    target.sdv_bg = Utils.findRequiredViewAsType(view, R.id.sdv_bg, "field 'sdv_bg'", SimpleDraweeView.class);
    target.sdv_head = Utils.findRequiredViewAsType(view, R.id.sdv_head, "field 'sdv_head'", SimpleDraweeView.class);
    target.imv_del_lbs = Utils.findRequiredViewAsType(view, R.id.imv_del_lbs, "field 'imv_del_lbs'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Stops a second unbind, since the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.random_textview = null;
    target.moreBtn = null;
    target.exitBtn = null;
    target.sdv_bg = null;
    target.sdv_head = null;
    target.imv_del_lbs = null;

    this.target = null;
  }
}
