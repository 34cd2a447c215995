/*
 * Feeds a RecyclerView with trip rows, month title rows and one trailing footer that reports
 * paging state. getItemViewType picks the row kind from the position and each bean's isTitle flag.
 * onCreateViewHolder builds the matching holder, and onBindViewHolder routes it to one of three
 * bind methods. The footer's look comes from currentLoadingState, which callers set with
 * setCurrentLoadingState before the footer is bound again. Clicks go out through two optional
 * callbacks: OnItemClickListener for rows and their more button, and FootViewClick for the footer.
 */
package com.evbevio.cyrivel.activity.removed.mytrip;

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

import java.util.List;
import java.util.Locale;

public class TripAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "TripAllAdapter";
    /**
     * Values compared against ListBean.getState(); bindItemViewHolder shows any state other than
     * GOING_ON or FINISHED as will-start, so 0 and unknown values look the same.
     */
    public static int TRIP_STATE_WILL_START = 0;
    public static int TRIP_STATE_FINISHED = 1;
    public static int TRIP_STATE_GOING_ON = 2;
    /**
     * Footer states read by setLoadState; a value outside these four, for example 0, falls through
     * to the one-batch-loaded display.
     */
    public static final int STATE_LOADING_NEXT = 1;
    public static final int STATE_LOADING_COMPLETE = 2;
    public static final int STATE_LOADING_FAIL = 3;
    public static final int STATE_LOADING_INVISIBLE = 4;
    /**
     * Row kinds returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOT = 2;

    private Context mContext;
    /**
     * Mixed list of title and trip beans held by reference from the constructor, so the caller's
     * later changes show once the adapter is notified.
     */
    private List<TripInfo.ListBean> mData;
    private TripAllAdapter.OnItemClickListener mListener;
    /**
     * When false the more button is hidden but still takes its layout space.
     */
    private boolean withMyTrip;
    /**
     * Starts as loading, so the first footer bound shows the loading display.
     */
    private int currentLoadingState = STATE_LOADING_NEXT;
    private FootViewClick mFootViewClick;

    public TripAllAdapter(Context context, List<TripInfo.ListBean> data, boolean withMyTrip) {
        mContext = context;
        mData = data;
        this.withMyTrip = withMyTrip;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType; anything other than title or item becomes the
        // footer, which is built in code as a CustomFootView rather than inflated.
        if (viewType == TYPE_TITLE) {
            View view = View.inflate(mContext, R.layout.trip_title, null);
            return new TitleViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View view = View.inflate(mContext, R.layout.trip_all_item, null);
            return new ViewHolder(view);
        } else {
            CustomFootView footView = new CustomFootView(mContext);
            return new FootViewHolder(footView);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Positions past the data are the footer: with three beans, positions 0 to 2 are title or
        // item rows and position 3 is TYPE_FOOT.
        if (position < mData.size()) {
            return mData.get(position).isTitle() ? TYPE_TITLE : TYPE_ITEM;
        } else {
            return TYPE_FOOT;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position1) {
        // Dispatch on holder class, which follows the viewType chosen in onCreateViewHolder.
        if (holder instanceof TitleViewHolder) {
            bindTitleViewHolder((TitleViewHolder) holder, position1);
        } else if (holder instanceof ViewHolder) {
            bindItemViewHolder((ViewHolder) holder, position1);
        } else {
            bindFooterViewHolder((FootViewHolder) holder, position1);
        }
    }

    private void bindFooterViewHolder(FootViewHolder holder, final int position1) {

        // The click listener is attached on every bind; the enabled flag set in setLoadState
        // decides whether a tap reaches it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFootViewClick.onFootClickListener();
            }
        });

        setLoadState(holder);
    }

    /**
     * 设置提示状态
     *
     */
    public void setLoadState(FootViewHolder footViewHolder) {
        // Visibility is reset first because a recycled footer may still be invisible from an
        // earlier STATE_LOADING_INVISIBLE bind.
        footViewHolder.itemView.setVisibility(View.VISIBLE);
        // Enabled only in the fail state; disabled Android views do not handle taps, so the footer
        // acts as a retry control only after a failed load.
        footViewHolder.itemView.setEnabled(currentLoadingState == STATE_LOADING_FAIL);
        //正在加载中
        if (currentLoadingState == STATE_LOADING_NEXT) {
            ((CustomFootView)footViewHolder.itemView).setLoadStateLoading();
        //加载失败
        } else if (currentLoadingState == STATE_LOADING_FAIL) {
            ((CustomFootView)footViewHolder.itemView).setLoadStateLoadFail();
        //加载完毕
        } else if (currentLoadingState == STATE_LOADING_COMPLETE) {
            ((CustomFootView)footViewHolder.itemView).setLoadStateComplete();
        //不可见
        } else if (currentLoadingState == STATE_LOADING_INVISIBLE){
            // INVISIBLE, unlike GONE, keeps the footer's space in the list while hiding it.
            footViewHolder.itemView.setVisibility(View.INVISIBLE);

        //一次加载完毕
        } else {
            ((CustomFootView)footViewHolder.itemView).setLoadStateLoadSuccece();
        }

    }

    /**
     * 设置加载提示状态
     *
     */
    public void setCurrentLoadingState(int currentLoadingState) {
        // Only stores the value; the footer shows it the next time it is bound, for example after
        // the caller notifies the adapter of a change.
        this.currentLoadingState = currentLoadingState;
    }

    /**
     * 设置点击事件
     */
    public void setonFootClickListener(FootViewClick click) {
        // The footer's click handler calls this callback without a null check, so it needs to be
        // set before a failed load enables the footer.
        mFootViewClick = click;
    }

    /**
     * 返回足部Footview
     */
    private class FootViewHolder extends RecyclerView.ViewHolder{
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** title */

    private void bindTitleViewHolder(TitleViewHolder holder, int position) {
        // The header text is the bean's forMatTime passed through DateUtil.formatMonthRemoveZero;
        // no other bean field is read for title rows.
        String forMatTime = DateUtil.formatMonthRemoveZero(mData.get(position).getForMatTime());
        holder.titleTV.setText(forMatTime);
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty list still shows it; a null list shows no rows
        // at all.
        return mData == null ? 0 : mData.size() + 1;
    }


    private void bindItemViewHolder(ViewHolder holder, final int position) {
        final TripInfo.ListBean info = mData.get(position);
        // Whether the more button shows is decided once for the whole adapter by withMyTrip, not
        // per bean.
        holder.mImageMore.setVisibility(withMyTrip ? View.VISIBLE : View.INVISIBLE);
        int state = info.getState();
        // 0尚未启程 1已结束 2进行中
        holder.mTvStatus.setText(state == TRIP_STATE_GOING_ON ? R.string.trip_going_on :
                (state == TRIP_STATE_FINISHED ? R.string.trip_finished : R.string.trip_will_start));
        // The trip goal picks the image background, the status badge background and the status
        // text colour through TripItemConfig, so rows with the same goal share one colour scheme.
        holder.mRoudImageView.setBackgroundResource(TripItemConfig.getTripGoalBg(info.getTripGoal()));
        holder.mTvStatus.setBackgroundResource(TripItemConfig.getTripStateBg(info.getTripGoal()));
        holder.mTvStatus.setTextColor(mContext.getResources().getColor(TripItemConfig.getTripGoalTextColor(info.getTripGoal())));
        // 行程出发地
        holder.mStartCity.setText(info.getFromPlace());
        // 行程目的地
        holder.mDesCity.setText(TripItemConfig.getToPlacesToStr(info.getToPlaceList()));

        String beginDate = info.getBeginDate();
        // The description is written only when both dates are non-empty. Otherwise the view is
        // cleared.
        if (!TextUtils.isEmpty(beginDate) && !TextUtils.isEmpty(info.getEndDate())) {
            // Both dates go through the same DateUtil formatter; the result reads start-end, then
            // the day count followed by 天, then the traffic type text, so a dayCount of 4 gives a
            // middle part of "4天".
            String startDesc = DateUtil.formatTimeStringMonthAndDay2(beginDate, true);
            String endDesc = DateUtil.formatTimeStringMonthAndDay2(info.getEndDate(), true);
            // 行程描述
            String tripDescAll = String.format(Locale.getDefault(), "%s-%s | %s天 | %s",
                    startDesc, endDesc, info.getDayCount(), TripItemConfig.getTripTraficType(info.getTripType()));
            holder.mTvDescAll.setText(tripDescAll);
        } else {
            // Clearing matters because holders are recycled and would otherwise keep the previous
            // trip's description.
            holder.mTvDescAll.setText("");
        }
        // Counters are converted with String.valueOf because an int passed to setText is read as a
        // string resource id.
        holder.mTvDynamic.setText(String.valueOf(info.getDynamicNum()));
        holder.mTvSign.setText(String.valueOf(info.getSignNum()));
        holder.mTvPhoto.setText(String.valueOf(info.getPhotoNum()));
        holder.mTvTuJi.setText(String.valueOf(info.getTravleNum()));
        holder.mTvTitle.setText(TripItemConfig.getTripTitle(info));
        // All four counter badges share one background chosen by trip goal.
        holder.mTvDynamic.setBackgroundResource(TripItemConfig.getTripContentBg(info.getTripGoal()));
        holder.mTvSign.setBackgroundResource(TripItemConfig.getTripContentBg(info.getTripGoal()));
        holder.mTvPhoto.setBackgroundResource(TripItemConfig.getTripContentBg(info.getTripGoal()));
        holder.mTvTuJi.setBackgroundResource(TripItemConfig.getTripContentBg(info.getTripGoal()));

        // Listeners are set again on each bind so they capture this row's bean; while mListener is
        // null, taps do nothing.
        holder.mImageMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // 更多
                    mListener.onMoreImageClick(info);
                }
            }
        });

        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // position is the value given at bind time, captured by this listener.
                    mListener.onItemClik(position, info);
                }
            }
        });
    }

    /**
     * Holds the single text view of a month header row.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTV;

        TitleViewHolder(View itemView) {
            super(itemView);
            titleTV = (TextView) itemView.findViewById(R.id.tv_item_trip_title);
        }
    }

    /**
     * Looks up every trip row view once when the holder is created, so each bind only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mRoudImageView; // 目的地图片
        private TextView mTvDescAll; // 旅程描述
        private TextView mStartCity; // 出发地
        private TextView mDesCity; // 目的地
        private TextView mTvDynamic; // 动态
        private TextView mTvSign; // 签到
        private TextView mTvPhoto; // 照片
        private TextView mTvTuJi; // 途迹
        private TextView mTvStatus; // 进行中还是尚未启程
        private TextView mTvTitle; // 行程名称
        private ImageView mImageMore;//更多
        private RelativeLayout mRootView;//整体行程

        public ViewHolder(View view) {
            super(view);
            mRoudImageView = (ImageView) view.findViewById(R.id.trip_item_riv);
            mTvDescAll = (TextView) view.findViewById(R.id.tv_item_text_desc);
            mStartCity = (TextView) view.findViewById(R.id.tv_item_trip_org);
            mDesCity = (TextView) view.findViewById(R.id.tv_item_trip_des);
            mTvDynamic = (TextView) view.findViewById(R.id.tv_item_trip_dynamic);
            mTvSign = (TextView) view.findViewById(R.id.tv_item_trip_sign);
            mTvPhoto = (TextView) view.findViewById(R.id.tv_item_trip_photo);
            mTvTuJi = (TextView) view.findViewById(R.id.tv_item_trip_tuji);
            mTvStatus = (TextView) view.findViewById(R.id.tv_item_trip_status);
            mImageMore = (ImageView) view.findViewById(R.id.iv_item_trip_more);
            mRootView = (RelativeLayout) view.findViewById(R.id.rl_item_root);
            mTvTitle = (TextView) view.findViewById(R.id.text_title);
        }
    }


    /**
     * Row callbacks: a tap on the row root passes position and bean, a tap on the more button
     * passes only the bean.
     */
    public interface OnItemClickListener {
        void onItemClik(int position, TripInfo.ListBean info);

        void onMoreImageClick(TripInfo.ListBean info);
    }

    public void setOnItemClickListener(TripAllAdapter.OnItemClickListener listener) {
        this.mListener = listener;
    }


    /**
     * 刷新页脚复原
     */
    public interface FootViewClick {
        /**
         * Called on a footer tap, which only gets through while setLoadState has the footer
         * enabled in the fail state.
         */
        void onFootClickListener();
    }
}
