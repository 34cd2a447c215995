package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A tag label placed on a picture at the tagged point: a white name on a dark translucent box that
 * starts at the point (Direction.Left: the box's left edge is the point).
 */
public class PictureTagView extends RelativeLayout {
    private static int viewHeight;
    public TextView tvPictureTagLabel;

    public enum Direction {
        Left
    }

    public PictureTagView(Context context, Direction direction) {
        super(context);
        tvPictureTagLabel = new TextView(context);
        tvPictureTagLabel.setTextColor(Color.WHITE);
        tvPictureTagLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvPictureTagLabel.setBackgroundColor(0x99000000);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        tvPictureTagLabel.setPadding(pad * 2, pad, pad * 2, pad);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_LEFT);
        addView(tvPictureTagLabel, params);
    }

    /**
     * The height of a laid-out tag (all tags are one line of the same size); 0 before the first
     * one is laid out.
     */
    public static int getViewHeight() {
        return viewHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
    }
}
