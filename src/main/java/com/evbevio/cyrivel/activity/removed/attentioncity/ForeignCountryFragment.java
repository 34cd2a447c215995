/*
 * Shows a vertical list of countries passed in through the fragment arguments, in the order given,
 * and posts an AttentionCityEvent with the tapped item's post code and name to the default
 * EventBus. newInstance stores the list and onCreate reads it. The first onCreateView inflates the
 * layout, finds the RecyclerView and attaches an adapter over that list, and later calls reuse the
 * cached root view. Each row shows getCn_name, while the event carries getName.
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

import org.greenrobot.eventbus.EventBus;

/**
 * A simple {@link Fragment} subclass.
 */
public class ForeignCountryFragment extends Fragment {


    /**
     * Bundle key under which newInstance stores the list and initData reads it back.
     */
    private static final String EXTRA_FOREIGN_COUNTRY = "ForeignCountryFragment_EXTRA_FOREIGN_COUNTRY";
    /**
     * Cached root view, so the list view and adapter are built only on the first onCreateView.
     */
    private View mRootView;
    private RecyclerView mRvHot;

    private ArrayList<SortModel> mList;
    private CommonAdapter<SortModel> mForeignAdapter;

    public static ForeignCountryFragment newInstance(ArrayList<SortModel> list){
        Bundle args = new Bundle();
        ForeignCountryFragment fragment = new ForeignCountryFragment();
        args.putSerializable(EXTRA_FOREIGN_COUNTRY,list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // Requires creation through newInstance; the list is used unsorted.
        mList = (ArrayList<SortModel>) getArguments().getSerializable(EXTRA_FOREIGN_COUNTRY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hot, null);
            // initView must run before initAdapter, which attaches the adapter to the RecyclerView
            // found there.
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
        mForeignAdapter = new CommonAdapter<SortModel>(getActivity(), R.layout.item_domestic_city, mList) {

            @Override
            protected void convert(ViewHolder holder, SortModel cityBean, int position) {
                TextView tvCityName = holder.getView(R.id.tv_city_name);
                ImageView ivCity = holder.getView(R.id.iv_city);
                TextView tvSpellCity = holder.getView(R.id.tv_spell_city);
                // A null or empty image URL falls back to a fixed placeholder image.
                if (TextUtils.isEmpty(cityBean.getImgUrl())) {
                    ImgLoader.display(ForeignCountryFragment.this, true, "http://res.app.example/tt/img/narrow_res0/M00/00/06/wKg84FkVd22AHSskAAFsvR0Zbtc57.jpeg",ivCity);
                } else {
                    ImgLoader.display(ForeignCountryFragment.this, true, cityBean.getImgUrl(), ivCity);
                }
                tvCityName.setText(cityBean.getCn_name());
                tvSpellCity.setText(cityBean.getSpells());
            }
        };

        mForeignAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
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

        mRvHot.setAdapter(mForeignAdapter);
    }

    private void initView() {
        mRvHot = (RecyclerView) mRootView.findViewById(R.id.rv_hot_fragment);
        mRvHot.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
    }

    private void initEvent() {

    }

}
