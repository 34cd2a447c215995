/*
 * Draws a journey card: a faint dark overlay over the whole view, departure and destination names
 * at left and right, start and end labels, the total distance centered, and an airplane bitmap
 * centered between them. Nothing is drawn until setImageData supplies a FlightObject and the image
 * height. That call also computes the text sizes and creates the Paint that onDraw uses, so onDraw
 * relies on it having run. FlightObject strips a trailing "市" for display and precomputes two-line
 * splits of long names. onDraw switches to them when a name exceeds 4 characters for Chinese text,
 * or 12 otherwise. Every vertical position is a fraction of imgHeight shifted by testDp.
 */
package com.evbevio.cyrivel.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;

public class JourneyView extends View {
    private Bitmap grayArrowsBitmap;
    /**
     * Drawn in onDraw, centered horizontally above the names.
     */
    private Bitmap whiteArrowsBitmap;
    private Paint paint;
    /**
     * Bounds of the first character of departure at the 15sp size. Its height spaces the second
     * line of a split name. It is refreshed only when departure is non-empty and otherwise keeps
     * its earlier values.
     */
    private Rect rect;
    private int imgHeight;
    private FlightObject flightObject = null;

    /**
     * Vertical offset in pixels added to every y position; computed in setImageData.
     */
    private int testDp;
    private int textSize11;
    private int textSize15;

