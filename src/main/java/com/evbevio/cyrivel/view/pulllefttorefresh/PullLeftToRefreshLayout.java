package com.evbevio.cyrivel.view.pulllefttorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps a horizontal list or pager (its first child). When that child is at its right end, dragging
 * further left pulls it aside and uncovers a "more" panel on the right; releasing after pulling
 * past the panel's width calls the OnRefreshListener (open the full list). The panel can also be
 * shown or hidden at rest.
 */
public class PullLeftToRefreshLayout extends FrameLayout {
    /** Pulled less than the panel's width: releasing does nothing. */
    public static final int STATE_NORMAL = 0;
    /** Pulled past the panel's width: releasing refreshes. */
    public static final int STATE_RELEASE = 1;

    private final TextView mMoreView;
    private final int mMoreWidth;
    private final int mTouchSlop;
    private boolean mCanPull = true;
    private int mMoreViewState = STATE_NORMAL;
    private OnRefreshListener mOnRefreshListener;
    private OnScrollListener mOnScrollListener;
    private float mDownX;
    private float mDownY;
    private boolean mPulling;
    private int mMoreRestVisibility = INVISIBLE;

    public PullLeftToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullLeftToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullLeftToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mMoreWidth = (int) (60 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMoreView = new TextView(context);
        mMoreView.setEms(1);
        mMoreView.setGravity(Gravity.CENTER);
        mMoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mMoreView.setTextColor(Color.rgb(150, 150, 150));
        mMoreView.setText("左滑查看更多");
        mMoreView.setVisibility(INVISIBLE);
    }

    private View getContent() {
        View first = getChildAt(0);
        return first == mMoreView ? null : first;
    }

    /**
     * The panel is added after the layout's own child, so getChildAt(0) stays the wrapped content.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addMoreView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addMoreView();
    }

    private void addMoreView() {
        if (mMoreView.getParent() == null) {
            addView(mMoreView, new LayoutParams(mMoreWidth, LayoutParams.MATCH_PARENT, Gravity.END));
        }
    }

    public void setCanPull(boolean canPull) {
        mCanPull = canPull;
    }

    public void setShowMoreView(boolean show) {
        mMoreRestVisibility = show ? VISIBLE : INVISIBLE;
        mMoreView.setVisibility(mMoreRestVisibility);
    }

    public void setChildViewState(int visibility) {
        mMoreRestVisibility = visibility;
        mMoreView.setVisibility(visibility);
    }

    public int getMoreViewState() {
        return mMoreViewState;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mCanPull && content != null && dx < -mTouchSlop && Math.abs(dx) > Math.abs(dy)
                        && !content.canScrollHorizontally(1)) {
                    mPulling = true;
                    mDownX = ev.getX();
                    if (mOnScrollListener != null) {
                        mOnScrollListener.onScrollChange(true);
                    }
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPulling) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float pull = Math.max(0, (mDownX - ev.getX()) / 2f);
                moveTo(pull);
                mMoreViewState = pull >= mMoreWidth ? STATE_RELEASE : STATE_NORMAL;
                mMoreView.setText(mMoreViewState == STATE_RELEASE ? "释放查看更多" : "左滑查看更多");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                if (mMoreViewState == STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh();
                }
                mMoreViewState = STATE_NORMAL;
                mMoreView.setText("左滑查看更多");
                springBack();
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollChange(false);
                }
                return true;
        }
        return true;
    }

    private void moveTo(float pull) {
        View content = getContent();
        if (content != null) {
            content.setTranslationX(-pull);
        }
        mMoreView.setVisibility(VISIBLE);
        mMoreView.setTranslationX(Math.max(0, mMoreWidth - pull));
    }

    private void springBack() {
        View content = getContent();
        float from = content == null ? 0 : -content.getTranslationX();
        ValueAnimator animator = ValueAnimator.ofFloat(from, 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float pull = (Float) animation.getAnimatedValue();
                View content = getContent();
                if (content != null) {
                    content.setTranslationX(-pull);
                }
                mMoreView.setTranslationX(mMoreRestVisibility == VISIBLE ? 0 : Math.max(0, mMoreWidth - pull));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mMoreView.setTranslationX(0);
                mMoreView.setVisibility(mMoreRestVisibility);
            }
        });
        animator.start();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
