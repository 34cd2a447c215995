/*
 * Connects TripAssociatedActivity's trip list and new-trip text view to their layout ids, and
 * clears them again on unbind. The one-argument constructor searches the window's decor view, so
 * it only finds the views after the activity's content is set. findRequiredViewAsType throws when
 * an id is missing or has the wrong type. unbind nulls both fields and throws
 * IllegalStateException if called twice.
 */
package com.evbevio.cyrivel.activity.removed.mytrip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class TripAssociatedActivity_ViewBinding implements Unbinder {
  private TripAssociatedActivity target;

  @UiThread
  public TripAssociatedActivity_ViewBinding(TripAssociatedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TripAssociatedActivity_ViewBinding(TripAssociatedActivity target, View source) {
    this.target = target;

    target.mRvTripList = Utils.findRequiredViewAsType(source, R.id.rv_trip_list, "field 'mRvTripList'", RecyclerView.class);
    target.mTvNewTrip = Utils.findRequiredViewAsType(source, R.id.tv_create_new_trip, "field 'mTvNewTrip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TripAssociatedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind fail at the check above.
    this.target = null;

    target.mRvTripList = null;
    target.mTvNewTrip = null;
  }
}
