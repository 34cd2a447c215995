/*
 * Connects MagicFragment to its inflated layout. The constructor fills mBottom and routes clicks
 * on the back view to onClick through a DebouncingOnClickListener, and unbind reverses both.
 */
package com.evbevio.cyrivel.activity.page4;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class MagicFragment_ViewBinding implements Unbinder {
  private MagicFragment target;

  private View view2131296387;

  @UiThread
  public MagicFragment_ViewBinding(final MagicFragment target, View source) {
    this.target = target;

    View view;
    // Both lookups throw if the view is missing, naming the field or method in the message.
    target.mBottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'mBottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view2131296387 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MagicFragment target = this.target;
    // Target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottom = null;

    view2131296387.setOnClickListener(null);
    view2131296387 = null;
  }
}
