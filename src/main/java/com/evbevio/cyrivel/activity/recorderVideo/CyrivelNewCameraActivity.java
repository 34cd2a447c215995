/*
 * Runs a full-screen camera screen that takes filtered photos and records clips of up to ten
 * seconds, then returns the paths of the captured media to its caller. onCreate builds the filter
 * engine on the GL camera view and then calls initView, initData and initialize in that order,
 * because initialize reads the media type that initData takes from the launch intent. A long press
 * on the record button starts a MediaRecorder on the unlocked engine camera, and lifting it or the
 * progress bar ending stops the recording and saves the clip. Photos go through the engine's
 * savePicture callback. Both kinds of capture build a CloudAlbumDB record, add a thumbnail or
 * photo path to the list handed back in setResultData, and can open a preview screen. An
 * orientation listener keeps the UI rotation and the recording rotation in step with how the
 * device is held, but only while no recording is running.
 */
package com.evbevio.cyrivel.activity.recorderVideo;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.page5.cloudalbum.CloudAlbumActivity;
import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.MagicEngine;
import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.camera.CameraEngine;
import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.filter.helper.MagicFilterType;
import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.helper.SavePictureTask;
import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.widget.MagicCameraView;
import com.evbevio.cyrivel.activity.recorderVideo.views.VideoProgressBar;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.CloseVideoPage;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudAlbumFileInfo;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.AlbumNotifyHelper;
import com.evbevio.cyrivel.util.DeviceUtils;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.util.ZoomOutPageTransformer2;
import com.evbevio.cyrivel.view.NoScrollViewPager;
import com.evbevio.cyrivel.view.widget.RoundWhiteShadeImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click listener for close, zoom and album taps, and as the listener for the
 * progress bar's end and tick and for the record button's long press and release.
 */
