/*
 * Restyles the base trip footprint adapter's items for the detail screen. Four protected methods
 * style the start marker, a way point, the last way point and the end marker. Each sets a
 * background drawable and white text on the marker, grays the label and swaps the connecting line
 * to a gray image. All except the way point method also set the label text. The empty
 * layout-params override means this class applies no width or padding to items.
 */
package com.evbevio.cyrivel.activity.page3.trip.detail.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.trip.main.view.tripfootprint.TripFootprintAdapter;

public class TripDetailFootPrintAdapter extends TripFootprintAdapter {

    /**
     * Kept for the ContextCompat color lookups in the styling methods.
     */
    private Context mContext;

    public TripDetailFootPrintAdapter(Context context) {
        super(context);
        mContext = context;
    }

    protected void setStartPointView(TextView startPoint, TextView startLabel, ImageView line){
        // A missing context or any null view skips styling entirely, so the item keeps whatever
        // look it already had.
        if(mContext == null || startPoint == null || startLabel == null || line == null) return;
        // Start and end markers share one background drawable; both way point methods use another.
        startPoint.setBackgroundResource(R.drawable.bg_corner_334d7bff);
        startPoint.setTextColor(ContextCompat.getColor(mContext,android.R.color.white));
        startLabel.setTextColor(ContextCompat.getColor(mContext,R.color.color_d1d1d6));
        line.setImageResource(R.drawable.line_trip_footprint_gray);
        startLabel.setText(R.string.trip_strat);
    }

    /**
     * Unlike the other three methods, this one leaves the label's text unchanged.
     */
    protected void setWayPointView(TextView wayPointView, TextView wayPointLabel, ImageView line){
        if(mContext == null || wayPointView == null || wayPointLabel == null || line == null) return;
        wayPointView.setBackgroundResource(R.drawable.bg_corner_d1d1d6);
        wayPointView.setTextColor(ContextCompat.getColor(mContext,android.R.color.white));
        wayPointLabel.setTextColor(ContextCompat.getColor(mContext,R.color.color_d1d1d6));
        line.setImageResource(R.drawable.line_trip_footprint_gray);
    }


    protected void setWayPointEndView(TextView wayPointEnd, TextView wayPointEndLabel, ImageView line){
        if(mContext == null || wayPointEnd == null || wayPointEndLabel == null || line == null) return;
        wayPointEnd.setBackgroundResource(R.drawable.bg_corner_d1d1d6);
        wayPointEnd.setTextColor(ContextCompat.getColor(mContext,android.R.color.white));
        wayPointEndLabel.setTextColor(ContextCompat.getColor(mContext,R.color.color_d1d1d6));
        line.setImageResource(R.drawable.line_trip_footprint_gray);
        wayPointEndLabel.setText(R.string.trip_way_end);
    }

    protected void setEndPointView(TextView endPoint, TextView endLabel, ImageView line){
        if(mContext == null || endPoint == null || endLabel == null || line == null) return;
        endPoint.setBackgroundResource(R.drawable.bg_corner_334d7bff);
        endPoint.setTextColor(ContextCompat.getColor(mContext,android.R.color.white));
        endLabel.setTextColor(ContextCompat.getColor(mContext,R.color.color_d1d1d6));
        line.setImageResource(R.drawable.line_trip_footprint_gray);
        endLabel.setText(R.string.trip_end);
    }

    @Override
    protected void setItemLayoutParamas(View view, int width, int padding) {

    }
}
