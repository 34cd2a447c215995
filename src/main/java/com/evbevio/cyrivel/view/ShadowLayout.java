/*
 * A RelativeLayout that paints a blurred shadow behind its children. onLayout derives an inset
 * rectangle and matching padding from the shadow radius plus 5dp, for each side set in a bit mask,
 * then extends the bottom and right by the offsets. onDraw paints that rectangle in a transparent
 * colour with a shadow layer, so only the shadow is visible. The children are drawn afterwards, on
 * top of it.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evbevio.cyrivel.R;

/**
 * 自定义阴影的layout
 */
public class ShadowLayout extends RelativeLayout {
    /**
     * layout左边
     */
    public static final int LEFT = 1;

    /**
     * layout顶部
     */
    public static final int TOP = 1 << 4;

    /**
     * layout右边
     */
    public static final int RIGHT = 1 << 8;

    /**
     * layout底部
     */
    public static final int BOTTOM = 1 << 12;

    /**
     * layout四边
     */
    public static final int ALL = LEFT | TOP | RIGHT | BOTTOM;

    private Paint mPaint;
    private RectF mRectF;

    private int mShadowColor;
    private float mShadowRadius;
    private float mShadowDx, mShadowDy;
    /**
     * Bit mask of LEFT, TOP, RIGHT and BOTTOM, each in its own bit, so sides combine with OR and
     * the default ALL sets all four.
     */
    private int mShadowSide;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectF = new RectF();
        mShadowColor = 0;
        mShadowRadius = 0F;
        mShadowDx = 0F;
        mShadowDy = 0F;
        mShadowSide = ALL;

        init(attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Example: radius 10px and density 2 give 10 + (5*2 + 0.5) = 20.5, used as the inset. The
        // padding is truncated to 20.
        float shadowSize = mShadowRadius + dip2px(5F);

        float shadowRectLeft = shadowSize;
        float shadowRectTop = shadowSize;

        // Right and bottom stay at the full width and height, with zero padding, unless their side
        // bit is set.
        float shadowRectRight = getWidth();
        float shadowRectBottom = getHeight();

        int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;

        if ((mShadowSide & LEFT) == LEFT) {
            // 左边
            shadowRectLeft = shadowSize;
            paddingLeft = (int) shadowSize;
        } else {
            shadowRectLeft = 0;
            paddingLeft = 0;
        }

        if ((mShadowSide & TOP) == TOP) {
            // 上边
            shadowRectTop = shadowSize;
            paddingTop = (int) shadowSize;
        } else {
            shadowRectTop = 0;
            paddingTop = 0;
        }

        if ((mShadowSide & RIGHT) == RIGHT) {
            // 右边
            shadowRectRight = getWidth() - shadowSize;
            paddingRight = (int) shadowSize;
        }

        if ((mShadowSide & BOTTOM) == BOTTOM) {
            // 下边
            shadowRectBottom = getHeight() - shadowSize;
            paddingBottom = (int) shadowSize;
        }

        // A positive dy moves the shadow down, so the rectangle's bottom rises by dy and the
        // bottom padding grows by the same amount. With dy=4 both change by 4.
        if (mShadowDy != 0F) {
            // 底部偏移
            shadowRectBottom -= mShadowDy;
            paddingBottom += (int) mShadowDy;
        }

        if (mShadowDx != 0F) {
            // 右边偏移
            shadowRectRight -= mShadowDx;
            paddingRight += (int) mShadowDx;
        }

        mRectF.left = shadowRectLeft;
        mRectF.top = shadowRectTop;
        mRectF.right = shadowRectRight;
        mRectF.bottom = shadowRectBottom;

        // setPadding requests another layout when the values change, so the children are placed
        // with the new padding on that later pass.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The paint colour is transparent, so only the shadow layer set in init shows. It appears
        // under the children because they are drawn after onDraw.
        canvas.drawRect(mRectF, mPaint);
    }

    private void init(AttributeSet attrs) {
        // A software layer is used because a shadow layer on shapes relies on software rendering
        // on older API levels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // ViewGroups skip onDraw by default, and this enables it so the shadow is painted.
        setWillNotDraw(false);
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        if (array != null) {
            // Styleable indices: 0 is the colour (default black), 3 the radius, 1 dx, 2 dy and 4
            // the side mask (default ALL).
            mShadowColor = array.getColor(0, ContextCompat.getColor(getContext(), android.R.color.black));
            mShadowRadius = array.getDimension(3, dip2px(0F));
            mShadowDx = array.getDimension(1, dip2px(0F));
            mShadowDy = array.getDimension(2, dip2px(0F));
            mShadowSide = array.getInt(4, ALL);
            array.recycle();
        }
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setShadowLayer(mShadowRadius, mShadowDx, mShadowDy, mShadowColor);
    }

    private float dip2px(float value) {
        // Adds 0.5 so that a later int cast rounds to the nearest pixel. At density 3, 5dp becomes
        // 15.5, which casts to 15.
        return value * this.getContext().getResources().getDisplayMetrics().density + 0.5F;
    }
}
