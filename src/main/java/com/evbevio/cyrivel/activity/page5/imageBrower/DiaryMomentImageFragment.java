/*
 * Shows one zoomable image inside a pager page, using the URL and the intended width and height
 * stored in the fragment arguments. onCreateView inflates the layout, sets up the zoomer, and then
 * loadImage picks one of three paths. A local path is shown directly. A remote image with a usable
 * file name is cached in the app temp directory, and is first downloaded through a .temp file when
 * absent. Any other remote URL is handed straight to Sketch. Each display is resized to the screen
 * height, with the width scaled by the given aspect ratio. Taps and long presses go to the host
 * activity when it implements MediaListener, and block decoding stays paused unless the page is
 * both resumed and user-visible.
 */
package com.evbevio.cyrivel.activity.page5.imageBrower;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.recorderVideo.views.SectorLoading;
import com.evbevio.cyrivel.tools.MediaListener;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.Utils;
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
import me.panpf.sketch.request.DisplayOptions;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.ImageFrom;
import me.panpf.sketch.request.Resize;
import me.panpf.sketch.zoom.ImageZoomer;

import org.apache.http.Header;

public class DiaryMomentImageFragment extends Fragment {

    private static final String EXTRA_IMAGE_URL =
            "DiaryMomentImageFragment_EXTRA_IMAGE_URL";
    private static final String EXTRA_IMAGE_WIDTH =
            "DiaryMomentImageFragment_EXTRA_IMAGE_WIDTH";
    private static final String EXTRA_IMAGE_HEIGHT =
            "DiaryMomentImageFragment_EXTRA_IMAGE_HEIGHT";
    private static final String EXTRA_DEFAULT_IMAGE =
            "DiaryMomentImageFragment_EXTRA_DEFAULT_IMAGE";
    private String mImageUrl;
    /**
     * Drawable shown while loading, on error and for an empty URL; newInstance stores nothing
     * under EXTRA_DEFAULT_IMAGE, so it falls back to loading_pic.
     */
    private int mDefaultImageId;
    private SketchImageView mImageSIV;
    private SectorLoading mLoadingSL;
    /**
     * Set in onCreateView and used as the exact target height of every Resize.
     */
    private int mScreenHeight;
    /**
     * Only the ratio of mImageWidth to mImageHeight matters: it scales the target width against
     * mScreenHeight.
     */
    private int mImageWidth;
    private int mImageHeight;

