/*
 * Adds an elastic overscroll effect to a ListView by inserting a zero-height spacer view as header
 * and growing it as the finger drags past the top. onScroll keeps the first and last visible
 * indexes, and onTouchEvent uses them to start a pull and resize the spacer. On release, a
 * single-thread scheduler posts a message every half millisecond to mHandler. handleMessage then
 * shrinks the spacer one pixel at a time until it reaches zero, and shuts the scheduler down. A
 * footer spacer is supported by init but not requested by these constructors.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BounceListView extends ListView implements AbsListView.OnScrollListener, Handler.Callback {

    // 头部视图
    private View mHeadView;

    // 尾部视图
    private View mTailView;

    // 设置拉动因子（使拉动慢于滚动）
    private static final float PULL_FACTOR = 0.5F;

    // 头部回弹动作
    private static final int PULL_DOWN_BACK_ACTION = 1;

    // 尾部回弹动作
    private static final int PULL_UP_BACK_ACTION = 2;

    // 回弹任务执行周期（0.5毫秒）
    private static final int PULL_BACK_TASK_PERIOD = 500000;

    // 每次回弹递减1个像素点（值越大，则回弹越快）
    private static final int PULL_BACK_REDUCE_STEP = 1;

    // 记录顶部拉动状态
    private boolean isRecordPullDown;

    // 记录底部拉动状态
    private boolean isRecordPullUp;

    // 记录拉动开始Y轴位置
    private int startPullDownY, startPullUpY;

    // 标识首行ITEM索引
    private int firstItemIndex;

    // 标识尾行ITEM索引
    private int lastItemIndex;

    // 消息处理器
    private Handler mHandler = new Handler(this);

    // 定时器引用
    private ScheduledExecutorService schedulor;

    /**
     * This constructor skips init, so no spacer is added and mHeadView stays null, which keeps
     * onTouchEvent from ever starting a pull.
     */
    public BounceListView(Context context) {
        super(context);
    }

    public BounceListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BounceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only the header spacer is created; mTailView stays null, so the pull-up branch in
        // onTouchEvent never starts.
        init(true, false);
    }

    /**
     * 初始化控件配置（注：该方法为ListView进行初始化配置，故在设置各属性时需按照顺序执行）<br/> 添加滚动监听器<br/> 创建头部或尾部回弹视图
     * @param hasHeader 是否添加头部回弹效果
     * @param hasFooter 是否添加尾部回弹效果
     * */
    private void init(boolean hasHeader, boolean hasFooter) {
        // 创建头部回弹视图
        if (hasHeader) {
            // 设置滚动监听
            setOnScrollListener(this);

            mHeadView = new View(getContext());
            mHeadView.setBackgroundColor(Color.parseColor("#F7F7F7"));

            // 头部视图初始高度为0
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
            // Starting at height 0 keeps the spacer invisible until a pull gives it a height.
            mHeadView.setLayoutParams(layoutParams);

            addHeaderView(mHeadView);
        }

        // 创建尾部回弹视图
        if (hasFooter) {
            // 设置滚动监听
            setOnScrollListener(this);


            mTailView = new View(getContext());
            mTailView.setBackgroundColor(Color.parseColor("#f5f5f5"));


            // 尾部视图初始高度为0
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);

            mTailView.setLayoutParams(layoutParams);
            addFooterView(mTailView);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        firstItemIndex = firstVisibleItem;
        // lastItemIndex equals getCount(), which includes header and footer views, exactly when
        // the last position is on screen. onTouchEvent relies on that to detect the bottom.
        lastItemIndex = firstVisibleItem + visibleItemCount;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // getAction is used unmasked, so pointer events from a second finger carry index bits and
        // fall through to default.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 如果处于头部拉动或尾部拉动状态
                if (isRecordPullDown || isRecordPullUp) {
                    // 若当前处于头部向下拉动状态
                    if (isPullDownState()) {
                        // 执行定时任务实现自动回弹归位效果
                        if (schedulor != null) {
                            // Stopping any earlier scheduler and clearing queued messages keeps a
                            // single shrink loop feeding the header.
                            schedulor.shutdownNow();
                        }
                        mHandler.removeMessages(PULL_DOWN_BACK_ACTION);
                        schedulor = Executors.newScheduledThreadPool(1);
                        // The scheduler thread only posts messages; every layout change happens in
                        // handleMessage. With delay 0 and a 500000 ns period, a 40 px header takes
                        // about 40 shrink steps before the loop ends.
                        schedulor.scheduleAtFixedRate(new Runnable() {

                            @Override
                            public void run() {
                                // 发送头部回弹消息
                                mHandler.sendEmptyMessage(PULL_DOWN_BACK_ACTION);
                            }
                        }, 0, PULL_BACK_TASK_PERIOD, TimeUnit.NANOSECONDS);

                        // 重置头部托放状态
                        setPullDownState(!isRecordPullDown);
                    } else if (isPullUpState()) {
                        // 执行定时任务实现自动回弹归位效果
                        schedulor = Executors.newScheduledThreadPool(1);
                        schedulor.scheduleAtFixedRate(new Runnable() {

                            @Override
                            public void run() {
                                // 发送底部回弹消息
                                mHandler.sendEmptyMessage(PULL_UP_BACK_ACTION);
                            }
                        }, 0, PULL_BACK_TASK_PERIOD, TimeUnit.NANOSECONDS);

                        // 重置底部托放状态
                        setPullUpState(!isRecordPullUp);
                    }
                }
                break;
            // A pull starts on the first move seen while the top (or bottom) item is visible and
            // no pull is active. The Y of that move becomes the zero point for the drag distance.
            case MotionEvent.ACTION_MOVE:
                // 如果松开手未处于回弹归位阶段，则进行托拽状态监听（包括顶部数据和尾部数据的托拽）
                // 如果为首行且从顶端向下滑动，则表示开始落托
                if (!isRecordPullDown && firstItemIndex == 0 && mHeadView != null) {
                    // 记录顶部拉动时手势落点的Y轴坐标
                    startPullDownY = (int) ev.getY();
                    // 重置下拉状态
                    setPullType(PULL_DOWN_BACK_ACTION);

                }
                // 如果为尾行且从底端向上滑动，则表示开始上托
                else if (!isRecordPullUp && lastItemIndex == getCount() && mTailView != null) {
                    // 记录底部拉动时手势落点的Y轴坐标
                    startPullUpY = (int) ev.getY();
                    // 重置上拉动作
                    setPullType(PULL_UP_BACK_ACTION);
                }

                // 如果为托拽状态则解析出托拽距离，并对距离进行一定比例的偏移（控制滑动频率）
                if (isRecordPullDown || isRecordPullUp) {
                    // 处理头部托拽
                    if (isRecordPullDown) {
                        // 计算移动的距离
                        int pullDistance = (int) ev.getY() - startPullDownY;

                        // 取消拖拽状态
                        if (pullDistance < 0) {
                            // 取消头部托拽状态
                            setPullDownState(false);

                        } else {
                            // 设置头部视图解析为移动的距离
                            LayoutParams headParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (pullDistance * PULL_FACTOR));
                            // Half the drag becomes spacer height: dragging 120 px down from the
                            // start point makes the header 60 px tall.
                            mHeadView.setLayoutParams(headParams);
                            mHeadView.invalidate();
                        }
                    } else if (isRecordPullUp) {
                        // 处理尾部托拽
                        // 解析托拽距离
                        int currentPullY = (int) ev.getY();
                        // Pull-up distance is measured upward as start minus current, so a finger
                        // 80 px above the start gives 80 and a 40 px footer.
                        int pullDistance = startPullUpY - currentPullY;

                        // 若移动高度为负
                        if (pullDistance < 0) {
                            // 取消底部托拽状态
                            setPullUpState(false);

                        } else {
                            // 设置尾部视图解析为移动的距离
                            LayoutParams footParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (pullDistance * PULL_FACTOR));
                            mTailView.setLayoutParams(footParams);
                            mTailView.invalidate();
                        }
                    }
                    // While pulling, the event still goes to ListView so its own touch handling
                    // continues.
                    return super.onTouchEvent(ev);
                }

                break;
            default:
                break;
        }

        return super.onTouchEvent(ev);
    }

    private synchronized void setPullDownState(boolean isRecordPullDown) {
        this.isRecordPullDown = isRecordPullDown;
    }

    private boolean isPullDownState() {
        return this.isRecordPullDown;
    }

    private synchronized void setPullUpState(boolean isRecordPullUp) {
        this.isRecordPullUp = isRecordPullUp;
    }

    private boolean isPullUpState() {
        return this.isRecordPullUp;
    }

    /**
     * 设置拉动类型（ 头部或尾部拉动）<br/>
     * @param type PULL_DOWN_BACK_ACTION = 头部下拉，PULL_UP_BACK_ACTION =
     *             尾部上拉
     * */
    private synchronized void setPullType(int type) {
        // The two pull directions are mutually exclusive: setting one clears the other.
        switch (type) {
            // 头部拉动
            case PULL_DOWN_BACK_ACTION:
                isRecordPullDown = true;
                isRecordPullUp = false;

                break;
            // 尾部拉动
            case PULL_UP_BACK_ACTION:
                isRecordPullDown = false;
                isRecordPullUp = true;

                break;
            default:

                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 处理头部归位
            case PULL_DOWN_BACK_ACTION:
                // Runs on the thread whose Looper mHandler was created on. Each message lowers the
                // header by PULL_BACK_REDUCE_STEP, clamped at 0, and the scheduler is shut down
                // once 0 is reached.
                LayoutParams headLayoutParams = (LayoutParams) mHeadView.getLayoutParams();
                // 对布局参数进行动态缩减
                headLayoutParams.height = Math.max(0, headLayoutParams.height - PULL_BACK_REDUCE_STEP);
                mHeadView.setLayoutParams(headLayoutParams);
                mHeadView.invalidate();
                if (headLayoutParams.height <= 0) {
                    // 关闭定时任务
                    schedulor.shutdownNow();
                }
                break;
            // 处理尾部归位
            case PULL_UP_BACK_ACTION:
                LayoutParams footLayoutParams = (LayoutParams) mTailView.getLayoutParams();
                // 对布局参数进行动态缩减
                footLayoutParams.height -= PULL_BACK_REDUCE_STEP;
                mTailView.setLayoutParams(footLayoutParams);
                mTailView.invalidate();
                if (footLayoutParams.height <= 0) {
                    // 关闭定时任务
                    schedulor.shutdownNow();
                }
                break;
            default:

                break;
        }

        // Returning false lets Handler's own handleMessage run after this callback.
        return false;
    }

}
