/*
 * Shows a vertical list of hot cities, and posts an AttentionCityEvent on the default EventBus
 * when a row is tapped. Each row shows up to four preview images, a weather line with an icon, a
 * count of people who want to go, and a description. onCreate takes the list from the fragment
 * arguments. The first onCreateView inflates the layout, finds the RecyclerView and binds an
 * adapter over mList, and later calls reuse the cached root view. setWeatherIcon picks the
 * drawable beside the weather text from a numeric weather code.
 */
package com.evbevio.cyrivel.activity.attentioncity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.event.AttentionCityEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.HotCityInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class HotCityFragment extends Fragment {
    /**
     * Bundle key used by newInstance to store the list and by initData to read it back.
     */
    private static final String EXTRA_HOT_CITY = "HotCityFragment_EXTRA_HOT_CITY";

    private RecyclerView mRvHot;
    private View mRootView;
    /**
     * Hot cities from the arguments. The adapter and the click handler both read this one list, so
     * a click position maps straight to its entry.
     */
    private ArrayList<HotCityInfo> mList;

    public static HotCityFragment newInstance(ArrayList<HotCityInfo> HotCityInfo) {
        Bundle args = new Bundle();
        HotCityFragment fragment = new HotCityFragment();
        args.putSerializable(EXTRA_HOT_CITY, HotCityInfo);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // Called from onCreate, so mList is set before onCreateView builds the adapter.
        mList = getArguments().getParcelableArrayList(EXTRA_HOT_CITY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        if (mRootView == null) {
            mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hot, null);
            // initView must come before initAdapter, because initAdapter sets the adapter on the
            // RecyclerView that initView looks up.
            initView();
            initEvent();
            initAdapter();
        } else {
            // A View can have only one parent, so the cached root is detached from its previous
            // container before it is reused; adding it while attached would throw
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initAdapter() {
        // Binds one item_hot row per HotCityInfo in mList.
        CommonAdapter<HotCityInfo> hotAdapter = new CommonAdapter<HotCityInfo>(getActivity(), R.layout.item_hot,
                mList) {
            @Override
            protected void convert(ViewHolder holder, HotCityInfo hotCityInfo, int position) {
                List<HotCityInfo.ImageCollectionBean> imageList = hotCityInfo.getImageCollection();
                TextView tvCity = (TextView) holder.getView(R.id.tv_item_city);
                TextView tvWantGo = (TextView) holder.getView(R.id.tv_attention_city_want_go);
                TextView tvWeather = (TextView) holder.getView(R.id.tv_attention_city_weather);
                TextView tvDesc = (TextView) holder.getView(R.id.tv_city_desc);
                ImageView ivFirst = (ImageView) holder.getView(R.id.iv_dynamic_0);
                ImageView ivSec = (ImageView) holder.getView(R.id.iv_dynamic_1);
                ImageView ivThe = (ImageView) holder.getView(R.id.iv_dynamic_2);
                ImageView ivFour = (ImageView) holder.getView(R.id.iv_dynamic_3);
                // Rows are recycled, so all four video icons are hidden and all four images are
                // reset to the default before binding. Without this, a row with fewer images would
                // keep the previous row's pictures and icons.
                holder.getView(R.id.iv_video_icon_0).setVisibility(View.INVISIBLE);
                holder.getView(R.id.iv_video_icon_1).setVisibility(View.INVISIBLE);
                holder.getView(R.id.iv_video_icon_2).setVisibility(View.INVISIBLE);
                holder.getView(R.id.iv_video_icon_3).setVisibility(View.INVISIBLE);
                ivFirst.setImageResource(R.drawable.default_image);
                ivSec.setImageResource(R.drawable.default_image);
                ivThe.setImageResource(R.drawable.default_image);
                ivFour.setImageResource(R.drawable.default_image);
                if (imageList.size() >= 1) {
                    // Every entry is read, but only indexes 0 to 3 have a slot, so the if chain
                    // skips a fifth entry and any after it. Example: entries of type 12 "a,b" then
                    // another type "c,d" put b in slot 0 with its video icon shown and c in slot
                    // 1, and leave slots 2 and 3 on the default image.
                    for (int i = 0; i < imageList.size(); i++) {
                        HotCityInfo.ImageCollectionBean imageCollectionBean = imageList.get(i);
                        String _url = "";
                        // type 12 is a video: the second entry is its cover image
                        if (imageCollectionBean.getType() == 12) {
                            String _img = imageCollectionBean.getImageCollection();
                            String[] _imgs = _img.split(",");
                            // A type 12 entry with one value (no cover) shows that value.
                            _url = _imgs.length > 1 ? _imgs[1] : _imgs[0];
                        } else {
                            // Entries of any other type show only the first comma-separated value.
                            _url = imageCollectionBean.getImageCollection().split(",")[0];
                        }
                        // The video icon follows the entry type in each slot, so only type 12
                        // entries show it.
                        if (i == 0) {
                            ImgLoader.display(ivFirst, true, _url);
                            holder.getView(R.id.iv_video_icon_0).setVisibility(imageCollectionBean.getType() == 12 ? View.VISIBLE : View.INVISIBLE);
                        } else if (i == 1) {
                            ImgLoader.display(ivSec, true, _url);
                            holder.getView(R.id.iv_video_icon_1).setVisibility(imageCollectionBean.getType() == 12 ? View.VISIBLE : View.INVISIBLE);
                        } else if (i == 2) {
                            ImgLoader.display(ivThe, true, _url);
                            holder.getView(R.id.iv_video_icon_2).setVisibility(imageCollectionBean.getType() == 12 ? View.VISIBLE : View.INVISIBLE);
                        } else if (i == 3) {
                            ImgLoader.display(ivFour, true, _url);
                            holder.getView(R.id.iv_video_icon_3).setVisibility(imageCollectionBean.getType() == 12 ? View.VISIBLE : View.INVISIBLE);
                        }
                    }
                }

                tvCity.setText(hotCityInfo.getAreaName());
                // Both weather and temperature must be non-empty. INVISIBLE, unlike GONE, keeps
                // the space of the weather line when either value is missing.
                if (!TextUtils.isEmpty(hotCityInfo.getWeather()) &&
                        !TextUtils.isEmpty(hotCityInfo.getTemperature())) {
                    tvWeather.setVisibility(View.VISIBLE);
                    // Example: temperature "25" and weather "Sunny" give "25°Sunny".
                    tvWeather.setText(String.format(Locale.getDefault(), "%s°%s",
                            hotCityInfo.getTemperature(),
                            hotCityInfo.getWeather()));
                    setWeatherIcon(tvWeather, hotCityInfo.getCode());
                } else {
                    tvWeather.setVisibility(View.INVISIBLE);
                }
                // Example: a heat count of 120 gives "120人想去".
                tvWantGo.setText(String.format(Locale.getDefault(), "%d人想去", hotCityInfo.getHeatCount()));
                tvDesc.setText(hotCityInfo.getPeopleDesc());
            }
        };
        hotAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The tapped city's post code and area name are posted; any subscriber registered
                // on the default EventBus receives the event.
                String postCode = mList.get(position).getPostCode();
                AttentionCityEvent attentionCityEvent = new AttentionCityEvent();
                attentionCityEvent.setPostCode(postCode);
                attentionCityEvent.setCityName(mList.get(position).getAreaName());
                EventBus.getDefault().post(attentionCityEvent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRvHot.setAdapter(hotAdapter);
    }

    /**
     * 设置天气ICON
     *
     * @param mTvWeather
     * @param code
     */
    private void setWeatherIcon(TextView mTvWeather, String code) {
        // A null or empty code gets the unknown-weather icon. A non-numeric code makes
        // Integer.valueOf throw NumberFormatException. Every branch sets a drawable, so a recycled
        // TextView never keeps the previous row's icon.
        if (!TextUtils.isEmpty(code)) {
            int type = Integer.valueOf(code);
            // The ranges do not overlap, so the order of the checks does not change the result.
            // Example: "305" falls in 300 to 310 and gets the rainy icon. "210" misses 200 to 208
            // and reaches the disaster check. "506" matches no range and gets the unknown icon.
            if (type>=100&&type<=104) {
                mTvWeather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_list_sunny, 0, 0, 0);
            } else if (type>=200&&type<=208) {
                mTvWeather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_list_windy, 0, 0, 0);
            } else if (type>=300&&type<=310) {
                mTvWeather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_list_rainy, 0, 0, 0);
            } else if (type>=400&&type<=407) {
                mTvWeather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_list_snow, 0, 0, 0);
            } else if (type>=500&&type<=504) {
                mTvWeather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_list_flog, 0, 0, 0);
            } else if ((type>=209&&type<=213)||(type>=311&&type<=313)||(type>=507&&type<=508)) {
                mTvWeather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_list_disaster, 0, 0, 0);
            } else {
                mTvWeather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_list_unknown_weather, 0, 0, 0);
            }
        } else {
            mTvWeather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_list_unknown_weather, 0, 0, 0);
        }
    }

    private void initView() {
        mRvHot = (RecyclerView) mRootView.findViewById(R.id.rv_hot_fragment);
        // Vertical and not reversed, so rows stack top to bottom in list order.
        mRvHot.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    private void initEvent() {

    }
}
