/*
 * Holds shared filter settings: a static beauty level and Context reachable from anywhere in the
 * code, plus a per-instance base view reference with plain getter and setter.
 */
package com.evbevio.cyrivel.activity.recorderVideo.magicfilter.utils;

import android.content.Context;

import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.widget.base.MagicBaseView;

public class MagicParams {
	
	public static int beautyLevel;
	public static Context context;
	public MagicBaseView magicBaseView;
	public MagicBaseView getMagicBaseView() {
		return magicBaseView;
	}
	public void setMagicBaseView(MagicBaseView magicBaseView) {
		this.magicBaseView = magicBaseView;
	}


	
}
