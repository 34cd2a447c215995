/*
 * Binds the TogetherCreateActivity layout: twenty-seven activity fields receive views found by id
 * under one root view, and seven of those views also send their clicks to the single
 * onViewClicked(View) method. The constructor does all lookups and listener setup in one pass, and
 * unbind reverses it by nulling the same fields and removing the seven listeners through
 * references kept for that purpose. Any required id that is missing or has the wrong view type
 * makes construction throw, and a second unbind also throws.
 */
package com.evbevio.cyrivel.activity.page1.together;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class TogetherCreateActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind treats null here as already cleared.
   */
  private TogetherCreateActivity target;

  /**
   * One raw reference for each clickable view; the typed copy goes into the activity field, and
   * this copy lets unbind remove the listener.
   */
  private View rlAddPlaceToView;
  private View llChoosePlaceFromView;
  private View tvStartTimeInfoView;
  private View rlEditCooperateView;
  private View rlEditJourneyView;
  private View rlEditIdeaView;
  private View tvStartAboutWithView;

  @UiThread public TogetherCreateActivity_ViewBinding(TogetherCreateActivity target) {
    // Uses the window's decor view as root; the layout must already be inflated into the window,
    // or the first lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TogetherCreateActivity_ViewBinding(final TogetherCreateActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with its quoted description if the id is absent or the view is
    // of another type, so a layout edit that drops any of these ids breaks construction.
    target.mRvCityTo = Utils.findRequiredViewAsType(source, R.id.rv_city_to, "field 'mRvCityTo'", RecyclerView.class);
    target.mTvPlaceToInfo = Utils.findRequiredViewAsType(source, R.id.tv_place_to_info, "field 'mTvPlaceToInfo'", TextView.class);
    // The clickable views are found as plain Views, then cast, so the same object can fill the
    // field, receive the listener and be kept for unbind.
    view = Utils.findRequiredView(source, R.id.rl_add_place_to, "field 'mRlAddPlaceTo' and method 'onViewClicked'");
    target.mRlAddPlaceTo = Utils.castView(view, R.id.rl_add_place_to, "field 'mRlAddPlaceTo'", RelativeLayout.class);
    rlAddPlaceToView = view;
    // All seven listeners in this constructor call the same onViewClicked and pass the clicked
    // view; the activity has to branch on its id, and any new clickable view needs a matching case
    // there.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRlInfoTypeCity = Utils.findRequiredViewAsType(source, R.id.rl_info_type_city, "field 'mRlInfoTypeCity'", RelativeLayout.class);
    target.mTvPlaceFromInfo = Utils.findRequiredViewAsType(source, R.id.tv_place_from_info, "field 'mTvPlaceFromInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_choose_place_from, "field 'mLlChoosePlaceFrom' and method 'onViewClicked'");
    target.mLlChoosePlaceFrom = Utils.castView(view, R.id.ll_choose_place_from, "field 'mLlChoosePlaceFrom'", LinearLayout.class);
    llChoosePlaceFromView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The start-time text itself is the clickable view, while its container ll_choose_start_time
    // below is bound only as a field.
    view = Utils.findRequiredView(source, R.id.tv_start_time_info, "field 'mTvStartTimeInfo' and method 'onViewClicked'");
    target.mTvStartTimeInfo = Utils.castView(view, R.id.tv_start_time_info, "field 'mTvStartTimeInfo'", TextView.class);
    tvStartTimeInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlChooseStartTime = Utils.findRequiredViewAsType(source, R.id.ll_choose_start_time, "field 'mLlChooseStartTime'", LinearLayout.class);
    target.mRlBaseInfo = Utils.findRequiredViewAsType(source, R.id.rl_base_info, "field 'mRlBaseInfo'", RelativeLayout.class);
    // The cooperate, journey and idea groups follow one pattern: an icon, an info container, a
    // text and a clickable edit container, each found by its own id.
    target.mIvIconTypeCooperate = Utils.findRequiredViewAsType(source, R.id.iv_icon_type_cooperate, "field 'mIvIconTypeCooperate'", ImageView.class);
    target.mRlInfoCooperate = Utils.findRequiredViewAsType(source, R.id.rl_info_cooperate, "field 'mRlInfoCooperate'", RelativeLayout.class);
    target.mTvTextCooperate = Utils.findRequiredViewAsType(source, R.id.tv_text_cooperate, "field 'mTvTextCooperate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_edit_cooperate, "field 'mRlEditCooperate' and method 'onViewClicked'");
    target.mRlEditCooperate = Utils.castView(view, R.id.rl_edit_cooperate, "field 'mRlEditCooperate'", RelativeLayout.class);
    rlEditCooperateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvIconTypeJourney = Utils.findRequiredViewAsType(source, R.id.iv_icon_type_journey, "field 'mIvIconTypeJourney'", ImageView.class);
    target.mRlInfoJourney = Utils.findRequiredViewAsType(source, R.id.rl_info_journey, "field 'mRlInfoJourney'", RelativeLayout.class);
    target.mTvTextJourney = Utils.findRequiredViewAsType(source, R.id.tv_text_journey, "field 'mTvTextJourney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_edit_journey, "field 'mRlEditJourney' and method 'onViewClicked'");
    target.mRlEditJourney = Utils.castView(view, R.id.rl_edit_journey, "field 'mRlEditJourney'", RelativeLayout.class);
    rlEditJourneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvIconTypeIdea = Utils.findRequiredViewAsType(source, R.id.iv_icon_type_idea, "field 'mIvIconTypeIdea'", ImageView.class);
    target.mRlInfoIdea = Utils.findRequiredViewAsType(source, R.id.rl_info_idea, "field 'mRlInfoIdea'", RelativeLayout.class);
    target.mTvTextIdea = Utils.findRequiredViewAsType(source, R.id.tv_text_idea, "field 'mTvTextIdea'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_edit_idea, "field 'mRlEditIdea' and method 'onViewClicked'");
    target.mRlEditIdea = Utils.castView(view, R.id.rl_edit_idea, "field 'mRlEditIdea'", RelativeLayout.class);
    rlEditIdeaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlInfoDetail = Utils.findRequiredViewAsType(source, R.id.ll_info_detail, "field 'mLlInfoDetail'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_start_about_with, "field 'mTvStartAboutWith' and method 'onViewClicked'");
    target.mTvStartAboutWith = Utils.castView(view, R.id.tv_start_about_with, "field 'mTvStartAboutWith'", TextView.class);
    tvStartAboutWithView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Cast to the support library's NestedScrollView, so the layout must use that class at
    // nsv_info for the cast to succeed.
    target.mNsvInfo = Utils.findRequiredViewAsType(source, R.id.nsv_info, "field 'mNsvInfo'", NestedScrollView.class);
    target.mRlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'mRlTop'", RelativeLayout.class);
    // The two dots are bound as plain Views with no cast, so any view type at these ids is
    // accepted.
    target.mDotTo = Utils.findRequiredView(source, R.id.view_dot_to, "field 'mDotTo'");
    target.mDotFrom = Utils.findRequiredView(source, R.id.view_dot_from, "field 'mDotFrom'");
  }

  @Override
  @CallSuper public void unbind() {
    TogetherCreateActivity target = this.target;
    // Fails on a repeated call; clearing this.target next is what makes the check work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same twenty-seven fields the constructor set, in the same order; any new binding
    // needs a matching line here.
    target.mRvCityTo = null;
    target.mTvPlaceToInfo = null;
    target.mRlAddPlaceTo = null;
    target.mRlInfoTypeCity = null;
    target.mTvPlaceFromInfo = null;
    target.mLlChoosePlaceFrom = null;
    target.mTvStartTimeInfo = null;
    target.mLlChooseStartTime = null;
    target.mRlBaseInfo = null;
    target.mIvIconTypeCooperate = null;
    target.mRlInfoCooperate = null;
    target.mTvTextCooperate = null;
    target.mRlEditCooperate = null;
    target.mIvIconTypeJourney = null;
    target.mRlInfoJourney = null;
    target.mTvTextJourney = null;
    target.mRlEditJourney = null;
    target.mIvIconTypeIdea = null;
    target.mRlInfoIdea = null;
    target.mTvTextIdea = null;
    target.mRlEditIdea = null;
    target.mLlInfoDetail = null;
    target.mTvStartAboutWith = null;
    target.mNsvInfo = null;
    target.mRlTop = null;
    target.mDotTo = null;
    target.mDotFrom = null;

    // Listeners are removed through the kept references, since each anonymous listener holds the
    // final target and would otherwise keep the activity reachable from these views.
    rlAddPlaceToView.setOnClickListener(null);
    rlAddPlaceToView = null;
    llChoosePlaceFromView.setOnClickListener(null);
    llChoosePlaceFromView = null;
    tvStartTimeInfoView.setOnClickListener(null);
    tvStartTimeInfoView = null;
    rlEditCooperateView.setOnClickListener(null);
    rlEditCooperateView = null;
    rlEditJourneyView.setOnClickListener(null);
    rlEditJourneyView = null;
    rlEditIdeaView.setOnClickListener(null);
    rlEditIdeaView = null;
    tvStartAboutWithView.setOnClickListener(null);
    tvStartAboutWithView = null;
  }
}
