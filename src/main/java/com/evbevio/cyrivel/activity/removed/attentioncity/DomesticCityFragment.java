/*
 * Shows a vertical list of cities passed in through the fragment arguments, sorted by the first
 * letter of each item's spells, and posts an AttentionCityEvent with the tapped city's post code
 * and name to the default EventBus. newInstance stores the list, and onCreate reads and sorts it.
 * The first onCreateView inflates the layout, finds the RecyclerView and attaches an adapter over
 * that same list; later calls reuse the cached root view.
 */
package com.evbevio.cyrivel.activity.removed.attentioncity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.evbevio.cyrivel.view.sortlistview.SortModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;

/**
 * @deprecated 功能去掉
 * A simple {@link Fragment} subclass.
 */
@Deprecated
public class DomesticCityFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the list and initData reads it back.
     */
    private static final String EXTRA_DOMESTIC_CITY = "DomesticCityFragment_EXTRA_DOMESTIC_CITY";
    /**
     * Cached root view, so the list view and adapter are built only on the first onCreateView.
     */
    private View mRootView;
    private RecyclerView mRvHot;

    /**
     * Shared by the adapter and the click listener, so a row position picks the same item in both.
     */
    private ArrayList<SortModel> mList;
    private CommonAdapter<SortModel> mDomesticAdapter;

    public static DomesticCityFragment newInstance(ArrayList<SortModel> list){
        Bundle args = new Bundle();
        DomesticCityFragment fragment = new DomesticCityFragment();
        args.putSerializable(EXTRA_DOMESTIC_CITY,list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // Requires creation through newInstance; without arguments, getArguments returns null
        // here.
        mList = (ArrayList<SortModel>) getArguments().getSerializable(EXTRA_DOMESTIC_CITY);
        // Only the first character of spells is compared, case-sensitively by char code, so every
        // spells value must be non-null and non-empty. Collections.sort is stable, so "beijing"
        // and "baoding" keep their input order.
        Collections.sort(mList, new Comparator<SortModel>() {
            @Override
            public int compare(SortModel o1, SortModel o2) {
                String str1 = o1.getSpells().substring(0,1);
                String str2 = o2.getSpells().substring(0,1);
                return str1.compareTo(str2);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hot, null);
            // initView must run before initAdapter, which attaches the adapter to the RecyclerView
            // that initView finds.
            initView();
            initEvent();
            initAdapter();
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }

            //缓存的rootView需要判断是否已经被添加到parent中，如果有则从parent中删除不然会发生第二次 ;加载显示的时候会出现 ;rootView已有parent ;的错误
        }
        return mRootView;
    }

    private void initAdapter() {
        mDomesticAdapter = new CommonAdapter<SortModel>(getActivity(), R.layout.item_domestic_city, mList) {

            @Override
            protected void convert(ViewHolder holder, SortModel cityBean, int position) {
                TextView tvCityName = holder.getView(R.id.tv_city_name);
                ImageView ivCity = holder.getView(R.id.iv_city);
                TextView tvSpellCity = holder.getView(R.id.tv_spell_city);
                // A null or empty image URL falls back to a fixed placeholder image.
                if (TextUtils.isEmpty(cityBean.getImgUrl())) {
                    ImgLoader.display(mContext, true, "http://res.app.example/tt/img/narrow_res0/M00/00/06/wKg84FkVd22AHSskAAFsvR0Zbtc57.jpeg", ivCity);
                } else {
                    ImgLoader.display(mContext, true, cityBean.getImgUrl(),ivCity);
                }
                tvCityName.setText(cityBean.getName());
                tvSpellCity.setText(cityBean.getSpells());
            }
        };

        mDomesticAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes mList directly, which matches the row because the adapter
                // renders mList in order.
                String postCode = mList.get(position).getPostCode();
                AttentionCityEvent event = new AttentionCityEvent();
                event.setPostCode(postCode);
                event.setCityName(mList.get(position).getName());
                // Only posts the event; any reaction is left to EventBus subscribers.
                EventBus.getDefault().post(event);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mRvHot.setAdapter(mDomesticAdapter);
    }

    private void initView() {
        mRvHot = (RecyclerView) mRootView.findViewById(R.id.rv_hot_fragment);
        mRvHot.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
    }

    private void initEvent() {

    }

}
