/*
 * Lists place search results in a RecyclerView, followed by one footer that shows the load state.
 * The caller passes a state through notifyDataSetChanged(int); it is stored in mStatus and drawn
 * by setFootView at bind time. Place text and footer share one click handler, the adapter itself,
 * which forwards the Integer tag of the clicked view. The footer's tag is the list size, which
 * tells it apart from a place. The row at mSelectPosition shows a check icon.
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
import com.evbevio.cyrivel.view.CustomFootView;

import java.util.ArrayList;

public class GeoFenceAdapater extends RecyclerView.Adapter implements View.OnClickListener{
    private static final int POI_TYPE =0;
    private static final int FOOTVIEW_TYPE =1;
    private  final Context mContext;
    private  final ArrayList<PoiItem> mData;
    private OnIitemClickListener mOnIitemClickListener;
    private int mStatus;
    /**
     * It is compared by value with each row's int position, so at 0 the first row starts checked.
     */
    private double mSelectPosition = 0;
    /**
     * The value "SEARCH_TYPE_DYNAMIC" makes the first row use a lighter text color.
     */
    private String mSearchType;

    public GeoFenceAdapater(Context context, ArrayList<PoiItem> data, String searchType){
        super();
        mContext = context;
        mData = data;
        mSearchType = searchType;
    }

    public double getSelectPosition() {
        return mSelectPosition;
    }

    public void setSelectPosition(double selectPosition) {
        mSelectPosition = selectPosition;
    }

    public void setOnitemClick(OnIitemClickListener onitemClick){
        mOnIitemClickListener = onitemClick;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == FOOTVIEW_TYPE) {
            CustomFootView footView = new CustomFootView(mContext);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the footer spans the width and wraps
            // its content's height.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -2);
            footView.setLayoutParams(layoutParams);
            holder = new FootViewHolder(footView);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_usal_place_search, null);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index size, after every place row.
        return position == mData.size() ?  FOOTVIEW_TYPE : POI_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof  FootViewHolder){
            // The footer's tag is the list size, so with 10 results a footer tap reports 10.
            holder.itemView.setOnClickListener(this);
            holder.itemView.setTag(mData.size());
            setFootView((FootViewHolder) holder, mStatus);

        } else {
            // In dynamic search, the first row is grey (#999999) and the rest dark (#333333);
            // other search types keep the layout's color.
            if (TextUtils.equals("SEARCH_TYPE_DYNAMIC",mSearchType)) {
                // 此时是动态搜索
                ((ViewHolder) holder).mTvPlcae.setTextColor(Color.parseColor(position == 0 ? "#999999" : "#333333"));
            }
            ((ViewHolder) holder).mTvPlcae.setText(mData.get(position).getTitle());
            ((ViewHolder) holder).mTvPlcae.setOnClickListener(this);
            ((ViewHolder) holder).mTvPlcae.setTag(position);
            ((ViewHolder) holder).mTvPlcae.setTag(R.string.viewholder,holder);
            ((ViewHolder) holder).divider.setVisibility(position == mData.size() - 1 ? View.GONE : View.VISIBLE);
            ((ViewHolder) holder).mTvPlcae.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, position == mSelectPosition ? R.drawable.icon_trip_associated_check : 0, 0);
        }

    }

    @Override
    public int getItemCount() {
        return mData.size() + 1;
    }
    /**
     * The status is stored before the full rebind so that binding the footer picks it up.
     */
    public void notifyDataSetChanged(int status) {
        mStatus = status;
        notifyDataSetChanged();
    }
    // status: 0 loading, 2 load failed, 3 complete, 4 empty, otherwise load more
    public void setFootView(FootViewHolder holder,int status) {
        // Each branch casts itemView to CustomFootView, which holds because onCreateViewHolder
        // builds every footer as one.
        if (status == 0) {
            ((CustomFootView)holder.itemView).setLoadStateLoading();
        } else if (status == 2) {
            ((CustomFootView)holder.itemView).setLoadStateLoadFail();
        } else if (status == 3) {
            ((CustomFootView)holder.itemView).setLoadStateComplete();
        } else if (status == 4) {
            ((CustomFootView)holder.itemView).setLoadStateLoadEmpty(R.string.load_complete);
        }else {
            ((CustomFootView)holder.itemView).setLoadStateLoadSuccece(R.string.load_more);
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnIitemClickListener!=null){
            // The tag is the bound position for a place row and the list size for the footer.
            Integer position = (Integer) v.getTag();
            mOnIitemClickListener.OnItemClick(position);
        }

    }
    class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View divider;
        public final TextView mTvPlcae;
        public ViewHolder(View itemView) {
            super(itemView);
            mTvPlcae = (TextView) itemView.findViewById(R.id.text_place);
            divider = itemView.findViewById(R.id.divider);
        }
    }
    public interface OnIitemClickListener{
        void OnItemClick(int position);
    }
}
