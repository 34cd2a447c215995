// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview.SwipeMenuCreator), which no registry
// serves: fills the swipe menu of a row (called once per row view that the list creates).
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
