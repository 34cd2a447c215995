/*
 * Shows a live camera preview inside a host activity, takes filtered pictures or records videos of
 * up to ten seconds, and returns the captured paths as the activity result. Mode and filter
 * pagers, flings caught by a GestureDetector and EventBus tab events move between picture and
 * video mode, and switchCameraTake swaps the controls to match. A long press runs startRecordVideo
 * and prepareMediaRecorder, which needs mProfile from the camera-open callback; releasing the
 * press or the progress bar ending leads to onRecordCancel, or to stopRecordVideo and saveVideo.
 * rotationFlag and rotationRecord, kept by an OrientationEventListener, set the saved orientation
 * and the width and height in each album record.
 */
package com.evbevio.cyrivel.activity.recorderVideo.media;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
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
import com.evbevio.cyrivel.activity.recorderVideo.CameraHelper;
import com.evbevio.cyrivel.activity.recorderVideo.CircleBackgroundTextView;
import com.evbevio.cyrivel.activity.recorderVideo.MediaSinglePreViewActivity;
import com.evbevio.cyrivel.activity.recorderVideo.MyFilterAdapter;
import com.evbevio.cyrivel.activity.recorderVideo.MyModeAdapter;
import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.MagicEngine;
import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.camera.CameraEngine;
import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.filter.helper.MagicFilterType;
import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.helper.SavePictureTask;
import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.widget.MagicCameraView;
import com.evbevio.cyrivel.activity.recorderVideo.views.VideoProgressBar;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.CloseVideoPage;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudAlbumFileInfo;
import com.evbevio.cyrivel.util.AlbumNotifyHelper;
import com.evbevio.cyrivel.util.DeviceUtils;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.util.ZoomOutPageTransformer2;
import com.evbevio.cyrivel.view.NoScrollViewPager;
import com.evbevio.cyrivel.view.fragment.BaseFragment;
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
 * Receives clicks for close, zoom and the album thumbnails, the progress bar's end and progress
 * callbacks, and the record button's long-press start and release.
 */
