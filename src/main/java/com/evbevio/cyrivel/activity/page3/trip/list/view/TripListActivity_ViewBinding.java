/*
 * Links TripListActivity's RecyclerView field to the view with id rv_trip_list, searching from the
 * window's decor view unless a source view is passed in. unbind nulls that field and the stored
 * target, so a second call throws IllegalStateException.
 */
package com.evbevio.cyrivel.activity.page3.trip.list.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class TripListActivity_ViewBinding implements Unbinder {

    private TripListActivity target;

    @UiThread
    public TripListActivity_ViewBinding(TripListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TripListActivity_ViewBinding(TripListActivity target, View source) {
        this.target = target;

        // The lookup is required, so a missing view, or one that is not a RecyclerView, makes
        // binding fail instead of leaving the field null.
        target.mRvTripList = Utils.findRequiredViewAsType(source, R.id.rv_trip_list, "field 'mRvTripList'",
                RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        TripListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRvTripList = null;
    }
}
