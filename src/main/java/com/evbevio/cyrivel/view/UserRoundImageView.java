/*
 * Rounds the corners of any bitmap passed to setImageBitmap, using PhotoUtils.toRoundCorner,
 * before showing it. The one-argument form uses a fixed radius of 3, and the two-argument form
 * takes the radius from the caller.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evbevio.cyrivel.util.PhotoUtils;

/**
 * description：ImageView绘制一个圆角矩形的头像
 */

public class UserRoundImageView extends ImageView {

    public UserRoundImageView(Context context) {
        super(context);
    }

    public UserRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UserRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void setImageBitmap(Bitmap bm) {
        // Only bitmaps set through this path are rounded; resources or drawables set through other
        // setters are shown as they are.
        super.setImageBitmap(PhotoUtils.toRoundCorner(bm,3));
    }

    public void setImageBitmap(Bitmap bm, int px) {
        super.setImageBitmap(PhotoUtils.toRoundCorner(bm, px));
    }
}
