/*
 * Binds the view with the listview id to the activity's listView field and clears that field on
 * unbind. The one-argument constructor searches the window's decor view, so setContentView must
 * already have run. A second unbind finds target null and throws.
 */
package com.evbevio.cyrivel.activity.page4;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.LoadMoreListViewSwipe;

public class FollowFriendNoticeActivity_ViewBinding implements Unbinder {
  private FollowFriendNoticeActivity target;

  @UiThread
  public FollowFriendNoticeActivity_ViewBinding(FollowFriendNoticeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FollowFriendNoticeActivity_ViewBinding(FollowFriendNoticeActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or that view is not a LoadMoreListViewSwipe.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", LoadMoreListViewSwipe.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowFriendNoticeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
