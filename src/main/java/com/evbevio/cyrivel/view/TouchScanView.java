/*
 * Draws a scan animation by redrawing an attribute-supplied drawable inside bounds that a Handler
 * advances by 3 pixels each interval. The first onMeasure builds the bounds, sets the playing and
 * playable flags and posts the first tick. Each tick reposts itself while isplaying holds. With a
 * GradientDrawable on API 16 and above, the drawable grows downward as a fade from the translucent
 * color to transparent; otherwise a 2-pixel band slides down. start, stop and the window attach
 * callbacks resume or end the tick chain.
 */
package com.evbevio.cyrivel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.evbevio.cyrivel.R;

/**
 * 触摸扫描 view
 * 呼吸扫描动画
 */

public class TouchScanView extends View {
    /**
     * Multiplied by 255 to form the alpha byte of the start color.
     */
    private float mAlpha = 0.0f;
    private int mColor = 0;
    private Drawable mScanLine = null;
    private Rect mBounds = null;
    private Rect mLineBounds = null;
    /**
     * In gradient mode this grows by 3 each tick and sets how far the drawable extends below its
     * top.
     */
    private int mGradientHight = 0;
    private int mMaxGradientHight = 0;
    private int mMaxGradientWidth = 0;

    /**
     * Milliseconds between ticks.
     */
    private long mInterval = 30;
    /**
     * Checked on each tick; once it is cleared, the next tick does not repost and the chain ends.
     */
    private boolean isplaying = false;
    /**
     * Set by the first onMeasure; start posts a tick only after that, because the bounds exist
     * only from then on.
     */
    private boolean playable = false;

    /**
     * False selects the sliding-band mode.
     */
    private boolean isGradientAble = true;

    private static final boolean API_16 = Build.VERSION.SDK_INT >= 16;

    /**
     * Skips init, so there is no scan drawable and nothing is drawn.
     */
    public TouchScanView(Context context) {
        super(context);
    }

    public TouchScanView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs);
    }

    public TouchScanView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    @SuppressLint("NewApi")
    private void init(Context context, AttributeSet attrs) {
        // The indices are positions in the TouchScanView styleable array: 0 is the color, 1 the
        // alpha, 2 the interval and 3 the drawable.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TouchScanView);
        mAlpha = a.getFloat(1, 0.0f);
        mColor = a.getColor(0, android.graphics.Color.TRANSPARENT);
        mInterval = a.getInt(2, 30);
        int rid = a.getResourceId(3, 0);
        if (rid != 0){
            mScanLine = getResources().getDrawable(rid);
        }else {
            mScanLine = null;
        }
        if (mScanLine != null) {
            if (mScanLine instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable)mScanLine;
                int alpha = (int)(255 * mAlpha);
                // Example: mColor 0xFF00FF00 with mAlpha 0.5 gives alpha 127 (0x7F), beginColor
                // 0x7F00FF00 and endColor 0x0000FF00.
                int beginColor = alpha << 24 | (mColor & 0xffffff);//起始色
                int endColor = (mColor) & 0xffffff;//去掉透明度的背景色作为结束色
                // GradientDrawable.setColors needs API 16, so older versions get a solid color and
                // band mode.
                if (API_16){//适配4.1以下
                    gradientDrawable.setColors(new int[]{beginColor,endColor});
                }else {
                    gradientDrawable.setColor(beginColor);
                    isGradientAble = false;
                }
            }else {
                // Other drawable types are not recolored and use band mode.
                isGradientAble = false;
            }
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int h = View.MeasureSpec.getSize(heightMeasureSpec);
        // The measured size is the spec size plus padding, so the content width and height equal
        // the spec sizes.
        int width = w + getPaddingLeft() + getPaddingRight();
        int height = h + getPaddingTop() + getPaddingBottom();
        mMaxGradientWidth = width - getPaddingLeft()- getPaddingRight();
        mMaxGradientHight = height - getPaddingTop() - getPaddingBottom();
        int topLeft = getPaddingTop();
        int bottomLeft = 0;//起始高度为0，由handler逐步增加
        int topRight = mMaxGradientWidth ;
        // A bottom of 0 leaves the rect empty until the first tick sets it.
        mLineBounds = new Rect(getPaddingLeft(), topLeft, topRight, bottomLeft);
        // Gradient mode resets against mBounds.height(), and band mode resets against
        // mBounds.bottom.
        mBounds = new Rect(0,0,width,height);
        setMeasuredDimension(width, height);
        isplaying = true;
        playable = true;
        // msgId is 0x101 only on the first pass; switching it to 258 makes later measures post
        // messages that the handler ignores, so measuring starts at most one chain.
        mHandler.sendEmptyMessageDelayed(msgId, mInterval);//首次测量时启动动画
        msgId = 258;//之后的测量不再触发动画消息
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds are null until the first measure.
        if (mLineBounds == null){
            return;
        }
        if (mScanLine != null) {
            mScanLine.setBounds(mLineBounds);
            mScanLine.draw(canvas);
        }
    }

    private int msgId = 0x101;

    /**
     * Created with the looper of the thread that builds the view, so ticks and invalidate run on
     * that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x101 && isplaying){
                mGradientHight +=3;
                if (isGradientAble) {// 渐变色,适配Android4.1以上系统版本
                    mLineBounds.set(mLineBounds.left, mLineBounds.top, mLineBounds.right, mLineBounds.top + mGradientHight);
                    invalidate();
                    // Example: with a bounds height of 300 and a 30 ms interval, the drawable
                    // reaches full height after 100 ticks (about 3 s), and the next tick restarts
                    // at height 3.
                    if (mGradientHight >= mBounds.height()) {//如果超出了滚动条范围则恢复开始位置
                        mGradientHight = 0;
                    }
                }else { //不需要渐变色,适配Android4.1以下系统版本
                    // The band moves down 3 pixels and stays 2 pixels tall; after a reset to the
                    // top padding, the next tick moves it on from there.
                    mLineBounds.top+=3;
                    mLineBounds.set(mLineBounds.left, mLineBounds.top, mLineBounds.right, mLineBounds.top + 2);
                    invalidate();
                    if (mLineBounds.top >= mBounds.bottom) {//如果超出了滚动条范围则恢复开始位置
                        mLineBounds.top = getPaddingTop();
                    }
                }
                Message msg1 = Message.obtain();
                msg1.what = 0x101;
                sendMessageDelayed(msg1, mInterval);//每mInterval毫秒刷新一次
            }
        }
    };

    public void start(){
        isplaying = true;
        int id = 0x101;
        Message msg = mHandler.obtainMessage();
        msg.what = id;
        if (playable){
            // Removing pending ticks first keeps only one chain running.
            mHandler.removeMessages(id);
            mHandler.sendMessageDelayed(msg, mInterval);
        }
    }

    public void stop(){
        // A pending tick is still delivered but ignored, which ends the chain.
        isplaying = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching leaves isplaying set, so this resumes the chain that detaching cut off.
        if (isplaying) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending ticks so that no invalidate runs while the view is detached.
        mHandler.removeMessages(0x101);
        super.onDetachedFromWindow();
    }

    public boolean playable(){
        return playable;
    }
}
