/*
 * Shows an in-app banner as a floating window added through WindowManager at the top of the
 * screen, filled from a Builder with avatar URL, nickname, content and a click callback. show()
 * attaches the window and starts a 5-second timer that removes it. As the touch listener, the
 * class drags the window sideways with the finger and, on release, either springs it back or
 * slides it off screen and dismisses it. All movement goes through mWindowParams and
 * updateWindowLocation, which takes effect only while isShowing is true, and touches are ignored
 * while either animator runs.
 */
package com.evbevio.cyrivel.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Description:推送消息通知样式
 */

public class PushNotification implements View.OnTouchListener {

    /**
     * 自动消失时间间隔
     */
    private static final int DISMISS_INTERVAL = 5000;
    /**
     * 手指按下时坐标位  x 坐标, 可以理解为手指按下时 和 通知栏的左侧边缘的距离
     */
    private int downX;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;
    private View mContentView;
    private RoundImageView mAvatar;
    /**
     * 昵称
     */
    private EmotionTextView mEtvNick;
    /**
     * 内容
     */
    private EmotionTextView mEtvContent;

    /**
     * 状态栏高度
     */
    private int mStatusBarHeight = 0;

    private Context mContext;
    /**
     * 屏幕宽度
     */
    private int mScreenWidth = 0;
    /**
     * 手指的滑动方向
     */
    private int direction;

    /**
     * 无方向
     */
    private static final int DIRECTION_NONE = 0;
    /**
     * 手指向左侧滑动
     */
    private static final int DIRECTION_LEFT = -1;
    /**
     * 手指向右侧滑动
     */
    private static final int DIRECTION_RIGHT = 1;

    /**
     * Each show() creates a new Timer, and dismiss() cancels it so a pending auto-dismiss cannot
     * fire later.
     */
    private Timer mTimer;

    /**
     * Guards addView and removeView, so repeated show() or dismiss() calls are no-ops, and
     * position updates are ignored while detached.
     */
    private boolean isShowing = false;

    /**
     * Checked by isAnimatorRunning. It clears itself when the spring-back ends.
     */
    private ValueAnimator restoreAnimator = null;

    private ValueAnimator dismissAnimator = null;

    public PushNotification(Builder builder) {
        mContext = builder.getContext();

        // Read first because both the window y offset below and the spacer height in
        // setContentView depend on it.
        mStatusBarHeight = getStatusBarHeight();
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;

        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWindowParams = new WindowManager.LayoutParams();
        // The window type depends on the SDK level: TYPE_TOAST for levels 19 to 24, TYPE_PHONE
        // otherwise.
        mWindowParams.type = (Build.VERSION.SDK_INT >= 19
                && Build.VERSION.SDK_INT <= 24) ? WindowManager.LayoutParams.TYPE_TOAST :
                WindowManager.LayoutParams.TYPE_PHONE;
        mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //FLAG_LAYOUT_NO_LIMITS 允许窗口超出屏幕范围
        //FLAG_NOT_TOUCH_MODAL 窗口外的触摸事件传给后面的窗口
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        mWindowParams.windowAnimations = R.style.NotificationAnim;
        mWindowParams.x = 0;
        // The window starts one status-bar height above the top, which FLAG_LAYOUT_NO_LIMITS
        // allows. With a 72px bar, y is -72 and the 72px spacer in the layout pushes the content
        // just below the bar.
        mWindowParams.y = -mStatusBarHeight;

        // Runs last, since the layout needs mStatusBarHeight already set.
        setContentView(mContext, builder);

    }

    /**
     * 初始化布局
     *
     * @param context
     * @param builder
     */
    private void setContentView(Context context, Builder builder) {
        mContentView = LayoutInflater.from(context)
                .inflate(R.layout.layout_notification, null);

        View stateBar = mContentView.findViewById(R.id.v_state_bar);
        ViewGroup.LayoutParams stateBarLp = stateBar.getLayoutParams();
        stateBarLp.height = mStatusBarHeight;
        stateBar.setLayoutParams(stateBarLp);

        mAvatar = (RoundImageView) mContentView.findViewById(R.id.riv_avatar);
        mEtvNick = (EmotionTextView) mContentView.findViewById(R.id.etv_nickName);
        mEtvContent = (EmotionTextView) mContentView
                .findViewById(R.id.rtv_content);

        // Empty builder values leave the matching views as the layout defines them.
        setIcon(builder.imgRes);
        setNickName(builder.nickName);
        setContent(builder.content);
        setNotificationClickListener(builder.list);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false while an animation runs keeps a new drag from fighting the animator over
        // mWindowParams.x.
        if (isAnimatorRunning()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:  //手指按下
                // Raw screen coordinates are needed because the window itself moves under the
                // finger, which would shift view-relative X.
                downX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:    //手指在屏幕上滑动
                //计算手指移动了多少
                int deltaX = (int) event.getRawX() - downX;
                // A delta of zero counts as leftward.
                if (deltaX > 0) {
                    direction = DIRECTION_RIGHT;
                } else {
                    direction = DIRECTION_LEFT;
                }
                // The window's x follows the finger's offset from the down point, and y is kept.
                updateWindowLocation(deltaX, mWindowParams.y);
                break;
            case MotionEvent.ACTION_UP:  //手指离开屏幕
                // The window goes past the point of no return at half the screen width. On a
                // 1080px screen, a 600px drag slides off in the last direction, while a 400px drag
                // springs back to 0.
                if (Math.abs(mWindowParams.x) > mScreenWidth / 2) {
                    startDismissAnimator(direction);
                } else {
                    startRestoreAnimator();
                }
                break;
        }
        return true;
    }

