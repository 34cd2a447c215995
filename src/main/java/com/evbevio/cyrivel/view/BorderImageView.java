/*
 * Draws a rectangular stroke around the image using stroke_width and stroke_color from the
 * BorderImageView styleable, defaulting to zero width and transparent.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.evbevio.cyrivel.R;

public class BorderImageView extends AppCompatImageView {

    private Paint paint;
    private float strokeWidth;

    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BorderImageView);
        strokeWidth = attributes.getDimensionPixelSize(R.styleable.BorderImageView_stroke_width, 0);
        int strokeColor = attributes.getColor(R.styleable.BorderImageView_stroke_color, Color.TRANSPARENT);

        attributes.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * Drawing after super.draw puts the border on top of the image. The rectangle uses the
     * measured size, and since a stroke is centred on its path, only the inner half of its width
     * falls inside the view.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if(strokeWidth > 0){
            canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
        }
    }
}
