/*
 * Glide bitmap transformation that shrinks the source by a sampling factor and blurs the smaller
 * copy. transform draws the source scaled into a pooled or freshly created ARGB_8888 bitmap. On
 * API 18 and above it blurs with RenderScript, falling back to the Java blur if that throws; below
 * 18 it uses the Java blur directly. The result is wrapped as a BitmapResource tied to the pool.
 */
package com.evbevio.cyrivel.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.internal.FastBlur;
import jp.wasabeef.glide.transformations.internal.RSBlur;

public class BlurTransformation extends BitmapTransformation {

	private int mRadius;
	private int mSampling;
	private Context mContext;
	
	/**
	 * A factor of 1 keeps the full size, so the two-argument constructor blurs at the source
	 * resolution.
	 */
	private static int DEFAULT_DOWN_SAMPLING = 1;
	
	public BlurTransformation(Context context, int radius) {
		this(context, radius, DEFAULT_DOWN_SAMPLING);
	}
	
	public BlurTransformation(Context context, int radius, int sampling) {
		mContext = context;
		mRadius = radius;
		mSampling = sampling;
	}
	
	@Override
	protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
		int width = toTransform.getWidth();
		int height = toTransform.getHeight();
		// Integer division truncates: a 100x75 source with sampling 4 gives a 25x18 target. A
		// sampling of 0 would throw ArithmeticException here.
		int scaledWidth = width / mSampling;
		int scaledHeight = height / mSampling;
		
		Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
		}
		
		Canvas canvas = new Canvas(bitmap);
		// Scaling the canvas by 1/sampling makes the full-size source, drawn at the origin,
		// exactly fill the smaller bitmap. The filter flag smooths the downscale.
		canvas.scale(1 / (float) mSampling, 1 / (float) mSampling);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(toTransform, 0, 0, paint);
		
		// RenderScript blur where available, falling back to the Java implementation
		if (Build.VERSION.SDK_INT >= 18) {
			try {
				bitmap = RSBlur.blur(mContext, bitmap, mRadius);
			} catch (RSRuntimeException e) {
				bitmap = FastBlur.blur(bitmap, mRadius, true);
			}
		} else {
			bitmap = FastBlur.blur(bitmap, mRadius, true);
		}
		return BitmapResource.obtain(bitmap, pool).get();
	}

	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		
	}
	
}
