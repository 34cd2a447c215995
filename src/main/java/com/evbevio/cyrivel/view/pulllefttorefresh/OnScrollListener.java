package com.evbevio.cyrivel.view.pulllefttorefresh;

/**
 * Told by {@link PullLeftToRefreshLayout} whether the current drag is its own (true while a pull is
 * under way), so the inner list can keep its parents from taking the gesture.
 */
public interface OnScrollListener {
    void onScrollChange(boolean isNeedDisallowTouchEvent);
}
