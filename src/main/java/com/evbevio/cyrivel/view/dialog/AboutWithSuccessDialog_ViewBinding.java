/*
 * Connects an AboutWithSuccessDialog to its layout. The two avatar views are looked up by id and
 * stored in the dialog. The rarl_bg view gets a debounced click listener that calls the dialog's
 * no-argument onViewClicked. unbind nulls those fields, detaches the listener and throws if it is
 * called a second time.
 */
package com.evbevio.cyrivel.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.RoundImageView;

public class AboutWithSuccessDialog_ViewBinding implements Unbinder {
  private AboutWithSuccessDialog target;

  /**
   * Kept only so unbind can remove the listener from the background view.
   */
  private View viewRarlBg;

  @UiThread
  public AboutWithSuccessDialog_ViewBinding(AboutWithSuccessDialog target) {
    // Looks views up under the dialog window's decor view, which holds the content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutWithSuccessDialog_ViewBinding(final AboutWithSuccessDialog target, View source) {
    this.target = target;

    View view;
    target.mRivAvatar0 = Utils.findRequiredViewAsType(source, R.id.riv_avatar0, "field 'mRivAvatar0'", RoundImageView.class);
    target.mRivAvatar1 = Utils.findRequiredViewAsType(source, R.id.riv_avatar1, "field 'mRivAvatar1'", RoundImageView.class);
    view = Utils.findRequiredView(source, R.id.rarl_bg, "method 'onViewClicked'");
    viewRarlBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutWithSuccessDialog target = this.target;
    // target is cleared before the views, so a repeated call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRivAvatar0 = null;
    target.mRivAvatar1 = null;

    viewRarlBg.setOnClickListener(null);
    viewRarlBg = null;
  }
}
