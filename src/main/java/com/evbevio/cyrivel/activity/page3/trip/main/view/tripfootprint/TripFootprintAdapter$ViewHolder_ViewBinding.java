/*
 * Looks up the three views of one footprint row inside the item view, stores them on the holder's
 * fields, and clears those fields again on unbind. Binding happens in the constructor, so each
 * instance can be unbound only once.
 */
package com.evbevio.cyrivel.activity.page3.trip.main.view.tripfootprint;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public final class TripFootprintAdapter$ViewHolder_ViewBinding implements Unbinder {
    private TripFootprintAdapter.ViewHolder target;

    @UiThread
    public TripFootprintAdapter$ViewHolder_ViewBinding(TripFootprintAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another class, and
        // the quoted field name appears in that error.
        target.cityText = Utils.findRequiredViewAsType(source, R.id.text_city, "field 'cityText'", TextView.class);
        target.timeText = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'timeText'", TextView.class);
        target.lineImage = Utils.findRequiredViewAsType(source, R.id.image_line, "field 'lineImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        TripFootprintAdapter.ViewHolder target = this.target;
        // A second unbind fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cityText = null;
        target.timeText = null;
        target.lineImage = null;
    }
}
