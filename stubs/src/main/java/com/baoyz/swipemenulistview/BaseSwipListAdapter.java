// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview.BaseSwipListAdapter), which no registry
// serves: a list adapter that may turn the swipe menu off for single rows.
package com.baoyz.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

    /**
     * Whether the row at this position can be swiped open; true unless overridden.
     */
    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
