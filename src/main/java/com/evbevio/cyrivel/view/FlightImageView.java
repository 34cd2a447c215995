/*
 * Draws a flight route card over the image: the departure and destination names on the left and
 * right, start and end labels, a total distance line and a centered airplane bitmap. It can then
 * mask the two top corners. setImageData stores a FlightObject and a color mode, then invalidates.
 * onDraw lays everything out again on each pass from the current size, splitting long place names
 * into two lines by writing dep1/dep2 and des1/des2 back into the FlightObject before reading
 * them. The route is drawn only after setImageData has supplied an object, while the corner mask
 * depends only on setIsDrawCorner and setRadius.
 */
package com.evbevio.cyrivel.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;

public class FlightImageView extends ImageView {
	/**
	 * paint is reset and restyled in every onDraw for the text, the tint and the bitmaps. mPaint
	 * fills the corner squares and mPaint1 erases quarter circles from them using pdf.
	 */
	private Paint paint, mPaint,mPaint1;
	private int width, height;
	private FlightObject flightObject = null;
	/**
	 * Filled from the display when the context is an Activity, otherwise from the context's
	 * resources. The dp and sp conversions in onDraw use these values.
	 */
	private DisplayMetrics metrics = new DisplayMetrics();
	/**
	 * Field initializers run after the ImageView constructor returns, so getResources() already
	 * has a context here. bm is drawn when whichColor is 0, bm1 otherwise.
	 */
	private Bitmap bm = BitmapFactory.decodeResource(getResources(),R.drawable.bg_optimization);
	private Bitmap bm1 = BitmapFactory.decodeResource(getResources(), R.drawable.itinerary_pic_airplane);
	/**
	 * Any value other than 0 selects the white text mode, which also draws a translucent black
	 * overlay first.
	 */
	private int whichColor = 0;  //0是黑色的字体  1是白色的字体
	private boolean isDrawCorner=false;
	/**
	 * Corner radius in pixels, used only while isDrawCorner is true.
	 */
	private int radius = 15;
	/**
	 * testDp (30dp) and testDpPlan (25dp) are converted to pixels at the start of each onDraw; at
	 * density 2 they are 60 and 50.
	 */
	private float testDp = 0;
    private float testDpPlan = 0;
	/**
	 * Holds the bounds of the first departure character at 15sp; its height sets how far below the
	 * baseline the second line of a split name goes.
	 */
	private Rect rect = new Rect();

	public FlightImageView(Context context) {
		super(context);
		initWithContent(context);
	}