    /**
     * 回弹动画
     */
    private void startRestoreAnimator() {
        // Animates x from where the finger left it back to 0 over 300 ms, with y held at the
        // status-bar offset.
        restoreAnimator = new ValueAnimator();
        restoreAnimator = ValueAnimator.ofInt(mWindowParams.x, 0);
        restoreAnimator.setDuration(300L);
        restoreAnimator.setEvaluator(new IntEvaluator());
        restoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PushNotification.this.updateWindowLocation((Integer) animation.getAnimatedValue(),
                        -mStatusBarHeight);
            }
        });
        restoreAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                restoreAnimator = null;
            }
        });
        restoreAnimator.start();
    }

    /**
     * 消失动画
     *
     * @param direction
     */
    private void startDismissAnimator(int direction) {
        // The window slides a full screen width off in the direction of the last move, so it ends
        // fully outside the screen.
        if (direction == DIRECTION_LEFT) { //向左侧消失
            dismissAnimator = new ValueAnimator();
            dismissAnimator = ValueAnimator.ofInt(mWindowParams.x, -mScreenWidth);
        } else {    //向右侧消失
            dismissAnimator = new ValueAnimator();
            dismissAnimator = ValueAnimator.ofInt(mWindowParams.x, mScreenWidth);
        }

        dismissAnimator.setDuration(300L);
        dismissAnimator.setEvaluator(new IntEvaluator());
        dismissAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PushNotification.this.updateWindowLocation((Integer) animation.getAnimatedValue(),
                        -mStatusBarHeight);
            }
        });
        // The window is removed only after the slide finishes, so the slide is visible.
        dismissAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                restoreAnimator = null;
                dismiss();
            }
        });
        dismissAnimator.start();
    }

    private boolean isAnimatorRunning() {
        return (restoreAnimator != null && restoreAnimator.isRunning()) ||
                (dismissAnimator != null && dismissAnimator.isRunning());
    }

    /**
     * 更新位置
     *
     * @param x
     * @param y
     */
    public void updateWindowLocation(int x, int y) {
        // Updates are dropped when not attached, since updateViewLayout on a view not added to the
        // window manager throws.
        if (isShowing) {
            mWindowParams.x = x;
            mWindowParams.y = y;
            mWindowManager.updateViewLayout(mContentView, mWindowParams);
        }
    }

    /**
     * Adds the window once and arms the auto-dismiss timer; calls while showing change nothing.
     */
    public void show() {
        if (!isShowing) {
            isShowing = true;
            mWindowManager.addView(mContentView, mWindowParams);
            autoDismiss();
        }
    }

    /**
     * Reached from the timer, a finished swipe or a click; isShowing makes every call after the
     * first a no-op.
     */
    public void dismiss() {

        if (isShowing) {
            // Resets the position before removal, so a later show() starts at the origin again.
            resetState();
            mTimer.cancel();
            mWindowManager.removeView(mContentView);
        }
    }


    private void resetState() {
        isShowing = false;
        mWindowParams.x = 0;
        mWindowParams.y = -mStatusBarHeight;
    }


    private void autoDismiss() {
        // The timer fires on its own thread; the window is removed on the view's thread, which
        // added it.
        mTimer = new Timer();
        // Fires once after DISMISS_INTERVAL (5000 ms); if the banner was already dismissed, the
        // posted dismiss() does nothing.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mContentView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        }, DISMISS_INTERVAL);
    }

    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;

        // Looks up the platform's status_bar_height dimension; if the id is not found the height
        // stays 0 and no offset is applied.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }


    /**
     * Collects the values the constructor reads; only the context is required.
     */
    public static class Builder {
        private Context context;

        private String imgRes;
        private String nickName;
        /**
         * Defaults to "none", which is not empty, so that text is shown when setContent is never
         * called.
         */
        private String content = "none";
        private long time = System.currentTimeMillis();
        private OnClickNotificationListener list;

        public Builder() {
        }

        public Context getContext() {
            return context;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setImgRes(String imgRes) {
            this.imgRes = imgRes;
            return this;
        }

        public Builder setNickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        public Builder setListener(OnClickNotificationListener list) {
            this.list = list;
            return this;
        }

        public PushNotification build() {

            // Fails early because the constructor needs the context for resources, the window
            // manager and inflation.
            if (this.context == null) {
                throw new IllegalArgumentException("the context is required.");
            }

            return new PushNotification(this);

        }

        public interface OnClickNotificationListener {

            void onClick();
        }

    }

    /**
     * 设置icon
     *
     * @param imgRes
     */
    public void setIcon(String imgRes) {
        // The avatar is made visible and loaded only for a non-empty URL.
        if (!TextUtils.isEmpty(imgRes)) {
            mAvatar.setVisibility(View.VISIBLE);
            ImgLoader.displayAvatar(ApplicationLike.getApplicationContext(), mAvatar, true, imgRes, null);
        }
    }

    /**
     * 设置标题
     *
     * @param nickName
     */
    public void setNickName(String nickName) {
        if (!TextUtils.isEmpty(nickName)) {
            mEtvNick.setVisibility(View.VISIBLE);
            mEtvNick.setEmojText(nickName, 12);
        }
    }

    /**
     * 设置内容
     *
     * @param content
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            mEtvContent.setEmojText(content, 16);
        }
    }

    /**
     * 设置点击事件
     */
    public void setNotificationClickListener(Builder.OnClickNotificationListener listener) {
        // A click removes the banner before running the callback; with no listener the view gets
        // no click handler.
        if (listener != null) {
            mContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onClick();
                }
            });
        }
    }
}
