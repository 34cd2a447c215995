/*
 * Lists DestinationCity entries in a RecyclerView and marks the one whose post code matches
 * mSelectCity. The marked row gets a blue text color, a check icon and left padding. The selected
 * city is given in the constructor and can be replaced through setSelectCity. Taps are reported as
 * a position to the listener set with setClickListener.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.DestinationCity;
import com.evbevio.cyrivel.util.Utils;

import java.util.List;

public class DestinationSelectAdapter extends RecyclerView.Adapter<DestinationSelectAdapter.ViewHolder> {

    private Context mContext;
    private DestinationCity mSelectCity;
    private List<DestinationCity> mCityList;
    private OnClickListener mClickListener;
    private int dp_22;

    public DestinationSelectAdapter(Context context, DestinationCity selectCity, List<DestinationCity> list) {
        mContext = context;
        mSelectCity = selectCity;
        mCityList = list;

        // Left padding in pixels for the selected row, taken from Utils.Dp2Px for 22.
        dp_22 = Utils.Dp2Px(22);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.adapter_destination_select, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        DestinationCity city = mCityList.get(position);
        holder.textView.setText(city.getAreaName());
        // Rows are matched by post code, not by object identity. TextUtils.equals treats two null
        // post codes as equal, so if the selection has a null code, every city with a null code is
        // marked.
        if (mSelectCity != null && TextUtils.equals(mSelectCity.getPostCode(), city.getPostCode())) {
            holder.textView.setTextColor(0xff4d7bff);
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_trip_associated_check, 0);
            holder.textView.setPadding(dp_22, 0, 0, 0);
        } else {
            // Every style set in the selected branch is reset here, because a reused view may have
            // been the selected row.
            holder.textView.setTextColor(0xff333333);
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.textView.setPadding(0, 0, 0, 0);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCityList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_adapter_destination_select);
        }

    }

    public void setClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    public void setSelectCity(DestinationCity selectCity) {
        // Only stores the city. Rows already bound keep their look until they are bound again.
        mSelectCity = selectCity;
    }

    public interface OnClickListener {
        void onClick(int position);
    }

}