	public FlightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContent(context);
	}

	public FlightImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        initWithContent(context);

	}

    /**
     * Both corner paints get the same #F7F7F7 color; mPaint1 also receives the DST_OUT mode each
     * time the corners are drawn.
     */
    private void initWithContent(Context context){
        if (context instanceof Activity) {
            ((Activity) context).getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        } else {
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#F7F7F7"));
        mPaint1.setColor(Color.parseColor("#F7F7F7"));
    }
	
	public void setIsDrawCorner(boolean is){
		this.isDrawCorner = is;
		invalidate();
	}
	
	public void setRadius(int r){
		radius=r;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The ImageView content is drawn first, so the route text, overlay and bitmap all land on
		// top of the image.
		super.onDraw(canvas);
        if (flightObject != null && null != metrics) {
            testDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, metrics);
            testDpPlan = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, metrics);

            width = getWidth();
            height = getHeight();

            // reset clears the alignment, size, typeface and color left from the previous pass,
            // which ended with 11sp left-aligned text.
            paint.reset();
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, metrics));

            // Names containing Chinese split after 4 characters. From 8 characters on, the second
            // line is cut to characters 4 to 6 plus "...", so a 10-character name gives dep1 =
            // characters 0-3 and dep2 = characters 4-6 + "...".
            if (Utils.isContainChinese(flightObject.departure)) {//中文的字符串的处理
                if (flightObject.departure.length() > 4) {
                    if (flightObject.departure.length() < 8) {
                        flightObject.setDep1(flightObject.departure.substring(0, 4));
                        flightObject.setDep2(flightObject.departure.substring(4, flightObject.departure.length()));
                    } else {
                        flightObject.setDep1(flightObject.departure.substring(0, 4));
                        flightObject.setDep2(flightObject.departure.substring(4, 7)+"...");
                    }
                }
            } else {
                // Other names split after 12 characters: a 30-character name gives dep1 =
                // characters 0-11 and dep2 = characters 12-22 + "...". Names of 12 or fewer
                // characters leave dep1 and dep2 untouched.
                if (flightObject.departure.length() > 12) {
                    if (flightObject.departure.length() < 24) {
                        flightObject.setDep1(flightObject.departure.substring(0, 12));
                        flightObject.setDep2(flightObject.departure.substring(12, flightObject.departure.length()));
                    } else {
                        flightObject.setDep1(flightObject.departure.substring(0, 12));
                        flightObject.setDep2(flightObject.departure.substring(12, 23)+"...");
                    }
                }
            }

            // The destination follows the same 4 and 12 character rules, writing des1 and des2.
            if (Utils.isContainChinese(flightObject.destination)) {
                if (flightObject.destination.length() > 4) {
                    if (flightObject.destination.length() < 8) {
                        flightObject.setDes1(flightObject.destination.substring(0, 4));
                        flightObject.setDes2(flightObject.destination.substring(4, flightObject.destination.length()));
                    } else {
                        flightObject.setDes1(flightObject.destination.substring(0, 4));
                        flightObject.setDes2(flightObject.destination.substring(4, 7) + "...");
                    }
                }
            } else {
                if (flightObject.destination.length() > 12) {
                    if (flightObject.destination.length() < 24) {
                        flightObject.setDes1(flightObject.destination.substring(0, 12));
                        flightObject.setDes2(flightObject.destination.substring(12, flightObject.destination.length()));
                    } else {
                        flightObject.setDes1(flightObject.destination.substring(0, 12));
                        flightObject.setDes2(flightObject.destination.substring(12, 23) + "...");
                    }
                }
            }

            paint.setTextAlign(Paint.Align.CENTER);
            // Only the first character is measured; for an empty departure, rect keeps the bounds
            // from the previous frame, which are zero at first.
            if(!TextUtils.isEmpty(flightObject.departure)){
                paint.getTextBounds(flightObject.departure, 0, 1, rect);
            }

            // Mode 0 draws black text directly. Other modes first tint the whole view with black
            // at alpha 25 of 255, then draw white text.
            if(whichColor==0){
                paint.setColor(Color.BLACK);
            }else{
                //首先绘制出来忙画面背景
                paint.setColor(Color.argb(25, 0, 0, 0));
                canvas.drawRect(0, 0, width, height, paint);
                paint.setColor(Color.WHITE);
            }

            //起始点居中
            if (Utils.isContainChinese(flightObject.departure)) {//中文的字符串的处理
                // These tests repeat the splitting conditions above, so getDep1 and getDep2 are
                // read only in frames where they were just set. Text is centered at 19% of the
                // width. A single line sits at baseline 30dp + 22% of the height, e.g. 60 + 44 =
                // 104px for a 200px-high view at density 2. A split name moves its first line up
                // 15px and its second line down by rect.height().
                if (flightObject.departure.length() > 4) {
                    canvas.drawText(flightObject.getDep1(), width * 0.19f, testDp + height * 0.22f - 15, paint);
                    canvas.drawText(flightObject.getDep2(), width * 0.19f, testDp + height * 0.22f + rect.height(), paint);
                } else {
                    canvas.drawText(flightObject.getDeparture(), width * 0.19f, testDp  + height * 0.22f, paint);
                }
            } else {
                if (flightObject.departure.length() > 12) {
                    canvas.drawText(flightObject.getDep1(), width * 0.19f, testDp + height * 0.22f - 15, paint);
                    canvas.drawText(flightObject.getDep2(), width * 0.19f, testDp + height * 0.22f + rect.height(), paint);
                } else {
                    canvas.drawText(flightObject.getDeparture(), width * 0.19f, testDp  + height * 0.22f, paint);
                }
            }

            // The destination mirrors the departure at 81% of the width, using the same baselines.
            if (Utils.isContainChinese(flightObject.destination)) {//中文的字符串的处理
                if (flightObject.destination.length() > 4) {
                    canvas.drawText(flightObject.getDes1(), width * 0.81f,testDp  + height * 0.22f - 15, paint);
                    canvas.drawText(flightObject.getDes2(), width * 0.81f,
                            testDp  + height * 0.22f + rect.height(), paint);
                } else {
                    canvas.drawText(flightObject.getDestination(), width * 0.81f,
                            testDp  + height * 0.22f, paint);
                }
            } else {
                if (flightObject.destination.length() > 12) {
                    canvas.drawText(flightObject.getDes1(), width * 0.81f,testDp  + height * 0.22f - 15, paint);
                    canvas.drawText(flightObject.getDes2(), width * 0.81f,
                             testDp  + height * 0.22f + rect.height(), paint);
                } else {
                    canvas.drawText(flightObject.getDestination(), width * 0.81f,testDp  + height * 0.22f, paint);
                }
            }

            // The labels and the distance use 11sp regular left-aligned text on one baseline, at
            // 43.8% of the height plus 30dp; the two labels sit at fixed fractions of the width.
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, metrics));
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(Typeface.DEFAULT);
            canvas.drawText("起点", width * 0.145f, height * 0.438f + testDp, paint);
            canvas.drawText("终点", width * 0.789f, height * 0.438f + testDp, paint);

            // The distance string is measured so it can be centered: with a width of 720px and len
            // of 200px it starts at x = 260.
            float len = paint.measureText("总里程:" + flightObject.distance+ "km");
            canvas.drawText("总里程:" + flightObject.distance + "km", (width - len) / 2,
                    height * 0.438f + testDp, paint);

            if(whichColor==0){
                // The bitmap is centered horizontally. Its top is 18% of the height plus 25dp in
                // mode 0, and plus 30dp otherwise.
                canvas.drawBitmap(bm, (width - bm.getWidth()) / 2, height * 0.18f + testDpPlan, paint);
            }else{
                canvas.drawBitmap(bm1, (width - bm1.getWidth()) / 2, height * 0.18f + testDp, paint);
            }

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
        
		// The mask is drawn even without a FlightObject. The offscreen layer confines the DST_OUT
		// arc to the square just drawn in it, so the image beneath is kept.
		if (isDrawCorner) {
			int saveCount = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null, Canvas.ALL_SAVE_FLAG);
			width = getMeasuredWidth();
			height = getMeasuredHeight();
			// Top left: a radius-sized #F7F7F7 square minus the quarter of a 2*radius circle from
			// 180 to 270 degrees leaves only the area outside the rounded corner, which
			// restoreToCount composites onto the view.
			rf1.set(0, 0, radius, radius);
			rf2.set(0, 0, radius * 2, radius * 2);
			canvas.drawRect(rf1, mPaint); 
			mPaint1.setStyle(Paint.Style.FILL); 
			mPaint1.setXfermode(pdf);  
			canvas.drawArc(rf2, 180, 90, true, mPaint1); 
			// Created on the first corner draw, then updated on every corner draw from the
			// measured width and current radius.
			if(rf3 == null){
				rf3 = new RectF();
			}
			if (rf4 == null) {
				rf4 = new RectF();
			}
			// Top right: the same shape mirrored against the measured width, with the arc from -90
			// to 0 degrees. Only the two top corners are masked.
			rf3.set(width - radius, 0, width, radius);
			rf4.set(width - radius * 2, 0, width, radius * 2);
			canvas.drawRect(rf3, mPaint);
			mPaint1.setStyle(Paint.Style.FILL); 
			mPaint1.setXfermode(pdf); 
			canvas.drawArc(rf4, -90, 90, true, mPaint1); 
			canvas.restoreToCount(saveCount);
		}
	}
	
	 /**
	  * Initialised with the field value of 15; each corner draw resizes rf1 and rf2 to the
	  * current radius.
	  */
	 private RectF rf1=new RectF(0, 0, radius, radius);  
	 private RectF rf2=new RectF(0, 0, radius*2, radius*2);  
	 /**
	  * DST_OUT keeps destination pixels only where the source is transparent, so the filled arc
	  * clears the part of the square it covers.
	  */
	 private PorterDuffXfermode pdf = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);  
	 private RectF rf3=null;  
	 private RectF rf4=null;
	
	
	/**
	 * Keeps a reference rather than a copy, because onDraw writes the split lines back into this
	 * object. whichColor 0 gives black text on the plain image.
	 */
	public void setImageData(FlightObject flightObject,int whichColor) {
		this.flightObject = flightObject;
		this.whichColor = whichColor;
		invalidate();
	}

	/**
	 * Holds the route text. onDraw reads the package-visible fields directly; dep1, dep2, des1 and
	 * des2 are filled by onDraw and stay null until a name is long enough to split.
	 */
	public static class FlightObject {

		String departure;
		String destination;
		String distance;

		String dep1, dep2;
		String des1, des2;

		/**
		 * A trailing 市 is removed once, so a name ending in it loses only that last character.
		 * departure and destination must be non-null, because endsWith is called on them.
		 */
		public FlightObject(String departure, String destination, String distance) {
			if(departure.endsWith("市")){
				this.departure = departure.substring(0, departure.length() -1);
			}else{
				this.departure = departure;
			}
			if(destination.endsWith("市")){
				this.destination = destination.substring(0, destination.length() -1);
			}else{
				this.destination = destination;
			}
			
			this.distance = distance;
		}

		public String getDes2() {
			return des2;
		}

		public void setDes2(String des2) {
			this.des2 = des2;
		}

		public String getDep2() {
			return dep2;
		}

		public void setDep2(String dep2) {
			this.dep2 = dep2;
		}

		public String getDes1() {
			return des1;
		}

		public void setDes1(String des1) {
			this.des1 = des1;
		}

		public String getDep1() {
			return dep1;
		}

		public void setDep1(String dep1) {
			this.dep1 = dep1;
		}

		public String getDeparture() {
			return departure;
		}

		/**
		 * Applies the same suffix removal as the constructor. dep1 and dep2 keep their old values
		 * until the next onDraw rewrites them for a long name.
		 */
		public void setDeparture(String departure) {
			if(departure.endsWith("市")){
				this.departure = departure.substring(0, departure.length() -1);
			}else{
				this.departure = departure;
			}
		}

		public String getDestination() {
			return destination;
		}

		public void setDestination(String destination) {
			if(destination.endsWith("市")){
				this.destination = destination.substring(0, destination.length() -1);
			}else{
				this.destination = destination;
			}
		}

		public String getDistance() {
			return distance;
		}

		/**
		 * Stored as given and printed between 总里程: and km.
		 */
		public void setDistance(String distance) {
			this.distance = distance;
		}

		@Override
		public String toString() {
			return "FlightObject [departure=" + departure + ", destination="
					+ destination + ", distance=" + distance + "]";
		}

	}
}
