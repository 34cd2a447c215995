/*
 * Makes a view report double clicks: a first click opens an 800 ms window timed by a background
 * thread, and a second click inside it calls OnDoubleClick.
 */
package com.evbevio.cyrivel.activity;

import android.view.View;

/**
 * 双击监听
 */
public  class DoubleClick{
	public static void setOnDoubleClickListener(View view, OnDoubleClickListener listener) {
		if (listener != null) {
			view.setOnClickListener(new View.OnClickListener() {
				private volatile boolean flag = true;              // 标志位
				private volatile int seq = 0;
				private static final int DOUBLE_CLICK_TIME = 800; 	//设定双击间隔时间

				@Override
				public void onClick(final View v) {
					if (flag == true) {
						flag = false;
						// The sequence number lets only the newest timer re-arm the flag.
						final int mySeq = ++seq;
						new Thread() {
							@Override
							public void run() {
								try {
									Thread.sleep(DOUBLE_CLICK_TIME);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// 超过双击间隔后重置
								if (seq == mySeq) {
									flag = true;
								}
							};
						}.start();
					} else {
						flag = true;
						listener.OnDoubleClick(v);
					}
				}
			});
		}
	}
}
