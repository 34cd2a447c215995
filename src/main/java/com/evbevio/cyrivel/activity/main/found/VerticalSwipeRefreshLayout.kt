/*
 * A SwipeRefreshLayout that stops intercepting a touch once the finger has moved sideways more
 * than the system touch slop plus 60 pixels from where it went down. That sideways drag is then
 * left to the child views; in every other case the parent's normal pull-to-refresh interception
 * decides.
 */
package com.evbevio.cyrivel.activity.main.found

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

class VerticalSwipeRefreshLayout(context: Context, attrs: AttributeSet) : SwipeRefreshLayout(context, attrs) {

    private val mTouchSlop: Int
    /**
     * X of the latest ACTION_DOWN; ACTION_MOVE compares against it, so a down must come first to
     * give a meaningful distance.
     */
    private var mPrevX: Float = 0f

    init {
        val configuration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop//系统认定为滑动的最小距离
    }

    /**
     * 我们覆盖这些方法目的是控制垂直刷新还是水平方向拉动。如果用户是在往水平方向拉动，我们直接返回false。
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // 是否当前动作为down事件
        when (event.action) {
        //如果是按下事件，记录该事件的X位置

            MotionEvent.ACTION_DOWN -> mPrevX = event.x
        //如果为移动事件
            MotionEvent.ACTION_MOVE -> {
                //获取当前事件的X位置减去按下时X位置的绝对值
                val eventX = event.x
                // Example: with a slop of 8, a move 70 px to either side gives xDiff 70 > 68, so
                // interception is refused.
                val xDiff = Math.abs(eventX - mPrevX)
                //如果水平差值大于mTouchSlop + 60，不拦截Touch事件。
                if (xDiff > mTouchSlop + 60) {
                    // Vertical distance is not checked, so a diagonal drag that goes far enough
                    // sideways also escapes the refresh gesture.
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(event)
    }
}
