/*
 * Finds the dialog's five views and checks that each one exists and has the expected type. Taps on
 * the first and second buttons go, with the tapped view, to onViewClicked, which tells the two
 * apart by id. unbind undoes the field assignments and the listeners and may run only once.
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

public class GroupChatSettingAlertDialog_ViewBinding implements Unbinder {
  private GroupChatSettingAlertDialog target;

  /**
   * The two button views are kept so that unbind can detach their listeners.
   */
  private View view7f090414;
  private View view7f090441;

  @UiThread
  public GroupChatSettingAlertDialog_ViewBinding(GroupChatSettingAlertDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupChatSettingAlertDialog_ViewBinding(final GroupChatSettingAlertDialog target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvAlert = Utils.findRequiredViewAsType(source, R.id.tv_alert, "field 'mTvAlert'", TextView.class);
    // Bound as a plain View, so no cast is needed; a missing id still throws from
    // findRequiredView.
    target.mViewLine = Utils.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
    // One lookup serves both the field and the click target, and the description names both for
    // the error if the id is missing.
    view = Utils.findRequiredView(source, R.id.tv_first, "field 'mTvFirst' and method 'onViewClicked'");
    target.mTvFirst = Utils.castView(view, R.id.tv_first, "field 'mTvFirst'", TextView.class);
    view7f090414 = view;
    // The debouncing listener ignores taps in quick succession, so one double-tap does not report
    // and dismiss twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_second, "field 'mTvSecond' and method 'onViewClicked'");
    target.mTvSecond = Utils.castView(view, R.id.tv_second, "field 'mTvSecond'", TextView.class);
    view7f090441 = view;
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
    GroupChatSettingAlertDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw above instead of clearing everything
    // twice.
    this.target = null;

    target.mTvTitle = null;
    target.mTvAlert = null;
    target.mViewLine = null;
    target.mTvFirst = null;
    target.mTvSecond = null;

    view7f090414.setOnClickListener(null);
    view7f090414 = null;
    view7f090441.setOnClickListener(null);
    view7f090441 = null;
  }
}
