/*
 * Connects a trip detail activity's fields to its views. The constructor finds each required view
 * by id under the source view, stores it in the activity and attaches debounced click listeners to
 * the back text and the trip data button, both routed to onViewClicked. unbind reverses every step
 * and may run only once.
 */
package com.evbevio.cyrivel.activity.page3.trip.detail.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.MyPullToZoomScrollViewEx;

public class TripDetailActivity_ViewBinding implements Unbinder {
  private TripDetailActivity target;

  /**
   * These hold the clicked views separately so that unbind can still remove their listeners after
   * the activity's fields are nulled.
   */
  private View mTextBackView;
  private View mBtnTripDataView;

  @UiThread
  public TripDetailActivity_ViewBinding(TripDetailActivity target) {
    // The window's decor view is used as the root, so any id in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TripDetailActivity_ViewBinding(final TripDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPullToZoomScroll = Utils.findRequiredViewAsType(source, R.id.view_pull_to_zoom_scroll, "field 'mViewPullToZoomScroll'", MyPullToZoomScrollViewEx.class);
    // If the id is missing, this lookup fails, and the description string names the field and
    // method in the error.
    view = Utils.findRequiredView(source, R.id.text_back, "field 'mTextBack' and method 'onViewClicked'");
    target.mTextBack = Utils.castView(view, R.id.text_back, "field 'mTextBack'", TextView.class);
    mTextBackView = view;
    // A debouncing listener ignores rapid repeat clicks, so a double tap does not call
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_trip_data, "field 'mBtnTripData' and method 'onViewClicked'");
    target.mBtnTripData = Utils.castView(view, R.id.btn_trip_data, "field 'mBtnTripData'", ImageButton.class);
    mBtnTripDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLayoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'mLayoutTitle'", RelativeLayout.class);
    target.mViewLine = Utils.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TripDetailActivity target = this.target;
    // A second unbind throws here, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPullToZoomScroll = null;
    target.mTextBack = null;
    target.mBtnTripData = null;
    target.mLayoutTitle = null;
    target.mViewLine = null;

    // Listeners are cleared through the saved view references, because the target's fields were
    // already set to null above.
    mTextBackView.setOnClickListener(null);
    mTextBackView = null;
    mBtnTripDataView.setOnClickListener(null);
    mBtnTripDataView = null;
  }
}
