/*
 * Hosts a two-page feed screen (a status page and a people page) in a ViewPager that is kept in
 * step with a radio-button tab bar, plus a popup menu for starting new posts. A snapshot post goes
 * from the menu's photo item to the camera, then through off-thread image compression and a
 * Handler message to makeSendInfo, which fills a DynamicInfoDB and hands it to SendDycService.
 * Broadcasts report each post's progress and drive a status panel. A failed post's data is kept as
 * the panel's tag, so tapping the panel can resend it. The receiver and the EventBus subscription
 * are registered in onCreateView and released in onDestroyView.
 */
package com.evbevio.cyrivel.activity.friendsCircle;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.main.MainActivity;
import com.evbevio.cyrivel.activity.friendsCircle.friend.PeopleFragment;
import com.evbevio.cyrivel.activity.friendsCircle.friend.StatusFragment;
import com.evbevio.cyrivel.activity.page4.CheckNetWorkActivity;
import com.evbevio.cyrivel.activity.plus.DynamicSendActivity;
import com.evbevio.cyrivel.activity.plus.diary.DiarySendActivity;
import com.evbevio.cyrivel.activity.recorderVideo.CyrivelNewCameraActivity;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.FilterMode;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.services.SendDycService;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.PermissionUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListView;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.zalvovan.util.LubanUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentCyrivel extends Fragment implements View.OnClickListener, Handler.Callback {
    /**
     * Request code for the camera capture started from the photo menu item; onActivityResult uses
     * it to start compressing the file at imageFilePath.
     */
    public static final int REQUEST_FOR_SNAPSHOT = 8001;
    private static final int REQUEST_CODE_PERMISSIONS_MULTI = 100;
    private static final int REQUEST_CODE_SETTING = 1000;
    private static final int WHAT_SNAPSHOT = 256;
    /**
     * Request code for the city filter screen; its result updates the status page and the search
     * label.
     */
    private static final int REQUEST_CODE_FILTRATE = 1;
    private FragmentActivity mContext;
    private boolean mIsFirstChangePage = true;
    private OnPermissionRequest mOnPermissionRequest;
    private TextView netError;
    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private TextView title;
    private StatusFragment fragment1;
    private PeopleFragment fragment2;
    private View root;
    private ViewPagerAdapter viewPagerAdapter;
    private PopupWindow menuWindow;
    /**
     * Path of the current snapshot. It is set before the camera launches and read back in
     * onActivityResult. On successful compression it is replaced by the compressed file's path, so
     * makeSendInfo posts whichever of the two is current.
     */
    private String imageFilePath;
    private CyrivelReceiver receiver;
    private TextView sendStateText;
    private RelativeLayout sendStatePanel;
    private ImageView sendStateClose;
    private ProgressBar sendStateProgress;
    private View mStatusRedDotIV;
    private Button filterFriend;
    private TextView dynamicSearchTV;
    private ImageView refreshIcon;
    private TextView refreshState;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both root and mContext must be set here before initView, which reads them.
        root = inflater.inflate(R.layout.fragment_cyrivel, null);
        mContext = getActivity();
        initView(root);
        // The receiver and EventBus are registered here and both are undone in onDestroyView.
        // EventBus throws if a subscriber that is still registered registers again, so each view
        // creation needs exactly one matching unregister.
        initBroadcastReceiver();
        EventBus.getDefault().register(this);
        init();
        return root;
    }

    private void initBroadcastReceiver() {
        receiver = new CyrivelReceiver();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("SENDSUCCESS_DYNAMIC_ACTION");
        localIntentFilter.addAction("SENDFAILE_DYNAMIC_ACTION");
        localIntentFilter.addAction("SENDING_DYNAMIC_ACTION");
        localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        localIntentFilter.addAction("android.intent.action.SCREEN_ON");
        // Passing a permission name means only senders holding that permission can deliver these
        // actions. The null scheduler runs onReceive on the main thread, which the receiver relies
        // on to touch views.
        mContext.registerReceiver(receiver, localIntentFilter, com.evbevio.cyrivel.Manifest.permission.BROADCAST, null);
    }

    private void init() {
    }

    private void initView(View view) {
        sendStateText = (TextView) view.findViewById(R.id.state_send);
        sendStatePanel = (RelativeLayout) view.findViewById(R.id.state_panel);
        sendStateClose = (ImageView) view.findViewById(R.id.state_close);
        sendStateProgress = (ProgressBar) view.findViewById(R.id.send_state_bar);
        mStatusRedDotIV = view.findViewById(R.id.iv_fragment_status_red_dot);
        netError = (TextView) view.findViewById(R.id.no_network_connect);
        radioGroup = (RadioGroup) view.findViewById(R.id.radios);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // root was assigned in onCreateView before this call, so it is the same view as the
        // parameter here.
        refreshIcon = (ImageView) root.findViewById(R.id.refresh_icon);
        refreshState = (TextView) root.findViewById(R.id.refresh_state);

        dynamicSearchTV = (TextView) view.findViewById(R.id.dynamic_search);
        dynamicSearchTV.setOnClickListener(this);

        fragment1 = StatusFragment.newInstance();
        // The listener is an inner class, so it keeps a reference to this fragment and reads its
        // title field when the list scrolls.
        fragment2 = PeopleFragment.newInstance(new OnPeopleScrollListener());
        filterFriend = (Button) view.findViewById(R.id.filter_friend);
        // Clicks on the filter button go straight to the people fragment, which therefore has to
        // implement OnClickListener.
        filterFriend.setOnClickListener(fragment2);


        // The child fragment manager makes both pages children of this fragment, so they follow
        // its lifecycle.
        viewPager.setAdapter(viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager()));
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // Page selection and the radio group update each other. Checking an already
                // checked radio fires no change, and selecting the current page again does
                // nothing, so the two listeners don't loop.
                radioGroup.check(position == 0 ? R.id.radio_dynamic : R.id.radio_friend);
                // Page 0 shows the search label and hides the friend filter; page 1 does the
                // reverse.
                filterFriend.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                dynamicSearchTV.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                // Arriving on page 0 clears the dot. showStatusFragmentRedDot only shows it again
                // while page 1 is current, so it is visible only away from page 0.
                if (position == 0 && mStatusRedDotIV.getVisibility() == View.VISIBLE) {
                    mStatusRedDotIV.setVisibility(View.INVISIBLE);
                }
                mIsFirstChangePage = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than radio_dynamic maps to page 1.
                viewPager.setCurrentItem(checkedId == R.id.radio_dynamic ? 0
                        : 1);
                if (checkedId == R.id.radio_dynamic) {
                    // The underline under the checked tab is shown and the other is hidden.
                    // INVISIBLE keeps its space, so the tab bar doesn't shift.
                    root.findViewById(R.id.line_dynamic).setVisibility(View.VISIBLE);
                    root.findViewById(R.id.line_frends).setVisibility(View.INVISIBLE);
                } else {
                    root.findViewById(R.id.line_frends).setVisibility(View.VISIBLE);
                    root.findViewById(R.id.line_dynamic).setVisibility(View.INVISIBLE);
                }
            }
        });
        netError.setOnClickListener(this);
        // Page 1 differs from the pager's initial item 0, so onPageSelected runs and sets the
        // radio group, filter button and search label to match.
        viewPager.setCurrentItem(1);
        sendStatePanel.setOnClickListener(this);
        sendStateClose.setOnClickListener(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only WHAT_SNAPSHOT is handled. It arrives from the compression listener once a snapshot
        // has compressed or failed to compress.
        switch (msg.what) {
            case WHAT_SNAPSHOT:
                makeSendInfo();
                break;
        }
        return false;
    }

    public enum RefreshResult {
        STATE_SUCCESS, STATE_REFRESHING, STATE_FAILE, STATE_CANCEL, STATE_NORMAl
    }

    /**
     * Passed to the resend dialog so its callbacks act only on clicks carrying this code.
     */
    private int sendAgainRequestCode = 1;

    /**
     * Shows a two-button dialog offering to resend a failed post. When the post's dynamic type is
     * 12 the title and confirm text switch; otherwise the defaults apply.
     */
    private void sendAgainDialog(int requestcode, final DynamicInfoDB dynamicInfoDB) {
        String title = "图文发布失败，是否继续发布？";
        String confirm = "继续发布";
        if (12 == dynamicInfoDB.getDynamicType()) {
            title = "小视频发布失败，是否继续发布？";
            confirm = "确定";
        }
        Utils.getInstance().showTowBtnDialog(getActivity(), new Utils.DialogClickListener() {
            @Override
            public void clickLeft(int requestCode) {
                if (requestCode == sendAgainRequestCode) {

                    // Giving up clears the stored post and hides the panel, so a later tap on the
                    // panel opens nothing.
                    sendStatePanel.setTag(null);
                    sendStatePanel.setVisibility(View.GONE);
                }

            }

            @Override
            public void clickRight(int requestCode) {
                if (requestCode == sendAgainRequestCode) {

                    // Resending restarts the send service with the same post object. The tag is
                    // cleared, but the panel stays visible until a later broadcast changes it.
                    Intent intent = new Intent(getActivity(), SendDycService.class);
                    intent.putExtra("dycInfo", dynamicInfoDB);
                    getActivity().startService(intent);
                    sendStatePanel.setTag(null);
                }

            }
        }, requestcode, "提示", title, "放弃", confirm);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results of either request are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_FOR_SNAPSHOT:
                    // Compression runs on the shared thread pool, off the main thread. Its result
                    // comes back through handler rather than touching the fragment directly.
                    ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            LubanUtils.getInstance().compressWithRxSingle(imageFilePath, 4, 600).setOnImageCompressListener(mListener);
                        }
                    });
                    break;
                case REQUEST_CODE_FILTRATE:
                    if (data != null) {
                        // The filter screen returns a type, code and display name. The status page
                        // receives them unchanged, before the label text is shortened.
                        int type = data.getIntExtra("com.evbevio.cyrivel.activity.friendsCircle.EXTRA_TYPE", 0);
                        String code = data.getStringExtra("com.evbevio.cyrivel.activity.friendsCircle.EXTRA_CODE");
                        String name = data.getStringExtra("com.evbevio.cyrivel.activity.friendsCircle.EXTRA_NAME");
                        fragment1.filtrateStatus(type, code, name);
                        // A code of "-1" clears the label. Names longer than 4 characters are cut,
                        // so "ABCDEFG" becomes "ABCD..." while "ABCD" stays as is.
                        if ("-1".equals(code)) {
                            name = null;
                        } else if (!TextUtils.isEmpty(name) && name.length() > 4) {
                            name = name.substring(0, 4) + "...";
                        }
                        dynamicSearchTV.setText(name);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both outcomes post WHAT_SNAPSHOT, so a post is sent either way: on success with the
     * compressed file, on error with the uncompressed capture still held in imageFilePath.
     */
    private LubanUtils.OnImageCompressListener mListener = new LubanUtils.OnImageCompressListener() {
        @Override
        public void onCompressSuccess(File file) {
            imageFilePath = file.getAbsolutePath();
            handler.sendEmptyMessage(WHAT_SNAPSHOT);
        }

        @Override
        public void onCompressError(Throwable e) {
            handler.sendEmptyMessage(WHAT_SNAPSHOT);
        }

        @Override
        public void onCompressSuccessList(List<File> listFile) {

        }
    };

    /**
     * Builds a new snapshot post from the current user profile and the cached location, hands it
     * to SendDycService, then announces it with an INTENT_DYC_NEW broadcast.
     */
    private void makeSendInfo() {
        DynamicInfoDB info = new DynamicInfoDB();
        info.setImageCollection(imageFilePath);
        String userId = UserConfig.getInstance().getUserId();
        try {
            // A user id or level that is not a number leaves that field at its default instead of
            // aborting the post.
            info.setUserId(Integer.parseInt(userId));
        } catch (Exception e) {

        }
        info.setNickName(UserConfig.getInstance().getNickName().trim());
        info.setSex(UserConfig.getInstance().getSex());
        info.setHeadIcon(UserConfig.getInstance().getUserPhotoUrl());
        String lev = UserConfig.getInstance().getLev();
        try {
            info.setLev(Integer.parseInt(lev));
        } catch (Exception e) {

        }
        info.setMedalName(UserConfig.getInstance().getMedalName());
        // Each post gets a fresh id from Utils. Type 8, empty content, zero likes and comments,
        // and a bowsePower of "1" are fixed for every snapshot post.
        info.setId(Utils.getInstance().getOnlyId());
        info.setDynamicType(8);
        info.setContent("");
        // An unknown city is stored as an empty string rather than left null.
        info.setReleasePlace(TextUtils.isEmpty(ApplicationLike.currentCity) ? "" : ApplicationLike.currentCity);
        info.setGreatNumber(0);
        info.setCreateTime(DateUtil.yyMMddHHmmss.format(new Date()));
        info.setCommentsNumber(0);
        info.setDestination(UserConfig.getInstance().getTargetArea());
        info.bowsePower = "1";
        // Location fields are copied only when known, so empty values never overwrite the post's
        // defaults.
        if (!TextUtils.isEmpty(ApplicationLike.getCurrentLatitude(getActivity())))
            info.setCurrentLatitude(ApplicationLike.getCurrentLatitude(getActivity()));
        if (!TextUtils.isEmpty(ApplicationLike.getCurrentLongitude(getActivity())))
            info.setCurrentLongitude(ApplicationLike.getCurrentLongitude(getActivity()));
        if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode))
            info.setCurrentPostCode(ApplicationLike.currentCityPostCode);
        if (!TextUtils.isEmpty(ApplicationLike.currentAddress))
            info.setCurrentAddress(ApplicationLike.currentAddress);
        if (!TextUtils.isEmpty(ApplicationLike.province)) {
            info.setProvince(ApplicationLike.province);
        }
        if (!TextUtils.isEmpty(ApplicationLike.currentCity)) {
            info.setCity(ApplicationLike.currentCity);
        }
        if (!TextUtils.isEmpty(ApplicationLike.area)) {
            info.setArea(ApplicationLike.area);
        }

        Intent intent = new Intent(getActivity(), SendDycService.class);
        intent.putExtra("dycInfo", info);
        getActivity().startService(intent);
        getActivity().sendBroadcast(new Intent("INTENT_DYC_NEW"));
    }

    /**
     * Created when the fragment is constructed and bound to that thread's looper; this fragment's
     * handleMessage is its callback.
     */
    final Handler handler = new Handler(this);


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.no_network_connect:
                startActivity(new Intent(getActivity(), CheckNetWorkActivity.class));
                break;
            case R.id.dynamic_search:
                startActivityForResult(new Intent(getActivity(), CityDynamicFiltrateActivity.class), REQUEST_CODE_FILTRATE);
                break;
            case R.id.dynamic_menu:

                // The menu is 103 dp wide and 186 dp tall; both values are converted to pixels for
                // the PopupWindow.
                int height = Utils.dip2px(getActivity(), 186);
                int width = Utils.dip2px(getActivity(), 103);

                // The popup is built on the first tap and reused afterwards; its four item views
                // share this click listener.
                if (menuWindow == null) {
                    View view = View.inflate(getActivity(), R.layout.window_menu, null);
                    menuWindow = new PopupWindow(view, width, height, true);
                    menuWindow.setBackgroundDrawable(new ColorDrawable(0));
                    menuWindow.setTouchable(true);
                    view.findViewById(R.id.menu_diary).setOnClickListener(this);
                    view.findViewById(R.id.menu_photo).setOnClickListener(this);
                    view.findViewById(R.id.menu_status).setOnClickListener(this);
                    view.findViewById(R.id.menu_video).setOnClickListener(this);
                    menuWindow
                            .setOnDismissListener(new PopupWindow.OnDismissListener() {

                                @Override
                                public void onDismiss() {
                                    // Any dismissal, whether from an item or a touch outside,
                                    // restores full window alpha and removes the main activity's
                                    // shade.
                                    Utils.setWindowBackgroundAlpha(getActivity(), 1f);
                                    if (getActivity() instanceof MainActivity) {
                                        ((MainActivity) getActivity()).updateShadeShow(false);
                                    }
                                }
                            });
                }
                Utils.setWindowBackgroundAlpha(getActivity(), 0.9f);
                // The x offset right-aligns the menu: screen width minus menu width minus an 8.5
                // dp margin. On a 1080 px screen at 3x density the menu is 309 px wide, giving
                // about 1080 − 309 − 26 = 745 px. The y offset is a 1 dp gap below the parent of
                // the tapped view.
                menuWindow.showAsDropDown((View) v.getParent(), Utils.getInstance().getScreenWidth(getActivity()) - width - Utils.dip2px(getActivity(), 8.5F), Utils.dip2px(getActivity(), 1F));

                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).updateShadeShow(true);
                }

                break;

            case R.id.state_panel:

                Object tag = sendStatePanel.getTag();
                // Only a failure broadcast sets the tag; success, giving up or resending clears
                // it. Without a tag, taps do nothing.
                if (tag != null && tag instanceof DynamicInfoDB) {
                    sendAgainDialog(sendAgainRequestCode, (DynamicInfoDB) tag);
                }

                break;
            case R.id.state_close:
                sendStatePanel.setVisibility(View.GONE);
                break;
            case R.id.send_state_close:
                sendStatePanel.setVisibility(View.GONE);
                break;
            case R.id.menu_status:
                hidePopupWindow();
                startActivity(new Intent(getActivity(), DynamicSendActivity.class));
                break;
            case R.id.menu_photo:
                hidePopupWindow();
                // From API 23 the file path and MediaStore entry are prepared here, but launching
                // the camera is left to the permission listener, which receives the content URI.
                // With no listener set, nothing further happens.
                if (Build.VERSION.SDK_INT >= 23) {
                    imageFilePath = FileAccessUtils.getImagePath() + File.separator + UUID.randomUUID().toString() + ".jpg";
                    File temp = new File(imageFilePath);
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, temp.getAbsolutePath());
                    Uri imageFileUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    if (mOnPermissionRequest != null) {
                        mOnPermissionRequest.permissionRequestCamera(imageFileUri);
                    }
                } else {
                    // Below API 23, GPS being off only shows a dialog and the capture goes on. A
                    // missing camera permission shows a dialog and stops.
                    boolean isOpenGps = Utils.isOPenGPS(getActivity());
                    if (!isOpenGps) {
                        Utils.getInstance().showOpenGpsDialog(getActivity());
                    }
                    if (!Utils.getInstance().hasCameraPermission(getActivity())) {
                        Utils.getInstance().showCameraPermissionDialog(getActivity());
                        return;
                    }
                    imageFilePath = FileAccessUtils.getImagePath() + File.separator + UUID.randomUUID().toString() + ".jpg";
                    File temp = new File(imageFilePath);
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, temp.getAbsolutePath());
                    Uri imageFileUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    // The camera writes its picture to the MediaStore entry for imageFilePath, and
                    // the result returns to onActivityResult with REQUEST_FOR_SNAPSHOT.
                    Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
                    it.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                    startActivityForResult(it, REQUEST_FOR_SNAPSHOT);
                }
                break;
            case R.id.menu_diary:
                Intent intent = new Intent(getActivity(), DiarySendActivity.class);
                intent.putExtra("EXTRA_INTENT_MSG", "is_from_mainactivity");
                startActivity(intent);
                hidePopupWindow();
                break;
            case R.id.menu_video:
                // Opening the recorder needs both camera and audio permissions. Otherwise the
                // listener is asked to request them; when no listener is set, the popup stays
                // open.
                if (PermissionUtils.hasPermission(mContext, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                    mContext.startActivity(new Intent(getActivity(), CyrivelNewCameraActivity.class));
                    mContext.overridePendingTransition(R.anim.enter_anim_down2up, R.anim.exit_fade_slow_out);
                    hidePopupWindow();
                } else {
                    if (mOnPermissionRequest != null) {
                        mOnPermissionRequest.permissionRequest();
                        hidePopupWindow();
                    }
                }
                break;
        }
    }

    private void hidePopupWindow() {
        if (menuWindow != null) {
            menuWindow.dismiss();
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registrations in onCreateView, so each created view registers and
        // unregisters once.
        getActivity().unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the main thread and updates the network warning and the send status panel.
     */
    class CyrivelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            // Connectivity changes and screen-on both re-check the network, keeping the offline
            // warning current.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(paramIntent.getAction()) || "android.intent.action.SCREEN_ON".equals(paramIntent.getAction())) {
                boolean result = Utils.getInstance().isNetworkConnected(ApplicationLike.getApplicationContext());
                netError.setVisibility(result ? View.GONE : View.VISIBLE);
            } else if (paramIntent.getAction().equals("SENDSUCCESS_DYNAMIC_ACTION")) {
                sendStatePanel.setVisibility(View.GONE);
                sendStatePanel.setTag(null);
            } else if (paramIntent.getAction().equals("SENDFAILE_DYNAMIC_ACTION")) {
                // On failure the progress bar gives way to a close button. The failed post from
                // the "dycInfo" extra is kept as the tag for a resend.
                sendStatePanel.setVisibility(View.VISIBLE);
                sendStateProgress.setVisibility(View.GONE);
                sendStateText.setText("发布失败，请重新上传");
                sendStateClose.setVisibility(View.VISIBLE);
                sendStatePanel.setTag(paramIntent.getSerializableExtra("dycInfo"));

            } else if (paramIntent.getAction().equals("SENDING_DYNAMIC_ACTION")) {
                // While sending, the close button is hidden and the tag is left unchanged.
                sendStatePanel.setVisibility(View.VISIBLE);
                sendStateProgress.setVisibility(View.VISIBLE);
                sendStateClose.setVisibility(View.GONE);
                sendStateText.setText("发布中...");
            }
        }
    }

    /**
     * Implements Serializable alongside the scroll callback. Being an inner class, it reaches this
     * fragment's title and activity.
     */
    public class OnPeopleScrollListener implements LoadMoreListView.HandleScrollTop, Serializable {
        public OnPeopleScrollListener() {
        }

        @Override
        public void handleScrollTop(int index) {
            // The hint appears once per user. Past position 12, if title is set and the reach-top
            // flag is still false, the title shows a double-tap hint for 5000 ms, then the flag is
            // saved so later scrolls skip it.
            if (index > 12) {
                if (title != null && !UserConfig.getInstance().isReachTop()) {
                    title.setText("双击标题栏回到顶部");
                    new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            title.setText(R.string.cyrivel_title);
                            return false;
                        }
                    }).sendEmptyMessageDelayed(0, 5000);
                    UserConfig.getInstance().setIsReachTop(true);
                    UserConfig.getInstance().save(getActivity());
                }
            }
        }
    }

    public void showStatusFragmentRedDot() {
        // Shows the dot only while page 1 is current and the dot is hidden; onPageSelected clears
        // it on reaching page 0.
        if (viewPager.getCurrentItem() == 1 && mStatusRedDotIV.getVisibility() == View.INVISIBLE) {
            mStatusRedDotIV.setVisibility(View.VISIBLE);
        }
    }

    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the two pre-built fragments rather than creating new instances on each call.
            return position == 0 ? fragment1 : fragment2;
        }

        @Override
        public int getItemPosition(Object object) { // 这个方法用来告诉ViewPager数据是不是改变了
            // Returning POSITION_NONE makes every notifyDataSetChanged drop and rebuild both
            // pages.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    public void setOnPermissionRequest(OnPermissionRequest request) {
        mOnPermissionRequest = request;
    }

    /**
     * Implemented by the host, which receives the video recorder's permission requests and, on API
     * 23 and up, the snapshot URI.
     */
    public interface OnPermissionRequest {
        void permissionRequest();

        void permissionRequestCamera(Uri imageFileUri);
    }

    @Subscribe
    public void onEventMainThread(FilterMode filterMode) {
        if (TextUtils.isEmpty(filterMode.getAuthen()) && TextUtils.isEmpty(filterMode.getSex()) && filterMode.getLocation() == 0) {
            filterFriend.setTextColor(Color.BLACK);
        } else {
            filterFriend.setTextColor(Color.parseColor("#1e88e5"));
        }
    }
}
