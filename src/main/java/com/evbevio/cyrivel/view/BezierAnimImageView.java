/*
 * Moves the image along a cubic Bezier curve from where it was first laid out toward a fixed point
 * near the top right of the screen, fading as it goes. playAnimation builds a 4 s linear animator
 * that repeats forever. On each frame the evaluator computes a point and the update listener
 * writes it to the view's x, y and alpha. The animator is cancelled on detach and restarted on
 * attach if it is not running.
 */
package com.evbevio.cyrivel.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.evbevio.cyrivel.util.Utils;

public class BezierAnimImageView extends AppCompatImageView {
    Context context;
    private PointF startPoint = new PointF();// 开始点
    private PointF endPoint;// 结束点
    private ValueAnimator curveAnimator;


    public BezierAnimImageView(Context context) {
        this(context, null);
    }

    public BezierAnimImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BezierAnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int screenWidth = Utils.getScreenWidth(getContext());
        int screenHeight = Utils.getScreenHeight(getContext());
        endPoint = new PointF();
        // Computed once at construction from the screen size, so it does not follow later size
        // changes.
        endPoint.x = (float)0.78 * screenWidth;//屏幕宽度的78%
        endPoint.y = (float)0.05 * screenHeight;//屏幕高度的5%
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Captures the start the first time layout sees a nonzero x; while x stays 0 it is read
        // again on each layout. Once set it is never updated, even though the animation itself
        // moves the view.
        if (startPoint.x == 0) {
            startPoint.x = getX();
            startPoint.y = getY();
        }
    }

    /**
     * Each call cancels the previous animator, then builds and starts a new one that repeats
     * forever at linear speed.
     */
    public void playAnimation() {
        // Cancelling first keeps only one animator driving the view at a time.
        if (curveAnimator != null) {
            curveAnimator.cancel();
        }
        ValueAnimator valueAnimator = generateCurveAnimation(BezierAnimImageView.this);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        curveAnimator = valueAnimator;
        valueAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (curveAnimator != null && !curveAnimator.isStarted()) {
            curveAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (curveAnimator != null) {
            curveAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 创建动画
     * @param view 执行贝塞尔动画的View，用于获取当前View的屏幕坐标，使之从屏幕坐标开始位移
     * @return
     */
    private ValueAnimator generateCurveAnimation(View view) {
        int dip2px = Utils.dip2px(getContext(), 100f);
        // The first control point sits 100 dp above the start and the second 100 dp below the end,
        // so the path leaves the start heading up and approaches the end from below.
        PointF pointF1 = new PointF(startPoint.x,
                startPoint.y - dip2px);

        PointF pointF2 = new PointF(endPoint.x,
                endPoint.y + dip2px);

        CurveEvaluator curveEvaluator = new CurveEvaluator(pointF1,pointF2);
        ValueAnimator valueAnimator = ValueAnimator.ofObject(curveEvaluator, startPoint, endPoint);
        valueAnimator.setDuration(4000);
        valueAnimator.addUpdateListener(new CurveUpdateLister(view));
        valueAnimator.setTarget(view);
        return valueAnimator;
    }

    /**
     * 三次贝塞尔曲线估值器
     */
    private class CurveEvaluator implements TypeEvaluator<PointF> {
        private PointF ctrlPointF1, ctrlPointF2;

        CurveEvaluator(PointF ctrlPointF1,PointF ctrlPointF2){
            this.ctrlPointF1=ctrlPointF1;
            this.ctrlPointF2=ctrlPointF2;
        }
        /**
         * Cubic Bezier: u³·P0 + 3u²t·C1 + 3ut²·C2 + t³·P1. At t = 0.5 the four weights are 0.125,
         * 0.375, 0.375 and 0.125.
         */
        public PointF evaluate(float t, PointF startValue, PointF endValue) {
            float u = 1 - t;
            PointF p = new PointF();
            p.x = (float)Math.pow(u,3) * startValue.x + 3f * (float)Math.pow(u,2) * t * ctrlPointF1.x + u * 3f * (float)Math.pow(t,2) * ctrlPointF2.x+ (float)Math.pow(t,3) * endValue.x;
            p.y = (float)Math.pow(u,3) * startValue.y + 3f * (float)Math.pow(u,2) * t * ctrlPointF1.y + 3f * u * t * t * ctrlPointF2.y+ (float)Math.pow(t,3) * endValue.y;
            return p;
        }
    }
    private class CurveUpdateLister implements ValueAnimator.AnimatorUpdateListener {
        private View target;

        CurveUpdateLister(View target) {
            this.target = target;
        }

        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            ViewCompat.setX(target, pointF.x);
            ViewCompat.setY(target, pointF.y);
            // Alpha falls linearly from 1.3 at the start to 0.3 at the end, e.g. 0.8 halfway.
            float alpha=1.0f-animation.getAnimatedFraction()+0.3f;
            ViewCompat.setAlpha(target, alpha);

        }
    }
}
