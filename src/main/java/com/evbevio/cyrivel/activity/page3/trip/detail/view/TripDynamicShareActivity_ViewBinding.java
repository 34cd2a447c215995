/*
 * Connects the dynamic share activity's list view and vertical refresh layout fields to their
 * views by id when constructed, and nulls both in unbind, which throws if called twice. The
 * single-argument constructor searches the window's decor view.
 */
package com.evbevio.cyrivel.activity.page3.trip.detail.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.main.found.VerticalSwipeRefreshLayout;

public class TripDynamicShareActivity_ViewBinding implements Unbinder {
  private TripDynamicShareActivity target;

  @UiThread
  public TripDynamicShareActivity_ViewBinding(TripDynamicShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TripDynamicShareActivity_ViewBinding(TripDynamicShareActivity target, View source) {
    this.target = target;

    // Both views are required; a missing id or wrong type fails here, and the message names the
    // field.
    target.mLvDynamic = Utils.findRequiredViewAsType(source, R.id.lv_journey_dynamic_share, "field 'mLvDynamic'", ListView.class);
    target.mVSrlDynamic = Utils.findRequiredViewAsType(source, R.id.vsrl_journey_dynamic_share, "field 'mVSrlDynamic'", VerticalSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TripDynamicShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLvDynamic = null;
    target.mVSrlDynamic = null;
  }
}
