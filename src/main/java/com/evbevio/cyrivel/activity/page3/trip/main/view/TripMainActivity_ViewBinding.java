/*
 * Connects TripMainActivity to its layout through ButterKnife. The constructor finds each required
 * view under the source view, checks its type and assigns it to the activity's field; a missing or
 * wrongly typed view throws there. Both clickable views get debounced listeners that call
 * onViewClicked. unbind reverses all of this and may run only once.
 */
package com.evbevio.cyrivel.activity.page3.trip.main.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class TripMainActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind, which sets it to null to mark the binding as cleared.
   */
  private TripMainActivity target;

  /**
   * These hold the two clickable views so that unbind can detach their listeners.
   */
  private View view7f0804bd;
  private View view7f0802e1;

  @UiThread
  public TripMainActivity_ViewBinding(TripMainActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TripMainActivity_ViewBinding(final TripMainActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_trip_footprint, "field 'mRecyclerView'", RecyclerView.class);
    target.mInsufficientView = Utils.findRequiredViewAsType(source, R.id.layout_fragment_trip_main_insufficient, "field 'mInsufficientView'", LinearLayout.class);
    target.mMainContentLayout = Utils.findRequiredViewAsType(source, R.id.layout_main_content, "field 'mMainContentLayout'", LinearLayout.class);
    // One lookup serves as both the field and the click target; castView then checks that it is a
    // TextView.
    view = Utils.findRequiredView(source, R.id.text_foot_print_not_contect, "field 'mFootPrintNotConntectText' and method 'onViewClicked'");
    target.mFootPrintNotConntectText = Utils.castView(view, R.id.text_foot_print_not_contect, "field 'mFootPrintNotConntectText'", TextView.class);
    view7f0804bd = view;
    // The debouncing listener ignores further clicks until the current one has been handled on the
    // main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_back, "method 'onViewClicked'");
    view7f0802e1 = view;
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
    TripMainActivity target = this.target;
    // A second unbind throws here instead of clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mRecyclerView = null;
    target.mInsufficientView = null;
    target.mMainContentLayout = null;
    target.mFootPrintNotConntectText = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous classes.
    view7f0804bd.setOnClickListener(null);
    view7f0804bd = null;
    view7f0802e1.setOnClickListener(null);
    view7f0802e1 = null;
  }
}
