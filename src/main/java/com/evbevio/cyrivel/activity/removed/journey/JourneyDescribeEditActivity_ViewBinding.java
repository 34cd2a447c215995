/*
 * Binds the activity's editor and counter fields by view id and clears them again. The
 * one-argument constructor uses the window's decor view as the search root. findRequiredViewAsType
 * makes binding fail when either view is missing or has the wrong type. unbind nulls the fields
 * and throws if it is called a second time.
 */
package com.evbevio.cyrivel.activity.removed.journey;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class JourneyDescribeEditActivity_ViewBinding implements Unbinder {
  private JourneyDescribeEditActivity target;

  @UiThread
  public JourneyDescribeEditActivity_ViewBinding(JourneyDescribeEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JourneyDescribeEditActivity_ViewBinding(JourneyDescribeEditActivity target, View source) {
    this.target = target;

    target.mEtJourneyDescribeEdit = Utils.findRequiredViewAsType(source, R.id.et_journey_describe_edit, "field 'mEtJourneyDescribeEdit'", EditText.class);
    target.mTvJourneyDescribeEditCount = Utils.findRequiredViewAsType(source, R.id.tv_journey_describe_edit_count, "field 'mTvJourneyDescribeEditCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JourneyDescribeEditActivity target = this.target;
    // Nulling target below makes a second unbind throw here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtJourneyDescribeEdit = null;
    target.mTvJourneyDescribeEditCount = null;
  }
}
