/*
 * Connects MarkActivity's back and history views to its onClick through debouncing listeners, and
 * undoes that in unbind. The one-argument constructor searches the activity's decor view, and
 * findRequiredView fails when a view id is absent. unbind clears both listeners and the target, so
 * a second call throws IllegalStateException.
 */
package com.evbevio.cyrivel.activity.page3.mark;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class MarkActivity_ViewBinding implements Unbinder {
  private MarkActivity target;

  private View view2131296387;

  private View view2131297149;

  @UiThread
  public MarkActivity_ViewBinding(MarkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MarkActivity_ViewBinding(final MarkActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view2131296387 = view;
    // Both listeners pass on the clicked view, so MarkActivity.onClick tells back and history
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.history, "method 'onClick'");
    view2131297149 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296387.setOnClickListener(null);
    view2131296387 = null;
    view2131297149.setOnClickListener(null);
    view2131297149 = null;
  }
}
