/*
 * Lays out children left to right and wraps them onto a new row when the next child would pass the
 * width inside the side paddings. onMeasure measures every visible child at its natural size after
 * applying the item paddings, counts rows until maxLines is exceeded and sets the height from that
 * count. It then leaves actualWidth at the width inside the paddings, which onLayout uses to
 * repeat the same wrapping and place each child. Spacing, paddings and the item background come
 * from styled attributes read once at construction.
 */
package com.evbevio.cyrivel.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evbevio.cyrivel.R;

public class AutoNextLineLayout extends ViewGroup {

	private int paddingLeft;
	private int paddingRight;
	private int paddingBottom;
	private int paddingTop = 0;
	private int horizontalSpace;
	private int verticalSpace;
	private int maxLines;
	private Drawable itemBackgroundDraw;

	private int itemPaddingLeft;
	private int itemPaddingRight;
	private int itemPaddingTop;
	private int itemPaddingBottom;

	/**
	 * Scratch state reset at the start of every onMeasure; actualWidth holds the spec width while
	 * measuring and the inner width afterwards, which onLayout compares against.
	 */
	int x = 0;
	int y = 0;
	int rows = 1;
	int actualWidth;
	int childCount;

	public AutoNextLineLayout(Context context) {
		super(context);
		init(context, null);
	}

	public AutoNextLineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public AutoNextLineLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Without an attribute set every value stays zero, maxLines included, so measuring stops at
	 * the first wrap.
	 */
	private void init(Context context, AttributeSet attributeSet) {
		TypedArray a;
		if (attributeSet != null) {
			a = context.obtainStyledAttributes(attributeSet, R.styleable.auto_next_line_layout);
			itemBackgroundDraw = a.getDrawable(3);
			paddingLeft = (int) a.getDimension(9, 0f);
			paddingRight = (int) a.getDimension(10, 0f);
			paddingBottom = (int) a.getDimension(8, 0f);
			paddingTop = (int) a.getDimension(11, 0f);
			horizontalSpace = (int) a.getDimension(2, 0f);
			verticalSpace = (int) a.getDimension(13, 0f);
			maxLines = a.getInt(0, 2);
			itemPaddingLeft = (int) a.getDimension(5, 0f);
			itemPaddingRight = (int) a.getDimension(6, 0f);
			itemPaddingTop = (int) a.getDimension(7, 0f);
			itemPaddingBottom = (int) a.getDimension(4, 0f);
			a.recycle();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		int row = 1;
		int endX = paddingLeft;
		int endY;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				// The same drawable is set as the background of every visible child on each layout
				// pass.
				if (itemBackgroundDraw != null) {
					child.setBackgroundDrawable(itemBackgroundDraw);
				}
				int childHeight = child.getMeasuredHeight();
				int childWidth = child.getMeasuredWidth();
				//行首
				if (endX == paddingLeft) {
					endX += childWidth;
				} else {
					endX += childWidth + horizontalSpace;
				}
				//换行处理
				if ((endX - paddingLeft) > actualWidth) {
					//换行X坐标起始为paddingleft
					endX = paddingLeft + childWidth;
					//行号增加
					row++;
				}
				//Y坐标等于 paddingTop + (行号-1)*(子控件的高度+行间距)
				endY = paddingTop + (row - 1) * (childHeight + verticalSpace);
				// Example with inner width 280, children 100 wide and horizontalSpace 20: the
				// offset from paddingLeft goes 100, 220, then 340, so the third child wraps and
				// starts the next row at paddingLeft.
				child.layout(endX - childWidth, endY, endX, endY + childHeight);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = 0;
		x = 0;
		y = 0;
		rows = 1;

		actualWidth = MeasureSpec.getSize(widthMeasureSpec);
		childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.setPadding(itemPaddingLeft, itemPaddingTop, itemPaddingRight, itemPaddingBottom);
				// A zero spec is UNSPECIFIED with size zero, so the layout's own width never
				// limits the child.
				child.measure(0, 0);// 系统会根据宽高属性自动算出子view的width,height
				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();
				// As in onLayout, horizontalSpace is charged only between children of a row, and a
				// row wraps at the width inside the side paddings. After a wrap, x restarts at the
				// child's width alone.
				x += (x == 0 ? 0 : horizontalSpace) + width;
				if (x > actualWidth - paddingLeft - paddingRight) {
					x = width;
					rows++;
					// Breaking here leaves h at maxLines rows, so later rows add no height, though
					// onLayout still places their children.
					if (rows > maxLines) {
						break;
					}
				}
				// Every row is sized by the current child's height plus verticalSpace; two rows of
				// 40 with verticalSpace 10 give 100, and only a single row has its trailing space
				// removed below.
				h = rows * (height + verticalSpace);
				y = h;
			}
		}

		if (rows == 1) {
			y -= verticalSpace;
		}
		setMeasuredDimension(actualWidth, y + paddingBottom + paddingTop);

		// Done after setMeasuredDimension so the measured width keeps the full spec size while
		// onLayout gets the inner width.
		actualWidth = actualWidth - paddingRight - paddingLeft;
	}

	public int getHorizontalSpace() {
		return horizontalSpace;
	}

	public void setHorizontalSpace(int horizontalSpace) {
		this.horizontalSpace = horizontalSpace;
		this.invalidate();
	}

	public int getMaxLines() {
		return maxLines;
	}

	/**
	 * Takes effect on the next measure pass.
	 */
	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
	}
}
