/*
 * Lists trips to choose from, followed by one footer cell that asks for more. Each trip row shows
 * a dimmed cover, title, foot and date text, and a mark taken from a selection set of trip ids
 * owned by the caller. Row taps and footer taps go to the optional OnListener. The adapter never
 * edits the selection set or notifies itself, so the caller must update the set and then call a
 * notify method.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.TripInfoVO;
import com.evbevio.cyrivel.util.Utils;

import java.util.HashSet;
import java.util.List;

public class FragmentChooseTripAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TYPE_ITEM = 0;
    private final int TYPE_FOOT = 1;

    /**
     * 15dp in pixels, computed once in the constructor and used as the first row's left padding.
     */
    private int dp_15;
    private Context mContext;
    /**
     * The set is matched against trip ids, not positions.
     */
    private HashSet<Integer> mSelectSet;
    private List<TripInfoVO> mTripList;
    private OnListener mListener;

    public FragmentChooseTripAdapter(Context context, HashSet<Integer> selectSet, List<TripInfoVO> tripList) {
        this.mContext = context;
        dp_15 = Utils.dip2px(mContext, 15);
        this.mSelectSet = selectSet;
        this.mTripList = tripList;
    }
    /**
     * Appends in place to the caller's list and ignores null or empty input; the caller must
     * notify afterwards.
     */
    public void addTripData(List<TripInfoVO> tripList){
        if(tripList != null && tripList.size() > 0 ) {
            mTripList.addAll(tripList);
        }
    }

    public void setListener(OnListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the list size is the footer: with 3 trips, positions 0 to 2 are
        // rows and 3 is the footer.
        return position == mTripList.size() ? TYPE_FOOT : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_FOOT) {
            viewHolder = new FooterHolder(View.inflate(mContext, R.layout.item_choose_trip_more, null));
        } else {
            viewHolder = new ViewHolder(View.inflate(mContext, R.layout.adapter_fragment_choose_trip, null));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            final TripInfoVO tripInfo = mTripList.get(position);
            if (tripInfo != null) {
                // The padding is set in both branches because holders are recycled between
                // positions.
                if(position == 0) {
                    viewHolder.itemView.setPadding(dp_15, 0, 0, 0);
                } else {
                    viewHolder.itemView.setPadding(0, 0, 0, 0);
                }
                // A translucent black filter dims the cover so the white text stays readable on
                // top.
                viewHolder.imageView.setColorFilter(Color.parseColor("#4c000000"));
                ImgLoader.display(mContext,true, R.drawable.bg_journey_pic, tripInfo.getImage(), viewHolder.imageView);
                viewHolder.selectIv.setImageResource(mSelectSet.contains(tripInfo.getId()) ? R.drawable.icon_cloud_album_selector_pressed : R.drawable.icon_cloud_album_selector_normal);
                viewHolder.titleTv.setText(tripInfo.getTitle());
                viewHolder.footTv.setText(tripInfo.getFootStr());
                viewHolder.dateTv.setText(tripInfo.getDateStr());
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // The position captured here is the one from bind time.
                            mListener.onClick(position, tripInfo);
                        }
                    }
                });
            }
        } else if (holder instanceof FooterHolder) {
            FooterHolder footerHolder = (FooterHolder) holder;
            // With fewer than 5 trips, the footer is invisible but still takes space; from 5 on,
            // it is shown at 124dp tall.
            if (mTripList.size() < 5) {
                footerHolder.itemView.setVisibility(View.INVISIBLE);
            } else {
                footerHolder.itemView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = footerHolder.itemView.getLayoutParams();
                // The layout params can be null before the view is attached; the height is then
                // left as it is.
                if (lp != null) {
                    lp.height = Utils.dip2px(mContext, 124);
                    footerHolder.itemView.requestLayout();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is always one more than the trips, so an empty list shows only the hidden
        // footer.
        return mTripList.size() + 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView imageView;
        TextView footTv;
        TextView dateTv;
        TextView titleTv;
        ImageView selectIv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title);
            footTv = (TextView) itemView.findViewById(R.id.tv_foot);
            dateTv = (TextView) itemView.findViewById(R.id.tv_date);
            selectIv = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

    class FooterHolder extends RecyclerView.ViewHolder {

        View itemView;

        public FooterHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // The footer's listener is set once at creation because it does not depend on
            // position.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickMore();
                    }
                }
            });
        }
    }

    public interface OnListener {
        void onClick(int position, TripInfoVO tripInfo);

        void onClickMore();
    }
}
