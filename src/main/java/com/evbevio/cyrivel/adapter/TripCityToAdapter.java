package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.TripCity;

import java.util.List;

/**
 * Chips of the destination cities of a trip or together plan. The list is held, not copied. When
 * opened from editing an existing plan the chips are shown greyed, as they can no longer change.
 */
public class TripCityToAdapter extends RecyclerView.Adapter<TripCityToAdapter.CityHolder> {
    private final List<TripCity> mCities;
    private final Context mContext;
    private final boolean mIsFromEdit;

    public TripCityToAdapter(List<TripCity> cities, Context context) {
        this(cities, context, false);
    }

    public TripCityToAdapter(List<TripCity> cities, Context context, boolean isFromEdit) {
        mCities = cities;
        mContext = context;
        mIsFromEdit = isFromEdit;
    }

    @Override
    public CityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView chip = new TextView(mContext);
        float density = mContext.getResources().getDisplayMetrics().density;
        chip.setGravity(Gravity.CENTER);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        chip.setPadding((int) (12 * density), (int) (5 * density), (int) (12 * density), (int) (5 * density));
        chip.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CityHolder(chip);
    }

    @Override
    public void onBindViewHolder(CityHolder holder, int position) {
        TextView chip = (TextView) holder.itemView;
        chip.setText(mCities.get(position).getToPlace());
        chip.setBackgroundResource(R.drawable.bg_trip_city_nomal);
        chip.setTextColor(mIsFromEdit ? Color.rgb(170, 170, 170) : Color.rgb(40, 40, 40));
    }

    @Override
    public int getItemCount() {
        return mCities == null ? 0 : mCities.size();
    }

    static class CityHolder extends RecyclerView.ViewHolder {
        CityHolder(TextView itemView) {
            super(itemView);
        }
    }
}
