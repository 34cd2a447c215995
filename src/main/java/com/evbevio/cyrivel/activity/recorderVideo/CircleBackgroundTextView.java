/*
 * Draws a round capture button (a ring around a filled disc with centred label text) and turns raw
 * touches into either a short press or a hold. dispatchTouchEvent consumes every event, so
 * ordinary TextView clicks never fire. Instead, each ACTION_DOWN bumps mCounter and schedules
 * mLongPressRunnable after minTime milliseconds. The runnable and the UP and CANCEL handling share
 * mCounter, isReleased and isLongTouch to decide which listener callback to invoke.
 */
package com.evbevio.cyrivel.activity.recorderVideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

public class CircleBackgroundTextView extends TextView{
    private int mCanvasHeight;
    private int mCanvasWidth;
    private Paint paint;
    private RectF rectF = new RectF();
    private Paint mPaintOval;
    private Paint mPaintText;
    // 外圈线宽（dp）
    private static final int DEFAULT_STROKE_WIDTH = 4;
    private int mPadding;
    private int mMargin;
    /**
     * Counts presses whose delayed check has not run yet. Each ACTION_DOWN adds one, and each run
     * of mLongPressRunnable removes one.
     */
    private int mCounter;
    private OnTakePhotoClickListener shortClickListener;
    private OnLongTakePhotoClickListener longClickListener;
    // 松开中断
    private boolean isReleased;
    private RectF rectFOval = new RectF();
    // 最小按住拍摄时间
    private int minTime = 300;
    /**
     * Set only after onLongClick has fired, so onLongTouchEnd is sent only for a press that was
     * reported as a hold.
     */
    private boolean isLongTouch = false;

    public CircleBackgroundTextView(Context context) {
        this(context, null);
    }

    public CircleBackgroundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBackgroundTextView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStrokeWidth(dp2px(context, DEFAULT_STROKE_WIDTH));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        mPaintOval = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintOval.setColor(Color.parseColor("#4d7bff"));
        mPaintOval.setStyle(Paint.Style.FILL);
        mPaintOval.setAntiAlias(true);

        mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintText.setColor(Color.WHITE);
        mPaintText.setTextSize(dp2px(context, 12));
        mPaintText.setStrokeWidth(dp2px(context, 6));
        mPaintText.setTextAlign(Paint.Align.CENTER);
        // 外圈到边缘的距离
        mPadding = dp2px(context, 2);
        // 内部实心圆到边缘的距离
        mMargin = dp2px(context, 6);
        mLongPressRunnable = new Runnable() {
            @Override
            public void run() {
                // Example: a single press held past 300 ms takes mCounter from 1 to 0 while
                // isReleased is false, so onLongClick runs. Released after 100 ms, the same check
                // sees isReleased true and reports a short click. Two quick taps leave mCounter at
                // 2, so the first check sees 1 and takes the short-click branch.
                mCounter--;
                // 计数器大于0说明长按没有完成
                if(mCounter <= 0 && !isReleased) {
                    if(longClickListener != null) {
                        isLongTouch = true;
                        longClickListener.onLongClick();
                    }
                } else {
                    if(shortClickListener != null) {
                        shortClickListener.onClick();
                    }
                    isLongTouch = false;
                }
            }
        };

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mCanvasWidth = canvas.getWidth();
        mCanvasHeight = canvas.getHeight();
        // The ring is inset by mPadding plus 2 pixels, which is half of DEFAULT_STROKE_WIDTH taken
        // as a raw number rather than converted from dp.
        rectF.set(mPadding + DEFAULT_STROKE_WIDTH / 2, mPadding + DEFAULT_STROKE_WIDTH / 2,
                mCanvasWidth - DEFAULT_STROKE_WIDTH / 2 - mPadding, mCanvasHeight - DEFAULT_STROKE_WIDTH / 2 - mPadding);
        canvas.drawOval(rectF, paint);

        // The filled disc uses the larger mMargin, which leaves a visible gap between it and the
        // ring.
        rectFOval.set(mMargin + DEFAULT_STROKE_WIDTH / 2, mMargin + DEFAULT_STROKE_WIDTH / 2,
                canvas.getWidth() - DEFAULT_STROKE_WIDTH / 2 - mMargin, canvas.getHeight() - DEFAULT_STROKE_WIDTH / 2 - mMargin);
        canvas.drawOval(rectFOval, mPaintOval);

        //文字画到中间，且基线在中间
        Paint.FontMetricsInt fontMetrics = mPaintText.getFontMetricsInt();
        // Places the text's vertical middle at the disc's centre. With disc top 8, bottom 108,
        // font top -30 and bottom 8, the baseline is (116 - 8 + 30) / 2 = 69, so the glyphs span
        // 39 to 77 around 58.
        int baseline = (int) ((rectFOval.bottom + rectFOval.top - fontMetrics.bottom - fontMetrics.top) / 2);
        canvas.drawText("按住拍", rectFOval.centerX(), baseline, mPaintText);

    }

    private Runnable mLongPressRunnable;

    /**
     * dp2px
     */
    public int dp2px(Context context, float dp) {

        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (dp * scale + 0.5f);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCounter++;
                isReleased = false;
                isLongTouch = false;
                // 按住时延时检查按住的时间
                postDelayed(mLongPressRunnable, minTime);
                break;
            case MotionEvent.ACTION_UP:
                isReleased = true;
                if(isLongTouch && longClickListener != null) {
                    // 一次短暂长按
                    longClickListener.onLongTouchEnd();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Cancel and outside count as a release, so a check still pending reports a short
                // click instead of a hold.
                isReleased = true;
                if(isLongTouch && longClickListener != null) {
                    // 一次短暂长按
                    longClickListener.onLongTouchEnd();
                }
                break;
        }
        // Returning true for every action keeps this view receiving the rest of the gesture,
        // including UP and CANCEL.
        return true;
    }

    /**************************** 长按接口 ***************************/

    public void setLongClickListener(OnLongTakePhotoClickListener listener) {

        this.longClickListener = listener;
    }

    public interface OnTakePhotoClickListener {
        void onClick();
    }

    public interface OnLongTakePhotoClickListener {
        void onLongClick();
        void onLongTouchEnd();
    }


}
