/*
 * Draws a square progress indicator: a background circle, filled or drawn as a ring, with a pie
 * sector on top whose sweep is progress divided by maxProgress. The constructor reads the XML
 * attributes and then builds the two paints from them. onMeasure fixes the square size and the
 * geometry that onDraw uses, and updateProgress is the only way to move the sector.
 */
package com.evbevio.cyrivel.activity.recorderVideo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.util.AttributeSet;
import android.view.View;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;

/**
 * 自定义View
 */

public class SectorLoading extends View {

    private Paint mArcPaint,mCirclePaint;
    /**
     * 视频缓冲当前的进度
     */
    private int progress;
    /**
     * 视频总时长
     */
    private int maxProgress;

    private int sectorColor,circleColor,circleStrokeWidth,circleRadius,circleCentre;
    private boolean isFullCircle;
    /**
     * Bounds of the sector's oval; null until the first measure pass, which onDraw relies on
     * having run.
     */
    private RectF mRectF;

    /**
     * Extra inset in pixels between the background ring and the sector.
     */
    private int circleInterval;

    public SectorLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(attrs);
        initPaint();
    }

    private void initData(AttributeSet attrs){
        // Density is truncated to an int, so 2.75 becomes 2; this serves as the pixel default for
        // both the interval and the stroke width.
        int screenDensity = (int)Utils.getScreenDensity(ApplicationLike.getApplicationContext());
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SectorLoading);
        circleColor = ta.getColor(R.styleable.SectorLoading_circleColor,Color.WHITE);
        sectorColor = ta.getColor(R.styleable.SectorLoading_sectorColor,Integer.MAX_VALUE);
        circleInterval = (int) ta.getDimension(R.styleable.SectorLoading_circleInterval,screenDensity);
        circleStrokeWidth = (int) ta.getDimension(R.styleable.SectorLoading_circleStrokeWidth,screenDensity);
        isFullCircle = ta.getBoolean(R.styleable.SectorLoading_isFullCircle,false);
        // The TypedArray must not be read after recycle, so every attribute is copied into a field
        // first.
        ta.recycle();
    }

    private void initPaint(){
        mArcPaint = new Paint();
        mArcPaint.setColor(sectorColor);
        mArcPaint.setStyle(Paint.Style.FILL);
        mArcPaint.setAntiAlias(true);
        mArcPaint.setDither(true);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);

        mCirclePaint = new Paint();
        mCirclePaint.setColor(circleColor);
        // Full-circle mode paints a solid disc; otherwise a ring circleStrokeWidth pixels thick.
        mCirclePaint.setStyle(isFullCircle ? Paint.Style.FILL:Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(circleStrokeWidth);
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setDither(true);
        mCirclePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //取得宽和高中较小的值作为控件宽高
        int widthSize = Math.min(getMeasureSize(widthMeasureSpec), getMeasureSize(heightMeasureSpec));
        // The geometry is computed at the first measure pass and again whenever a later pass
        // gives another size.
        if (mRectF == null || mRectF.left + mRectF.right != widthSize) {
            // The check above works because left + right = offset + (widthSize − offset), the side
            // the rect was built for. Example: side 138, stroke 3 gives centre 69 and radius 66,
            // so the stroke, centred on the radius, ends at 67.5, inside the bounds.
            circleCentre = (int) ((widthSize)/2f);
            circleRadius = circleCentre - circleStrokeWidth;

            // Keeps the sector clear of the ring plus the interval: stroke 3 and interval 3 give
            // offset 9, a rect from 9 to 129 on a side of 138.
            int offset = circleStrokeWidth * 2 + circleInterval;
            mRectF = new RectF(offset, offset, widthSize - offset, widthSize - offset);
        }
        setMeasuredDimension(widthSize, widthSize);
    }

    private int getMeasureSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // Only EXACTLY uses the given size; AT_MOST and UNSPECIFIED fall back to 46 dp, e.g. 138
        // px at density 3.
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        } else {
            int dp = (int) (46 * Utils.getScreenDensity(ApplicationLike.getApplicationContext()));
            return dp;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle goes first so the sector paints over it; the sweep starts at -90 degrees (the
        // top) and runs clockwise for 360 times the fraction, e.g. 30 of 120 gives 90 degrees.
        super.onDraw(canvas);
        //画背景
        canvas.drawCircle(circleCentre, circleCentre, circleRadius, mCirclePaint);

        //画扇形
        canvas.drawArc(mRectF, -90, 360 * getArcAngle(),true, mArcPaint);
    }

    /**
     * 获取当前进度圆弧的度数
     * @return
     */
    private float getArcAngle() {
        // Yields a fraction from 0 to 1, not degrees; with maxProgress 0 it stays 0 rather than
        // dividing by zero.
        float angle = 0;
        if (maxProgress != 0) {
            angle = (float) progress / (float) maxProgress;
        }
        return angle;
    }

    /**
     * 更新当前进度
     * @param maxProgress
     * @param progress
     */
    public void updateProgress(@IntRange(from = 0, to = Integer.MAX_VALUE)int maxProgress,
                               @IntRange(from = 0, to = Integer.MAX_VALUE)int progress) {
        //由于传进来的都是整型的签名，所以此处的检测暂不考虑FloatRange检测
        if (maxProgress >= 0 && progress <= maxProgress) {
            // Reached only when maxProgress is non-negative and progress does not exceed it; other
            // calls are ignored and the last sector stays drawn.
            this.progress = progress;
            this.maxProgress = maxProgress;
            invalidate();
        }
    }
}
