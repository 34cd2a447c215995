/*
 * Plays one video in a fragment, either from a local path or from a remote file that is first
 * downloaded into the app temp directory and then played from there, and can copy that cached file
 * to a save folder. newInstance packs the arguments, onCreate reads them and works out the cache
 * file, onCreateView finds the views, and onResume or the play button runs loadVideo, which either
 * plays or downloads. The video view's tag holds the player state: null means no source is
 * prepared, and a path means one is; startPlay, pausePlay, onPause and releasePlay all check it.
 * The isSaveToLocal flag ties a save request to the download callbacks. Background save results
 * are posted to mHandler and handled in handleMessage.
 */
package com.evbevio.cyrivel.activity.recorderVideo;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.recorderVideo.views.SectorLoading;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.tools.MediaListener;
import com.evbevio.cyrivel.util.AlbumNotifyHelper;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.FileSaveSuccessDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

/**
 * Handler.Callback is implemented so that mHandler, built with this, routes save results and the
 * delayed dialog dismissal to handleMessage on the thread that constructed the fragment.
 */
public class VideoFragment extends Fragment implements View.OnClickListener, Handler.Callback {

    /**
     * Keys for the argument Bundle; newInstance writes them and onCreate reads them back, so the
     * two must use the same constants.
     */
    public static final String EXTRA_IS_FROM_CHAT = "com.evbevio.cyrivel.activity.recorderVideo.EXTRA_IS_FROM_CHAT";
    public static final String EXTRA_IMAGE_PATH = "com.evbevio.cyrivel.activity.recorderVideo.EXTRA_DYNAMIC_FILE";
    public static final String EXTRA_VIDEO_PATH = "com.evbevio.cyrivel.activity.recorderVideo.EXTRA_VIDEO_PATH";
    public static final String EXTRA_IS_LOCAL_VIDEO = "com.evbevio.cyrivel.activity.recorderVideo.EXTRA_IS_LOCAL_VIDEO";
    public static final String EXTRA_IS_INSIDE_VIEW_PAGER = "com.evbevio.cyrivel.activity.recorderVideo.EXTRA_IS_INSIDE_VIEW_PAGER";
    public static final String EXTRA_IS_FROM_PREVIEW = "com.evbevio.cyrivel.activity.recorderVideo.EXTRA_IS_FROM_PREVIEW";
    private View mRootView;
    private ScalableVideoView mVideoSVV;
    private ImageView mPreviewIV;
    private SectorLoading mLoadingSL;
    private View mLoadFailIV;
    private ImageView mPlayVideoIV;
    private String mImageUrl;
    private String mVideoUrl;
    private boolean isLocalVideo;
    private boolean isFromChat;
    /**
     * The file to play: the given path for a local video, or a cache file in the app temp
     * directory for a remote one; null when the URL is empty or when its last segment begins with
     * a dot.
     */
    private File mVideoFile;
    /**
     * Set when a save is requested before the cache file exists; the download callbacks read it to
     * finish the save or report that it failed.
     */
    private boolean isSaveToLocal;
    private boolean isInsideViewPager;
    private boolean isFromPreview;
    private Handler mHandler = new Handler(this);
    /**
     * Set by onPause only when a source was prepared, so that the next onResume reloads even
     * inside a ViewPager.
     */
    private boolean isStopForPause;
    /**
     * The last value passed to setUserVisibleHint; inside a ViewPager it gates progress updates
     * and auto-play after a download.
     */
    private boolean isVisibleToUser;
    /**
     * Kept so onDestroy can cancel a download that is still running.
     */
    private HttpHandler<File> mHttpHandler;
    private FileSaveSuccessDialog mSuccessDialog;
    private static final int MSG_SAVE_VIDEO_SUCCESS = 1;
    private static final int MSG_SAVE_VIDEO_FAILED = 2;
    private static final int MSG_DISMISS_SAVE_SUCCESS_DIALOG = 3;

