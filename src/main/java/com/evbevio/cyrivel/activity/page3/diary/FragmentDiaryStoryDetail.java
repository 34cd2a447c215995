/*
 * Hosts the article detail screen as a fragment. newInstance packs the diary id and the viewed
 * user's id into the arguments. onCreateView inflates the layout once, builds a fresh adapter over
 * an empty list, binds the views and attaches the adapter to the RecyclerView with a vertical
 * linear layout. The close button finishes the hosting activity. The ButterKnife binding made in
 * onCreateView is released in onDestroyView, while the inflated root view is kept for reuse.
 */
package com.evbevio.cyrivel.activity.page3.diary;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.DiaryStoryDetailAdapter;
import com.evbevio.cyrivel.model.DiaryItem;
import com.evbevio.cyrivel.view.EmotionTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 途记文章界面
 */

public class FragmentDiaryStoryDetail extends Fragment {
    private static final String EXTRA_KEY_DIARY_DETAIL_ID = "FragmentDiaryStoryDetail_EXTRA_KEY_DIARY_DETAIL_ID";
    private static final String EXTRA_KEY_LOOK_UP_USER_ID = "FragmentDiaryStoryDetail_EXTRA_KEY_LOOK_UP_USER_ID";
    @BindView(R.id.etv_travel_associated)
    EmotionTextView mTvTravelAssociated;
    @BindView(R.id.rv_diary_story_detail)
    RecyclerView mRvDiaryStoryDetail;

    private int mDiaryId;
    private String mLookupUserId;

    private List<DiaryItem> mDataList;
    private DiaryStoryDetailAdapter mDiaryStoryDetailAdapter;

    /**
     * The values go into the arguments bundle rather than into fields, so they survive the
     * framework recreating the fragment.
     */
    public static FragmentDiaryStoryDetail newInstance(int diaryId, String lookUpUserId) {
        FragmentDiaryStoryDetail fragmentDiaryStoryDetail = new FragmentDiaryStoryDetail();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_KEY_DIARY_DETAIL_ID, diaryId);
        bundle.putString(EXTRA_KEY_LOOK_UP_USER_ID, lookUpUserId);
        fragmentDiaryStoryDetail.setArguments(bundle);
        return fragmentDiaryStoryDetail;
    }

    private View mRootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated only on the first call and kept afterwards. On later calls it
        // is detached from its previous parent, because a view that still has a parent cannot be
        // added to a new container.
        if (mRootView == null) {
            mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_diary_story_detail, null);
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        // initData must run before the adapter is set below, because it creates
        // mDiaryStoryDetailAdapter; it runs on every call, replacing the list and the adapter.
        // Binding must happen before the RecyclerView is used, because binding fills
        // mRvDiaryStoryDetail.
        initView();
        initData();
        initEvent();
        unbinder = ButterKnife.bind(this, mRootView);
        mRvDiaryStoryDetail.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvDiaryStoryDetail.setAdapter(mDiaryStoryDetailAdapter);
        return mRootView;
    }

    Unbinder unbinder;

    private void initData() {
        mDataList = new ArrayList<>();
        mDiaryStoryDetailAdapter = new DiaryStoryDetailAdapter(getContext(), mDataList);
        loadDiaryDetailData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView. Each later onCreateView binds again and stores
        // a new unbinder.
        unbinder.unbind();
    }

    @OnClick({R.id.iv_close, R.id.tv_action_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                getActivity().finish();
                break;
            case R.id.tv_action_title:
                break;
        }
    }


    private void initEvent() {

    }


    private void loadDiaryDetailData() {
    }

    private void initView() {


    }
}
