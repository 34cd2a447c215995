/*
 * Hosts a full-screen media picker with two linked pagers: a content pager of fragments and a
 * bottom indicator pager of photo, camera and audio tabs. A MediaChooseLimit read from the
 * launching intent sets which tabs are allowed. A page change on either pager is mirrored onto the
 * other, and camera or audio choices go out over EventBus as MediaIndicatorSelectedEvent. A
 * CameraStatusEvent coming back moves the indicator and locks or unlocks content swiping. While
 * the camera page shows under the ALL limit, touches go first to a registered child-fragment
 * listener. Callers launch it through Builder, which stores the choose callback in
 * MediaChooseManager and asks for camera and microphone permission before starting the activity
 * for a result.
 */
package com.evbevio.cyrivel.activity.recorderVideo.media;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.util.ZoomOutPageTransformer2;
import com.evbevio.cyrivel.view.NoScrollViewPager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.SettingService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import static com.evbevio.cyrivel.activity.recorderVideo.media.MediaIndicatorAdapter.PageType.AUDIO;
import static com.evbevio.cyrivel.activity.recorderVideo.media.MediaIndicatorAdapter.PageType.CAMERA;
import static com.evbevio.cyrivel.activity.recorderVideo.media.MediaIndicatorAdapter.PageType.PHOTO;

public class CyrivelMediaChooseActivity extends BaseActivity {
    public static final String MEDIA_CHOOSE_LIMIT_TYPE_KEY = "media_choose_limit_type";

    private static final int MEDIA_TAB_SELECT_TEXT_SIZE = 7;
    private static final int MEDIA_TAB_UNSELECT_TEXT_SIZE = 6;

    private static final String MEDIA_SELECT_OPTION = "media_select_option";

    /**
     * Screen width from Utils, taken once in onCreate and used only to size the indicator pager's
     * left margin.
     */
    private int OUTPUT_WIDTH;
    /**
     * Starts true and is replaced by each CameraStatusEvent; it decides whether content page 1
     * maps to indicator tab 1 or tab 2, and whether content swiping is locked.
     */
    private boolean isCameraLeft = true;

    private MediaIndicatorAdapter mediaIndicatorAdapter;
    private MediaChooseLimit mLimit;
    private NoScrollViewPager mVpMediaContent;
    private ViewPager mVpMediaBottom;
    private View mVBottomBG;
    private MediaContentAdapter mediaContentAdapter;

