/*
 * Binds the activity's view fields to views found by id in the window's decor view, and sends
 * clicks on the cancel, confirm and clear views to onViewClicked. Each lookup fails if its view is
 * missing, with a message naming the field and method. Click handling goes through a debouncing
 * listener, so repeated fast taps do not each run the handler. unbind reverses all of this: it
 * nulls the fields, detaches the three listeners and drops the references.
 */
package com.evbevio.cyrivel.activity.page4.groupbook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class GroupBookAlertEditActivity_ViewBinding implements Unbinder {
  private GroupBookAlertEditActivity target;

  /**
   * The clickable views are held here so unbind can detach their listeners after the activity's
   * fields are nulled.
   */
  private View viewTvCancel;

  private View viewTvSure;

  private View viewTvClear;

  @UiThread
  public GroupBookAlertEditActivity_ViewBinding(GroupBookAlertEditActivity target) {
    // Uses the window's root view, so lookups cover the whole content set by setContentView, which
    // must run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupBookAlertEditActivity_ViewBinding(final GroupBookAlertEditActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClicked'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvAlertCount = Utils.findRequiredViewAsType(source, R.id.tv_alert_count, "field 'mTvAlertCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'mTvSure' and method 'onViewClicked'");
    target.mTvSure = Utils.castView(view, R.id.tv_sure, "field 'mTvSure'", TextView.class);
    viewTvSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mEtEdit = Utils.findRequiredViewAsType(source, R.id.et_edit, "field 'mEtEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_clear, "field 'mTvClear' and method 'onViewClicked'");
    target.mTvClear = Utils.castView(view, R.id.tv_clear, "field 'mTvClear'", TextView.class);
    viewTvClear = view;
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
    GroupBookAlertEditActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing, because target is nulled on
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCancel = null;
    target.mTvAlertCount = null;
    target.mTvSure = null;
    target.mEtEdit = null;
    target.mTvClear = null;

    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvSure.setOnClickListener(null);
    viewTvSure = null;
    viewTvClear.setOnClickListener(null);
    viewTvClear = null;
  }
}
