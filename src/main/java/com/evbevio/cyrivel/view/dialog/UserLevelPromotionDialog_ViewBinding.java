/*
 * Connects UserLevelPromotionDialog to its layout. It finds the level image and the confirm button
 * in the given root view, which by default is the dialog window's decor view, and routes confirm
 * clicks to the dialog's onClick through a debouncing listener. unbind undoes both steps.
 */
package com.evbevio.cyrivel.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class UserLevelPromotionDialog_ViewBinding implements Unbinder {
  private UserLevelPromotionDialog target;

  private View tvAffirm;

  @UiThread
  public UserLevelPromotionDialog_ViewBinding(UserLevelPromotionDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserLevelPromotionDialog_ViewBinding(final UserLevelPromotionDialog target, View source) {
    this.target = target;

    View view;
    // Both lookups are required, so a layout missing either id fails with an error naming the
    // field or method.
    target.mIvLevel = Utils.findRequiredViewAsType(source, R.id.iv_level, "field 'mIvLevel'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_affirm, "method 'onClick'");
    tvAffirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserLevelPromotionDialog target = this.target;
    // Nulling target right after this check makes any second unbind fail instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvLevel = null;

    tvAffirm.setOnClickListener(null);
    tvAffirm = null;
  }
}
