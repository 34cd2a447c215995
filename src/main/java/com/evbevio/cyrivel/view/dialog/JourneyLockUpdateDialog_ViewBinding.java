/*
 * Binds the lock-status image, prompt text and lock button of the journey lock dialog, and
 * forwards lock-button clicks to its no-argument onViewClicked. Only the button gets a listener,
 * so unbind detaches that one listener and nulls the three fields. A second unbind throws.
 */
package com.evbevio.cyrivel.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class JourneyLockUpdateDialog_ViewBinding implements Unbinder {
  private JourneyLockUpdateDialog target;

  private View lockBtnView;

  @UiThread
  public JourneyLockUpdateDialog_ViewBinding(JourneyLockUpdateDialog target) {
    // Uses the window's decor view as the root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JourneyLockUpdateDialog_ViewBinding(final JourneyLockUpdateDialog target, View source) {
    this.target = target;

    View view;
    target.mIvLockStatus = Utils.findRequiredViewAsType(source, R.id.iv_lock_status, "field 'mIvLockStatus'", ImageView.class);
    target.mTvLockPrompt = Utils.findRequiredViewAsType(source, R.id.tv_lock_prompt, "field 'mTvLockPrompt'", TextView.class);
    // The required lookup throws if the id is missing, naming both the field and the method in the
    // message.
    view = Utils.findRequiredView(source, R.id.iv_lock_btn, "field 'mIvLockBtn' and method 'onViewClicked'");
    target.mIvLockBtn = Utils.castView(view, R.id.iv_lock_btn, "field 'mIvLockBtn'", ImageView.class);
    lockBtnView = view;
    // The debouncing listener drops a tap that arrives before its reset, so a fast double tap
    // toggles the lock only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JourneyLockUpdateDialog target = this.target;
    // Reached on a repeated unbind, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvLockStatus = null;
    target.mTvLockPrompt = null;
    target.mIvLockBtn = null;

    lockBtnView.setOnClickListener(null);
    lockBtnView = null;
  }
}
