/*
 * Shows one image in a zoomable view, loaded from a URL that newInstance stores in the fragment
 * arguments under "url". onCreate reads that URL and the screen metrics, and onCreateView wires a
 * PhotoViewAttacher to the ImageView before calling showImage. The Universal Image Loader
 * callbacks drive the SectorLoading indicator: it is shown on start, fed progress, and hidden on
 * success or failure. A loaded bitmap wider than the screen is scaled down to screen width before
 * display. Taps are passed to an optional ImageClickListener.
 */
package com.evbevio.cyrivel.activity.plus.choosephoto.util;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.recorderVideo.views.SectorLoading;
import com.evbevio.cyrivel.glide.ImageDisplayOption;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageDetailFragment extends Fragment {
    private String mImageUrl;
    private ImageView image_normal;
    private FrameLayout root;
    private SectorLoading mLoadingSL;
    private PhotoViewAttacher mAttacher;
    private DisplayMetrics displayMetrics;
    /**
     * The URL goes into the argument bundle rather than a field because arguments survive fragment
     * recreation; onCreate reads it back from there.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }
    /**
     * Read at tap time, so it may be set before or after the view exists; while it is null, taps
     * do nothing.
     */
    private ImageClickListener imageClickListener;
    public void setImageClickListener(ImageClickListener listener){
        this.imageClickListener=listener;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when there are no arguments; showImage then shows the error drawable instead of
        // loading.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
        // Cached for onLoadingComplete, which caps the displayed bitmap at this width.
        displayMetrics = getResources().getDisplayMetrics();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_browser_fragment, container, false);
        root= (FrameLayout) v.findViewById(R.id.root);
        image_normal = (ImageView) v.findViewById(R.id.image_normal);
        image_normal.setVisibility(View.VISIBLE);
        // Must exist before showImage runs, because onLoadingComplete calls mAttacher.update().
        mAttacher = new PhotoViewAttacher(image_normal);
        mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (imageClickListener != null) {
                    imageClickListener.onImageClick();
                }
            }
        });
        // Looked up before showImage because every loader callback touches this indicator.
        mLoadingSL = (SectorLoading) v.findViewById(R.id.sl_fragment_image_loading);
        showImage();
        return v;
    }

    private void showImage(){
        // Null or empty URL: the error icon is shown, no load starts, and the indicator is never
        // shown.
        if(TextUtils.isEmpty(mImageUrl)){
            image_normal.setImageResource(R.drawable.ic_error);
            return;
        }
        String imgUrl="http://res.media-cdn.example/tt/img/"+mImageUrl;
        if(mImageUrl.contains("file://")||mImageUrl.contains("http")){
            imgUrl= mImageUrl;
        }
        ImageLoader.getInstance().displayImage(imgUrl, image_normal, ImageDisplayOption.defaultOptionsBigImg,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        mLoadingSL.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Stays null for any failure type not listed, and then only the offline
                        // toast can appear.
                        String message = null;
                        switch (failReason.getType()) {
                            case IO_ERROR:
                                message = "下载错误";
                                break;
                            case DECODING_ERROR:
                                message = "图片无法显示";
                                break;
                            case NETWORK_DENIED:
                                message = "网络有问题，无法下载";
                                break;
                            case OUT_OF_MEMORY:
                                message = "图片太大无法显示";
                                break;
                            case UNKNOWN:
                                message = "未知的错误";
                                break;
                        }
                        // The offline check wins: with no network, the generic network-failure
                        // string is shown instead of the type-specific message.
                        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                            Utils.getInstance().showTextToast(R.string.tip_network_fail);

                        } else if (!TextUtils.isEmpty(message) && getActivity()!=null) {
                            Utils.getInstance().showTextToast(message);

                        }
                        mLoadingSL.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        mLoadingSL.setVisibility(View.GONE);
                        // Aspect ratio is kept by integer math, e.g. screen 1080 and image
                        // 2160x1440 gives 1080 x (1440*1080/2160) = 1080 x 720. Images at or below
                        // screen width are shown as loaded.
                        int screenWidth = displayMetrics.widthPixels;
                        if(loadedImage.getWidth()<= screenWidth){
                            image_normal.setImageBitmap(loadedImage);
                        }else{
                            Bitmap bitmap= Bitmap.createScaledBitmap(loadedImage,screenWidth, loadedImage.getHeight() * screenWidth / loadedImage.getWidth(),false);
                            image_normal.setImageBitmap(bitmap);
                        }
                        // Fitted to the bitmap just set, not to the one it replaced.
                        mAttacher.update();
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current,
                                                 int total) {
                        // SectorLoading takes total first, then current, the reverse of the
                        // listener's parameter order.
                        mLoadingSL.updateProgress(total, current);
                    }
                });

    }

    /**
     * Single tap anywhere on the image, delivered through the attacher's view-tap listener.
     */
    public interface ImageClickListener{
        void onImageClick();
    }
}
