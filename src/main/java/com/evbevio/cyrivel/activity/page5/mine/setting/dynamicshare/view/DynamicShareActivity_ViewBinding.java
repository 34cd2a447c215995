/*
 * Wires six TextViews from the activity's layout to its fields and sends their clicks to
 * onViewClicked, then undoes that in unbind. The one-argument constructor uses the window's decor
 * view as the lookup root. Each view is found as required, cast to TextView, and stored both in
 * the activity field and in a private field here, so unbind can later remove its click listener.
 * Clicks go through DebouncingOnClickListener. unbind may run only once per binding.
 */
package com.evbevio.cyrivel.activity.page5.mine.setting.dynamicshare.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class DynamicShareActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private DynamicShareActivity target;

  /**
   * The six view fields, one per row, are kept only so unbind can detach their listeners.
   */
  private View view2131299179;

  private View view2131299225;

  private View view2131299194;

  private View view2131299245;

  private View view2131299211;

  private View view2131299139;

  @UiThread
  public DynamicShareActivity_ViewBinding(DynamicShareActivity target) {
    // Searching from the decor view means the activity's content must already be set, as initView
    // does before bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DynamicShareActivity_ViewBinding(final DynamicShareActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method for the error raised when the layout lacks
    // this id.
    view = Utils.findRequiredView(source, R.id.text_image_wall, "field 'mTextImageWall' and method 'onViewClicked'");
    // castView fails with the same description if the view is not a TextView.
    target.mTextImageWall = Utils.castView(view, R.id.text_image_wall, "field 'mTextImageWall'", TextView.class);
    view2131299179 = view;
    // The debouncing listener stops rapid repeat taps from each reaching onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_share_pass, "field 'mTextSharePass' and method 'onViewClicked'");
    target.mTextSharePass = Utils.castView(view, R.id.text_share_pass, "field 'mTextSharePass'", TextView.class);
    view2131299225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_mileage, "field 'mTextMileage' and method 'onViewClicked'");
    target.mTextMileage = Utils.castView(view, R.id.text_mileage, "field 'mTextMileage'", TextView.class);
    view2131299194 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_trip_create, "field 'mTextTripCreate' and method 'onViewClicked'");
    target.mTextTripCreate = Utils.castView(view, R.id.text_trip_create, "field 'mTextTripCreate'", TextView.class);
    view2131299245 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_photography, "field 'mTextPhotography' and method 'onViewClicked'");
    target.mTextPhotography = Utils.castView(view, R.id.text_photography, "field 'mTextPhotography'", TextView.class);
    view2131299211 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_achievement, "field 'mTextAchievement' and method 'onViewClicked'");
    target.mTextAchievement = Utils.castView(view, R.id.text_achievement, "field 'mTextAchievement'", TextView.class);
    view2131299139 = view;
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
    DynamicShareActivity target = this.target;
    // A second unbind throws instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields turns later view-setter calls on the activity into no-ops through their
    // null checks.
    target.mTextImageWall = null;
    target.mTextSharePass = null;
    target.mTextMileage = null;
    target.mTextTripCreate = null;
    target.mTextPhotography = null;
    target.mTextAchievement = null;

    // Removing the listeners drops their captured reference to the activity, so the views no
    // longer keep it reachable.
    view2131299179.setOnClickListener(null);
    view2131299179 = null;
    view2131299225.setOnClickListener(null);
    view2131299225 = null;
    view2131299194.setOnClickListener(null);
    view2131299194 = null;
    view2131299245.setOnClickListener(null);
    view2131299245 = null;
    view2131299211.setOnClickListener(null);
    view2131299211 = null;
    view2131299139.setOnClickListener(null);
    view2131299139 = null;
  }
}
