/*
 * Shows one image full screen with zoom and large-image support, picking a source in loadImage: a
 * local path, a cached copy in the app temp folder, a fresh download into that folder, or a direct
 * remote load. Lifecycle and pager-visibility callbacks feed onUserVisibleChanged, which pauses
 * the large-image viewer while the page is hidden. Taps and long presses go to the host activity
 * when it implements MediaListener. saveToLocal decodes the local file on a pool thread, can add a
 * watermark, and saves it, then reports back through mHandler on its looper.
 */
package com.evbevio.cyrivel.activity.imageBrower;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.MediaListener;
import com.evbevio.cyrivel.activity.recorderVideo.views.SectorLoading;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.PhotoUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import me.xiaopan.sketch.Sketch;
import me.xiaopan.sketch.SketchImageView;
import me.xiaopan.sketch.feature.zoom.ImageZoomer;
import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.DisplayListener;
import me.xiaopan.sketch.request.ErrorCause;
import me.xiaopan.sketch.request.ImageFrom;

import org.apache.http.Header;

/**
 * <p/>
 * Desc ${大图展示图片}
 */

public class ImageFragment extends Fragment implements Handler.Callback {


    /**
     * Argument keys are kept in the arguments bundle so the URL and placeholder survive fragment
     * recreation.
     */
    private static final String EXTRA_IMAGE_URL = "com.evbevio.cyrivel.activity.EXTRA_IMAGE_URL";
    private static final String EXTRA_DEFAULT_IMAGE = "com.evbevio.cyrivel.activity.EXTRA_DEFAULT_IMAGE";
    private final int MSG_SHOW_SAVE_SUCCESS = 0x01;

    private SketchImageView mImageSIV;
    private SectorLoading mLoadingSL;

    private String mImageUrl;
    private int mDefaultImageId;

    /**
     * Bound to the looper of the thread that builds the fragment; saveToLocal's worker posts its
     * result here so the toast and HUD dismissal run on that thread.
     */
    private Handler mHandler = new Handler(this);

    public ImageFragment() {

    }

    public static ImageFragment newInstance(String imageUrl) {
        ImageFragment imageFragment = new ImageFragment();

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_IMAGE_URL, imageUrl);

        imageFragment.setArguments(bundle);

