/*
 * Rounds any chosen corners of an image view by erasing the area outside a quarter circle at each
 * one. Each onDraw renders the normal image into an offscreen ARGB bitmap. For every enabled
 * corner it paints a closed path with a DST_OUT paint, which clears those pixels. The result is
 * then copied onto the real canvas. Width and height are cached in onLayout. Radius and corner
 * flags come from styled attributes or from the setters, which request a redraw.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.evbevio.cyrivel.R;

public class RoundCornerImageView extends AppCompatImageView {

    private float mRadius = 0;
    private Path roundPath;
    private Paint mPaintPath, mPaintBitmap;
    private int mWidth, mHeigth;

    private boolean mIsRightTopRound = true;
    private boolean mIsLeftTopRound = true;
    private boolean mIsRightBottomRound = true;
    private boolean mIsLeftBottomRound = true;

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
        // Values are read by index into the RoundCornerImageView styleable: index 0 is the radius
        // and 1 to 4 are the corner flags mapped below. The defaults give radius 0 and all four
        // corners enabled.
        mRadius = typedArray.getDimensionPixelSize(0, (int) mRadius);
        mIsRightTopRound = typedArray.getBoolean(4, mIsRightTopRound);
        mIsRightBottomRound = typedArray.getBoolean(3, mIsRightBottomRound);
        mIsLeftTopRound = typedArray.getBoolean(2, mIsLeftTopRound);
        mIsLeftBottomRound = typedArray.getBoolean(1, mIsLeftBottomRound);
        typedArray.recycle();

        init();
    }

    public RoundCornerImageView(Context context) {
        // With null attributes every value falls back to the defaults declared on the fields.
        this(context, null);
    }

    /**
     * 设置圆角参数
     */
    public void setRound(boolean roundLeftTop, boolean roundRightTop, boolean roundLeftBottom, boolean roundRightBottom) {
        mIsLeftBottomRound = roundLeftBottom;
        mIsRightBottomRound = roundRightBottom;
        mIsLeftTopRound = roundLeftTop;
        mIsRightTopRound = roundRightTop;
        invalidate();
    }

    /**
     * 设置顶部和底部圆角参数
     */
    public void setRound(boolean roundRightTop, boolean roundRightBottom) {
        // The first flag applies to both top corners and the second to both bottom corners.
        mIsLeftTopRound = mIsRightTopRound = roundRightTop;
        mIsRightBottomRound = mIsLeftBottomRound = roundRightBottom;
        invalidate();
    }

    private void init() {
        roundPath = new Path();

        mPaintPath = new Paint();
        mPaintPath.setColor(Color.WHITE);
        mPaintPath.setAntiAlias(true);
        // DST_OUT removes destination alpha wherever the path is painted, so the white colour
        // matters only for its opacity: covered image pixels become transparent.
        mPaintPath.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        mPaintBitmap = new Paint();
        mPaintBitmap.setXfermode(null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mWidth = getWidth();
        mHeigth = getHeight();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Before the first layout the cached size is 0, and Bitmap.createBitmap throws for a zero
        // or negative size, so nothing is drawn yet.
        if (mWidth <= 0 || mHeigth <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeigth, Bitmap.Config.ARGB_8888);
        Canvas canvasBitmap = new Canvas(bitmap);
        // The image is drawn into the private bitmap so that DST_OUT clears only image pixels, not
        // whatever is already on the window canvas under this view.
        super.onDraw(canvasBitmap);
        if (mIsLeftTopRound) {
            drawLeftTop(canvasBitmap);
        }
        if (mIsRightTopRound) {
            drawRightTop(canvasBitmap);
        }
        if (mIsLeftBottomRound) {
            drawLeftBottom(canvasBitmap);
        }
        if (mIsRightBottomRound) {
            drawRightBottom(canvasBitmap);
        }
        canvas.drawBitmap(bitmap, 0, 0, mPaintBitmap);
        // A new bitmap is allocated on every frame and freed here once it has been copied.
        bitmap.recycle();
    }

    /**
     * The path runs (0,r) to (0,0) to (r,0), then along the arc of the circle in the box
     * (0,0)-(2r,2r) from -90° sweeping -90°, back to (0,r). With r=20 it encloses the sliver
     * between the corner point and the arc from (20,0) to (0,20).
     */
    private void drawLeftTop(Canvas canvas) {
        roundPath.reset();
        roundPath.moveTo(0, mRadius);
        roundPath.lineTo(0, 0);
        roundPath.lineTo(mRadius, 0);
        roundPath.arcTo(new RectF(0, 0, mRadius * 2, mRadius * 2), -90, -90);
        roundPath.close();
        canvas.drawPath(roundPath, mPaintPath);
    }

    private void drawLeftBottom(Canvas canvas) {
        roundPath.reset();
        roundPath.moveTo(0, mHeigth - mRadius);
        roundPath.lineTo(0, mHeigth);
        roundPath.lineTo(mRadius, mHeigth);
        // The arc starts at 90° (the circle's bottom point, on the bottom edge) and sweeps to 180°
        // (its left point, on the left edge), closing the bottom-left corner sliver.
        roundPath.arcTo(new RectF(0, mHeigth - mRadius * 2, 0 + mRadius * 2, mHeigth), 90, 90);
        roundPath.close();
        canvas.drawPath(roundPath, mPaintPath);
    }

    private void drawRightBottom(Canvas canvas) {
        roundPath.reset();
        roundPath.moveTo(mWidth - mRadius, mHeigth);
        roundPath.lineTo(mWidth, mHeigth);
        roundPath.lineTo(mWidth, mHeigth - mRadius);
        // The arc goes from 0° (the right point, on the right edge) through 90° (the bottom
        // point), closing the bottom-right sliver.
        roundPath.arcTo(new RectF(mWidth - mRadius * 2, mHeigth - mRadius * 2, mWidth, mHeigth), 0, 90);
        roundPath.close();
        canvas.drawPath(roundPath, mPaintPath);
    }

    private void drawRightTop(Canvas canvas) {
        roundPath.reset();
        roundPath.moveTo(mWidth, mRadius);
        roundPath.lineTo(mWidth, 0);
        roundPath.lineTo(mWidth - mRadius, 0);
        // The arc goes from -90° (the top point, on the top edge) clockwise to 0° (the right
        // point, on the right edge).
        roundPath.arcTo(new RectF(mWidth - mRadius * 2, 0, mWidth, 0 + mRadius * 2), -90, 90);
        roundPath.close();
        canvas.drawPath(roundPath, mPaintPath);
    }

    public void setRadius(int radius) {
        this.mRadius = radius;
        // postInvalidate lets this be called off the UI thread. The new radius is used from the
        // next onDraw on.
        postInvalidate();
    }
}
