/*
 * Callback contract through which a view's double click is reported.
 */
package com.evbevio.cyrivel.activity;

import android.view.View;

/**
 * 监听按钮点击双击事件
 */

public interface OnDoubleClickListener {
    public void OnDoubleClick(View v);
}
