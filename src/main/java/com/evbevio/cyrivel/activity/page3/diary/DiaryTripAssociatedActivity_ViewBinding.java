/*
 * Connects the views of a DiaryTripAssociatedActivity layout to that activity's fields and click
 * handler, and can undo that link later. The constructor looks up each view by id under a root
 * view and stores it in the matching activity field. It gives the title_ok and title_back views
 * listeners that both call onViewClicked with the clicked view. Those two views are also kept in
 * this object's own fields, so unbind can detach their listeners after clearing the activity's
 * fields.
 */
package com.evbevio.cyrivel.activity.page3.diary;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class DiaryTripAssociatedActivity_ViewBinding implements Unbinder {
  private DiaryTripAssociatedActivity target;

  private View titleOkView;
  private View titleBackView;

  @UiThread
  public DiaryTripAssociatedActivity_ViewBinding(DiaryTripAssociatedActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content must already be
    // set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiaryTripAssociatedActivity_ViewBinding(final DiaryTripAssociatedActivity target,
      View source) {
    this.target = target;

    View view;
    // The title_ok view serves as both the mTitleOk field and a click source. If no view with that
    // id exists, the lookup throws, and its message names the field and the method.
    view = Utils.findRequiredView(source, R.id.title_ok, "field 'mTitleOk' and method 'onViewClicked'");
    target.mTitleOk = Utils.castView(view, R.id.title_ok, "field 'mTitleOk'", TextView.class);
    titleOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", RelativeLayout.class);
    target.mRvDiaryListNon = Utils.findRequiredViewAsType(source, R.id.rv_diary_list_none, "field 'mRvDiaryListNon'", RecyclerView.class);
    target.mRvDiaryAssociated = Utils.findRequiredViewAsType(source, R.id.rv_diary_list_associated, "field 'mRvDiaryAssociated'", RecyclerView.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root_view, "field 'llRoot'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.title_back, "method 'onViewClicked'");
    titleBackView = view;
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
    DiaryTripAssociatedActivity target = this.target;
    // The stored target is nulled on the first call, so calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleOk = null;
    target.mTitle = null;
    target.mRvDiaryListNon = null;
    target.mRvDiaryAssociated = null;
    target.llRoot = null;

    titleOkView.setOnClickListener(null);
    titleOkView = null;
    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
