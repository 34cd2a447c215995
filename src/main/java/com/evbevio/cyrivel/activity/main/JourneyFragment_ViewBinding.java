/*
 * Binds JourneyFragment's layout. The constructor finds each view in the inflated layout, stores
 * it in the fragment's fields, and attaches click listeners that all forward to onViewClicked. The
 * six clickable views are also kept here so unbind can detach their listeners. unbind clears the
 * fragment's fields, removes those listeners and drops the target, so a second call throws. The
 * fragment calls it from onDestroyView.
 */
package com.evbevio.cyrivel.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.RoundAngleImageView;
import com.evbevio.cyrivel.view.RoundAngleRelativeLayout;

public class JourneyFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; its null value is how unbind detects a second call.
     */
    private JourneyFragment target;

    /**
     * Kept only so unbind can remove their click listeners.
     */
    private View rarlJourneyStateView;
    private View rlJourneyView;
    private View rlArticleView;
    private View rlAlbumView;
    private View llArticleAwhileView;
    private View llArticleStoryView;

    @UiThread
    public JourneyFragment_ViewBinding(JourneyFragment target, View source) {
        this.target = target;

        target.mTvJourneyNum = Utils.findRequiredViewAsType(source, R.id.tv_journey_num, "field 'mTvJourneyNum'", TextView.class);
        target.mTvJourneyTotalDistance = Utils.findRequiredViewAsType(source, R.id.tv_journey_total_distance, "field 'mTvJourneyTotalDistance'", TextView.class);
        target.mTvJourneyAlbum = Utils.findRequiredViewAsType(source, R.id.tv_journey_album, "field 'mTvJourneyAlbum'", TextView.class);
        target.mRaivJourneyCover = Utils.findRequiredViewAsType(source, R.id.raiv_journey_cover, "field 'mRaivJourneyCover'", RoundAngleImageView.class);
        target.mTvJourneyEdit = Utils.findRequiredViewAsType(source, R.id.tv_journey_edit, "field 'mTvJourneyEdit'", TextView.class);
        target.mTvJourneyName = Utils.findRequiredViewAsType(source, R.id.tv_journey_name, "field 'mTvJourneyName'", TextView.class);
        target.mTvJourneyState = Utils.findRequiredViewAsType(source, R.id.tv_journey_state, "field 'mTvJourneyState'", TextView.class);
        View view;
        // This view is both a field and a click target, so it is found as a plain View, cast for
        // the field, and given a listener. The description string names both uses for the
        // missing-view error.
        view = Utils.findRequiredView(source, R.id.rarl_journey_state, "field 'mRarlJourneyState' and method 'onViewClicked'");
        target.mRarlJourneyState = Utils.castView(view, R.id.rarl_journey_state, "field 'mRarlJourneyState'", RoundAngleRelativeLayout.class);
        rarlJourneyStateView = view;
        // ButterKnife's debouncing listener drops a second click that arrives before the main
        // thread re-enables clicks, so a quick double tap starts one screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Uses the constructor's target parameter, not the field, so the call still
                // reaches the fragment after this.target is cleared; unbind therefore removes the
                // listeners too.
                target.onViewClicked(v);
            }
        });
        target.mTvArticleArrow = Utils.findRequiredViewAsType(source, R.id.tv_article_arrow, "field 'mTvArticleArrow'", TextView.class);
        target.mTvAlbumArrow = Utils.findRequiredViewAsType(source, R.id.tv_album_arrow, "field 'mTvAlbumArrow'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_journey, "field 'mJourneyLayout' and method 'onViewClicked'");
        target.mJourneyLayout = Utils.castView(view, R.id.rl_journey, "field 'mJourneyLayout'", RoundAngleRelativeLayout.class);
        rlJourneyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_article, "field 'mArticleLayout' and method 'onViewClicked'");
        target.mArticleLayout = Utils.castView(view, R.id.rl_article, "field 'mArticleLayout'", RoundAngleRelativeLayout.class);
        rlArticleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Album, moment and story views have no field in the fragment; only their click listener
        // is bound.
        view = Utils.findRequiredView(source, R.id.rl_album, "method 'onViewClicked'");
        rlAlbumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_article_awhile, "method 'onViewClicked'");
        llArticleAwhileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_article_story, "method 'onViewClicked'");
        llArticleStoryView = view;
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
        JourneyFragment target = this.target;
        // Guards against a second unbind, which would otherwise find the view fields already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these lets JourneyFragment.updateUI detect an unbound view through
        // mTvJourneyNum.
        target.mTvJourneyNum = null;
        target.mTvJourneyTotalDistance = null;
        target.mTvJourneyAlbum = null;
        target.mRaivJourneyCover = null;
        target.mTvJourneyEdit = null;
        target.mTvJourneyName = null;
        target.mTvJourneyState = null;
        target.mRarlJourneyState = null;
        target.mTvArticleArrow = null;
        target.mTvAlbumArrow = null;
        target.mJourneyLayout = null;
        target.mArticleLayout = null;

        // Removing each listener breaks the link from the view to the fragment that the listener's
        // captured target holds.
        rarlJourneyStateView.setOnClickListener(null);
        rarlJourneyStateView = null;
        rlJourneyView.setOnClickListener(null);
        rlJourneyView = null;
        rlArticleView.setOnClickListener(null);
        rlArticleView = null;
        rlAlbumView.setOnClickListener(null);
        rlAlbumView = null;
        llArticleAwhileView.setOnClickListener(null);
        llArticleAwhileView = null;
        llArticleStoryView.setOnClickListener(null);
        llArticleStoryView = null;
    }
}
