/*
 * Binds CustomTipDialog's annotated fields to views found in a source view and routes clicks on
 * the three buttons to onViewClicked through debouncing listeners; unbind reverses both. The
 * one-argument constructor uses the dialog window's decor view as the source, so the dialog's
 * content must be set before binding. The button views are kept in fields so their listeners can
 * be cleared on unbind.
 */
package com.evbevio.cyrivel.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class CustomTipDialog_ViewBinding implements Unbinder {
  private CustomTipDialog target;

  private View cancelBtnView;

  private View confirmBtnView;

  private View confirmBtn2View;

  @UiThread
  public CustomTipDialog_ViewBinding(CustomTipDialog target) {
    // getWindow() must be non-null here, and the views are searched for under its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomTipDialog_ViewBinding(final CustomTipDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has the wrong type, and
    // names the field in the message.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
    View view;
    // The view is fetched once and used for both the field cast and the click listener.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn' and method 'onViewClicked'");
    target.mCancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'mCancelBtn'", Button.class);
    cancelBtnView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its pending reset is posted
    // back, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
    view = Utils.findRequiredView(source, R.id.confirm_btn2, "field 'mConfirmBtn2' and method 'onViewClicked'");
    target.mConfirmBtn2 = Utils.castView(view, R.id.confirm_btn2, "field 'mConfirmBtn2'", Button.class);
    confirmBtn2View = view;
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
    CustomTipDialog target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvMessage = null;
    target.mCancelBtn = null;
    target.mView = null;
    target.mConfirmBtn = null;
    target.mConfirmBtn2 = null;

    // Clearing the listeners releases the anonymous listeners' references to the dialog.
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    confirmBtn2View.setOnClickListener(null);
    confirmBtn2View = null;
  }
}
