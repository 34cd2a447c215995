/*
 * Connects each annotated field of AboutWithDetailDialog to its view in the dialog's layout, then
 * clears those references on unbind. The constructor looks up every view by id and fails at once
 * if any is missing or has the wrong class. unbind may run only once.
 */
package com.evbevio.cyrivel.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.AutoSplitTextView;
import com.evbevio.cyrivel.view.UserAvatarContainerView;

public class AboutWithDetailDialog_ViewBinding implements Unbinder {
  private AboutWithDetailDialog target;

  @UiThread
  public AboutWithDetailDialog_ViewBinding(AboutWithDetailDialog target) {
    // Searches from the dialog's decor view, so the dialog must already have a window with its
    // content set, or getWindow() fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutWithDetailDialog_ViewBinding(AboutWithDetailDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not the requested class,
    // and the quoted field name appears in that error message.
    target.mIvDoWhat = Utils.findRequiredViewAsType(source, R.id.iv_do_what, "field 'mIvDoWhat'", ImageView.class);
    target.mTvAboutWithPlan = Utils.findRequiredViewAsType(source, R.id.tv_about_with_plan, "field 'mTvAboutWithPlan'", AutoSplitTextView.class);
    // Divider fields are typed as plain View, so findRequiredView is used without a cast check.
    target.mViewDivider1 = Utils.findRequiredView(source, R.id.view_divider1, "field 'mViewDivider1'");
    target.mTvAboutWithInvitePeopleInfo = Utils.findRequiredViewAsType(source, R.id.tv_about_with_invite_people_info, "field 'mTvAboutWithInvitePeopleInfo'", AutoSplitTextView.class);
    target.mViewDividerWithWho = Utils.findRequiredView(source, R.id.view_divider_with_who, "field 'mViewDividerWithWho'");
    target.mTvDoWithWho = Utils.findRequiredViewAsType(source, R.id.tv_do_with_who, "field 'mTvDoWithWho'", TextView.class);
    target.mTvDoWithMoney = Utils.findRequiredViewAsType(source, R.id.tv_do_with_money, "field 'mTvDoWithMoney'", TextView.class);
    target.mRlWithWhoMoney = Utils.findRequiredViewAsType(source, R.id.rl_with_who_money, "field 'mRlWithWhoMoney'", RelativeLayout.class);
    target.mViewDividerWithNum = Utils.findRequiredView(source, R.id.view_divider_with_num, "field 'mViewDividerWithNum'");
    target.mTvPeopleNum = Utils.findRequiredViewAsType(source, R.id.tv_people_num, "field 'mTvPeopleNum'", TextView.class);
    target.mHeaderContainer = Utils.findRequiredViewAsType(source, R.id.header_container, "field 'mHeaderContainer'", UserAvatarContainerView.class);
    target.mRlPeopleNum = Utils.findRequiredViewAsType(source, R.id.rl_people_num, "field 'mRlPeopleNum'", RelativeLayout.class);
    target.mViewDivider2 = Utils.findRequiredView(source, R.id.view_divider2, "field 'mViewDivider2'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutWithDetailDialog target = this.target;
    // A second unbind throws instead of silently doing nothing, which exposes double-release bugs.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so any later unbind call reaches the
    // guard above.
    this.target = null;

    // Nulling every field lets the dialog's views be garbage-collected even while the dialog
    // object is still referenced.
    target.mIvDoWhat = null;
    target.mTvAboutWithPlan = null;
    target.mViewDivider1 = null;
    target.mTvAboutWithInvitePeopleInfo = null;
    target.mViewDividerWithWho = null;
    target.mTvDoWithWho = null;
    target.mTvDoWithMoney = null;
    target.mRlWithWhoMoney = null;
    target.mViewDividerWithNum = null;
    target.mTvPeopleNum = null;
    target.mHeaderContainer = null;
    target.mRlPeopleNum = null;
    target.mViewDivider2 = null;
  }
}
