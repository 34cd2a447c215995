/*
 * Links the views of a DiaryUserListAcitivty layout to that activity's fields and routes clicks on
 * title_back, iv_sort_type and btn_new_diary to its onViewClicked. The constructor looks up each
 * required view under a root view. The three clickable views are also kept in this binding, so
 * unbind can strip their listeners after it clears the activity's fields. Calling unbind a second
 * time throws, because the first call nulls the stored target.
 */
package com.evbevio.cyrivel.activity.page3.diary;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class DiaryUserListAcitivty_ViewBinding implements Unbinder {
  private DiaryUserListAcitivty target;

  private View titleBackView;
  private View sortTypeView;
  private View newDiaryView;

  @UiThread
  public DiaryUserListAcitivty_ViewBinding(DiaryUserListAcitivty target) {
    // When only the activity is given, lookups start at its window's decor view, so setContentView
    // must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiaryUserListAcitivty_ViewBinding(final DiaryUserListAcitivty target, View source) {
    this.target = target;

    View view;
    // Each clickable view is fetched once and used for both the field and the listener. A missing
    // id throws with the quoted description.
    view = Utils.findRequiredView(source, R.id.title_back, "field 'mTitleBack' and method 'onViewClicked'");
    target.mTitleBack = Utils.castView(view, R.id.title_back, "field 'mTitleBack'", TextView.class);
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sort_type, "field 'mIvSortType' and method 'onViewClicked'");
    target.mIvSortType = Utils.castView(view, R.id.iv_sort_type, "field 'mIvSortType'", ImageView.class);
    sortTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two views have no click handler, so they are only looked up, cast and stored, and this
    // binding keeps no reference to them.
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mTextInfo = Utils.findRequiredViewAsType(source, R.id.text_info, "field 'mTextInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_new_diary, "field 'mBtnNewDiary' and method 'onViewClicked'");
    target.mBtnNewDiary = Utils.castView(view, R.id.btn_new_diary, "field 'mBtnNewDiary'", ImageView.class);
    newDiaryView = view;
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
    DiaryUserListAcitivty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBack = null;
    target.mIvSortType = null;
    target.mTitleText = null;
    target.mTextInfo = null;
    target.mBtnNewDiary = null;

    // Each listener is removed before its reference is dropped, so the views stop calling into the
    // released activity.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    sortTypeView.setOnClickListener(null);
    sortTypeView = null;
    newDiaryView.setOnClickListener(null);
    newDiaryView = null;
  }
}
