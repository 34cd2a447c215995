/*
 * Binds DiaryClassifyFragment's view fields to views found by id under a source view, and clears
 * them again. The constructor looks up each id and assigns the view to the matching field of the
 * target. unbind then nulls those same fields and forgets the target, so it works only once after
 * construction. The class implements ButterKnife's Unbinder interface and uses its Utils lookup
 * helpers.
 */
package com.evbevio.cyrivel.activity.page3.diary;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class DiaryClassifyFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private DiaryClassifyFragment target;

  /**
   * Each lookup is required: a missing id or a view of another type makes Utils throw, naming the
   * field in its message, so the layout under source must hold all fourteen views.
   */
  @UiThread
  public DiaryClassifyFragment_ViewBinding(DiaryClassifyFragment target, View source) {
    this.target = target;

    target.mRvShowStory = Utils.findRequiredViewAsType(source, R.id.rv_show_story, "field 'mRvShowStory'", RecyclerView.class);
    target.mLlDiaryStory = Utils.findRequiredViewAsType(source, R.id.ll_diary_story, "field 'mLlDiaryStory'", LinearLayout.class);
    target.mTvShowTypeTime = Utils.findRequiredViewAsType(source, R.id.tv_show_type_time, "field 'mTvShowTypeTime'", TextView.class);
    target.mRvShowTicket = Utils.findRequiredViewAsType(source, R.id.rv_show_ticket, "field 'mRvShowTicket'", RecyclerView.class);
    target.mLlDiaryTimeTicket = Utils.findRequiredViewAsType(source, R.id.ll_diary_time_ticket, "field 'mLlDiaryTimeTicket'", LinearLayout.class);
    target.mRvShowHotel = Utils.findRequiredViewAsType(source, R.id.rv_show_hotel, "field 'mRvShowHotel'", RecyclerView.class);
    target.mLlDiaryTimeHotel = Utils.findRequiredViewAsType(source, R.id.ll_diary_time_hotel, "field 'mLlDiaryTimeHotel'", LinearLayout.class);
    target.mRvShowLandscape = Utils.findRequiredViewAsType(source, R.id.rv_show_landscape, "field 'mRvShowLandscape'", RecyclerView.class);
    target.mLlDiaryTimePlace = Utils.findRequiredViewAsType(source, R.id.ll_diary_time_place, "field 'mLlDiaryTimePlace'", LinearLayout.class);
    target.mRvShowFood = Utils.findRequiredViewAsType(source, R.id.rv_show_food, "field 'mRvShowFood'", RecyclerView.class);
    target.mLlDiaryTimeFood = Utils.findRequiredViewAsType(source, R.id.ll_diary_time_food, "field 'mLlDiaryTimeFood'", LinearLayout.class);
    target.mNsvList = Utils.findRequiredViewAsType(source, R.id.nsv_list, "field 'mNsvList'", NestedScrollView.class);
    target.mTvDiaryEmpty = Utils.findRequiredViewAsType(source, R.id.tv_diary_empty, "field 'mTvDiaryEmpty'", TextView.class);
    target.mRlEmptyView = Utils.findRequiredViewAsType(source, R.id.rl_diary_empty, "field 'mRlEmptyView'", RelativeLayout.class);
  }

  /**
   * CallSuper means any override must also call this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    DiaryClassifyFragment target = this.target;
    // A second call finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the fragment keeps no view references
    // after unbinding. Adding a binding means adding a line in both places.
    target.mRvShowStory = null;
    target.mLlDiaryStory = null;
    target.mTvShowTypeTime = null;
    target.mRvShowTicket = null;
    target.mLlDiaryTimeTicket = null;
    target.mRvShowHotel = null;
    target.mLlDiaryTimeHotel = null;
    target.mRvShowLandscape = null;
    target.mLlDiaryTimePlace = null;
    target.mRvShowFood = null;
    target.mLlDiaryTimeFood = null;
    target.mNsvList = null;
    target.mTvDiaryEmpty = null;
    target.mRlEmptyView = null;
  }
}
