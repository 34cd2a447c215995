/*
 * Shows a vertical list of cities taken from the fragment arguments, and posts an
 * AttentionCityEvent on the default EventBus when a row is tapped. Each row has an image, a name
 * and a spelled name. newInstance stores the list in the arguments, and onCreate reads it into
 * mList. The first onCreateView inflates the layout, finds the RecyclerView and binds an adapter
 * over that same list. Later onCreateView calls return the cached root view instead of inflating
 * again.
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

public class DomesticCityFragment extends Fragment {
    /**
     * Bundle key shared by newInstance and initData; both must use the same key for the list to
     * arrive.
     */
    private static final String EXTRA_DOMESTIC_CITY = "DomesticCityFragment_EXTRA_DOMESTIC_CITY";

    private RecyclerView mRvHot;
    private View mRootView;
    private CommonAdapter<SortModel> mDomesticAdapter;
    /**
     * Cities read from the arguments. The adapter shows this list and the click handler indexes
     * into it by position, so the two always refer to the same entries.
     */
    private ArrayList<SortModel> mList;

    public static DomesticCityFragment newInstance(ArrayList<SortModel> aroundCityInfos) {
        Bundle args = new Bundle();
        DomesticCityFragment fragment = new DomesticCityFragment();
        // The list is stored as a Serializable in the arguments, which the framework keeps when it
        // recreates the fragment.
        args.putSerializable(EXTRA_DOMESTIC_CITY, aroundCityInfos);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // Runs from onCreate, which comes before onCreateView, so mList is set by the time the
        // adapter is built.
        mList = (ArrayList<SortModel>) getArguments().getSerializable(EXTRA_DOMESTIC_CITY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hot, null);
            // initView must run before initAdapter, because initAdapter sets the adapter on the
            // RecyclerView that initView looks up.
            initView();
            initEvent();
            initAdapter();
        } else {
            // A View can have only one parent, so the cached root is detached from its old
            // container before it is returned for reuse. Adding it while still attached would
            // throw IllegalStateException.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initAdapter() {
        mDomesticAdapter = new CommonAdapter<SortModel>(getActivity(), R.layout.item_domestic_city,
                mList) {
            @Override
            protected void convert(ViewHolder holder, SortModel sortModel, int position) {
                TextView tvCity = (TextView) holder.getView(R.id.tv_city_name);
                ImageView ivCity = (ImageView) holder.getView(R.id.iv_city);
                TextView tvSpell = (TextView) holder.getView(R.id.tv_spell_city);
                // Each bind sets the image, name and spelled name, so a recycled row never keeps
                // the previous city's values.
                ImgLoader.display(ivCity, true, sortModel.getImgUrl());
                tvCity.setText(sortModel.getName());
                tvSpell.setText(sortModel.getSpells());
            }
        };
        mDomesticAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position maps straight into mList because the adapter was built on the same
                // list. The tapped city's post code and name go into the event.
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
        mRvHot.setAdapter(mDomesticAdapter);
    }

    private void initView() {
        mRvHot = (RecyclerView) mRootView.findViewById(R.id.rv_hot_fragment);
        // Vertical and not reversed, so rows stack top to bottom in list order.
        mRvHot.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    private void initEvent() {

    }
}