public class CyrivelNewCameraActivity extends BaseActivity implements View.OnClickListener,
        VideoProgressBar.OnProgressEndLisener, CircleBackgroundTextView.OnLongTakePhotoClickListener {

    public static final String DYNAMIC_TYPE = "CyrivelNewCameraActivity_DYNAMIC_TYPE";

    public static final String LAST_PICTURES_SHOW = "last_pictures_show";
    public static final String EXTRA_TAKE_VIDEO = "EXTRA_TAKE_VIDEO";
    public static final String INTENT_FROM_FRAGMENT_TOOL = "INTENT_FROM_FRAGMENT_TOOL";
    /**
     * The two CURRENT_MODEL values. Once switchCameraTake has run, CAMERA_TAKE_PIC means the photo
     * UI is showing and CAMERA_TAKE_VIDEO means the video UI is showing.
     */
    public static final int CAMERA_TAKE_PIC = 4;
    public static final int CAMERA_TAKE_VIDEO = 5;
    /**
     * Values read from the DYNAMIC_TYPE extra into mMediaType. MEDIA_TYPE_TAKE_PIC locks the mode
     * pager and turns off fling gestures, so only photos can be taken.
     */
    public static final int MEDIA_TYPE_TAKE_ALL = 0;
    public static final int MEDIA_TYPE_TAKE_PIC = 1;
    public static final String INTENT_FROM_DYNAMIC = "INTENT_FROM_DYNAMIC";
    public static final String EXTRA_FROM = "com.evbevio.cyrivel.EXTRA_FROM";
    public static final String EXTRA_FROM_WHERE = "EXTRA_FROM_WHERE";
    public static final String EXTRA_LIST_SHOW = "CyrivelNewCameraActivity_EXTRA_LIST_SHOW";
    public static final String INTENT_ACTION = "INTENT_ACTION_FROM";
    public static final String INTEREST_TAKE_VIDEO = "INTEREST_TAKE_VIDEO";
    public static final String EXTRA_THUMB_PATH = "EXTRA_THUMB_PATH";
    public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";

    private MagicCameraView mCameraView;

    private static final String TAG = "CyrivelNewCameraActivity";
    /**
     * Ten seconds in milliseconds. The recorder's max duration is set from it, and onLongTouchEnd
     * uses it as the upper bound, with 10 ms of slack, when it decides whether to save a clip.
     */
    private static final int MAX_DURATION_RECORD = 10 * 1000;
    /**
     * Absolute path of the clip currently being recorded, set in prepareMediaRecorder. It stays
     * null until the first prepare, which is why onRecordCancel returns early on an empty path.
     */
    private String videoUrl;
    private String mTimestamp;
    private MediaRecorder mediaRecorder;
    private boolean isLightOff = false;
    private boolean recording = false;
    /**
     * Static, so it is shared by every instance and outlives this activity. It is flipped on each
     * switch tap, and the flash code reads it to decide whether the rear camera is active.
     */
    private static boolean cameraFront = false;
    private FrameLayout mFrameLayout;
    /**
     * Also static. It is reset to false in onResume and whenever the front camera is selected, so
     * the torch icon starts out closed.
     */
    private static boolean flash = false;// 后置第一次进入需要关闭闪光灯
    private long mStartTime;// 记录按下时间
    /**
     * -1 means no clip is under way or the last one was cancelled. 0 means the progress bar ended
     * the clip itself. Any positive value is the elapsed time in ms reported by progressChange.
     */
    private long mPastTime;// 记录拍摄时长，在视频录制成功时也用于获取最后时长.
    private int quality = CamcorderProfile.QUALITY_480P;
    private CamcorderProfile mProfile;

    private TextView mTvMoreFilter;
    /**
     * Holds CAMERA_TAKE_PIC or CAMERA_TAKE_VIDEO. Callers store the opposite of the mode they want
     * and then call switchCameraTake, which flips the value.
     */
    public int CURRENT_MODEL = CAMERA_TAKE_PIC;
    private CircleBackgroundTextView mStartTouch;
    private ImageView mCameraSwitch;
    private ImageView mCameraLed;
    private String mFilePath;
    private VideoProgressBar mProgressView;
    private Animation mAnimation;
    private NoScrollViewPager mFilterViewPager;
    private ViewPager mSwitchModelViewPager;
    private View mTopView;
    private ImageView mClose;
    private String mMessageStringExtra;
    private String mToolStringExtra;
    private String mFrom;
    private String mDynamicStringExtra;
    private RelativeLayout mPhotoCloud;
    private RoundWhiteShadeImageView mImageCloud;
    private View mImageCircle;
    private float mCurrentLatitude;
    private float mCurrentLongitude;
    private ImageView mLittleCloud;
    private static final int WHAT_INIT_FINISHED = 2;
    private static final int WHAT_INIT_FAILED = 1;
    private static final int WHAT_ADD_TOUCH_LISTENER = 3;
    private ArrayList<String> paths;
    private ImageView mIvShowTake;
    private MagicEngine magicEngine;
    private GestureDetector mDetector;
    /**
     * One-based index of the selected filter page: page 0 is stored as 1. The filter adapter
     * compares an item's tag against it to tell a new selection from a second tap on the same
     * filter.
     */
    private int mLastFilterPos = 1;
    /**
     * Last mode tag chosen from the mode adapter. Tags are the page index plus 2, and -1 means no
     * tag has been tapped yet.
     */
    private int mLastMode = -1;
    public int mMediaType = MEDIA_TYPE_TAKE_ALL;
    public OrientationEventListener orientationEventListener;
    /**
     * Indexed by filter page position. onPageSelected applies entries 0 to 3 only, so selecting
     * page 4 keeps the filter that was already active.
     */
    private final MagicFilterType[] types = new MagicFilterType[]{
            MagicFilterType.NONE,
            MagicFilterType.NATURELIGHT,
            MagicFilterType.MOONLIGHT,
            MagicFilterType.SOFTLIGHT,
            MagicFilterType.LOMO
    };
    private MagicCameraView mMagicCameraView;
    private boolean isErrorOn = false;
    private ImageView mIvZoom;
    private boolean mIsSaveSystem;
    /**
     * Screen width and height in pixels, read before initView so it can size the pager margins
     * from them.
     */
    private int OUTPUT_WIDTH;
    private int OUTPUT_HEIGHT;
    private View mEmptyCloudView;
    /**
     * Degrees passed to the recorder as its orientation hint for the rear camera. It is 90 in the
     * default portrait hold and is updated by the orientation listener.
     */
    public int rotationRecord = 90;
    /**
     * Degrees the on-screen icons are rotated to, and the angle passed to savePicture. It is one
     * of 0, 90, 180 or 270.
     */
    public int rotationFlag = 0;
    /**
     * Set from CameraEngine.isFront when the camera is switched. prepareMediaRecorder reads it to
     * choose between the front and rear orientation logic.
     */
    public int cameraType = 0; // 0后置 1前置
    public static final int CYRIVEL_CAMERA_SHOW_TOAST_COUNT = 3;
    private Camera.AutoFocusCallback mAutoFocusTakePictureCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
        }
    };
    private static final int FOCUS_AREA_SIZE = 500;

    /**
     * The no-title and full-screen window features are applied before super.onCreate and
     * setContentView, because Android rejects window features requested after the content is set.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(arg0);

        OUTPUT_WIDTH = Utils.getInstance().getScreenWidth(this);
        OUTPUT_HEIGHT = Utils.getInstance().getScreenHeight(this);
        EventBus.getDefault().register(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_too_camera_media);

        MagicEngine.Builder builder = new MagicEngine.Builder();
        mMagicCameraView = (MagicCameraView) findViewById(R.id.glsurfaceview_camera);
        // mMagicCameraView and mCameraView both look up the same view id. The engine is built on
        // the first, and the listeners are attached to the second in initialize.
        magicEngine = builder.build(mMagicCameraView);
        // Preferences are kept per user id. The save-to-system-album setting defaults to true when
        // the key has never been written.
        SharedPreferences settingPreferences = getSharedPreferences("cyrivel" + UserConfig.getInstance().getUserId(), Context.MODE_PRIVATE);
        mIsSaveSystem = settingPreferences.getBoolean("SP_KEY_CAMERA_IS_SAVE_SYSTEM_ALBUM", true);

        paths = new ArrayList<>();
        // The order matters: initView needs the screen size and creates the views that initData
        // touches, and initialize needs the mMediaType that initData reads from the intent.
        initView();
        initData();
        initialize();
    }

    /**
     * Wires the buttons, the mode pager, the filter pager and the camera-view callbacks. The
     * camera-open callback is where mProfile is built, so recording cannot be prepared before the
     * camera has reported its preview size.
     */
    private void initialize() {
        mStartTouch.setLongClickListener(this);
        mCameraSwitch.setOnClickListener(switchCameraListener);
        mCameraLed.setOnClickListener(flashListener);
        mClose.setOnClickListener(this);

        mProgressView.setOnProgressEndLisener(this);

        MyModeAdapter myModeAdapter = new MyModeAdapter(mContext, mMediaType);
        myModeAdapter.setOnItemClikListener(new MyModeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The tag is the mode page plus 2. For example, tag 3 scrolls the pager to page 1,
                // and the page change then runs onPageSelected as well.
                int tag = (int) view.getTag(R.string.switch_text_model);
                if (mLastMode != tag) {
                    mSwitchModelViewPager.setCurrentItem(tag - 2);
                    mLastMode = tag;
                    // Mode tags are page + 2. Tag 3 is the video page and tag 2 the photo page;
                    // see switchCameraTake for why CAMERA_TAKE_PIC leads to video.
                    CURRENT_MODEL = tag == 3 ? CAMERA_TAKE_PIC : CAMERA_TAKE_VIDEO;
                    switchCameraTake();
                }
            }
        });

        mSwitchModelViewPager.setPageTransformer(true, new ZoomOutPageTransformer2());
        mSwitchModelViewPager.setAdapter(myModeAdapter);
        mSwitchModelViewPager.setCurrentItem(0);
        // In photo-only mode every touch on the mode pager is consumed, so it cannot be swiped
        // away from the photo page.
        if (mMediaType == MEDIA_TYPE_TAKE_PIC) {
            mSwitchModelViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        mSwitchModelViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Page 1 assigns CAMERA_TAKE_PIC and page 0 CAMERA_TAKE_VIDEO, so after switchCameraTake
                // page 1 is video mode and page 0 is photo mode.
                CURRENT_MODEL = position == 1 ? CAMERA_TAKE_PIC : CAMERA_TAKE_VIDEO;
                switchCameraTake();
                if (position == 1) {
                    // The shutter image is hidden on the video page. switchCameraTake has already
                    // shown the long-press record button instead.
                    mTakePicture.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        final MyFilterAdapter myFilterAdapter = new MyFilterAdapter(mContext);
        myFilterAdapter.setOnItemClikListener(new MyFilterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Filter tags are one-based. Tapping an unselected filter scrolls the pager to tag
                // minus 1, and tapping the filter that is already selected takes a photo.
                int tag = (int) view.getTag(R.string.item_filter_choose);
                if (mLastFilterPos != tag) {
                    mFilterViewPager.setCurrentItem(tag - 1);
                    mLastFilterPos = tag;
                } else {
                    takePicture(view);
                }
            }
        });
        mFilterViewPager.setPageTransformer(true, new ZoomOutPageTransformer2());
        mFilterViewPager.setAdapter(myFilterAdapter);
        mFilterViewPager.setCurrentItem(0);
        mFilterViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position <= 3) {
                    magicEngine.setFilter(types[position]);
                }
                // Stores the page as one-based. The shutter image is visible only on the first
                // filter page (NONE), and the other pages rely on a second tap to capture.
                mLastFilterPos = position + 1;
                mTakePicture.setVisibility(mLastFilterPos == 1 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mDetector = new GestureDetector(this, mListener);
        mCameraView.setOnCameraOpenListener(new MagicCameraView.OnCameraOpenListener() {
            @Override
            public void getImageInfo(int Height, int Width) {
                mPreviewWidth = Width;
                mPreviewHeight = Height;
                Camera.Parameters params = CameraEngine.getCamera().getParameters();
                // Starts from the 480p camcorder profile and overrides its size, rate and codecs.
                // If no suitable video size is returned, it falls back to 1280x720, always at 30
                // fps and 2 Mbit/s, as H.264 video with AAC audio in MP4.
                mProfile = CamcorderProfile.get(quality);

                Camera.Size size = CameraHelper.getVideoProperSize(params.getSupportedVideoSizes());
                if (size != null) {
                    mProfile.videoFrameWidth = size.width;
                    mProfile.videoFrameHeight = size.height;
                } else {
                    mProfile.videoFrameWidth = 1280;
                    mProfile.videoFrameHeight = 720;
                }
                mProfile.videoFrameRate = 30;
                mProfile.videoBitRate = 2000000;
                mProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
                mProfile.videoCodec = MediaRecorder.VideoEncoder.H264;
                mProfile.audioCodec = MediaRecorder.AudioEncoder.AAC;
            }

            @Override
            public void onCameraViewOnTouch(MotionEvent event) {
                // 仅拍照模式下不处理滑动切换
                if (mMediaType != MEDIA_TYPE_TAKE_PIC) {
                    // Gestures are only fed to the detector when both photos and videos are
                    // allowed, so fling switching is off in photo-only mode.
                    mDetector.onTouchEvent(event);
                }
            }
        });
    }


    /**
     * Treats a fling as a mode switch only when it moves more than 60 px horizontally and more
     * horizontally than vertically. A right fling selects page 0 (photo), a left fling selects
     * page 1 (video), and both reset the filter to page 0 first.
     */
    private GestureDetector.SimpleOnGestureListener mListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float firstX = e1.getRawX();
            float firstY = e1.getRawY();
            float moveX = e2.getRawX();
            float moveY = e2.getRawY();
            float absX = Math.abs(firstX - moveX);
            float absY = Math.abs(firstY - moveY);
            if (absX > 60 && absX > absY) {
                if (moveX > firstX) {
                    // 向右滑动
                    mFilterViewPager.setCurrentItem(0);
                    mSwitchModelViewPager.setCurrentItem(0);
                } else {
                    // 向左滑动
                    mFilterViewPager.setCurrentItem(0);
                    mSwitchModelViewPager.setCurrentItem(1);
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };

    private void focusOnTouch(MotionEvent event) {
        Camera camera = CameraEngine.getCamera();
        if (camera != null) {

            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumMeteringAreas() > 0) {
                Rect rect = calculateFocusArea(event.getX(), event.getY());

                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                List<Camera.Area> meteringAreas = new ArrayList<>();
                meteringAreas.add(new Camera.Area(rect, 800));
                parameters.setFocusAreas(meteringAreas);

                camera.setParameters(parameters);
                camera.autoFocus(mAutoFocusTakePictureCallback);
            } else {
                camera.autoFocus(mAutoFocusTakePictureCallback);
            }
        }
    }

    private Rect calculateFocusArea(float x, float y) {
        int left = clamp(Float.valueOf((x / mCameraView.getWidth()) * 2000 - 1000).intValue(), FOCUS_AREA_SIZE);
        int top = clamp(Float.valueOf((y / mCameraView.getHeight()) * 2000 - 1000).intValue(), FOCUS_AREA_SIZE);
        return new Rect(left, top, left + FOCUS_AREA_SIZE, top + FOCUS_AREA_SIZE);
    }

    private int clamp(int touchCoordinateInCameraReper, int focusAreaSize) {
        int result;
        if (Math.abs(touchCoordinateInCameraReper) + focusAreaSize / 2 > 1000) {
            if (touchCoordinateInCameraReper > 0) {
                result = 1000 - focusAreaSize / 2;
            } else {
                result = -1000 + focusAreaSize / 2;
            }
        } else {
            result = touchCoordinateInCameraReper - focusAreaSize / 2;
        }
        return result;
    }

    /**
     * mPastTime starts at -1 so that a release before any recording counts as a cancel. Stored
     * coordinates are parsed only when non-empty and otherwise stay 0.0.
     */
    private void initData() {
        mPastTime = -1;
        mCameraView.setContext(mContext);
        if (!TextUtils.isEmpty(ApplicationLike.getCurrentLongitude(mContext))) {
            mCurrentLongitude = Float.valueOf(ApplicationLike.getCurrentLongitude(mContext));
        }
        if (!TextUtils.isEmpty(ApplicationLike.getCurrentLatitude(mContext))) {
            mCurrentLatitude = Float.valueOf(ApplicationLike.getCurrentLatitude(mContext));
        }
        Intent intent = getIntent();
        mMessageStringExtra = intent.getStringExtra(INTENT_ACTION);
        mToolStringExtra = intent.getStringExtra(EXTRA_FROM_WHERE);
        mFrom = intent.getStringExtra(EXTRA_FROM);
        getDataFromDynamic(intent);

    }

    /**
     * Both INTENT_ACTION fields read the same extra, so isIntentFromDynamic and the
     * EXTRA_TAKE_VIDEO check in saveVideo and takePicture can never both be true. The media type
     * is only read when launched with INTENT_FROM_DYNAMIC, and every branch leaves the album entry
     * hidden.
     */
    public void getDataFromDynamic(Intent intent) {

        mDynamicStringExtra = intent.getStringExtra(INTENT_ACTION);
        if (mDynamicStringExtra != null && mDynamicStringExtra.equals(INTENT_FROM_DYNAMIC)) {
            isIntentFromDynamic = true;
            mMediaType = intent.getIntExtra(DYNAMIC_TYPE, MEDIA_TYPE_TAKE_ALL);
            mPhotoCloud.setVisibility(View.INVISIBLE);
        } else {
            mPhotoCloud.setVisibility(View.INVISIBLE);
            isIntentFromDynamic = false;
        }

        if (TextUtils.equals(EXTRA_TAKE_VIDEO, mMessageStringExtra)) {
            mPhotoCloud.setVisibility(View.INVISIBLE);
        }

    }

    private boolean isIntentFromDynamic;

    /**
     * Resets the static flash flag and icon each time the screen comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        flash = false;
        mCameraLed.setImageResource(R.drawable.camera_flashlight_close);

    }

    private boolean takeFinish = true;

    /**
     * Works only while not recording and only on the rear camera. It switches between OFF and
     * TORCH, so the light stays on continuously rather than firing once per shot.
     */
    View.OnClickListener flashListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (!recording) {
                if (!cameraFront) {
                    if (flash) {
                        flash = false;
                        mCameraLed.setImageResource(R.drawable.camera_flashlight_close);
                        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    } else {
                        flash = true;
                        mCameraLed.setImageResource(R.drawable.camera_flashlight_open);
                        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    }
                }
            }
        }
    };
    /**
     * After the engine switches, the front camera gets its sensor orientation recomputed for
     * recording and its flash state cleared, since setFlashMode does nothing on the front camera.
     */
    View.OnClickListener switchCameraListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mCameraView.getCameraEngine().switchCamera();
            cameraType = CameraEngine.isFront() ? 1 : 0;
            if (cameraType != 0) {
                frontCameraRotate();
                flash = false;
                mCameraLed.setImageResource(R.drawable.camera_flashlight_close);
            }
            cameraFront = !cameraFront;
        }
    };

    private void chooseLatestImage(List<CloudAlbumDB> data) {
        if (data.size() > 0) {
            CloudAlbumDB cloudAlbumDB = data.remove(0);
            String path = cloudAlbumDB.getImagePath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists() && file.isFile()) {
                    mEmptyCloudView.setVisibility(View.INVISIBLE);
                    mImageCloud.setVisibility(View.VISIBLE);
                    mLittleCloud.setVisibility(View.VISIBLE);
                    ImgLoader.display(this, path, mImageCloud);
                    return;
                }
            }
            if (cloudAlbumDB.getSyncState() != 2) {
                chooseLatestImage(data);
            } else {
                if (TextUtils.isEmpty(cloudAlbumDB.getUrl())) {
                    chooseLatestImage(data);
                } else {
                    switch (cloudAlbumDB.getType()) {
                        case 1:
                            mEmptyCloudView.setVisibility(View.INVISIBLE);
                            mImageCloud.setVisibility(View.VISIBLE);
                            mLittleCloud.setVisibility(View.VISIBLE);
                            ImgLoader.display(this, "http://res.cdn.example/tt/img/narrow_" + cloudAlbumDB.getUrl(), mImageCloud);
                            break;
                        default:
                            String[] urls = cloudAlbumDB.getUrl().split(",");
                            if (urls.length == 2) {
                                mEmptyCloudView.setVisibility(View.INVISIBLE);
                                mImageCloud.setVisibility(View.VISIBLE);
                                mLittleCloud.setVisibility(View.VISIBLE);
                                ImgLoader.display(this, "http://res.cdn.example/tt/img/narrow_" + urls[1], mImageCloud);
                            } else {
                                chooseLatestImage(data);
                            }
                            break;
                    }
                }
            }
        } else {
            mEmptyCloudView.setVisibility(View.VISIBLE);
            mImageCloud.setVisibility(View.INVISIBLE);
            mLittleCloud.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing when there is no recorder, so repeated calls from the cancel, stop and destroy
     * paths are harmless. Relocking the camera hands it back from MediaRecorder, which
     * prepareMediaRecorder unlocked it for.
     */
    private void releaseMediaRecorder() {

        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            Camera camera = CameraEngine.getCamera();
            if (camera != null) {
                camera.lock();
            }
        }
    }

    private void changeRequestedOrientation(int request) {
        setRequestedOrientation(request);
    }

    /**
     * 修改闪光灯模式
     */
    public void setFlashMode(String flashMode) {
        // Returns silently when the device has no flash, the engine has no camera, or the front
        // camera is active. Any failure while setting parameters is only logged.
        Camera camera = CameraEngine.getCamera();
        try {
            PackageManager pm = this.getPackageManager();
            if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) || camera == null || cameraFront) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(flashMode);
            camera.setParameters(parameters);
        } catch (Exception e) {
            LogUtil.d(TAG, "切换闪关灯失败");
        }

    }

    private int mPreviewHeight;
    private int mPreviewWidth;
    private int mImageHeight;
    private int mImageWidth;

    /**
     * Returns true once the recorder is prepared. If preparing fails it has already released the
     * recorder and relocked the camera before returning false, and the caller then finishes the
     * activity.
     */
    private boolean prepareMediaRecorder() {
        mediaRecorder = new MediaRecorder();// 创建mediarecorder对象
        Camera camera = CameraEngine.getCamera();
        if (camera == null) {
            return false;
        }
        // The camera must be unlocked before setCamera, or MediaRecorder cannot use it.
        // releaseMediaRecorder locks it again.
        camera.unlock();
        mediaRecorder.setCamera(camera);
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            // =====================视频的倒立问题
            int newRequest = 0;
            // Front-camera hint: a rotationRecord of 180 gives 180, 0 gives 270 minus the sensor
            // orientation, and any other value gives the sensor orientation. For example, with
            // frontOri 270, holding in portrait (rotationRecord 90) gives 270, and a
            // rotationRecord of 0 gives 0.
            if (rotationRecord == 180) {
                newRequest = 180;
            } else if (rotationRecord == 0) {

                // 当前屏幕显示方向(默认)-相机摄像头默认显示方向 + 当前屏幕方向
                newRequest = 270 - frontOri;
            } else {
                newRequest = frontOri;
            }

            // The rear camera uses rotationRecord directly. The front camera uses the value
            // computed above, overridden to 90 when the icons are upside down (rotationFlag 180).
            mediaRecorder.setOrientationHint(cameraType == 1 ? newRequest : rotationRecord);

            if (cameraType == 1 && rotationFlag == 180) {
                mediaRecorder.setOrientationHint(90);
            }
            // mProfile is built in the camera-open callback, which has to have fired before this
            // point.
            mediaRecorder.setProfile(mProfile);

            File mediaFolder = FileAccessUtils.getCloudVideoDirFile();
            mTimestamp = String.valueOf(System.currentTimeMillis());
            // The file is named from the current millis, for example VID_123.mp4. saveVideo later
            // requires the thumbnail name to contain the same timestamp.
            videoUrl = mediaFolder.getAbsolutePath() + File.separator + "VID_" + mTimestamp + ".mp4";
            File file = new File(videoUrl);
            if (file.exists()) {
                file.delete();
            }

            mediaRecorder.setOutputFile(videoUrl);
            // When this limit is reached MediaRecorder stops writing on its own. The progress
            // bar's end callback then finalises the clip through stopRecordVideo(true).
            mediaRecorder.setMaxDuration(MAX_DURATION_RECORD);
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            LogUtil.d(TAG, "exception = " + e.getMessage());
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            LogUtil.d(TAG, "exception = " + e.getMessage());
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    public int frontOri;// 前置摄像头旋转角度
    public int frontRotate;
    private ImageView mTakePicture;

    /**
     * Margins are derived from the screen width, so OUTPUT_WIDTH has to be set first. The switch
     * and flash buttons are hidden on devices without a front camera or flash, and the orientation
     * listener is started at the end.
     */
    private void initView() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        mCameraLed = (ImageView) findViewById(R.id.rl_activity_flashlight_close);
        mCameraLed.setVisibility(View.VISIBLE);
        mStartTouch = (CircleBackgroundTextView) findViewById(R.id.button_start);

        mTopView = (View) findViewById(R.id.rl_camera_top);
        mClose = (ImageView) findViewById(R.id.rl_activity_close);
        mCameraSwitch = (ImageView) findViewById(R.id.image_camera_switcher);
        mFrameLayout = (FrameLayout) findViewById(R.id.camera_preview);

        mTakePicture = (ImageView) findViewById(R.id.image_camera_picture);

        mSwitchModelViewPager = (ViewPager) findViewById(R.id.text_mode_viewpager);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSwitchModelViewPager.getLayoutParams();
        params.leftMargin = OUTPUT_WIDTH / 7;
        mSwitchModelViewPager.setLayoutParams(params);
        mFilterViewPager = (NoScrollViewPager) findViewById(R.id.recyceker_camera_filter);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mFilterViewPager.getLayoutParams();
        params1.leftMargin = OUTPUT_WIDTH / 5;
        mFilterViewPager.setLayoutParams(params1);
        // Gives the last filter item 8 px of right padding inside the pager.
        mFilterViewPager.setPadding(0, 0, 8, 0);
        mCameraView = (MagicCameraView) findViewById(R.id.glsurfaceview_camera);

        mIvShowTake = (ImageView) findViewById(R.id.iv_show_take);

        mPhotoCloud = (RelativeLayout) findViewById(R.id.rl_activity_cloudphoto);
        mImageCloud = (RoundWhiteShadeImageView) findViewById(R.id.rl_camera_image);
        mLittleCloud = (ImageView) findViewById(R.id.rl_camera_little_cloud);
        mImageCloud.setOnClickListener(this);
        mProgressView = (VideoProgressBar) findViewById(R.id.progressView_record_progress);
        mImageCircle = findViewById(R.id.image_big_circle);
        mImageCircle.setEnabled(false);

        mTvMoreFilter = (TextView) findViewById(R.id.text_more_filter);
        mIvZoom = (ImageView) findViewById(R.id.iv_set_zoom);
        mIvZoom.setOnClickListener(this);

        // 空照片入口
        mEmptyCloudView = findViewById(R.id.rl_camera_image_empty);
        mEmptyCloudView.setOnClickListener(this);

        // 前置摄像头和闪光灯隐藏
        if (DeviceUtils.isSupportFrontCamera()) {
            mCameraSwitch.setVisibility(View.VISIBLE);
        } else {
            mCameraSwitch.setVisibility(View.GONE);
        }
        if (DeviceUtils.isSupportCameraLedFlash(getPackageManager())) {
            mCameraLed.setVisibility(View.VISIBLE);
        } else {
            mCameraLed.setVisibility(View.GONE);
        }
        rotationUIListener();
    }

    /**
     * Always restores the record button and re-enables the flash button. The recorder is stopped,
     * released and saved only while recording. It is stopped before release so the file is
     * finalised before saveVideo reads it.
     */
    private void stopRecordVideo(boolean isProgressEnd) {
        mStartTouch.setVisibility(View.VISIBLE);
        mImageCircle.setVisibility(View.INVISIBLE);
        mCameraSwitch.setVisibility(View.VISIBLE);
        mImageCircle.setAnimation(null);
        if (recording) {
            mediaRecorder.stop();
            mProgressView.stop();
            // When the progress bar ended the clip, mPastTime is set to 0, which matches no branch
            // in onLongTouchEnd. A later finger lift therefore neither cancels nor stops the saved
            // clip again.
            if (isProgressEnd) {
                mPastTime = 0;
            } else {
                mPastTime = -1;
            }
            hideAllViews(false);
            orientationEventListener.enable();
            // Returns to portrait after the lock applied in startRecordVideo. The orientation
            // listener is enabled again so the rotation values track the device.
            changeRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // recycle memory
            releaseMediaRecorder();
            recording = false;
            saveVideo();// 保存视频,并且创建缩略图

        }
        mCameraLed.setEnabled(true);

    }

    /**
     * Only a .mp4 file that exists is processed. Its first frame is written next to it as a JPEG,
     * with the extension swapped, for example VID_123.mp4 to VID_123.jpg. If the thumbnail cannot
     * be made or written, onRecordFail finishes only screens launched with an action extra.
     */
    private void saveVideo() {
        File file = new File(videoUrl);
        String fileName = file.getName();
        if (file.exists() && file.isFile() && fileName.endsWith(".mp4")) {
            String path = file.getAbsolutePath();
            Bitmap bitmap;
            try {
                bitmap = ImageUtil.getVideoThumbnail(path);
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "获取缩略图失败:" + e.getMessage());
                onRecordFail();
                return;
            }
            if (bitmap != null) {
                String thumbPath = path.substring(0, path.length() - 3) + "jpg";
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(thumbPath));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();

                } catch (IOException e) {
                    LogUtil.e(TAG, "保存缩略图失败:" + e.getMessage());
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    setResult(RESULT_CANCELED);
                    onRecordFail();
                    return;
                }
                if (!TextUtils.isEmpty(path)) {
                    File videoPath = new File(path);
                    // The length check guards the substring below, which cuts off the last three
                    // characters ("mp4").
                    if (videoPath.exists() && path.length() > 4) {
                        String jpgPath = path.substring(0, path.length() - 3) + "jpg";
                        File thumbFile = new File(jpgPath);
                        // The thumbnail must exist, be non-empty and carry this recording's
                        // timestamp before the clip is shown, copied, recorded or previewed.
                        if (thumbFile.exists() && thumbFile.isFile() && thumbFile.getName().contains(mTimestamp) && thumbFile.length() > 0) {
                            mEmptyCloudView.setVisibility(View.INVISIBLE);
                            mImageCloud.setVisibility(View.VISIBLE);
                            mLittleCloud.setVisibility(View.VISIBLE);
                            ImgLoader.display(mContext, jpgPath, mImageCloud);
                            if (mIsSaveSystem) {
                                saveToLocal(file);
                            }
                            CloudAlbumDB cloudAlbum = saveVideoInfoToDB(mTimestamp, file, thumbFile);
                            // 视频路径显示在照片墙
                            paths.add(jpgPath);
                            boolean intentExter = mMessageStringExtra != null && EXTRA_TAKE_VIDEO.equals(mMessageStringExtra);
                            // Preview mode 1 is used for EXTRA_TAKE_VIDEO launches and mode 2 for
                            // launches from the dynamic path. Only one of them can apply.
                            if (intentExter) {
                                MediaSinglePreViewActivity.actionStart(mContext, 1, MediaSinglePreViewActivity.MEDIA_TYPE_VIDEO, mFrom, cloudAlbum);
                            }
                            if (isIntentFromDynamic) {
                                MediaSinglePreViewActivity.actionStart(mContext, 2, MediaSinglePreViewActivity.MEDIA_TYPE_VIDEO, mFrom, cloudAlbum);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the file into the system save location under a random UUID name on the shared thread
     * pool, off the main thread. The media scanner is told about it only when the copy reports
     * success, and IO errors are only logged.
     */
    public void saveToLocal(final File file) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File destFile = new File(FileAccessUtils.getSaveLocalPath(), Utils.getInstance().getUUID() + ".mp4");
                try {
                    boolean isCopySuccess = FileUtils.copyFileUsingFileChannels(file, destFile, true);
                    if (isCopySuccess) {
                        AlbumNotifyHelper.scanFile(CyrivelNewCameraActivity.this.mContext, destFile.getAbsolutePath());
                    }
                } catch (IOException e) {
                    LogUtil.e(e.getMessage());
                }

            }
        });
    }

    /**
     * If the camera is missing, it shows a toast and stays on the screen. If prepare fails, it
     * releases everything and closes the screen.
     */
    private void startRecordVideo() {
        if (CameraEngine.getCamera() == null) {
            Utils.getInstance().showTextCenterToast("相机初始化失败，请稍后重试");
            return;
        }
        if (!prepareMediaRecorder()) {
            // 初始化失败时自动退出
            Utils.getInstance().showTextCenterToast(getString(R.string.camera_init_fail));
            releaseMediaRecorder();
            CameraEngine.releaseCamera();
            finish();
            overridePendingTransition(R.anim.fade_in_state, R.anim.exit_anim_up2down);
            return;
        }
        try {
            // The chrome is hidden and orientation updates are stopped before recording, so
            // rotationRecord cannot change mid-clip. The screen is then locked to whichever
            // orientation it is in at that moment.
            hideAllViews(true);
            orientationEventListener.disable();
            mediaRecorder.start();
            mProgressView.start();// 启动进度条
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 拍摄进行锁屏，以竖排屏幕拍摄
                changeRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                changeRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception in thread" + e.getMessage());
            releaseMediaRecorder();
            CameraEngine.releaseCamera();
            isErrorOn = true;
            finish();
            overridePendingTransition(R.anim.fade_in_state, R.anim.exit_anim_up2down);

        }

        recording = true;

    }

    private boolean isLetvOS() {
        try {
            Boolean hasSafeCenter = getPackageManager().getApplicationInfo("com.letv.android.letvsafe", PackageManager.GET_UNINSTALLED_PACKAGES) != null;
            return hasSafeCenter;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * true hides the top bar, switch, mode pager and zoom for recording, and false shows them
     * again. The more-filter text ends up hidden in both cases.
     */
    private void hideAllViews(boolean clickFlag) {
        if (clickFlag) {
            // 需要隐藏以下view
            mTopView.setVisibility(View.INVISIBLE);
            mCameraSwitch.setVisibility(View.INVISIBLE);
            mSwitchModelViewPager.setVisibility(View.INVISIBLE);
            mTvMoreFilter.setVisibility(View.INVISIBLE);
            mIvZoom.setVisibility(View.INVISIBLE);
        } else {
            mTopView.setVisibility(View.VISIBLE);
            mCameraSwitch.setVisibility(View.VISIBLE);
            mSwitchModelViewPager.setVisibility(View.VISIBLE);

            mTvMoreFilter.setVisibility(View.INVISIBLE);
            mIvZoom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    /**
     * EventBus subscriber, registered in onCreate and unregistered in onDestroy, that lets another
     * screen close this one by posting CloseVideoPage.
     */
    @Subscribe
    public void onEventMainThread(CloseVideoPage closeVideoPage) {
        finish();
    }

    /**
     * Tears down in reverse order of setup: orientation updates, then the recorder (which relocks
     * the camera), then the engine camera, then the event bus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        orientationEventListener.disable();
        releaseMediaRecorder();
        CameraEngine.releaseCamera();
        EventBus.getDefault().unregister(this);
    }

    private boolean isTwoZoom;

    @Override
    public void onClick(View v) {
        // Close goes through setResultData so any ongoing clip is cancelled and the captured paths
        // are returned. Both album views, the empty one and the thumbnail, open the cloud album.
        switch (v.getId()) {

            case R.id.rl_activity_close:
                setResultData();
                break;

            case R.id.rl_camera_image_empty:
            case R.id.rl_camera_image:
                CloudAlbumActivity.actionStart(mContext, 1);
                break;

            case R.id.iv_set_zoom:
                // 判断是否支持缩放
                Camera camera = CameraEngine.getCamera();
                // The toggle only flips when the camera supports zoom, so the icon never shows 2x
                // on a camera that cannot zoom.
                if (camera != null && camera.getParameters().isZoomSupported()) {
                    isTwoZoom = !isTwoZoom;
                    mIvZoom.setImageResource(isTwoZoom ? R.drawable.camera_two_zoom : R.drawable.camera_one_zoom);
                    handleZoom(isTwoZoom);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Zooming in uses a quarter of the camera's maximum zoom index, for example max 40 gives 10,
     * and zooming out returns to index 0.
     */
    private void handleZoom(boolean isZoomIn) {
        Camera mCamera = CameraEngine.getCamera();
        if (mCamera == null) {
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        if (params.isZoomSupported()) {
            int maxZoom = params.getMaxZoom();

            int zoom;
            if (isZoomIn) {
                zoom = maxZoom / 4;
            } else {
                zoom = 0;
            }

            params.setZoom(zoom);
            mCamera.setParameters(params);
        } else {
            Utils.getInstance().showTextCenterToast("手机设备不支持缩放");
        }
    }

    /**
     * Creates the cloud image folder when it is missing and returns null if that fails. It does
     * not create the file itself.
     */
    public File getOutputMediaFile(String fileName) {
        File mediaStorageDir = FileAccessUtils.getCloudImageDirFile();
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        File mediaFile;
        mediaFile = new File(mediaStorageDir, fileName);
        return mediaFile;
    }

    /**
     * Flips CURRENT_MODEL and shows the matching controls. The video state shows the filter pager
     * and shutter, the picture state shows the progress bar and long-press button, and both reset
     * the filter to page 0.
     */
    private void switchCameraTake() {
        if (CURRENT_MODEL == CAMERA_TAKE_VIDEO) {
            mProgressView.setVisibility(View.INVISIBLE);
            mImageCircle.setVisibility(View.VISIBLE);
            mTakePicture.setVisibility(View.VISIBLE);
            mFilterViewPager.setVisibility(View.VISIBLE);
            mTvMoreFilter.setVisibility(View.VISIBLE);
            mStartTouch.setVisibility(View.INVISIBLE);
            mFilterViewPager.setCurrentItem(0);
            CURRENT_MODEL = CAMERA_TAKE_PIC;
        } else if (CURRENT_MODEL == CAMERA_TAKE_PIC) {
            mProgressView.setVisibility(View.VISIBLE);
            mImageCircle.setVisibility(View.INVISIBLE);
            mTakePicture.setVisibility(View.INVISIBLE);
            mFilterViewPager.setVisibility(View.INVISIBLE);
            mTvMoreFilter.setVisibility(View.INVISIBLE);
            mFilterViewPager.setCurrentItem(0);
            mStartTouch.setVisibility(View.VISIBLE);
            CURRENT_MODEL = CAMERA_TAKE_VIDEO;
        }
    }

    /**
     * takeFinish blocks a second capture until the engine's save callback has fired, and the
     * callback clears it whether or not the saved file turns out to be valid.
     */
    private void takePicture(final View v) {
        if (CameraEngine.getCamera() == null) {
            Utils.getInstance().showTextCenterToast("相机初始化失败，请稍后重试");
            return;
        }
        if (!takeFinish) {
            return;
        }
        // Briefly shows the capture overlay and hides it again after 100 ms on the main-thread
        // handler.
        if (mIvShowTake.getVisibility() == View.INVISIBLE) {
            mIvShowTake.setVisibility(View.VISIBLE);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIvShowTake.getVisibility() == View.VISIBLE) {
                    mIvShowTake.setVisibility(View.INVISIBLE);
                }
            }
        }, 100);

        takeFinish = false;
        final long timeStamp = System.currentTimeMillis();
        // 存放的路径不一致,均采用自己的工作文件夹
        final File file = getOutputMediaFile("IMG_" + timeStamp + ".jpg");
        // rotationFlag tells the engine how the device is held. The result path is checked again
        // because the callback reports a path, not a success flag.
        magicEngine.savePicture(file, mIsSaveSystem, rotationFlag, new SavePictureTask.OnPictureSaveListener() {
            @Override
            public void onSaved(String result) {
                File pictureFile = new File(result);
                takeFinish = true;
                if (pictureFile.exists() && pictureFile.isFile() && pictureFile.length() > 0) {
                    updateCloudUI(pictureFile);
                    CloudAlbumDB cloudAlbum = saveImageInfoToDB(pictureFile, timeStamp);
                    paths.add(pictureFile.getAbsolutePath());
                    // The literal has the same text as EXTRA_TAKE_VIDEO, so this matches the check
                    // in saveVideo.
                    boolean intentExter = mMessageStringExtra != null && "EXTRA_TAKE_VIDEO".equals(mMessageStringExtra);
                    if (intentExter) {
                        MediaSinglePreViewActivity.actionStart(mContext, 1, MediaSinglePreViewActivity.MEDIA_TYPE_IMAGE, mFrom, cloudAlbum);
                    }

                    if (isIntentFromDynamic) {
                        MediaSinglePreViewActivity.actionStart(mContext, 2, MediaSinglePreViewActivity.MEDIA_TYPE_IMAGE, mFrom, cloudAlbum);
                    }
                }

            }
        });
    }

    // 监听旋角
    private void rotationUIListener() {
        // Maps the device angle to a UI angle and a recording angle. For example, 0-45 or 315 and
        // above gives flag 0 and record 90, 225-314 gives 90 and 0, 46-134 gives 270 and 180, and
        // 135-224 gives 180 and 270. The unknown angle of -1 matches no branch and changes
        // nothing.
        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // 根据设备方向更新UI角度(rotationFlag)和录制角度(rotationRecord)，录制中不更新
                if (!recording) {
                    if ((orientation >= 0 && orientation <= 45) || (orientation >= 315)) {
                        // Returns early when the flag is already set, so small wobbles inside a
                        // range do not restart the icon animation.
                        if (rotationFlag == 0) {
                            return;
                        }
                        rotationAnimation(rotationFlag, 0);
                        rotationRecord = 90;
                        rotationFlag = 0;
                    } else if (orientation >= 225 && orientation <= 315) {
                        if (rotationFlag == 90) {
                            return;
                        }
                        rotationAnimation(rotationFlag, 90);
                        rotationRecord = 0;
                        rotationFlag = 90;
                    } else if (orientation > 45 && orientation < 135) {
                        if (rotationFlag == 270) {
                            return;
                        }
                        rotationAnimation(rotationFlag, 270);

                        rotationRecord = 180;
                        rotationFlag = 270;
                    } else if (orientation >= 135 && orientation < 225) {
                        if (rotationFlag == 180) {
                            return;
                        }
                        rotationAnimation(rotationFlag, 180);

                        rotationRecord = 270;
                        rotationFlag = 180;
                    }
                }
            }
        };

        orientationEventListener.enable();
    }

    /**
     * Animates linearly over 300 ms, so going from 0 to 270 passes through 90 and 180. Only the
     * filter pages that are currently attached as children are rotated.
     */
    private void rotationAnimation(int start, int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                mPhotoCloud.setRotation(value);
                mCameraLed.setRotation(value);
                mClose.setRotation(value);
                mCameraSwitch.setRotation(value);
                int count = mFilterViewPager.getChildCount();
                for (int i = 0; i < count; i++) {
                    mFilterViewPager.getChildAt(i).setRotation(value);
                }
            }
        });
        valueAnimator.start();
    }

    //监听前置摄像头旋转
    private void frontCameraRotate() {
        // Reads the front sensor's info and combines it with the display rotation. For example, a
        // sensor at 270 with the display at 0 gives 270, and mirror compensation turns that into
        // 90. frontOri keeps the raw 270, which prepareMediaRecorder uses.
        Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info);
        // 旋转角度 = 摄像头角度 + 屏幕角度
        int rotation = getDisplayRotation(this);
        int degrees = 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            degrees = (info.orientation + rotation) % 360;
            // compensate the mirror
            degrees = (360 - degrees) % 360;
        } else { // back-facing
            degrees = (info.orientation - rotation + 360) % 360;
        }

        frontOri = info.orientation;
        frontRotate = degrees;
    }

    // 由屏幕方向获取旋转角度
    private int getDisplayRotation(Activity activity) {
        // Converts the Surface rotation constant to degrees and treats any unknown value as 0.
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }

    /**
     * Builds, but does not store, a type 1 (image) record for the caller. Integer.valueOf throws
     * if the user id is not numeric.
     */
    private CloudAlbumDB saveImageInfoToDB(File pictureFile, long timeStamp) {
        int cameraType = CameraEngine.isFront() ? 1 : 0;
        String userId = UserConfig.getInstance().getUserId();
        CloudAlbumDB cloudAlbum = new CloudAlbumDB();
        cloudAlbum.setUserId(Integer.valueOf(userId));
        cloudAlbum.setImageName(pictureFile.getName());
        cloudAlbum.setImagePath(pictureFile.getAbsolutePath());
        cloudAlbum.setType(1);
        cloudAlbum.setCameraType(cameraType);
        cloudAlbum.setCreateTime(timeStamp);
        // Captures started from the tool entry point are given sync state 3. Otherwise the state
        // stays at the record's default.
        if (INTENT_FROM_FRAGMENT_TOOL.equals(mToolStringExtra)) {
            cloudAlbum.setSyncState(3);
        }

        // Held at 90 or 270, width and height swap. For example, with stored preview values of
        // 1280 and 720 and rotationFlag 90, the record gets width 720 and height 1280.
        if (rotationFlag == 0 || rotationFlag == 180) {
            mImageWidth = mPreviewWidth;
            mImageHeight = mPreviewHeight;
        } else {
            mImageWidth = mPreviewHeight;
            mImageHeight = mPreviewWidth;
        }
        // Stored as JSON with a video size of 0 for a photo. Missing coordinates are recorded as
        // 0.0.
        CloudAlbumFileInfo cloudAlbumFileInfo = new CloudAlbumFileInfo(mImageWidth, mImageHeight, pictureFile.length(), 0L, timeStamp, String.valueOf(mCurrentLatitude), String.valueOf(mCurrentLongitude));
        cloudAlbum.setFileInfo(JSON.toJSONString(cloudAlbumFileInfo));
        return cloudAlbum;
    }

    /**
     * Shows the thumbnail in place of the empty album view. A loader argument error is only
     * logged.
     */
    private void updateCloudUI(File pictureFile) {
        mEmptyCloudView.setVisibility(View.INVISIBLE);
        mImageCloud.setVisibility(View.VISIBLE);
        mLittleCloud.setVisibility(View.VISIBLE);
        try {
            ImgLoader.display(mContext, pictureFile.getAbsolutePath(), mImageCloud);
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "Exception = " + e.getMessage());
        }
    }

    /**
     * Builds, but does not store, a type 2 (video) record whose image fields point at the
     * thumbnail. The file info carries both the thumbnail and the video sizes.
     */
    private CloudAlbumDB saveVideoInfoToDB(String timeStamp, File videoFile, File thumbFile) {
        int cameraType = CameraEngine.isFront() ? 1 : 0;
        String userId = UserConfig.getInstance().getUserId();
        CloudAlbumDB cloudAlbum = new CloudAlbumDB();
        cloudAlbum.setUserId(Integer.valueOf(userId));
        cloudAlbum.setVideoPath(videoFile.getAbsolutePath());
        cloudAlbum.setVideoName(videoFile.getName());
        cloudAlbum.setImagePath(thumbFile.getAbsolutePath());
        cloudAlbum.setImageName(thumbFile.getName());
        cloudAlbum.setCreateTime(Long.valueOf(timeStamp));
        cloudAlbum.setType(2);
        cloudAlbum.setCameraType(cameraType);

        if (INTENT_FROM_FRAGMENT_TOOL.equals(mToolStringExtra)) {
            cloudAlbum.setSyncState(3);
        }
        if (rotationFlag == 0 || rotationFlag == 180) {
            mImageWidth = mPreviewWidth;
            mImageHeight = mPreviewHeight;
        } else {
            mImageWidth = mPreviewHeight;
            mImageHeight = mPreviewWidth;
        }
        CloudAlbumFileInfo cloudAlbumFileInfo = new CloudAlbumFileInfo(mImageWidth, mImageHeight, thumbFile.length(),
                videoFile.length(), Long.valueOf(timeStamp), String.valueOf(mCurrentLatitude), String.valueOf(mCurrentLongitude));
        cloudAlbum.setFileInfo(JSON.toJSONString(cloudAlbumFileInfo));
        return cloudAlbum;
    }

    /**
     * Closes with RESULT_CANCELED only when the screen was launched with an INTENT_ACTION extra.
     * Otherwise the user stays on the camera.
     */
    private void onRecordFail() {
        if (mMessageStringExtra != null) {
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(R.anim.fade_in_state, R.anim.exit_anim_up2down);
        }
    }

    /**
     * Undoes a clip: it deletes the video and its derived jpg, resets the progress bar, releases
     * the recorder without stopping it, and sets mPastTime to -1. The chrome is only restored when
     * toastFlag is true; setResultData passes false because the screen is about to close.
     */
    public void onRecordCancel(String filePath, boolean toastFlag) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if (toastFlag) {
            Utils.getInstance().showTextCenterToast("录制时间太短");
            hideAllViews(false);
        }
        orientationEventListener.enable();

        mImageCircle.setVisibility(View.INVISIBLE);
        mStartTouch.setVisibility(View.VISIBLE);
        mImageCircle.setAnimation(null);
        mCameraSwitch.setVisibility(View.VISIBLE);
        FileUtils.deleteFile(filePath, filePath.substring(0, filePath.length() - 3) + "jpg");
        LogUtil.i(TAG, "录制取消,删除文件");
        mProgressView.cancel();
        mProgressView.stop();
        releaseMediaRecorder();
        mPastTime = -1;
        recording = false;
        mCameraLed.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int arg0, int resultCode, Intent arg2) {
        super.onActivityResult(arg0, resultCode, arg2);
    }

    /**
     * Every overload marks the launch as INTENT_FROM_DYNAMIC, so screens opened this way read
     * mMediaType from the extra. The context must be an Activity because of the cast, and the
     * default request code is 0.
     */
    public static void actionStart(Context context, int photoVideoFlag) {
        actionStart(context, photoVideoFlag, null, 0);
    }

    public static void actionStart(Context context, int photoVideoFlag, String fromAction) {
        actionStart(context, photoVideoFlag, fromAction, 0);
    }

    /**
     * @param context
     * @param photoVideoFlag 媒体类型, MEDIA_TYPE_TAKE_ALL 或 MEDIA_TYPE_TAKE_PIC
     * @param fromAction     来源
     * @param requestCode    startActivityForResult 的请求码
     */
    public static void actionStart(Context context, int photoVideoFlag, String fromAction, int requestCode) {
        Intent intent = new Intent(context, CyrivelNewCameraActivity.class);
        intent.putExtra(INTENT_ACTION, INTENT_FROM_DYNAMIC);
        intent.putExtra(CyrivelNewCameraActivity.DYNAMIC_TYPE, photoVideoFlag);
        intent.putExtra(CyrivelNewCameraActivity.EXTRA_FROM, fromAction);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Called by the progress bar when the full duration has run, so the clip is saved with
     * mPastTime set to 0.
     */
    @Override
    public void progressEnd() {
        stopRecordVideo(true);
    }

    @Override
    public void progressChange(long currentTime) {
        this.mPastTime = currentTime;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the screen through setResultData with RESULT_OK, and then the key
            // still goes to the default handling.
            setResultData();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancels an ongoing recording first so no partial clip is kept. It then returns every
     * captured photo path and video thumbnail path under EXTRA_LIST_SHOW.
     */
    private void setResultData() {
        if (recording) {
            onRecordCancel(videoUrl, false);
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra(EXTRA_LIST_SHOW, paths);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.fade_in_state, R.anim.exit_anim_up2down);
    }

    private Handler mHandler = new Handler();

    /**
     * Starts the pulse animation and the recording only when idle. The flash button is disabled
     * whether or not a new recording started, and stopRecordVideo or onRecordCancel enables it
     * again.
     */
    @Override
    public void onLongClick() {
        if (!recording) {
            mStartTouch.setVisibility(View.INVISIBLE);
            mImageCircle.setVisibility(View.VISIBLE);
            if (mAnimation == null) {
                mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.scale_circle);
            }
            mImageCircle.startAnimation(mAnimation);

            startRecordVideo();
        }

        mCameraLed.setEnabled(false);
    }

    /**
     * 录制不足1秒或未开始时取消，否则在时长范围内停止并保存
     */
    @Override
    public void onLongTouchEnd() {
        // For example, a release at 800 ms or before any tick cancels and deletes the clip, while
        // a release at 3000 ms stops and saves it. Releasing after the progress bar ended the clip
        // (mPastTime 0) does nothing.
        if (mPastTime == -1 || (mPastTime > 0 && mPastTime <= 1000)) {
            onRecordCancel(videoUrl, true);
        } else if (mPastTime > 1000 && mPastTime <= MAX_DURATION_RECORD + 10) {
            if (!isErrorOn) {
                stopRecordVideo(false);
            }
        }
    }
}
