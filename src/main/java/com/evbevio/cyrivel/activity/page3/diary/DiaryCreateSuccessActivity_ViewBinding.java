/*
 * Finds the diary-success activity's views by id under a root view and stores them in the
 * activity's fields. Three of them (close, finished, create-trip) also get debounced click
 * listeners that all call the activity's onViewClicked. The one-argument constructor passes the
 * window's decor view as the root, and the two-argument constructor does the lookups. unbind may
 * run only once: it clears every field it set, detaches the three listeners and drops its own
 * references.
 */
package com.evbevio.cyrivel.activity.page3.diary;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.ShadowLayout;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundAngleLinearLayout;
import com.evbevio.cyrivel.view.RoundCornerImageView;

public class DiaryCreateSuccessActivity_ViewBinding implements Unbinder {
    /**
     * Stays set until unbind. Null marks the bindings as cleared, so a second unbind throws.
     */
    private DiaryCreateSuccessActivity target;

    /**
     * These three fields hold the views that got click listeners, so unbind can remove exactly
     * those listeners.
     */
    private View view2131297592;
    private View view2131299593;
    private View view2131299526;

    @UiThread
    public DiaryCreateSuccessActivity_ViewBinding(DiaryCreateSuccessActivity target) {
        // The activity's content must already be set, because the lookups search the decor view
        // tree and any missing required view throws.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DiaryCreateSuccessActivity_ViewBinding(final DiaryCreateSuccessActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is absent under source. The description string names the field and
        // method in that error message.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onViewClicked'");
        target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
        view2131297592 = view;
        // The debouncing listener suppresses rapid repeat clicks, so a quick double tap does not
        // run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All three clickable views share this one handler, so the activity must tell them
                // apart by the id of v.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_finished, "field 'mTvFinished' and method 'onViewClicked'");
        target.mTvFinished = Utils.castView(view, R.id.tv_finished, "field 'mTvFinished'", TextView.class);
        view2131299593 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views without listeners are found and cast in one step. A view of the wrong type throws
        // instead of being bound.
        target.mRivMomentCover = Utils.findRequiredViewAsType(source, R.id.riv_moment_cover, "field 'mRivMomentCover'", RoundCornerImageView.class);
        target.mRivDiaryCover = Utils.findRequiredViewAsType(source, R.id.riv_diary_cover, "field 'mRivDiaryCover'", RoundCornerImageView.class);
        target.mEtvTittle = Utils.findRequiredViewAsType(source, R.id.etv_tittle, "field 'mEtvTittle'", EmotionTextView.class);
        target.mRlDiaryStory = Utils.findRequiredViewAsType(source, R.id.rl_diary_story, "field 'mRlDiaryStory'", RoundAngleLinearLayout.class);
        target.mSlCover = Utils.findRequiredViewAsType(source, R.id.sl_cover, "field 'mSlCover'", ShadowLayout.class);
        target.mTvHasAdded = Utils.findRequiredViewAsType(source, R.id.tv_has_added, "field 'mTvHasAdded'", TextView.class);
        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_create_trip, "field 'mTvCreateTrip' and method 'onViewClicked'");
        target.mTvCreateTrip = Utils.castView(view, R.id.tv_create_trip, "field 'mTvCreateTrip'", TextView.class);
        view2131299526 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mRlroot = Utils.findRequiredViewAsType(source, R.id.rl_rootView, "field 'mRlroot'", RelativeLayout.class);
        target.mIvBlur = Utils.findRequiredViewAsType(source, R.id.iv_blur_bg, "field 'mIvBlur'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Holds a local copy so the activity's fields can still be cleared after this.target is
        // nulled.
        DiaryCreateSuccessActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvClose = null;
        target.mTvFinished = null;
        target.mRivMomentCover = null;
        target.mRivDiaryCover = null;
        target.mEtvTittle = null;
        target.mRlDiaryStory = null;
        target.mSlCover = null;
        target.mTvHasAdded = null;
        target.mRvList = null;
        target.mTvCreateTrip = null;
        target.mRlroot = null;
        target.mIvBlur = null;

        // Removing the listeners stops these views from keeping the anonymous listeners, and
        // through them the activity, reachable after unbinding.
        view2131297592.setOnClickListener(null);
        view2131297592 = null;
        view2131299593.setOnClickListener(null);
        view2131299593 = null;
        view2131299526.setOnClickListener(null);
        view2131299526 = null;
    }
}
