/*
 * Adapts the shared trip footprint list to the trip-creation screen by overriding the base
 * adapter's styling hooks. Layout params and right-line styling are left as the base sets them.
 * Waypoints get a blue badge with white text and a grey status, and start, waypoint-end and end
 * rows get their own status label in blue. Whether a row draws a divider comes from a callback the
 * owner registers, and whether the "record start" divider counts as selected comes from a flag the
 * owner sets. Both are read only when the base calls the hooks, so a change shows on the next
 * bind.
 */
package com.evbevio.cyrivel.activity.page3.trip.create.base.tripfootprint;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.trip.main.view.tripfootprint.TripFootprintAdapter;
import com.evbevio.cyrivel.activity.page3.trip.main.view.tripfootprint.TripFootprintEntity;

import java.util.List;

/**
 * 足迹的中转站点,adapter层
 */

public class TripCreateFootprintAdapter extends TripFootprintAdapter {


    /**
     * Kept to resolve color resources in the style hooks below.
     */
    private Context mContext;
    private boolean mIsSelectedStartPointLine = false;//是否选择了分割线"记录起点"
    /**
     * Null until setOnIsDivideLineCallback is called.
     */
    private OnIsDivideLineCallback mOnIsDivideLineCallback;


    public TripCreateFootprintAdapter(Context context) {
        super(context);
        this.mContext = context;
    }


    @Override
    protected void setItemLayoutParamas(View convertView, int itemViewType, int position) {
        //不做处理
    }


    @Override
    protected boolean isDivideLine(TripFootprintEntity item, int items) {
        if (mOnIsDivideLineCallback != null) {
            // The inherited mList is passed so the callback can judge the row against the whole
            // list, not only the single item.
            return mOnIsDivideLineCallback.onIsDivideLineCallback(mList, item, items);
        }
        return false;
    }


    @Override
    protected void setLineViewStyle(ImageView rightLine, List<TripFootprintEntity> list, TripFootprintEntity item, int position) {
        // 不做处理
    }


    @Override
    protected void setWayPointView(TextView pointView, TextView statusView, ImageView leftLine) {
        // All three views must be present before the badge and status are styled; the left line is
        // styled separately below.
        if (mContext != null && pointView != null && statusView != null) {
            pointView.setBackgroundResource(R.drawable.bg_corner_8ba9ff);
            pointView.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
            statusView.setTextColor(ContextCompat.getColor(mContext, R.color.color_d1d1d6));
        }
        if (leftLine != null) {
            leftLine.setImageResource(R.drawable.line_trip_footprint_blue);
        }
    }


    @Override
    protected boolean isSelectedStartPointLine() {
        return mIsSelectedStartPointLine;
    }


    @Override
    protected void setStartPointView(TextView pointView, TextView statusView, ImageView leftLine) {
        // Base styling runs first, so the status text and color set here are the last writes and
        // win.
        super.setStartPointView(pointView, statusView, leftLine);
        if (statusView != null) {
            statusView.setText(R.string.trip_strat);
            statusView.setTextColor(ContextCompat.getColor(mContext, R.color.color_4d7bff));
        }
    }


    @Override
    protected void setWayPointEndView(TextView pointView, TextView statusView, ImageView leftLine) {
        super.setWayPointEndView(pointView, statusView, leftLine);
        if (statusView != null) {
            statusView.setText(R.string.trip_way_end);
            statusView.setTextColor(ContextCompat.getColor(mContext, R.color.color_4d7bff));
        }
    }


    @Override
    protected void setEndPointView(TextView pointView, TextView statusView, ImageView leftLine) {
        super.setEndPointView(pointView, statusView, leftLine);
        if (statusView != null) {
            statusView.setText(R.string.trip_end);
            statusView.setTextColor(ContextCompat.getColor(mContext, R.color.color_4d7bff));
        }
    }


    public void setSelectedStartPointLine(boolean selectedStartPointLine) {
        mIsSelectedStartPointLine = selectedStartPointLine;
    }


    /**
     * 设置回调,由它决定{@link #isDivideLine(TripFootprintEntity, int)}的结果;
     * 未设置时不显示分割线
     */
    public void setOnIsDivideLineCallback(OnIsDivideLineCallback onIsDivideLineCallback) {
        mOnIsDivideLineCallback = onIsDivideLineCallback;
    }


    /**
     * 在{@link #isDivideLine(TripFootprintEntity, int)} </p>
     * 方法中会回调此接口</p>
     * {@link #setOnIsDivideLineCallback(OnIsDivideLineCallback)}
     */
    public interface OnIsDivideLineCallback {
        /**
         * The int received is whatever isDivideLine got as its second argument, passed through
         * unchanged.
         */
        boolean onIsDivideLineCallback(List<TripFootprintEntity> list, TripFootprintEntity item, int position);
    }
}
