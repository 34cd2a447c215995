package com.evbevio.cyrivel.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.evbevio.cyrivel.R;

/**
 * Load-more row of the together lists: a spinner while loading, "tap to retry" after a failure and
 * "no more" at the end (layout load_more_custom_view).
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.load_more_custom_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
