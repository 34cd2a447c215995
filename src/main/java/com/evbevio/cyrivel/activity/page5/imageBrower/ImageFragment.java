/*
 * Shows one image in a zoomable Sketch view, with the image address taken from the fragment
 * arguments. When the view is created, loadImage sorts the address: local paths are shown
 * directly, and remote addresses with a usable file name are cached in the app temp directory,
 * downloaded through a ".temp" file if not yet present; other remote addresses go straight to
 * Sketch. onPause, onResume and setUserVisibleHint pause or resume the zoomer's block display as
 * visibility changes. saveToLocal decodes the shown file on a pool thread, optionally watermarks
 * and saves it, and reports back through mHandler, whose messages drive the HUD, the success
 * dialog and its timed dismissal.
 */
package com.evbevio.cyrivel.activity.page5.imageBrower;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.recorderVideo.views.SectorLoading;
import com.evbevio.cyrivel.glide.SketchImageSizeCalculator;
import com.evbevio.cyrivel.tools.MediaListener;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.PhotoUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.FileSaveSuccessDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.decode.ImageAttrs;
import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.DisplayListener;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.ImageFrom;
import me.panpf.sketch.zoom.ImageZoomer;

import org.apache.http.Header;

public class ImageFragment extends Fragment implements Handler.Callback {

    /**
     * Codes handled by handleMessage: the first two are posted from the save worker thread, and
     * the third is posted with a 2000 ms delay after the success dialog is shown.
     */
    private final int MSG_SHOW_SAVE_SUCCESS = 1;
    private final int MSG_SHOW_SAVE_FAILED = 2;
    private final int MSG_DISMISS_SAVE_SUCCESS_DIALOG = 3;

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_IMAGE_URL = "com.evbevio.cyrivel.activity.EXTRA_IMAGE_URL";
    private static final String EXTRA_DEFAULT_IMAGE = "com.evbevio.cyrivel.activity.EXTRA_DEFAULT_IMAGE";

    private SketchImageView mImageSIV;//图片
    private SectorLoading mLoadingSL;//加载
    private FileSaveSuccessDialog mSuccessDialog;//保存成功对话框

    private String mImageUrl;//显示的图片地址
    /**
     * Drawable used as the loading, error and empty-address image; it falls back to
     * R.drawable.loading_pic when the argument is absent.
     */
    private int mDefaultImageId;

    /**
     * Bound to the thread that creates the fragment, so handleMessage runs there and may touch
     * views and dialogs even though results come from a worker thread.
     */
    private Handler mHandler = new Handler(this);

    /**
     * Stores only the address, so onCreate picks the default placeholder.
     */
    public static ImageFragment newInstance(String imageUrl) {
        ImageFragment fragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_IMAGE_URL, imageUrl);
        fragment.setArguments(bundle);

