package com.evbevio.cyrivel.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment 基类: 视图创建后调用 setUpView; setUpData 在视图创建后调用, 若 enableLazyLoad
 * 则推迟到页面对用户可见时(ViewPager 中切换到本页)才调用。每次创建视图只加载一次。
 */
public abstract class BaseHFragment extends Fragment {

    private boolean mLazyLoad = false;
    private boolean mViewCreated = false;
    private boolean mDataLoaded = false;

    /**
     * 在 onCreateView 之前调用
     */
    protected void enableLazyLoad() {
        mLazyLoad = true;
    }

    public abstract void setUpView(View view);

    public abstract void setUpData();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewCreated = true;
        mDataLoaded = false;
        setUpView(view);
        loadDataIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadDataIfReady();
    }

    @Override
    public void onDestroyView() {
        mViewCreated = false;
        super.onDestroyView();
    }

    private void loadDataIfReady() {
        if (!mViewCreated || mDataLoaded) {
            return;
        }
        if (mLazyLoad && !getUserVisibleHint()) {
            return;
        }
        mDataLoaded = true;
        setUpData();
    }
}
