/*
 * Wires the FragmentDiaryStoryDetail layout into that fragment. It fills the text view and
 * RecyclerView fields from a given root view and sends clicks on iv_close and tv_action_title to
 * onViewClicked. It keeps those two clickable views so unbind can detach their listeners.
 */
package com.evbevio.cyrivel.activity.page3.diary;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.EmotionTextView;

public class FragmentDiaryStoryDetail_ViewBinding implements Unbinder {
  private FragmentDiaryStoryDetail target;

  private View closeView;
  private View secondClickView;

  /**
   * The caller supplies the root view, here the fragment's inflated layout, because a fragment has
   * no window of its own to search.
   */
  @UiThread
  public FragmentDiaryStoryDetail_ViewBinding(final FragmentDiaryStoryDetail target,
      View source) {
    this.target = target;

    View view;
    target.mTvTravelAssociated = Utils.findRequiredViewAsType(source, R.id.etv_travel_associated, "field 'mTvTravelAssociated'", EmotionTextView.class);
    target.mRvDiaryStoryDetail = Utils.findRequiredViewAsType(source, R.id.rv_diary_story_detail, "field 'mRvDiaryStoryDetail'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_action_title, "method 'onViewClicked'");
    secondClickView = view;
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
    FragmentDiaryStoryDetail target = this.target;
    // unbind works once; a second call finds the target already nulled and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTravelAssociated = null;
    target.mRvDiaryStoryDetail = null;

    // Both listeners are cleared so the retained views no longer forward clicks to the fragment.
    closeView.setOnClickListener(null);
    closeView = null;
    secondClickView.setOnClickListener(null);
    secondClickView = null;
  }
}