        return fragment;
    }

    public static ImageFragment newInstance(String imageUrl, int defaultImageId) {
        ImageFragment fragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_IMAGE_URL, imageUrl);
        bundle.putInt(EXTRA_DEFAULT_IMAGE, defaultImageId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Needs the Bundle set by newInstance; a fragment without arguments would throw here.
        mImageUrl = bundle.getString(EXTRA_IMAGE_URL, null);
        mDefaultImageId = bundle.getInt(EXTRA_DEFAULT_IMAGE, R.drawable.loading_pic);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: views must be bound before the zoomer is configured, and loadImage writes
        // into mImageSIV.
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        initViews(view);
        initSketchImageView();
        loadImage();

        return view;
    }

    private void initViews(View view) {
        mImageSIV = (SketchImageView) view.findViewById(R.id.siv_fragment_image);
        mLoadingSL = (SectorLoading) view.findViewById(R.id.sl_fragment_image_loading);

        mSuccessDialog = new FileSaveSuccessDialog(getActivity());
    }

    private void initSketchImageView() {
        mImageSIV.setZoomEnabled(true);
        ImageZoomer imageZoomer = mImageSIV.getZoomer();
        if (imageZoomer != null) {
            imageZoomer.setReadMode(true);
            // Block display starts paused unless the fragment is already resumed and visible;
            // onUserVisibleChanged flips it later.
            imageZoomer.getBlockDisplayer().setPause(!isVisibleToUser());
            imageZoomer.setOnViewTapListener(new ImageZoomer.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // Taps and long presses are forwarded with index 0, and only when the host
                    // activity implements MediaListener.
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
            imageZoomer.addOnMatrixChangeListener(new ImageZoomer.OnMatrixChangeListener() {
                // Reused on each matrix change so no Rect is allocated per callback.
                Rect visibleRect = new Rect();

                @Override
                public void onMatrixChanged(ImageZoomer zoomer) {
                    if (zoomer != null) {
                        zoomer.getVisibleRect(visibleRect);
                    }
                }
            });

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a visible page has running block display to pause; hidden pages are already paused.
        if (getUserVisibleHint()) {
            onUserVisibleChanged(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onUserVisibleChanged(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before resume is only stored; onResume applies it then.
        if (isResumed()) {
            onUserVisibleChanged(isVisibleToUser);
        }
    }

    public boolean isVisibleToUser() {
        return isResumed() && getUserVisibleHint();
    }

    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        // Guards against calls before onCreateView has bound the view, or while zoom is off.
        if (mImageSIV != null && mImageSIV.isZoomEnabled() && mImageSIV.getZoomer() != null) {
            mImageSIV.getZoomer().getBlockDisplayer().setPause(!isVisibleToUser);
        }
    }

    private void loadImage() {
        if (!TextUtils.isEmpty(mImageUrl)) {
            if (mImageUrl.startsWith("file://")) {
                mImageUrl = mImageUrl.substring(7);
            }

            if (mImageUrl.startsWith("/")) {
                // Local files passed in are never deleted on display error.
                setImageForFile(false);
            } else {
                if (!mImageUrl.startsWith("http")) {
                    // Bare names are resolved against a fixed remote prefix; anything starting
                    // with http, https included, is kept as is.
                    mImageUrl = "http://res.media.example/tt/img/" + mImageUrl;
                }

                int beginIndex = mImageUrl.lastIndexOf("/") + 1;
                int endIndex = mImageUrl.lastIndexOf(".");
                if ((endIndex < mImageUrl.length() && beginIndex < endIndex) || endIndex < 0) {
                    String imageName = endIndex < 0 ? mImageUrl.substring(beginIndex) : mImageUrl.substring(beginIndex, endIndex);
                    // The cache file is named by the base name without its extension, so addresses
                    // sharing a last segment share one cache file.
                    final File imageFile = new File(FileAccessUtils.getAppTemp(), imageName);
                    // A cached copy is shown with deletion on error, so a copy that will not
                    // decode is fetched again next time.
                    if (imageFile.exists()) {
                        mImageUrl = imageFile.getAbsolutePath();
                        setImageForFile(true);
                    } else {
                        downloadImage(imageFile);
                    }
                } else if (null != getContext()) {
                    // Uncacheable addresses skip the temp cache; with no context, as after
                    // detaching, nothing is displayed.
                    Sketch.with(getContext()).getConfiguration().setSizeCalculator(new SketchImageSizeCalculator());
                    Sketch.with(getContext()).display(mImageUrl, mImageSIV)
                            .loadingImage(mDefaultImageId)
                            .errorImage(mDefaultImageId)
                            .commit();
                }
            }
        } else {
            // An empty or null address shows only the placeholder.
            mImageSIV.setImageResource(mDefaultImageId);
        }
    }

    /**
     * Downloads mImageUrl to a sibling of targetFile with a .temp suffix and shows progress in
     * mLoadingSL; the file only moves to the cache path that loadImage checks once it is complete.
     */
    private void downloadImage(final File targetFile) {
        mLoadingSL.setVisibility(View.VISIBLE);
        mImageSIV.displayResourceImage(mDefaultImageId);
        HttpUtils httpUtils = new HttpUtils();
        final File tempFile = new File(targetFile.getPath() + ".temp");
        // Removes a leftover from an earlier attempt so the download starts from scratch.
        if (tempFile.exists()) {
            tempFile.delete();
        }

        httpUtils.download(mImageUrl, tempFile.getPath(), false, false, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // The callback can arrive after the fragment is detached; then nothing is renamed
                // or shown.
                if (!isAdded()) {
                    return;
                }

                Header header = responseInfo.getFirstHeader("Content-Length");
                // The file counts as complete when its length, as a decimal string, equals
                // Content-Length, for example 20480 bytes against a header of 20480; with no
                // header it is accepted as is. A mismatch goes to onFailure and leaves the temp
                // file for the next attempt to delete.
                if (header == null || String.valueOf(tempFile.length()).equals(header.getValue())) {
                    if (null != mLoadingSL) {
                        mLoadingSL.setVisibility(View.INVISIBLE);
                        // Moves the finished file into the cache path, then shows it with deletion
                        // on error turned on.
                        tempFile.renameTo(targetFile);
                        mImageUrl = targetFile.getAbsolutePath();
                        setImageForFile(true);
                    }

                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failure only hides the progress; the placeholder set at the start stays.
                if (null != mLoadingSL && isAdded()) {
                    mLoadingSL.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (null != mLoadingSL && isAdded()) {
                    // Byte counts are cast to int for the progress view.
                    mLoadingSL.updateProgress((int) total, (int) current);
                }

            }

        });
    }

    /**
     * Shows the local file at mImageUrl; when isDeleteFileForError is true, a display error
     * deletes that file so loadImage downloads it again later.
     */
    private void setImageForFile(final boolean isDeleteFileForError) {
        mImageSIV.setDisplayListener(new DisplayListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onCompleted(@NonNull Drawable drawable, @NonNull ImageFrom imageFrom, @NonNull ImageAttrs imageAttrs) {

            }

            @Override
            public void onError(ErrorCause errorCause) {
                if (isDeleteFileForError) {
                    // Reads mImageUrl when the error fires, not when the listener is set.
                    File file = new File(mImageUrl);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

            @Override
            public void onCanceled(CancelCause cancelCause) {

            }
        });

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mImageUrl, options);
        // Wider-than-tall images, for example 1920x1080, turn read mode off; tall or square ones
        // keep the read mode set in initSketchImageView. A failed bounds read leaves both sizes
        // equal, so read mode stays.
        if (options.outWidth > options.outHeight) {
            if (mImageSIV.getZoomer() != null) {
                mImageSIV.getZoomer().setReadMode(false);
            }
        }
        if (null == getContext()) {
            return;
        }
        // The size calculator is set on the Sketch configuration before the display request is
        // committed.
        Sketch.with(getContext()).getConfiguration().setSizeCalculator(new SketchImageSizeCalculator());
        Sketch.with(getContext()).display(mImageUrl, mImageSIV)
                .loadingImage(mDefaultImageId)
                .errorImage(mDefaultImageId)
                .commit();
    }

    /**
     * Saves the shown image to storage, with a watermark of the account label and systemAccount
     * when that is non-empty. It needs mImageUrl to be an existing file, which holds after a local
     * or cached image is resolved; an address shown straight through Sketch leads to the prompt
     * toast.
     */
    public void saveToLocal(final String systemAccount) {
        if (TextUtils.isEmpty(mImageUrl) || !new File(mImageUrl).exists()) {
            Utils.getInstance().showTextToast(getString(R.string.image_nonentity_prompt));
            return;
        }
        // The HUD stays until handleMessage receives either save result.
        SimpleHUD.showLoadingMessage(getActivity(), true);
        // Taken while the fragment is attached; the worker uses these copies instead of calling
        // back into the fragment.
        final FragmentActivity activity = getActivity();
        final String accountLabel = getString(R.string.cyrivel_account);
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(mImageUrl);
                if (!TextUtils.isEmpty(systemAccount)) {
                    bitmap = PhotoUtils.createWaterMaskImage(activity.getApplication(), bitmap, R.drawable.ico_bz,
                            accountLabel, systemAccount);
                }

                // A null File from saveFile counts as failure; on success the File travels as
                // msg.obj to the dialog.
                File file = ImageUtil.saveFile(activity, true, false, null, bitmap);
                if (file != null) {
                    mHandler.obtainMessage(MSG_SHOW_SAVE_SUCCESS, file).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_SHOW_SAVE_FAILED).sendToTarget();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending save results and the delayed dismiss so none reach a destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_SAVE_SUCCESS:
                SimpleHUD.dismiss();
                if (msg.obj != null && msg.obj instanceof File) {
                    File file = (File) msg.obj;
                    if (mSuccessDialog != null) {
                        String path = file.getAbsolutePath();
                        if (!TextUtils.isEmpty(path)) {
                            // The shown path is cut by the length of the external storage root:
                            // with root /storage/emulated/0 and file
                            // /storage/emulated/0/Pictures/a.jpg, the dialog shows
                            // /Pictures/a.jpg. A path no longer than the root is shown whole.
                            int externalPathLength = Environment.getExternalStorageDirectory().getAbsolutePath().length();
                            if (externalPathLength > 0 && externalPathLength < path.length()) {
                                path = path.substring(externalPathLength);
                            }
                            // The dialog is shown only while the host can display it, but the
                            // dismiss is still scheduled.
                            if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
                                mSuccessDialog.show(ApplicationLike.getApplicationContext().getString(R.string.image_save_prompt, path), file);
                            }

                            // Removing any pending dismiss first restarts the 2-second timer when
                            // saves follow one another.
                            mHandler.removeMessages(MSG_DISMISS_SAVE_SUCCESS_DIALOG);
                            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_SAVE_SUCCESS_DIALOG, 2000);
                        }
                    }
                }
                break;
            case MSG_SHOW_SAVE_FAILED:
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(ApplicationLike.getApplicationContext().getString(R.string.save_failed));
                break;
            case MSG_DISMISS_SAVE_SUCCESS_DIALOG:
                if (mSuccessDialog != null && mSuccessDialog.isShowing()) {
                    mSuccessDialog.dismiss();
                }
                break;
        }
        // Returning false lets the Handler run its own handleMessage too, which does nothing by
        // default.
        return false;
    }
}
