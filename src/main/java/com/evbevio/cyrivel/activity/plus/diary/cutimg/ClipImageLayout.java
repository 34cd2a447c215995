package com.evbevio.cyrivel.activity.plus.diary.cutimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.view.photoview.PhotoViewAttacher;

import java.io.File;

/**
 * Crop surface: the picture can be zoomed and moved under a crop frame of the chosen height:width
 * ratio, centred in the view with a 20 dp margin each side; outside the frame the view is dimmed.
 * clip() returns the part of the picture inside the frame as it is shown. The listener hears when
 * a picture (from a file or a URL) is ready to crop.
 */
public class ClipImageLayout extends FrameLayout {
    private final ImageView mImageView;
    private final PhotoViewAttacher mAttacher;
    private final FrameOverlay mOverlay;
    private final int mHorizontalPadding;
    private int mHScale = 1;
    private int mWScale = 1;
    private OnResourceReadyListener mOnResourceReadyListener;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHorizontalPadding = (int) (20 * context.getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.BLACK);
        mImageView = new ImageView(context);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAttacher = new PhotoViewAttacher(mImageView);
        mOverlay = new FrameOverlay(context);
        addView(mOverlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setHWScale(int hScale, int wScale) {
        mHScale = Math.max(1, hScale);
        mWScale = Math.max(1, wScale);
        mOverlay.invalidate();
    }

    public void setOnResourceReadyListener(OnResourceReadyListener listener) {
        mOnResourceReadyListener = listener;
    }

    public void setImageFile(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return;
        }
        mImageView.setImageBitmap(bitmap);
        mAttacher.update();
        notifyReady();
    }

    public void setImageUrl(String url) {
        ImgLoader.display(getContext(), false, 0, 0, url, mImageView, new ImgLoader.ImgLoaderLoadingListener() {
            @Override
            public void onComplete() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mAttacher.update();
                        notifyReady();
                    }
                });
            }

            @Override
            public void onError() {
            }
        });
    }

    private void notifyReady() {
        if (mOnResourceReadyListener != null) {
            mOnResourceReadyListener.onReady();
        }
    }

    private RectF getFrameRect() {
        float width = getWidth() - 2f * mHorizontalPadding;
        float height = width * mHScale / mWScale;
        float top = (getHeight() - height) / 2f;
        return new RectF(mHorizontalPadding, top, mHorizontalPadding + width, top + height);
    }

    /**
     * The picture inside the crop frame, as shown on screen.
     */
    public Bitmap clip() {
        RectF frame = getFrameRect();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) frame.width()), Math.max(1, (int) frame.height()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-frame.left, -frame.top);
        mImageView.draw(canvas);
        return bitmap;
    }

    /**
     * Dims everything outside the crop frame and outlines the frame.
     */
    private class FrameOverlay extends View {
        private final Paint mMaskPaint = new Paint();
        private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        FrameOverlay(Context context) {
            super(context);
            mMaskPaint.setColor(0xAA000000);
            mBorderPaint.setColor(Color.WHITE);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF frame = getFrameRect();
            mPath.reset();
            mPath.setFillType(Path.FillType.EVEN_ODD);
            mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            mPath.addRect(frame, Path.Direction.CW);
            canvas.drawPath(mPath, mMaskPaint);
            canvas.drawRect(frame, mBorderPaint);
        }
    }

    public interface OnResourceReadyListener {
        void onReady();
    }
}
