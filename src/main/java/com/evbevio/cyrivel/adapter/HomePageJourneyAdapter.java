/*
 * Shows trip cards in a horizontal list backed by TripInfoVO entries. Each card loads the trip
 * image through ImgLoader and shows the title, footprint text and date text. The caller's list is
 * kept by reference, grows through addTripData and can be read back with getTripData. Tapping a
 * card hands its TripInfoVO to the optional OnListener.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.TripInfoVO;
import com.evbevio.cyrivel.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class HomePageJourneyAdapter extends RecyclerView.Adapter<HomePageJourneyAdapter.ViewHolder> {

    private Context mContext;
    private List<TripInfoVO> mTripList;
    private int dp_5;

    private OnListener mListener;

    public HomePageJourneyAdapter(Context context, List<TripInfoVO> tripList) {
        mContext = context;
        dp_5 = Utils.dip2px(context, 5F);
        if (tripList == null) {
            mTripList = new ArrayList<>();
        } else {
            mTripList = tripList;
        }
    }

    /**
     * Null or empty input is ignored. The adapter appends without any notify call, so the caller
     * must refresh the view.
     */
    public void addTripData(List<TripInfoVO> tripList) {
        if (tripList != null && tripList.size() > 0) {
            mTripList.addAll(tripList);
        }
    }

    /**
     * Returns the live backing list, not a copy, so changes to it show up on the next bind.
     */
    public List<TripInfoVO> getTripData() {
        return mTripList;
    }

    public void setListener(OnListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = View.inflate(mContext, R.layout.item_homepage_journey, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final TripInfoVO info = mTripList.get(position);

        // Only the outer edges get 5 dp of padding. Middle cards reset to zero because holders are
        // recycled. A single card takes the first-card padding.
        if (position == 0) {
            holder.itemView.setPadding(dp_5, 0, 0, 0);
        } else {
            if (position == getItemCount() - 1) {
                holder.itemView.setPadding(0, 0, dp_5, 0);
            } else {
                holder.itemView.setPadding(0, 0, 0, 0);
            }
        }
        // The edit label is hidden on every bind, so this adapter never shows it.
        holder.editTv.setVisibility(View.INVISIBLE);

        // Image, texts and the click listener are set only for non-null entries.
        if (info != null) {
            // The bg_journey_pic drawable is passed along with the trip's image address for the
            // loader to use.
            ImgLoader.display(mContext, true, R.drawable.bg_journey_pic, info.getImage(), holder.imageView);
            holder.titleTv.setText(info.getTitle());
            holder.footTv.setText(info.getFootStr());
            holder.dateTv.setText(info.getDateStr());
            // The whole card is the tap target, and the listener receives the entry itself rather
            // than a position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(info);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mTripList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        View bgRl;
        ImageView imageView; // iv_image
        TextView titleTv; // tv_title
        TextView footTv; // tv_foot
        TextView dateTv; // tv_date
        TextView editTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            bgRl = itemView.findViewById(R.id.rl_bg);
            imageView = itemView.findViewById(R.id.iv_image);
            titleTv = itemView.findViewById(R.id.tv_title);
            footTv = itemView.findViewById(R.id.tv_foot);
            dateTv = itemView.findViewById(R.id.tv_date);
            editTv = itemView.findViewById(R.id.tv_edit);
        }
    }

    public interface OnListener {
        void onClick(TripInfoVO vo);
    }
}