    public JourneyView(Context context) {
        super(context);
        grayArrowsBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.bg_optimization);
        whiteArrowsBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.itinerary_pic_airplane);
        rect = new Rect();
    }

    public JourneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grayArrowsBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.bg_optimization);
        whiteArrowsBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.itinerary_pic_airplane);
        rect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (flightObject != null) {

            int canvasWidth = getWidth();
            int canvasHeihgt = getHeight();

            paint.reset();

            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(textSize15);
            paint.setTextAlign(Paint.Align.CENTER);

            if (!TextUtils.isEmpty(flightObject.departure)) {
                // Only the first character is measured, so rect.height() is one glyph's height,
                // used below as the gap for the second line.
                paint.getTextBounds(flightObject.departure, 0, 1, rect); // 获得文本的界限
            }
            // Alpha 25 of 255 gives a light black tint over the whole view, drawn before any text.
            paint.setColor(Color.argb(25, 0, 0, 0));
            canvas.drawRect(0, 0, canvasWidth, canvasHeihgt, paint);
            paint.setColor(Color.WHITE);
            // A long name takes two lines at the same x: dep1 sits 15 px above the single-line
            // baseline and dep2 one glyph height below it. The length tested is departure after
            // its trailing "市" was stripped, so a five-character Chinese name ending in "市"
            // becomes four characters and stays on one line.
            if (Utils.isContainChinese(flightObject.departure)) {
                if (flightObject.departure.length() > 4) {
                    canvas.drawText(flightObject.getDep1(), canvasWidth * 0.19f, imgHeight * 0.22f + testDp - 15, paint);
                    canvas.drawText(flightObject.getDep2(), canvasWidth * 0.19f, imgHeight * 0.22f + testDp + rect.height(), paint);
                } else {
                    canvas.drawText(flightObject.getDeparture(),
                            canvasWidth * 0.19f, imgHeight * 0.22f + testDp, paint);
                }
            } else {
                if (flightObject.departure.length() > 12) {
                    canvas.drawText(flightObject.getDep1(), canvasWidth * 0.19f, imgHeight * 0.22f + testDp - 15, paint);
                    canvas.drawText(flightObject.getDep2(), canvasWidth * 0.19f, imgHeight * 0.22f + testDp + rect.height(), paint);
                } else {
                    canvas.drawText(flightObject.getDeparture(),
                            canvasWidth * 0.19f, imgHeight * 0.22f + testDp, paint);
                }
            }

            // Same layout as the departure, but at 81% of the width instead of 19%; the center
            // alignment centers the text on these x positions.
            if (Utils.isContainChinese(flightObject.destination)) {
                if (flightObject.destination.length() > 4) {
                    canvas.drawText(flightObject.getDes1(), canvasWidth * 0.81f, imgHeight * 0.22f + testDp - 15, paint);
                    canvas.drawText(flightObject.getDes2(), canvasWidth * 0.81f, imgHeight * 0.22f + testDp + rect.height(), paint);
                } else {
                    canvas.drawText(flightObject.getDestination(),
                            canvasWidth * 0.81f, imgHeight * 0.22f + testDp, paint);
                }
            } else {
                if (flightObject.destination.length() > 12) {
                    canvas.drawText(flightObject.getDes1(), canvasWidth * 0.81f, imgHeight * 0.22f + testDp - 15, paint);
                    canvas.drawText(flightObject.getDes2(), canvasWidth * 0.81f, imgHeight * 0.22f + testDp + rect.height(), paint);
                } else {
                    canvas.drawText(flightObject.getDestination(),
                            canvasWidth * 0.81f, imgHeight * 0.22f + testDp, paint);
                }
            }

            // The labels and distance use 11sp normal weight with left alignment, so the x values
            // from here on are left edges.
            paint.setTextSize(textSize11);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(Typeface.DEFAULT);
            canvas.drawText("起点", canvasWidth * 0.145f,
                    imgHeight * 0.438f + testDp, paint);
            canvas.drawText("终点", canvasWidth * 0.789f,
                    imgHeight * 0.438f + testDp, paint);
            // The distance string is measured at the current 11sp size so that x = (canvasWidth -
            // txtWidth) / 2 centers it.
            float txtWidth = paint.measureText("总里程:" + flightObject.distance + "km");
            canvas.drawText("总里程:" + flightObject.distance + "km", (canvasWidth - txtWidth) / 2,
                    imgHeight * 0.438f + testDp, paint);

            // Integer division centers the bitmap horizontally. Its top sits at 18% of imgHeight
            // plus testDp, just above the 22% name baseline.
            canvas.drawBitmap(whiteArrowsBitmap,
                    (canvasWidth - whiteArrowsBitmap.getWidth()) / 2,
                    0.180f * imgHeight + testDp, paint);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
    }

    /**
     * Stores the data, converts the 11sp and 15sp sizes to pixels, builds a new anti-aliased Paint
     * and then invalidates to redraw. testDp is half the screen height, as reported by Utils, left
     * over after imgHeight, plus 30 dp. Subtraction binds tighter than >>, so a 1920 px screen
     * with imgHeight 1080 gives 420 plus 30 dp in pixels.
     */
    public void setImageData(Activity context, int imgHeight, FlightObject flightObject) {
        this.flightObject = flightObject;
        this.imgHeight = imgHeight;
        textSize11 = Utils.sp2px(context, 11);
        textSize15 = Utils.sp2px(context, 15);
        testDp = (Utils.getInstance().getScreenHeight(context) - imgHeight >> 1) + Utils.dip2px(context, 30);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        invalidate();
    }

    /**
     * Holds the display strings for one flight. departure and destination lose one trailing "市".
     * dep1/dep2 and des1/des2 are built from the raw input before stripping and stay null when the
     * name is short enough for one line.
     */
    public static class FlightObject {
        String departure;
        String destination;
        String distance;
        String dep1;
        String dep2;
        String des1;
        String des2;

        /**
         * departureP and destinationP must be non-null, because endsWith and length are called on
         * them directly.
         */
        public FlightObject(String departureP, String destinationP, String distanceP) {
            super();

            if (departureP.endsWith("市")) {
                departure = departureP.substring(0, departureP.length() - 1);
            } else {
                departure = departureP;
            }
            if (destinationP.endsWith("市")) {
                destination = destinationP.substring(0, destinationP.length() - 1);
            } else {
                destination = destinationP;
            }
            distance = distanceP;
            // Chinese names split after 4 characters, others after 12. A second part shorter than
            // that limit is kept whole; otherwise it is cut to the limit minus one characters plus
            // "...". For example, a 9-character Chinese name gives its first 4 characters, then
            // characters 4 to 6 and "...". A 30-character non-Chinese name gives its first 12,
            // then characters 12 to 22 and "...".
            if (Utils.isContainChinese(departureP)) {
                if (departureP.length() > 4) {
                    dep1 = departureP.substring(0, 4);
                    if (departureP.length() < 8) {
                        dep2 = departureP.substring(4, departureP.length());
                    } else {
                        dep2 = departureP.substring(4, 7) + "...";
                    }
                }
            } else {
                if (departureP.length() > 12) {
                    dep1 = departureP.substring(0, 12);
                    if (departureP.length() < 24) {
                        dep2 = departureP.substring(12, departureP.length());
                    } else {
                        dep2 = departureP.substring(12, 23) + "...";
                    }
                }
            }

            if (Utils.isContainChinese(destinationP)) {
                if (destinationP.length() > 4) {
                    des1 = destinationP.substring(0, 4);
                    if (destinationP.length() < 8) {
                        des2 = destinationP.substring(4, destinationP.length());
                    } else {
                        des2 = destinationP.substring(4, 7) + "...";
                    }
                }
            } else {
                if (destinationP.length() > 12) {
                    des1 = destinationP.substring(0, 12);
                    if (destinationP.length() < 24) {
                        des2 = destinationP.substring(12, destinationP.length());
                    } else {
                        des2 = destinationP.substring(12, 23) + "...";
                    }
                }
            }
        }

        String getDes2() {
            return des2;
        }

        void setDes2(String des2) {
            this.des2 = des2;
        }

        String getDep2() {
            return dep2;
        }

        void setDep2(String dep2) {
            this.dep2 = dep2;
        }

        String getDes1() {
            return des1;
        }

        void setDes1(String des1) {
            this.des1 = des1;
        }

        String getDep1() {
            return dep1;
        }

        void setDep1(String dep1) {
            this.dep1 = dep1;
        }

        String getDeparture() {
            return departure;
        }

        /**
         * Changes departure and splits it again into dep1 and dep2 as the constructor does.
         */
        public void setDeparture(String departureP) {
            // Unlike the constructor, a short name here sets dep1 and dep2 back to null, because
            // split returns null for both.
            String[] parts = split(departureP);
            dep1 = parts[0];
            dep2 = parts[1];
            if (departureP.endsWith("市")) {
                departure = departureP.substring(0, departureP.length() - 1);
            } else {
                departure = departureP;
            }
        }

        public String getDestination() {
            return destination;
        }

        /**
         * Changes destination and splits it again into des1 and des2 as the constructor does.
         */
        public void setDestination(String destinationP) {
            String[] parts = split(destinationP);
            des1 = parts[0];
            des2 = parts[1];
            if (destinationP.endsWith("市")) {
                destination = destinationP.substring(0, destinationP.length() - 1);
            } else {
                destination = destinationP;
            }
        }

        /**
         * Uses the constructor's rule: n is 4 for Chinese text and 12 otherwise, and a string no
         * longer than n yields two nulls. With n = 4, a length of 6 returns characters 0 to 3 and
         * 4 to 5, and a length of 8 returns 0 to 3, then 4 to 6 plus "...".
         */
        private static String[] split(String s) {
            int n = Utils.isContainChinese(s) ? 4 : 12;
            if (s.length() <= n) {
                return new String[]{null, null};
            }
            return new String[]{s.substring(0, n),
                    s.length() < 2 * n ? s.substring(n) : s.substring(n, 2 * n - 1) + "..."};
        }

        public String getDistance() {
            return distance;
        }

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