    /**
     * Puts the URL and size in the arguments bundle, which Android keeps across fragment
     * recreation; onCreate reads them back.
     */
    public static DiaryMomentImageFragment newInstance(String imageUrl, int width, int height) {
        DiaryMomentImageFragment diaryImageFragment = new DiaryMomentImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_IMAGE_URL, imageUrl);
        bundle.putInt(EXTRA_IMAGE_WIDTH, width);
        bundle.putInt(EXTRA_IMAGE_HEIGHT, height);
        diaryImageFragment.setArguments(bundle);
        return diaryImageFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mImageUrl = bundle.getString(EXTRA_IMAGE_URL, null);
        // These defaults give a 1080:1920 ratio when the arguments carry no size.
        mImageWidth = bundle.getInt(EXTRA_IMAGE_WIDTH, 1080);
        mImageHeight = bundle.getInt(EXTRA_IMAGE_HEIGHT, 1920);
        mDefaultImageId = bundle.getInt(EXTRA_DEFAULT_IMAGE, R.drawable.loading_pic);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_diary_moment, container, false);
        // The screen height must be known before loadImage builds its Resize.
        mScreenHeight = Utils.getInstance().getScreenHeight(getActivity());
        initViews(view);
        // initSketchImageView runs before loadImage so that read mode is already on when
        // setImageForFile turns it off for landscape images.
        initSketchImageView();
        loadImage();
        return view;
    }

    private void initViews(View view) {
        mImageSIV = (SketchImageView) view.findViewById(R.id.siv_fragment_image);
        mLoadingSL = (SectorLoading) view.findViewById(R.id.sl_fragment_image_loading);
    }

    private void initSketchImageView() {
        mImageSIV.setZoomEnabled(true);
        ImageZoomer zoomer = mImageSIV.getZoomer();
        if(zoomer != null){
            zoomer.setReadMode(true);
            // At this point the fragment is not yet resumed, so decoding starts paused;
            // onUserVisibleChanged switches it later.
            zoomer.getBlockDisplayer().setPause(!isVisibleToUser());
            zoomer.setOnViewTapListener(new ImageZoomer.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // The position is always 0, and the host decides what a tap means;
                    // ImageBrowseActivity goes back.
                    if(getActivity() instanceof MediaListener){
                        ((MediaListener)getActivity()).mediaClick(0);
                    }
                }
            });
            zoomer.setOnViewLongPressListener(new ImageZoomer.OnViewLongPressListener() {
                @Override
                public void onViewLongPress(View view, float x, float y) {
                    if(getActivity() instanceof MediaListener){
                        ((MediaListener)getActivity()).mediaLongClick(0);
                    }
                }
            });
            zoomer.addOnMatrixChangeListener(new ImageZoomer.OnMatrixChangeListener() {
                Rect visibleRect = new Rect();

                @Override
                public void onMatrixChanged(ImageZoomer zoomer) {
                    if (zoomer != null) {
                        // Refreshes the visible area into one reused Rect on each matrix change
                        // instead of allocating a new one.
                        zoomer.getVisibleRect(visibleRect);
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the page the user sees changes state; pages the pager keeps off-screen stay paused.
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
        if (isResumed()) { // 经过onCreateView生命周期后，onUserVisibleChanged才执行
            onUserVisibleChanged(isVisibleToUser);
        }
    }

    /**
     * Both checks are needed because the pager resumes neighbouring pages while their visible hint
     * is false.
     */
    public boolean isVisibleToUser() {
        return isResumed() && getUserVisibleHint();
    }

    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        // May run before onCreateView has set mImageSIV, or with zoom off, so each piece is
        // checked first.
        if (mImageSIV != null && mImageSIV.isZoomEnabled() && mImageSIV.getZoomer() != null) {
            mImageSIV.getZoomer().getBlockDisplayer().setPause(!isVisibleToUser);
        }
    }

    private void loadImage() {
        if (!TextUtils.isEmpty(mImageUrl)) {
            if (mImageUrl.startsWith("file://"))
                mImageUrl = mImageUrl.substring("file://".length());
            if (mImageUrl.startsWith("/")) {
                // false, so a local file that fails to decode is never deleted.
                setImageForFile(false);
            } else {
                // 网络图片
                if (!mImageUrl.startsWith("http")) {
                    // A bare name such as pic.jpg gets a fixed image server prefix.
                    mImageUrl = "http://res.images.example/tt/img/" + mImageUrl;
                }

                // For a URL ending in /img/pic.jpg, startPoint falls just past the last slash and
                // endPoint on the last dot, so the cache name is pic. With no dot at all, endPoint
                // is -1 and the whole last segment is used. When the last dot lies at or before
                // the last slash, no cache name is formed and the else branch displays the URL
                // directly.
                int startPoint = mImageUrl.lastIndexOf("/") + 1;
                int endPoint = mImageUrl.lastIndexOf(".");
                String imageName = "";
                if (endPoint < mImageUrl.length() && startPoint < endPoint ||
                        endPoint < 0) {
                    if (endPoint < 0) {
                        imageName = mImageUrl.substring(startPoint);
                    } else {
                        imageName = mImageUrl.substring(startPoint, endPoint);
                    }
                    File image = new File(FileAccessUtils.getAppTemp(), imageName);
                    if (image.exists()) {
                        mImageUrl = image.getAbsolutePath();
                        // true, so a cached copy that fails to decode is deleted and is downloaded
                        // again on the next load.
                        setImageForFile(true);
                    } else {
                        downloadImage(image);
                    }
                } else {
                    DisplayOptions diaryDisplayOptions = mImageSIV.getOptions();
                    // Adding 0.0f forces float division. For 1080 by 1920 on a screen 2340 high,
                    // the target is (int)(0.5625*2340)=1316 by 2340; integer division would give a
                    // width of 0.
                    diaryDisplayOptions.setResize(new Resize((int) (mImageWidth / (mImageHeight + 0.0f) * mScreenHeight),
                            mScreenHeight, ImageView.ScaleType.CENTER_CROP,
                            Resize.Mode.EXACTLY_SAME));
                    Sketch.with(getContext()).display(mImageUrl, mImageSIV).options(diaryDisplayOptions)
                            .loadingImage(mDefaultImageId).errorImage(mDefaultImageId).commit();
                }

            }
        } else {
            // A null or empty URL shows only the default drawable.
            mImageSIV.setImageResource(mDefaultImageId);
        }
    }

    private void downloadImage(final File imageFile) {
        // The progress sector and the placeholder stay up until the download finishes or fails.
        mLoadingSL.setVisibility(View.VISIBLE);
        mImageSIV.displayResourceImage(mDefaultImageId);
        HttpUtils http = new HttpUtils();
        // The download goes to a sibling .temp file and is renamed only after the length check, so
        // an interrupted transfer never leaves a file that loadImage would take as cached.
        final File tempFile = new File(imageFile.getPath() + ".temp");
        // Clears a leftover from an earlier attempt so the transfer starts from an empty file.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        http.download(mImageUrl, tempFile.getPath(), false, false,
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // The callback can arrive after the fragment has been removed; in that
                        // case no view is touched.
                        if (isAdded()) {
                            Header tag = responseInfo.getFirstHeader("Content-Length");
                            long length = tempFile.length();
                            // A missing Content-Length is accepted. Otherwise the bytes on disk
                            // must match it exactly, for example a header of 52340 and a
                            // 52340-byte file.
                            if ((tag == null || String.valueOf(length).equals(tag.getValue())) && mLoadingSL != null) {
                                mLoadingSL.setVisibility(View.INVISIBLE);
                                tempFile.renameTo(imageFile);
                                mImageUrl = imageFile.getAbsolutePath();
                                setImageForFile(true);
                            } else {
                                // A length mismatch is treated as a failure, which only hides the
                                // progress sector; the temp file is cleared on the next attempt.
                                onFailure(null, null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (mLoadingSL != null && DiaryMomentImageFragment.this.isAdded()) {
                            mLoadingSL.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (mLoadingSL != null && DiaryMomentImageFragment.this.isAdded()) {
                            // The byte counts are cast to int for the progress view.
                            mLoadingSL.updateProgress((int) total, (int) current);
                        }
                    }
                });
    }

    /**
     * 显示本地图片文件
     */
    private void setImageForFile(final boolean isDeleteFileForError) {
        // The listener is set before display starts so it receives errors from this request.
        mImageSIV.setDisplayListener(new DisplayListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onError(@NonNull ErrorCause errorCause) {
                // Only downloaded cache files are removed, letting the next loadImage fetch a
                // fresh copy.
                if (isDeleteFileForError) {
                    File file = new File(mImageUrl);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

            @Override
            public void onCanceled(@NonNull CancelCause cancelCause) {
            }

            @Override
            public void onCompleted(@NonNull Drawable drawable, @NonNull ImageFrom imageFrom, @NonNull ImageAttrs imageAttrs) {
            }
        });
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight without allocating pixels, which is
        // enough for the orientation check.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mImageUrl, options);
        // An image wider than it is tall turns read mode off; square and portrait images keep it
        // on.
        if (options.outWidth > options.outHeight && mImageSIV.getZoomer() != null) {
            mImageSIV.getZoomer().setReadMode(false);
        }
        // The same screen-height resize as the direct remote path, so all three paths size images
        // alike.
        DisplayOptions diaryDisplayOptions = mImageSIV.getOptions();
        diaryDisplayOptions.setResize(new Resize((int) (mImageWidth / (mImageHeight + 0.0f) * mScreenHeight), mScreenHeight,
                ImageView.ScaleType.CENTER_CROP, Resize.Mode.EXACTLY_SAME));
        Sketch.with(getContext()).display(mImageUrl, mImageSIV).options(diaryDisplayOptions).
                loadingImage(mDefaultImageId).errorImage(mDefaultImageId).commit();
    }

    public SketchImageView getSkechImageView() {
        return mImageSIV;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
