/*
 * Connects an AboutWithSendDialog to the views of its layout. The constructor looks up each view
 * by id and stores it in the dialog's fields. It attaches debounced click listeners to the cancel
 * button, the confirm button and the count-limit icon, and all three call the dialog's single
 * onViewClicked(View). unbind reverses this by nulling those fields and detaching the listeners.
 * The dialog's content must already be set when this is built, because every lookup is required
 * and fails when its id is absent.
 */
package com.evbevio.cyrivel.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class AboutWithSendDialog_ViewBinding implements Unbinder {
  private AboutWithSendDialog target;

  /**
   * Held only so unbind can detach its listener; viewCancelBtn and viewShowCountLimit are kept for
   * the same reason.
   */
  private View viewConfirmBtn;

  private View viewCancelBtn;

  private View viewShowCountLimit;

  @UiThread
  public AboutWithSendDialog_ViewBinding(AboutWithSendDialog target) {
    // Looks views up under the dialog window's decor view, so the dialog must have called
    // setContentView before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutWithSendDialog_ViewBinding(final AboutWithSendDialog target, View source) {
    this.target = target;

    View view;
    target.mEtPlanDesc = Utils.findRequiredViewAsType(source, R.id.et_plan_desc, "field 'mEtPlanDesc'", EditText.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mTvTipLimit = Utils.findRequiredViewAsType(source, R.id.tv_tip_limit, "field 'mTvTipLimit'", TextView.class);
    // Fetched as a plain View first so the one reference can be cast into the field, kept for
    // unbinding and given a listener.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn' and method 'onViewClicked'");
    target.mCancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'mCancelBtn'", Button.class);
    viewCancelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view through so onViewClicked can tell the three sources apart by id.
        target.onViewClicked(v);
      }
    });
    target.mView = Utils.findRequiredView(source, R.id.view, "field 'mView'");
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn' and method 'onViewClicked'");
    target.mConfirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'", Button.class);
    viewConfirmBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvTittle = Utils.findRequiredViewAsType(source, R.id.iv_tittle, "field 'mIvTittle'", ImageView.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_about_with_tip, "field 'mTvTip'", TextView.class);
    // Only a listener is bound here; the icon is not stored in any field of the dialog.
    view = Utils.findRequiredView(source, R.id.iv_show_count_limit, "method 'onViewClicked'");
    viewShowCountLimit = view;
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
    AboutWithSendDialog target = this.target;
    // Clearing target first makes a second unbind call fail here, before it reaches the already
    // nulled view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtPlanDesc = null;
    target.mTitle = null;
    target.mTvTipLimit = null;
    target.mCancelBtn = null;
    target.mView = null;
    target.mConfirmBtn = null;
    target.mIvTittle = null;
    target.mTvTip = null;

    viewCancelBtn.setOnClickListener(null);
    viewCancelBtn = null;
    viewConfirmBtn.setOnClickListener(null);
    viewConfirmBtn = null;
    viewShowCountLimit.setOnClickListener(null);
    viewShowCountLimit = null;
  }
}