public class ChooseCameraFragment extends BaseFragment implements View.OnClickListener,
        VideoProgressBar.OnProgressEndLisener, CircleBackgroundTextView.OnLongTakePhotoClickListener {

    private static final String MEDIA_CHOOSE_LIMIT_TYPE_KEY = "media_choose_limit_type";
    private static final String TAG = "CyrivelNewCameraActivity";
    public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";
    public static final String EXTRA_THUMB_PATH = "EXTRA_THUMB_PATH";
    public static final String EXTRA_FROM_WHERE = "EXTRA_FROM_WHERE";
    public static final String EXTRA_TAKE_VIDEO = "EXTRA_TAKE_VIDEO";
    public static final String INTEREST_TAKE_VIDEO = "INTEREST_TAKE_VIDEO";
    public static final String INTENT_FROM_DYNAMIC = "INTENT_FROM_DYNAMIC";
    public static final String LAST_PICTURES_SHOW = "last_pictures_show";
    public static final String INTENT_FROM_FRAGMENT_TOOL = "INTENT_FROM_FRAGMENT_TOOL";
    public static final String DYNAMIC_TYPE = "CyrivelNewCameraActivity_DYNAMIC_TYPE";
    public static final String INTENT_ACTION = "INTENT_ACTION_FROM";
    public static final String EXTRA_LIST_SHOW = "CyrivelNewCameraActivity_EXTRA_LIST_SHOW";
    public static final String EXTRA_FROM = "com.evbevio.cyrivel.EXTRA_FROM";
    public static final int CAMERA_TAKE_VIDEO = 5;
    public static final int CAMERA_TAKE_PIC = 4;
    public static final int MEDIA_TYPE_TAKE_ALL = 0;
    public static final int MEDIA_TYPE_TAKE_PIC = 1;
    public static final int CYRIVEL_CAMERA_SHOW_TOAST_COUNT = 3;
    /**
     * Side of the square focus area in the camera's driver coordinate space, which runs from -1000
     * to 1000 on both axes, so 500 covers a quarter of each axis.
     */
    private static final int FOCUS_AREA_SIZE = 500;
    /**
     * Static, so the flash state outlives this fragment instance and is shared with any other
     * instance; onResume resets it to off.
     */
    private static boolean flash;
    /**
     * Static like flash; it is toggled on each camera switch and makes setFlashMode and the flash
     * button skip their work while it is true.
     */
    private static boolean cameraFront;
    /**
     * Ten seconds in milliseconds; passed to MediaRecorder.setMaxDuration and used, with 10 ms of
     * slack, as the upper bound in onLongTouchEnd.
     */
    private static final int MAX_DURATION_RECORD = 10 * 1000;
    private static final int WHAT_INIT_FAILED = 0x1;
    private static final int WHAT_INIT_FINISHED = 0x2;
    private static final int WHAT_ADD_TOUCH_LISTENER = 0x3;

    private boolean isTwoZoom;
    private View mContentView;
    private MagicCameraView mCameraView;
    private ImageView mCameraLed;
    private MediaRecorder mediaRecorder;
    private ImageView mCameraSwitch;
    private ImageView mClose;
    private RelativeLayout mPhotoCloud;
    private ImageView mTakePicture;
    private RoundWhiteShadeImageView mImageCloud;
    private View mEmptyCloudView;
    private ImageView mLittleCloud;
    private ViewPager mSwitchModelViewPager;
    private NoScrollViewPager mFilterViewPager;
    private VideoProgressBar mProgressView;
    private CircleBackgroundTextView mStartTouch;
    private long mStartTime;
    /**
     * Elapsed recording time from progressChange; -1 means nothing recorded since the last reset
     * and 0 means the progress bar ran to its end. onLongTouchEnd reads these states to choose
     * between cancel and save.
     */
    private long mPastTime;
    private Animation mAnimation;
    private View mTopView;
    private View mImageCircle;
    private TextView mTvMoreFilter;
    private ImageView mIvZoom;
    private String mMessageStringExtra, mToolStringExtra;
    private String mDynamicStringExtra;
    private String mFrom;
    private boolean isIntentFromDynamic;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private MagicEngine magicEngine;
    private FrameLayout mFrameLayout;
    /**
     * Screen size in pixels, read in onCreateView before initView so the pager margins can be
     * derived from the width.
     */
    private int OUTPUT_WIDTH;
    private int OUTPUT_HEIGHT;
    /**
     * Which media kinds the user may switch between; onFling switches mode only when it is
     * MediaChooseLimit.ALL. It stays null when neither the arguments nor the intent carry it.
     */
    private MediaChooseLimit mLimit;
    private String mFilePath;
    private ImageView mIvShowTake;
    /**
     * Per-user preference, default true, deciding whether pictures and videos are also copied to
     * the system album.
     */
    private boolean mIsSaveSystem;
    private MagicCameraView mMagicCameraView;
    private Handler mHandler = new Handler();
    private float mCurrentLatitude;
    private float mCurrentLongitude;
    /**
     * Millisecond timestamp of the current recording; it names the video file in
     * prepareMediaRecorder, is checked against the thumbnail name in saveVideo and becomes the
     * album record's creation time.
     */
    private String mTimestamp;
    /**
     * Absolute paths of the pictures and video thumbnails saved in this session, returned under
     * EXTRA_LIST_SHOW by setResultData.
     */
    private ArrayList<String> paths;
    private int mImageWidth;
    private int mImageHeight;
    /**
     * One-based filter position, the pager index plus one; 1 is the first page.
     */
    private int mLastFilterPos = 1;
    /**
     * Starts at -1 so that a first tap with a non-negative tag differs from it and is handled.
     */
    private int mLastMode = -1;
    public int mMediaType = MEDIA_TYPE_TAKE_ALL;
    /**
     * Indexed by filter pager position; onPageSelected applies entries 0 to 3 only.
     */
    private final MagicFilterType[] types = {MagicFilterType.NONE, MagicFilterType.NATURELIGHT,
            MagicFilterType.MOONLIGHT, MagicFilterType.SOFTLIGHT, MagicFilterType.LOMO};
    /**
     * whether the flash light is on
     */
    private boolean isLightOff = false;
    /**
     * true is now recording
     */
    private boolean recording = false;
    /**
     * set video quality; the higher the quality, the larger the recorded file.
     */
    private int quality = CamcorderProfile.QUALITY_480P;
    /**
     * path of the recorded video file
     */
    private String videoUrl;
    /**
     * Set by the mode pager and then flipped by switchCameraTake, so after a switch it names the
     * mode whose controls are showing.
     */
    public int CURRENT_MODEL = CAMERA_TAKE_PIC;
    /**
     * Set when starting the recorder throws; onLongTouchEnd then skips stopRecordVideo.
     */
    private boolean isErrorOn = false;
    /**
     * Orientation hint for back-camera recording, derived from rotationFlag as (450 -
     * rotationFlag) % 360: flag 0 gives 90, 90 gives 0, 270 gives 180 and 180 gives 270.
     */
    public int rotationRecord = 90;
    public OrientationEventListener orientationEventListener;
    /**
     * UI rotation in degrees, one of 0, 90, 180 or 270, set by the orientation listener; it
     * rotates the controls, is passed to savePicture and decides whether album records swap width
     * and height.
     */
    public int rotationFlag = 0;
    public int frontRotate;
    /**
     * Sensor orientation read by frontCameraRotate; prepareMediaRecorder builds the front-camera
     * orientation hint from it.
     */
    public int frontOri;
    /**
     * Set from CameraEngine.isFront() on each switch, 1 for front and 0 otherwise; it starts at 0
     * and picks the orientation hint in prepareMediaRecorder.
     */
    public int cameraType = 0;
    private GestureDetector mDetector;
    /**
     * Recording profile built in the camera-open callback; prepareMediaRecorder hands it to
     * setProfile, so recording depends on that callback having run first.
     */
    private CamcorderProfile mProfile;

    /**
     * Returns true when the package named below is installed: getApplicationInfo throws
     * NameNotFoundException for an unknown package, which maps to false.
     */
    private boolean isLetvOS() {
        Boolean isLetv;
        try {
            ApplicationInfo applicationInfo = getActivity().getPackageManager().getApplicationInfo("com.letv.android.letvsafe", PackageManager.GET_UNINSTALLED_PACKAGES);
            isLetv = applicationInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            isLetv = false;
        }
        return isLetv;
    }

    /**
     * Stores the media limit in the arguments under MEDIA_CHOOSE_LIMIT_TYPE_KEY, where initData
     * looks for it before falling back to the host intent.
     */
    public static ChooseCameraFragment newInstance(MediaChooseLimit type) {
        ChooseCameraFragment cameraFragment = new ChooseCameraFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(MEDIA_CHOOSE_LIMIT_TYPE_KEY, type);
        cameraFragment.setArguments(bundle);
        return cameraFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup order matters: screen size before initView for the pager margins, initView before
        // initData because getDataFromDynamic changes mPhotoCloud, and initData before initialize
        // because mMediaType picks the mode adapter and whether the mode pager accepts touches.
        mContentView = View.inflate(getActivity(), R.layout.activity_too_camera_media, null);
        OUTPUT_WIDTH = Utils.getInstance().getScreenWidth(getActivity());
        OUTPUT_HEIGHT = Utils.getInstance().getScreenHeight(getActivity());
        // The check keeps a recreated view from registering the same subscriber twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MagicEngine.Builder builder = new MagicEngine.Builder();
        mMagicCameraView = (MagicCameraView) mContentView.findViewById(R.id.glsurfaceview_camera);
        // mMagicCameraView and mCameraView are both looked up from the same id, so the engine
        // drives the same view the rest of the class calls mCameraView.
        magicEngine = builder.build(mMagicCameraView);

        SharedPreferences sp = getContext().getSharedPreferences(
                "cyrivel" + UserConfig.getInstance().getUserId(), Context.MODE_PRIVATE);
        // The preferences file name includes the user id, so the save-to-album choice is kept
        // separately per account.
        mIsSaveSystem = sp.getBoolean("SP_KEY_CAMERA_IS_SAVE_SYSTEM_ALBUM", true);
        paths = new ArrayList<>();
        initView();
        initData();
        initialize();
        // Lets the host activity forward its touch events into the gesture detector; onDestroy
        // removes the same listener.
        if (getActivity() instanceof CyrivelMediaChooseActivity) {
            ((CyrivelMediaChooseActivity) getActivity()).registerMyOnTouchListener(childFragmentTouchListener);
        }
        return mContentView;
    }

    /**
     * Starts an autofocus; when metering areas are supported it first switches to auto focus mode
     * with one focus area around the touch, otherwise it focuses without an area. The callback
     * ignores the result.
     */
    private void focusOnTouch(MotionEvent event) {
        Camera camera = CameraEngine.getCamera();
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumMeteringAreas() > 0) {

                Rect rect = calculateFocusArea(event.getX(), event.getY());

                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                List<Camera.Area> meteringAreas = new ArrayList<>();
                // Camera.Area weights run from 1 to 1000.
                meteringAreas.add(new Camera.Area(rect, 800));
                parameters.setFocusAreas(meteringAreas);

                camera.setParameters(parameters);
                camera.autoFocus(mAutoFocusTakePictureCallback);
            } else {
                camera.autoFocus(mAutoFocusTakePictureCallback);
            }

        }
    }


    /**
     * Maps a view coordinate into the camera's -1000..1000 space, then clamps it: on a 1080 px
     * wide view, x = 810 gives 810 / 1080 * 2000 - 1000 = 500, which clamp turns into a left edge
     * of 250, so the area spans 250 to 750 around the touch.
     */
    private Rect calculateFocusArea(float x, float y) {
        int left = clamp(Float.valueOf((x / mCameraView.getWidth()) * 2000 - 1000).intValue(), FOCUS_AREA_SIZE);
        int top = clamp(Float.valueOf((y / mCameraView.getHeight()) * 2000 - 1000).intValue(), FOCUS_AREA_SIZE);
        return new Rect(left, top, left + FOCUS_AREA_SIZE, top + FOCUS_AREA_SIZE);
    }

    /**
     * Returns the area's leading edge: the coordinate minus half the area size, or ±750 when
     * adding half the size would pass ±1000. For example 980 becomes 750, while -300 becomes -550.
     */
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
     * Wires the controls and both pagers; the mode adapter takes mMediaType, which initData may
     * already have changed from the intent.
     */
    private void initialize() {
        mStartTouch.setLongClickListener(this);
        mCameraSwitch.setOnClickListener(switchCameraListener);
        mCameraLed.setOnClickListener(flashListener);
        mClose.setOnClickListener(this);
        mProgressView.setOnProgressEndLisener(this);

        MyModeAdapter adapter = new MyModeAdapter(getActivity(), mMediaType);
        adapter.setOnItemClikListener(new MyModeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The tag minus two is the mode page index, so tag 2 opens page 0 and tag 3 page
                // 1; repeated taps on the same tag are dropped through mLastMode.
                int pos = (int) view.getTag(R.string.switch_text_model);
                if (mLastMode != pos) {
                    mSwitchModelViewPager.setCurrentItem(pos - 2);
                    mLastMode = pos;
                    // Tag 3 sets CAMERA_TAKE_PIC just as page 1 does in onPageSelected, and
                    // switchCameraTake then flips it, so both paths end with the video controls
                    // shown.
                    if (pos == 3) {
                        CURRENT_MODEL = CAMERA_TAKE_PIC;
                    } else {
                        CURRENT_MODEL = CAMERA_TAKE_VIDEO;
                    }
                    switchCameraTake();
                }
            }
        });
        mSwitchModelViewPager.setPageTransformer(true, new ZoomOutPageTransformer2());
        mSwitchModelViewPager.setAdapter(adapter);
        mSwitchModelViewPager.setCurrentItem(0);

        // For picture-only use the listener consumes the touches, so the mode pager cannot be
        // swiped off its first page.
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
                // CURRENT_MODEL is set to the mode being left, because switchCameraTake reads it
                // that way: page 1 sets CAMERA_TAKE_PIC, the switch then shows the progress bar
                // and record button and stores CAMERA_TAKE_VIDEO; page 0 ends in picture mode.
                if ((position == 1)) {
                    CURRENT_MODEL = CAMERA_TAKE_PIC;
                } else {
                    CURRENT_MODEL = CAMERA_TAKE_VIDEO;
                }
                switchCameraTake();
                if (position == 1) {
                    mTakePicture.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        MyFilterAdapter adapter1 = new MyFilterAdapter(getActivity());
        adapter1.setOnItemClikListener(new MyFilterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The tag is one-based, so it maps to pager index pos - 1 and matches how
                // onPageSelected stores mLastFilterPos.
                int pos = (int) view.getTag(R.string.item_filter_choose);
                if (mLastFilterPos != pos) {
                    mFilterViewPager.setCurrentItem(pos - 1);
                    mLastFilterPos = pos;
                } else {
                    // Tapping the filter that is already selected takes the picture instead of
                    // moving the pager.
                    takePicture(view);
                }
            }
        });
        mFilterViewPager.setPageTransformer(true, new ZoomOutPageTransformer2());
        mFilterViewPager.setAdapter(adapter1);
        mFilterViewPager.setCurrentItem(0);
        mFilterViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page past index 3 updates mLastFilterPos but keeps the filter that was already
                // applied.
                if (position <= 3) {
                    magicEngine.setFilter(types[position]);
                }
                mLastFilterPos = position + 1;
                // After a filter page change the picture button is visible on the first page only.
                mTakePicture.setVisibility(mLastFilterPos == 1 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The detector needs mCameraView's context, so it is built after initView has found the
        // view.
        mDetector = new GestureDetector(mCameraView.getContext(), mListener);
        mCameraView.setOnCameraOpenListener(new MagicCameraView.OnCameraOpenListener() {
            @Override
            public void getImageInfo(int w, int h) {
                // Width and height are stored swapped: with w = 1920 and h = 1080, mPreviewWidth
                // becomes 1080 and mPreviewHeight 1920.
                mPreviewWidth = h;
                mPreviewHeight = w;
                Camera.Parameters pre = CameraEngine.getCamera().getParameters();
                mProfile = CamcorderProfile.get(quality);
                // The 480p profile is only a base; its frame size is replaced by a size
                // CameraHelper picks from the camera's supported video sizes, or by 1280 x 720
                // when it returns null.
                Camera.Size choose = CameraHelper.getVideoProperSize(pre.getSupportedVideoSizes());
                if (choose != null) {
                    mProfile.videoFrameWidth = choose.width;
                    mProfile.videoFrameHeight = choose.height;
                } else {
                    mProfile.videoFrameWidth = 1280;
                    mProfile.videoFrameHeight = 720;
                }
                // Frame rate, a 2 Mbit/s bit rate, the MPEG-4 container, H.264 video and AAC audio
                // are fixed here whatever the base profile held.
                mProfile.videoFrameRate = 30;
                mProfile.videoBitRate = 2000000;
                mProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
                mProfile.videoCodec = MediaRecorder.VideoEncoder.H264;
                mProfile.audioCodec = MediaRecorder.AudioEncoder.AAC;
            }

            @Override
            public void onCameraViewOnTouch(MotionEvent event) {
                // Picture-only mode ignores gestures on the preview, so flings cannot switch to
                // video.
                if (mMediaType == MEDIA_TYPE_TAKE_PIC) {
                    return;
                }
                // pass the touch on to the gesture detector
                mDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * The host activity hands touches to this listener; the gesture detector's result tells it
     * whether the event was consumed.
     */
    private CyrivelMediaChooseActivity.ChildFragmentTouchListener childFragmentTouchListener = new CyrivelMediaChooseActivity.ChildFragmentTouchListener() {
        @Override
        public boolean onTouch(MotionEvent event) {
            return mDetector.onTouchEvent(event);
        }
    };

    /**
     * Switches between picture and video mode on a horizontal fling. Outside the filter-pager case
     * below, a fling longer than 60 px that is more horizontal than vertical switches when mLimit
     * is ALL: rightward moves from page 1 to page 0, leftward moves to page 1. For example, x
     * going from 500 to 300 with 20 px of vertical change gives 200 > 60 and 200 > 20, so the
     * pager goes to page 1.
     */
    private GestureDetector.SimpleOnGestureListener mListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float x1 = e1.getRawX();
            float y1 = e1.getRawY();
            float x2 = e2.getRawX();
            float y2 = e2.getRawY();

            float distanceX = Math.abs(x1 - x2);
            float distanceY = Math.abs(y1 - y2);

            int[] array = new int[2];
            // Screen coordinates of the filter pager, compared with the raw screen Y of both
            // events so the two use the same frame.
            mFilterViewPager.getLocationOnScreen(array);
            int y = array[1];
            int height = mFilterViewPager.getMeasuredHeight();
            // flings that start and end inside the filter pager are left to the pager
            boolean isEvent1Touch = (y1 - y) > 0 && (y1 - y) < height;
            boolean isEvent2Touch = (y2 - y) > 0 && (y2 - y) < height;

            // The band test uses Y only, so any X within the pager's height range counts, and the
            // pass-through applies only while the mode pager shows page 0.
            if ((isEvent1Touch && isEvent2Touch) && (mSwitchModelViewPager.getCurrentItem() == 0)) {
                return super.onFling(e1, e2, velocityX, velocityY);
            } else if (distanceX > 60 && distanceX > distanceY && mLimit == MediaChooseLimit.ALL) {
                if (x2 > x1) {
                    if (mSwitchModelViewPager.getCurrentItem() == 1) {
                        mFilterViewPager.setCurrentItem(0);
                        mSwitchModelViewPager.setCurrentItem(0);
                        // isLeft is true when the mode pager is on page 0, picture mode.
                        EventBus.getDefault().post(new CameraStatusEvent(mSwitchModelViewPager.getCurrentItem() == 0 ? true : false));
                    }
                } else {
                    mFilterViewPager.setCurrentItem(0);
                    mSwitchModelViewPager.setCurrentItem(1);
                    EventBus.getDefault().post(new CameraStatusEvent(mSwitchModelViewPager.getCurrentItem() == 0 ? true : false));
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };

    /**
     * Notifies the toolbar of the camera state.
     */
    public static class CameraStatusEvent {
        /**
         * True when the mode pager showed page 0, picture mode, at the time the event was posted.
         */
        private boolean isLeft;

        public CameraStatusEvent(boolean isLeft) {
            this.isLeft = isLeft;
        }

        public boolean isLeft() {
            return isLeft;
        }

        public void setLeft(boolean left) {
            isLeft = left;
        }
    }

    /**
     * Resets mPastTime, gives the camera view its context, reads the last known location and the
     * intent extras, and resolves mLimit.
     */
    private void initData() {
        mPastTime = -1;
        mCameraView.setContext(getActivity());
        // The location arrives as text; an empty value leaves the coordinate at 0, and the value
        // ends up in each album record's file info.
        if (!TextUtils.isEmpty(ApplicationLike.getCurrentLongitude(getActivity()))) {
            mCurrentLongitude = Float.valueOf(ApplicationLike.getCurrentLongitude(getActivity()));
        }
        if (!TextUtils.isEmpty(ApplicationLike.getCurrentLatitude(getActivity()))) {
            mCurrentLatitude = Float.valueOf(ApplicationLike.getCurrentLatitude(getActivity()));
        }
        Intent intent = getActivity().getIntent();
        // mMessageStringExtra and mDynamicStringExtra both come from the INTENT_ACTION extra, so
        // one value decides both the post-capture preview launch and the dynamic branch.
        mMessageStringExtra = intent.getStringExtra(INTENT_ACTION);
        mToolStringExtra = intent.getStringExtra(EXTRA_FROM_WHERE);
        mFrom = intent.getStringExtra(EXTRA_FROM);
        getDataFromDynamic(intent);
        // mLimit is read from the fragment arguments, or else from the host activity's intent. If
        // neither carries it, it stays null.
        Bundle args = getArguments();
        mLimit = (MediaChooseLimit) (args != null && args.containsKey(MEDIA_CHOOSE_LIMIT_TYPE_KEY)
                ? args.getSerializable(MEDIA_CHOOSE_LIMIT_TYPE_KEY)
                : intent.getSerializableExtra(MEDIA_CHOOSE_LIMIT_TYPE_KEY));
    }

    /**
     * mPhotoCloud ends hidden on each branch. When INTENT_ACTION equals INTENT_FROM_DYNAMIC,
     * mMediaType comes from DYNAMIC_TYPE, with 0 (MEDIA_TYPE_TAKE_ALL) when that extra is missing.
     */
    public void getDataFromDynamic(Intent intent) {
        mDynamicStringExtra = intent.getStringExtra(INTENT_ACTION);
        if (mDynamicStringExtra != null && mDynamicStringExtra.equals(INTENT_FROM_DYNAMIC)) {
            isIntentFromDynamic = true;
            mMediaType = intent.getIntExtra(DYNAMIC_TYPE, 0);
            mPhotoCloud.setVisibility(View.INVISIBLE);
        } else {
            mPhotoCloud.setVisibility(View.INVISIBLE);
            isIntentFromDynamic = false;
        }

        if (TextUtils.equals(EXTRA_TAKE_VIDEO, mMessageStringExtra)) {
            mPhotoCloud.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCameraLed != null) {
            // Only the static flag and the icon are reset to off; the camera's flash mode is not
            // changed here.
            flash = false;
            mCameraLed.setImageResource(R.drawable.camera_flashlight_close);
        }
    }

    /**
     * Shows the first usable album entry on the cloud thumbnail. An existing local image file
     * wins; otherwise an entry with sync state 2 and a URL is shown from the remote narrow_ image,
     * and anything else recurses on the rest of the list. When the list runs out, the empty
     * placeholder is shown.
     */
    private void chooseLatestImage(List<CloudAlbumDB> cloudDBs) {
        if (cloudDBs.size() > 0) {
            // remove(0) shortens the caller's list itself, and each recursive call works on what
            // remains.
            CloudAlbumDB cloudAlbumDB = cloudDBs.remove(0);
            String imagePath = cloudAlbumDB.getImagePath();
            if (!TextUtils.isEmpty(imagePath)) {
                File imageFile = new File(imagePath);
                if (imageFile.exists() && imageFile.isFile()) {
                    mEmptyCloudView.setVisibility(View.INVISIBLE);
                    mImageCloud.setVisibility(View.VISIBLE);
                    mLittleCloud.setVisibility(View.VISIBLE);
                    ImgLoader.display(this, imagePath, mImageCloud);
                    return;
                }
            }
            switch (cloudAlbumDB.getSyncState()) {
                case 2:
                    if (!TextUtils.isEmpty(cloudAlbumDB.getUrl())) {
                        if (cloudAlbumDB.getType() == 1) {
                            mEmptyCloudView.setVisibility(View.INVISIBLE);
                            mImageCloud.setVisibility(View.VISIBLE);
                            mLittleCloud.setVisibility(View.VISIBLE);
                            ImgLoader.display(this, "http://res.media-host.example/tt/img/narrow_"
                                    + cloudAlbumDB.getUrl(), mImageCloud);
                        } else {
                            // For non-image entries the URL field holds two comma-separated parts
                            // and the second is shown: "p,q" loads narrow_q, while a value that
                            // does not split into exactly two parts moves on to the next entry.
                            String[] split = cloudAlbumDB.getUrl().split(",");
                            if (split.length == 2) {
                                mEmptyCloudView.setVisibility(View.INVISIBLE);
                                mImageCloud.setVisibility(View.VISIBLE);
                                mLittleCloud.setVisibility(View.VISIBLE);
                                ImgLoader.display(this, "http://res.media-host.example/tt/img/narrow_"
                                        + split[1], mImageCloud);
                            } else {
                                chooseLatestImage(cloudDBs);
                            }
                        }
                    } else {
                        chooseLatestImage(cloudDBs);
                    }
                    break;
                default:
                    chooseLatestImage(cloudDBs);
                    break;
            }
        } else {
            mEmptyCloudView.setVisibility(View.VISIBLE);
            mImageCloud.setVisibility(View.INVISIBLE);
            mLittleCloud.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Releases the MediaRecorder used for recording video.
     */
    private void releaseMediaRecorder() {
        // Does nothing when no recorder exists, so a second call has no effect. reset comes before
        // release, and the camera is then locked back to this process because prepareMediaRecorder
        // unlocked it for the recorder.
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

    private void changeRequestedOrientation(int requestedOrientation) {
        getActivity().setRequestedOrientation(requestedOrientation);
    }


    /**
     * Sets the flash light mode, e.g. on, auto or off.
     */
    public void setFlashMode(String flashMode) {
        Camera camera = CameraEngine.getCamera();
        try {
            // The change is attempted only with a flash-capable device, an open camera and
            // cameraFront false; an exception from setParameters is logged and otherwise dropped.
            if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                    && camera != null && !cameraFront) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(flashMode);
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "\u5207\u6362\u95ea\u5173\u706f\u5931\u8d25");
        }
    }

    /**
     * @return return the result of preparing for MediaRecorder.
     * Prepares the MediaRecorder used for recording video.
     */
    private boolean prepareMediaRecorder() {

        // Builds a recorder on the shared camera and returns false when the camera is missing or
        // setup throws; the exception paths call releaseMediaRecorder, which also relocks the
        // camera.
        mediaRecorder = new MediaRecorder();
        Camera camera = CameraEngine.getCamera();
        if (camera == null) return false;
        // The camera must be unlocked before MediaRecorder.setCamera so the recorder can use it;
        // releaseMediaRecorder locks it again.
        camera.unlock();
        mediaRecorder.setCamera(camera);

        try {
            // the sources have to be set before the output format
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            // Front-camera hint: rotationRecord 180 stays 180, rotationRecord 0 gives 270 -
            // frontOri, anything else gives frontOri. With frontOri 270, the device at
            // rotationRecord 0 gives 0 and the default 90 gives 270. The back camera uses
            // rotationRecord directly.
            int frontRot = (rotationRecord == 180 ? 180 : (rotationRecord == 0 ? (270 - frontOri) : frontOri));
            mediaRecorder.setOrientationHint(cameraType == 1 ? frontRot : rotationRecord);
            // rotationFlag 180 with the front camera overrides the hint set above with 90.
            if (cameraType == 1 && rotationFlag == 180) {
                mediaRecorder.setOrientationHint(90);
            }
            // setProfile sets format, encoders, size and rates at once and has to follow the
            // source calls above.
            mediaRecorder.setProfile(mProfile);

            File videoFolderFile = FileAccessUtils.getCloudVideoDirFile();
            mTimestamp = String.valueOf(System.currentTimeMillis());

            videoUrl = videoFolderFile.getAbsolutePath() + File.separator
                    + "VID_" + mTimestamp + ".mp4";
            File videoFile = new File(videoUrl);
            // A leftover file with the same name is removed before recording.
            if (videoFile.exists()) {
                videoFile.delete();
            }
            mediaRecorder.setOutputFile(videoUrl);
            // The recorder stops on its own once ten seconds have been recorded.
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

    /**
     * init all of views.
     */
    private void initView() {
        // Makes the system bars visible, finds the views, offsets both pagers from the left edge,
        // hides the switch and flash buttons on devices lacking a front camera or LED flash, and
        // starts the orientation listener.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        mCameraLed = (ImageView) mContentView.findViewById(R.id.rl_activity_flashlight_close);
        mCameraLed.setVisibility(View.VISIBLE);
        mStartTouch = (CircleBackgroundTextView) mContentView.findViewById(R.id.button_start);
        mTopView = mContentView.findViewById(R.id.rl_camera_top);


        mClose = (ImageView) mContentView.findViewById(R.id.rl_activity_close);
        mCameraSwitch = (ImageView) mContentView.findViewById(R.id.image_camera_switcher);
        mFrameLayout = (FrameLayout) mContentView.findViewById(R.id.camera_preview);

        mTakePicture = (ImageView) mContentView.findViewById(R.id.image_camera_picture);
        mSwitchModelViewPager = (ViewPager) mContentView.findViewById(R.id.text_mode_viewpager);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSwitchModelViewPager.getLayoutParams();
        // Margins are fractions of the screen width: on a 1080 px screen the mode pager starts 154
        // px in (1080 / 7) and the filter pager 216 px (1080 / 5).
        params.leftMargin = OUTPUT_WIDTH / 7;
        mSwitchModelViewPager.setLayoutParams(params);

        mFilterViewPager = (NoScrollViewPager) mContentView.findViewById(R.id.recyceker_camera_filter);
        RelativeLayout.LayoutParams filterParams = (RelativeLayout.LayoutParams) mFilterViewPager.getLayoutParams();
        filterParams.leftMargin = OUTPUT_WIDTH / 5;
        mFilterViewPager.setLayoutParams(filterParams);
        mFilterViewPager.setPadding(0, 0, 8, 0);
        mCameraView = (MagicCameraView) mContentView.findViewById(R.id.glsurfaceview_camera);
        mIvShowTake = (ImageView) mContentView.findViewById(R.id.iv_show_take);
        mPhotoCloud = (RelativeLayout) mContentView.findViewById(R.id.rl_activity_cloudphoto);
        mImageCloud = (RoundWhiteShadeImageView) mContentView.findViewById(R.id.rl_camera_image);
        mLittleCloud = (ImageView) mContentView.findViewById(R.id.rl_camera_little_cloud);
        mImageCloud.setOnClickListener(this);
        mProgressView = (VideoProgressBar) mContentView.findViewById(R.id.progressView_record_progress);
        mImageCircle = mContentView.findViewById(R.id.image_big_circle);
        mImageCircle.setEnabled(false);
        mTvMoreFilter = (TextView) mContentView.findViewById(R.id.text_more_filter);
        mIvZoom = (ImageView) mContentView.findViewById(R.id.iv_set_zoom);
        mIvZoom.setOnClickListener(this);

        mEmptyCloudView = mContentView.findViewById(R.id.rl_camera_image_empty);
        mEmptyCloudView.setOnClickListener(this);

        if (DeviceUtils.isSupportFrontCamera()) {
            mCameraSwitch.setVisibility(View.VISIBLE);
        } else {
            mCameraSwitch.setVisibility(View.GONE);
        }
        if (DeviceUtils.isSupportCameraLedFlash(getActivity().getPackageManager())) {
            mCameraLed.setVisibility(View.VISIBLE);
        } else {
            mCameraLed.setVisibility(View.GONE);
        }
        rotationUIListener();
    }

    /**
     * Stops recording and saves the recorded video.
     *
     * @param isCancel true when the progress bar has reached its end
     */
    private void stopRecordVideo(boolean isCancel) {
        // The record button and circle are reset even when nothing is recording; stopping and
        // saving run only while recording is true.
        mStartTouch.setVisibility(View.VISIBLE);
        mImageCircle.setVisibility(View.INVISIBLE);
        mCameraSwitch.setVisibility(View.VISIBLE);
        mImageCircle.setAnimation(null);
        if (recording) {
            // mediaRecorder.stop comes before releaseMediaRecorder, which resets the recorder and
            // relocks the camera.
            mediaRecorder.stop();
            mProgressView.stop();
            // progressEnd passes true and leaves mPastTime at 0, so the press release that follows
            // falls through both branches of onLongTouchEnd; a manual stop goes back to -1.
            if (isCancel) {
                mPastTime = 0;
            } else {
                mPastTime = -1;
            }
            hideAllViews(false);
            // Recording disabled the orientation listener and pinned the screen orientation; both
            // are undone here before the video is saved.
            orientationEventListener.enable();
            changeRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            releaseMediaRecorder();
            recording = false;
            // save the video together with its thumbnail
            saveVideo();
        }
        mCameraLed.setEnabled(true);
    }

    /**
     * Writes a JPEG thumbnail next to the video; when that thumbnail checks out, it shows it,
     * optionally copies the video to the system album, builds the album record, adds the thumbnail
     * path to paths and may open the single-media preview.
     */
    private void saveVideo() {
        File videoFile = new File(videoUrl);
        String videoName = videoFile.getName();

        if (videoFile.exists() && videoFile.isFile() && videoName.endsWith(".mp4")) {
            String videoPath = videoFile.getAbsolutePath();

            Bitmap bitmap;
            try {
                // An IllegalArgumentException from thumbnail extraction is logged and goes to
                // onRecordFail, which finishes the host only when INTENT_ACTION was set.
                bitmap = ImageUtil.getVideoThumbnail(videoPath);
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "\u83b7\u53d6\u7f29\u7565\u56fe\u5931\u8d25:" + e.getMessage());

                onRecordFail();
                return;
            }

            String photoPath;
            if (bitmap != null) {
                // The thumbnail path replaces the last three characters: /dir/VID_t.mp4 becomes
                // /dir/VID_t.jpg. JPEG quality 100 is the top of the 0 to 100 scale.
                photoPath = videoPath.substring(0, videoPath.length() - 3) + "jpg";
                BufferedOutputStream out = null;
                try {
                    out = new BufferedOutputStream(new FileOutputStream(photoPath));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                    LogUtil.e(TAG, "\u4fdd\u5b58\u7f29\u7565\u56fe\u5931\u8d25:" + e.getMessage());

                    getActivity().setResult(Activity.RESULT_CANCELED);
                    onRecordFail();
                    return;
                }
            } else {
                // A null thumbnail returns here without updating the UI or paths.
                return;
            }
            if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists() || videoPath.length() <= 4) {
                return;
            }
            String thumbPath = videoPath.substring(0, videoPath.length() - 3) + "jpg";
            File imageFile = new File(thumbPath);
            // The thumbnail must be a non-empty file whose name contains the current mTimestamp
            // before it counts as this recording's output.
            if (imageFile.exists() && imageFile.isFile() && imageFile.getName().contains(mTimestamp) && imageFile.length() > 0) {
                mEmptyCloudView.setVisibility(View.INVISIBLE);
                mImageCloud.setVisibility(View.VISIBLE);
                mLittleCloud.setVisibility(View.VISIBLE);
                ImgLoader.display(getActivity(), thumbPath, mImageCloud);
                if (mIsSaveSystem) {
                    saveToLocal(videoFile);
                }
                // The returned record is handed to the preview screen; this method does not store
                // it.
                CloudAlbumDB cloudAlbumDB = saveVideoInfoToDB(mTimestamp, videoFile, imageFile);
                paths.add(thumbPath);

                // INTENT_ACTION equal to EXTRA_TAKE_VIDEO starts the preview with 1 and a dynamic
                // intent with 2; both flags come from that one extra, which cannot hold both
                // values, so at most one preview starts.
                boolean isWaitPreFrie = mMessageStringExtra != null
                        && EXTRA_TAKE_VIDEO.equals(mMessageStringExtra);
                if (isWaitPreFrie) {
                    MediaSinglePreViewActivity.actionStart(getActivity(), 1, MediaSinglePreViewActivity.MEDIA_TYPE_VIDEO, mFrom, cloudAlbumDB);
                }
                if (isIntentFromDynamic) {
                    MediaSinglePreViewActivity.actionStart(getActivity(), 2, MediaSinglePreViewActivity.MEDIA_TYPE_VIDEO, mFrom, cloudAlbumDB);
                }
            }
        }
    }

    /**
     * Copies the video to the system album.
     */
    public void saveToLocal(File videoFile) {
        // Copies on the shared thread pool, off the main thread, under a random UUID name; only a
        // successful copy is passed to AlbumNotifyHelper.scanFile, and an IOException is logged.
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File targetFile = new File(FileAccessUtils.getSaveLocalPath(),
                        Utils.getInstance().getUUID() + ".mp4");
                try {
                    boolean isMovingFileSuccess = FileUtils.copyFileUsingFileChannels(videoFile, targetFile, true);
                    if (isMovingFileSuccess) {
                        AlbumNotifyHelper.scanFile(ApplicationLike.getApplicationContext(), targetFile.getAbsolutePath());
                    }
                } catch (IOException e) {
                    LogUtil.e(e.getMessage());
                }

            }
        });
    }

    /**
     * Checks the camera, prepares the recorder, hides the controls, freezes rotation, starts
     * recorder and progress bar, then pins the screen orientation. A failed prepare or start
     * releases recorder and camera and finishes the host activity.
     */
    private void startRecordVideo() {

        if (CameraEngine.getCamera() == null) {
            Utils.getInstance().showTextCenterToast("\u76f8\u673a\u521d\u59cb\u5316\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            return;
        }
        if (!prepareMediaRecorder()) {
            Utils.getInstance().showTextCenterToast(getString(R.string.camera_init_fail));
            releaseMediaRecorder();
            CameraEngine.releaseCamera();
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.fade_in_state, R.anim.exit_anim_up2down);
            return;
        }
        try {
            hideAllViews(true);
            // Disabling the listener keeps rotationFlag and rotationRecord fixed for the whole
            // recording; stopRecordVideo and onRecordCancel enable it again.
            orientationEventListener.disable();
            mediaRecorder.start();
            mProgressView.start();
            // The screen is pinned to its current orientation until stopRecordVideo returns it to
            // portrait.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                changeRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                changeRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception in thread" + e.getMessage());
            releaseMediaRecorder();
            CameraEngine.releaseCamera();
            // isErrorOn stops onLongTouchEnd from calling stopRecordVideo after a failed start.
            isErrorOn = true;
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.fade_in_state, R.anim.exit_anim_up2down);
        }
        recording = true;
    }

    /**
     * Hides the top bar, camera switch and zoom controls while recording, and shows them again afterwards.
     */
    private void hideAllViews(boolean isOpen) {
        // While recording, the top bar, camera switch, more-filter text and zoom button are
        // hidden; restoring brings back all but the more-filter text, which stays hidden.
        if (isOpen) {
            mTopView.setVisibility(View.INVISIBLE);
            mCameraSwitch.setVisibility(View.INVISIBLE);
            mTvMoreFilter.setVisibility(View.INVISIBLE);
            mIvZoom.setVisibility(View.INVISIBLE);
        } else {
            mTopView.setVisibility(View.VISIBLE);
            mCameraSwitch.setVisibility(View.VISIBLE);
            mTvMoreFilter.setVisibility(View.INVISIBLE);
            mIvZoom.setVisibility(View.VISIBLE);
        }

    }

    @Subscribe
    public void onEventMainThread(CloseVideoPage closeVideoPage) {
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The recorder is released before the camera because it holds the unlocked camera; the
        // EventBus and host-touch registrations made in onCreateView are undone here.
        releaseMediaRecorder();
        CameraEngine.releaseCamera();
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        EventBus.getDefault().unregister(this);
        if (getActivity() instanceof CyrivelMediaChooseActivity) {
            ((CyrivelMediaChooseActivity) getActivity()).unregisterMyOnTouchListener(childFragmentTouchListener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing goes through setResultData, which cancels a running recording and returns
            // the captured paths.
            case R.id.rl_activity_close:
                setResultData();
                break;
            case R.id.rl_camera_image:
            case R.id.rl_camera_image_empty:
                CloudAlbumActivity.actionStart(getActivity(), 1);
                break;
            case R.id.iv_set_zoom:
                Camera camera = CameraEngine.getCamera();
                if (camera == null) {
                    return;
                }
                Camera.Parameters param = camera.getParameters();
                if (!param.isZoomSupported()) {
                    return;
                }
                // The button toggles between no zoom and a quarter of the maximum zoom; handleZoom
                // applies the level.
                isTwoZoom = !isTwoZoom;
                mIvZoom.setImageResource(isTwoZoom ? R.drawable.camera_two_zoom : R.drawable.camera_one_zoom);
                handleZoom(isTwoZoom);
                break;
        }
    }

    private Camera.AutoFocusCallback mAutoFocusTakePictureCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {

        }
    };

    private void handleZoom(boolean isTwo) {
        Camera camera = CameraEngine.getCamera();
        if (camera == null) return;
        Camera.Parameters params = camera.getParameters();
        if (params.isZoomSupported()) {
            int maxZoom = params.getMaxZoom();
            // With getMaxZoom() = 60 the doubled state sets zoom 15 and the other state 0; integer
            // division gives 0 when the maximum is below 4.
            int level = isTwo ? maxZoom / 4 : 0;
            params.setZoom(level);
            camera.setParameters(params);
        } else {
            Utils.getInstance().showTextCenterToast("\u624b\u673a\u8bbe\u5907\u4e0d\u652f\u6301\u7f29\u653e");
        }
    }


    /**
     * Returns a file of the given name in the cloud image folder, creating the folder first, or
     * null when it cannot be created.
     */
    public File getOutputMediaFile(String timeStampe) {

        File picDir = FileAccessUtils.getCloudImageDirFile();
        if (!picDir.exists()) {
            if (!picDir.mkdirs()) {
                return null;
            }
        }

        File outFile = new File(picDir, timeStampe);

        return outFile;
    }

    /**
     * Switches between taking pictures and recording video.
     */
    private void switchCameraTake() {
        // Shows the controls for the mode other than CURRENT_MODEL and stores that other mode:
        // from video it shows the picture button, filter pager and circle; from picture it shows
        // the progress bar and record button. Both branches return the filter pager to its first
        // page.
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
     * False while a picture is being saved; only the save callback sets it back to true, and taps
     * in between return early.
     */
    private boolean takeFinish = true;

    /**
     * Takes a picture and saves it.
     */
    private void takePicture(View view) {
        // Saves one picture at a time through magicEngine, flashes a capture overlay and, once the
        // file exists, handles it much as saveVideo handles a video.
        if (CameraEngine.getCamera() == null) {
            Utils.getInstance().showTextCenterToast("\u76f8\u673a\u521d\u59cb\u5316\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            return;
        }
        if (!takeFinish) {
            return;
        }
        if (mIvShowTake.getVisibility() == View.INVISIBLE) {
            mIvShowTake.setVisibility(View.VISIBLE);
        }
        // The iv_show_take overlay is shown and hidden 100 ms later as capture feedback.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIvShowTake.getVisibility() == View.VISIBLE) {
                    mIvShowTake.setVisibility(View.INVISIBLE);
                }
            }
        }, 100);
        takeFinish = false;
        final long takePhotoStartTime = System.currentTimeMillis();
        // The start time names the file as IMG_<millis>.jpg and is reused as the album record's
        // creation time.
        String fileName = "IMG_" + takePhotoStartTime + ".jpg";
        final File outFile = getOutputMediaFile(fileName);
        // rotationFlag tells the engine how to rotate the saved picture; the listener runs later
        // with the saved path.
        magicEngine.savePicture(outFile, mIsSaveSystem,
                rotationFlag, new SavePictureTask.OnPictureSaveListener() {
                    @Override
                    public void onSaved(String result) {
                        File file = new File(result);
                        takeFinish = true;
                        // Only a non-empty file updates the thumbnail, builds the album record,
                        // joins paths and may open the preview with 1 or 2 as in saveVideo.
                        if (file.exists() && file.isFile() && file.length() > 0) {
                            updateCloudUI(file);
                            CloudAlbumDB cloudAlbumDB = saveImageInfoToDB(file, takePhotoStartTime);
                            paths.add(file.getAbsolutePath());

                            boolean isWaitPreFrie = mMessageStringExtra != null
                                    && EXTRA_TAKE_VIDEO.equals(mMessageStringExtra);
                            if (isWaitPreFrie) {
                                MediaSinglePreViewActivity.actionStart(getActivity(), 1, MediaSinglePreViewActivity.MEDIA_TYPE_IMAGE, mFrom, cloudAlbumDB);
                            }
                            if (isIntentFromDynamic) {
                                MediaSinglePreViewActivity.actionStart(getActivity(), 2, MediaSinglePreViewActivity.MEDIA_TYPE_IMAGE, mFrom, cloudAlbumDB);
                            }
                        }
                    }
                });
    }


    /**
     * Rotates the controls along with the device orientation.
     */
    private void rotationUIListener() {
        orientationEventListener = new OrientationEventListener(getActivity()) {
            @Override
            public void onOrientationChanged(int rotation) {
                // no rotation while recording
                if (!recording) {
                    // While not recording, angles fall into four buckets: 0 to 45 and 315 up give
                    // flag 0, 46 to 134 give 270, 135 to 224 give 180 and 225 to 314 give 90.
                    // ORIENTATION_UNKNOWN (-1) matches none and is ignored.
                    if (rotation >= 0 && rotation <= 45 || rotation >= 315) {
                        // Work happens only on a bucket change; tilting from upright to 60 degrees
                        // animates the controls from 0 to 270 and sets rotationRecord to 180.
                        if (rotationFlag != 0) {
                            rotationAnimation(rotationFlag, 0);
                            rotationRecord = 90;
                            rotationFlag = 0;
                        }
                    } else if (rotation >= 225 && rotation <= 315) {
                        if (rotationFlag != 90) {
                            rotationAnimation(rotationFlag, 90);
                            rotationRecord = 0;
                            rotationFlag = 90;
                        }
                    } else if (rotation > 45 && rotation < 135) {
                        if (rotationFlag != 270) {
                            rotationAnimation(rotationFlag, 270);
                            rotationRecord = 180;
                            rotationFlag = 270;
                        }
                    } else if (rotation >= 135 && rotation < 225) {
                        if (rotationFlag != 180) {
                            rotationAnimation(rotationFlag, 180);
                            rotationRecord = 270;
                            rotationFlag = 180;
                        }
                    }
                }
            }
        };
        // Angles are delivered from here on; startRecordVideo disables the listener again during
        // recordings.
        orientationEventListener.enable();
    }

    /**
     * Animates the rotation of the controls.
     *
     * @param left the current angle
     * @param right the target angle
     */
    private void rotationAnimation(int left, int right) {
        // Animates an integer angle over 300 ms from the old flag to the new one through every
        // value between, so 0 to 270 turns through 90 and 180 rather than back by 90.
        ValueAnimator rotationAnimator = ValueAnimator.ofInt(left, right).setDuration(300);
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                mPhotoCloud.setRotation(value);
                mCameraLed.setRotation(value);
                mClose.setRotation(value);
                mCameraSwitch.setRotation(value);

                // The filter items are rotated one by one while the filter pager itself keeps its
                // orientation.
                int count = mFilterViewPager.getChildCount();
                for (int j = 0; j < count; j++) {
                    mFilterViewPager.getChildAt(j).setRotation(value);
                }
            }
        });
        rotationAnimator.start();
    }

    View.OnClickListener flashListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored during recording and while cameraFront is true; torch mode keeps the LED lit
            // continuously rather than firing once.
            if (!recording && !cameraFront) {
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
    };
    /**
     * Switches between the front and back camera.
     */

    View.OnClickListener switchCameraListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // cameraType follows the engine's own front flag, while cameraFront is toggled; the
            // two agree only while they start in step.
            mCameraView.getCameraEngine().switchCamera();
            boolean front = CameraEngine.isFront();
            cameraType = (front ? 1 : 0);
            if (front) {
                // On the front camera frontOri is refreshed for the recording hint, and the flash
                // flag and icon are set to off.
                frontCameraRotate();
                flash = false;
                mCameraLed.setImageResource(R.drawable.camera_flashlight_close);
            }
            cameraFront = !cameraFront;
        }
    };

    /**
     * Computes the rotation of the front camera.
     */
    private void frontCameraRotate() {
        // Reads camera info for the id CAMERA_FACING_FRONT and stores its sensor orientation in
        // frontOri and a display-orientation angle in frontRotate. With orientation 270 and
        // display rotation 0: (360 - (270 + 0) % 360) % 360 = 90.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info);
        int rotation = getDisplayRotation(getActivity());
        int degrees = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                ? (360 - (info.orientation + rotation) % 360) % 360 : (info.orientation - rotation + 360) % 360;
        frontOri = info.orientation;
        frontRotate = degrees;
    }

    private int getDisplayRotation(Activity activity) {
        // Converts the Surface rotation constant into degrees; an unexpected value counts as 0.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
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
     * Builds the album record of a taken picture.
     */
    private CloudAlbumDB saveImageInfoToDB(File imageFile, long createTime) {
        // Builds a picture's CloudAlbumDB without storing it: type 1, the active camera, the
        // creation time and file info serialized to JSON with fastjson.
        String imageName = imageFile.getName();
        boolean isFront = CameraEngine.isFront();
        int cameraType = isFront ? 1 : 0;
        String userId = UserConfig.getInstance().getUserId();

        CloudAlbumDB cloudAlbumDB = new CloudAlbumDB();
        try {
            // A user id that is not a number is stored as -1 instead of failing.
            Integer userID = Integer.valueOf(userId);
            cloudAlbumDB.setUserId(userID);
        } catch (NumberFormatException e) {
            cloudAlbumDB.setUserId(-1);
        }
        cloudAlbumDB.setImageName(imageName);
        cloudAlbumDB.setImagePath(imageFile.getAbsolutePath());
        cloudAlbumDB.setType(1);
        cloudAlbumDB.setCameraType(cameraType);
        cloudAlbumDB.setCreateTime(createTime);
        // Captures started from the tool fragment get sync state 3; others keep the record's
        // default.
        if (INTENT_FROM_FRAGMENT_TOOL.equals(mToolStringExtra)) {
            cloudAlbumDB.setSyncState(3);
        }


        // rotationFlag 0 or 180 keeps the stored preview width and height, 90 or 270 swaps them:
        // with mPreviewWidth 1080 and mPreviewHeight 1920, a shot at flag 90 is recorded as 1920
        // by 1080.
        if (rotationFlag == 0 || rotationFlag == 180) {
            mImageWidth = mPreviewWidth;
            mImageHeight = mPreviewHeight;
        } else {
            mImageWidth = mPreviewHeight;
            mImageHeight = mPreviewWidth;
        }
        CloudAlbumFileInfo albumFileInfo =
                new CloudAlbumFileInfo(mImageWidth, mImageHeight, imageFile.length(),
                        0, createTime, String.valueOf(mCurrentLatitude), String.valueOf(mCurrentLongitude));
        cloudAlbumDB.setFileInfo(JSON.toJSONString(albumFileInfo));
        return cloudAlbumDB;
    }

    /**
     * Shows the file on the cloud thumbnail; an IllegalArgumentException from the loader is
     * logged.
     */
    private void updateCloudUI(File file) {
        mEmptyCloudView.setVisibility(View.INVISIBLE);
        mImageCloud.setVisibility(View.VISIBLE);
        mLittleCloud.setVisibility(View.VISIBLE);

        try {
            ImgLoader.display(getActivity(), file.getAbsolutePath(), mImageCloud);
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "Exception = " + e.getMessage());
        }
    }

    /**
     * Builds the album record of a recorded video.
     */
    private CloudAlbumDB saveVideoInfoToDB(String timestamp, File videoFile, File thumbFile) {
        // Builds a video's CloudAlbumDB with type 2, both paths and names and the creation time
        // parsed from the recording timestamp; width and height follow the same rotation rule as
        // pictures.
        boolean isFront = CameraEngine.isFront();
        int cameraType = isFront ? 1 : 0;

        String userId = UserConfig.getInstance().getUserId();

        CloudAlbumDB cloudAlbumDB = new CloudAlbumDB();
        cloudAlbumDB.setUserId(Integer.valueOf(userId));
        cloudAlbumDB.setVideoPath(videoFile.getAbsolutePath());
        cloudAlbumDB.setVideoName(videoFile.getName());
        cloudAlbumDB.setImagePath(thumbFile.getAbsolutePath());
        cloudAlbumDB.setImageName(thumbFile.getName());
        cloudAlbumDB.setCreateTime(Long.valueOf(timestamp));
        cloudAlbumDB.setType(2);
        cloudAlbumDB.setCameraType(cameraType);
        if (INTENT_FROM_FRAGMENT_TOOL.equals(mToolStringExtra)) {
            cloudAlbumDB.setSyncState(3);
        }

        if (rotationFlag == 0 || rotationFlag == 180) {
            mImageWidth = mPreviewWidth;
            mImageHeight = mPreviewHeight;
        } else {
            mImageWidth = mPreviewHeight;
            mImageHeight = mPreviewWidth;
        }
        CloudAlbumFileInfo albumFileInfo =
                new CloudAlbumFileInfo(mImageWidth, mImageHeight, thumbFile.length(),
                        videoFile.length(), Long.valueOf(timestamp),
                        String.valueOf(mCurrentLatitude), String.valueOf(mCurrentLongitude));

        cloudAlbumDB.setFileInfo(JSON.toJSONString(albumFileInfo));

        return cloudAlbumDB;
    }

    private void onRecordFail() {
        // Without an INTENT_ACTION extra the page stays open after a failure.
        if (mMessageStringExtra != null) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.fade_in_state, R.anim.exit_anim_up2down);
        }
    }

    /**
     * Cancels the recording and deletes the recorded files.
     *
     * @param videoPath path of the recorded video
     * @param isPastTime whether the recording was too short
     */
    public void onRecordCancel(String videoPath, boolean isPastTime) {
        // An empty path returns before anything changes. A too-short take shows a toast and
        // restores the controls; then rotation is re-enabled, the record button restored, the
        // video and its .jpg sibling deleted, the progress bar stopped and the recorder released.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        if (isPastTime) {
            Utils.getInstance().showTextCenterToast("\u5f55\u5236\u65f6\u95f4\u592a\u77ed");
            hideAllViews(false);
        }
        // Rotation is re-enabled whether or not the take was too short, since startRecordVideo
        // disabled it.
        orientationEventListener.enable();

        mImageCircle.setVisibility(View.INVISIBLE);
        mStartTouch.setVisibility(View.VISIBLE);
        mImageCircle.setAnimation(null);
        mCameraSwitch.setVisibility(View.VISIBLE);
        // delete the recorded video and its thumbnail
        String photoUrl = videoPath.substring(0, videoPath.length() - 3) + "jpg";
        FileUtils.deleteFile(videoPath, photoUrl);
        LogUtil.i(TAG, "\u5f55\u5236\u53d6\u6d88,\u5220\u9664\u6587\u4ef6");

        mProgressView.cancel();
        mProgressView.stop();
        // mPastTime returns to -1, the state onLongTouchEnd treats as nothing recorded.
        releaseMediaRecorder();
        mPastTime = -1;
        recording = false;
        mCameraLed.setEnabled(true);
    }

    @Subscribe
    public void onIndicatorSelectedEvent(CyrivelMediaChooseActivity.MediaIndicatorSelectedEvent event) {
        // The camera tab selects mode page 0 and any other tab page 1; the filter pager returns to
        // its first page either way, and the new state is posted as a CameraStatusEvent.
        if (event.getType() == MediaIndicatorAdapter.PageType.CAMERA) {
            // camera tab selected
            mFilterViewPager.setCurrentItem(0);
            mSwitchModelViewPager.setCurrentItem(0);
        } else {
            // video tab selected
            mFilterViewPager.setCurrentItem(0);
            mSwitchModelViewPager.setCurrentItem(1);
        }

        EventBus.getDefault().post(new CameraStatusEvent((mSwitchModelViewPager.getCurrentItem() == 0 ? true : false)));
    }

    @Override
    public void progressEnd() {
        // Passing true leaves mPastTime at 0, so the press release that follows neither cancels
        // nor stops.
        stopRecordVideo(true);
    }

    @Override
    public void progressChange(long pastTime) {
        // Stored for onLongTouchEnd, which compares it with MAX_DURATION_RECORD, so it is read in
        // milliseconds.
        mPastTime = pastTime;
    }

    private void setResultData() {
        // A running recording is cancelled and its files deleted before returning, so the result
        // lists finished captures only.
        if (recording) {
            onRecordCancel(videoUrl, false);
        }
        Intent intent = new Intent();
        // RESULT_OK carries paths even when no capture was made.
        intent.putStringArrayListExtra(EXTRA_LIST_SHOW, paths);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.fade_in_state, R.anim.exit_anim_up2down);
    }

    @Override
    public void onLongClick() {
        if (!recording) {
            mStartTouch.setVisibility(View.INVISIBLE);
            mImageCircle.setVisibility(View.VISIBLE);
            // The scale animation is loaded once and reused on later presses.
            if (mAnimation == null) {
                mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_circle);
            }
            mImageCircle.startAnimation(mAnimation);
            startRecordVideo();
        }
        // The flash button is disabled from the press on; stopRecordVideo and onRecordCancel
        // enable it again.
        mCameraLed.setEnabled(false);
    }


    @Override
    public void onLongTouchEnd() {
        // A release at 800 ms, or before any progress (-1), cancels as too short; at 4000 ms it
        // stops and saves; 0, left by progressEnd, and values past 10010 ms do nothing.
        if (mPastTime == -1 || (mPastTime > 0 && mPastTime <= 1000)) {
            onRecordCancel(videoUrl, true);
        } else if (mPastTime > 1000 && mPastTime <= MAX_DURATION_RECORD + 10 && !isErrorOn) {
            stopRecordVideo(false);
        }
    }
}
