/*
 * Contract for an indicator bar: the view it draws, where it sits, its size for a given tab height
 * and width, and page scroll progress.
 */
package com.evbevio.cyrivel.view.view.indicator.slidebar;

import android.view.View;

public interface ScrollBar {
	public enum Gravity {
		TOP, TOP_FLOAT, BOTTOM, BOTTOM_FLOAT, CENTENT, Gravity, CENTENT_BACKGROUND
	}

	public View getSlideView();

	public Gravity getGravity();

	public int getHeight(int tabHeight);
	public int getWidth(int tabWidth);

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);


}
