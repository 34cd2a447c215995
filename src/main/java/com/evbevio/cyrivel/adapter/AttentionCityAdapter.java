/*
 * Feeds a RecyclerView with followed-city cards and then one footer row that shows the paging
 * state. The item count is the card count plus one, and getItemViewType sends any position at or
 * past the list size to the footer, so the footer is always the last row. Card rows are filled
 * from an AttentionCityCard and report taps by adapter position through OnItemClickListener. The
 * footer reads currentLoadingState each time it is bound and passes taps to FootViewClick. A new
 * loading state only shows once the footer row is bound again.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evbevio.base.Constants;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.AttentionCityCard;
import com.evbevio.cyrivel.view.CustomFootView;

import java.util.List;
import java.util.Locale;

/**
 * 关注城市页面用到的ListAdapter
 */
public class AttentionCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference as passed in, so the caller's later changes to the list show after a
     * notify; card positions index straight into it.
     */
    private List<AttentionCityCard> mData;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener;
    private FootViewClick mFootViewClick;


    /**
     * These four values are what currentLoadingState holds, and setLoadState turns each one into a
     * footer look plus whether the footer takes taps; any other value only makes the footer
     * visible and leaves the rest as last bound.
     */
    public static final int STATE_LOADING_NEXT = 1;//有更多item时的loading状态
    public static final int STATE_LOADING_COMPLETE = 2;//获得靠前或靠后的item已经加载完毕
    public static final int STATE_LOADING_FAIL = 3;//加载失败时的状态
    public static final int STATE_LOADING_INVISIBLE = 4;//加载中不可见（不显示）

    /**
     * Returned by getItemViewType; onCreateViewHolder builds a footer only for ITEM_TYPE_FOOTER
     * and a card row for every other type.
     */
    public static final int ITEM_TYPE_FOOTER = 1;//脚item的类型
    public static final int ITEM_ATTENTION_CITY = 2;//关注城市item的类型


    /**
     * Starts in the loading state, so a new list shows the footer spinner and ignores footer taps
     * until the state is changed.
     */
    private int currentLoadingState = STATE_LOADING_NEXT;//当前上拉刷新的状态


    public AttentionCityAdapter(Context mContext, List<AttentionCityCard> mData) {
        this.mContext = mContext;
        this.mData = mData;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {

            case ITEM_TYPE_FOOTER:
                // The footer is built in code rather than inflated, and its message, progress bar
                // and tappable root are looked up once here so binding does not search again.
                View footItem = new CustomFootView(mContext);
                return new FootViewHolder(footItem, (TextView) footItem.findViewById(R.id.message),
                        (ProgressBar) footItem.findViewById(R.id.progress), footItem.findViewById(R.id.footview));
            default:
                View item = mLayoutInflater.inflate(R.layout.item_attention_city, parent, false);
                return new AttentionCityViewHolder(item);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // Attached on every bind, but it only fires when setLoadState has enabled root, which
            // happens in the fail state alone; mFootViewClick must be set before then.
            footViewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFootViewClick.onFootClickListener();
                }
            });
            setLoadState((FootViewHolder) holder);
        } else if (holder instanceof AttentionCityViewHolder) {
            final AttentionCityViewHolder viewHolder = (AttentionCityViewHolder) holder;
            // Position is below mData.size() here, because only those positions get the card view
            // type.
            final AttentionCityCard card = mData.get(position);

            //加载背景图
            ImgLoader.displayMiddleImage(mContext, viewHolder.mIvCityBg, card.getImg(), Constants.IMAGE_MIDDLE_WIDTH_540);
            //判断定位城市逻辑处理
            String currentCityPostCode = ApplicationLike.currentCityPostCode;
            // The cancel icon is shown only when both post codes are present and differ. The card
            // for the current city, or a card where either code is empty, keeps it invisible, so
            // that card cannot be unfollowed from this row. Example: current code X and card code
            // X give INVISIBLE, while card code Y gives VISIBLE.
            if (!TextUtils.isEmpty(currentCityPostCode) && !TextUtils.isEmpty(card.getPostCode())) {
                if (card.getPostCode().equals(currentCityPostCode)) {
                    viewHolder.mIvCancle.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.mIvCancle.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.mIvCancle.setVisibility(View.INVISIBLE);
            }
            //取消关注按钮
            viewHolder.mIvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not captured at bind time, so the callback
                    // gets the row's current index after inserts or removals; a negative value,
                    // which is given for a row no longer placed, is dropped.
                    int position = holder.getAdapterPosition();
                    if (mOnItemClickListener != null && position >= 0) {
                        mOnItemClickListener.onItemCancleAttention(position);
                    }
                }
            });
            //加载中文名
            if (!TextUtils.isEmpty(card.getAreaName())) {
                // An empty name is set to "" explicitly so that a recycled row never keeps the
                // previous city's text.
                viewHolder.mIvCityName.setText(card.getAreaName());
            } else {
                viewHolder.mIvCityName.setText("");
            }

            //三条id描述
            viewHolder.mTvCityAll.setText(String.format(Locale.getDefault(),
                    "最近更新：%d篇邀约、%d组摄影集、%d篇途记", card.getActCount(), card.getPhoCount(),
                    card.getTraCount()));

            //想去人数描述
            viewHolder.mTvWantNum.setText(String.format(Locale.getDefault(),
                    "%d人想去", card.getHeatCount()));
            //天气
            if (TextUtils.isEmpty(card.getTemperature()) || TextUtils.isEmpty(card.getWeather())) {
                // Hidden when either temperature or weather text is empty; INVISIBLE keeps the
                // view's space, so the row layout does not shift.
                viewHolder.mTvWeather.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.mTvWeather.setVisibility(View.VISIBLE);
                //先显示天气code的图标
                setWeatherIcon(viewHolder.mTvWeather, card.getCode());
                // Example: temperature "18" and weather text "cloudy" produce "18°cloudy". The
                // icon is set just before this, from the same card's code.
                viewHolder.mTvWeather.setText(String.format(Locale.getDefault(), "%s°%s", card.getTemperature(), card.getWeather()));
            }
            //描述
            if (!TextUtils.isEmpty(card.getPeopleDesc())) {
                viewHolder.mTvCityDesc.setText(card.getPeopleDesc());
            } else {
                // Cleared for the same reason as the name, since rows are recycled.
                viewHolder.mTvCityDesc.setText("");
            }

            //item内容
            viewHolder.mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    // Same tap-time position check as the cancel icon, for a tap anywhere on the
                    // row root.
                    if (mOnItemClickListener != null && position >= 0 && position >= 0)
                        mOnItemClickListener.onItemClick(position);
                }
            });
        }
    }

    /**
     * Picks the left drawable of the weather text from a numeric code string by range. The ranges
     * 100–104, 200–208, 300–310, 400–407 and 500–504 each have their own icon, 209–213, 311–313
     * and 507–508 share the disaster icon, and any other number or an empty string gets the
     * unknown icon. Example: "305" lands in 300–310 and shows rainy, while "505" matches no range
     * and shows unknown. Every branch sets a drawable, so a recycled view never keeps a stale
     * icon.
     */
    private void setWeatherIcon(TextView view, String codeStr) {
        if (!TextUtils.isEmpty(codeStr)) {
            int code = Integer.valueOf(codeStr);
            if (code >= 100 && code <= 104) {
                //晴
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_list_sunny, 0, 0, 0);
            } else if (code >= 200 && code <= 208) {
                //风
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_list_windy, 0, 0, 0);
            } else if (code >= 300 && code <= 310) {
                //雨
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_list_rainy, 0, 0, 0);
            } else if (code >= 400 && code <= 407) {
                //雪
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_list_snow, 0, 0, 0);
            } else if (code >= 500 && code <= 504) {
                //雾霾
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_list_flog, 0, 0, 0);
            } else if ((code >= 209 && code <= 213) || (code >= 311 && code <= 313) || (code >= 507 && code <= 508)) {
                //灾害天气
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_list_disaster, 0, 0, 0);
            } else {
                //未知天气
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_list_unknown_weather, 0, 0, 0);
            }
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_list_unknown_weather, 0, 0, 0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions from mData.size() upward are the footer; with an empty list, position 0 is the
        // footer.
        if (position >= mData.size()) {
            return ITEM_TYPE_FOOTER;
        }
        return ITEM_ATTENTION_CITY;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names a slot rather than a city and changes when cards
        // move.
        return position;
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so an empty list still has one row.
        return mData.size() + 1;
    }

    public int getCurrentLoadingState() {
        return currentLoadingState;
    }

    public void setCurrentLoadingState(int currentLoadingState) {
        // Only stores the value; the footer is not redrawn until it is bound again.
        this.currentLoadingState = currentLoadingState;
    }

    /**
     * 设置底部加载状态
     *
     * @param holder 底部item
     */
    private void setLoadState(FootViewHolder holder) {
        // Made visible first, so a footer hidden by the invisible state reappears when another
        // state is bound.
        holder.itemView.setVisibility(View.VISIBLE);
        if (currentLoadingState == STATE_LOADING_NEXT) {
            ((CustomFootView) holder.itemView).setLoadStateLoading();
            // Disabled so that a tap cannot reach mFootViewClick while a page is loading.
            holder.root.setEnabled(false);
        } else if (currentLoadingState == STATE_LOADING_COMPLETE) {
            ((CustomFootView) holder.itemView).setLoadStateComplete();
            holder.root.setEnabled(false);

        } else if (currentLoadingState == STATE_LOADING_FAIL) {
            ((CustomFootView) holder.itemView).setLoadStateLoadFail();
            // The only state that enables taps, letting the listener set in onBindViewHolder ask
            // for the next page again.
            holder.root.setEnabled(true);
        } else if (currentLoadingState == STATE_LOADING_INVISIBLE) {
            // INVISIBLE hides the footer but keeps its space at the end of the list.
            holder.itemView.setVisibility(View.INVISIBLE);
            holder.root.setEnabled(false);
        }
    }


    public void setonFootClickListener(FootViewClick footViewClick) {
        mFootViewClick = footViewClick;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    //自定义回调接口（item被点击）
    public interface OnItemClickListener {
        void onItemClick(int position);

        /**
         * Gets the row's adapter position; because card rows come before the footer, it equals the
         * card's index in mData.
         */
        void onItemCancleAttention(int position);
    }

    //回调接口，底部加载下一页请求
    public interface FootViewClick {
        void onFootClickListener();
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {
        TextView message;
        ProgressBar progressBar;
        View root;

        private FootViewHolder(View itemView, TextView message, ProgressBar progressBar, View root) {
            super(itemView);
            this.message = message;
            // The message text is forced to white for every footer, whatever CustomFootView sets.
            this.message.setTextColor(Color.WHITE);
            this.progressBar = progressBar;
            this.root = root;
        }
    }

    /**
     * Holds the card row's views, looked up once from item_attention_city so binding only sets
     * values.
     */
    public class AttentionCityViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvCityBg, mIvCancle;
        private TextView mIvCityName, mTvCityDesc, mTvWantNum, mTvWeather, mTvCityAll;
        private View mRootView;

        public AttentionCityViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.ll_item_attention_city_root);
            mIvCityBg = (ImageView) itemView.findViewById(R.id.iv_item_attention_city_bg);
            mIvCityName = (TextView) itemView.findViewById(R.id.tv_item_attention_city_name);
            mTvCityDesc = (TextView) itemView.findViewById(R.id.tv_item_attention_city_desc);
            mTvWantNum = (TextView) itemView.findViewById(R.id.tv_item_attention_want_go_num);
            mTvWeather = (TextView) itemView.findViewById(R.id.tv_item_attention_city_weather);
            mTvCityAll = (TextView) itemView.findViewById(R.id.tv_item_attention_city_infos);
            mIvCancle = (ImageView) itemView.findViewById(R.id.iv_cancle_attention);
        }
    }

}
