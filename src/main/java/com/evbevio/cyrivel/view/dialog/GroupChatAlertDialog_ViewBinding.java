/*
 * Binds a dialog's alert and time text views, and sends taps on its confirm view to the dialog's
 * onViewClicked, which takes no argument; unbind undoes all of it and may be called only once.
 */
package com.evbevio.cyrivel.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class GroupChatAlertDialog_ViewBinding implements Unbinder {
  private GroupChatAlertDialog target;

  /**
   * Holds the tapped view so that unbind can detach its click listener.
   */
  private View view7f090451;

  @UiThread
  public GroupChatAlertDialog_ViewBinding(GroupChatAlertDialog target) {
    // Lookups start at the window's decor view, so the dialog's content view must already be set
    // or the required-view lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupChatAlertDialog_ViewBinding(final GroupChatAlertDialog target, View source) {
    this.target = target;

    View view;
    target.mTvAlert = Utils.findRequiredViewAsType(source, R.id.tv_alert, "field 'mTvAlert'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onViewClicked'");
    view7f090451 = view;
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
    GroupChatAlertDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes a repeated unbind hit the exception above.
    this.target = null;

    target.mTvAlert = null;
    target.mTvTime = null;

    view7f090451.setOnClickListener(null);
    view7f090451 = null;
  }
}
