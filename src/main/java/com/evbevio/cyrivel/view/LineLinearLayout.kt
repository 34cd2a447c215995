/*
 * A LinearLayout that draws one vertical line over its own drawing, 29.5dp from the left edge,
 * running down to its bottom edge. By default the line starts at the top; after offsetDrawY(true)
 * it starts 33dp down, and the call invalidates so the change shows at once.
 */
package com.evbevio.cyrivel.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.LinearLayout
import com.evbevio.cyrivel.util.Utils

class LineLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr, 0) {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var isOffset = false
    fun offsetDrawY(isOffset: Boolean) {
        this.isOffset = isOffset
        invalidate()
    }

    var drawLeft = 0
    var drawTop = 0

    init {
        paint.setColor(Color.parseColor("#6623B7CC"))
        paint.strokeWidth = Utils.dip2px(context, 1f).toFloat()
        drawLeft = Utils.dip2px(context, 29.5f)
        drawTop = Utils.dip2px(context, 33f)
        // A LinearLayout skips onDraw by default, so without this call the line would never be
        // drawn.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // drawTop is 0 only if dip2px returns 0 or a caller sets it to 0; in that case no line is
        // drawn at all.
        if (drawTop != 0 && canvas != null) {
            canvas.drawLine(drawLeft.toFloat(), (if (isOffset)drawTop else 0).toFloat(), drawLeft.toFloat(), height.toFloat(), paint)
        }
    }
}
