/*
 * Draws a vertical column of filled dots at a fixed pitch, placed left, centred or right. The
 * constructor reads colour, radius, interval and position from attributes, and onMeasure caps
 * wrap_content sizes. onSizeChanged counts how many whole pitches fit; when there is room for one
 * more dot but not a full pitch, it sets equal top and bottom padding. onDraw then uses that count
 * and padding to place the dots.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.evbevio.cyrivel.R;

public class MyDotView extends View {

    private Paint mPaint;
    private int mLocationType;  //0 靠左   1居中  2靠右
    private int mR;      //点半径  默认4
    private int mTotal;  //点间距加半径
    private int mTimes;  //点数
    private int viewWidth;
    private int viewHeight;
    private static final float DEFAULT_WIDTH = 100f;
    private static final float DEFAULT_HEIGHT = 200f;

    public MyDotView(Context context) {
        this(context, null);
    }

    public MyDotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyDotView);
        // styleable indices: 0 color, 1 location type, 2 radius, 3 interval
        int color = array.getColor(0, Color.GRAY);
        float interval = array.getDimension(3, 20);
        mR = (int) array.getDimension(2, 4f);
        mLocationType = array.getInteger(1, 1);
        array.recycle();
        // Centre-to-centre distance of neighbouring dots; the defaults 20 and 4 give 24 px.
        mTotal = (int) (interval + mR);
        // Starts with no padding, so onSizeChanged and onDraw measure from the view's edges unless
        // centring padding is added later.
        setPadding(0, 0, 0, 0);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int dpWidth = dp2px(getContext(), DEFAULT_WIDTH);
        int dpHeight = dp2px(getContext(), DEFAULT_HEIGHT);

        // A wrap_content side is capped at 100 dp wide or 200 dp tall, which is 200 by 400 px at
        // density 2; a side given exactly or left unspecified keeps the spec size.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            //当高度和宽度都等于wrap_content时
            width = Math.min(dpWidth, width);
            height = Math.min(dpHeight, height);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //只有宽为wrap_content
            width = Math.min(dpWidth, width);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //只有高为wrap_content
            height = Math.min(dpHeight, height);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * dp转px
     *
     * @param ctx     上下文
     * @param dpValue dp值
     * @return px值
     */
    public int dp2px(Context ctx, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, ctx.getResources().getDisplayMetrics());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Number of full pitches that fit; for example, height 110 with pitch 24 gives 4.
        mTimes = viewHeight / mTotal;
        // split the leftover height evenly between top and bottom padding
        if (viewHeight > mTimes *mTotal + mR*2 && viewHeight <= (mTimes + 1) * mTotal) {
            // Continuing the example: 4 pitches plus one more dot take 96 + 8 = 104 px, and 110
            // lies in (104, 120], so padding is (110 - 104) / 2 = 3 on each side.
            int padding = (viewHeight - (mTimes * mTotal + mR*2)) / 2;
            setPadding(0,padding,0,padding);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = getPaddingTop();
        int left = getPaddingLeft();
        int right = getPaddingRight();

        if (mLocationType == 0) {
            for (int i = 0; i < mTimes; i++) {
                canvas.drawCircle(left + mR, top + mTotal * i + mR, mR, mPaint);
            }

            // Draws one extra dot in the leftover space. With top 3 in the example, 110 > 3 + 104
            // and 110 <= 3 + 120, so a fifth dot is centred at 103, leaving 3 px below it. With no
            // padding, this test is the same as the one in onSizeChanged.
            if (viewHeight > top +  mTimes *mTotal + 2 * mR && viewHeight <= top +(mTimes + 1) * mTotal ) {
                canvas.drawCircle(left + mR, top +  mTimes *mTotal + mR, mR, mPaint);
            }
        } else if (mLocationType == 1) {
            for (int i = 0; i < mTimes; i++) {
                // Centred dots use the full width and ignore horizontal padding.
                canvas.drawCircle(viewWidth / 2, top + mTotal * i + mR, mR, mPaint);
            }

            if (viewHeight > top + mTimes *mTotal  + 2 * mR && viewHeight <= top + (mTimes + 1) * mTotal ) {
                canvas.drawCircle(viewWidth / 2, top + mTimes *mTotal + mR, mR, mPaint);
            }
        } else if (mLocationType == 2) {
            for (int i = 0; i < mTimes; i++) {
                canvas.drawCircle(viewWidth - right - mR, top + mTotal * i + mR, mR, mPaint);
            }

            if (viewHeight > mTimes *mTotal  + top + 2 * mR && viewHeight <= top +(mTimes + 1) * mTotal ) {
                canvas.drawCircle(viewWidth - right - mR, top + mTimes *mTotal + mR, mR, mPaint);
            }
        }


    }
}
