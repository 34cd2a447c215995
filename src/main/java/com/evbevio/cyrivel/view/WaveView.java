/*
 * Draws an expanding ripple of ten concentric circles that fade from opaque to faint white,
 * looping from a 60dp radius out to nearly half the view width. A Handler drives the loop: each
 * message calls invalidate, and each onDraw grows the radius by step and schedules the next
 * message after frameTime ms. When the ripple passes maxRadius it wraps back to minRadius and the
 * next message is sent at once. accelerate halves the frame delay, and reset restores 40ms.
 */
package com.evbevio.cyrivel.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

public class WaveView extends ImageView implements View.OnClickListener,Handler.Callback {

	private int radius = 0;
	private Handler handler = new Handler(this);
	private DisplayMetrics outMetrics = new DisplayMetrics();
	private int maxRadius = 0 ;
	private int minRadius = 0;
	private int step = 3;
	private int frameTime =  40;
	/**
	 * Ten alpha levels from 0xFF down to 0x1A. Circle i is drawn at radius + i, so the ring is ten
	 * pixels thick and fades outward.
	 */
	private int[] color = new int[]{0XFFFFFFFF,0XE6FFFFFF,0XCCFFFFFF,0XB3FFFFFF,0X99FFFFFF,0X80FFFFFF,0X66FFFFFF,0X4DFFFFFF,0X33FFFFFF,0X1AFFFFFF};
	private Paint paint = new Paint();

	public WaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WaveView(Context context) {
		super(context);
		init();
	}

	public void accelerate(){
		// Integer halving: 40 becomes 20, 10, 5, 2, 1 and then 0, after which frames are scheduled
		// with no delay.
		frameTime /= 2;
	}
	
	public void reset(){
		frameTime = 40;
	}
	
	private void init() {

		this.setOnClickListener(this);
		this.setBackgroundColor(Color.TRANSPARENT);
		((Activity) getContext()).getWindow().getWindowManager()
				.getDefaultDisplay().getMetrics(outMetrics);

		radius = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 60, outMetrics);
		
		minRadius = radius;
		
		// Starts the animation loop at construction; this first message triggers the first draw.
		handler.sendEmptyMessage(0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if( maxRadius <= 0){
			// Computed on the first draw because width is zero before layout. For example, width
			// 400 gives (400 - 10) / 2 = 195. If width is still 0, the result is -5, the radius
			// wraps at once, and the value is computed again on the next frame.
			maxRadius = (this.getWidth() - 10)/2;
		}
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		for (int i = 0; i < color.length; i++) {
			paint.setColor(color[i]);
			canvas.drawCircle(this.getWidth() / 2, this.getHeight()/2, radius+i, paint);
		}
		radius +=  step;
		if( radius > maxRadius){
			radius = minRadius;
			handler.sendEmptyMessage(0);
		}else{
			handler.sendEmptyMessageDelayed(0, frameTime);
		}
	}

	@Override
	public void onClick(View v) {
		// A click asks for an immediate redraw.
		handler.sendEmptyMessage(0);
	}

	@Override
	public boolean handleMessage(Message msg) {
		invalidate();
		return false;
	}

}
