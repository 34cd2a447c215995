/*
 * Displays a list of encounter records in a RecyclerView. Each row shows a date, a count sentence,
 * an address and a distance, and the vertical connector line is hidden on the last row only.
 * getAddress starts an asynchronous AMap reverse-geocode for a coordinate. A GeoSearchListener
 * bound to one TextView can receive that result and write the formatted address, followed by "附近",
 * into it. Rows are read straight from the list passed to the constructor, so the row count always
 * follows that list's current size.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.LogUtil;

import java.util.ArrayList;

/**
 * <p>
 * 遇见详情适配器</br>
 */
public class CajianInfoAdapter extends RecyclerView.Adapter<CajianInfoAdapter.CajianInfoViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so later changes to it show up after the caller
     * notifies the adapter.
     */
    private ArrayList<CajianDetail> mDatas;
    private Context context;
    public CajianInfoAdapter(ArrayList<CajianDetail> data, Context context) {
        this.mDatas = data;
        this.context = context;
    }

    /**
     * Builds a reverse-geocode query with a radius of 200 and the "autonavi" coordinate type, and
     * creates a new GeocodeSearch on every call. The result arrives asynchronously in the
     * listener's onRegeocodeSearched, not in the return value.
     */
    public void getAddress(final LatLonPoint latLonPoint, final Context mcontext, final GeocodeSearch.OnGeocodeSearchListener listener) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
        GeocodeSearch geocoderSearch = new GeocodeSearch(mcontext);
        geocoderSearch.setOnGeocodeSearchListener(listener);
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public CajianInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_ attributes on the XML root are not
        // applied, so RecyclerView gives the row default layout params.
        View item = View.inflate(parent.getContext(), R.layout.activity_cajian_history_item, null);
        return new CajianInfoViewHolder(item);
    }

    @Override
    public void onBindViewHolder(CajianInfoViewHolder holder, int position) {

        //遇见时间
        CajianDetail cajianInfo = mDatas.get(position);
        // Only writes the holder's view reference to the log and has no effect on what is shown.
        LogUtil.i("adapter", "" + holder.mTxtDate);
        holder.mTxtDate.setText(cajianInfo.getCreateDate());

        //相遇次数
        holder.mTxtMeetTimes.setText("当天相遇" + cajianInfo.getMeetCount() + "次，最后一次相遇地：");

        //相遇位置
        holder.mTxtLocation.setText(cajianInfo.getAddr());
        //相距距离
        holder.mTxtDistance.setText("相距" + cajianInfo.getDistance());

        //最后一行不显示竖线
        if (position == mDatas.size() - 1) {
            // Holders are recycled, so the else branch must restore the line; otherwise a holder
            // that was once the last row would keep it hidden at any position.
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
     * Plain record of display-ready values: the date, address and distance strings are shown as
     * given, and only the count is an int.
     */
    public static class CajianDetail {

        private String createDate;  //遇见时间
        private String addr;        //相遇地址
        private String distance;    //相距距离
        private int meetCount;      //相遇次数

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setMeetCount(int meetCount) {
            this.meetCount = meetCount;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getAddr() {
            return addr;
        }

        public String getDistance() {
            return distance;
        }

        public int getMeetCount() {
            return meetCount;
        }

        @Override
        public String toString() {
            return "CajianDetail{" +
                    "createDate='" + createDate + '\'' +
                    ", addr='" + addr + '\'' +
                    ", distance='" + distance + '\'' +
                    ", meetCount=" + meetCount +
                    '}';
        }
    }



    /**
     * Looks up the five views once per inflated row. The line view is cast to TextView, so the
     * layout must declare it as one or the cast throws.
     */
    static class CajianInfoViewHolder extends RecyclerView.ViewHolder {
        TextView mTxtDate = null;
        TextView mTxtLocation = null;
        TextView mTxtMeetTimes = null;
        TextView mTxtDistance = null;
        TextView mTxtLine = null;
        CajianInfoViewHolder(View view) {
            super(view);
            mTxtDate = (TextView) view.findViewById(R.id.id_txt_cajian_history_date);
            mTxtLocation = (TextView) view.findViewById(R.id.id_txt_cajian_history_location);
            mTxtMeetTimes = (TextView) view.findViewById(R.id.id_txt_cajian_history_content);
            mTxtDistance = (TextView) view.findViewById(R.id.id_txt_cajian_history_distance);
            mTxtLine = (TextView) view.findViewById(R.id.id_view_line_vertical);
        }
    }

    /**
     * Tied to a single TextView at construction; each reverse-geocode result it receives
     * overwrites that view's text.
     */
    private class GeoSearchListener implements GeocodeSearch.OnGeocodeSearchListener {
        private TextView txtLocation;

        GeoSearchListener(TextView txtLocaton){
            txtLocation = txtLocaton;
        }

        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
            // Only rCode 0 is handled; for any other code the TextView keeps its current text.
            if (rCode == 0) {
                // If the result, its address or the formatted address is null, nothing is written.
                if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress()
                        != null
                        && regeocodeResult.getRegeocodeAddress().getFormatAddress()
                        != null) {
                    String addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                    // For example, a formatted address "A Street" is shown as "A Street附近".
                    addressName = addressName + "附近";
                    txtLocation.setText(addressName);
                }
            }
        }

        /**
         * Forward geocode results are ignored.
         */
        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        }
    }

}
