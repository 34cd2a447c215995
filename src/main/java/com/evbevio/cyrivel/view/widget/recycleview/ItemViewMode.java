/*
 * Declares a hook that adjusts an item view using its RecyclerView.
 */
package com.evbevio.cyrivel.view.widget.recycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

interface ItemViewMode {

    void applyToView(View itemView, RecyclerView itemContainer);
}
