/*
 * Connects an AboutWithDetailActivity to twenty-eight views in its layout, writing each one into a
 * field of the activity. For nine of those views it also installs a debouncing click listener that
 * passes the clicked view to the activity's single onViewClicked(View). Those nine views are also
 * kept in this object's own fields, because unbind() nulls the activity's fields first and only
 * then detaches the listeners. unbind() may run only once. The one-argument constructor searches
 * the window decor view, so the content view must already be set.
 */
package com.evbevio.cyrivel.activity.page1;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.MarqueeTextView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.view.indicator.CirclePageIndicator;

public class AboutWithDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind(); the listeners do not read it, because they capture
   * the constructor's parameter instead.
   */
  private AboutWithDetailActivity target;

  /**
   * Saved here so unbind() can still reach these views after it has cleared the activity's fields;
   * each of the nine is non-null until unbind() runs.
   */
  private View rlUserInfoView;
  private View tvRespView;
  private View confuseView;
  private View sureView;
  private View rlAuthorInfoView;
  private View tvShowInfoView;
  private View tvStartGoAboutView;
  private View tvSafeView;
  private View tvSafeOtherView;

  @UiThread
  public AboutWithDetailActivity_ViewBinding(AboutWithDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutWithDetailActivity_ViewBinding(final AboutWithDetailActivity target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view: it is looked up without a class check, cast
    // to the field's type, saved for unbind(), and then given its listener.
    View view;
    target.mVpImages = Utils.findRequiredViewAsType(source, R.id.vp_images, "field 'mVpImages'", ViewPager.class);
    target.mTvAboutWithDesc = Utils.findRequiredViewAsType(source, R.id.tv_about_with_desc, "field 'mTvAboutWithDesc'", MarqueeTextView.class);
    target.mRivAvatarPeople = Utils.findRequiredViewAsType(source, R.id.riv_avatar_people, "field 'mRivAvatarPeople'", RoundImageView.class);
    target.mIvItemTravelFriendShow = Utils.findRequiredViewAsType(source, R.id.iv_item_travel_friend_show, "field 'mIvItemTravelFriendShow'", ImageView.class);
    target.mIvNickname = Utils.findRequiredViewAsType(source, R.id.iv_nickname, "field 'mIvNickname'", EmotionTextView.class);
    target.mItemTravelLl = Utils.findRequiredViewAsType(source, R.id.item_travel_ll, "field 'mItemTravelLl'", LinearLayout.class);
    target.mTvTripPlan = Utils.findRequiredViewAsType(source, R.id.tv_trip_plan, "field 'mTvTripPlan'", TextView.class);
    // The description names both the field and the method, so the exception thrown for a missing
    // id points at both.
    view = Utils.findRequiredView(source, R.id.rl_user_info, "field 'mRlUserInfo' and method 'onViewClicked'");
    // castView throws IllegalStateException naming the field if the found view is not a
    // RelativeLayout.
    target.mRlUserInfo = Utils.castView(view, R.id.rl_user_info, "field 'mRlUserInfo'", RelativeLayout.class);
    rlUserInfoView = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a fast double tap
    // reaches onViewClicked once. Every listener forwards only the raw view, so onViewClicked has
    // to tell the nine sources apart itself, for example by v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRvComment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'mRvComment'", RecyclerView.class);
    // From here on, each clickable view repeats the same find, cast, save and listen steps; only
    // the id and the field differ.
    view = Utils.findRequiredView(source, R.id.tv_resp, "field 'mTvResp' and method 'onViewClicked'");
    target.mTvResp = Utils.castView(view, R.id.tv_resp, "field 'mTvResp'", TextView.class);
    tvRespView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_wit_detail_confuse, "field 'mAboutWitDetailConfuse' and method 'onViewClicked'");
    target.mAboutWitDetailConfuse = Utils.castView(view, R.id.about_wit_detail_confuse, "field 'mAboutWitDetailConfuse'", TextView.class);
    confuseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_wit_detail_sure, "field 'mAboutWitDetailSure' and method 'onViewClicked'");
    target.mAboutWitDetailSure = Utils.castView(view, R.id.about_wit_detail_sure, "field 'mAboutWitDetailSure'", TextView.class);
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Display-only views between the clickable ones get a typed lookup and no listener.
    target.mAboutWitDetailShowlayout = Utils.findRequiredViewAsType(source, R.id.about_wit_detail_showlayout, "field 'mAboutWitDetailShowlayout'", LinearLayout.class);
    target.mIvLabel = Utils.findRequiredViewAsType(source, R.id.iv_label_status, "field 'mIvLabel'", ImageView.class);
    target.mRivAuthorPeople = Utils.findRequiredViewAsType(source, R.id.riv_author_people, "field 'mRivAuthorPeople'", RoundImageView.class);
    target.mIvItemSexAuthorShow = Utils.findRequiredViewAsType(source, R.id.iv_item_sex_author_show, "field 'mIvItemSexAuthorShow'", ImageView.class);
    target.mIvAuthorNickname = Utils.findRequiredViewAsType(source, R.id.iv_author_nickname, "field 'mIvAuthorNickname'", EmotionTextView.class);
    view = Utils.findRequiredView(source, R.id.rl_author_info, "field 'mRlAuthorInfo' and method 'onViewClicked'");
    target.mRlAuthorInfo = Utils.castView(view, R.id.rl_author_info, "field 'mRlAuthorInfo'", RelativeLayout.class);
    rlAuthorInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.rl_rootView, "field 'mRootView'", RelativeLayout.class);
    target.mPagerIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'mPagerIndicator'", CirclePageIndicator.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.sv_about_with_info, "field 'mScrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_show_about_with_detail, "field 'mTvShowInfo' and method 'onViewClicked'");
    target.mTvShowInfo = Utils.castView(view, R.id.tv_show_about_with_detail, "field 'mTvShowInfo'", TextView.class);
    tvShowInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_go_about_with, "field 'mTvStartGoAbout' and method 'onViewClicked'");
    target.mTvStartGoAbout = Utils.castView(view, R.id.tv_go_about_with, "field 'mTvStartGoAbout'", TextView.class);
    tvStartGoAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Dividers are bound as plain View with no class check, so any view type under these ids is
    // accepted.
    target.mDividerPlan = Utils.findRequiredView(source, R.id.view_divider_plan, "field 'mDividerPlan'");
    target.mDividerComment = Utils.findRequiredView(source, R.id.view_divider_comment, "field 'mDividerComment'");
    view = Utils.findRequiredView(source, R.id.tv_safe_data, "field 'mTvSafe' and method 'onViewClicked'");
    target.mTvSafe = Utils.castView(view, R.id.tv_safe_data, "field 'mTvSafe'", TextView.class);
    tvSafeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_safe_data_other, "field 'mTvSafeOther' and method 'onViewClicked'");
    target.mTvSafeOther = Utils.castView(view, R.id.tv_safe_data_other, "field 'mTvSafeOther'", TextView.class);
    tvSafeOtherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Last field bound; it has no listener and so no saved reference for unbind().
    target.mTvLike = Utils.findRequiredViewAsType(source, R.id.tv_like_tip, "field 'mTvLike'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutWithDetailActivity target = this.target;
    // Checked before anything is cleared. On a second call the nine saved views are already null,
    // so throwing here keeps that call from reaching setOnClickListener on a null reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twenty-eight activity fields are cleared before the listeners are detached; the activity
    // must not use them after this point.
    target.mVpImages = null;
    target.mTvAboutWithDesc = null;
    target.mRivAvatarPeople = null;
    target.mIvItemTravelFriendShow = null;
    target.mIvNickname = null;
    target.mItemTravelLl = null;
    target.mTvTripPlan = null;
    target.mRlUserInfo = null;
    target.mRvComment = null;
    target.mTvResp = null;
    target.mAboutWitDetailConfuse = null;
    target.mAboutWitDetailSure = null;
    target.mAboutWitDetailShowlayout = null;
    target.mIvLabel = null;
    target.mRivAuthorPeople = null;
    target.mIvItemSexAuthorShow = null;
    target.mIvAuthorNickname = null;
    target.mRlAuthorInfo = null;
    target.mRootView = null;
    target.mPagerIndicator = null;
    target.mScrollView = null;
    target.mTvShowInfo = null;
    target.mTvStartGoAbout = null;
    target.mDividerPlan = null;
    target.mDividerComment = null;
    target.mTvSafe = null;
    target.mTvSafeOther = null;
    target.mTvLike = null;

    // Removing each listener drops the anonymous listener's reference to the activity, which the
    // view would otherwise keep holding. The saved reference is then nulled so this object holds
    // no views either.
    rlUserInfoView.setOnClickListener(null);
    rlUserInfoView = null;
    tvRespView.setOnClickListener(null);
    tvRespView = null;
    confuseView.setOnClickListener(null);
    confuseView = null;
    sureView.setOnClickListener(null);
    sureView = null;
    rlAuthorInfoView.setOnClickListener(null);
    rlAuthorInfoView = null;
    tvShowInfoView.setOnClickListener(null);
    tvShowInfoView = null;
    tvStartGoAboutView.setOnClickListener(null);
    tvStartGoAboutView = null;
    tvSafeView.setOnClickListener(null);
    tvSafeView = null;
    tvSafeOtherView.setOnClickListener(null);
    tvSafeOtherView = null;
  }
}
