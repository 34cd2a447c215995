/*
 * Renders a horizontal footprint timeline of places from HomePageFootItem entries. The first entry
 * is a bare starting city, and each later entry has a distance arrow before its city label. The
 * arrow's length is chosen from the entry's mileage, and its style, icon and caption depend on
 * whether the entry's type is 0 or something else. The outer edges get padding that grows with
 * long place names so the centred label is not clipped. Items are appended through addFootData,
 * and taps on a city report the position and item to an optional OnListener.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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

public class HomePageFootAdapter extends RecyclerView.Adapter<HomePageFootAdapter.ViewHolder> {

    private Context mContext;
    private List<HomePageFootItem> mFootList;

    /**
     * Every size is a multiple of one 1 dp conversion made in the constructor, so they all scale
     * together.
     */
    private int dp_2;
    private int dp_15;
    private int dp_30;
    private int dp_75;
    private int dp_86;
    private int dp_97;
    private int dp_108;
    private int dp_120;

    private OnListener mListener;

    public HomePageFootAdapter(Context context, List<HomePageFootItem> footList) {
        mContext = context;
        int dp_1 = Utils.dip2px(context, 1F);
        dp_2 = dp_1 * 2;
        dp_15 = dp_1 * 15;
        dp_30 = dp_1 * 30;
        dp_75 = dp_1 * 75;
        dp_86 = dp_1 * 86;
        dp_97 = dp_1 * 97;
        dp_108 = dp_1 * 108;
        dp_120 = dp_1 * 120;
        // A null list becomes an empty one. A non-null list is used as is, so later appends also
        // change the caller's list.
        if (footList == null) {
            mFootList = new ArrayList<>();
        } else {
            mFootList = footList;
        }
    }

    /**
     * Null or empty input is ignored. The adapter appends in place without calling any notify
     * method, so refreshing the RecyclerView is left to the caller.
     */
    public void addFootData(List<HomePageFootItem> footList) {
        if (footList != null && footList.size() > 0) {
            mFootList.addAll(footList);
        }
    }

    public void setListener(OnListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = View.inflate(mContext, R.layout.item_homepage_foot, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final HomePageFootItem item = mFootList.get(position);

        // The label is treated as 30 dp wide. When the measured text is wider, half of the
        // overflow is added to the 15 dp edge padding, because a centred label spills equally on
        // both sides.
        if (position == 0) {
            float wt = holder.cityNameTv.getPaint().measureText(item.getPlace());
            int left = 0;
            // Example: at 3 px per dp, dp_30 is 90. A 150 px name gives left = 30, so the padding
            // is 30 + 45 = 75 px.
            if (wt > dp_30) {
                left = (int) ((wt - dp_30) / 2);
            }
            holder.itemView.setPadding(left + dp_15, 0, 0, 0);
            // The first entry hides the distance row and always uses the city styling, whatever
            // its type.
            holder.distanceLL.setVisibility(View.GONE);
            holder.cityIconIv.setImageResource(R.drawable.icon_item_homepage_foot_city);
            holder.cityNameTv.setBackgroundResource(R.drawable.bg_home_page_foot_txt);
            holder.cityNameTv.setTextColor(0xFF5A5A5D);
        } else {
            // The last entry mirrors the first-entry padding rule on the right. Middle entries
            // reset the padding to zero because the holders are recycled.
            if (position == getItemCount() - 1) {
                float wt = holder.cityNameTv.getPaint().measureText(item.getPlace());
                int right = 0;
                if (wt > dp_30) {
                    right = (int) ((wt - dp_30) / 2);
                }
                holder.itemView.setPadding(0, 0, right + dp_15, 0);
            } else {
                holder.itemView.setPadding(0, 0, 0, 0);
            }
            holder.distanceLL.setVisibility(View.VISIBLE);

            // Arrow length tiers by mileage: above 5000 gives 120 dp, above 2500 gives 108, above
            // 1500 gives 97, above 500 gives 86, and anything else gives 75. Example: "1800"
            // yields 97 dp.
            int dp_w = dp_75;
            try {
                float distance = Float.parseFloat(item.getTotalMileage());
                if (distance > 5000F) {
                    dp_w = dp_120;
                } else if (distance > 2500F) {
                    dp_w = dp_108;
                } else if (distance > 1500F) {
                    dp_w = dp_97;
                } else if (distance > 500F) {
                    dp_w = dp_86;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Layout params are created only when missing. Otherwise the width changes, and a
            // layout is requested only when it differs, to avoid needless relayouts.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.distanceLineView.getLayoutParams();
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(dp_w, dp_2);
                holder.distanceLineView.setLayoutParams(lp);
            } else if (lp.width != dp_w) {
                lp.width = dp_w;
                holder.distanceLineView.requestLayout();
            }

            // Type 0 gets the solid arrow, city icon, label background and a mileage caption. Any
            // other type gets the dotted arrow, clock icon, no background, grey text and a fixed
            // caption. Every one of these attributes is set in both branches so recycled views
            // never mix styles.
            if (item.getType() == 0) {
                holder.distanceLineView.setBackgroundResource(R.drawable.icon_arrow_home_page_zuji);
                holder.cityIconIv.setImageResource(R.drawable.icon_item_homepage_foot_city);
                holder.cityNameTv.setBackgroundResource(R.drawable.bg_home_page_foot_txt);
                holder.cityNameTv.setTextColor(0xFF5A5A5D);
                holder.distanceTv.setText(mContext.getString(R.string.item_homepage_content_foot_item, item.getTotalMileage()));
            } else {
                holder.distanceLineView.setBackgroundResource(R.drawable.dotted_arrow);
                holder.cityIconIv.setImageResource(R.drawable.icon_home_page_foot_clock);
                holder.cityNameTv.setBackground(null);
                holder.cityNameTv.setTextColor(0xFF999999);
                holder.distanceTv.setText("计划去");
            }
        }

        holder.cityNameTv.setText(item.getPlace());
        holder.cityDateTv.setText(item.getMonthDay());

        // The click uses the position and item captured at bind time.
        holder.cityLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(position, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFootList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        LinearLayout distanceLL;
        TextView distanceTv;
        View distanceLineView;

        LinearLayout cityLL;
        ImageView cityIconIv;
        TextView cityNameTv;
        TextView cityDateTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            distanceLL = itemView.findViewById(R.id.ll_item_homepage_foot_distance);
            distanceTv = itemView.findViewById(R.id.tv_item_homepage_foot_distance);
            distanceLineView = itemView.findViewById(R.id.line_item_homepage_foot_distance);

            cityLL = itemView.findViewById(R.id.ll_item_homepage_foot_city);
            cityIconIv = itemView.findViewById(R.id.iv_item_homepage_foot_city_icon);
            cityNameTv = itemView.findViewById(R.id.tv_item_homepage_foot_city_name);
            cityDateTv = itemView.findViewById(R.id.tv_item_homepage_foot_date);
        }
    }

    public interface OnListener {
        void onClick(int position, HomePageFootItem item);
    }
}
