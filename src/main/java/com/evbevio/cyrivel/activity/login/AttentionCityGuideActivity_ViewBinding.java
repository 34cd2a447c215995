/*
 * Connects AttentionCityGuideActivity's view fields and its click handler to the inflated layout.
 * The constructor looks up each view by id, casts it to the field's type and assigns it on the
 * target. For the four clickable views it installs a debouncing listener that forwards to
 * onViewClicked. References to those four views are kept so that unbind can detach their
 * listeners; unbind also nulls every field and may run only once.
 */
package com.evbevio.cyrivel.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class AttentionCityGuideActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that to reject a second call.
   */
  private AttentionCityGuideActivity target;

  /**
   * Kept only so that unbind can remove the click listeners installed on these views.
   */
  private View ivLastView;
  private View ivNextView;
  private View ivOkView;
  private View tvChooseOtherCityView;

  @UiThread
  public AttentionCityGuideActivity_ViewBinding(AttentionCityGuideActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set, as
    // onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AttentionCityGuideActivity_ViewBinding(final AttentionCityGuideActivity target,
      View source) {
    this.target = target;

    View view;
    // Required lookup: a missing id throws, and the description string names the field and method
    // in that error.
    view = Utils.findRequiredView(source, R.id.iv_last, "field 'mIvLast' and method 'onViewClicked'");
    target.mIvLast = Utils.castView(view, R.id.iv_last, "field 'mIvLast'", ImageView.class);
    ivLastView = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the main
    // thread, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are found and cast in one step and need no stored reference.
    target.mCityGuideVp = Utils.findRequiredViewAsType(source, R.id.city_guide_vp, "field 'mCityGuideVp'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_next, "field 'mIvNext' and method 'onViewClicked'");
    target.mIvNext = Utils.castView(view, R.id.iv_next, "field 'mIvNext'", ImageView.class);
    ivNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvCityName = Utils.findRequiredViewAsType(source, R.id.tv_city_name, "field 'mTvCityName'", TextView.class);
    target.mTvCityNameSpell = Utils.findRequiredViewAsType(source, R.id.tv_city_name_spell, "field 'mTvCityNameSpell'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_ok, "field 'mIvOk' and method 'onViewClicked'");
    target.mIvOk = Utils.castView(view, R.id.iv_ok, "field 'mIvOk'", ImageView.class);
    ivOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_other_city, "field 'mTvChooseOtherCity' and method 'onViewClicked'");
    target.mTvChooseOtherCity = Utils.castView(view, R.id.tv_choose_other_city, "field 'mTvChooseOtherCity'", TextView.class);
    tvChooseOtherCityView = view;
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
    AttentionCityGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvLast = null;
    target.mCityGuideVp = null;
    target.mIvNext = null;
    target.mTvCityName = null;
    target.mTvCityNameSpell = null;
    target.mIvOk = null;
    target.mTvChooseOtherCity = null;

    // Removing the listeners drops their references to the target, so the views no longer keep the
    // activity reachable.
    ivLastView.setOnClickListener(null);
    ivLastView = null;
    ivNextView.setOnClickListener(null);
    ivNextView = null;
    ivOkView.setOnClickListener(null);
    ivOkView = null;
    tvChooseOtherCityView.setOnClickListener(null);
    tvChooseOtherCityView = null;
  }
}
