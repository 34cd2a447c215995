package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView whose left drawable (a bullet) lines up with the first line of text rather than being
 * centred on the whole, possibly multi-line, text.
 */
public class TextViewDrawable extends AppCompatTextView {

    public TextViewDrawable(Context context) {
        super(context);
    }

    public TextViewDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null && getLayout() != null && getLineCount() > 0) {
            int width = left.getBounds().width();
            int height = left.getBounds().height();
            int lineHeight = getLayout().getLineBottom(0) - getLayout().getLineTop(0);
            int contentHeight = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
            // TextView centres the drawable on the content height; this offset moves it to the
            // centre of the first line instead.
            int offset = (lineHeight - contentHeight) / 2;
            left.setBounds(0, offset, width, offset + height);
        }
        super.onDraw(canvas);
    }
}
