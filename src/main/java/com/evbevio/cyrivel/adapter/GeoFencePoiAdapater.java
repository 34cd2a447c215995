/*
 * Lists map search results (PoiItem) in a RecyclerView, with one extra footer row after the last
 * result. getItemCount and getItemViewType together reserve position mData.size() for the footer.
 * The footer's look comes from the status passed to notifyDataSetChanged(int). Result rows show
 * the title, plus an area line and keyword highlighting only in album-search mode. Taps on any
 * row, footer included, go through the single onClick, which reads the position stored in the
 * row's default tag and hands it to the registered OnIitemClickListener.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;

import java.util.ArrayList;
import java.util.Locale;

public class GeoFencePoiAdapater extends RecyclerView.Adapter implements View.OnClickListener {

    private final Context mContext;
    /**
     * Held by reference, so the caller's later changes to this list appear after a notify call;
     * positions 0 to size-1 map to its items.
     */
    private final ArrayList<PoiItem> mData;
    int FOOTVIEW = 0;
    int POIVIEW = 1;
    /**
     * Footer state code last passed to notifyDataSetChanged(int); it starts at 0, which
     * setFootView renders as the loading state.
     */
    private int mStatus;
    private OnIitemClickListener mOnIitemClickListener;
    /**
     * Fixed at construction; when true, onBindViewHolder adds the area line and keyword
     * highlighting.
     */
    private boolean isFromAlbumSearch;
    /**
     * Read only when isFromAlbumSearch is true; null or empty means the plain title is shown.
     */
    private String  keyWord;

    public GeoFencePoiAdapater(Context context, ArrayList<PoiItem> data, boolean isFromAlbumSearch) {
        this.mContext = context;
        this.mData = data;
        this.isFromAlbumSearch = isFromAlbumSearch;
    }

    public void setSearchText(String key) {

        this.keyWord = key;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setOnitemClick(OnIitemClickListener onIitemClick) {
        this.mOnIitemClickListener = onIitemClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than the two ids, but getItemViewType only ever
        // returns those two.
        RecyclerView.ViewHolder holder = null;
        if (viewType == FOOTVIEW) {
            CustomFootView view = new CustomFootView(mContext);
            holder = new FootViewHolder(view);
        } else if (viewType == POIVIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_usal_place_search, parent, false);
            holder = new ViewHolder(view);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The index one past the last result is the footer, so with an empty list position 0 is
        // the footer.
        if (position == mData.size()) {
            return FOOTVIEW;
        }
        return POIVIEW;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FootViewHolder) {
            setFootView((FootViewHolder) holder, mStatus);
        } else {
            final ViewHolder viewHolder = (ViewHolder) holder;
            PoiItem item = mData.get(position);
            if (isFromAlbumSearch) {
                item.getProvinceName();
                item.getCityName();
                item.getAdName();
                // Joins province, city and district with "-", skipping empty parts; for example
                // province A, empty city and district C give "A-C", while all three empty leave it
                // null so the line is hidden.
                String detailPlace = null ;
                if (!TextUtils.isEmpty(item.getProvinceName())) {
                    detailPlace = item.getProvinceName();
                }

                if (!TextUtils.isEmpty(item.getCityName())) {
                    if (TextUtils.isEmpty(detailPlace)) {
                        detailPlace = item.getCityName();
                    } else {
                        detailPlace =  String.format(Locale.getDefault(), "%s-%s" ,detailPlace ,item.getCityName()) ;
                    }
                }

                if (!TextUtils.isEmpty(item.getAdName())) {
                    if (TextUtils.isEmpty(detailPlace)) {
                        detailPlace = item.getAdName();
                    } else {
                        detailPlace =  String.format(Locale.getDefault(), "%s-%s" ,detailPlace ,item.getAdName()) ;

                    }
                }

                if (!TextUtils.isEmpty(detailPlace)) {
                    viewHolder.mTvDetailPlace.setVisibility(View.VISIBLE);
                    viewHolder.mTvDetailPlace.setText(detailPlace);
                } else {
                    viewHolder.mTvDetailPlace.setVisibility(View.GONE);
                }
            } else {
                // Outside album search the area line is always hidden, which also resets the
                // visibility a recycled holder may carry.
                viewHolder.mTvDetailPlace.setVisibility(View.GONE);
            }

            if (isFromAlbumSearch) {
                if (!TextUtils.isEmpty(keyWord)) {
                    // Utils marks the keyword inside the title in the given colour; the title text
                    // itself still comes from the PoiItem.
                    Utils.getInstance().setTextHighLight(viewHolder.mTvPlcae, Color.parseColor("#ffab37"), keyWord, item.getTitle());
                } else {
                    viewHolder.mTvPlcae.setText(item.getTitle());
                }
            } else {
                viewHolder.mTvPlcae.setText(item.getTitle());
            }

            // The default tag holds the position that onClick casts to Integer, and the holder
            // itself is stored under the R.string.viewholder key.
            viewHolder.itemView.setOnClickListener(this);
            viewHolder.itemView.setTag(position);
            viewHolder.itemView.setTag(R.string.viewholder, holder);

            // The divider is hidden only under the last result, so no line sits directly above the
            // footer.
            viewHolder.divider.setVisibility(position == mData.size() - 1 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {

        // One more than the data for the footer, so an empty list still yields a count of 1.
        return mData.size() + 1;
    }


    @Override
    public void onClick(View view) {
        if (mOnIitemClickListener != null) {
            // Assumes the default tag is an Integer, which onBindViewHolder and setFootView both
            // set before attaching this listener; a footer tap reports mData.size().
            Integer tag = (Integer) view.getTag();
            mOnIitemClickListener.OnItemClick(tag);
        }
    }

    /**
     * The status is stored before notifying so that the footer bind triggered by the refresh sees
     * the new value.
     */
    public void notifyDataSetChanged(int status) {
        mStatus = status;
        notifyDataSetChanged();
    }

    /**
     * Maps status codes to CustomFootView calls: 0 loading, 2 fail, 4 empty with load_complete
     * text, 1 complete, 5 success with load_more text; any other code leaves the footer's previous
     * state untouched.
     */
    public void setFootView(FootViewHolder holder, int status) {
        holder.itemView.setTag(mData.size());
        holder.itemView.setOnClickListener(this);
        if (status == 0) {
            ((CustomFootView) holder.itemView).setLoadStateLoading();
        } else if (status == 2) {
            ((CustomFootView) holder.itemView).setLoadStateLoadFail();
        } else if (status == 4) {
            ((CustomFootView) holder.itemView).setLoadStateLoadEmpty(R.string.load_complete);
        } else if (status == 1) {
            ((CustomFootView) holder.itemView).setLoadStateComplete();
        } else if (status == 5) {
            ((CustomFootView) holder.itemView).setLoadStateLoadSuccece(R.string.load_more);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mTvPlcae;
        public final View divider;
        public TextView mTvDetailPlace;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvPlcae = (TextView) itemView.findViewById(R.id.text_place);
            divider = itemView.findViewById(R.id.divider);
            mTvDetailPlace = (TextView) itemView.findViewById(R.id.tv_detail_place);
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
            // The footer is built in code without a parent, so it gets full-width, content-height
            // params here.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public interface OnIitemClickListener {
        /**
         * Receives the position from the view tag, including mData.size() when the footer is
         * tapped.
         */
        void OnItemClick(int position);
    }


}
