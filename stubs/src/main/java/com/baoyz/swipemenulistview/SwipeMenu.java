// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview.SwipeMenu), which no registry serves:
// the buttons revealed when a row of a SwipeMenuListView is swiped to the left.
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    Context getContext() {
        return mContext;
    }
}
