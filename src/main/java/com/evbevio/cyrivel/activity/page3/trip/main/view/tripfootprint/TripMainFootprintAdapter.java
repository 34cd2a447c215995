/*
 * Extends the footprint adapter with a map from trip id to TripCardEntity. The map lets a row show
 * its trip's begin or end time instead of createAt, and it hides the line after entries whose
 * original type is a way point. Use the two-argument setData; the inherited one-argument setData
 * leaves the previous map in place.
 */
package com.evbevio.cyrivel.activity.page3.trip.main.view.tripfootprint;

import android.content.Context;

import com.evbevio.cyrivel.model.TripCardEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripMainFootprintAdapter extends TripFootprintAdapter {

    private Map<Integer, TripCardEntity> mTripMap = new HashMap<>();

    public TripMainFootprintAdapter(Context context) {
        super(context);
    }

    /**
     * The map is replaced before super.setData calls notifyDataSetChanged, so the rebound rows
     * already read the new map.
     */
    public void setData(Map<Integer, TripCardEntity> map, List<TripFootprintEntity> list) {

        mTripMap.clear();
        if (map != null) {
            mTripMap.putAll(map);
        }

        super.setData(list);
    }

    @Override
    protected boolean isDivideLine(TripFootprintEntity entity, int position) {

        // Tests customOriginalType, not the display type, so a former way point keeps its divider
        // even after its type has been changed.
        if (entity != null && entity.getCustomOriginalType() == TripFootprintEntity.TYPE_WAY_POINT) {
            return true;
        }
        return super.isDivideLine(entity, position);
    }

    @Override
    protected String getTime(TripFootprintEntity entity) {

        // Returns an empty string for a null entity.
        String time = "";
        if (entity == null) {
            return time;
        }

        time = entity.getCreateAt();

        // A missing trip card keeps createAt. Start points switch only to the trip begin time, and
        // only when the finish status is START. Original types 1 and 2 also switch to the trip end
        // time when the status is END.
        switch (entity.getCustomOriginalType()) {
            case TripFootprintEntity.TYPE_START_POINT:
                if (mTripMap != null && mTripMap.containsKey(entity.getTripId())) {
                    TripCardEntity tripCardEntity = mTripMap.get(entity.getTripId());
                    if (tripCardEntity != null && entity.getFinishStatus() == TripFootprintEntity.FINISH_STATUS_START) {
                        // If the card's time lacks the yyyy-MM-dd HH:mm:ss form, adapterTime shows
                        // it unchanged.
                        time = tripCardEntity.getTripBegin();
                    }
                }

                break;

            case 1:
            case 2:
                if (mTripMap != null && mTripMap.containsKey(entity.getTripId())) {
                    TripCardEntity tripCardEntity = mTripMap.get(entity.getTripId());
                    if (tripCardEntity != null && entity.getFinishStatus() == TripFootprintEntity.FINISH_STATUS_START) {
                        time = tripCardEntity.getTripBegin();
                    } else if (tripCardEntity != null && entity.getFinishStatus() == TripFootprintEntity.FINISH_STATUS_END) {
                        time = tripCardEntity.getTripEnd();
                    }
                }
                break;

            default:
                time = entity.getCreateAt();
                break;
        }
        return time;
    }
}
