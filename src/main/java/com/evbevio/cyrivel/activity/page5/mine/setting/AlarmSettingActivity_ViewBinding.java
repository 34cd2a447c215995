/*
 * Connects AlarmSettingActivity to its layout. The constructor looks up each of the eight switch
 * views, assigns it to the matching activity field and gives it a click listener that forwards to
 * onViewClicked, keeping its own reference to the view. unbind undoes this exactly once by
 * clearing the activity fields and detaching the listeners. The one-argument constructor uses the
 * window's decor view as the lookup root, so it needs setContentView to have run first.
 */
package com.evbevio.cyrivel.activity.page5.mine.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class AlarmSettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind sets it to null and uses that to reject a second call.
   */
  private AlarmSettingActivity target;

  /**
   * Kept so that unbind can remove each listener after the activity's fields have been cleared.
   */
  private View circleView;
  private View albumView;
  private View aboutWithView;
  private View addFriendView;
  private View attentionView;
  private View subjectView;
  private View markView;
  private View tripView;

  @UiThread
  public AlarmSettingActivity_ViewBinding(AlarmSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlarmSettingActivity_ViewBinding(final AlarmSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout, and castView throws when the
    // view is not a TextView; both put the description text in the message.
    view = Utils.findRequiredView(source, R.id.tv_alarm_setting_circle, "field 'mTvAlarmSettingCircle' and method 'onViewClicked'");
    target.mTvAlarmSettingCircle = Utils.castView(view, R.id.tv_alarm_setting_circle, "field 'mTvAlarmSettingCircle'", TextView.class);
    circleView = view;
    // DebouncingOnClickListener drops a click that follows another before the main thread has
    // re-enabled clicks, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining views repeat the same lookup, field assignment and listener. All of them route
    // to the one onViewClicked, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.tv_alarm_setting_album, "field 'mTvAlarmSettingAlbum' and method 'onViewClicked'");
    target.mTvAlarmSettingAlbum = Utils.castView(view, R.id.tv_alarm_setting_album, "field 'mTvAlarmSettingAlbum'", TextView.class);
    albumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_alarm_setting_about_with, "field 'mTvAlarmSettingAboutWith' and method 'onViewClicked'");
    target.mTvAlarmSettingAboutWith = Utils.castView(view, R.id.tv_alarm_setting_about_with, "field 'mTvAlarmSettingAboutWith'", TextView.class);
    aboutWithView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_alarm_setting_add_friend, "field 'mTvAlarmSettingAddFriend' and method 'onViewClicked'");
    target.mTvAlarmSettingAddFriend = Utils.castView(view, R.id.tv_alarm_setting_add_friend, "field 'mTvAlarmSettingAddFriend'", TextView.class);
    addFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_alarm_setting_attention, "field 'mTvAlarmSettingAttention' and method 'onViewClicked'");
    target.mTvAlarmSettingAttention = Utils.castView(view, R.id.tv_alarm_setting_attention, "field 'mTvAlarmSettingAttention'", TextView.class);
    attentionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_alarm_setting_subject, "field 'mTvAlarmSettingSubject' and method 'onViewClicked'");
    target.mTvAlarmSettingSubject = Utils.castView(view, R.id.tv_alarm_setting_subject, "field 'mTvAlarmSettingSubject'", TextView.class);
    subjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_alarm_setting_mark, "field 'mTvAlarmSettingMark' and method 'onViewClicked'");
    target.mTvAlarmSettingMark = Utils.castView(view, R.id.tv_alarm_setting_mark, "field 'mTvAlarmSettingMark'", TextView.class);
    markView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_alarm_setting_trip, "field 'mTvAlarmSettingTrip' and method 'onViewClicked'");
    target.mTvAlarmSettingTrip = Utils.castView(view, R.id.tv_alarm_setting_trip, "field 'mTvAlarmSettingTrip'", TextView.class);
    tripView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears the activity fields first, then detaches each listener and drops the held view, so this
   * object keeps no reference to the activity or its views.
   */
  @Override
  @CallSuper
  public void unbind() {
    AlarmSettingActivity target = this.target;
    // A second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAlarmSettingCircle = null;
    target.mTvAlarmSettingAlbum = null;
    target.mTvAlarmSettingAboutWith = null;
    target.mTvAlarmSettingAddFriend = null;
    target.mTvAlarmSettingAttention = null;
    target.mTvAlarmSettingSubject = null;
    target.mTvAlarmSettingMark = null;
    target.mTvAlarmSettingTrip = null;

    circleView.setOnClickListener(null);
    circleView = null;
    albumView.setOnClickListener(null);
    albumView = null;
    aboutWithView.setOnClickListener(null);
    aboutWithView = null;
    addFriendView.setOnClickListener(null);
    addFriendView = null;
    attentionView.setOnClickListener(null);
    attentionView = null;
    subjectView.setOnClickListener(null);
    subjectView = null;
    markView.setOnClickListener(null);
    markView = null;
    tripView.setOnClickListener(null);
    tripView = null;
  }
}
