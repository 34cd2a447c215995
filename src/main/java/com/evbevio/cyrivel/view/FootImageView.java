/*
 * Draws the ImageView content, then paints the area outside the top-left and top-right rounded
 * corners in #F2F2F2. It uses the same technique as FlightImageView: a square minus a quarter
 * circle, drawn in a layer. init builds the left-corner rectangles from the radius. setRadius
 * updates them and clears rf3, and onDraw rebuilds the right-corner rectangles when needed.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FootImageView extends ImageView {

	private int radius = 8;
	private PorterDuffXfermode xfermode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_OUT);
	private Paint mPaint;
	private Paint mPaint1;
	private RectF rf1 ;
	private RectF rf2;
	private RectF rf3;
	private RectF rf4;
	private int width;

	public FootImageView(Context context) {
		super(context);
		init();
	}

	public FootImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public FootImageView(Context context, AttributeSet defStyle,int attr) {
		super(context, defStyle, attr);
		init();
	}
	
	private void init(){
		rf1 = new RectF(0, 0, radius, radius);
		rf2 = new RectF(0, 0, radius * 2, radius * 2);
		
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.parseColor("#F2F2F2"));
		mPaint1.setColor(Color.parseColor("#F2F2F2"));
	}

	public void setRadius(int r) {
		this.radius = r;
		rf1.set(0, 0, radius, radius);
		rf2.set(0, 0, radius * 2, radius * 2);
		// Clearing rf3 makes the next onDraw rebuild rf3 and rf4 with the new radius.
		rf3 = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Recomputed whenever the measured width changes or setRadius has cleared rf3.
		if (rf3 == null || width != getMeasuredWidth()) {
			width = getMeasuredWidth();
			rf3 = new RectF(width - radius, 0, width, radius);
			rf4 = new RectF(width - radius * 2, 0, width, radius * 2);
		}

		// The layer spans width by width pixels from the top, which covers the top corners
		// whenever radius is at most width. The DST_OUT arcs erase only the squares drawn inside
		// it.
		int saveCount = canvas.saveLayer(0, 0, width, width, null, Canvas.ALL_SAVE_FLAG);
		
		canvas.drawRect(rf1, mPaint);
		mPaint1.setStyle(Paint.Style.FILL);
		mPaint1.setXfermode(xfermode);
		canvas.drawArc(rf2, 180, 90, true, mPaint1);
		
		canvas.drawRect(rf3, mPaint);
		mPaint1.setStyle(Paint.Style.FILL);
		mPaint1.setXfermode(xfermode);
		canvas.drawArc(rf4, -90, 90, true, mPaint1);
		canvas.restoreToCount(saveCount);
	}
}
