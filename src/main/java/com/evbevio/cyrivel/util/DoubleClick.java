/*
 * Turns a view's plain clicks into a double-click callback: a first click opens an 800 ms window
 * on a background thread, and a second click inside it calls the listener. A null listener leaves
 * the view's click handler unchanged.
 */
package com.evbevio.cyrivel.util;

import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evbevio.cyrivel.tools.OnDoubleClickListener;

/**
 * Function:双击事件处理
 */
public class DoubleClick {

    public static void setOnDoubleClickListener(View view,
                                                final OnDoubleClickListener listener) {
        if (listener == null) {
            return;
        }

        // Each call installs a new listener object, so flag and seq belong to that view alone and
        // replace any earlier click listener.
        view.setOnClickListener(new View.OnClickListener() {

            //是否等待第一次单击
            private boolean flag = true;
            private volatile int seq = 0;

            //设置双击判断间隔
            private static final int DOUBLE_CLICK_TIME = 800;

            @Override
            public void onClick(final View v) {
                // A timer thread from an earlier first click resets flag only if no newer first
                // click has started a window since.
                if (flag){
                    flag = false;
                    // Example: clicks at 0 ms and 500 ms fire the listener; a lone click at 0 ms
                    // followed by one at 900 ms starts a fresh window, since the timer reset flag
                    // at 800 ms.
                    final int mySeq = ++seq;

                    //创建一个线程实现800ms的延时操作，若在800ms内没有实现
                    // 二次单击的操作，则重置flag。
                    new Thread(){
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(DOUBLE_CLICK_TIME);
                            } catch (InterruptedException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                            if (seq == mySeq) {
                                flag = true;
                            }
                        }}.start();
                }else {
                    //重置flag，双击标定之后重新等待第一次单击
                    flag = true;
                    //双击标定成功
                    listener.OnDoubleClick(v);
                }
            }
        });
    }
}
