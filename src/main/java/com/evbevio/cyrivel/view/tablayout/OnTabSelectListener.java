/*
 * Receives a tab's position when it is selected or selected again.
 */
package com.evbevio.cyrivel.view.tablayout;

/**
 * Tab选中监听
 *
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
