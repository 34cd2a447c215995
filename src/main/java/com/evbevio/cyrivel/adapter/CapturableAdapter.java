/*
 * Declares one method that binds a ViewHolder at a position synchronously.
 */
package com.evbevio.cyrivel.adapter;

import android.support.v7.widget.RecyclerView;

public interface CapturableAdapter {
    void onBindViewHolderSync(RecyclerView.ViewHolder holder, int position);
}
