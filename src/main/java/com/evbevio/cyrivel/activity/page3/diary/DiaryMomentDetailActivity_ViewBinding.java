/*
 * Binds the views of a diary moment detail screen to its activity's fields, wires one click
 * handler, and clears all of it again on unbind. The constructor looks up each view by id under a
 * source view and throws if one is missing or has the wrong type. It keeps the more button and
 * gives it a debounced listener that forwards to the activity's onViewClicked. unbind may run only
 * once; it nulls each bound field and detaches that listener.
 */
package com.evbevio.cyrivel.activity.page3.diary;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundCornerImageView;
import com.evbevio.cyrivel.view.RoundImageView;

public class DiaryMomentDetailActivity_ViewBinding implements Unbinder {
  private DiaryMomentDetailActivity target;

  /**
   * Holds the more button so unbind can still detach its click listener after the activity's field
   * has been nulled.
   */
  private View view2131297759;

  @UiThread
  public DiaryMomentDetailActivity_ViewBinding(DiaryMomentDetailActivity target) {
    // The window's decor view becomes the search root, so the activity's layout must already be
    // set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiaryMomentDetailActivity_ViewBinding(final DiaryMomentDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.mRlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'mRlContainer'", FrameLayout.class);
    target.mEtvTittle = Utils.findRequiredViewAsType(source, R.id.etv_tittle, "field 'mEtvTittle'", EmotionTextView.class);
    target.mTvDiarySubtype = Utils.findRequiredViewAsType(source, R.id.tv_diary_subtype, "field 'mTvDiarySubtype'", TextView.class);
    target.mLlShowInfo = Utils.findRequiredViewAsType(source, R.id.ll_show_info, "field 'mLlShowInfo'", LinearLayout.class);
    target.mEtvHasAssociatedTravel = Utils.findRequiredViewAsType(source, R.id.etv_has_associated_travel, "field 'mEtvHasAssociatedTravel'", EmotionTextView.class);
    target.mRivAvatar = Utils.findRequiredViewAsType(source, R.id.riv_avatar, "field 'mRivAvatar'", RoundImageView.class);
    target.mEtvNickName = Utils.findRequiredViewAsType(source, R.id.etv_nickName, "field 'mEtvNickName'", EmotionTextView.class);
    target.mEtvTravelAssociatedBitmap = Utils.findRequiredViewAsType(source, R.id.etv_travel_associated_bitmap, "field 'mEtvTravelAssociatedBitmap'", EmotionTextView.class);
    target.mRlBitmap = Utils.findRequiredViewAsType(source, R.id.rl_bitmap, "field 'mRlBitmap'", RelativeLayout.class);
    target.mRivMomentCover = Utils.findRequiredViewAsType(source, R.id.riv_moment_cover, "field 'mRivMomentCover'", RoundCornerImageView.class);
    target.mRlCode = Utils.findRequiredViewAsType(source, R.id.rl_qr_code, "field 'mRlCode'", RelativeLayout.class);
    // Looked up untyped first because the same view feeds both the ImageView field and the click
    // binding; the description string names both for any error message.
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'mIvMore' and method 'onViewClicked'");
    target.mIvMore = Utils.castView(view, R.id.iv_more, "field 'mIvMore'", ImageView.class);
    view2131297759 = view;
    // Debouncing drops rapid repeat clicks, so one tap yields one onViewClicked call with the
    // tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Bound as a plain View with no type check, so any view carrying this id is accepted.
    target.mEmptyView = Utils.findRequiredView(source, R.id.view, "field 'mEmptyView'");
    target.mLLShot = Utils.findRequiredViewAsType(source, R.id.ll_show_info_shot, "field 'mLLShot'", LinearLayout.class);
    target.etvShot = Utils.findRequiredViewAsType(source, R.id.etv_tittle_shot, "field 'etvShot'", EmotionTextView.class);
    target.mTvSubTypeShot = Utils.findRequiredViewAsType(source, R.id.tv_diary_subtype_shot, "field 'mTvSubTypeShot'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiaryMomentDetailActivity target = this.target;
    // Nulling target first makes a second unbind throw here instead of touching a released
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlContainer = null;
    target.mEtvTittle = null;
    target.mTvDiarySubtype = null;
    target.mLlShowInfo = null;
    target.mEtvHasAssociatedTravel = null;
    target.mRivAvatar = null;
    target.mEtvNickName = null;
    target.mEtvTravelAssociatedBitmap = null;
    target.mRlBitmap = null;
    target.mRivMomentCover = null;
    target.mRlCode = null;
    target.mIvMore = null;
    target.mEmptyView = null;
    target.mLLShot = null;
    target.etvShot = null;
    target.mTvSubTypeShot = null;

    // Removing the listener drops the anonymous class's reference to the activity, so a view that
    // lingers cannot keep the activity alive.
    view2131297759.setOnClickListener(null);
    view2131297759 = null;
  }
}
