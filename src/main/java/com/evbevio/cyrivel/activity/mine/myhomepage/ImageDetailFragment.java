/*
 * Shows one full-screen album image with pinch zoom, loaded from either a remote image path or a
 * local file path. The factory methods pack the image name, a send state and optional route
 * strings into the arguments Bundle, and onCreate copies them into fields. onCreateView captures
 * the screen size, wires a zoom attacher whose tap closes the host activity, and finds the loading
 * spinner. onActivityCreated then builds the final URL and starts the image loader. Its callbacks
 * drive the spinner, resize the tag layout to the bitmap's aspect ratio once layout completes, and
 * add a flight-route overlay when all three route strings are present.
 */
package com.evbevio.cyrivel.activity.mine.myhomepage;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.recorderVideo.views.SectorLoading;
import com.evbevio.cyrivel.glide.ImageDisplayOption;
import com.evbevio.cyrivel.view.FlightImageView;
import com.evbevio.cyrivel.view.PictureTagView;
import com.evbevio.cyrivel.view.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageDetailFragment extends Fragment {

	private String mImageUrl;
	public FlightImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private SectorLoading mLoadingSL;
	
	private int imgWidth;
	private int screenWidth;
	private int screenHeight;
	private int layoutWidth;
	private int imgHeight;
	private int viewHeight;
	private int layoutHeight;
	private int viewWidth;
	private RelativeLayout layout;
	/**
	 * Zero means the image name is a remote file name; any other value means it is a local path.
	 */
	private Integer sendState;
	/**
	 * fromPlace, toPlace and distance are only used when all three are non-empty, in which case a
	 * route overlay is drawn on the image.
	 */
	private String fromPlace;
	private String toPlace;
	private String distance;
	
	/**
	 * Stores only the URL, so getInt("sendState") in onCreate yields 0 and the name is treated as
	 * remote unless it already carries a scheme.
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);
		return f;
	}

	/**
	 * The tag argument is written to the Bundle but never read back by onCreate.
	 */
	public static ImageDetailFragment newInstance(String imageUrl ,String tag, int sendState) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putString("tag", tag);
		args.putInt("sendState", sendState);
		f.setArguments(args);
		return f;
	}

	public static ImageDetailFragment newInstance(String imageUrl ,String tag, int sendState, String fromPlace, String toPlace, String distance) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putString("tag", tag);
		args.putInt("sendState", sendState);
		f.setArguments(args);
		args.putString("fromPlace", fromPlace);
		args.putString("toPlace", toPlace);
		args.putString("distance", distance);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
		sendState = getArguments() != null ? getArguments().getInt("sendState") : null;
		fromPlace = getArguments() != null ? getArguments().getString("fromPlace") : null;
		toPlace = getArguments() != null ? getArguments().getString("toPlace") : null;
		distance = getArguments() != null ? getArguments().getString("distance") : null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The screen width is kept because the tag layout is later sized to the full screen width,
		// with a height scaled to the bitmap.
		screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		final View v = inflater.inflate(R.layout.image_photo_fragment, container, false);
		 layout = (RelativeLayout) v.findViewById(R.id.image_tag_layout);
		mImageView = (FlightImageView) v.findViewById(R.id.image);
		// The attacher adds zoom and pan to the image view, and a single tap on the photo closes
		// the whole hosting activity rather than just this page.
		mAttacher = new PhotoViewAttacher(mImageView);

		 mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			public void onPhotoTap(View view, float x, float y) {
				getActivity().finish();
			}

		});
		mLoadingSL = (SectorLoading) v.findViewById(R.id.sl_fragment_image_loading);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no image name, the error drawable is shown and no load is started, so the spinner
		// and the resize logic never run.
		if(TextUtils.isEmpty(mImageUrl)) {
			mImageView.setImageResource(R.drawable.ic_error);
			return;
		}
		String url = "http://res.albumapp.example/tt/img/" + mImageUrl;
		// 非0表示本地图片
		if(sendState != 0) {
			url = "file://" + mImageUrl ;
		}
		if(mImageUrl.contains("file://") || mImageUrl.contains("http")) {
			url = mImageUrl;
		}
		ImageLoader.getInstance().displayImage(url, mImageView, ImageDisplayOption.defaultOptionsBigImg,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						mLoadingSL.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						mLoadingSL.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
						mLoadingSL.setVisibility(View.GONE);
						mAttacher.update();
						// The listener removes itself on its first call, so setting new layout
						// params (which triggers another layout pass) does not resize again in a
						// loop.
						final ViewTreeObserver viewTreeObserver = layout.getViewTreeObserver();
						viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							@SuppressLint("NewApi")
							public void onGlobalLayout() {
								layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
								imgWidth = loadedImage.getWidth();
								imgHeight = loadedImage.getHeight();
								viewWidth  = layout.getWidth();
								layoutHeight = layout.getHeight();
								// Height follows the bitmap's aspect ratio at full screen width,
								// in integer arithmetic: screen 1080, bitmap 800x600 gives
								// 1080*600/800 = 810, then it is capped at the layout's current
								// height, e.g. 1700 leaves 810.
								viewHeight = screenWidth * imgHeight / imgWidth;
								viewHeight = viewHeight >= layoutHeight ? layoutHeight : viewHeight;
								FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(screenWidth , viewHeight);
								linearParams.gravity = Gravity.CENTER;
								layout.setLayoutParams(linearParams);
							}
						});
						mImageView.setImageBitmap(loadedImage);
						// The route overlay needs all three route strings; the one-argument and
						// three-argument factories never set them, so only the six-argument
						// factory can enable it.
						if(!TextUtils.isEmpty(fromPlace) && !TextUtils.isEmpty(toPlace) && !TextUtils.isEmpty(distance )){
							FlightImageView.FlightObject flightObject = new FlightImageView.FlightObject(fromPlace,toPlace,distance);
							mImageView.setImageData(flightObject, 1);
						}
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						// The spinner's method takes total before current, the reverse of the
						// listener's argument order.
						mLoadingSL.updateProgress(total, current);
					}
				});


	}

	/**
	 * Adds a left-pointing tag label at (x, y), keeping it vertically inside the layout: y = -20
	 * becomes 0, and with layout height 500 and tag height 60, y = 480 is pulled up to 440 so the
	 * tag's bottom meets the layout's bottom.
	 */
	public void addItem(RelativeLayout layout, int x, int y, String name) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = x;
		params.topMargin = y;
		PictureTagView view = new PictureTagView(getActivity(), PictureTagView.Direction.Left);
		view.tvPictureTagLabel.setText(name);
		if(params.topMargin < 0) {
			params.topMargin = 0;
		} else if(params.topMargin +  PictureTagView.getViewHeight() > layout.getHeight()) {
			params.topMargin = layout.getHeight() - PictureTagView.getViewHeight();
		}

		layout.addView(view, params);
	}

}
