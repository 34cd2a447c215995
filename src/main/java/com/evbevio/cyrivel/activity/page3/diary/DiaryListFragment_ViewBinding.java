/*
 * Connects the four @BindView fields of DiaryListFragment to views found by id in the source view,
 * and fails when a required view is missing or has the wrong type. unbind sets those fields back
 * to null and throws IllegalStateException if it is called a second time, so each bind must be
 * paired with exactly one unbind.
 */
package com.evbevio.cyrivel.activity.page3.diary;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.view.speedrecyclerview.SpeedRecyclerView;

public class DiaryListFragment_ViewBinding implements Unbinder {
  private DiaryListFragment target;

  @UiThread
  public DiaryListFragment_ViewBinding(DiaryListFragment target, View source) {
    this.target = target;

    target.mRlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'mRlRoot'", RelativeLayout.class);
    target.mRvUserDiary = Utils.findRequiredViewAsType(source, R.id.rv_user_diary, "field 'mRvUserDiary'", SpeedRecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", RelativeLayout.class);
    target.mTvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_diary_empty, "field 'mTvEmptyTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiaryListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind call fail.
    this.target = null;

    target.mRlRoot = null;
    target.mRvUserDiary = null;
    target.mEmptyView = null;
    target.mTvEmptyTip = null;
  }
}
