/*
 * Connects DiaryMomentActivity's annotated fields to views in its layout, and routes clicks on the
 * cover area, the change-cover text and the save button to onViewClicked. The constructor looks
 * each id up under the given root and fails with a message naming the field if a required view is
 * missing. unbind reverses this by nulling the fields and detaching the listeners, and it may run
 * only once per binding.
 */
package com.evbevio.cyrivel.activity.page3.diary;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.RoundCornerImageView;

public class DiaryMomentActivity_ViewBinding implements Unbinder {
  private DiaryMomentActivity target;

  /**
   * The three clickable views are kept so unbind can remove their listeners.
   */
  private View view2131299491;

  private View view2131299859;

  private View view2131298577;

  @UiThread
  public DiaryMomentActivity_ViewBinding(DiaryMomentActivity target) {
    // Uses the window's decor view as the root, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiaryMomentActivity_ViewBinding(final DiaryMomentActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_change_cover, "field 'mTvChangeCover' and method 'onViewClicked'");
    target.mTvChangeCover = Utils.castView(view, R.id.tv_change_cover, "field 'mTvChangeCover'", TextView.class);
    view2131299491 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRbMomentTickect = Utils.findRequiredViewAsType(source, R.id.rb_moment_tickect, "field 'mRbMomentTickect'", RadioButton.class);
    target.mRbMomentHotel = Utils.findRequiredViewAsType(source, R.id.rb_moment_hotel, "field 'mRbMomentHotel'", RadioButton.class);
    target.mRbMomentLandscape = Utils.findRequiredViewAsType(source, R.id.rb_moment_landscape, "field 'mRbMomentLandscape'", RadioButton.class);
    target.mRbMomentFood = Utils.findRequiredViewAsType(source, R.id.rb_moment_food, "field 'mRbMomentFood'", RadioButton.class);
    target.mRgChooseMomentType = Utils.findRequiredViewAsType(source, R.id.rg_choose_moment_type, "field 'mRgChooseMomentType'", RadioGroup.class);
    target.mEtEditTittle = Utils.findRequiredViewAsType(source, R.id.et_edit_tittle, "field 'mEtEditTittle'", EditText.class);
    target.mViewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'mViewDivider'");
    view = Utils.findRequiredView(source, R.id.tv_save_moment, "field 'mTvSaveMoment' and method 'onViewClicked'");
    target.mTvSaveMoment = Utils.castView(view, R.id.tv_save_moment, "field 'mTvSaveMoment'", TextView.class);
    view2131299859 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRoundCornerImageView = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mRoundCornerImageView'", RoundCornerImageView.class);
    // The cover area has no field, only the click handler.
    view = Utils.findRequiredView(source, R.id.rl_cover, "method 'onViewClicked'");
    view2131298577 = view;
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
    DiaryMomentActivity target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvChangeCover = null;
    target.mRbMomentTickect = null;
    target.mRbMomentHotel = null;
    target.mRbMomentLandscape = null;
    target.mRbMomentFood = null;
    target.mRgChooseMomentType = null;
    target.mEtEditTittle = null;
    target.mViewDivider = null;
    target.mTvSaveMoment = null;
    target.mRoundCornerImageView = null;

    // Listeners are removed so these views no longer reference the activity.
    view2131299491.setOnClickListener(null);
    view2131299491 = null;
    view2131299859.setOnClickListener(null);
    view2131299859 = null;
    view2131298577.setOnClickListener(null);
    view2131298577 = null;
  }
}
