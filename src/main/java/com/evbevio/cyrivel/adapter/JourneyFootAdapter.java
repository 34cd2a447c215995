/*
 * Shows a journey as a sequence of place cells, each with a name and a month-day date. Every cell
 * after the first also has a distance label and a connecting line whose width steps up with the
 * mileage. The first and last cells get extra outer padding. An arrow marks the cell at the
 * selected position, and taps on a city area report that position to the listener.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.HomePageFootItem;
import com.evbevio.cyrivel.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class JourneyFootAdapter extends RecyclerView.Adapter<JourneyFootAdapter.ViewHolder> {

    private Context mContext;

    private List<HomePageFootItem> mFootList;

    /**
     * Starts at -1, so no arrow is shown. setSelectPosition does not notify, so the caller must
     * refresh the affected rows.
     */
    private int mSelectPosition;

    public int getSelectPosition() {
        return mSelectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.mSelectPosition = selectPosition;
    }

    /**
     * Pixel sizes are computed once as multiples of the converted 1dp value, so any rounding in
     * that single conversion scales with each multiple.
     */
    private int dp_2;
    private int dp_15;
    private int dp_30;
    private int dp_75;
    private int dp_86;
    private int dp_97;
    private int dp_108;
    private int dp_120;

    public JourneyFootAdapter(Context context, List<HomePageFootItem> footList) {
        this.mContext = context;
        this.mSelectPosition = -1;

        int dp_1 = Utils.dip2px(context, 1);
        dp_2 = dp_1 * 2;
        dp_15 = dp_1 * 15;
        dp_30 = dp_1 * 30;
        dp_75 = dp_1 * 75;
        dp_86 = dp_1 * 86;
        dp_97 = dp_1 * 97;
        dp_108 = dp_1 * 108;
        dp_120 = dp_1 * 120;
        // A null list becomes an empty one; otherwise the caller's list is kept and addFootData
        // appends to it.
        if (footList == null) {
            this.mFootList = new ArrayList<>();
        } else {
            this.mFootList = footList;
        }
    }

    public void addFootData(List<HomePageFootItem> footList) {
        // Null or empty input is ignored, and rows are appended without notifying the
        // RecyclerView.
        if (footList != null && footList.size() > 0) {
            mFootList.addAll(footList);
        }
    }

    // 点击事件
    public interface OnListener {
        void onClick(int position);
    }

    private OnListener mListener;

    public void setListener(OnListener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_journey_foot, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final HomePageFootItem footItem = mFootList.get(position);

        // The first cell's left padding grows by half the name width beyond 30dp. For example,
        // with a 120px name and dp_30 of 90px, dx is 15 and the padding is dp_15 + 15.
        if (position == 0) {
            float textLength = holder.cityNameTv.getPaint().measureText(footItem.getPlace());
            int dx = 0;
            if (textLength > dp_30) {
                dx = (int) ((textLength - dp_30) / 2f);
            }
            holder.itemView.setPadding(dp_15 + dx, 0, 0, 0);
            // Only the first cell hides its distance section.
            holder.distanceLL.setVisibility(View.GONE);
        } else {
            // The last cell gets the same extra padding on its right side. In a one-item list, the
            // first-cell branch takes precedence.
            if (position == getItemCount() - 1) {
                float textLength = holder.cityNameTv.getPaint().measureText(footItem.getPlace());
                int dx = 0;
                if (textLength > dp_30) {
                    dx = (int) ((textLength - dp_30) / 2f);
                }
                holder.itemView.setPadding(0, 0, dp_15 + dx, 0);
            } else {
                holder.itemView.setPadding( 0, 0, 0, 0);
            }
            holder.distanceLL.setVisibility(View.VISIBLE);
            holder.distanceTv.setText(mContext.getString(R.string.item_homepage_content_foot_item, footItem.getTotalMileage()));

            // The line is 75dp up to 500 and steps to 86, 97, 108 and 120dp above 500, 1500, 2500
            // and 5000. For example, "1800" gives 97dp. Mileage that cannot be parsed keeps 75dp.
            int lineWidth = dp_75;
            try {
                float distance = Float.parseFloat(footItem.getTotalMileage());
                if (distance > 5000) {
                    lineWidth = dp_120;
                } else if (distance > 2500) {
                    lineWidth = dp_108;
                } else if (distance > 1500) {
                    lineWidth = dp_97;
                } else if (distance > 500) {
                    lineWidth = dp_86;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Params are created when absent; otherwise a layout request is made only when the
            // width changes.
            ViewGroup.LayoutParams layoutParams = holder.distanceLineView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(lineWidth, dp_2);
                holder.distanceLineView.setLayoutParams(layoutParams);
            } else if (layoutParams.width != lineWidth) {

                layoutParams.width = lineWidth;
                holder.distanceLineView.requestLayout();
            }
        }
        holder.cityNameTv.setText(footItem.getPlace());
        holder.cityDateTv.setText(footItem.getMonthDay());

        // Binding sets the arrow from the current selection, so a row changes only when it is
        // rebound.
        if (mSelectPosition == position) {
            holder.arrow.setVisibility(View.VISIBLE);
        } else {
            holder.arrow.setVisibility(View.INVISIBLE);

        }

        // Only the city area is clickable, and it reports the position captured at bind time.
        holder.cityLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFootList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the same view as the inherited itemView field, which this field hides.
         */
        View itemView;

        LinearLayout distanceLL;
        TextView distanceTv;

        View distanceLineView;

        LinearLayout cityLL;
        ImageView cityIconIv;
        TextView cityNameTv;
        TextView cityDateTv;

        // 箭头
        View arrow;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            this.distanceLL = (LinearLayout) itemView.findViewById(R.id.ll_journey_foot_distance);
            this.distanceTv = (TextView) itemView.findViewById(R.id.tv_journey_foot_distance);
            this.distanceLineView = itemView.findViewById(R.id.line_journey_foot_distance);


            this.cityLL = (LinearLayout) itemView.findViewById(R.id.ll_journey_foot_city);
            this.cityIconIv = (ImageView) itemView.findViewById(R.id.iv_journey_foot_city_icon);
            this.cityNameTv = (TextView) itemView.findViewById(R.id.tv_journey_foot_city_name);
            this.cityDateTv = (TextView) itemView.findViewById(R.id.tv_journey_foot_date);

            this.arrow = itemView.findViewById(R.id.view_journey_foot_arrow);

        }
    }
}