    /**
     * Same as the full factory with fromPreview set to false.
     */
    public static VideoFragment newInstance(boolean isLocalVideo, boolean isFromChat, boolean
            isInsideViewPager, String imagePath, String videoPath) {
        return newInstance(isLocalVideo, isFromChat, isInsideViewPager, false, imagePath, videoPath);
    }

    public static VideoFragment newInstance(boolean isLocalVideo, boolean isFromChat, boolean
            isInsideViewPager, boolean fromPreview, String imagePath, String videoPath) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_IS_LOCAL_VIDEO, isLocalVideo);
        args.putBoolean(EXTRA_IS_FROM_CHAT, isFromChat);
        args.putBoolean(EXTRA_IS_INSIDE_VIEW_PAGER, isInsideViewPager);
        args.putString(EXTRA_IMAGE_PATH, imagePath);
        args.putString(EXTRA_VIDEO_PATH, videoPath);
        args.putBoolean(EXTRA_IS_FROM_PREVIEW, fromPreview);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        isLocalVideo = args.getBoolean(EXTRA_IS_LOCAL_VIDEO, false);
        isFromChat = args.getBoolean(EXTRA_IS_FROM_CHAT, false);
        isInsideViewPager = args.getBoolean(EXTRA_IS_INSIDE_VIEW_PAGER, false);
        isFromPreview = args.getBoolean(EXTRA_IS_FROM_PREVIEW, false);
        mImageUrl = args.getString(EXTRA_IMAGE_PATH);
        mVideoUrl = args.getString(EXTRA_VIDEO_PATH);

        // With an empty URL mVideoFile stays null, so loadVideo does nothing for a remote video
        // and saveToLocal only shows the prompt toast.
        if (TextUtils.isEmpty(mVideoUrl)) return;
        if (isLocalVideo) {
            mVideoFile = new File(mVideoUrl);
        } else {
            // 获取视频文件名称
            int start = mVideoUrl.lastIndexOf("/") + 1;
            int end = mVideoUrl.lastIndexOf(".");
            // The extension is dropped only when a dot follows the last slash; otherwise the whole
            // last segment is the name. For "v/clip.mp4", start=2 and end=6, giving "clip". For
            // "v1.2/clip", end=2 is before start=5, giving "clip".
            if (start != end) {
                String videoName = end < start ? mVideoUrl.substring(start) : mVideoUrl.substring
                        (start, end);
                // The cache name has no extension, so any fragment given the same remote name
                // finds the same file and plays it without downloading.
                mVideoFile = new File(FileAccessUtils.getAppTemp(), videoName);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        initViews(rootView);
        setListeners();
        return rootView;
    }

    private void initViews(View rootView) {
        mRootView = rootView.findViewById(R.id.rl_fragment_play_video);
        mVideoSVV = (ScalableVideoView) rootView.findViewById(R.id.svv_fragment_video);
        mPreviewIV = (ImageView) rootView.findViewById(R.id.iv_fragment_video_preview);
        mLoadingSL = (SectorLoading) rootView.findViewById(R.id.sl_fragment_video_loading);
        mLoadFailIV = rootView.findViewById(R.id.iv_fragment_video_load_fail);
        mPlayVideoIV = (ImageView) rootView.findViewById(R.id.iv_fragment_video_play);
        mSuccessDialog = new FileSaveSuccessDialog(getActivity());
        try {
            // The tag stays null after this call, so startPlay still sets the real source later;
            // an IOException here is only printed.
            mVideoSVV.setDataSource("");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The preview is loaded here only inside a ViewPager; outside one, loadVideo loads it for
        // remote videos.
        if (isInsideViewPager) {
            if (isLocalVideo) {
                if (!TextUtils.isEmpty(mImageUrl) && new File(mImageUrl).exists()) {
                    ImgLoader.display(this, mImageUrl, mPreviewIV); // 视频第一帧
                } else {
                    try {
                        if (!TextUtils.isEmpty(mVideoUrl)) {
                            // When no existing preview image is found, a frame is taken from the
                            // local video instead; any exception is logged and the preview stays
                            // empty.
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mVideoUrl, 2);
                            mPreviewIV.setImageBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.toString());
                    }
                }
            } else {
                ImgLoader.display(this, "http://res.media-host.example/tt/img/narrow_" + mImageUrl, mPreviewIV); // 视频第一帧
            }
        }
    }

    private void setListeners() {
        mRootView.setOnClickListener(this);
        mLoadFailIV.setOnClickListener(this);
        mPlayVideoIV.setOnClickListener(this);
        mRootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed only when the host activity implements MediaListener;
                // returning false otherwise leaves it unhandled.
                if (getActivity() instanceof MediaListener) {
                    ((MediaListener) getActivity()).mediaLongClick(MediaListener.MEDIA_TYPE_VIDEO);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Inside a ViewPager the first resume does not load, so playback waits for the play
        // button; it reloads only after an onPause that stopped a prepared player.
        if (!isInsideViewPager || isStopForPause) {
            loadVideo();
            isStopForPause = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // A null mPreviewIV means the views are not created yet, so hints that arrive early are
        // skipped. The play button is shown again only when the failure icon is hidden, so the two
        // never overlap.
        if (!isVisibleToUser && mPreviewIV != null) {
            pausePlay(); // 当不可见时暂停播放
            if (mLoadFailIV.getVisibility() != View.VISIBLE) {
                mPlayVideoIV.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the play button. A local video plays its path directly. A remote one plays the cache
     * file if it exists and downloads it otherwise. Nothing happens when mVideoFile is null.
     */
    private void loadVideo() {
        mPlayVideoIV.setVisibility(View.INVISIBLE);
        if (isLocalVideo) {
            startPlayLocal(mVideoUrl);
        } else {
            if (mVideoFile != null) {
                if (mVideoFile.exists()) {
                    if (!isInsideViewPager) {
                        ImgLoader.display(this, "http://res.media-host.example/tt/img/narrow_" + mImageUrl, mPreviewIV); // 视频第一帧
                    }
                    startPlayLocal(mVideoFile.getPath());
                } else {
                    if (!isInsideViewPager) {
                        ImgLoader.display(this, "http://res.media-host.example/tt/img/narrow_" + mImageUrl, mPreviewIV); // 视频第一帧
                    }
                    downloadVideo();
                }
            }
        }
    }

    /**
     * Runs startPlay 50 ms later through a new Handler on the calling thread's looper.
     */
    private void startPlayLocal(final String path) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startPlay(path);
            }
        }, 50);
    }

    private void startPlay(final String path) {
        // Needed because this runs after a delay or from a download callback, when the activity
        // may already be gone.
        if (getActivity() == null || getActivity().isFinishing()) return;

        ObjectAnimator alpha = ObjectAnimator.ofFloat(mPreviewIV, "alpha", 1, 0);
        alpha.setDuration(100);
        alpha.start();
        // While the tag is null, the source is set and prepared first. Once a start succeeds, the
        // tag holds the path and later calls only call start on the same prepared player, ignoring
        // the path argument.
        Object tag = mVideoSVV.getTag();
        try {
            if (tag == null) {
                mVideoSVV.setDataSource(path);
                mVideoSVV.setLooping(true);
                mVideoSVV.prepare(); // 同步处理，会阻塞线程
            }
            mVideoSVV.start();
            mVideoSVV.setTag(path);
        } catch (Exception e) {
            LogUtil.e(e.getLocalizedMessage() + path);
            Utils.getInstance().showTextToast("播放视频异常");
            // Deleting the broken cache file means the next loadVideo finds no cache and downloads
            // again.
            if (!isLocalVideo) { // 只删除本地缓存的文件
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is left prepared, with its tag kept, so the reload in onResume only calls
        // start again.
        if (mVideoSVV.getTag() != null) {
            isStopForPause = true;
            pausePlay();
        }
    }

    /**
     * Pauses only a prepared player that is playing; player exceptions are logged and do not
     * propagate.
     */
    private void pausePlay() {
        try {
            if (mVideoSVV.getTag() != null && mVideoSVV.isPlaying()) {
                mVideoSVV.pause();
                if (mPreviewIV != null && isAdded()) {
                    mPreviewIV.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    /**
     * Expects mVideoFile to be non-null, because the temp path is built from it. A URL that does
     * not start with "http" is treated as a file name and joined to one of two base addresses,
     * chosen by isFromChat.
     */
    private void downloadVideo() {
        mLoadFailIV.setVisibility(View.INVISIBLE);
        mLoadingSL.setVisibility(View.VISIBLE);
        HttpUtils httpUtils = new HttpUtils();
        String url = mVideoUrl;
        if (!mVideoUrl.startsWith("http")) {
            url = isFromChat ? "http://chatres.media-host.example/video/" + mVideoUrl : "http://res.media-host.example/tt/video/" + mVideoUrl; // 视频地址;
        }
        // The download goes to a sibling ".temp" file and is renamed only after the length check
        // passes, so mVideoFile.exists() means a completed download. Any leftover temp file is
        // deleted first.
        final File tempFile = new File(mVideoFile.getPath() + ".temp");
        if (tempFile.exists()) tempFile.delete();
        mHttpHandler = httpUtils.download(url,
                tempFile.getPath(),
                false,
                false,
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // When the fragment is no longer added, the callback does nothing, so no
                        // detached views are touched.
                        if (isAdded()) {
                            Header contentLength = responseInfo.getFirstHeader("Content-Length");
                            // If Content-Length differs from the bytes written, mVideoFile is never
                            // created and the download is reported as failed.
                            if (contentLength != null && !String.valueOf(tempFile.length()).equals(contentLength.getValue())) {
                                // Calling onFailure with nulls sends a length mismatch down the
                                // same path as a network error, including aborting a pending save.
                                onFailure(null, null);
                                return;
                            }
                            tempFile.renameTo(mVideoFile);
                            // 文件下载完成，进度100%;
                            if (mLoadingSL != null) {
                                // Passing (1, 1) shows the progress as complete whatever byte
                                // counts the last onLoading reported.
                                mLoadingSL.updateProgress(1, 1);
                                // Auto-play happens only outside a ViewPager or when the page is
                                // visible; otherwise playback waits for the play button.
                                if (!isInsideViewPager || isVisibleToUser) {
                                    startPlay(mVideoFile.getPath());
                                }
                                mLoadingSL.setVisibility(View.INVISIBLE);
                            }
                            // A pending save continues now, and since the cache file exists,
                            // saveToLocal takes its copy branch.
                            if (isSaveToLocal) {
                                saveToLocal();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (mLoadingSL != null && isAdded()) {
                            mLoadingSL.setVisibility(View.INVISIBLE);
                            mLoadFailIV.setVisibility(View.VISIBLE); // 加载失败
                            Utils.getInstance().showTextToast("视频下载失败");
                        }
                        // A pending save ends here; the failure message dismisses the loading HUD
                        // and shows the save-failed toast.
                        if (isSaveToLocal) {
                            isSaveToLocal = false;
                            mHandler.obtainMessage(MSG_SAVE_VIDEO_FAILED).sendToTarget();
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Progress is drawn only when the page can be seen; total and current are
                        // narrowed from long to int.
                        if (mLoadingSL != null && isAdded() && (!isInsideViewPager || isVisibleToUser)) {
                            mLoadingSL.updateProgress((int) total, (int) current);
                        }
                    }
                });
    }

    /**
     * When the cache file exists, it is copied on the thread pool to a UUID-named .mp4 in the save
     * folder, and a success message carrying the File is posted, or a failure message if the copy
     * returns false or throws. Otherwise the save is marked as pending and a download is started.
     */
    public void saveToLocal() {
        if (mVideoFile != null) {
            if (mVideoFile.exists()) {    // 本地没有缓存到需要先去下载，下载好再进行保存
                SimpleHUD.showLoadingMessage(getActivity(), true);
                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        isSaveToLocal = false;
                        File saveFile = new File(FileAccessUtils.getSaveLocalPath(), Utils.getInstance().getUUID() + ".mp4");
                        try {
                            if (FileUtils.copyFileUsingFileChannels(mVideoFile, saveFile, true)) {
                                mHandler.obtainMessage(MSG_SAVE_VIDEO_SUCCESS, saveFile).sendToTarget();
                                return;
                            }
                        } catch (IOException e) {
                        }
                        mHandler.obtainMessage(MSG_SAVE_VIDEO_FAILED).sendToTarget();
                    }
                });
            } else {
                isSaveToLocal = true;
                // The loading view doubles as the in-progress marker, since downloadVideo shows it
                // and both callbacks hide it. isSaveToLocal is still set above, so a download
                // already running will save when it succeeds.
                if (mLoadingSL != null && mLoadingSL.getVisibility() != View.VISIBLE) { // 防止重复点击时重复下载
                    mPlayVideoIV.setVisibility(View.INVISIBLE);
                    downloadVideo();
                }
            }
        } else {
            Utils.getInstance().showTextToast(getString(R.string.video_nonentity_prompt));
        }
    }

    /**
     * Releases the player and cancels any download that is still running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放播放
        releasePlay();
        if (mHttpHandler != null) {
            mHttpHandler.cancel();
        }
    }

    /**
     * The tag is cleared before stop and release, so later checks treat the player as unprepared
     * even if either call throws.
     */
    private void releasePlay() {
        try {
            if (mVideoSVV.getTag() != null) { // 播放器初始化完成
                mVideoSVV.setTag(null);
                mVideoSVV.stop();
                mVideoSVV.release();
                if (mPreviewIV != null && isAdded()) {
                    mPreviewIV.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the root is forwarded to a MediaListener activity. The failure icon retries the
        // download only when a cache path is known. The play button runs loadVideo.
        switch (v.getId()) {
            case R.id.rl_fragment_play_video:
                if (getActivity() instanceof MediaListener) {
                    ((MediaListener) getActivity()).mediaClick(MediaListener.MEDIA_TYPE_VIDEO);
                }
                break;
            case R.id.iv_fragment_video_load_fail:
                if (mVideoFile != null) {
                    downloadVideo();
                    mLoadFailIV.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.iv_fragment_video_play:
                loadVideo();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending save results and the delayed dialog dismissal, so they are not handled
        // after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SAVE_VIDEO_SUCCESS:
                SimpleHUD.dismiss();
                // The HUD is dismissed before this check, so it is hidden even when the activity
                // is finishing.
                if (getActivity() == null || getActivity().isFinishing()) break;
                if (msg.obj != null && msg.obj instanceof File) {
                    File file = (File) msg.obj;
                    AlbumNotifyHelper.scanFile(getActivity(), file.getAbsolutePath());

                    String absolutePath = file.getAbsolutePath();
                    if (!TextUtils.isEmpty(absolutePath)) {
                        // Only the length of the external storage root is used to trim the
                        // displayed path; for example, a root of "/sdcard" (7 characters) and
                        // "/sdcard/Save/x.mp4" give "/Save/x.mp4".
                        int start = Environment.getExternalStorageDirectory().getAbsolutePath().length();
                        if (start > 0 && start < absolutePath.length()) {
                            absolutePath = absolutePath.substring(start);
                        }

                        mSuccessDialog.show(ApplicationLike.getApplicationContext().getString(R.string.video_save_prompt, absolutePath), file);
                        // Any earlier dismissal is removed first, so each new dialog stays up for
                        // the full 2000 ms.
                        mHandler.removeMessages(MSG_DISMISS_SAVE_SUCCESS_DIALOG);
                        mHandler.sendEmptyMessageDelayed(MSG_DISMISS_SAVE_SUCCESS_DIALOG, 2000);
                    }
                }
                break;
            case MSG_SAVE_VIDEO_FAILED:
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(ApplicationLike.getApplicationContext().getString(R.string.save_failed));
                break;
            case MSG_DISMISS_SAVE_SUCCESS_DIALOG:
                if (mSuccessDialog != null && mSuccessDialog.isShowing()) {
                    mSuccessDialog.dismiss();
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, and for a plain
        // Handler that does nothing.
        return false;
    }
}
