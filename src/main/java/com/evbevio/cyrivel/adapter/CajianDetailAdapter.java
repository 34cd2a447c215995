/*
 * Lists RandomMeet records, showing each one's date, meet count, last meeting place and distance.
 * When a record has no address, binding starts an asynchronous AMap reverse-geocode whose result
 * goes to the listener set through setOnGeocodeSearchListener. The adapter never stores the
 * address it finds, so a row shows a place only once its record returns a non-empty getAddr and
 * the row is bound again.
 */
package com.evbevio.cyrivel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.RandomMeet;
import com.evbevio.cyrivel.util.LogUtil;

import java.util.ArrayList;

public class CajianDetailAdapter extends RecyclerView.Adapter<CajianDetailAdapter.CajianDetailViewHolder> {
    /**
     * Held by reference as passed in; getItemCount and binding read it directly.
     */
    private ArrayList<RandomMeet> mDatas = null;
    private Context context;


    public CajianDetailAdapter(ArrayList<RandomMeet> datas, Context mcontext) {
        super();
        mDatas = datas;
        context = mcontext;
    }


    /**
     * Must be set before rows are bound; while it is null, getAddress sends no query and the
     * location text stays empty.
     */
    private GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener;

    public void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener listener) {
        this.onGeocodeSearchListener = listener;
    }
    /**
     * 经纬度获取地址
     *
     */
    private void getAddress(
            LatLonPoint latLonPoint, Context context,GeocodeSearch.OnGeocodeSearchListener listener) {
        // Builds a query around the point with a radius of 200 in AMap coordinates; each call
        // creates a new GeocodeSearch, and the answer arrives later on the given listener.
        if (listener != null) {
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                    GeocodeSearch.AMAP);
            GeocodeSearch geocoderSearch = new GeocodeSearch(context);
            geocoderSearch.setOnGeocodeSearchListener(listener);
            geocoderSearch.getFromLocationAsyn(query);
        }
    }


    @Override
    public CajianDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View layout = View.inflate(parent.getContext(),R.layout.activity_cajian_history_item, null);
        return new CajianDetailViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(CajianDetailViewHolder holder, int position) {
        RandomMeet randomMeet = mDatas.get(position);
        LogUtil.i("lihua", holder.mTxtDate +"");
        // A null date is shown as "" so that a recycled row does not keep an older date.
        holder.mTxtDate.setText(randomMeet.getCreateDate() == null ? "" : randomMeet.getCreateDate());
        // Example: a meet count of 3 gives "当天相遇3次，最后一次相遇地：".
        holder.mTxtMeetTimes.setText("当天相遇" + randomMeet.getMeetCount() + "次，最后一次相遇地：");
        // An empty address starts a lookup on every bind of this row, and the location text is
        // cleared here. A null or non-numeric latitude or longitude throws inside the try and is only
        // logged.
        if (TextUtils.isEmpty(randomMeet.getAddr())) {
            holder.mTxtLocation.setText("");
            try {
                getAddress(new LatLonPoint(Double.valueOf(randomMeet.getLatitude()), Double.valueOf(randomMeet.getLongitude())), context,onGeocodeSearchListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.mTxtLocation.setText(randomMeet.getAddr());
        }
        // A null distance leaves just "相距".
        holder.mTxtDistance.setText("相距" + (randomMeet.getDistance() == null ? "" : randomMeet.getDistance()));

        //消除最后一个item的灰线
        if (position == mDatas.size() - 1) {
            // Hides the line only on the last row; other rows set it visible again because a
            // recycled row may have been the last one before.
            holder.mTxtLine.setVisibility(View.GONE);
        } else {
            holder.mTxtLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    /**
     * Static, so it holds no reference to the adapter; its views are looked up once and read
     * directly by onBindViewHolder.
     */
    static class CajianDetailViewHolder extends RecyclerView.ViewHolder {
        public TextView    mTxtDate = null;
        public TextView    mTxtLocation = null;
        public TextView    mTxtMeetTimes = null;
        public TextView    mTxtDistance = null;
        public TextView    mTxtLine = null;

        public CajianDetailViewHolder(View itemView) {
            super(itemView);
            mTxtDate =(TextView) itemView.findViewById(R.id.id_txt_cajian_history_date);
            mTxtLocation =(TextView) itemView.findViewById(R.id.id_txt_cajian_history_location);
            mTxtMeetTimes =(TextView) itemView.findViewById(R.id.id_txt_cajian_history_content);
            mTxtDistance =(TextView) itemView.findViewById(R.id.id_txt_cajian_history_distance);
            mTxtLine =(TextView) itemView.findViewById(R.id.id_view_line_vertical);
        }
    }

}
