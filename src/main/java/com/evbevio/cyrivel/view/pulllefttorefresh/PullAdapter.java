/*
 * Binds a list of followed-city cards to `item_city_pull_left` rows in a RecyclerView, showing
 * each city's photo, post counts, name, pinyin, weather with an icon, view count and description.
 * The adapter keeps the list reference it was given, so after changing that list the caller must
 * notify the adapter. Taps on a row's photo go to an optional listener with the row's current
 * adapter position.
 */
package com.evbevio.cyrivel.view.pulllefttorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.base.Constants;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.AttentionCityCard;

import java.util.ArrayList;
import java.util.Locale;

public class PullAdapter extends RecyclerView.Adapter<PullAdapter.PullrHolder> {
    private Context context;

    // 城市关注列表
    private ArrayList<AttentionCityCard> mDatas;

    /**
     * The context is used only to load the city image; views are inflated from the parent's
     * context.
     */
    public PullAdapter(Context ctx, ArrayList<AttentionCityCard> list) {
        this.context = ctx;
        mDatas = list;
    }

    @Override
    public PullrHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Passing false for attachToRoot leaves attaching the row to the RecyclerView itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_pull_left, parent, false);
        return new PullrHolder(view);
    }

    @Override
    public void onBindViewHolder(final PullAdapter.PullrHolder holder, int position) {

        // Position always lies in 0..size-1, because getItemCount reports the list size.
        AttentionCityCard attentionCityCard = mDatas.get(position);

        // 城市照片
        ImgLoader
                .displayMiddleImage(context, holder.mSivCityBg, attentionCityCard.getImg(), Constants.IMAGE_MIDDLE_WIDTH_540);

        // 相册数量
        holder.mTvAlbumNum.setText(String.format(Locale.getDefault(), "摄影集+%d",
                attentionCityCard.getPhoCount()));
        // 游记数量
        holder.mTvArticleNum.setText(String.format(Locale.getDefault(), "途记+%d",
                attentionCityCard.getTraCount()));
        // 约会数量
        holder.mTvInviteNum.setText(String.format(Locale.getDefault(), "邀约+%d",
                attentionCityCard.getActCount()));
        // 所在地
        if (!TextUtils.isEmpty(attentionCityCard.getAreaName()))
            holder.mTvCityName.setText(attentionCityCard.getAreaName());
        else
            holder.mTvCityName.setText("");
        // 拼音
        if (!TextUtils.isEmpty(attentionCityCard.getPyAreaName())) {
            holder.mTvCityPinyin.setVisibility(View.VISIBLE);
            holder.mTvCityPinyin.setText(attentionCityCard.getPyAreaName());
        } else {
            holder.mTvCityPinyin.setVisibility(View.INVISIBLE);
        }
        // 天气
        if (!TextUtils.isEmpty(attentionCityCard.getTemperature()) && !TextUtils
                .isEmpty(attentionCityCard.getWeather())) {
            holder.mTvWeather.setVisibility(View.VISIBLE);
            // The icon depends only on the code, so a missing code still shows the unknown icon
            // beside valid text.
            setWeatherIcon(holder.mTvWeather, attentionCityCard.getCode());
            holder.mTvWeather.setText(String
                    .format(Locale.getDefault(), "%s°%s",
                            attentionCityCard.getTemperature(), attentionCityCard.getWeather()));
        } else
            holder.mTvWeather.setVisibility(View.INVISIBLE);
        // 浏览量
        holder.mTvLookNum.setText(String.valueOf(attentionCityCard.getHeatCount()));
        // 描述
        if (!TextUtils.isEmpty(attentionCityCard.getPeopleDesc()))
            holder.mTvCityDesc.setText(attentionCityCard.getPeopleDesc());
        else
            holder.mTvCityDesc.setText("");

        // A new listener is attached on every bind, replacing the one from the holder's previous
        // item.
        holder.mSivCityBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read at click time rather than taken from the bind parameter, so
                // the click reports the item's current place after insertions or removals.
                int position = holder.getAdapterPosition();

                // getAdapterPosition returns a negative value (NO_POSITION) when the holder has
                // been removed or is awaiting layout. Such clicks are dropped.
                if (position < 0)
                    return;

                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    // 设置天气图标
    private void setWeatherIcon(TextView view, String code) {

        if (!TextUtils.isEmpty(code)) {
            // A code that is not a number throws NumberFormatException, and this happens during
            // binding.
            int intCode = Integer.valueOf(code);
            //晴
            if (intCode >= 100 && intCode <= 104) {
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_small_sunny, 0, 0, 0);
            }
            //云风型
            else if (intCode >= 200 && intCode <= 208) {
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_small_windy, 0, 0, 0);
            }
            //降雨型
            else if (intCode >= 300 && intCode <= 310) {
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_small_rainy, 0, 0, 0);
            }
            //下雪型;
            else if (intCode >= 400 && intCode <= 407) {
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_small_snowy, 0, 0, 0);
            }
            //雾霾沙尘型
            else if (intCode >= 500 && intCode <= 504) {
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_small_floggy, 0, 0, 0);
            }
            //灾害型
            else if ((intCode >= 209 && intCode <= 213) || (intCode >= 311 && intCode <= 313) || (intCode >= 507 && intCode <= 508)) {
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_small_disaster, 0, 0, 0);
            }
            //未知型
            else {
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_small_unknown_weather, 0, 0, 0);
            }
        } else {//未知型
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_small_unknown_weather, 0, 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * This stays null until setOnItemClickListener is called, and photo taps are ignored while it
     * is null.
     */
    private OnRecyclerItemClickLs listener;

    public void setOnItemClickListener(OnRecyclerItemClickLs listener) {
        this.listener = listener;
    }

    public interface OnRecyclerItemClickLs {
        void onItemClick(int position);
    }

    /**
     * The holder looks up each child view once with findViewById, so binding does not search the
     * view tree again.
     */
    class PullrHolder extends RecyclerView.ViewHolder {
        private View mRootView;
        private ImageView mSivCityBg;                           // 背景图
        private TextView mTvWeather;                       // 天气
        private TextView mTvCityName;                  // 城市名
        private TextView mTvCityPinyin;                // 城市拼音
        private TextView mTvCityDesc;                  // 城市描述
        private TextView mTvInviteNum;                // 约会数量
        private TextView mTvArticleNum;                // 游记数量
        private TextView mTvAlbumNum;                  // 相册数量
        private TextView mTvLookNum;                   // 浏览数量

        public PullrHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.rl_rootView);

            mSivCityBg = (ImageView) itemView.findViewById(R.id.riv_show_city_bg);
            mTvWeather = (TextView) itemView.findViewById(R.id.tv_item_city_weather);
            mTvCityName = (TextView) itemView.findViewById(R.id.tv_item_city_name);
            mTvCityPinyin = (TextView) itemView.findViewById(R.id.tv_item_city_pinyin);
            mTvCityDesc = (TextView) itemView.findViewById(R.id.tv_item_city_description);
            mTvInviteNum = (TextView) itemView.findViewById(R.id.tv_item_new_added_invite);
            mTvArticleNum = (TextView) itemView.findViewById(R.id.tv_item_new_added_article);
            mTvAlbumNum = (TextView) itemView.findViewById(R.id.tv_item_new_added_photo);
            mTvLookNum = (TextView) itemView.findViewById(R.id.tv_item_look_num);
        }
    }

}
