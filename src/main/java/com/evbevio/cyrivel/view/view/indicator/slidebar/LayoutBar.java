/*
 * Scroll bar whose slide view is inflated from a layout resource and, through the public
 * constructor, always sits at bottom gravity. Positive sizes from the layout are kept, while a
 * non-positive width or height, such as match_parent or wrap_content, is replaced by the tab's
 * size and written into the view's layout params. onPageScrolled does nothing, so moving the view
 * is left to the caller.
 */
package com.evbevio.cyrivel.view.view.indicator.slidebar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LayoutBar implements ScrollBar {

	private View view;
	private ViewGroup.LayoutParams lp;
	private Gravity gravity;
	private int height;
	private int width;
	private Context context;
	private int layoutId;

	public LayoutBar(Context context, int layoutId) {
		this(context, layoutId, Gravity.BOTTOM);
	}

	private LayoutBar(Context context, int layoutId, Gravity gravity) {
		this.context = context;
		this.layoutId = layoutId;
		// A throwaway LinearLayout parent with attach false makes the inflater build layout params
		// from the XML root without adding the view anywhere.
		view = LayoutInflater.from(context).inflate(this.layoutId, new LinearLayout(context), false);
		lp = view.getLayoutParams();
		height = view.getLayoutParams().height;
		width = view.getLayoutParams().width;
		this.gravity = gravity;
	}

	@Override
	public int getHeight(int tabHeight) {
		if (height <= 0) {
			lp.height = tabHeight;
			return tabHeight;
		} else {
			return height;
		}
	}

	@Override
	public Gravity getGravity() {
		return gravity;
	}

	@Override
	public int getWidth(int tabWidth) {
		if (width <= 0) {
			lp.width = tabWidth;
			return tabWidth;
		} else {
			return width;
		}
	}

	@Override
	public View getSlideView() {
		return view;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int currentPositionOffsetPixels) {}

}
