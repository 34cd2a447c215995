/*
 * Binds three views of a trip-list activity into its fields and routes taps on the add image to
 * the activity's onViewClicked. The constructor looks up each view by id under the given root.
 * unbind reverses this by nulling the fields and detaching the listener, and it may run only once
 * per binding.
 */
package com.evbevio.cyrivel.activity.removed.friendsCircle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class CityTripListActivity_ViewBinding implements Unbinder {
  private CityTripListActivity target;

  /**
   * Kept so that unbind can remove the click listener from the same view that received it.
   */
  private View addTripNewView;

  @UiThread
  public CityTripListActivity_ViewBinding(CityTripListActivity target) {
    // With no explicit root, the window's decor view is searched, so this must run after the
    // activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CityTripListActivity_ViewBinding(final CityTripListActivity target, View source) {
    this.target = target;

    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.mRvActivityTripList = Utils.findRequiredViewAsType(source, R.id.rv_activity_trip_list, "field 'mRvActivityTripList'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_add_trip_new, "field 'mIvAddTripNew' and method 'onViewClicked'");
    target.mIvAddTripNew = Utils.castView(view, R.id.iv_add_trip_new, "field 'mIvAddTripNew'", ImageView.class);
    addTripNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CityTripListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeLayout = null;
    target.mRvActivityTripList = null;
    target.mIvAddTripNew = null;

    addTripNewView.setOnClickListener(null);
    addTripNewView = null;
  }
}
