/*
 * Wires DiaryStoryDetailActivity's view fields to views found under a given root, and sends clicks
 * on the more and close views to the activity's onViewClicked. The constructor must run after the
 * activity's content view is set, because each lookup is required and throws if its id is absent.
 * unbind then clears the ten fields it set and removes both listeners; it works once, and a second
 * call throws IllegalStateException.
 */
package com.evbevio.cyrivel.activity.page3.diary;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;

public class DiaryStoryDetailActivity_ViewBinding implements Unbinder {
  private DiaryStoryDetailActivity target;

  /**
   * Keeps the more view so unbind can remove the click listener set on it.
   */
  private View view2131297759;

  /**
   * Keeps the close view, which has a listener but no field on the activity, so unbind can still
   * detach it.
   */
  private View view2131297592;

  @UiThread
  public DiaryStoryDetailActivity_ViewBinding(DiaryStoryDetailActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiaryStoryDetailActivity_ViewBinding(final DiaryStoryDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mEtvTravelAssociated = Utils.findRequiredViewAsType(source, R.id.etv_travel_associated, "field 'mEtvTravelAssociated'", EmotionTextView.class);
    target.mRvDiaryStoryDetail = Utils.findRequiredViewAsType(source, R.id.rv_diary_story_detail, "field 'mRvDiaryStoryDetail'", RecyclerView.class);
    target.mRlImage = Utils.findRequiredViewAsType(source, R.id.rl_bitmap, "field 'mRlImage'", RelativeLayout.class);
    target.rivAvatar = Utils.findRequiredViewAsType(source, R.id.riv_avatar, "field 'rivAvatar'", RoundImageView.class);
    target.etvNick = Utils.findRequiredViewAsType(source, R.id.etv_nickName, "field 'etvNick'", EmotionTextView.class);
    target.etvTripInfo = Utils.findRequiredViewAsType(source, R.id.etv_travel_associated_bitmap, "field 'etvTripInfo'", EmotionTextView.class);
    target.mRlCode = Utils.findRequiredViewAsType(source, R.id.rl_qr_code, "field 'mRlCode'", RelativeLayout.class);
    target.mbgDiaryStory = Utils.findRequiredView(source, R.id.bg_view_story, "field 'mbgDiaryStory'");
    // Found as a plain View first and then cast, so the same reference serves both the field and
    // the click listener; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'mIvMore' and method 'onViewClicked'");
    target.mIvMore = Utils.castView(view, R.id.iv_more, "field 'mIvMore'", ImageView.class);
    view2131297759 = view;
    // DebouncingOnClickListener ignores further clicks while one is being handled, so a quick
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRlemptyView = Utils.findRequiredView(source, R.id.rl_emptyView, "field 'mRlemptyView'");
    // Only the listener is needed here, so the view is kept only in view2131297592 for detaching
    // later.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    view2131297592 = view;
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
    DiaryStoryDetailActivity target = this.target;
    // target is nulled just below, so a repeated unbind finds null here and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtvTravelAssociated = null;
    target.mRvDiaryStoryDetail = null;
    target.mRlImage = null;
    target.rivAvatar = null;
    target.etvNick = null;
    target.etvTripInfo = null;
    target.mRlCode = null;
    target.mbgDiaryStory = null;
    target.mIvMore = null;
    target.mRlemptyView = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous listener classes.
    view2131297759.setOnClickListener(null);
    view2131297759 = null;
    view2131297592.setOnClickListener(null);
    view2131297592 = null;
  }
}
