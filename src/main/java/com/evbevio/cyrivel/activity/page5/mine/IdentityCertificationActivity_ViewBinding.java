/*
 * Binds the identity certification screen's views onto fields of an IdentityCertificationActivity
 * and sends clicks on seven views to its single onViewClicked method. Both constructors do all
 * lookups up front, so a missing id or wrong view type fails when binding happens, not on first
 * use. Each clickable view is kept in a private field of this binder, which lets unbind detach
 * every listener later. unbind may run once per binder; after it the activity's view fields are
 * null and a second call throws IllegalStateException.
 */
package com.evbevio.cyrivel.activity.page5.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.RoundAngleImageView;

public class IdentityCertificationActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value is how unbind detects that the
   * bindings were already cleared.
   */
  private IdentityCertificationActivity target;

  /**
   * This and the six fields below keep the clickable views only so unbind can remove their
   * listeners; they are not exposed to the activity.
   */
  private View view2131298493;

  private View view2131298492;

  private View view2131296471;

  private View view2131297614;

  private View view2131297613;

  private View view2131299863;

  private View view2131299862;

  @UiThread
  public IdentityCertificationActivity_ViewBinding(IdentityCertificationActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the activity's
    // whole content view; setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IdentityCertificationActivity_ViewBinding(final IdentityCertificationActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the root has no view with this id, and the quoted text names the
    // field and method in that error message.
    view = Utils.findRequiredView(source, R.id.riv_id_card_front, "field 'mRivIdCardFront' and method 'onViewClicked'");
    // castView throws if the found view is not a RoundAngleImageView, so a layout change of type
    // shows up here rather than as a later ClassCastException.
    target.mRivIdCardFront = Utils.castView(view, R.id.riv_id_card_front, "field 'mRivIdCardFront'", RoundAngleImageView.class);
    view2131298493 = view;
    // The debouncing listener drops a second click that arrives before the first click's handling
    // has been re-enabled on the main thread, so a double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view shares this handler, so onViewClicked has to tell them apart by
        // v.getId().
        target.onViewClicked(v);
      }
    });
    // Display-only views get no listener and so need no field in this binder; unbind only nulls
    // them on the activity.
    target.mTvUserIdCardName = Utils.findRequiredViewAsType(source, R.id.tv_user_id_card_name, "field 'mTvUserIdCardName'", TextView.class);
    target.mTvCardNumCode = Utils.findRequiredViewAsType(source, R.id.tv_card_num_code, "field 'mTvCardNumCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.riv_id_card_back, "field 'mRivIdCardBack' and method 'onViewClicked'");
    target.mRivIdCardBack = Utils.castView(view, R.id.riv_id_card_back, "field 'mRivIdCardBack'", RoundAngleImageView.class);
    view2131298492 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvUserIdCardBackInfo = Utils.findRequiredViewAsType(source, R.id.tv_user_id_card_back_info, "field 'mTvUserIdCardBackInfo'", TextView.class);
    target.mTvCardBackTimeValidity = Utils.findRequiredViewAsType(source, R.id.tv_card_back_time_validity, "field 'mTvCardBackTimeValidity'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'mBtnCommit' and method 'onViewClicked'");
    target.mBtnCommit = Utils.castView(view, R.id.btn_commit, "field 'mBtnCommit'", Button.class);
    view2131296471 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit_user_name, "field 'mIvEditName' and method 'onViewClicked'");
    target.mIvEditName = Utils.castView(view, R.id.iv_edit_user_name, "field 'mIvEditName'", ImageView.class);
    view2131297614 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit_user_code, "field 'mIvEditCode' and method 'onViewClicked'");
    target.mIvEditCode = Utils.castView(view, R.id.iv_edit_user_code, "field 'mIvEditCode'", ImageView.class);
    view2131297613 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRlIdCardNoFront = Utils.findRequiredViewAsType(source, R.id.rl_id_card_no_front, "field 'mRlIdCardNoFront'", RelativeLayout.class);
    target.mRlCardFrontInfo = Utils.findRequiredViewAsType(source, R.id.rl_id_card_info_front, "field 'mRlCardFrontInfo'", RelativeLayout.class);
    target.mRlIdCardNoBack = Utils.findRequiredViewAsType(source, R.id.rl_id_card_no_back, "field 'mRlIdCardNoBack'", RelativeLayout.class);
    target.mRlCardBackInfo = Utils.findRequiredViewAsType(source, R.id.rl_id_card_info_back, "field 'mRlCardBackInfo'", RelativeLayout.class);
    // This scan view is bound only for its click, so the activity has no field for it and only
    // this binder holds it.
    view = Utils.findRequiredView(source, R.id.tv_scan_front, "method 'onViewClicked'");
    view2131299863 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_scan_back, "method 'onViewClicked'");
    view2131299862 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IdentityCertificationActivity target = this.target;
    // Guards against a double unbind, which would otherwise call setOnClickListener on views
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields lets the view tree be freed once the activity no longer
    // needs it.
    target.mRivIdCardFront = null;
    target.mTvUserIdCardName = null;
    target.mTvCardNumCode = null;
    target.mRivIdCardBack = null;
    target.mTvUserIdCardBackInfo = null;
    target.mTvCardBackTimeValidity = null;
    target.mBtnCommit = null;
    target.mIvEditName = null;
    target.mIvEditCode = null;
    target.mRlIdCardNoFront = null;
    target.mRlCardFrontInfo = null;
    target.mRlIdCardNoBack = null;
    target.mRlCardBackInfo = null;

    // Removing each listener drops the anonymous class that captures the activity, so a view that
    // outlives unbind no longer keeps the activity reachable.
    view2131298493.setOnClickListener(null);
    view2131298493 = null;
    view2131298492.setOnClickListener(null);
    view2131298492 = null;
    view2131296471.setOnClickListener(null);
    view2131296471 = null;
    view2131297614.setOnClickListener(null);
    view2131297614 = null;
    view2131297613.setOnClickListener(null);
    view2131297613 = null;
    view2131299863.setOnClickListener(null);
    view2131299863 = null;
    view2131299862.setOnClickListener(null);
    view2131299862 = null;
  }
}
