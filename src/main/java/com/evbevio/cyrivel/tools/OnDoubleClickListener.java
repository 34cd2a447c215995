/*
 * Single-method callback that receives the view that was double-clicked.
 */
package com.evbevio.cyrivel.tools;

import android.view.View;

public interface OnDoubleClickListener {
    void OnDoubleClick(View v);
}
