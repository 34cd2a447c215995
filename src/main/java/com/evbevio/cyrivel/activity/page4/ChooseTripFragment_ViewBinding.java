/*
 * Connects a ChooseTripFragment to its inflated view. It finds the confirm button, the trip list,
 * the bottom bar and the back button, and assigns them to the fragment's fields. Clicks on both
 * buttons go to onViewClicked with the clicked view, which the fragment tells apart by id. The two
 * click targets are kept so unbind can detach their listeners; unbind clears everything and may
 * run only once.
 */
package com.evbevio.cyrivel.activity.page4;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class ChooseTripFragment_ViewBinding implements Unbinder {
  private ChooseTripFragment target;

  private View view2131296442;

  private View view2131297197;

  /**
   * source is the fragment's inflated layout, and each required lookup fails if its id is missing
   * there.
   */
  @UiThread
  public ChooseTripFragment_ViewBinding(final ChooseTripFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_sure, "field 'mBtSure' and method 'onViewClicked'");
    target.mBtSure = Utils.castView(view, R.id.bt_sure, "field 'mBtSure'", Button.class);
    view2131296442 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRvChooseTrip = Utils.findRequiredViewAsType(source, R.id.rv_choose_trip, "field 'mRvChooseTrip'", RecyclerView.class);
    target.mRlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'mRlBottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'mIbBack' and method 'onViewClicked'");
    target.mIbBack = Utils.castView(view, R.id.ib_back, "field 'mIbBack'", ImageButton.class);
    view2131297197 = view;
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
    ChooseTripFragment target = this.target;
    // A second unbind call fails because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtSure = null;
    target.mRvChooseTrip = null;
    target.mRlBottom = null;
    target.mIbBack = null;

    // Removing the listeners stops the buttons from reaching the fragment after its view is
    // destroyed.
    view2131296442.setOnClickListener(null);
    view2131296442 = null;
    view2131297197.setOnClickListener(null);
    view2131297197 = null;
  }
}
