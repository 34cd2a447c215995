/*
 * Binds CityTripListActivity's views for ButterKnife. It looks up the swipe layout, list and add
 * button by id and sends add-button clicks to onViewClicked through a debouncing listener. unbind
 * clears those fields and the listener, and it can run only once.
 */
package com.evbevio.cyrivel.activity.friendsCircle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class CityTripListActivity_ViewBinding implements Unbinder {
    private CityTripListActivity target;

    private View ivAddTripNewView;

    @UiThread
    public CityTripListActivity_ViewBinding(CityTripListActivity target) {
        // Uses the window's decor view as the root for all view lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CityTripListActivity_ViewBinding(final CityTripListActivity target, View source) {
        this.target = target;

        target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
        target.mRvActivityTripList = Utils.findRequiredViewAsType(source, R.id.rv_activity_trip_list, "field 'mRvActivityTripList'", RecyclerView.class);
        // The add-button view is stored separately so unbind can detach its click listener.
        View view = Utils.findRequiredView(source, R.id.iv_add_trip_new, "field 'mIvAddTripNew' and method 'onViewClicked'");
        target.mIvAddTripNew = Utils.castView(view, R.id.iv_add_trip_new, "field 'mIvAddTripNew'", ImageView.class);
        ivAddTripNewView = view;
        // The debouncing listener drops rapid repeat clicks, so onViewClicked runs once per tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CityTripListActivity target = this.target;
        // A second unbind throws, because target has already been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeLayout = null;
        target.mRvActivityTripList = null;
        target.mIvAddTripNew = null;

        // Detaching the listener stops it from referring to the activity after unbind.
        ivAddTripNewView.setOnClickListener(null);
        ivAddTripNewView = null;
    }
}
