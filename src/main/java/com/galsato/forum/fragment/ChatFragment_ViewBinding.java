/*
 * Wires the five views of a ChatFragment from its root view. Each lookup is required, so a missing
 * id or a view of the wrong type fails in the constructor. unbind nulls the same five fields and
 * then drops the target, after which the fragment's view fields read as null.
 */
package com.galsato.forum.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsato.forum.R;

public class ChatFragment_ViewBinding<T extends ChatFragment> implements Unbinder {
  protected T target;

  public ChatFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.menuButton = Utils.findRequiredViewAsType(source, R.id.imv_chat_menu, "field 'menuButton'", ImageView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.ll_chat_menu, "field 'menu'", LinearLayout.class);
    target.nearbyLabel = Utils.findRequiredViewAsType(source, R.id.tv_nearby, "field 'nearbyLabel'", TextView.class);
    target.radarLabel = Utils.findRequiredViewAsType(source, R.id.tv_radar, "field 'radarLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.menuButton = null;
    target.menu = null;
    target.nearbyLabel = null;
    target.radarLabel = null;

    this.target = null;
  }
}
