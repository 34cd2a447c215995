/*
 * Draws the image off-screen into a bitmap the size of the view, erases each corner flagged as
 * round, then copies the result onto the real canvas. A corner is erased by painting a small
 * square-minus-arc shape with a DST_OUT paint. The size comes from onLayout, and the radius and
 * four corner flags come from XML attributes or the setters, each of which triggers a redraw.
 * onDraw resets one shared Path per frame, and each corner helper appends its own closed outline
 * to it before painting.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.evbevio.cyrivel.R;

public class RoundConerImageView extends AppCompatImageView {
	/**
	 * Radius in pixels; at 0 the arcs collapse to points and no visible part of a corner is
	 * erased.
	 */
	private float mRadius = 0;
	private boolean mIsRightTopRound = true;
	private boolean mIsRightBottomRound = true;
	private boolean mIsLeftTopRound = true;
	private boolean mIsLeftBottomRound = true;
	private Paint mPaintPath;
	private Path roundPath;
	private Paint mPaintBitmap;
	private int mWidth, mHeigth;

	public RoundConerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Values are read by fixed index into the RoundCornerLayout styleable: 0 radius, 1
		// left-top, 2 right-top, 3 left-bottom, 4 right-bottom, each falling back to the field's
		// current default.
		final TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundCornerLayout);

        //定义好的属性值的索引位置和 定义属性时索引的位置
		// 半径
		mRadius = typedArray.getDimensionPixelSize(
                0, (int) mRadius);
		// 四角是否做成圆角的标记
		mIsRightTopRound = typedArray.getBoolean(
				2, mIsRightTopRound);
		mIsRightBottomRound = typedArray
				.getBoolean(
						4,
						mIsRightBottomRound);
		mIsLeftTopRound = typedArray.getBoolean(
				1, mIsLeftTopRound);
		mIsLeftBottomRound = typedArray
				.getBoolean(3,
						mIsLeftBottomRound);
		typedArray.recycle();

		init();
	}

	public RoundConerImageView(Context context) {
		this(context, null);
	}

	public void setRound(boolean leftTop, boolean rightTop , boolean leftBottom, boolean rightBottom) {
		mIsLeftBottomRound = leftBottom;
		mIsRightBottomRound = rightBottom;
		mIsLeftTopRound = leftTop;
		mIsRightTopRound = rightTop;
		invalidate();
	}

	/**
	 * Applies one flag to both top corners and another to both bottom corners, e.g. setRound(true,
	 * false) rounds only the top edge.
	 */
	public void setRound(boolean top, boolean bottom) {
		mIsRightTopRound = top;
		mIsLeftTopRound = top;
		mIsRightBottomRound = bottom;
		mIsLeftBottomRound = bottom;
		invalidate();
	}

	private void init() {
		roundPath = new Path();

		mPaintPath = new Paint();
		mPaintPath.setColor(Color.WHITE);
		mPaintPath.setAntiAlias(true);
		// DST_OUT removes destination pixels wherever this paint lands, so the white colour never
		// shows and only makes the corner transparent.
		mPaintPath.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		mPaintBitmap = new Paint();
		mPaintBitmap.setXfermode(null);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Cached here because onDraw sizes its bitmap and all corner geometry from these values.
		mWidth = getWidth();
		mHeigth = getHeight();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Before the first layout the size is 0, and Bitmap.createBitmap throws on a zero
		// dimension, so nothing is drawn.
		if (mWidth <= 0 || mHeigth <= 0)
			return;
		Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeigth,
				Bitmap.Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(bitmap);

		// The image goes into the offscreen bitmap rather than the real canvas so the erasing only
		// clears the image's own pixels, not whatever lies beneath the view.
		super.onDraw(tempCanvas);

		// drop corners left over from earlier frames
		roundPath.reset();

		if (mIsLeftTopRound)
			drawLeftTop(tempCanvas);
		if (mIsRightTopRound)
			drawRightTop(tempCanvas);
		if (mIsLeftBottomRound)
			drawLeftBottom(tempCanvas);
		if (mIsRightBottomRound)
			drawRightBottom(tempCanvas);

		canvas.drawBitmap(bitmap, 0, 0, mPaintBitmap);
		// A new ARGB_8888 bitmap is allocated every frame and freed right after being copied.
		bitmap.recycle();
	}

	/**
	 * With radius r the outline runs from (0,r) to the corner (0,0), to (r,0), then back along the
	 * 2r-square oval from its top point to its left point; closing it leaves the sliver outside
	 * the circle to be erased.
	 */
	private void drawLeftTop(Canvas canvas) {
		roundPath.moveTo(0, mRadius);
		roundPath.lineTo(0, 0);
		roundPath.lineTo(mRadius, 0);
		roundPath.arcTo(new RectF(0, 0, mRadius * 2, mRadius * 2), -90, -90);
		roundPath.close();
		canvas.drawPath(roundPath, mPaintPath);
	}

	private void drawLeftBottom(Canvas canvas) {
		roundPath.moveTo(0, mHeigth - mRadius);
		roundPath.lineTo(0, mHeigth);
		roundPath.lineTo(mRadius, mHeigth);
		roundPath.arcTo(new RectF(0, mHeigth - mRadius * 2, 0 + mRadius * 2,
				mHeigth), 90, 90);
		roundPath.close();
		canvas.drawPath(roundPath, mPaintPath);
	}

	/**
	 * Same shape mirrored; e.g. for a 100×80 view with r=10 it goes (90,80), (100,80), (100,70),
	 * then along oval (80,60,100,80) from angle 0 to 90.
	 */
	private void drawRightBottom(Canvas canvas) {
		roundPath.moveTo(mWidth - mRadius, mHeigth);
		roundPath.lineTo(mWidth, mHeigth);
		roundPath.lineTo(mWidth, mHeigth - mRadius);
		roundPath.arcTo(
				new RectF(mWidth - mRadius * 2, mHeigth - mRadius * 2, mWidth,
						mHeigth), 0, 90);
		roundPath.close();
		canvas.drawPath(roundPath, mPaintPath);
	}

	private void drawRightTop(Canvas canvas) {
		roundPath.moveTo(mWidth, mRadius);
		roundPath.lineTo(mWidth, 0);
		roundPath.lineTo(mWidth - mRadius, 0);
		roundPath
				.arcTo(new RectF(mWidth - mRadius * 2, 0, mWidth, 0 + mRadius
						* 2), -90, 90);
		roundPath.close();
		canvas.drawPath(roundPath, mPaintPath);
	}

	/**
	 * postInvalidate schedules the redraw through the message queue, so this may be called off the
	 * UI thread, unlike setRound's invalidate().
	 */
	public void setRadius(int radius) {
		this.mRadius = radius;
		postInvalidate();
	}
}
