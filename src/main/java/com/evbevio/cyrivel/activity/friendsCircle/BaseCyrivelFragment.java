/*
 * Base fragment that gives subclasses an empty pull-to-refresh hook and a check for whether its
 * LoadMoreListView is scrolled to the very top.
 */
package com.evbevio.cyrivel.activity.friendsCircle;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;

import com.evbevio.cyrivel.view.LoadMoreListView;

public class BaseCyrivelFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * 判断自己的listview或scrollview是否滑动到顶部了
	 * */
	boolean isListViewScrollToTop = true;

	private LoadMoreListView listView;

    @Override
	public void onRefresh() {
		// 子类按需重写
	}

    public LoadMoreListView getListView() {
        return listView;
    }

    /**
     * True only when at least one row is laid out, position 0 is visible, and that row's top edge
     * is at 0. A null or empty list counts as not at top.
     */
    public boolean isListViewScrollToTop() {
        LoadMoreListView listView = getListView();
        if (listView != null && listView.getChildCount() > 0
                && listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0) {
            return true;
        }
        return false;
    }
}
