package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evbevio.cyrivel.util.MosaicUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture editor surface: shows the (possibly filtered) picture fitted in the view and, while
 * touchable, lets the finger paint strokes that uncover the mosaic texture. Strokes are kept in
 * picture coordinates, so they survive a change of background. While the original status is on,
 * the original picture is shown without strokes. getMosaicBitmap renders the result at the
 * picture's own size.
 */
public class DrawMosaicView extends View {
    private Bitmap mOriginalBitmap;
    private Bitmap mBackgroundBitmap;
    private Bitmap mMosaicBitmap;
    private MosaicUtil.MosaicType mMosaicType = MosaicUtil.MosaicType.MOSAIC;
    private final List<Stroke> mStrokes = new ArrayList<>();
    private Stroke mCurrentStroke;
    private boolean mTouchable;
    private boolean mShowOriginal;
    /** Brush width in dp; 0 until set. */
    private int mBrushWidth;
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMaskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private static class Stroke {
        final Path path = new Path();
        final float width;

        Stroke(float width) {
            this.width = width;
        }
    }

    public DrawMosaicView(Context context) {
        this(context, null);
    }

    public DrawMosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /**
     * The picture being edited; it is also kept as the original shown by updateOriginalStatus.
     */
    public void setMosaicBackgroundResource(Bitmap bitmap) {
        mOriginalBitmap = bitmap;
        mBackgroundBitmap = bitmap;
        invalidate();
    }

    /**
     * Replaces the shown picture (e.g. with a filtered copy), keeping the strokes.
     */
    public void updateMosaicBackgroundResource(Bitmap bitmap) {
        mBackgroundBitmap = bitmap;
        invalidate();
    }

    public void setMosaicResource(Bitmap mosaic) {
        mMosaicBitmap = mosaic;
        invalidate();
    }

    public void setMosaicType(MosaicUtil.MosaicType type) {
        mMosaicType = type;
    }

    public void updateOriginalStatus(boolean showOriginal) {
        mShowOriginal = showOriginal;
        invalidate();
    }

    public void setTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    public boolean getTouchable() {
        return mTouchable;
    }

    public void setMosaicBrushWidth(int width) {
        mBrushWidth = width;
    }

    public int getMosaicBrushWidth() {
        return mBrushWidth;
    }

    public boolean hasDrawData() {
        return !mStrokes.isEmpty();
    }

    public void clear() {
        mStrokes.clear();
        invalidate();
    }

    /**
     * The shown picture with the strokes, at the picture's size.
     */
    public Bitmap getMosaicBitmap() {
        if (mBackgroundBitmap == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(mBackgroundBitmap.getWidth(), mBackgroundBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        render(new Canvas(result), new Matrix(), false);
        return result;
    }

    private void updateMatrix() {
        mMatrix.reset();
        if (mBackgroundBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF src = new RectF(0, 0, mBackgroundBitmap.getWidth(), mBackgroundBitmap.getHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        mMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        mMatrix.invert(mInverse);
    }

    private void render(Canvas canvas, Matrix matrix, boolean original) {
        Bitmap background = original ? mOriginalBitmap : mBackgroundBitmap;
        if (background == null) {
            return;
        }
        canvas.drawBitmap(background, matrix, mBitmapPaint);
        if (original || mStrokes.isEmpty() || mMosaicBitmap == null || mMosaicType != MosaicUtil.MosaicType.MOSAIC) {
            return;
        }
        RectF bounds = new RectF(0, 0, background.getWidth(), background.getHeight());
        matrix.mapRect(bounds);
        int layer = canvas.saveLayer(bounds, null);
        canvas.concat(matrix);
        for (Stroke stroke : mStrokes) {
            mStrokePaint.setStrokeWidth(stroke.width);
            canvas.drawPath(stroke.path, mStrokePaint);
        }
        canvas.drawBitmap(mMosaicBitmap, null,
                new RectF(0, 0, background.getWidth(), background.getHeight()), mMaskPaint);
        canvas.restoreToCount(layer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateMatrix();
        render(canvas, mMatrix, mShowOriginal);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchable || mBackgroundBitmap == null) {
            return super.onTouchEvent(event);
        }
        float[] point = {event.getX(), event.getY()};
        mInverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float scale = mMatrix.mapRadius(1f);
                float widthPx = mBrushWidth * getResources().getDisplayMetrics().density;
                mCurrentStroke = new Stroke(scale > 0 ? widthPx / scale : widthPx);
                mCurrentStroke.path.moveTo(point[0], point[1]);
                mCurrentStroke.path.lineTo(point[0] + 0.1f, point[1]);
                mStrokes.add(mCurrentStroke);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentStroke != null) {
                    mCurrentStroke.path.lineTo(point[0], point[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCurrentStroke = null;
                break;
        }
        invalidate();
        return true;
    }
}
