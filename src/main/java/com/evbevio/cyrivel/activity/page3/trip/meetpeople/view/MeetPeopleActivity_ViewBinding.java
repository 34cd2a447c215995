/*
 * Binds MeetPeopleActivity's annotated view fields to the views in its layout and routes clicks on
 * the back text to onViewClicked through a debouncing listener. The one-argument constructor looks
 * views up from the window's decor view, and the two-argument one does the lookups, each of which
 * requires the id to be present. unbind clears every field and the click listener; it may run only
 * once, because a second call finds target null and throws IllegalStateException.
 */
package com.evbevio.cyrivel.activity.page3.trip.meetpeople.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class MeetPeopleActivity_ViewBinding implements Unbinder {
  private MeetPeopleActivity target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View textBackView;

  @UiThread
  public MeetPeopleActivity_ViewBinding(MeetPeopleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeetPeopleActivity_ViewBinding(final MeetPeopleActivity target, View source) {
    this.target = target;

    View view;
    // The back view is looked up once and used for both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.text_back, "field 'mTextBack' and method 'onViewClicked'");
    target.mTextBack = Utils.castView(view, R.id.text_back, "field 'mTextBack'", TextView.class);
    textBackView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mLayoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'mLayoutTitle'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mViewRefresh = Utils.findRequiredViewAsType(source, R.id.view_refresh, "field 'mViewRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetPeopleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextBack = null;
    target.mLayoutTitle = null;
    target.mRecyclerView = null;
    target.mViewRefresh = null;

    textBackView.setOnClickListener(null);
    textBackView = null;
  }
}
