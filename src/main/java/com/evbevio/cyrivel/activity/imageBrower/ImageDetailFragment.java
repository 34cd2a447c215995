/*
 * Shows one zoomable image. Arguments carry the URL, a type string, an account and, optionally,
 * the on-screen Rect the image started from. When the host activity is created, Universal Image
 * Loader fetches the image while a sector loader shows progress. The bitmap is scaled down to
 * screen width and PhotoViewAttacher is refreshed; when a Rect was given, the SmoothImageView
 * animates in from it. Taps call clickImage on an ImagePagerActivity host and back out of any
 * other host. A long press opens a save dialog that saves the view's bitmap, watermarked when an
 * account is set.
 */
package com.evbevio.cyrivel.activity.imageBrower;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.recorderVideo.views.SectorLoading;
import com.evbevio.cyrivel.glide.ImageDisplayOption;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.PhotoUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.SmoothImageView;
import com.evbevio.cyrivel.view.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageDetailFragment extends Fragment {
    private PhotoViewAttacher mAttacher;
    private String mImageUrl;
    private SmoothImageView mImageView;
    private SectorLoading mLoadingSL;
    private String type;
    private String systemAccount;
    /**
     * Time of the last handled tap, used to ignore taps that come within 500 ms of it.
     */
    private long lastClickTime = 0;

    /**
     * Values go into the arguments Bundle so the system can restore them when it re-creates the
     * fragment.
     */
    public static ImageDetailFragment newInstance(String imageUrl, String type, String systemAccount) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putString("type", type);
        args.putString("systemAccount", systemAccount);
        f.setArguments(args);

        return f;
    }

    public static ImageDetailFragment newInstance(String imageUrl, String type, String systemAccount, Rect bounds) {
        ImageDetailFragment fragment = newInstance(imageUrl, type, systemAccount);
        // getArguments() is the Bundle newInstance just set, so it is non-null here; the
        // systemAccount put writes the same value again.
        fragment.getArguments().putParcelable("rect", bounds);
        fragment.getArguments().putString("systemAccount", systemAccount);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the URL is null, the type "0" and the account ""; with arguments, any
        // key stored as null stays null.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
        type = getArguments() != null ? getArguments().getString("type") : "0";
        systemAccount = getArguments()!=null?getArguments().getString("systemAccount"):"";
    }

    public SmoothImageView getSmoothImageView() {
        return mImageView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_image_detail, container, false);
        mImageView = (SmoothImageView) v.findViewById(R.id.image);
        mAttacher = new PhotoViewAttacher(mImageView);
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Photo taps, view taps and clicks on the surrounding frame all go through
                // updateTitleBar, so they share one debounce.
                updateTitleBar();
            }

        });
        mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

            @Override
            public void onViewTap(View view, float x, float y) {
                updateTitleBar();
            }

        });
        mLoadingSL = (SectorLoading) v.findViewById(R.id.sl_fragment_image_loading);
        mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Type "6" only shows a toast; any other type, including null, gets the save
                // dialog.
                if("6".equals(type)){
                    Toast.makeText(getActivity(),"该图不能被下载",Toast.LENGTH_SHORT).show();
                }else{
                    final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                    // Reuses a two-action popup layout: the first label is renamed to save, and
                    // the second action and its divider are hidden.
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_dialog,null);
                    TextView coppy = (TextView) view.findViewById(R.id.coppy);
                    coppy.setText("保存图片");
                    View view1 = view.findViewById(R.id.view);
                    TextView del = (TextView) view.findViewById(R.id.del);
                    del.setVisibility(View.GONE);
                    view1.setVisibility(View.GONE);
                    coppy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            downloadImage(systemAccount);
                        }
                    });

                    dialog.setView(view);
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        v.findViewById(R.id.fl_fragment_image_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTitleBar();
            }
        });
        return v;
    }

    private void updateTitleBar() {
        // Debounce example: taps at 1000 ms and 1300 ms count once, since 300 is not over 500; a
        // tap at 1600 ms is handled because 600 is. The first tap always passes, since
        // lastClickTime starts at 0.
        if (System.currentTimeMillis() - lastClickTime > 500) {
            lastClickTime = System.currentTimeMillis();
            final FragmentActivity activity = getActivity();
            // An ImagePagerActivity host handles the tap itself; any other host is backed out of.
            if (activity instanceof ImagePagerActivity) {
                ((ImagePagerActivity) getActivity()).clickImage();
            } else {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mImageUrl != null && !mImageUrl.isEmpty() && !mImageUrl.startsWith("file://") && !mImageUrl.startsWith("http")) {
            mImageUrl = "file://" + mImageUrl;
        }

        ImageLoader.getInstance().displayImage(mImageUrl, mImageView, ImageDisplayOption.defaultOptionsBigImg, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                mLoadingSL.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String message = null;
                // Each failure type maps to a message; a type not listed leaves message null, so
                // nothing specific is shown.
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
                // A missing network takes precedence: the network toast is shown instead of the
                // specific message.
                if (! Utils.getInstance().isNetworkAvailable(getActivity())){
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);
                }else if (!TextUtils.isEmpty(message)){
                    Utils.getInstance().showTextToast(message);
                }
                mLoadingSL.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mLoadingSL.setVisibility(View.GONE);
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int screenWidth = metrics.widthPixels;
                // Only bitmaps wider than the screen are shrunk; narrower ones are shown at their
                // own size.
                if (loadedImage.getWidth() <= screenWidth) {
                    // 不需要压缩
                    mImageView.setImageBitmap(loadedImage);
                } else {
                    // Keeps the aspect ratio using integer math, multiplying before dividing. For
                    // example, 2160x1440 on a 1080 px wide screen gives 1440*1080/2160 = 720.
                    int newHeight = loadedImage.getHeight() * screenWidth / loadedImage.getWidth();
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(loadedImage, screenWidth, newHeight, false);
                    mImageView.setImageBitmap(scaledBitmap);
                }
                // Fitted to the bitmap just set, not to the one it replaced.
                mAttacher.update();


                // The Rect is present only when the factory with bounds was used; it then seeds
                // the view's start size and position for the entry animation.
                final Rect bounds = getArguments().getParcelable("rect");
                if (null != bounds) {
                    mImageView.setOriginalInfo(bounds.width(), bounds.height(), bounds.left, bounds.top);
                    mImageView.transformIn();
                }
            }
        }, new ImageLoadingProgressListener() {

            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                mLoadingSL.updateProgress(total, current);
            }
        });
    }

    private void downloadImage(String systemAccount) {
        // The bitmap is taken from mImageView through ImageUtil, not from the loader's result.
        Bitmap bitmap = ImageUtil.getViewBitmap(mImageView,getActivity());
        // A null or empty account skips the watermark, and the plain bitmap is saved.
        if (!TextUtils.isEmpty(systemAccount)){
            bitmap = PhotoUtils.createWaterMaskImage(getActivity().getApplication(),bitmap,R.drawable.ico_bz, getString(R.string.cyrivel_account), systemAccount);
        }

        ImageUtil.saveFile(getActivity(), true,true,null,bitmap);
    }

}
