/*
 * Lays RecyclerView items out as a vertical list whose horizontal position bends with each row's
 * on-screen height. onLayoutChildren scraps attached views, measures every item to record its
 * content-space rect and the total content height, then lays out only items whose rect meets the
 * visible window. scrollVerticallyBy clamps the requested delta, moves verticalScrollOffset and
 * reruns the same layout pass. itemViewRect, totalHeight and verticalScrollOffset are shared, and
 * storeItemViewPos must run before layoutItemView because the latter reads the stored rects.
 */
package com.evbevio.cyrivel.view.widget

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View

import com.evbevio.cyrivel.ApplicationLike
import com.evbevio.cyrivel.util.Utils
import com.evbevio.cyrivel.view.BezierListView

import kotlin.math.pow
import kotlin.math.sqrt

class ArcLayoutManger: RecyclerView.LayoutManager() {

    /**
     * Content-space rect per adapter position, reused across layout passes by updating existing
     * rects in place.
     */
    private val itemViewRect: SparseArray<Rect> = SparseArray()
    /**
     * Scroll distance in content pixels, kept within 0 to totalHeight minus visible height by
     * scrollVerticallyBy.
     */
    var verticalScrollOffset: Int = 0
    var totalHeight: Int = paddingTop
    var childViewHeight: Int = 0
    var index: Int = 0
    private var x = 0
    private var y = 0
    /**
     * Constants scaled from screen width and height that feed the x formula in layoutItemView.
     */
    private val radiusX = (4.914666666666667 * Utils.getScreenWidth(ApplicationLike.getApplicationContext())).toInt()
    private val radiusY = (0.7391304347826086 * Utils.getScreenHeight(ApplicationLike.getApplicationContext())).toInt()

    var childView: View? = null
    private val displayRect = Rect()
    private val childRect = Rect()
    val screenWidth = Utils.getScreenWidth(ApplicationLike.getApplicationContext())

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        if (itemCount <= 0 || state!!.isPreLayout) return
        detachAndScrapAttachedViews(recycler)
        //记录itemView位置
        storeItemViewPos(recycler)
        //layout item
        layoutItemView(recycler, state)
    }

    private fun storeItemViewPos(recycler: RecyclerView.Recycler?) {
        totalHeight = paddingTop
        for (i in (0 until itemCount)) {
            var rect = itemViewRect.get(i)
            if (rect == null) {
                rect = Rect()
            }
            childView = recycler?.getViewForPosition(i)
            measureChildWithMargins(childView, 0, 0)
            childViewHeight = getDecoratedMeasuredHeight(childView)
            //pos
            rect.left = 0
            rect.top = totalHeight
            rect.right = screenWidth
            rect.bottom = totalHeight + childViewHeight
            totalHeight += childViewHeight
            itemViewRect.put(i, rect)
        }
        // The floor keeps the maximum scroll offset from going negative: heights 100 and 100, no
        // padding, 500 visible gives 500, so the limit is 0.
        totalHeight = Math.max(totalHeight, getVerticalSpace())
    }

    private fun getHorizontalSpace() = width - paddingLeft - paddingRight

    private fun layoutItemView(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        if (itemCount <= 0 || state!!.isPreLayout) return
        // Visible window in content coordinates, one visible height tall, starting at the current
        // offset.
        displayRect.set(0, verticalScrollOffset, getHorizontalSpace(), verticalScrollOffset + getVerticalSpace())
        index = 0
        while (index < itemCount) {
            // Items outside the window are skipped, so only on-screen views are fetched and added.
            if (Rect.intersects(displayRect, itemViewRect.get(index))) {
                childView = recycler?.getViewForPosition(index)
                measureChildWithMargins(childView, 0, 0)
                val measuredWidth = getDecoratedMeasuredWidth(childView)
                childViewHeight = getDecoratedMeasuredHeight(childView)
                addView(childView)
                // Converts to screen coordinates: rect top 300 at offset 120 gives y 180.
                y = itemViewRect.get(index).top - verticalScrollOffset
                // x is computed from y, so each row shifts sideways as it scrolls; the next line
                // subtracts the width and adds 4dp so the item's right edge sits near that point.
                x = (radiusX - sqrt(BezierListView.radius.toDouble().pow(2.0) - (radiusY - y).toDouble().pow(2.0))).toInt()
                x = x - measuredWidth + Utils.dip2px(ApplicationLike.getApplicationContext(), 4F)
                layoutDecoratedWithMargins(childView, x, y, x + measuredWidth, y + childViewHeight)
            }
            index ++
        }
    }

    override fun canScrollVertically() = true

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        var _dy = dy
        detachAndScrapAttachedViews(recycler)
        //界限检测
        if (verticalScrollOffset + _dy < 0) {
            _dy = -verticalScrollOffset
        } else if (verticalScrollOffset + _dy > totalHeight - getVerticalSpace()) {
            _dy = totalHeight - getVerticalSpace() - verticalScrollOffset
        }
        verticalScrollOffset += _dy
        offsetChildrenVertical(-_dy)
        //重新布局
        layoutItemView(recycler, state)
        // Returns the distance actually consumed, which is smaller than dy at either limit.
        return _dy
    }

    private fun getVerticalSpace() = height - paddingBottom - paddingTop
}
