/*
 * Looks up each required view of the activity's layout by resource ID, casts it to the widget type
 * its field declares, and stores it in a field of AboutWithNewEditActivity. It then attaches
 * debounced click listeners to thirteen of those views, and every listener forwards to the
 * activity's single onViewClicked method. The binder keeps its own references to the thirteen
 * clickable views, so unbind can detach their listeners after the activity's fields have been
 * cleared. Construction must happen on the UI thread once the layout exists, and unbind may
 * succeed only once.
 */
package com.evbevio.cyrivel.activity.page1;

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
import com.evbevio.cyrivel.view.RoundCornerImageView;

/**
 * Implements ButterKnife's Unbinder, so whoever created the binding can hold it as an Unbinder and
 * call unbind without knowing the activity type.
 */
public class AboutWithNewEditActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose view fields are filled; it becomes null in unbind, and that null is the only
     * signal that the bindings were already cleared.
     */
    private AboutWithNewEditActivity target;

    /**
     * These thirteen fields hold exactly the views that received a click listener; unbind nulls
     * the activity's matching fields first, so it needs these separate references to reach the
     * views again and remove their listeners.
     */
    private View rlChooseTypeView;
    private View rlAddPlaceToView;
    private View llChoosePlaceFromView;
    private View llChooseStartTimeView;
    private View tvCancleView;
    private View tvStartAboutWithView;
    private View tvCancleDescView;
    private View rlEditImpressionView;
    private View rlEditDoWhatView;
    private View rlEditInviteWhatView;
    private View rlEditWhoView;
    private View rlEditMoneyView;
    private View rlEditDayCountView;

    @UiThread
    public AboutWithNewEditActivity_ViewBinding(AboutWithNewEditActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's window
        // can be found; this requires the content view to be set already, or the required lookups
        // below throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutWithNewEditActivity_ViewBinding(final AboutWithNewEditActivity target, View source) {
        // Stored before any lookup so unbind can later tell a live binding (non-null target) from
        // a cleared one.
        this.target = target;

        // Reused local that holds each clickable view between its lookup, its cast into the
        // activity field, its capture in a listener field and its listener registration.
        View view;
        // findRequiredViewAsType combines lookup and cast; the quoted field description is only
        // used in the IllegalStateException thrown when the ID is absent under source or the view
        // is of another class, so a layout change fails here rather than later with a null or cast
        // error.
        target.mBgAboutWith = Utils.findRequiredViewAsType(source, R.id.bg_about_with, "field 'mBgAboutWith'", ImageView.class);
        target.mTvImpressionTitle = Utils.findRequiredViewAsType(source, R.id.tv_impression_title, "field 'mTvImpressionTitle'", TextView.class);
        target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", RoundCornerImageView.class);
        target.mTvImageCount = Utils.findRequiredViewAsType(source, R.id.tv_image_count, "field 'mTvImageCount'", TextView.class);
        target.mRlShowCount = Utils.findRequiredViewAsType(source, R.id.rl_show_count, "field 'mRlShowCount'", RelativeLayout.class);
        target.mRlImpression = Utils.findRequiredViewAsType(source, R.id.rl_impression, "field 'mRlImpression'", RelativeLayout.class);
        target.mTvBaseInfoTitle = Utils.findRequiredViewAsType(source, R.id.tv_base_info_title, "field 'mTvBaseInfoTitle'", TextView.class);
        target.mTvChooseAboutWithType = Utils.findRequiredViewAsType(source, R.id.tv_choose_about_with_type, "field 'mTvChooseAboutWithType'", TextView.class);
        target.mIvChooseType = Utils.findRequiredViewAsType(source, R.id.iv_choose_type, "field 'mIvChooseType'", ImageView.class);
        // Clickable views are first fetched as plain View and then cast separately, so the same
        // object is assigned to the activity field, remembered in rlChooseTypeView and given the
        // listener.
        view = Utils.findRequiredView(source, R.id.rl_choose_type, "field 'mRlChooseType' and method 'onViewClicked'");
        target.mRlChooseType = Utils.castView(view, R.id.rl_choose_type, "field 'mRlChooseType'", RelativeLayout.class);
        // Kept here because unbind sets target.mRlChooseType to null before it removes this view's
        // listener.
        rlChooseTypeView = view;
        // ButterKnife's DebouncingOnClickListener ignores a click that arrives before the main
        // thread re-enables clicks after the previous one, so a quick double tap on any of these
        // views calls doClick once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Every listener passes the clicked view itself, so onViewClicked has to tell the
                // thirteen sources apart by the view's ID; adding a new clickable view means
                // adding a case there too.
                target.onViewClicked(clickedView);
            }
        });
        // Plain, non-clickable views only get a field assignment, so nothing for them needs
        // undoing in unbind besides nulling the field.
        target.mTvPlaceTo = Utils.findRequiredViewAsType(source, R.id.tv_place_to, "field 'mTvPlaceTo'", TextView.class);
        // The RecyclerView is only found and stored here; its adapter and layout manager are not
        // set by the binding.
        target.mRvCityTo = Utils.findRequiredViewAsType(source, R.id.rv_city_to, "field 'mRvCityTo'", RecyclerView.class);
        target.mTvPlaceToInfo = Utils.findRequiredViewAsType(source, R.id.tv_place_to_info, "field 'mTvPlaceToInfo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_add_place_to, "field 'mRlAddPlaceTo' and method 'onViewClicked'");
        target.mRlAddPlaceTo = Utils.castView(view, R.id.rl_add_place_to, "field 'mRlAddPlaceTo'", RelativeLayout.class);
        rlAddPlaceToView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mRlInfoTypeCity = Utils.findRequiredViewAsType(source, R.id.rl_info_type_city, "field 'mRlInfoTypeCity'", RelativeLayout.class);
        target.mTvPlaceFrom = Utils.findRequiredViewAsType(source, R.id.tv_place_from, "field 'mTvPlaceFrom'", TextView.class);
        target.mTvPlaceFromInfo = Utils.findRequiredViewAsType(source, R.id.tv_place_from_info, "field 'mTvPlaceFromInfo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_choose_place_from, "field 'mLlChoosePlaceFrom' and method 'onViewClicked'");
        target.mLlChoosePlaceFrom = Utils.castView(view, R.id.ll_choose_place_from, "field 'mLlChoosePlaceFrom'", LinearLayout.class);
        llChoosePlaceFromView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mTvChooseStartTime = Utils.findRequiredViewAsType(source, R.id.tv_choose_start_time, "field 'mTvChooseStartTime'", TextView.class);
        target.mTvStartTimeInfo = Utils.findRequiredViewAsType(source, R.id.tv_start_time_info, "field 'mTvStartTimeInfo'", TextView.class);
        // Same pattern as the other clickable views: fetch, cast into the field, remember the
        // view, then attach the forwarding listener.
        view = Utils.findRequiredView(source, R.id.ll_choose_start_time, "field 'mLlChooseStartTime' and method 'onViewClicked'");
        target.mLlChooseStartTime = Utils.castView(view, R.id.ll_choose_start_time, "field 'mLlChooseStartTime'", LinearLayout.class);
        llChooseStartTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mRlBaseInfo = Utils.findRequiredViewAsType(source, R.id.rl_base_info, "field 'mRlBaseInfo'", RelativeLayout.class);
        target.mTvInfoDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_info_detail_title, "field 'mTvInfoDetailTitle'", TextView.class);
        target.mIvIconTypeDoWhat = Utils.findRequiredViewAsType(source, R.id.iv_icon_type_do_what, "field 'mIvIconTypeDoWhat'", ImageView.class);
        target.mRlInfoDoWhatTip = Utils.findRequiredViewAsType(source, R.id.rl_info_do_what_tip, "field 'mRlInfoDoWhatTip'", RelativeLayout.class);
        target.mTvTextDoWhat = Utils.findRequiredViewAsType(source, R.id.tv_text_do_what, "field 'mTvTextDoWhat'", TextView.class);
        target.mIvIconTypeInviteWhat = Utils.findRequiredViewAsType(source, R.id.iv_icon_type_invite_what, "field 'mIvIconTypeInviteWhat'", ImageView.class);
        target.mRlInfoInviteWhatTip = Utils.findRequiredViewAsType(source, R.id.rl_info_invite_what_tip, "field 'mRlInfoInviteWhatTip'", RelativeLayout.class);
        target.mTvTextInviteWhat = Utils.findRequiredViewAsType(source, R.id.tv_text_invite_what, "field 'mTvTextInviteWhat'", TextView.class);
        target.mIvIconTypeWhoWith = Utils.findRequiredViewAsType(source, R.id.iv_icon_type_who_with, "field 'mIvIconTypeWhoWith'", ImageView.class);
        target.mRlInfoWhoWithTip = Utils.findRequiredViewAsType(source, R.id.rl_info_who_with_tip, "field 'mRlInfoWhoWithTip'", RelativeLayout.class);
        target.mTvTextWhoWith = Utils.findRequiredViewAsType(source, R.id.tv_text_who_with, "field 'mTvTextWhoWith'", TextView.class);
        target.mIvIconTypeMoney = Utils.findRequiredViewAsType(source, R.id.iv_icon_type_money, "field 'mIvIconTypeMoney'", ImageView.class);
        target.mRlInfoMoneyTip = Utils.findRequiredViewAsType(source, R.id.rl_info_money_tip, "field 'mRlInfoMoneyTip'", RelativeLayout.class);
        target.mTvTextMoney = Utils.findRequiredViewAsType(source, R.id.tv_text_money, "field 'mTvTextMoney'", TextView.class);
        target.mRlInfoDayTip = Utils.findRequiredViewAsType(source, R.id.rl_info_day_tip, "field 'mRlInfoDayTip'", RelativeLayout.class);
        target.mTvTextAboutWithDay = Utils.findRequiredViewAsType(source, R.id.tv_text_about_with_day, "field 'mTvTextAboutWithDay'", TextView.class);
        target.mLlInfoDetail = Utils.findRequiredViewAsType(source, R.id.ll_info_detail, "field 'mLlInfoDetail'", LinearLayout.class);
        // The scroll container is bound like any other view; a wrong widget class in the layout
        // makes this line throw IllegalStateException, not a ClassCastException.
        target.mNsvInfo = Utils.findRequiredViewAsType(source, R.id.nsv_info, "field 'mNsvInfo'", NestedScrollView.class);
        // Lookup and listener registration follow the same order as the views above, so if one
        // required ID is missing, the views bound before it keep their listeners while the rest
        // stay unbound.
        view = Utils.findRequiredView(source, R.id.tv_cancle, "field 'mTvCancle' and method 'onViewClicked'");
        target.mTvCancle = Utils.castView(view, R.id.tv_cancle, "field 'mTvCancle'", TextView.class);
        tvCancleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_start_about_with, "field 'mTvStartAboutWith' and method 'onViewClicked'");
        target.mTvStartAboutWith = Utils.castView(view, R.id.tv_start_about_with, "field 'mTvStartAboutWith'", TextView.class);
        tvStartAboutWithView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mRlCancle = Utils.findRequiredViewAsType(source, R.id.rl_cancle, "field 'mRlCancle'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_cancle_desc, "field 'mTvCancleDesc' and method 'onViewClicked'");
        target.mTvCancleDesc = Utils.castView(view, R.id.tv_cancle_desc, "field 'mTvCancleDesc'", TextView.class);
        tvCancleDescView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", RelativeLayout.class);
        // The divider field is typed as plain View, so findRequiredView is enough and no cast step
        // is needed.
        target.mDivider = Utils.findRequiredView(source, R.id.title_divider, "field 'mDivider'");
        // The six edit rows from here to the end are clickable containers without a separately
        // bound child, each with its own listener instance.
        view = Utils.findRequiredView(source, R.id.rl_edit_impression, "field 'mRlEditImpression' and method 'onViewClicked'");
        target.mRlEditImpression = Utils.castView(view, R.id.rl_edit_impression, "field 'mRlEditImpression'", RelativeLayout.class);
        rlEditImpressionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_edit_do_what, "field 'mRlEditDoWhat' and method 'onViewClicked'");
        target.mRlEditDoWhat = Utils.castView(view, R.id.rl_edit_do_what, "field 'mRlEditDoWhat'", RelativeLayout.class);
        rlEditDoWhatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_edit_invite_what, "field 'mRlEditInviteWhat' and method 'onViewClicked'");
        target.mRlEditInviteWhat = Utils.castView(view, R.id.rl_edit_invite_what, "field 'mRlEditInviteWhat'", RelativeLayout.class);
        rlEditInviteWhatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_edit_who, "field 'mRlEditWho' and method 'onViewClicked'");
        target.mRlEditWho = Utils.castView(view, R.id.rl_edit_who, "field 'mRlEditWho'", RelativeLayout.class);
        rlEditWhoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_edit_money, "field 'mRlEditMoney' and method 'onViewClicked'");
        target.mRlEditMoney = Utils.castView(view, R.id.rl_edit_money, "field 'mRlEditMoney'", RelativeLayout.class);
        rlEditMoneyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_edit_day_count, "field 'mRlEditDayCount' and method 'onViewClicked'");
        target.mRlEditDayCount = Utils.castView(view, R.id.rl_edit_day_count, "field 'mRlEditDayCount'", RelativeLayout.class);
        rlEditDayCountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets the method clear this.target first and still reach the activity's
        // fields afterwards.
        AboutWithNewEditActivity target = this.target;
        // A second unbind finds target already null and throws, so callers must call unbind at
        // most once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference before the fields means even a partial failure below leaves the
        // binding marked as cleared.
        this.target = null;

        // Nulling the activity's view fields releases the views from the activity; any activity
        // code that runs after unbind and touches these fields will get a NullPointerException.
        target.mBgAboutWith = null;
        target.mTvImpressionTitle = null;
        target.mIvImage = null;
        target.mTvImageCount = null;
        target.mRlShowCount = null;
        target.mRlImpression = null;
        target.mTvBaseInfoTitle = null;
        target.mTvChooseAboutWithType = null;
        target.mIvChooseType = null;
        target.mRlChooseType = null;
        target.mTvPlaceTo = null;
        target.mRvCityTo = null;
        target.mTvPlaceToInfo = null;
        target.mRlAddPlaceTo = null;
        target.mRlInfoTypeCity = null;
        target.mTvPlaceFrom = null;
        target.mTvPlaceFromInfo = null;
        target.mLlChoosePlaceFrom = null;
        target.mTvChooseStartTime = null;
        target.mTvStartTimeInfo = null;
        target.mLlChooseStartTime = null;
        target.mRlBaseInfo = null;
        target.mTvInfoDetailTitle = null;
        target.mIvIconTypeDoWhat = null;
        target.mRlInfoDoWhatTip = null;
        target.mTvTextDoWhat = null;
        target.mIvIconTypeInviteWhat = null;
        target.mRlInfoInviteWhatTip = null;
        target.mTvTextInviteWhat = null;
        target.mIvIconTypeWhoWith = null;
        target.mRlInfoWhoWithTip = null;
        target.mTvTextWhoWith = null;
        target.mIvIconTypeMoney = null;
        target.mRlInfoMoneyTip = null;
        target.mTvTextMoney = null;
        target.mRlInfoDayTip = null;
        target.mTvTextAboutWithDay = null;
        target.mLlInfoDetail = null;
        target.mNsvInfo = null;
        target.mTvCancle = null;
        target.mTvTitle = null;
        target.mTvStartAboutWith = null;
        target.mRlCancle = null;
        target.mTvCancleDesc = null;
        target.mRlTitle = null;
        target.mDivider = null;
        target.mRlEditImpression = null;
        target.mRlEditDoWhat = null;
        target.mRlEditInviteWhat = null;
        target.mRlEditWho = null;
        target.mRlEditMoney = null;
        target.mRlEditDayCount = null;

        // Each anonymous listener captures the final target parameter, so a view that keeps its
        // listener keeps the activity reachable; removing the listener drops that link, and then
        // the binder's own reference is cleared too.
        rlChooseTypeView.setOnClickListener(null);
        rlChooseTypeView = null;
        rlAddPlaceToView.setOnClickListener(null);
        rlAddPlaceToView = null;
        llChoosePlaceFromView.setOnClickListener(null);
        llChoosePlaceFromView = null;
        llChooseStartTimeView.setOnClickListener(null);
        llChooseStartTimeView = null;
        tvCancleView.setOnClickListener(null);
        tvCancleView = null;
        tvStartAboutWithView.setOnClickListener(null);
        tvStartAboutWithView = null;
        tvCancleDescView.setOnClickListener(null);
        tvCancleDescView = null;
        rlEditImpressionView.setOnClickListener(null);
        rlEditImpressionView = null;
        rlEditDoWhatView.setOnClickListener(null);
        rlEditDoWhatView = null;
        rlEditInviteWhatView.setOnClickListener(null);
        rlEditInviteWhatView = null;
        rlEditWhoView.setOnClickListener(null);
        rlEditWhoView = null;
        rlEditMoneyView.setOnClickListener(null);
        rlEditMoneyView = null;
        rlEditDayCountView.setOnClickListener(null);
        // After this line neither the activity nor the binder holds any view from the bound
        // layout.
        rlEditDayCountView = null;
    }
}
