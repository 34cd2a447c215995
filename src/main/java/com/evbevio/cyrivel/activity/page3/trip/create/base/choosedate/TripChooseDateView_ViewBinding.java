/*
 * ButterKnife binding for TripChooseDateView that fills its RecyclerView and month label fields
 * from a source view and clears them again in unbind.
 */
package com.evbevio.cyrivel.activity.page3.trip.create.base.choosedate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class TripChooseDateView_ViewBinding implements Unbinder {
  private TripChooseDateView target;

  /**
   * Used by ButterKnife.bind(this) in initView: the custom view is both the target and the root
   * searched for ids.
   */
  @UiThread
  public TripChooseDateView_ViewBinding(TripChooseDateView target) {
    this(target, target);
  }

  @UiThread
  public TripChooseDateView_ViewBinding(TripChooseDateView target, View source) {
    this.target = target;

    target.mRvChooseStartTime = Utils.findRequiredViewAsType(source, R.id.rv_choose_start_time, "field 'mRvChooseStartTime'", RecyclerView.class);
    target.mTvStartMonth = Utils.findRequiredViewAsType(source, R.id.tv_month_data, "field 'mTvStartMonth'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TripChooseDateView target = this.target;
    // Throws on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvChooseStartTime = null;
    target.mTvStartMonth = null;
  }
}
