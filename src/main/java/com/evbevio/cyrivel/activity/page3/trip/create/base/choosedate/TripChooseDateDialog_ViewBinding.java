/*
 * ButterKnife binding for TripChooseDateDialog. The constructor looks up the title, save,
 * start-row and end-row views inside the inflated root, writes them into the dialog's
 * package-visible fields, and routes clicks on save and cancel to onViewClicked. unbind reverses
 * this once, nulling the fields and detaching both click listeners.
 */
package com.evbevio.cyrivel.activity.page3.trip.create.base.choosedate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class TripChooseDateDialog_ViewBinding implements Unbinder {
  private TripChooseDateDialog target;

  private View textSaveView;
  private View textCancelView;

  /**
   * Each lookup throws if the id is missing from the layout or the view has a different type; the
   * description strings name the field or method in that message.
   */
  @UiThread
  public TripChooseDateDialog_ViewBinding(TripChooseDateDialog target, View source) {
    this.target = target;

    target.mTextTitleDate = Utils.findRequiredViewAsType(source, R.id.text_title_date, "field 'mTextTitleDate'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.text_save, "field 'mTextSave' and method 'onViewClicked'");
    target.mTextSave = Utils.castView(view, R.id.text_save, "field 'mTextSave'", TextView.class);
    textSaveView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has finished
    // handling the current one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mViewChooseStartDate = Utils.findRequiredViewAsType(source, R.id.view_choose_start_date, "field 'mViewChooseStartDate'", TripChooseDateView.class);
    target.mViewChooseEndDate = Utils.findRequiredViewAsType(source, R.id.view_choose_end_date, "field 'mViewChooseEndDate'", TripChooseDateView.class);
    view = Utils.findRequiredView(source, R.id.text_cancel, "method 'onViewClicked'");
    textCancelView = view;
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
    TripChooseDateDialog target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextTitleDate = null;
    target.mTextSave = null;
    target.mViewChooseStartDate = null;
    target.mViewChooseEndDate = null;

    textSaveView.setOnClickListener(null);
    textSaveView = null;
    textCancelView.setOnClickListener(null);
    textCancelView = null;
  }
}
