/*
 * Draws its children shifted sideways by an amount that depends on where the layout sits
 * vertically. The shift comes from the layout's vertical centre, two radii scaled to the screen
 * size and BezierListView.radius. The measured widths of the children with ids container and
 * flight are then subtracted from it. The canvas is saved before the shift and restored after it,
 * so the translation affects only this layout's children.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;

public class MatrixRelativeLayout extends RelativeLayout {
    public static final int MODE_VERTICAL = 0;

    int x;

    public int mMode = MODE_VERTICAL;

    private int radiusX = (int) (4.914666666666667 * Utils.getScreenWidth(ApplicationLike.getApplicationContext()));
    private int radiusY = (int) (0.7391304347826086 * Utils.getScreenHeight(ApplicationLike.getApplicationContext()));

    private int dp_3 ;


    public MatrixRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp_3 = Utils.dip2px(context, 4);
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
            canvas.save();
            // Vertical centre in parent coordinates; it changes with the layout's position, so x
            // is recomputed on each draw.
            int height = getTop() +  getHeight() / 2;
            Matrix matrix = new Matrix();
            // horizontal offset of this row on the arc of the curved list
            x = (int) (radiusX - Math.sqrt(Math.pow(BezierListView.radius, 2)
                    - Math.pow(radiusY - height, 2)));
        matrix.postTranslate(x - findViewById(R.id.container).getMeasuredWidth() -
                        findViewById(R.id.flight).getMeasuredWidth() + dp_3,  2/ getHeight());
        canvas.concat(matrix);
            super.dispatchDraw(canvas);
            canvas.restore();
    }
}
