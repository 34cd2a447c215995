package com.evbevio.cyrivel.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment that inflates the layout named by setContentView and loads its data once, the first
 * time its view exists while it is visible to the user (e.g. the current page of a ViewPager).
 */
public abstract class LazyLoadFragment extends BaseFragment {

    private View contentView;
    private boolean loaded;

    protected abstract int setContentView();

    protected abstract void lazyLoad();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(setContentView(), container, false);
        loaded = false;
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfVisible();
    }

    private void loadIfVisible() {
        if (!loaded && contentView != null && getUserVisibleHint()) {
            loaded = true;
            lazyLoad();
        }
    }

    protected View getContentView() {
        return contentView;
    }
}
