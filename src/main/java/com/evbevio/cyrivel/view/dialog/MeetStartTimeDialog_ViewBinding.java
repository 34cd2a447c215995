/*
 * Binds the dialog's view fields by id and routes clicks on the cancel text and the three option
 * rows to onViewClicked; unbind undoes both. Views are looked up under the root view passed in,
 * which by default is the dialog window's decor view. Each required lookup throws when the id is
 * absent, and typed lookups also throw when the view has another class. The four clickable views
 * are also kept here so unbind can detach their listeners after the dialog's fields are cleared.
 */
package com.evbevio.cyrivel.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class MeetStartTimeDialog_ViewBinding implements Unbinder {
  private MeetStartTimeDialog target;

  private View viewTvCancle;
  private View viewLlMeetForDiscuss;
  private View viewLlMeetForTwoIn;
  private View viewLlMeetForThreeIn;

  @UiThread
  public MeetStartTimeDialog_ViewBinding(MeetStartTimeDialog target) {
    // Uses the window's decor view as the search root, so the dialog's window and content must
    // already exist.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeetStartTimeDialog_ViewBinding(final MeetStartTimeDialog target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mRvChooseStartTime = Utils.findRequiredViewAsType(source, R.id.rv_choose_start_time, "field 'mRvChooseStartTime'", RecyclerView.class);
    target.mTvMeetForDiscuss = Utils.findRequiredViewAsType(source, R.id.tv_meet_for_discuss, "field 'mTvMeetForDiscuss'", TextView.class);
    target.mTvMeetForTwoIn = Utils.findRequiredViewAsType(source, R.id.tv_meet_for_two_in, "field 'mTvMeetForTwoIn'", TextView.class);
    target.mTvMeetForThreeIn = Utils.findRequiredViewAsType(source, R.id.tv_meet_for_three_in, "field 'mTvMeetForThreeIn'", TextView.class);
    // Views that also get a click listener are found first and then cast, so the found View can be
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_cancle, "field 'mTvCancle' and method 'onViewClicked'");
    target.mTvCancle = Utils.castView(view, R.id.tv_cancle, "field 'mTvCancle'", TextView.class);
    viewTvCancle = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvStartMonth = Utils.findRequiredViewAsType(source, R.id.tv_month_data, "field 'mTvStartMonth'", TextView.class);
    target.mIvIconChoose1 = Utils.findRequiredViewAsType(source, R.id.iv_icon_choose_1, "field 'mIvIconChoose1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_meet_for_discuss, "field 'mLlMeetForDiscuss' and method 'onViewClicked'");
    target.mLlMeetForDiscuss = Utils.castView(view, R.id.ll_meet_for_discuss, "field 'mLlMeetForDiscuss'", RelativeLayout.class);
    viewLlMeetForDiscuss = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvIconChoose2 = Utils.findRequiredViewAsType(source, R.id.iv_icon_choose_2, "field 'mIvIconChoose2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_meet_for_two_in, "field 'mLlMeetForTwoIn' and method 'onViewClicked'");
    target.mLlMeetForTwoIn = Utils.castView(view, R.id.ll_meet_for_two_in, "field 'mLlMeetForTwoIn'", RelativeLayout.class);
    viewLlMeetForTwoIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvIconChoose3 = Utils.findRequiredViewAsType(source, R.id.iv_icon_choose_3, "field 'mIvIconChoose3'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_meet_for_three_in, "field 'mLlMeetForThreeIn' and method 'onViewClicked'");
    target.mLlMeetForThreeIn = Utils.castView(view, R.id.ll_meet_for_three_in, "field 'mLlMeetForThreeIn'", RelativeLayout.class);
    viewLlMeetForThreeIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The dividers are bound as plain View, so no cast or class check is needed.
    target.mdivider = Utils.findRequiredView(source, R.id.view_divider, "field 'mdivider'");
    target.mDividerLine1 = Utils.findRequiredView(source, R.id.view_divider_line1, "field 'mDividerLine1'");
    target.mDividerLine2 = Utils.findRequiredView(source, R.id.view_divider_line2, "field 'mDividerLine2'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetStartTimeDialog target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the dialog's view fields are null, and any later use of them in the dialog would
    // fail.
    target.mTitle = null;
    target.mRvChooseStartTime = null;
    target.mTvMeetForDiscuss = null;
    target.mTvMeetForTwoIn = null;
    target.mTvMeetForThreeIn = null;
    target.mTvCancle = null;
    target.mTvStartMonth = null;
    target.mIvIconChoose1 = null;
    target.mLlMeetForDiscuss = null;
    target.mIvIconChoose2 = null;
    target.mLlMeetForTwoIn = null;
    target.mIvIconChoose3 = null;
    target.mLlMeetForThreeIn = null;
    target.mdivider = null;
    target.mDividerLine1 = null;
    target.mDividerLine2 = null;

    // Listeners are removed through the views kept here, because the dialog's own fields are
    // already null.
    viewTvCancle.setOnClickListener(null);
    viewTvCancle = null;
    viewLlMeetForDiscuss.setOnClickListener(null);
    viewLlMeetForDiscuss = null;
    viewLlMeetForTwoIn.setOnClickListener(null);
    viewLlMeetForTwoIn = null;
    viewLlMeetForThreeIn.setOnClickListener(null);
    viewLlMeetForThreeIn = null;
  }
}
