/*
 * Sets the activity's annotated view fields from its layout and clears them again. The
 * one-argument constructor searches the window's decor view, and the two-argument one looks up
 * each id under the given root. findRequiredViewAsType raises an error naming the field when a
 * view is missing or has the wrong type. unbind clears the target reference before nulling the
 * fields, so a second call throws IllegalStateException.
 */
package com.evbevio.cyrivel.activity.page1;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.AutoSplitTextView;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.MarqueeTextView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.UserAvatarContainerView;
import com.evbevio.cyrivel.view.view.indicator.CirclePageIndicator;

public class AboutWithOtherDetailActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are set; null after unbind, which marks the binding as cleared.
     */
    private AboutWithOtherDetailActivity target;

    @UiThread
    public AboutWithOtherDetailActivity_ViewBinding(AboutWithOtherDetailActivity target) {
        // Uses the whole window's view tree as the lookup root, so setContentView must already
        // have run, as onCreate does before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutWithOtherDetailActivity_ViewBinding(AboutWithOtherDetailActivity target, View source) {
        this.target = target;

        // Each lookup casts to the field's declared type. The quoted text names the field in the
        // error raised when the id is absent or the view has another type.
        target.mVpImages = Utils.findRequiredViewAsType(source, R.id.vp_images, "field 'mVpImages'", ViewPager.class);
        target.mRivAuthorPeople = Utils.findRequiredViewAsType(source, R.id.riv_author_people, "field 'mRivAuthorPeople'", RoundImageView.class);
        target.mIvItemSexAuthorShow = Utils.findRequiredViewAsType(source, R.id.iv_item_sex_author_show, "field 'mIvItemSexAuthorShow'", ImageView.class);
        target.mIvAuthorNickname = Utils.findRequiredViewAsType(source, R.id.iv_author_nickname, "field 'mIvAuthorNickname'", EmotionTextView.class);
        target.mTvAboutWithDesc = Utils.findRequiredViewAsType(source, R.id.tv_about_with_desc, "field 'mTvAboutWithDesc'", MarqueeTextView.class);
        target.mTvAboutWithPlan = Utils.findRequiredViewAsType(source, R.id.tv_about_with_plan, "field 'mTvAboutWithPlan'", AutoSplitTextView.class);
        target.mTvAboutWithInvitePeopleInfo = Utils.findRequiredViewAsType(source, R.id.tv_about_with_invite_people_info, "field 'mTvAboutWithInvitePeopleInfo'", AutoSplitTextView.class);
        target.mTvPeopleNum = Utils.findRequiredViewAsType(source, R.id.tv_people_num, "field 'mTvPeopleNum'", TextView.class);
        target.mHeaderContainer = Utils.findRequiredViewAsType(source, R.id.header_container, "field 'mHeaderContainer'", UserAvatarContainerView.class);
        target.mRlPeopleNum = Utils.findRequiredViewAsType(source, R.id.rl_people_num, "field 'mRlPeopleNum'", RelativeLayout.class);
        target.mRlrootView = Utils.findRequiredViewAsType(source, R.id.rl_rootView, "field 'mRlrootView'", RelativeLayout.class);
        target.mPagerIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'mPagerIndicator'", CirclePageIndicator.class);
        target.mTvWith = Utils.findRequiredViewAsType(source, R.id.tv_do_with_who, "field 'mTvWith'", TextView.class);
        target.mTvPay = Utils.findRequiredViewAsType(source, R.id.tv_do_with_money, "field 'mTvPay'", TextView.class);
        target.mTvSafe = Utils.findRequiredViewAsType(source, R.id.tv_safe_data, "field 'mTvSafe'", TextView.class);
        target.mRlUser = Utils.findRequiredViewAsType(source, R.id.rl_author_info, "field 'mRlUser'", RelativeLayout.class);
        target.mTvLike = Utils.findRequiredViewAsType(source, R.id.tv_like_tip, "field 'mTvLike'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutWithOtherDetailActivity target = this.target;
        // Guards against unbinding twice, because the target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field is nulled so the activity stops holding view references, and none of them
        // may be used after this.
        target.mVpImages = null;
        target.mRivAuthorPeople = null;
        target.mIvItemSexAuthorShow = null;
        target.mIvAuthorNickname = null;
        target.mTvAboutWithDesc = null;
        target.mTvAboutWithPlan = null;
        target.mTvAboutWithInvitePeopleInfo = null;
        target.mTvPeopleNum = null;
        target.mHeaderContainer = null;
        target.mRlPeopleNum = null;
        target.mRlrootView = null;
        target.mPagerIndicator = null;
        target.mTvWith = null;
        target.mTvPay = null;
        target.mTvSafe = null;
        target.mRlUser = null;
        target.mTvLike = null;
    }
}
