package com.evbevio.cyrivel.activity.recorderVideo.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Bar that fills from left to right over the longest take of 10 seconds. While it runs it reports
 * the elapsed milliseconds, and it reports the end once the time is used up.
 */
public class VideoProgressBar extends View {

    /**
     * Longest take in milliseconds, the same limit the recorder is given.
     */
    private static final int MAX_DURATION = 10 * 1000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private long mCurrentTime;
    private boolean mCancelled;
    private OnProgressEndLisener mOnProgressEndLisener;

    public VideoProgressBar(Context context) {
        this(context, null);
    }

    public VideoProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF1E88E5);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setOnProgressEndLisener(OnProgressEndLisener listener) {
        mOnProgressEndLisener = listener;
    }

    /**
     * Starts from empty. A run that is still going is dropped first without reporting an end.
     */
    public void start() {
        stop();
        mCancelled = false;
        mCurrentTime = 0;
        mAnimator = ValueAnimator.ofInt(0, MAX_DURATION);
        mAnimator.setDuration(MAX_DURATION);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentTime = (int) animation.getAnimatedValue();
                invalidate();
                if (mOnProgressEndLisener != null) {
                    mOnProgressEndLisener.progressChange(mCurrentTime);
                }
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled && mOnProgressEndLisener != null) {
                    mOnProgressEndLisener.progressEnd();
                }
            }
        });
        mAnimator.start();
    }

    /**
     * Halts the bar where it is; no end is reported.
     */
    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /**
     * Drops the take: the bar halts and empties.
     */
    public void cancel() {
        stop();
        mCurrentTime = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float right = getWidth() * (float) mCurrentTime / MAX_DURATION;
        canvas.drawRect(0, 0, right, getHeight(), mPaint);
    }

    public interface OnProgressEndLisener {
        /**
         * @param currentTime milliseconds since start
         */
        void progressChange(long currentTime);

        void progressEnd();
    }
}
