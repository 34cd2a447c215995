/*
 * Shows a vertical list of places taken from the fragment arguments, and posts an
 * AttentionCityEvent on the default EventBus when a row is tapped. Each row has an image, a name
 * and a spelled name. newInstance puts the list in the arguments, and onCreate reads it into
 * mList. The first onCreateView inflates the layout, finds the RecyclerView and binds an adapter
 * over mList. Later calls reuse the cached root view.
 */
package com.evbevio.cyrivel.activity.attentioncity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class ForeignCountryFragment extends Fragment {
    /**
     * Bundle key used by newInstance to store the list and by initData to read it back; both must
     * match.
     */
    private static final String EXTRA_FOREIGN_COUNTRY = "ForeignCountryFragment_EXTRA_FOREIGN_COUNTRY";

    private RecyclerView mRvHot;
    private View mRootView;
    private CommonAdapter<SortModel> mForeignAdapter;
    /**
     * Entries from the arguments. The adapter displays this list and the click handler reads from
     * it by position, so the positions line up.
     */
    private ArrayList<SortModel> mList;

    public static ForeignCountryFragment newInstance(ArrayList<SortModel> aroundCityInfos) {
        Bundle args = new Bundle();
        ForeignCountryFragment fragment = new ForeignCountryFragment();
        // Stored as a Serializable in the arguments, which the framework restores when it
        // recreates the fragment.
        args.putSerializable(EXTRA_FOREIGN_COUNTRY, aroundCityInfos);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // Called from onCreate, which precedes onCreateView, so mList exists before initAdapter
        // hands it to the adapter.
        mList = (ArrayList<SortModel>) getArguments().getSerializable(EXTRA_FOREIGN_COUNTRY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hot, null);
            // initView has to come first, because initAdapter calls setAdapter on the RecyclerView
            // that initView finds.
            initView();
            initEvent();
            initAdapter();
        } else {
            // The cached root may still hang on the container of an earlier view; a View accepts
            // only one parent, so it is removed before being returned.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initAdapter() {
        mForeignAdapter = new CommonAdapter<SortModel>(getActivity(), R.layout.item_domestic_city,
                mList) {
            @Override
            protected void convert(ViewHolder holder, SortModel sortModel, int position) {
                TextView tvCity = (TextView) holder.getView(R.id.tv_city_name);
                ImageView ivCity = (ImageView) holder.getView(R.id.iv_city);
                TextView tvSpell = (TextView) holder.getView(R.id.tv_spell_city);
                ImgLoader.display(ivCity, true, sortModel.getImgUrl());
                // The row label comes from getCn_name, while the click event takes its name from
                // getName.
                tvCity.setText(sortModel.getCn_name());
                tvSpell.setText(sortModel.getSpells());
            }
        };
        mForeignAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The adapter and this handler share mList, so the position picks the tapped
                // entry. Its post code and name are posted for any subscriber on the default
                // EventBus.
                String postCode = mList.get(position).getPostCode();
                AttentionCityEvent attentionCityEvent = new AttentionCityEvent();
                attentionCityEvent.setPostCode(postCode);
                attentionCityEvent.setCityName(mList.get(position).getName());
                EventBus.getDefault().post(attentionCityEvent);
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
        // Vertical and not reversed: items appear top to bottom in list order.
        mRvHot.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    private void initEvent() {

    }
}