        return imageFragment;
    }

    /**
     * The placeholder resource is used as loading image, error image and the image shown while
     * downloading; the one-argument factory leaves it unset so onCreate falls back to loading_pic.
     */
    public static ImageFragment newInstance(String imageUrl, int lodingImage) {
        ImageFragment imageFragment = new ImageFragment();

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_IMAGE_URL, imageUrl);
        bundle.putInt(EXTRA_DEFAULT_IMAGE, lodingImage);

        imageFragment.setArguments(bundle);

        return imageFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read without a null check, so the fragment must be built by one of the
        // newInstance factories.
        Bundle bundle = this.getArguments();
        this.mImageUrl = bundle.getString(EXTRA_IMAGE_URL, null);
        this.mDefaultImageId = bundle.getInt(EXTRA_DEFAULT_IMAGE, R.drawable.loading_pic);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must exist before initSketchImageView and loadImage, which both use mImageSIV.
        View rootView = inflater.inflate(R.layout.fragment_image, container, false);
        this.initViews(rootView);
        this.initSketchImageView();
        this.loadImage();
        return rootView;
    }

    private void initViews(View rootView) {
        this.mImageSIV = (SketchImageView) rootView.findViewById(R.id.siv_fragment_image);
        this.mLoadingSL = (SectorLoading) rootView.findViewById(R.id.sl_fragment_image_loading);
    }

    private void initSketchImageView() {
        this.mImageSIV.setSupportZoom(true);
        this.mImageSIV.setSupportLargeImage(true);

        ImageZoomer imageZoomer = this.mImageSIV.getImageZoomer();
        imageZoomer.setReadMode(true);

        // Runs in onCreateView, before the fragment is resumed, so isVisibleToUser is false and
        // the viewer starts paused; onResume unpauses it if the page is visible.
        this.mImageSIV.getLargeImageViewer().setPause(!this.isVisibleToUser());

        imageZoomer.setOnViewTapListener(new ImageZoomer.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (getActivity() instanceof MediaListener) {
                    ((MediaListener) getActivity()).mediaClick(0);
                }
            }
        });

        imageZoomer.setOnViewLongPressListener(new ImageZoomer.OnViewLongPressListener() {
            @Override
            public void onViewLongPress(View view, float x, float y) {
                if (getActivity() instanceof MediaListener) {
                    ((MediaListener) getActivity()).mediaLongClick(0);
                }
            }
        });
        // The listener fills its own reusable Rect on every zoom or pan change, and the rect is
        // never read.
        imageZoomer.addOnMatrixChangeListener(new ImageZoomer.OnMatrixChangeListener() {
            Rect visibleRect = new Rect();
            @Override
            public void onMatrixChanged(ImageZoomer imageZoomer) {
                imageZoomer.getVisibleRect(visibleRect);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a page the pager marks visible was unpaused, so only that page needs pausing here.
        if (this.getUserVisibleHint()) {
            this.onUserVisibleChanged(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.getUserVisibleHint()) {
            this.onUserVisibleChanged(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The pager can change the hint before the fragment is resumed; then onResume applies it
        // instead.
        if (this.isResumed()) {
            this.onUserVisibleChanged(isVisibleToUser);
        }
    }

    public boolean isVisibleToUser() {
        return this.isResumed() && this.getUserVisibleHint();
    }

    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        // The null check covers hint changes before onCreateView has run.
        if (this.mImageSIV != null && this.mImageSIV.isSupportLargeImage()) {
            this.mImageSIV.getLargeImageViewer().setPause(!isVisibleToUser);
        }
    }

    private void loadImage() {
        if (!TextUtils.isEmpty(this.mImageUrl)) {
            // A file URI is cut down to a bare path so it takes the local-file branch below.
            if (this.mImageUrl.startsWith("file://")) {
                this.mImageUrl = this.mImageUrl.substring("file://".length());
            }

            if (this.mImageUrl.startsWith("/")) {
                // false: the caller's own file is never deleted on a decode error.
                this.setImageForFile(false);
            } else {
                if (!this.mImageUrl.startsWith("http")) {
                    // A name that is neither a path nor an http URL is treated as relative to a
                    // fixed image base URL.
                    this.mImageUrl = "http://res.images.example/tt/img/" + this.mImageUrl;
                }

                int startIndex = this.mImageUrl.lastIndexOf("/") + 1;
                int endIndex = this.mImageUrl.lastIndexOf(".");
                // When the only dot lies before the last slash (say in the host name), or the
                // segment starts with the dot, no cache name is built and Sketch loads the URL
                // directly, with no file on disk.
                if ((endIndex < this.mImageUrl.length() && startIndex < endIndex) || endIndex < 0) {
                    String imageName;
                    if (endIndex < 0) {
                        imageName = this.mImageUrl.substring(startIndex);
                    } else {
                        imageName = this.mImageUrl.substring(startIndex, endIndex);
                    }

                    File imageFile = new File(FileAccessUtils.getAppTemp(), imageName);
                    // A cached copy exists only after a finished download, because downloads are
                    // renamed into place on completion.
                    if (imageFile.exists()) {
                        this.mImageUrl = imageFile.getAbsolutePath();
                        // true: a cached file that fails to decode is deleted so the next load
                        // downloads it again.
                        this.setImageForFile(true);
                    } else {
                        this.downloadImage(imageFile);
                    }
                } else {
                    Sketch.with(getContext())
                            .display(this.mImageUrl, this.mImageSIV)
                            .correctImageOrientation()
                            .loadingImage(mDefaultImageId)
                            .errorImage(mDefaultImageId)
                            .commit();
                }
            }
        } else {
            this.mImageSIV.setImageResource(this.mDefaultImageId);
        }
    }

    private void downloadImage(final File imageFile) {
        this.mLoadingSL.setVisibility(View.VISIBLE);
        // The placeholder is shown while the sector loader reports progress over it.
        this.mImageSIV.displayResourceImage(mDefaultImageId);
        HttpUtils http = new HttpUtils();
        // The download goes to a ".temp" sibling, so loadImage never takes a partial file for a
        // cached image.
        final File tempFile = new File(imageFile.getPath() + ".temp");
        // Any leftover temp file from an earlier try is removed before the new download writes
        // there.
        if (tempFile.exists()) {
            tempFile.delete();
        }

        http.download(this.mImageUrl, tempFile.getPath(), false, false, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // The callback can arrive after the fragment has been detached, when its views and
                // context are no longer usable.
                if (isAdded()) {
                    Header header = responseInfo.getFirstHeader("Content-Length");
                    String size = String.valueOf(tempFile.length());
                    // The check compares the file's byte count, as text, with the Content-Length
                    // header. On a mismatch the temp file stays and the download counts as failed.
                    if (header == null || size.equals(header.getValue())) {
                        if (mLoadingSL != null) {
                            mLoadingSL.setVisibility(View.INVISIBLE);
                            // Renaming after the length check means the final name holds only full
                            // downloads; mImageUrl then points at the local file so saveToLocal
                            // can use it.
                            tempFile.renameTo(imageFile);
                            mImageUrl = imageFile.getAbsolutePath();
                            setImageForFile(true);
                        }
                    } else {
                        // A length mismatch goes down the same path as a network failure: the
                        // loader is hidden and the placeholder stays.
                        onFailure(null, null);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (mLoadingSL != null && ImageFragment.this.isAdded()) {
                    mLoadingSL.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (mLoadingSL != null && ImageFragment.this.isAdded()) {
                    // Byte counts are cast to int for the progress view.
                    mLoadingSL.updateProgress((int) total, (int) current);
                }
            }
        });
    }

    /**
     * Used only for local files; the flag says whether the file belongs to the app cache and may
     * be deleted when it cannot be decoded.
     */
    private void setImageForFile(final boolean isDeleteFileForError) {
        this.mImageSIV.setDisplayListener(new DisplayListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onCompleted(ImageFrom imageFrom, String mimeType) {

            }

            @Override
            public void onCanceled(CancelCause cancelCause) {

            }

            @Override
            public void onError(ErrorCause errorCause) {
                if (isDeleteFileForError) {
                    // mImageUrl holds the local path here, since both callers set it to a file
                    // path first.
                    File file = new File(mImageUrl);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        });

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the width and height without loading pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mImageUrl, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // Landscape images, for example 1920 by 1080, turn read mode off; portrait and square ones
        // keep the read mode set in initSketchImageView.
        if (width > height) {
            this.mImageSIV.getImageZoomer().setReadMode(false);
        }
        Sketch.with(getContext())
                .display(this.mImageUrl, this.mImageSIV)
                .correctImageOrientation()
                .loadingImage(mDefaultImageId)
                .errorImage(mDefaultImageId)
                .commit();
    }

    public void saveToLocal(final String systemAccount) {
        // Saving needs a local file, so it works only after a local path, a cache hit or a
        // finished download; an image Sketch loaded straight from a URL has no file and the prompt
        // is shown.
        if (TextUtils.isEmpty(this.mImageUrl) || !new File(this.mImageUrl).exists()) {
            Utils.getInstance().showTextToast(getString(R.string.image_nonentity_prompt));
            return;
        }
        SimpleHUD.showLoadingMessage(getActivity(), true);
        // The activity and label are captured on the calling thread for use inside the worker.
        final FragmentActivity activity = getActivity();
        final String accountLabel = getString(R.string.cyrivel_account);
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(mImageUrl);
                // An empty account saves the decoded image as is; otherwise the label, account
                // text and icon are drawn onto it first.
                if(!TextUtils.isEmpty(systemAccount)){
                    bitmap = PhotoUtils.createWaterMaskImage(activity.getApplication(),bitmap,
                            R.drawable.ico_bz,accountLabel,systemAccount);
                }
                ImageUtil.saveFile(activity, true, false, null, bitmap);
                // The message goes back to mHandler's looper, where handleMessage shows the toast
                // and closes the HUD opened above.
                mHandler.obtainMessage(MSG_SHOW_SAVE_SUCCESS).sendToTarget();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending save message so no toast or HUD call runs after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // This is the only message sent, once for each finished saveToLocal.
            case MSG_SHOW_SAVE_SUCCESS:
                Utils.getInstance().showTextToast("保存成功 ");
                SimpleHUD.dismiss();
                break;
        }
        return false;
    }
}
