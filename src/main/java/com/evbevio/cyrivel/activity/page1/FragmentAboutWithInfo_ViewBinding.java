/*
 * Wires a fragment's views from an inflated root into its fields and routes five clicks to the
 * fragment's single onViewClicked method, in the Butter Knife binding style. The constructor looks
 * up every view by id and stores the matches on the target; views that only carry a click handler
 * are kept in this class so their listeners can be removed later. unbind undoes all of it and may
 * run once per binding, because the nulled target marks it as cleared.
 */
package com.evbevio.cyrivel.activity.page1;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class FragmentAboutWithInfo_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so a non-null value means the bindings are still
   * live.
   */
  private FragmentAboutWithInfo target;

  /**
   * Each of these five view fields keeps a clicked view so unbind can detach its listener; only
   * mTvFinish is also stored on the target.
   */
  private View mTvFinishView;

  private View mRlAddPlaceToView;

  private View mLlChoosePlaceFromView;

  private View mLlChooseStartTimeView;

  private View mRlChooseTypeView;

  @UiThread
  public FragmentAboutWithInfo_ViewBinding(final FragmentAboutWithInfo target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is absent from source or the view has another
    // type; the quoted text names the field in that error.
    target.mTvPlaceToInfo = Utils.findRequiredViewAsType(source, R.id.tv_place_to_info, "field 'mTvPlaceToInfo'", TextView.class);
    target.mTvPlaceFromInfo = Utils.findRequiredViewAsType(source, R.id.tv_place_from_info, "field 'mTvPlaceFromInfo'", TextView.class);
    target.mTvStartTimeInfo = Utils.findRequiredViewAsType(source, R.id.tv_start_time_info, "field 'mTvStartTimeInfo'", TextView.class);
    target.mEtTripDest = Utils.findRequiredViewAsType(source, R.id.et_trip_dest, "field 'mEtTripDest'", EditText.class);
    target.mTvChooseType = Utils.findRequiredViewAsType(source, R.id.tv_choose_about_with_type, "field 'mTvChooseType'", TextView.class);
    View view;
    // The finish view is both a field and a click target, so it is found once, then cast for the
    // field and kept for the listener.
    view = Utils.findRequiredView(source, R.id.tv_about_with_info_finish, "field 'mTvFinish' and method 'onViewClicked'");
    target.mTvFinish = Utils.castView(view, R.id.tv_about_with_info_finish, "field 'mTvFinish'", TextView.class);
    mTvFinishView = view;
    // Each listener passes the clicked view on, so onViewClicked has to tell the five sources
    // apart by view id; DebouncingOnClickListener drops clicks that arrive too close together.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRvCityTo = Utils.findRequiredViewAsType(source, R.id.rv_city_to, "field 'mRvCityTo'", RecyclerView.class);
    // This view and the three after it get a listener but no field on the target, so only the
    // reference here keeps them.
    view = Utils.findRequiredView(source, R.id.rl_add_place_to, "method 'onViewClicked'");
    mRlAddPlaceToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_choose_place_from, "method 'onViewClicked'");
    mLlChoosePlaceFromView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_choose_start_time, "method 'onViewClicked'");
    mLlChooseStartTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_choose_type, "method 'onViewClicked'");
    mRlChooseTypeView = view;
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
    // Reading target into a local and nulling the field first makes a second unbind throw instead
    // of running on stale views.
    FragmentAboutWithInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPlaceToInfo = null;
    target.mTvPlaceFromInfo = null;
    target.mTvStartTimeInfo = null;
    target.mEtTripDest = null;
    target.mTvChooseType = null;
    target.mTvFinish = null;
    target.mRvCityTo = null;

    // Detaching the listeners stops the views from holding the anonymous listeners, which
    // reference the unbound fragment.
    mTvFinishView.setOnClickListener(null);
    mTvFinishView = null;
    mRlAddPlaceToView.setOnClickListener(null);
    mRlAddPlaceToView = null;
    mLlChoosePlaceFromView.setOnClickListener(null);
    mLlChoosePlaceFromView = null;
    mLlChooseStartTimeView.setOnClickListener(null);
    mLlChooseStartTimeView = null;
    mRlChooseTypeView.setOnClickListener(null);
    mRlChooseTypeView = null;
  }
}
