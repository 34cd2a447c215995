/*
 * Wires the id-card update dialog's layout into its fields and routes clicks on the clean icon,
 * cancel button and confirm button to the dialog's single onViewClicked(View), which tells them
 * apart by the view it receives. The constructor looks up every view under the given root and
 * attaches debouncing listeners. unbind reverses this by nulling the dialog's fields and detaching
 * the listeners, and it may run only once per instance.
 */
package com.evbevio.cyrivel.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class IdCardUpdateDialog_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the dialog's fields. It is set to null on unbind, and the
   * double-unbind check tests exactly that.
   */
  private IdCardUpdateDialog target;

  /**
   * The clickable views are kept here, apart from the target's fields, so unbind can still detach
   * their listeners after those fields are nulled.
   */
  private View cleanInfoView;

  private View cancelBtnView;

  private View confirmBtnView;

  @UiThread
  public IdCardUpdateDialog_ViewBinding(IdCardUpdateDialog target) {
    // Uses the window's decor view as the root, so the dialog's content view must already be set
    // or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IdCardUpdateDialog_ViewBinding(final IdCardUpdateDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the layout, and the description string
    // is quoted in the error.
    target.mEtDestination = Utils.findRequiredViewAsType(source, R.id.et_destination, "field 'mEtDestination'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clean_info, "field 'mIvCleanInfo' and method 'onViewClicked'");
    target.mIvCleanInfo = Utils.castView(view, R.id.iv_clean_info, "field 'mIvCleanInfo'", ImageView.class);
    cleanInfoView = view;
    // The debouncing listener drops a tap that arrives before its reset, so one quick double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn' and method 'onViewClicked'");
    target.mCancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'mCancelBtn'", Button.class);
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // mView gets no listener, so unbind only nulls it.
    target.mView = Utils.findRequiredView(source, R.id.view, "field 'mView'");
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn' and method 'onViewClicked'");
    target.mConfirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'", Button.class);
    confirmBtnView = view;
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
    IdCardUpdateDialog target = this.target;
    // A second unbind on the same instance throws here instead of touching null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtDestination = null;
    target.mIvCleanInfo = null;
    target.mCancelBtn = null;
    target.mView = null;
    target.mConfirmBtn = null;

    cleanInfoView.setOnClickListener(null);
    cleanInfoView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
