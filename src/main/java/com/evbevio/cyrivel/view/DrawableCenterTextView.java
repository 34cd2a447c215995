/*
 * Draws a left or right compound drawable and the text as one group centred horizontally, by
 * shifting the canvas before the default drawing runs.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 *  文字与图标居中显示
 */
public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context) {
        this(context, null);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            Drawable drawableRight = drawables[2];
            if (drawableLeft != null || drawableRight != null) {
                // The group width is text + icon + padding, and the shift is half the space left
                // over: a 300 px view with a 200 px group moves 50 px.
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                float bodyWidth;
                if (drawableLeft != null){
                    drawableWidth = drawableLeft.getIntrinsicWidth();
                    bodyWidth = textWidth + drawableWidth + drawablePadding;
                } else {
                    drawableWidth = drawableRight.getIntrinsicWidth();
                    bodyWidth = textWidth + drawableWidth + drawablePadding;
                    // With only a right icon, the right padding shrinks the content area to the
                    // group width so the icon sits next to the text.
                    setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);
                }
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
