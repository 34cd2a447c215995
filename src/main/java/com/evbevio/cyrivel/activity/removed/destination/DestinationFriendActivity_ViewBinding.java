/*
 * Binds the destination-friend screen's views to fields of its activity, and sends clicks on its
 * back text and choose button to one handler, using ButterKnife's required-view lookups. Each
 * lookup throws if its id is missing from the layout, so the layout must already be inflated.
 * unbind clears every field and listener and may run only once.
 */
package com.evbevio.cyrivel.activity.removed.destination;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.main.found.VerticalSwipeRefreshLayout;

public class DestinationFriendActivity_ViewBinding implements Unbinder {
  private DestinationFriendActivity target;

  /**
   * Holds the back view so that unbind can detach its click listener.
   */
  private View view2131299415;

  /**
   * Holds the choose button so that unbind can detach its click listener.
   */
  private View view2131297190;

  @UiThread
  public DestinationFriendActivity_ViewBinding(DestinationFriendActivity target) {
    // Uses the window's decor view as the lookup root, so the activity must already have called
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DestinationFriendActivity_ViewBinding(final DestinationFriendActivity target,
      View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_activity_destination_friend, "field 'mListView'", ListView.class);
    target.mVsrlFriend = Utils.findRequiredViewAsType(source, R.id.vsrl_activity_destination_friend, "field 'mVsrlFriend'", VerticalSwipeRefreshLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_activity_destination_friend_topbar_title, "field 'mTvTitle'", TextView.class);
    target.mRlTopbar = Utils.findRequiredViewAsType(source, R.id.rl_activity_destination_friend_topbar, "field 'mRlTopbar'", RelativeLayout.class);
    target.mTopbarLine = Utils.findRequiredView(source, R.id.view_activity_destination_friend_topbar_line, "field 'mTopbarLine'");
    view = Utils.findRequiredView(source, R.id.tv_activity_destination_friend_topbar_back, "method 'onViewClicked'");
    view2131299415 = view;
    // DebouncingOnClickListener ignores further clicks until the one it is handling has been
    // posted back, so a fast double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both listeners pass the clicked view to the same method, which must tell them apart by
        // the view's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_activity_destination_friend_topbar_choose, "method 'onViewClicked'");
    view2131297190 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DestinationFriendActivity target = this.target;
    // Stops a second unbind, which would otherwise call setOnClickListener on views already set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mVsrlFriend = null;
    target.mTvTitle = null;
    target.mRlTopbar = null;
    target.mTopbarLine = null;

    view2131299415.setOnClickListener(null);
    view2131299415 = null;
    view2131297190.setOnClickListener(null);
    view2131297190 = null;
  }
}
