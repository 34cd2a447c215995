/*
 * Wires the two avatar views of TogetherSuccessActivity and sends clicks on btn_success to its
 * no-argument onViewClicked(); unbind() clears both fields and removes that listener, and throws
 * if called a second time.
 */
package com.evbevio.cyrivel.activity.page1.together;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.RoundImageView;

public class TogetherSuccessActivity_ViewBinding implements Unbinder {
  private TogetherSuccessActivity target;

  /**
   * Kept only so unbind() can remove the button's click listener, since the button has no field in
   * the activity.
   */
  private View view2131296504;

  @UiThread
  public TogetherSuccessActivity_ViewBinding(TogetherSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TogetherSuccessActivity_ViewBinding(final TogetherSuccessActivity target, View source) {
    this.target = target;

    View view;
    target.mRivFirst = Utils.findRequiredViewAsType(source, R.id.riv_first, "field 'mRivFirst'", RoundImageView.class);
    target.mRivSecond = Utils.findRequiredViewAsType(source, R.id.riv_second, "field 'mRivSecond'", RoundImageView.class);
    // Failing lookup throws IllegalStateException naming the handler method.
    view = Utils.findRequiredView(source, R.id.btn_success, "method 'onViewClicked'");
    view2131296504 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped because the handler takes no argument.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TogetherSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRivFirst = null;
    target.mRivSecond = null;

    // Detaching the listener breaks its captured reference to the activity.
    view2131296504.setOnClickListener(null);
    view2131296504 = null;
  }
}
