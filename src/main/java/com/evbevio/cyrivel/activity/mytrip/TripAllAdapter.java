/*
 * Shows a list of trip entries in a RecyclerView, followed by one footer row that reports
 * load-more progress. getItemCount adds one slot for the footer, getItemViewType sorts positions
 * into title rows (entries whose isTitle() is true), trip item rows and that footer, and
 * onCreateViewHolder and onBindViewHolder build and fill a matching holder for each. The footer's
 * appearance comes from currentLoadingState, which is read only while binding. A caller must
 * therefore call setCurrentLoadingState and then refresh the footer for a new state to appear.
 * Taps on rows and on their more icon go to OnItemClickListener, and taps on the footer go to
 * FootViewClick.
 */
package com.evbevio.cyrivel.activity.mytrip;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.config.TripItemConfig;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.activity.removed.mytrip.TripInfo;

import java.util.List;
import java.util.Locale;

public class TripAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<TripInfo.ListBean> mData;
    private Context mContext;
    private OnItemClickListener mListener;
    /**
     * Trip state codes compared against getState() when an item's status text is chosen.
     */
    public static int TRIP_STATE_GOING_ON =  2;
    public static int TRIP_STATE_FINISHED = 1;
    public static int TRIP_STATE_WILL_START = 0;
    private static final String TAG = "TripAllAdapter";
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_TITLE =0;
    private static final int TYPE_ITEM =1;
    private static final int TYPE_FOOT=2;
    /**
     * Decides whether each item shows its more icon (VISIBLE) or only hides it (INVISIBLE, so its
     * space is kept).
     */
    private boolean withMyTrip;
    public static final int STATE_LOADING_NEXT = 1;
    public static final int STATE_LOADING_COMPLETE = 2;
    public static final int STATE_LOADING_FAIL = 3;
    private FootViewClick mFootViewClick;
    public static final int STATE_LOADING_INVISIBLE = 4;

    /**
     * Starts in the loading state, so the footer shows loading until a caller sets another state.
     */
    private int currentLoadingState = STATE_LOADING_NEXT;


    public TripAllAdapter(Context context, List<TripInfo.ListBean> data ,boolean withMyTrip){
        mContext=context;
        mData=data;
        this.withMyTrip = withMyTrip;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder = null;

        // The footer branch builds a CustomFootView in code and needs no layout, which
        // setLoadState relies on when it casts itemView.
        if(viewType == TYPE_TITLE){
            View itemView = View.inflate(mContext,R.layout.trip_title,null);
            holder = new TitleViewHolder(itemView);
        }else if(viewType == TYPE_ITEM){
            View itemView = View.inflate(mContext,R.layout.trip_all_item,null);
            holder=new ViewHolder(itemView);
        }else{
            View itemView = new CustomFootView(mContext);
            holder = new FootViewHolder(itemView);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {

        // Every index past the data is the footer: with 3 entries, positions 0 to 2 are titles or
        // items and position 3 is the footer.
        return position < mData.size() ? (mData.get(position).isTitle() ? TYPE_TITLE : TYPE_ITEM) : TYPE_FOOT;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Dispatches on the holder's class rather than the view type; the last branch assumes
        // every other holder is a FootViewHolder.
        if(holder instanceof TitleViewHolder){
            bindTitleViewHolder((TitleViewHolder) holder,position);
        }else if(holder instanceof ViewHolder){
            bindItemViewHolder((ViewHolder) holder,position);
        }else{
            bindFooterViewHolder((FootViewHolder) holder,position);
        }


    }

    private void bindFooterViewHolder(FootViewHolder holder, int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFootViewClick.onFootClickListener();
            }
        });
        // Applies the current loading state each time the footer is bound.
        setLoadState(holder);
    }

    public void setLoadState(FootViewHolder holder) {
        // Visibility is reset first because a recycled footer may have been set INVISIBLE on an
        // earlier bind.
        holder.itemView.setVisibility(View.VISIBLE);
        // The footer is enabled only in the fail state, so its click listener responds only then.
        holder.itemView.setEnabled(currentLoadingState == STATE_LOADING_FAIL);
        if (currentLoadingState == STATE_LOADING_NEXT){
            ((CustomFootView) holder.itemView).setLoadStateLoading();
        }else if (currentLoadingState == STATE_LOADING_FAIL){
            ((CustomFootView) holder.itemView).setLoadStateLoadFail();
        }else  if (currentLoadingState == STATE_LOADING_COMPLETE){
            ((CustomFootView) holder.itemView).setLoadStateComplete();
        }else if (currentLoadingState == STATE_LOADING_INVISIBLE){
            // INVISIBLE rather than GONE, so the footer still takes up its row height.
            holder.itemView.setVisibility(View.INVISIBLE);
        }else {
            ((CustomFootView) holder.itemView).setLoadStateLoadSuccece();
        }
    }

    /**
     * Stores the state only; nothing is redrawn until the footer is bound again.
     */
    public void setCurrentLoadingState(int loadState){
        currentLoadingState=loadState;
    }


    public void setonFootClickListener(FootViewClick listener){
        mFootViewClick=listener;
    }

    /**
     * Title rows show only the entry's formatted time, after DateUtil.formatMonthRemoveZero has
     * converted it.
     */
    private void bindTitleViewHolder(TitleViewHolder holder, int position) {
        String forMatTime = mData.get(position).getForMatTime();

        forMatTime = DateUtil.formatMonthRemoveZero(forMatTime);
        holder.titleTV.setText(forMatTime);
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows and no footer, while an empty list gives 1 row, the footer
        // alone.
        return mData==null?0:mData.size()+1;
    }

    private void bindItemViewHolder(ViewHolder holder, final int position) {
        final TripInfo.ListBean info = mData.get(position);

        //是否展示更多
        holder.mImageMore.setVisibility(withMyTrip?View.VISIBLE:View.INVISIBLE);

        //设置状态
        int state = info.getState();
        // 2 maps to going on and 1 to finished, and any other value, 0 included, maps to will
        // start.
        String status = state == TRIP_STATE_GOING_ON ? mContext.getString(R.string.trip_going_on) : state == TRIP_STATE_FINISHED ? mContext.getString(R.string.trip_finished) : mContext.getString(R.string.trip_will_start);
        holder.mTvStatus.setText(status);
        //背景
        holder.mRoudImageView.setBackgroundResource(TripItemConfig.getTripGoalBg(info.getTripGoal()));

        // The status background and text colour are keyed on the trip goal, not on the state.
        holder.mTvStatus.setBackgroundResource(TripItemConfig.getTripStateBg(info.getTripGoal()));

        holder.mTvStatus.setTextColor(mContext.getResources().getColor(TripItemConfig.getTripGoalTextColor(info.getTripGoal())));

        //起始城市
        holder.mStartCity.setText(info.getFromPlace());
        //目的地城市s
        holder.mDesCity.setText(TripItemConfig.getToPlacesToStr(info.getToPlaceList()));
        //描述
        String beginDate = info.getBeginDate();
        // The description is only written when both dates are non-empty. Otherwise mTvDescAll is
        // cleared.
        if (!TextUtils.isEmpty(beginDate) && !TextUtils.isEmpty(info.getEndDate())){
            String startTime = DateUtil.formatTimeStringMonthAndDay2(beginDate,true);
            String endTime = DateUtil.formatTimeStringMonthAndDay2(info.getEndDate(),true);
           // For example, with start "A", end "B", day count 3 and travel type "X", this gives
           // "A-B | 3天 | X".
           String infoDesc = String.format(Locale.getDefault(),"%s-%s | %s天 | %s",startTime,endTime,info.getDayCount(),TripItemConfig.getTripTraficType(info.getTripType()));

            holder.mTvDescAll.setText(infoDesc);
        } else {
            holder.mTvDescAll.setText("");
        }
        //动态数
        holder.mTvDynamic.setText(String.valueOf(info.getDynamicNum()));
        //签到数
        holder.mTvSign.setText(String.valueOf(info.getSignNum()));
        //照片数
        holder.mTvPhoto.setText(String.valueOf(info.getPhotoNum()));
        //图集数
        holder.mTvTuJi.setText(String.valueOf(info.getTravleNum()));

        //标题
        holder.mTvTitle.setText(TripItemConfig.getTripTitle(info));

        // All four counters get the same background, chosen by the trip goal.
        holder.mTvDynamic.setBackgroundResource(TripItemConfig.getTripContentBg(info.getTripGoal()));
        holder.mTvSign.setBackgroundResource(TripItemConfig.getTripContentBg(info.getTripGoal()));
        holder.mTvPhoto.setBackgroundResource(TripItemConfig.getTripContentBg(info.getTripGoal()));
        holder.mTvTuJi.setBackgroundResource(TripItemConfig.getTripContentBg(info.getTripGoal()));

        //更多监听
        holder.mImageMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap is ignored.
                if (mListener != null) {
                    mListener.onMoreImageClick(info);
                }
            }
        });

        //条目监听
        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reports the position captured at bind time, so it is the one from this row's
                    // last bind.
                    mListener.onItemClik(position,info);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener l){
        mListener = l;
    }

    /**
     * Receives row taps with the position and entry, and more-icon taps with the entry alone.
     */
    public interface OnItemClickListener {
        void onItemClik(int positon,TripInfo.ListBean info);
        void onMoreImageClick(TripInfo.ListBean info);
    }


    /**
     * Holds the single text view of a title row.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder{

        private TextView titleTV;
        TitleViewHolder(View view){
            super(view);
            titleTV = (TextView) view.findViewById(R.id.tv_item_trip_title);
        }
    }

    /**
     * Caches the views of one trip item so that binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //item上半圆环图片
        private ImageView mRoudImageView;
        //文字介绍
        private TextView mTvDescAll;
        private TextView mStartCity;
        private TextView mDesCity;
        //动态
        private TextView mTvDynamic;
        //签到
        private TextView mTvSign;
        //照片
        private TextView mTvPhoto;
        //图集
        private TextView mTvTuJi;
        //更多按钮
        private ImageView mImageMore;
        //状态
        private TextView mTvStatus;
        private RelativeLayout mRootView;
        private TextView mTvTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            mRoudImageView = (ImageView) itemView.findViewById(R.id.trip_item_riv);
            mTvDescAll = (TextView) itemView.findViewById(R.id.tv_item_text_desc);
            mStartCity= (TextView) itemView.findViewById(R.id.tv_item_trip_org);
            mDesCity = (TextView) itemView.findViewById(R.id.tv_item_trip_des);
            mTvDynamic = (TextView) itemView.findViewById(R.id.tv_item_trip_dynamic);
            mTvSign = (TextView) itemView.findViewById(R.id.tv_item_trip_sign);
            mTvPhoto = (TextView) itemView.findViewById(R.id.tv_item_trip_photo);
            mTvTuJi = (TextView) itemView.findViewById(R.id.tv_item_trip_tuji);
            mTvStatus = (TextView) itemView.findViewById(R.id.tv_item_trip_status);
            mImageMore = (ImageView) itemView.findViewById(R.id.iv_item_trip_more);
            mRootView = (RelativeLayout) itemView.findViewById(R.id.rl_item_root);
            mTvTitle = (TextView) itemView.findViewById(R.id.text_title);

        }
    }

    /**
     * Holds no cached views; setLoadState works on its itemView, a CustomFootView.
     */
    private class FootViewHolder extends RecyclerView.ViewHolder{
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Called when the enabled footer is tapped, which happens only in the fail state.
     */
    public interface FootViewClick{
        public void onFootClickListener();
    }
}
