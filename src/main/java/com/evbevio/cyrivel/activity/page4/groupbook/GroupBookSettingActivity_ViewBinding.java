/*
 * Attaches a GroupBookSettingActivity's views to its fields and connects its click handlers. The
 * constructor looks up each view under the given root, checks its type and stores it on the
 * target. Seven clickable views all send clicks to target.onViewClicked through a debouncing
 * listener, and each is also kept in a private field of this class. unbind() then clears every
 * target field and detaches those seven listeners; it may run only once, and a second call throws.
 */
package com.evbevio.cyrivel.activity.page4.groupbook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.RoundImageView;

public class GroupBookSettingActivity_ViewBinding implements Unbinder {
  private GroupBookSettingActivity target;

  /**
   * Each view-prefixed field holds one clickable view only so that unbind can remove its listener
   * later; these are not the activity's own fields.
   */
  private View view2131299652;

  private View view2131298620;

  private View view2131298622;

  private View view2131298621;

  private View view2131298673;

  private View view2131299658;

  private View view2131298623;

  @UiThread
  public GroupBookSettingActivity_ViewBinding(GroupBookSettingActivity target) {
    // Uses the window's decor view as the lookup root, so any view in the whole activity layout
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupBookSettingActivity_ViewBinding(final GroupBookSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent under source or the view is not a
    // TextView; the quoted text names the field in that error, so a layout change fails here at
    // bind time rather than later.
    target.mTvGroupNameTitle = Utils.findRequiredViewAsType(source, R.id.tv_group_name_title, "field 'mTvGroupNameTitle'", TextView.class);
    target.mTvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'mTvGroupName'", TextView.class);
    target.mTvGroupMemberTitle = Utils.findRequiredViewAsType(source, R.id.tv_group_member_title, "field 'mTvGroupMemberTitle'", TextView.class);
    target.mTvGroupMemberCount = Utils.findRequiredViewAsType(source, R.id.tv_group_member_count, "field 'mTvGroupMemberCount'", TextView.class);
    target.mViewLine = Utils.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
    // This view is both a field and a click target, so it is found once, then cast, then wired,
    // and the description mentions both uses.
    view = Utils.findRequiredView(source, R.id.tv_group_member_add, "field 'mTvGroupMemberAdd' and method 'onViewClicked'");
    target.mTvGroupMemberAdd = Utils.castView(view, R.id.tv_group_member_add, "field 'mTvGroupMemberAdd'", TextView.class);
    view2131299652 = view;
    // The debouncing listener drops further clicks that arrive before it re-enables itself on the
    // main thread, so a fast double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every handler calls the same method with the clicked view, so the activity must tell the
        // rows apart by the view's id.
        target.onViewClicked(p0);
      }
    });
    target.mTvGroupAlertTitle = Utils.findRequiredViewAsType(source, R.id.tv_group_alert_title, "field 'mTvGroupAlertTitle'", TextView.class);
    target.mTvGroupAlertNum = Utils.findRequiredViewAsType(source, R.id.tv_group_alert_num, "field 'mTvGroupAlertNum'", TextView.class);
    target.mIvGroupAlertArrow = Utils.findRequiredViewAsType(source, R.id.iv_group_alert_arrow, "field 'mIvGroupAlertArrow'", ImageView.class);
    target.mTvGroupAlertPrompt = Utils.findRequiredViewAsType(source, R.id.tv_group_alert_prompt, "field 'mTvGroupAlertPrompt'", TextView.class);
    target.mTvGroupAlert = Utils.findRequiredViewAsType(source, R.id.tv_group_alert, "field 'mTvGroupAlert'", TextView.class);
    target.mTvGroupAlertDate = Utils.findRequiredViewAsType(source, R.id.tv_group_alert_date, "field 'mTvGroupAlertDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_group_alert, "field 'mRlGroupAlert' and method 'onViewClicked'");
    target.mRlGroupAlert = Utils.castView(view, R.id.rl_group_alert, "field 'mRlGroupAlert'", RelativeLayout.class);
    view2131298620 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvMessageLock = Utils.findRequiredViewAsType(source, R.id.iv_message_lock, "field 'mIvMessageLock'", ImageView.class);
    target.mRivGroupMember0 = Utils.findRequiredViewAsType(source, R.id.riv_group_member_0, "field 'mRivGroupMember0'", RoundImageView.class);
    target.mRivGroupMember1 = Utils.findRequiredViewAsType(source, R.id.riv_group_member_1, "field 'mRivGroupMember1'", RoundImageView.class);
    target.mRivGroupMember2 = Utils.findRequiredViewAsType(source, R.id.riv_group_member_2, "field 'mRivGroupMember2'", RoundImageView.class);
    target.mRivGroupMember3 = Utils.findRequiredViewAsType(source, R.id.riv_group_member_3, "field 'mRivGroupMember3'", RoundImageView.class);
    target.mRivGroupMember4 = Utils.findRequiredViewAsType(source, R.id.riv_group_member_4, "field 'mRivGroupMember4'", RoundImageView.class);
    target.mRivGroupMember5 = Utils.findRequiredViewAsType(source, R.id.riv_group_member_5, "field 'mRivGroupMember5'", RoundImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_group_name, "field 'mRlGroupName' and method 'onViewClicked'");
    target.mRlGroupName = Utils.castView(view, R.id.rl_group_name, "field 'mRlGroupName'", RelativeLayout.class);
    view2131298622 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvNameArrow = Utils.findRequiredViewAsType(source, R.id.iv_name_arrow, "field 'mIvNameArrow'", ImageView.class);
    // The quit, member, lock and report views get no activity field; the lookup only serves the
    // click wiring and the later listener removal.
    view = Utils.findRequiredView(source, R.id.tv_group_quit, "method 'onViewClicked'");
    view2131299658 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_group_member, "method 'onViewClicked'");
    view2131298621 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_message_lock, "method 'onViewClicked'");
    view2131298673 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_group_report, "method 'onViewClicked'");
    view2131298623 = view;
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
    GroupBookSettingActivity target = this.target;
    // A null target means unbind already ran, so a second call fails loudly instead of
    // dereferencing cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is taken into a local first so the fields below can still be cleared after this
    // binding drops its own reference.
    this.target = null;

    // Clearing the fields stops the activity from holding views after unbind; any later use of
    // them by the activity gets a NullPointerException.
    target.mTvGroupNameTitle = null;
    target.mTvGroupName = null;
    target.mTvGroupMemberTitle = null;
    target.mTvGroupMemberCount = null;
    target.mViewLine = null;
    target.mTvGroupMemberAdd = null;
    target.mTvGroupAlertTitle = null;
    target.mTvGroupAlertNum = null;
    target.mIvGroupAlertArrow = null;
    target.mTvGroupAlertPrompt = null;
    target.mTvGroupAlert = null;
    target.mTvGroupAlertDate = null;
    target.mRlGroupAlert = null;
    target.mIvMessageLock = null;
    target.mRivGroupMember0 = null;
    target.mRivGroupMember1 = null;
    target.mRivGroupMember2 = null;
    target.mRivGroupMember3 = null;
    target.mRivGroupMember4 = null;
    target.mRivGroupMember5 = null;
    target.mRlGroupName = null;
    target.mIvNameArrow = null;

    // Each anonymous listener captures target, so removing it lets the views release the activity.
    // This relies on the constructor having set all seven fields.
    view2131299652.setOnClickListener(null);
    view2131299652 = null;
    view2131298620.setOnClickListener(null);
    view2131298620 = null;
    view2131298622.setOnClickListener(null);
    view2131298622 = null;
    view2131299658.setOnClickListener(null);
    view2131299658 = null;
    view2131298621.setOnClickListener(null);
    view2131298621 = null;
    view2131298673.setOnClickListener(null);
    view2131298673 = null;
    view2131298623.setOnClickListener(null);
    view2131298623 = null;
  }
}
