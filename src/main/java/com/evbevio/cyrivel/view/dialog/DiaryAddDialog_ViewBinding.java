/*
 * Connects DiaryAddDialog's annotated fields to views found in a source view, and routes clicks on
 * its three rows to onViewClicked. The one-argument constructor uses the dialog window's decor
 * view as the source, so the dialog's content must already be in place when binding happens.
 * unbind reverses this once: it nulls the dialog's fields and removes the click listeners from the
 * views held in this object's own fields.
 */
package com.evbevio.cyrivel.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class DiaryAddDialog_ViewBinding implements Unbinder {
  private DiaryAddDialog target;

  /**
   * These are kept apart from the dialog's fields so that unbind can still reach the views to
   * remove their listeners after it has nulled the dialog's fields.
   */
  private View rlAddNewMomentView;
  private View rlAddNewStoryView;
  private View rlAssociatedView;

  @UiThread
  public DiaryAddDialog_ViewBinding(DiaryAddDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiaryAddDialog_ViewBinding(final DiaryAddDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the source or the view has the wrong
    // type. The error message names the field, which helps track down layout mismatches.
    target.mIvMoment = Utils.findRequiredViewAsType(source, R.id.iv_moment, "field 'mIvMoment'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_add_new_moment, "field 'mRlAddNewMoment' and method 'onViewClicked'");
    target.mRlAddNewMoment = Utils.castView(view, R.id.rl_add_new_moment, "field 'mRlAddNewMoment'", RelativeLayout.class);
    rlAddNewMomentView = view;
    // The debouncing listener ignores a click that arrives right after another one, so a quick
    // double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvStory = Utils.findRequiredViewAsType(source, R.id.iv_story, "field 'mIvStory'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_add_new_story, "field 'mRlAddNewStory' and method 'onViewClicked'");
    target.mRlAddNewStory = Utils.castView(view, R.id.rl_add_new_story, "field 'mRlAddNewStory'", RelativeLayout.class);
    rlAddNewStoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound as a plain View with no cast, because the dialog only changes its visibility.
    target.mViewDivierBottom = Utils.findRequiredView(source, R.id.view_divier_bottom, "field 'mViewDivierBottom'");
    view = Utils.findRequiredView(source, R.id.rl_associated, "field 'mRlAssociated' and method 'onViewClicked'");
    target.mRlAssociated = Utils.castView(view, R.id.rl_associated, "field 'mRlAssociated'", RelativeLayout.class);
    rlAssociatedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DiaryAddDialog target = this.target;
    // Clearing target first means a second call fails with this exception instead of working on
    // views that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvMoment = null;
    target.mRlAddNewMoment = null;
    target.mIvStory = null;
    target.mRlAddNewStory = null;
    target.mViewDivierBottom = null;
    target.mRlAssociated = null;

    // The anonymous listeners capture the dialog, so removing them keeps the views from holding
    // onto it after unbinding.
    rlAddNewMomentView.setOnClickListener(null);
    rlAddNewMomentView = null;
    rlAddNewStoryView.setOnClickListener(null);
    rlAddNewStoryView = null;
    rlAssociatedView.setOnClickListener(null);
    rlAssociatedView = null;
  }
}
