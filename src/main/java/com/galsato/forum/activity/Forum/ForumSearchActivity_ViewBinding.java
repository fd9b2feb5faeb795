/*
 * Wires the five bound views of ForumSearchActivity by id, failing with a message that names the
 * field if a view is missing or of the wrong type. unbind sets those fields back to null and
 * clears target, so a second unbind throws.
 */
package com.galsato.forum.activity.Forum;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsato.forum.R;
import com.galsato.forum.wedgit.SearchForumBar;
import com.tencent.smtt.sdk.WebView;

public class ForumSearchActivity_ViewBinding<T extends ForumSearchActivity> implements Unbinder {
  protected T target;

  public ForumSearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.searchForumBar = Utils.findRequiredViewAsType(source, R.id.search_forum_Bar, "field 'searchForumBar'", SearchForumBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_search, "field 'recyclerView'", RecyclerView.class);
    target.x5_webview = Utils.findRequiredViewAsType(source, R.id.x5_webview, "field 'x5_webview'", WebView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.ll_root = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'll_root'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchForumBar = null;
    target.recyclerView = null;
    target.x5_webview = null;
    target.progressbar = null;
    target.ll_root = null;

    this.target = null;
  }
}
