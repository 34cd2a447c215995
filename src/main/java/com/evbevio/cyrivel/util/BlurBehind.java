package com.evbevio.cyrivel.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evbevio.cyrivel.ThreadManager;

/**
 * A blurred copy of the current screen as the background of the next one: execute() captures
 * and blurs the screen that is showing, then calls back (which starts the next screen);
 * setBackground() puts the blurred copy, dimmed by alpha and tinted by the filter colour, behind
 * the new screen.
 */
public class BlurBehind {

    private static final int BLUR_RADIUS = 12;
    private static final BlurBehind INSTANCE = new BlurBehind();

    private Bitmap mBlurredBitmap;
    private int mAlpha = 255;
    private Integer mFilterColor;

    public interface OnBlurCompleteListener {
        void onBlurComplete();
    }

    public static BlurBehind getInstance() {
        return INSTANCE;
    }

    public void execute(Activity activity, final OnBlurCompleteListener listener) {
        final Bitmap screen = ImageUtil.getCurActBitmap(activity);
        final Handler handler = new Handler(Looper.getMainLooper());
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap blurred = BlurBitmapUtils.getBlurBitmap(null, screen, BLUR_RADIUS);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mBlurredBitmap = blurred;
                        listener.onBlurComplete();
                    }
                });
            }
        });
    }

    /**
     * Alpha (0-255) of the blurred copy.
     */
    public BlurBehind withAlpha(int alpha) {
        mAlpha = alpha;
        return this;
    }

    /**
     * Colour laid over the blurred copy.
     */
    public BlurBehind withFilterColor(int filterColor) {
        mFilterColor = filterColor;
        return this;
    }

    public void setBackground(Activity activity) {
        if (mBlurredBitmap != null) {
            activity.getWindow().setBackgroundDrawable(createDrawable(activity));
        }
    }

    public void setBackground(View view) {
        if (mBlurredBitmap != null) {
            view.setBackground(createDrawable(view.getContext() instanceof Activity ? (Activity) view.getContext() : null));
        }
    }

    private BitmapDrawable createDrawable(Activity activity) {
        BitmapDrawable drawable = activity == null ? new BitmapDrawable(mBlurredBitmap)
                : new BitmapDrawable(activity.getResources(), mBlurredBitmap);
        drawable.setAlpha(mAlpha);
        if (mFilterColor != null) {
            drawable.setColorFilter(mFilterColor, PorterDuff.Mode.SRC_ATOP);
        }
        return drawable;
    }
}
