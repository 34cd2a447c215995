/*
 * Draws a level badge image at the left edge and, when set, a medal icon to its right, separated
 * by a configurable gap. setLevel clamps the level into 1..50 and takes the badge bitmap from an
 * array resource, while setCelebrityMedal decodes one of three medal drawables. Both setters
 * request a new layout and a redraw, so onMeasure sizes the view from the two bitmaps and onDraw
 * paints them. Until a badge bitmap exists, measurement falls back to fixed defaults and no medal
 * is drawn.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.IntRange;
import android.util.AttributeSet;
import android.view.View;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;

public class LevelView extends View{

    /**
     * This range is only an annotation hint. The value starts at 1, and setLevel clamps its input,
     * so stored values stay within 1..50.
     */
    @IntRange(from = 0,to = 50)
    private int level = 1;
    Context mContext;
    Paint mPaint;
    Bitmap medalBitmap;
    Bitmap levelBitmap;
    /**
     * This is the horizontal gap in pixels between badge and medal. init replaces it with the
     * first styled attribute, or with 6dp when that attribute is absent.
     */
    private int ICON_SPACE = 10;
    private final int DEFAULT_WIDTH = 100;
    private final int DEFAULT_HEIGHT = 50;
    private int width;
    private int height;
    BitmapDrawable sexDrawable;
    BitmapDrawable levelDrawable;
    /**
     * Holds the width of the current badge bitmap, cached by setLevel. onDraw uses it as the
     * medal's left edge before the gap is added.
     */
    int levelWidth = 0;

    public LevelView(Context context) {
        this(context, null);
    }

    public LevelView(Context context,AttributeSet attributeSet) {
        this(context,attributeSet,0);
    }

    public LevelView(Context context,AttributeSet attributeSet,int defStyle) {
        super(context, attributeSet, defStyle);
        mPaint = new Paint();
        init(context, attributeSet);
    }

    private void init(Context context,AttributeSet attributeSet) {
        mContext = context;
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.levelview_attr);
        // Index 0 of the styleable is read as the gap, and the TypedArray must be recycled once it
        // has been read.
        ICON_SPACE = (int) array.getDimension(0, Utils.dip2px(context,6));
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Once a badge is set, the parent's spec is ignored and the size follows the bitmaps. For
        // example, a 60x30 badge, a 10px gap and a 40x36 medal give a 110x36 view.
        if(null != levelBitmap){
            setMeasuredDimension((levelBitmap.getWidth() + ICON_SPACE + (medalBitmap == null ? 0 : medalBitmap.getWidth())),
                    (medalBitmap != null ? Math.max(medalBitmap.getHeight(),levelBitmap.getHeight()) : levelBitmap.getHeight()));
        }else{
            setMeasuredDimension(getMeasureSize(DEFAULT_WIDTH,widthMeasureSpec),
                    getMeasureSize(DEFAULT_HEIGHT,heightMeasureSpec));
        }
    }

    /**
     * The spec size is used only under EXACTLY. AT_MOST and UNSPECIFIED both return the default,
     * so the view measures 100x50 even when an AT_MOST limit is smaller.
     */
    private int getMeasureSize(int defaultSize,int measureSpec){

        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode){
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                result = defaultSize;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }

        return result;
    }

    public void setLevel(@IntRange(from = 0, to = 50)int level){
        // Out-of-range input is clamped: zero and negatives become 1, and anything above 50
        // becomes 50. This keeps level - 1 within 0..49 as the array index.
        if(level <= 0){
            level = 1;
        }
        if(level > 50){
            level = 50;
        }

        this.level = level;

        TypedArray levelArray = getResources().obtainTypedArray(R.array.levels);

        // Array entries are cast to BitmapDrawable. A null entry leaves the previous badge and its
        // cached width in place.
        BitmapDrawable levelDrawable = (BitmapDrawable) levelArray.getDrawable(level - 1);

        if(null != levelDrawable){
            levelBitmap = levelDrawable.getBitmap();
            levelWidth = levelBitmap.getWidth();
        }

        levelArray.recycle();
        // requestLayout is needed because the measured size depends on the new badge, and
        // invalidate repaints it.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.width = w;
        this.height = h;
    }

    /**
     * 设置名人 商家 认证等图标绘制
     */
    public void setCelebrityMedal(int celebrity){

        // Only 1, 2 and 3 pick a medal. Any other value keeps the current medal, or none, and
        // triggers no relayout.
        if(celebrity <= 0 || celebrity >= 4){

        }else{
            if(celebrity == 1){
                medalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_label_shiming);
            }else if(celebrity == 2){
                medalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_label_zhiye);
            }else if(celebrity == 3){
                medalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_label_mingren);
            }
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(level > 0 && level <= 50){
            // A recycled bitmap is skipped because drawing one throws.
            if(null != levelBitmap && !levelBitmap.isRecycled()){
                canvas.drawBitmap(levelBitmap, 0, 0, mPaint);
            }
        }

        // The medal is drawn only next to a badge, at x = badge width + gap and a fixed 3px down.
        if(null != levelBitmap && null != medalBitmap && !medalBitmap.isRecycled()){
            int y = 3;
            canvas.drawBitmap(medalBitmap, levelWidth + ICON_SPACE, y, mPaint);
        }
    }


}
