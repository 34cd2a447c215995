/*
 * Connects GroupAlertSelectActivity's three view fields to their views by id and sets them back to
 * null on unbind.
 */
package com.evbevio.cyrivel.activity.page4;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.sortlistview.SideBar;

public class GroupAlertSelectActivity_ViewBinding implements Unbinder {
  private GroupAlertSelectActivity target;

  @UiThread
  public GroupAlertSelectActivity_ViewBinding(GroupAlertSelectActivity target) {
    // Uses the window's decor view as the root, so the content view must be set before binding, as
    // onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupAlertSelectActivity_ViewBinding(GroupAlertSelectActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type; the quoted field
    // name goes into that error message.
    target.mLvMember = Utils.findRequiredViewAsType(source, R.id.lv_member, "field 'mLvMember'", ListView.class);
    target.mDialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'mDialog'", TextView.class);
    target.mSbMember = Utils.findRequiredViewAsType(source, R.id.sb_member, "field 'mSbMember'", SideBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupAlertSelectActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLvMember = null;
    target.mDialog = null;
    target.mSbMember = null;
  }
}
