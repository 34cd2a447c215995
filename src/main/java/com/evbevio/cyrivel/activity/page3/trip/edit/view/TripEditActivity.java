/*
 * Trip editing screen that reuses the trip creation screen and only swaps in TripEditPresenter.
 * The two static launchers open it with the trip id stored under the extra_trip_id key.
 */
package com.evbevio.cyrivel.activity.page3.trip.edit.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evbevio.cyrivel.activity.page3.trip.create.base.TripCreateBaseActivity;
import com.evbevio.cyrivel.activity.page3.trip.create.base.TripCreateBasePresenter;
import com.evbevio.cyrivel.activity.page3.trip.edit.TripEditPresenter;

public class TripEditActivity extends TripCreateBaseActivity {

    @Override
    protected TripCreateBasePresenter createPresenter() {
        return new TripEditPresenter();
    }

    /**
     * Opens the editor so the caller gets the outcome back in onActivityResult under requestCode;
     * a null activity starts nothing.
     */
    public static void startForResult(Activity activity, int tripId, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TripEditActivity.class);
        if (intent != null) {
            intent.putExtra("extra_trip_id", tripId);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Plain launch with no result delivered back; a null context is ignored.
     */
    public static void actionStart(Context context, int tripId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, TripEditActivity.class);
        if (intent != null) {
            intent.putExtra("extra_trip_id", tripId);
            context.startActivity(intent);
        }
    }
}
