/*
 * Lays out children as RelativeLayout does, then moves each visible child that crosses an edge of
 * the parent back inside it. Children with a fixed size in their layout params are resized to that
 * size.
 */
package com.evbevio.cyrivel.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class InnerChildRelativeLayout extends RelativeLayout{
    public InnerChildRelativeLayout(Context context) {
        super(context);
    }

    public InnerChildRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerChildRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs the normal layout first, so each child's getLeft/getTop already hold its
        // RelativeLayout position.
        super.onLayout(changed, l, t, r, b);
        int cCount = getChildCount();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for ( int i= 0 ;i < cCount;i++){
            View childView = getChildAt(i);
            if(childView.getVisibility() != GONE ){
                int cl = 0, ct = 0, cr = 0, cb = 0;//这里是算出子View的上下左右座标
                int offsetX = 0,offsetY = 0;//第一步对出界的view逻辑处理
                // Left is checked before right. A child at left -20 gets offsetX 20 and moves 20
                // px right, while one overflowing on both sides is aligned to the left edge.
                if (childView.getLeft() < 0) {
                    offsetX = -childView.getLeft();
                } else if (childView.getRight() > width) {
                    offsetX = width - childView.getRight();
                }
                if (childView.getTop() < 0) {
                    offsetY = -childView.getTop();
                } else if (childView.getBottom() > height) {
                    offsetY = height - childView.getBottom();
                }
                ViewGroup.LayoutParams params = childView.getLayoutParams();
                // A positive layout width is an exact pixel size; MATCH_PARENT (-1) and
                // WRAP_CONTENT (-2) fall back to the measured width.
                int childw = params.width > 0 ? params.width : childView.getMeasuredWidth();
                int childh = params.height > 0 ? params.height : childView.getMeasuredHeight();
                cl = childView.getLeft() + offsetX;
                ct = childView.getTop() + offsetY;
                // The right and bottom edges come from the left and top plus the chosen size, not
                // from the old edges, so the child can change size as well as move.
                cr = childView.getLeft() + childw + offsetX;
                cb = childView.getTop() + childh + offsetY;
                childView.layout(cl, ct, cr, cb);
            }
        }
    }
}