    /**
     * Child fragments add themselves here; the initial capacity of 10 is not a limit, and
     * dispatchTouchEvent only ever consults the first entry.
     */
    private ArrayList<ChildFragmentTouchListener> onTouchListeners = new ArrayList<>(10);
    private View indicatorTag;

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * 全屏去头功能
         */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both window calls come before setContentView; requestWindowFeature throws if the content
        // has already been set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_choose);
        OUTPUT_WIDTH = Utils.getInstance().getScreenWidth(this);
        // mLimit must be read before initView, because both adapters are built with it. A caller
        // that leaves out the extra (ChoosePhotoFragment.startForResult, a Builder without
        // setLimit) gets the photo album only.
        mLimit = (MediaChooseLimit) getIntent().getSerializableExtra(MEDIA_CHOOSE_LIMIT_TYPE_KEY);
        if (mLimit == null) mLimit = MediaChooseLimit.ONLY_PIC;
        // Registered before the views exist and unregistered in onDestroy; onCameraStatusChange
        // uses both pagers, so it relies on initView having run before any event arrives.
        EventBus.getDefault().register(this);

        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initEvent() {
        // The indicator adapter is created in initView, so initView must run before this method.
        mVpMediaBottom.setAdapter(mediaIndicatorAdapter);
        // Setup puts the indicator pager on its first tab.
        mVpMediaBottom.setCurrentItem(0);
        if (mVpMediaContent != null) {
            mVpMediaContent.setAdapter(mediaContentAdapter);

            // Mirrors content pages onto the indicator: page 0 slides the bottom background back
            // to translation 0 and selects the photo tab, while page 1 slides it down by the
            // media_choose_bottom_bg dimension and selects the camera or audio tab. Other
            // positions change nothing here.
            mVpMediaContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                // Each animator is built on first use and then reused, so the height captured when
                // shrinkAnimator is first made stays fixed; with a single target value, each run
                // starts from the view's current translation.
                private ObjectAnimator expandAnimator;
                private ObjectAnimator shrinkAnimator;

                @Override
                public void onPageSelected(int position) {
                    // getDimension returns pixels as a float, and the cast truncates, so 48.75
                    // becomes 48.
                    int height = (int) getResources().getDimension(R.dimen.media_choose_bottom_bg);
                    if (position == 0) {
                        if (expandAnimator == null)
                            expandAnimator = ObjectAnimator.ofFloat(mVBottomBG, View.TRANSLATION_Y, new float[]{0f});
                        expandAnimator.start();
                    } else if (position == 1) {
                        if (shrinkAnimator == null)
                            shrinkAnimator = ObjectAnimator.ofFloat(mVBottomBG, View.TRANSLATION_Y, new float[]{height});
                        shrinkAnimator.start();
                    }

                    if (position == 0) {
                        mVpMediaBottom.setCurrentItem(0);
                    }
                    // Page 1 is shared by camera and audio, and isCameraLeft picks the tab; after
                    // a CameraStatusEvent with isLeft false, the indicator goes to 2.
                    if (position == 1) {
                        if (isCameraLeft) {
                            mVpMediaBottom.setCurrentItem(1);
                        } else {
                            mVpMediaBottom.setCurrentItem(2);
                        }

                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }


        // Mirrors indicator tabs onto content. ViewPager reports no selection when set to the page
        // it already shows, so the two listeners do not keep bouncing selections back and forth.
        mVpMediaBottom.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Read on every selection, because content may have moved by swipe or through the
                // other listener.
                int curItem = mVpMediaContent.getCurrentItem();
                // The photo tab moves content only when it is elsewhere, and no event is posted
                // for it.
                if (position == 0 && position != curItem) {
                    mVpMediaContent.setCurrentItem(position);
                } else if (position == 1 && (mLimit == MediaChooseLimit.ALL || mLimit == MediaChooseLimit.NOT_AUDIO)) {
                    if (curItem == position) {
                        EventBus.getDefault().post(new MediaIndicatorSelectedEvent(CAMERA));
                    } else {
                        mVpMediaContent.setCurrentItem(position);
                        EventBus.getDefault().post(new MediaIndicatorSelectedEvent(CAMERA));
                    }
                } else if (position >= 2 && mLimit == MediaChooseLimit.ALL) {
                    if (curItem == position) {
                        if (isCameraLeft)
                            EventBus.getDefault().post(new MediaIndicatorSelectedEvent(AUDIO));
                    } else {
                        mVpMediaContent.setCurrentItem(2);
                        EventBus.getDefault().post(new MediaIndicatorSelectedEvent(AUDIO));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Taps follow nearly the same mapping as swipes, but both CAMERA and AUDIO send content to
        // page 1, and the event is posted even when content is already there.
        mediaIndicatorAdapter.setOnItemClickListener(new MediaIndicatorAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, MediaIndicatorAdapter.PageType type) {
                int curItem = mVpMediaContent.getCurrentItem();
                // Photo taps post nothing; they only return content to page 0.
                if (type == PHOTO) {
                    if (curItem != 0)
                        mVpMediaContent.setCurrentItem(0);
                } else if (type == CAMERA) {
                    // mLimit is never null here (onCreate defaults it). Limits with no case do
                    // nothing, so the camera tab cannot be chosen under them.
                    switch (mLimit) {
                        case ALL:
                        case NOT_AUDIO:
                            if (curItem != 1)
                                mVpMediaContent.setCurrentItem(1);
                            EventBus.getDefault().post(new MediaIndicatorSelectedEvent(CAMERA));
                            break;
                    }
                } else if (type == AUDIO) {
                    // Only ALL has a case, so an audio tap under any other limit is ignored.
                    switch (mLimit) {
                        case ALL:
                            if (curItem != 1)
                                mVpMediaContent.setCurrentItem(1);
                            EventBus.getDefault().post(new MediaIndicatorSelectedEvent(AUDIO));
                            break;
                    }
                }
            }
        });
    }

    private void initView() {
        mVBottomBG = findView(R.id.v_media_choose_bottom_bg);
        mVpMediaContent = (NoScrollViewPager) findViewById(R.id.vp_media_content);
        mVpMediaBottom = (ViewPager) findViewById(R.id.vp_media_bottom);
        mediaContentAdapter = new MediaContentAdapter(getSupportFragmentManager(), mLimit);
        RelativeLayout.LayoutParams vpParams = (RelativeLayout.LayoutParams) mVpMediaBottom.getLayoutParams();
        // Shifts the indicator pager right by a fifth of the screen; on a 1080-wide screen the
        // left margin is 216.
        int margin = OUTPUT_WIDTH / 5;
        vpParams.leftMargin = margin;
        mVpMediaBottom.setLayoutParams(vpParams);
        // With true, pages are drawn in reverse order, so the first page is drawn last and sits on
        // top while the transformer scales them.
        mVpMediaBottom.setPageTransformer(true, new ZoomOutPageTransformer2());

        mediaIndicatorAdapter = new MediaIndicatorAdapter(this, mLimit);
        indicatorTag = findViewById(R.id.v_tag);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Child routing applies only under ALL and only while content shows page 1; in every other
        // case touches take normal dispatch. If the first listener returns true, super is skipped
        // and the views never see the event; with no listener registered, the final return handles
        // it.
        if (mLimit == MediaChooseLimit.ALL) {
            if (mVpMediaContent.getCurrentItem() == 1) {
                // only the first registered listener gets the event
                Iterator<ChildFragmentTouchListener> iterator = onTouchListeners.iterator();
                if (iterator.hasNext()) {
                    return iterator.next().onTouch(e) || super.dispatchTouchEvent(e);
                }
            } else {
                return super.dispatchTouchEvent(e);
            }


        }

        return super.dispatchTouchEvent(e);
    }

    /**
     * Duplicates are kept, in registration order; only the head of the list receives touches, so a
     * later registrant is ignored until the earlier ones unregister.
     */
    public void registerMyOnTouchListener(ChildFragmentTouchListener listener) {
        onTouchListeners.add(listener);
    }

    /**
     * Removes the first matching entry; removing a listener that was never added changes nothing.
     */
    public void unregisterMyOnTouchListener(ChildFragmentTouchListener listener) {
        onTouchListeners.remove(listener);
    }

    /**
     * Returning true consumes the event and keeps it out of the activity's normal dispatch.
     */
    public interface ChildFragmentTouchListener {
        boolean onTouch(MotionEvent e);
    }

    /**
     * isLeft false selects tab 2 and locks content swiping, so the user cannot leave page 1 by
     * swiping; isLeft true selects tab 1 and unlocks it. Each tab change also runs the indicator
     * page listener, just as a swipe would.
     */
    @Subscribe
    public void onCameraStatusChange(ChooseCameraFragment.CameraStatusEvent event) {
        isCameraLeft = event.isLeft();
        if (isCameraLeft) {
            mVpMediaBottom.setCurrentItem(1);
            mVpMediaContent.setNoScroll(false);
        } else {
            mVpMediaBottom.setCurrentItem(2);
            mVpMediaContent.setNoScroll(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this call, EventBus keeps a reference to the destroyed activity and would still
        // deliver CameraStatusEvent to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only BROWSER_IMAGE results are rebroadcast, as a PicSelectedEvent carrying the code,
        // result and data unchanged; other codes get only super's handling.
        if (requestCode == ChoosePhotoFragment.BROWSER_IMAGE) {
            EventBus.getDefault().post(new ChoosePhotoFragment.PicSelectedEvent(requestCode, resultCode, data));
        }
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    /**
     * 启动入口--基础启动
     */
    private static void actionStart(final Activity activity, final MediaChooseLimit limit, final MediaSelectOption option) {
        // Camera and microphone are requested together, and only the onGranted action starts the
        // picker, so it opens only when both are granted.
        AndPermission.with(activity)
                .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .rationale(new Rationale() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
                        // The rationale dialog lets the user resume the pending request with
                        // execute or drop it with cancel.
                        AlertDialog dialog = new AlertDialog.Builder(context)
                                .setTitle(R.string.permission_title_permission_failed)
                                .setMessage(R.string.permission_message_permission_rationale)
                                .setPositiveButton(R.string.permission_resume, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        executor.execute();
                                    }
                                })
                                .setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        executor.cancel();
                                    }
                                })
                                .create();
                        // getButton returns null until the dialog is shown, so the styling must
                        // follow show(); only the negative button is greyed.
                        dialog.show();
                        Button nbtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        nbtn.setTextSize(16);
                        btn.setTextSize(16);
                        nbtn.setTextColor(Color.GRAY);
                    }
                })
                .onGranted(new Action() {

                    @Override
                    public void onAction(List<String> permissions) {
                        // 权限申请成功回调。
                        Intent o = option.getOptionIntent();
                        o.setClass(activity, CyrivelMediaChooseActivity.class);
                        o.putExtra(MEDIA_CHOOSE_LIMIT_TYPE_KEY, limit);
                        activity.startActivityForResult(o, option.getPhotoRequestCode());
                        activity.overridePendingTransition(R.anim.enter_anim_down2up, R.anim.exit_fade_slow_out);
                    }
                })
                .onDenied(new Action() {

                    @Override
                    public void onAction(List<String> permissions) {
                        // 权限申请失败回调。
                        if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                            // 这里使用一个Dialog展示没有这些权限应用程序无法继续运行，询问用户是否去设置中授权。
                            final SettingService settingService = AndPermission.permissionSetting(activity);
                            AlertDialog dialog = new AlertDialog.Builder(activity)
                                    .setTitle(R.string.permission_title_permission_failed)
                                    .setMessage(R.string.permission_message_permission_denied)
                                    .setPositiveButton(R.string.permission_setting, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            settingService.execute();
                                        }
                                    })
                                    .setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            settingService.cancel();
                                        }
                                    })
                                    .create();
                            dialog.show();
                            Button nbtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                            Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            nbtn.setTextSize(16);
                            btn.setTextSize(16);
                            nbtn.setTextColor(Color.GRAY);
                        }
                    }
                }).start();
    }

    /**
     * Carries the media tab the user chose; this activity posts it only with CAMERA or AUDIO,
     * never PHOTO.
     */
    public static class MediaIndicatorSelectedEvent {
        private MediaIndicatorAdapter.PageType type;

        public MediaIndicatorSelectedEvent(MediaIndicatorAdapter.PageType type) {
            this.type = type;
        }

        public MediaIndicatorAdapter.PageType getType() {
            return type;
        }
    }

    /**
     * Chained launch setup. createOption must come before putOptionExtra, any build method and
     * actionStart, because each of them uses option. setLimit may be skipped.
     */
    public static class Builder {
        /**
         * Cloud capacity passed on by the buildPhotoIntent overloads that do not take one.
         */
        public static final int CLOUD_CAPACITY_DEFAULT = 1200;
        private MediaSelectOption option;
        private OnMediaChooseCallback mediaChooseCallback;
        //界面跳转
        private Activity from;
        //选择规则
        private MediaChooseLimit limit;

        public Builder from(Activity activity) {
            this.from = activity;
            return this;
        }

        public Builder createOption() {
            this.option = new MediaSelectOption();
            return this;
        }

        public Builder setLimit(MediaChooseLimit limit) {
            this.limit = limit;
            return this;
        }

        public Builder setOnMediaChooseCallback(OnMediaChooseCallback callback) {
            this.mediaChooseCallback = callback;
            return this;
        }

        public void actionStart() {
            // The MediaChooseManager singleton gets this picker's callback, or none, so an
            // earlier picker's callback is not called for this one's pick as well.
            MediaChooseManager.getInstance().setOnMediaChooseCallback(mediaChooseCallback);
            CyrivelMediaChooseActivity.actionStart(from, limit, option);
        }

        public Builder putOptionExtra(String key, Object value) {
            // Only String, Integer, Boolean, ArrayList, Float and Long values are stored; any
            // other type, and null, is dropped without error. An ArrayList goes in as an Integer
            // list extra, so its elements are expected to be Integers.
            if (value instanceof String) {
                this.option.getOptionIntent().putExtra(key, (String) value);
            } else if (value instanceof Integer) {
                this.option.getOptionIntent().putExtra(key, (int) value);
            } else if (value instanceof Boolean) {
                this.option.getOptionIntent().putExtra(key, (boolean) value);
            } else if (value instanceof ArrayList) {
                this.option.getOptionIntent().putIntegerArrayListExtra(key, (ArrayList) value);
            } else if (value instanceof Float) {
                this.option.getOptionIntent().putExtra(key, (float) value);
            } else if (value instanceof Long) {
                this.option.getOptionIntent().putExtra(key, (long) value);
            }
            return this;
        }

        /**
         * 基础启动
         *
         * @param requestCode 请求码
         */
        public Builder buildCameraIntent(int requestCode) {
            // Defaults to no preselected photos (null) and progress 0.
            return buildCameraIntent(requestCode, null, 0);
        }

        /**
         * 传入图片，进度覆盖
         *
         * @param requestCode    请求码
         * @param selectedPhotos 预选图片组
         */
        public Builder buildCameraIntent(int requestCode, String selectedPhotos) {
            // Progress defaults to 0.
            return buildCameraIntent(requestCode, selectedPhotos, 0);
        }

        /**
         * 传入图片，进度覆盖
         *
         * @param requestCode    请求码
         * @param selectedPhotos 预选图片组
         * @param progress       覆盖进度
         */
        public Builder buildCameraIntent(int requestCode, String selectedPhotos, int progress) {
            this.option.buildCameraIntent(requestCode, selectedPhotos, progress);
            return this;
        }

        /**
         * 基本启动
         *
         * @param requestCode 请求码
         * @param maxCount    最大选取数量
         */
        public Builder buildPhotoIntent(int requestCode, int maxCount) {
            // Crop and compression are both off; the call lands on the four-argument boolean
            // overload and so uses CLOUD_CAPACITY_DEFAULT.
            return buildPhotoIntent(false, false, requestCode, maxCount);
        }

        /**
         * 图片裁剪设置
         *
         * @param requestCode 请求码
         */
        public Builder buildPhotoIntent(int requestCode, boolean isCrop, int cropWidth, int cropHeigh) {
            // Crop size goes straight to the option; this overload passes no maxCount.
            this.option.buildPhotoIntent(requestCode, isCrop, cropWidth, cropHeigh);
            return this;
        }

        /**
         * 图片裁剪设置
         *
         * @param requestCode 请求码
         * @param maxCount    最大选取数量
         */
        public Builder buildPhotoIntent(boolean isCrop, int requestCode, int maxCount) {
            return buildPhotoIntent(false, isCrop, requestCode, maxCount);
        }

        /**
         * 图片裁剪设置,压缩配置
         *
         * @param requestCode 请求码
         * @param maxCount    最大选取数量
         */
        public Builder buildPhotoIntent(boolean isCrop, boolean isOpenCompressOption, int requestCode, int maxCount) {
            // For buildPhotoIntent(true, false, 5, 9), the option gets crop on, auto-compress off,
            // capacity 1200, request code 5 and a maximum of 9.
            return buildPhotoIntent(isCrop, isOpenCompressOption, CLOUD_CAPACITY_DEFAULT, requestCode, maxCount);
        }

        /**
         * 图片裁剪设置,压缩配置
         *
         * @param requestCode    请求码
         * @param cloudCapacity  云端空间
         * @param maxCount       最大选取数量
         * @param isCropRequired 裁剪
         * @param isAutoCompress 自动压缩
         */
        public Builder buildPhotoIntent(boolean isCropRequired, boolean isAutoCompress, int cloudCapacity, int requestCode, int maxCount) {
            this.option.buildPhotoIntent(isCropRequired, isAutoCompress, cloudCapacity, requestCode, maxCount);
            return this;
        }
    }
}
