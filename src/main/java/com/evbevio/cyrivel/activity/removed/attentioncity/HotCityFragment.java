/*
 * Shows a vertical list of hot cities and posts an AttentionCityEvent when a row is tapped. Each
 * row has up to four preview images, a weather line, a count of people who want to go and a
 * description. newInstance stores the city list in the arguments, onCreate reads it back into
 * mList, and onCreateView builds the view once and keeps it. initView must run before initAdapter,
 * because the adapter is attached to the RecyclerView that initView sets up. The adapter and the
 * click listener both read mList, so a tapped position indexes the same list the row was bound
 * from.
 */
package com.evbevio.cyrivel.activity.removed.attentioncity;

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
     * Argument key under which newInstance stores the city list and initData looks it up; both
     * sides must use this same key.
     */
    private static final String EXTRA_HOT_CITY = "HotCityFragment_EXTRA_HOT_CITY";
    private RecyclerView mRvHot;
    /**
     * Root view kept across onCreateView calls, so the layout, RecyclerView and adapter are built
     * only once per fragment instance.
     */
    private View mRootView;
    /**
     * City list taken from the arguments; the adapter binds rows from it and the click listener
     * indexes it by position.
     */
    private ArrayList<HotCityInfo> mList;

    /**
     * Puts the list in the fragment's arguments, which the framework keeps and hands back when it
     * recreates the fragment.
     */
    public static HotCityFragment newInstance(ArrayList<HotCityInfo> infos) {
        Bundle args = new Bundle();
        HotCityFragment fragment = new HotCityFragment();
        args.putSerializable(EXTRA_HOT_CITY, infos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();

    }

    /**
     * Reads the list from the arguments, so the fragment must be built through newInstance for the
     * arguments to exist.
     */
    private void initData() {
        Bundle arguments = getArguments();
        mList = arguments.getParcelableArrayList(EXTRA_HOT_CITY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout and wires the list; later calls reuse the cached
        // view.
        if (mRootView == null) {
            // Inflated without a parent; the container attaches the view that is returned.
            mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hot, null);
            initView();
            initEvent();
            initAdapter();
        } else {
            // A view can have only one parent, so the cached view is detached from its old parent
            // before it is returned; otherwise the container's addView would fail.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initAdapter() {
        // Rows are bound from item_hot. convert runs for each position as rows scroll in, so every
        // view it touches must be set on all paths.
        CommonAdapter<HotCityInfo> adapter = new CommonAdapter<HotCityInfo>(getActivity(), R.layout.item_hot, mList) {
            @Override
            protected void convert(ViewHolder holder, HotCityInfo hotCityInfo, int position) {
                List<HotCityInfo.ImageCollectionBean> infoImageCollection = hotCityInfo.getImageCollection();
                TextView tv_attention_city_name = holder.getView(R.id.tv_item_city);
                TextView tv_want_to_go = holder.getView(R.id.tv_attention_city_want_go);
                TextView tv_attention_city_weather = holder.getView(R.id.tv_attention_city_weather);
                TextView tv_city_desc = holder.getView(R.id.tv_city_desc);
                ImageView ivDynamic0 = holder.getView(R.id.iv_dynamic_0);
                ImageView ivDynamic1 = holder.getView(R.id.iv_dynamic_1);
                ImageView ivDynamic2 = holder.getView(R.id.iv_dynamic_2);
                ImageView ivDynamic3 = holder.getView(R.id.iv_dynamic_3);
                // All four slots are reset to the default image with video icons hidden, so a
                // recycled row shows none of the previous city's pictures.
                holder.getView(R.id.iv_video_icon_0).setVisibility(View.INVISIBLE);
                holder.getView(R.id.iv_video_icon_1).setVisibility(View.INVISIBLE);
                holder.getView(R.id.iv_video_icon_2).setVisibility(View.INVISIBLE);
                holder.getView(R.id.iv_video_icon_3).setVisibility(View.INVISIBLE);
                ivDynamic0.setImageResource(R.drawable.default_image);
                ivDynamic1.setImageResource(R.drawable.default_image);
                ivDynamic2.setImageResource(R.drawable.default_image);
                ivDynamic3.setImageResource(R.drawable.default_image);
                // Only indexes 0 to 3 have a slot. Entries past the fourth are read but not shown,
                // and an empty collection leaves all four default images.
                if (infoImageCollection.size() >= 1) {
                    for (int i = 0; i < infoImageCollection.size(); i++) {
                        HotCityInfo.ImageCollectionBean imageCollectionBean = infoImageCollection.get(i);
                        String url;
                        // Type 12 entries show the video icon and use the second comma-separated
                        // part as the image URL when there is one; otherwise, and for other
                        // types, the first part. For example, "a,b" gives "b" for type 12 and "a"
                        // otherwise, and "a" gives "a" for both.
                        if (imageCollectionBean.getType() == 12 && imageCollectionBean.getImageCollection().split(",").length > 1) {
                            url = imageCollectionBean.getImageCollection().split(",")[1];
                        } else {
                            url = imageCollectionBean.getImageCollection().split(",")[0];
                        }

                        // Each index fills its own slot and sets that slot's video icon, which is
                        // visible only for type 12 entries.
                        if (i == 0) {
                            ImgLoader.display(HotCityFragment.this, true, url, ivDynamic0);
                            holder.getView(R.id.iv_video_icon_0).setVisibility(imageCollectionBean.getType() == 12 ? View.VISIBLE : View.INVISIBLE);
                        } else if (i == 1) {
                            ImgLoader.display(HotCityFragment.this, true, url, ivDynamic1);
                            holder.getView(R.id.iv_video_icon_1).setVisibility(imageCollectionBean.getType() == 12 ? View.VISIBLE : View.INVISIBLE);
                        } else if (i == 2) {
                            ImgLoader.display(HotCityFragment.this, true, url, ivDynamic2);
                            holder.getView(R.id.iv_video_icon_2).setVisibility(imageCollectionBean.getType() == 12 ? View.VISIBLE : View.INVISIBLE);
                        } else if (i == 3) {
                            ImgLoader.display(HotCityFragment.this, true, url, ivDynamic3);
                            holder.getView(R.id.iv_video_icon_3).setVisibility(imageCollectionBean.getType() == 12 ? View.VISIBLE : View.INVISIBLE);
                        }
                    }
                }
                tv_attention_city_name.setText(hotCityInfo.getAreaName());
                // The weather line needs both values and is hidden if either is empty. With
                // temperature "25" and weather "Sunny" the text reads "25°Sunny".
                if (TextUtils.isEmpty(hotCityInfo.getWeather()) || TextUtils.isEmpty(hotCityInfo.getTemperature())) {
                    tv_attention_city_weather.setVisibility(View.INVISIBLE);
                } else {
                    tv_attention_city_weather.setVisibility(View.VISIBLE);
                    tv_attention_city_weather.setText(String.format(Locale.getDefault(), "%s°%s", hotCityInfo.getTemperature(), hotCityInfo.getWeather()));
                    setWeatherIcon(tv_attention_city_weather, hotCityInfo.getCode());
                }
                // The heat count is formatted with %d, so getHeatCount must return an integer
                // type; 120 shows as "120人想去".
                tv_want_to_go.setText(String.format(Locale.getDefault(), "%d人想去", hotCityInfo.getHeatCount()));
                tv_city_desc.setText(hotCityInfo.getPeopleDesc());
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes mList directly, so the event carries the post code and area
                // name of the tapped row to subscribers on the default EventBus.
                String postCode = mList.get(position).getPostCode();
                AttentionCityEvent event = new AttentionCityEvent();
                event.setPostCode(postCode);
                event.setCityName(mList.get(position).getAreaName());
                EventBus.getDefault().post(event);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        mRvHot.setAdapter(adapter);
    }

    /**
     * Picks the left drawable of the weather text from numeric code ranges: 100-104 sunny, 200-208
     * windy, 300-310 rainy, 400-407 snow and 500-504 the flog icon. 209-213, 311-313 and 507-508
     * give disaster, and any other code or an empty code gives unknown. For example, 305 gives
     * rainy, 312 disaster and 505 unknown.
     */
    private void setWeatherIcon(TextView tv_attention_city_weather, String code) {
        if (!TextUtils.isEmpty(code)) {
            // Integer.valueOf needs a plain decimal string here; any other text throws
            // NumberFormatException out of the row binding.
            int weatherCode = Integer.valueOf(code);
            if (weatherCode >= 100 && weatherCode <= 104) {
                tv_attention_city_weather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_list_sunny, 0, 0, 0);
            } else if (weatherCode >= 200 && weatherCode <= 208) {
                tv_attention_city_weather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_list_windy, 0, 0, 0);
            } else if (weatherCode >= 300 && weatherCode <= 310) {
                tv_attention_city_weather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_list_rainy, 0, 0, 0);
            } else if (weatherCode >= 400 && weatherCode <= 407) {
                tv_attention_city_weather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_list_snow, 0, 0, 0);
            } else if (weatherCode >= 500 && weatherCode <= 504) {
                tv_attention_city_weather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_list_flog, 0, 0, 0);
            } else if (weatherCode >= 209 && weatherCode <= 213 || weatherCode >= 311 && weatherCode <= 313 || weatherCode >= 507 && weatherCode <= 508) {
                tv_attention_city_weather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_list_disaster, 0, 0, 0);
            } else {
                tv_attention_city_weather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_list_unknown_weather, 0, 0, 0);
            }
        } else {
            tv_attention_city_weather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_list_unknown_weather, 0, 0, 0);
        }

    }

    /**
     * Called in onCreateView between initView and initAdapter; it sets nothing up.
     */
    private void initEvent() {

    }

    /**
     * Finds the RecyclerView in the cached root and gives it a vertical, top-to-bottom linear
     * layout.
     */
    private void initView() {
        mRvHot = mRootView.findViewById(R.id.rv_hot_fragment);
        mRvHot.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }
}
