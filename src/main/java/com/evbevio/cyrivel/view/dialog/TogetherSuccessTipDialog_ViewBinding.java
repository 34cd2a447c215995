/*
 * Binds TogetherSuccessTipDialog's annotated fields to views found under a root view and routes
 * both button clicks to onViewClicked. The one-argument constructor uses the dialog window's decor
 * view as that root, so the content must already be set. Each lookup throws with the field's name
 * if its id is missing. unbind clears the fields and the click listeners and can run only once.
 */
package com.evbevio.cyrivel.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class TogetherSuccessTipDialog_ViewBinding implements Unbinder {
  private TogetherSuccessTipDialog target;

  /**
   * Kept so unbind can detach the cancel button's listener.
   */
  private View view2131296560;

  /**
   * Kept so unbind can detach the confirm button's listener.
   */
  private View view2131296685;

  @UiThread
  public TogetherSuccessTipDialog_ViewBinding(TogetherSuccessTipDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TogetherSuccessTipDialog_ViewBinding(final TogetherSuccessTipDialog target, View source) {
    this.target = target;

    View view;
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn' and method 'onViewClicked'");
    target.mCancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'mCancelBtn'", Button.class);
    view2131296560 = view;
    // DebouncingOnClickListener filters rapid repeat taps before handing the click to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mView = Utils.findRequiredView(source, R.id.view, "field 'mView'");
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn' and method 'onViewClicked'");
    target.mConfirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'", Button.class);
    view2131296685 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TogetherSuccessTipDialog target = this.target;
    // A second call throws, because target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCover = null;
    target.mTvTitle = null;
    target.mTvMessage = null;
    target.mCancelBtn = null;
    target.mView = null;
    target.mConfirmBtn = null;

    view2131296560.setOnClickListener(null);
    view2131296560 = null;
    view2131296685.setOnClickListener(null);
    view2131296685 = null;
  }
}
