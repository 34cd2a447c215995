/*
 * Connects GotoIdCardDialog's go-to text and close icon to its onViewClicked method through
 * debouncing click listeners, and removes those listeners on unbind. The one-argument constructor
 * looks the views up under the dialog window's decor view.
 */
package com.evbevio.cyrivel.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class GotoIdCardDialog_ViewBinding implements Unbinder {
  private GotoIdCardDialog target;

  private View viewTvGoTo;
  private View viewIvClose;

  @UiThread
  public GotoIdCardDialog_ViewBinding(GotoIdCardDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GotoIdCardDialog_ViewBinding(final GotoIdCardDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing, and the given method name goes into its error
    // message.
    view = Utils.findRequiredView(source, R.id.tv_go_to, "method 'onViewClicked'");
    viewTvGoTo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // Clearing target first makes a second unbind fail at once instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewTvGoTo.setOnClickListener(null);
    viewTvGoTo = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
  }
}
