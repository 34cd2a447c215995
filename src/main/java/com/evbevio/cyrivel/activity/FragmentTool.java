/*
 * Runs the tool tab: the user's avatar, level progress and mileage, a card for the user's top
 * trip, a cloud-album sync status row and shortcut buttons that open other screens. onCreateView
 * reuses one cached root view, binds the widgets, asks the server for the top trip (falling back
 * to a comma-joined SharedPreferences cache when there is no network or the request fails),
 * registers with EventBus and registers a local broadcast receiver; onResume refreshes the level
 * data and the trip again. Trip data flows from initData through bindViewData and hideInfoView
 * into showTripTip, which decides whether to offer adding the current place to the trip. Camera
 * results are filtered on a pool thread and handed back through mHandler, which either shows a
 * picker dialog or marks album rows for sync and starts the sync.
 */
package com.evbevio.cyrivel.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.page3.album.MyAlbumListActivity;
import com.evbevio.cyrivel.activity.page3.article.UserArticleActivtiy;
import com.evbevio.cyrivel.activity.page5.cloudalbum.CloudAlbumActivity;
import com.evbevio.cyrivel.activity.friendsCircle.friend.CyrivelPeopleActivity;
import com.evbevio.cyrivel.activity.page3.mark.MarkActivity;
import com.evbevio.cyrivel.activity.page5.mine.creditlevel.CreditLevelActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.activity.mine.myinvite.InviteManagerFragment;
import com.evbevio.cyrivel.activity.removed.mytrip.MyTripActivity;
import com.evbevio.cyrivel.activity.removed.mytrip.TripAllAdapter;
import com.evbevio.cyrivel.activity.removed.mytrip.TripInfo;
import com.evbevio.cyrivel.activity.recorderVideo.ThreadPoolProxy;
import com.evbevio.cyrivel.activity.recorderVideo.CyrivelNewCameraActivity;
import com.evbevio.cyrivel.config.TripItemConfig;
import com.evbevio.cyrivel.event.ReminUserEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.model.TripCity;
import com.evbevio.cyrivel.model.UpdateTripTipPostCode;
import com.evbevio.cyrivel.model.UpdateUserInfo;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.UserInfo;
import com.evbevio.cyrivel.services.CloudAlbumSyncService;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.JumpPermissionManagement;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.PermissionUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.SPUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.LevelView;
import com.evbevio.cyrivel.view.XTAvatarView;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

/**
 * Implements Handler.Callback so that mHandler, built with this fragment as its callback, delivers
 * messages sent from pool threads to handleMessage on the handler's own thread.
 */
public class FragmentTool extends Fragment implements View.OnClickListener, Handler.Callback {
    /**
     * Argument keys set by newInstance. Once used, each is written back as false into the same
     * bundle (in onResume and showLevelTip), so the effect is not repeated when the fragment is
     * re-created from its arguments.
     */
    public static final String IS_REMIND_BUTTON_VISIBLE = "IS_REMIND_BUTTON_VISIBLE";
    public static final String SHOW_LEVEL_TIP = "SHOW_LEVEL_TIP";
    /**
     * Intent extra read in parseImageManagerResult; a count above zero starts a cloud-album sync,
     * and a missing extra counts as 0.
     */
    public static final String EXTRA_IMAGE_SIZE =
            "com.evbevio.cyrivel.activity.EXTRA_IMAGE_SIZE";
    /**
     * Sentinel stored as the third cached field when the trip has no similar people, so
     * getDataFromLocal can tell "hide the text" apart from a real message.
     */
    public static final String DEFAULT_NO_PEOPELE_COUNT_FLAG = "FragmentTool_DEFAULT_NO_PEOPELE_COUNT_FLAG";
    /**
     * Request codes matched in onActivityResult. The screens are launched through
     * getActivity().startActivityForResult, so the Android framework delivers their results to the
     * host activity, and this fragment sees them only if that activity passes them on.
     */
    private static final int REQUEST_CODE_IMAGE_MANAGER = 1;
    private static final int REQUEST_CODE_OPEN_CAMERA = 100;
    /**
     * SharedPreferences key in file "cyrivel" for the comma-joined cache of the top trip card.
     */
    private static final String CYRIVEL_NEW_TRIP_TOP_INFO = "FRAGMENTTOOL_CYRIVEL_NEW_TRIP_TOP_INFO";
    /**
     * Message codes handled by handleMessage; MSG_SHOW_IMAGE_MANAGER_NOTIFY is sent by the
     * camera-result worker when three or more images remain after filtering.
     */
    private static final int MSG_SHOW_IMAGE_MANAGER_NOTIFY = 1044768;
    private static final int MSG_UP_LOAD_SIGN_INFO = 1044785;
    /**
     * Sent by syncCloudAlbum after its database update, so that Utils.syncCloudAlbum runs on the
     * handler's thread rather than on the pool thread.
     */
    private final int MSG_SYNC_CLOUD_ALBUM = 1;
    /**
     * How long a shown trip tip stays on offer: 24 * 60 * 60 * 1000 = 86,400,000 ms. Once a tip
     * for a place has been up that long, showTripTip hides it and records the place as closed.
     */
    private static final long TRIP_TIP_STAY_ONE_DAY = 24 * 60 * 60 * 1000L;
    private static final long TRIP_TIP_STAY_ONE_DAY_DEBUG = 40 * 1000L;
    /**
     * Minimum stay at the current place before the tip appears: 4 * 60 * 60 * 1000 = 14,400,000
     * ms. It is compared against now minus the arrival time from TripItemConfig; the value fits in
     * an int and is widened to long in that comparison.
     */
    private int TRIP_TIP_STAY_4_HOURS = 4 * 60 * 60 * 1000;
    private int TRIP_TIP_STAY_4_HOURS_DEBUG = 20 * 1000;
    /**
     * Filled from the tapped view's tag in the button_sign click branch.
     */
    private SignInfo mSignInfo;
    private String mUserId;
    private ImageView mBtnSgin;
    private View remindContainer;
    private TextView mCameraIn;
    private View mToolCotain;
    private View mPhotography;
    private RelativeLayout mCloudStatusRL;
    private ImageView mCloudArrowIV;
    private TextView mArticleBtn;
    private TextView mTvInvitation;
    private View mTvEmptyTrip;
    private View mTvAddTrip;
    private TextView mTvFromCity;
    private TextView mTvToCity;
    private TextView mTvSimilar;
    private TextView mTvToolTripTag;
    private TextView mTvTripTitle;
    private TextView mTvTripTipCancle;
    private TextView mTvTripTipOk;
    private TextView mTvTripTipContent;
    private TextView mLevelData;
    /**
     * Top trip from the last successful query. It is null before the first response arrives and
     * when the server returned no trip; the click handlers and addToPlaceToTrip read it.
     */
    private TripInfo.ListBean mTopTrip;
    private View mRlSimilar;
    private ImageView mImageTripBg;
    private View mRootInfo;
    private View mRlRootView;
    private View mRlTripTipRoot;
    private View mLevelPromotion;
    /**
     * Root view kept in a field across onCreateView calls, so the layout is inflated only once for
     * each fragment instance.
     */
    private View contentView;
    /**
     * Transfer flags kept by CloudAlbumReceiver. The status row stays visible while either flag is
     * true, and the arrow shows the direction of the transfer that is still running.
     */
    private boolean isCloudDownloading;
    private boolean isCloudUpping;
    /**
     * Pending level-up banner; showLevelTip shows the banner and clears this flag.
     */
    private boolean mShowLevelTip;
    LevelView levelView;
    private ProgressBar progressBar;
    private TextView mTravelDistanceTip;
    private TextView mTravelDistance;
    private XTAvatarView mAvatar;
    private EmotionTextView mUsername;
    /**
     * Handler created on the thread that constructs the fragment, with this fragment as its
     * callback; work running on pool threads posts here to get back to that thread.
     */
    private Handler mHandler = new Handler(this);
    /**
     * Paths of existing image files from the latest camera result; the list is refilled on a pool
     * thread and reversed when it holds three or more. It is shared with the picker dialog and
     * with the ImageManagerActivity intent.
     */
    private ArrayList<String> mImagePaths;
    /**
     * Whether the trip card shows the empty "add a trip" state. It starts true, so initView draws
     * the empty card until the query answers.
     */
    private boolean isShowEmpty = true;
    /**
     * Tells the dialog's dismiss listener whether the user went on to the manager screen; when it
     * is false, dismissing the dialog starts a sync.
     */
    private boolean isGotoActivity;
    /**
     * One receiver instance, so registerReceiver and onDestroy can unregister exactly the object
     * that was registered.
     */
    private BroadcastReceiver mReceiver = new CloudAlbumReceiver();

    public FragmentTool() {
    }


    /**
     * Puts both flags into the argument bundle, which the system keeps when it re-creates the
     * fragment through its public no-argument constructor.
     */
    public static FragmentTool newInstance(boolean isToolRemindBtnVisible, boolean hasUnReadLittleLevelInfo) {
        Bundle args = new Bundle();
        FragmentTool fragment = new FragmentTool();
        args.putBoolean(IS_REMIND_BUTTON_VISIBLE, isToolRemindBtnVisible);
        args.putBoolean(SHOW_LEVEL_TIP, hasUnReadLittleLevelInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate only on the first call; contentView outlives onDestroyView because the fragment
        // instance keeps the field.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_middle, container, false);
        } else {
            //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }
        // Order matters: initView looks up the widgets that initData, initEvent and the receiver
        // callbacks touch, so it must run first. Together with onResume, which also calls
        // initData, the trip query is sent twice on first display.
        initView(savedInstanceState);
        initData();
        initEvent();
        registerReceiver();
        return contentView;
    }

    /**
     * 显示签到提醒或新Mark提醒，10秒后自动隐藏
     */
    @Subscribe
    public void onReceiveRemindUser(ReminUserEvent event) {
        // Type 2 shows the sign-in hint with the avatar hidden; type 1 shows the poster's avatar
        // with the new-Mark hint; any other type changes nothing. Each call posts its own hide
        // after 10,000 ms, and earlier pending hides are not cancelled.
        if (event.getType() == 2) {
            remindContainer.setVisibility(View.VISIBLE);
            remindContainer.findViewById(R.id.user_avatar).setVisibility(View.GONE);
            ((TextView) remindContainer.findViewById(R.id.button_sign_remid)).setText("你可以在此签到");
            remindContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    remindContainer.setVisibility(View.GONE);
                }
            }, 10000l);
        } else if (event.getType() == 1) {
            remindContainer.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) contentView.findViewById(R.id.user_avatar);
            imageView.setVisibility(View.VISIBLE);
            ImgLoader.displayAvatar(imageView.getContext(), imageView, event.getHeadIcon());
            ((TextView) remindContainer.findViewById(R.id.button_sign_remid)).setText("这里有新的Mark");
            remindContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    remindContainer.setVisibility(View.GONE);
                }
            }, 10000l);
        }

    }

    private void initData() {
        // With a network, fetch the single top trip. Without one, or when the HTTP request fails,
        // restore the cached text. A response whose result code is anything other than 10000, or a
        // body that parses to null, hides the trip tip and leaves the card as it was.
        if (Utils.getInstance().isNetworkConnected(getActivity())) {
            HashMap<String, String> params = new HashMap<>();
            mUserId = UserConfig.getInstance().getUserId();
            params.put("userId", mUserId);
            String url = "https://api.tripapp.example/cyrivel/app/v2/mytrip/queryMyTripOne";
            APIClient.get(url, params, new RequestCallBackChild() {
                @Override
                public void onSuccess(ResponseInfo<String> resp, String content) {
                    String result1 = resp.result;
                    HttpResp<TripInfo.ListBean> result =
                            JSON.parseObject(result1, new TypeReference<HttpResp<TripInfo.ListBean>>() {
                            });
                    if (result != null) {
                        // With code 10000, a null trip switches the card to the empty state. A
                        // trip fills the card and writes the cache first, and then hideInfoView
                        // shows the info and runs showTripTip for it.
                        if (result.getResultCode() == 10000) {
                            mTopTrip = result.getResult();
                            if (mTopTrip != null) {
                                isShowEmpty = false;
                                bindViewData(mTopTrip);
                            } else {
                                isShowEmpty = true;
                            }
                            hideInfoView(isShowEmpty);
                        } else {
                            showTripTip(null);
                        }
                    } else {
                        showTripTip(null);
                    }
                }

                @Override
                public void onFailure(HttpException exception, String message) {
                    getDataFromLocal();
                }
            });
        } else {
            getDataFromLocal();
        }
    }

    /**
     * Writes the line built by bindViewData to SharedPreferences file "cyrivel" under
     * CYRIVEL_NEW_TRIP_TOP_INFO; a null buffer writes nothing.
     */
    private void setDataInLocal(StringBuffer infoString) {
        if (infoString != null) {
            Utils.getInstance().editSharedPreferences("cyrivel", CYRIVEL_NEW_TRIP_TOP_INFO,
                    infoString.toString(), getContext());
        }
    }

    /**
     * The cache is used only if it splits into exactly three comma-separated fields: field 0 is the
     * origin, field 1 the destinations, field 2 the similar-people text or the sentinel. Anything
     * else, including the empty default that splits into one field, leaves the views unchanged.
     */
    private void getDataFromLocal() {
        String[] infoSplit = Utils.getInstance().getSharedPreferences("cyrivel", CYRIVEL_NEW_TRIP_TOP_INFO,
                "", getContext()).split(",");
        // For example, origin "A", destination text "B" and no similar people were cached as
        // "A,B,FragmentTool_DEFAULT_NO_PEOPELE_COUNT_FLAG", which gives three fields. A
        // destination text that itself contains a comma gives four or more fields, and the cache
        // is then ignored.
        if (infoSplit.length == 3) {
            mTvFromCity.setText(infoSplit[0]);
            mTvToCity.setText(infoSplit[1]);
            if (DEFAULT_NO_PEOPELE_COUNT_FLAG.equals(infoSplit[2])) {
                showDrawableRight(false);
                mTvSimilar.setVisibility(View.INVISIBLE);
            } else {
                showDrawableRight(true);
                mTvSimilar.setText(infoSplit[2]);
                mTvSimilar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 当有人跟自己相似的时候显示右侧箭头，没有相似的人的时候隐藏右侧箭头
     *
     * @param isShow 是否显示右侧箭头
     */
    private void showDrawableRight(boolean isShow) {
        // Sets only the right-hand compound drawable; passing 0 for the left, top and bottom
        // clears any drawables on those sides.
        mTvSimilar.setCompoundDrawablesWithIntrinsicBounds(0, 0, isShow ? R.drawable.arrow_gray_left : 0, 0);
    }

    /**
     * true shows the empty-trip prompt on the add-trip background with the default tag colours and
     * hides the tip. false shows the trip info on a transparent background and asks showTripTip
     * whether the current-place tip applies to mTopTrip.
     */
    private void hideInfoView(boolean hide) {
        mTvEmptyTrip.setVisibility(hide ? View.VISIBLE : View.INVISIBLE);
        mTvAddTrip.setVisibility(hide ? View.VISIBLE : View.INVISIBLE);
        mTvSimilar.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        mRootInfo.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        mRlRootView.setBackgroundResource(hide ? R.drawable.rl_show_my_trip_add : R.drawable.transparent);//默认背景
        if (hide) {
            mTvToolTripTag.setTextColor(Color.parseColor("#136353"));
            mTvToolTripTag.setBackgroundResource(R.drawable.bg_tool_trip);
            showTripTip(null);
        } else {
            showTripTip(mTopTrip);
        }
    }

    /**
     * Fills the card and builds the cache line as origin, destinations, similar-people text, with
     * a comma after each of the first two. For origin "A", destinations "B" and 3 similar people
     * the line is "A,B," followed by the formatted text with 3. An empty origin or a null
     * destination list drops that field, so the line no longer splits into three and
     * getDataFromLocal will ignore it.
     */
    private void bindViewData(TripInfo.ListBean info) {
        StringBuffer sbInfo = new StringBuffer();
        if (!TextUtils.isEmpty(info.getFromPlace())) {
            mTvFromCity.setText(info.getFromPlace());
            sbInfo.append(info.getFromPlace()).append(",");
        }
        if (info.getToPlaceList() != null) {
            String toPlacesToStr = TripItemConfig.getToPlacesToStr(info.getToPlaceList());
            mTvToCity.setText(toPlacesToStr);
            sbInfo.append(toPlacesToStr).append(",");
        }
        mTvToolTripTag.setBackgroundResource(TripItemConfig.getTripTopTagBg(info.getTripGoal()));
        mTvToolTripTag.setTextColor(getResources().getColor(TripItemConfig.getTripGoalTextColor(info.getTripGoal())));
        mTvTripTitle.setText(TripItemConfig.getTripTitle(info));
        mImageTripBg.setBackgroundResource(TripItemConfig.getToolTripBg(info.getTripGoal()));
        // Only a positive count shows the text and the arrow; zero or a negative count hides the
        // text and caches the sentinel instead.
        if (info.getPeopleNum() > 0) {
            String peopleInfo = String.format(Locale.getDefault(),
                    "最近有%d位途友跟你的行程类似", info.getPeopleNum());
            showDrawableRight(true);
            mTvSimilar.setVisibility(View.VISIBLE);
            mTvSimilar.setText(peopleInfo);
            sbInfo.append(peopleInfo);
        } else {
            showDrawableRight(false);
            mTvSimilar.setVisibility(View.INVISIBLE);
            sbInfo.append(DEFAULT_NO_PEOPELE_COUNT_FLAG);
        }
        setDataInLocal(sbInfo);
    }

    /**
     * Looks up every widget from the cached root view and attaches the click listeners for the
     * mileage area, level row and photo album, then draws the empty trip card, starts the new-user
     * guide and handles the level-up banner.
     */
    private void initView(Bundle savedInstanceState) {
        remindContainer = contentView.findViewById(R.id.container_mind);
        mArticleBtn = (TextView) contentView.findViewById(R.id.title_article);
        mTvInvitation = (TextView) contentView.findViewById(R.id.title_invitation);
        mBtnSgin = (ImageView) contentView.findViewById(R.id.button_mark);
        mCameraIn = (TextView) contentView.findViewById(R.id.text_travel_tool_camera);
        mTravelDistance = (TextView) contentView.findViewById(R.id.distance);
        mLevelData = (TextView) contentView.findViewById(R.id.level_data);
        levelView = (LevelView) contentView.findViewById(R.id.level);
        mTravelDistanceTip = (TextView) contentView.findViewById(R.id.tip);
        mAvatar = (XTAvatarView) contentView.findViewById(R.id.avatar);
        mAvatar.setAvatarWithSex(UserConfig.getInstance().getUserPhotoUrl(),
                UserConfig.getInstance().getCelebrityMedal(), UserConfig.getInstance().getSex());
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
        mUsername = (EmotionTextView) contentView.findViewById(R.id.username);
        mUsername.setEmojText(UserConfig.getInstance().getNickName(), 12);
        mToolCotain = contentView.findViewById(R.id.ll_tool_cantain);
        mPhotography = contentView.findViewById(R.id.title_photo_graph);
        mCloudStatusRL = (RelativeLayout) contentView.findViewById(R.id.rl_fragment_middle_cloud_album_status);
        mCloudArrowIV = (ImageView) contentView.findViewById(R.id.iv_fragment_middle_cloud_album_arrow);
        contentView.findViewById(R.id.icon).setOnClickListener(this);
        contentView.findViewById(R.id.distance).setOnClickListener(this);
        contentView.findViewById(R.id.tip).setOnClickListener(this);
        contentView.findViewById(R.id.km).setOnClickListener(this);
        mTvFromCity = (TextView) contentView.findViewById(R.id.tv_item_trip_org);
        mTvToCity = (TextView) contentView.findViewById(R.id.tv_item_trip_des);
        mTvSimilar = (TextView) contentView.findViewById(R.id.tv_show_similar);
        mRlSimilar = contentView.findViewById(R.id.rl_show_text_similar);
        mRootInfo = contentView.findViewById(R.id.rl_all_info);
        mRlRootView = contentView.findViewById(R.id.rl_trip_data_info);
        mTvEmptyTrip = contentView.findViewById(R.id.tv_show_empty_view);
        mTvAddTrip = contentView.findViewById(R.id.tv_add_new_trip_tip);
        contentView.findViewById(R.id.rl_fragment_middle).setOnClickListener(this);
        mTvToolTripTag = (TextView) contentView.findViewById(R.id.text_tool_trip_tag);
        mTvTripTitle = (TextView) contentView.findViewById(R.id.text_title);
        mTvTripTipOk = (TextView) contentView.findViewById(R.id.text_trip_tip_ok);
        mRlTripTipRoot = contentView.findViewById(R.id.rl_trip_tip);
        mTvTripTipContent = (TextView) contentView.findViewById(R.id.text_trip_tip_content);
        mTvTripTipCancle = (TextView) contentView.findViewById(R.id.text_trip_tip_cancle);
        mImageTripBg = (ImageView) contentView.findViewById(R.id.image_trip_bg);
        mLevelPromotion = contentView.findViewById(R.id.text_level_promation);
        mPhotography.setOnClickListener(this);
        // Applies the current empty or filled state before any data arrives; while isShowEmpty is
        // still true this also hides the trip tip.
        hideInfoView(isShowEmpty);
        mTvToolTripTag.setText(R.string.my_trip_tag_text);

        // Posted so that the views have been laid out before the sign button's on-screen Y
        // position is measured. The guide starts only if the fragment is visible by then, at 15 dp
        // above that position, with 20 dp as the last argument.
        mCameraIn.post(new Runnable() {
            @Override
            public void run() {
                if (isVisible()) {
                    HelpNewUserManager.startToolMark(getActivity(), Utils.getLocationYOnScreen(mBtnSgin)
                                    - Utils.dip2px(getActivity(), 15),
                            Utils.dip2px(getActivity(), 20));
                }
            }
        });

        // Reads the flag from the arguments. This overwrites any value that setLevelTipVisible set
        // before the view was built, and after showLevelTip the argument holds false.
        mShowLevelTip = getArguments().getBoolean(SHOW_LEVEL_TIP);
        showLevelTip();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reads and clears the remind flag, shows the cached level, and reloads the
        // level and mileage data and the top trip.
        boolean isRemindBtnVivible = getArguments().getBoolean(IS_REMIND_BUTTON_VISIBLE);
        if (isRemindBtnVivible) {
            getArguments().putBoolean(IS_REMIND_BUTTON_VISIBLE, false);
        }
        // Shows the locally stored level at once; getUserLevelInfo replaces it when its response
        // arrives.
        levelView.setLevel(UserConfig.getInstance().getLevel());
        // 获取用户等级及里程数据
        getUserLevelInfo();
        initData();
    }

    private void initEvent() {
        // 缓存的视图重建时不重复注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mBtnSgin.setOnClickListener(this);
        mTvInvitation.setOnClickListener(this);
        mArticleBtn.setOnClickListener(this);
        mCameraIn.setOnClickListener(this);
        contentView.findViewById(R.id.distance).setOnClickListener(this);
        contentView.findViewById(R.id.avatar).setOnClickListener(this);
        contentView.findViewById(R.id.title_cloud_album).setOnClickListener(this);
        mAvatar.setOnClickListener(this);
        mTvSimilar.setOnClickListener(this);
        mRlRootView.setOnClickListener(this);
        mTvTripTipCancle.setOnClickListener(this);
        mTvTripTipOk.setOnClickListener(this);
        // A tap hides the reminder early; the delayed hide posted by onReceiveRemindUser still
        // runs later.
        remindContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * LocalBroadcastManager delivers only within this process; the sync and download actions are
     * in the filter.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_CLOUD_ALBUM_SYNC_BROADCAST");
        filter.addAction("ACTION_CLOUD_ALBUM_DOWNLOAD_BROADCAST");
        // Unregistering first keeps a reused fragment from holding the same receiver twice when
        // onCreateView runs again; LocalBroadcastManager does nothing when the receiver is not
        // registered.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);
    }

    @Subscribe
    public void onEventMainThread(final UpdateTripTipPostCode event) {
        LogUtil.i(getClass().getName(), "UpdateTripTipPostCode---隐藏提醒");
        mRlTripTipRoot.setVisibility(View.GONE);
    }

    /**
     * Redraws the avatar from the values stored in UserConfig; the event's own contents are not
     * read.
     */
    @Subscribe
    public void onEventMainThread(final UpdateUserInfo infoEvent) {
        mAvatar.setAvatarWithSex(UserConfig.getInstance().getUserPhotoUrl(),
                UserConfig.getInstance().getCelebrityMedal(), UserConfig.getInstance().getSex());
    }

    /**
     * Drives one status row and one arrow from the sync service's broadcasts. An upload counts as
     * active while the service's total album id set is larger than its synced set; a download is
     * active from the first broadcast carrying the downloaded extra until a broadcast arrives
     * without it. The row is hidden only when both are idle, and when one transfer ends while the
     * other is still running, the arrow switches to the running one.
     */
    private class CloudAlbumReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "ACTION_CLOUD_ALBUM_SYNC_BROADCAST": // 上传广播
                    // For example, 5 albums in the total set and 3 in the synced set means an
                    // upload is running; 5 and 5 means the upload has finished.
                    if (CloudAlbumSyncService.mTotalSyncAlbumIdSet.size() > CloudAlbumSyncService.mSyncedAlbumIdSet.size()) {
                        // The up arrow starts only on the move from fully idle to uploading. While
                        // a download is running it is left alone, so the down arrow keeps showing
                        // until the download ends.
                        if (!isCloudDownloading && !isCloudUpping) {
                            mCloudStatusRL.setVisibility(View.VISIBLE);
                            mCloudArrowIV.setImageResource(R.drawable.icon_fragment_middle_cloud_up_arrow);
                            mCloudArrowIV.startAnimation(getCloudAnimation(false));
                        }
                        isCloudUpping = true;
                    } else {
                        isCloudUpping = false;
                        if (isCloudDownloading) {
                            mCloudArrowIV.setImageResource(R.drawable.icon_fragment_middle_cloud_down_arrow);
                            mCloudArrowIV.startAnimation(getCloudAnimation(true));
                        } else {
                            mCloudStatusRL.setVisibility(View.INVISIBLE);
                            // Clears the animation attached to the arrow, so it stops moving while
                            // the row is hidden.
                            mCloudArrowIV.setAnimation(null);
                        }
                    }
                    break;
                case "ACTION_CLOUD_ALBUM_DOWNLOAD_BROADCAST": // 下载广播
                    Serializable downloadExtra = intent.getSerializableExtra("com.evbevio.cyrivel.services.EXTRA_DOWNLOADED");
                    if (downloadExtra == null) { // 下载完停止动画
                        isCloudDownloading = false;
                        if (isCloudUpping) { //正在上传
                            mCloudArrowIV.setImageResource(R.drawable.icon_fragment_middle_cloud_up_arrow);
                            mCloudArrowIV.startAnimation(getCloudAnimation(false));
                        } else {
                            mCloudStatusRL.setVisibility(View.INVISIBLE);
                            mCloudArrowIV.setAnimation(null);
                        }
                    } else {
                        // Only the first broadcast carrying the extra starts the down animation;
                        // later ones are ignored until a broadcast without the extra resets the
                        // flag.
                        if (!isCloudDownloading) {// 正在下载
                            mCloudStatusRL.setVisibility(View.VISIBLE);
                            mCloudArrowIV.setImageResource(R.drawable.icon_fragment_middle_cloud_down_arrow);
                            mCloudArrowIV.startAnimation(getCloudAnimation(true));
                            isCloudDownloading = true;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Passes the current mImagePaths to ImageManagerActivity; its result comes back under
     * REQUEST_CODE_IMAGE_MANAGER and goes to parseImageManagerResult.
     */
    private void gotoImageManagerActivity() {
        Intent intent = new Intent(getActivity(), ImageManagerActivity.class);
        intent.putStringArrayListExtra("IMAGE_PATH_LIST", mImagePaths);
        getActivity().startActivityForResult(intent, REQUEST_CODE_IMAGE_MANAGER);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued handler messages, so a pending sync or dialog message does not run after
        // the view is gone. EventBus and the receiver stay registered until onDestroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    /**
     * One listener for all the buttons, chosen by view id; the icon, tip, distance and km views
     * all open the mileage screen for the current user.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon:
            case R.id.tip:
            case R.id.distance:
            case R.id.km:
                FlyDataActivity.actionStart(getActivity(), UserConfig.getInstance().getNickName(),
                        UserConfig.getInstance().getUserId());
                break;
            case R.id.avatar:
                UserHomePageActivity.actionToHomePage(getActivity(), UserConfig.getInstance().getUserId());
                break;
            case R.id.button_sign:
                SimpleHUD.showLoadingMessage(getActivity(), R.string.signing, true);
                mSignInfo = (SignInfo) v.getTag();
                break;
            case R.id.rl_fragment_middle:
                startActivity(new Intent(getActivity(), CreditLevelActivity.class));
                break;
            case R.id.button_mark:
                startActivity(new Intent(getActivity(), MarkActivity.class));
                break;
            case R.id.rl_trip_data_info:
                MyTripActivity.actionStart(getActivity(), UserConfig.getInstance().getUserId());
                break;
            case R.id.text_trip_tip_ok:
                // Hides the tip before sending the request; addToPlaceToTrip reads the place and
                // its code from the tags that showTripTip put on the tip root.
                mRlTripTipRoot.setVisibility(View.GONE);
                addToPlaceToTrip();
                break;
            case R.id.text_trip_tip_cancle:
                // Closing records the tip's post code as closed for this trip through
                // TripItemConfig; it is skipped when no trip has been loaded.
                if (mTopTrip != null) {
                    mRlTripTipRoot.setVisibility(View.GONE);
                    TripItemConfig.setTripTipClosedCode((String) mRlTripTipRoot.
                            getTag(R.string.key_add_post_code_to_trip), mTopTrip.getId());
                }
                break;
            case R.id.tv_show_similar:
                // Opens the similar-travellers list only when at least one similar person exists,
                // using the post code taken from the trip's toPlace JSON.
                if (mTopTrip != null) {
                    if (mTopTrip.getPeopleNum() > 0) {
                        String toPlace = mTopTrip.getToPlace();
                        String postCode = CommonUtils.getPostCodeFromJson(toPlace);
                        CyrivelPeopleActivity.actionStart(getActivity(), 1, postCode);
                    }
                }
                break;
            case R.id.title_article:
                Intent intent1 = new Intent(getActivity(), UserArticleActivtiy.class);
                intent1.putExtra("USER_ID", UserConfig.getInstance().getUserId());
                startActivity(intent1);
                break;
            case R.id.title_photo_graph://查看我的相册
                Intent intent = new Intent(getActivity(), MyAlbumListActivity.class);
                intent.putExtra("EXTRA_USER_ID", UserConfig.getInstance().getUserId());
                startActivity(intent);
                break;
            case R.id.title_cloud_album:
                CloudAlbumActivity.actionStart(getActivity(), 0);
                break;
            case R.id.title_invitation:
                Intent intent2 = new Intent(getActivity(), InviteManagerFragment.class);
                startActivity(intent2);
                break;
            case R.id.text_travel_tool_camera:
                // Below API 23 there are no runtime permissions, so the install-time check
                // decides. From 23 on, PermissionUtils asks for camera and audio together, and
                // mPermissionGrant opens the camera once they are granted.
                if (Build.VERSION.SDK_INT < 23) {
                    if (JumpPermissionManagement.hasCameraAudioPermission(getActivity())) {
                        gotoCamera();
                    } else {
                        Utils.getInstance().showVideoInfoPermissionDialog(getActivity());
                    }
                } else {
                    PermissionUtils.requestMultiPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, mPermissionGrant);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        // Hands the results to PermissionUtils together with mPermissionGrant, which receives the
        // granted request code.
        PermissionUtils.requestPermissionsResult(getActivity(), requestCode, permissions, grantResults, mPermissionGrant);
    }

    /**
     * Only the multi-permission code opens the camera; any other granted code is ignored.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case PermissionUtils.CODE_MULTI_PERMISSION://相机及录音权限
                    gotoCamera();
                    break;
            }
        }
    };

    /**
     * Tags the launch with INTENT_FROM_FRAGMENT_TOOL and starts the camera from the activity under
     * REQUEST_CODE_OPEN_CAMERA; the transition pair runs the up-from-below enter animation and the
     * slow fade-out exit animation.
     */
    private void gotoCamera() {
        Intent intent1 = new Intent(getActivity(), CyrivelNewCameraActivity.class);
        intent1.putExtra("EXTRA_FROM_WHERE",
                "INTENT_FROM_FRAGMENT_TOOL");
        getActivity().startActivityForResult(intent1, REQUEST_CODE_OPEN_CAMERA);
        getActivity().overridePendingTransition(R.anim.enter_anim_down2up, R.anim.exit_fade_slow_out);
    }

    /**
     * Returning false lets Handler also call its own handleMessage, which does nothing for a plain
     * Handler; codes not listed here are ignored.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SYNC_CLOUD_ALBUM:
                Utils.syncCloudAlbum(getActivity());
                break;
            case MSG_SHOW_IMAGE_MANAGER_NOTIFY:
                ImageShowManagerDialog();
                break;
        }
        return false;
    }

    /**
     * Shows the picker for mImagePaths. Leaving through goToActivity sets isGotoActivity before
     * dismissing, so the dismiss listener skips the sync and the manager screen's result decides
     * whether to sync; closing the dialog any other way starts a sync on the pool.
     */
    private void ImageShowManagerDialog() {
        final ImageShowManagerDialog dialog = new ImageShowManagerDialog(getActivity(), mImagePaths);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialog_image_manager_style);
        }
        dialog.setOnDialogItemClick(new ImageShowManagerDialog.OnDialogItemClick() {
            @Override
            public void goToActivity() {
                gotoImageManagerActivity();
                isGotoActivity = true;
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void colseDialog() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isGotoActivity) {
                    ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            syncCloudAlbum();
                        }
                    });
                }
            }
        });
        // Reset before showing, so a flag left true by an earlier dialog does not stop this
        // dialog's sync.
        isGotoActivity = false;
        dialog.show();
    }

    /**
     * 获取当前用户数据
     */
    public void getUserLevelInfo() {
        // Loads level, scores, mileage, nickname and avatar, and updates the views only for result
        // code 10000. Scores pass through String.valueOf and then parseInt, so a null value
        // becomes "null", throws NumberFormatException and is caught. For example, scores 40 and
        // next score 100 show "(40/100)" and the bar, with a maximum of 100, animates from 0 to 40
        // in 1000 ms.
        HashMap<String, String> data = new HashMap<>();
        String url;
        data.put("userId", UserConfig.getInstance().getUserId());
        url = String.format(Locale.getDefault(), "%sv2/tool/travleTool", "https://api.tripapp.example/cyrivel/app/");
        APIClient.get(url, data, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String content) {
                HttpResp<UserInfo> info = JSON.parseObject(resp.result, new TypeReference<HttpResp<UserInfo>>() {
                });
                if (info.getResultCode() == 10000) {
                    // Both start at 0; if scores fails to parse both stay 0, and if only the next
                    // score fails, the parsed scores are kept while the maximum stays 0.
                    Integer scores = 0, nextScore = 0;
                    UserInfo result = info.getResult();
                    try {
                        scores = Integer.parseInt(String.valueOf(result.getScores()));
                        nextScore = Integer.parseInt(String.valueOf(result.getNextScore()));
                        mLevelData.setText(String.format(Locale.getDefault(), "(%d/%d)", scores, nextScore));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // %% prints a literal percent sign after the percentage value.
                    mTravelDistanceTip.setText(String.format(Locale.getDefault(), "总里程超越%s%%的途友", String
                            .valueOf(result.getPercent())));
                    mTravelDistance.setText(String.valueOf(result.getTotalMileage()));
                    progressBar.setMax(nextScore);
                    // The medal falls back to 0 when its value is not an integer.
                    int celebrityMedal = 0;
                    try {
                        celebrityMedal = Integer.parseInt(String.valueOf(result.getCelebrityMedal()));
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                    mUsername.setText(String.valueOf(result.getNickName()));
                    // The level is saved into UserConfig first and then read back, so levelView
                    // shows the value that getLevel derives from it.
                    UserConfig.getInstance().setLev(String.valueOf(result.getLev()));
                    levelView.setLevel(UserConfig.getInstance().getLevel());
                    mAvatar.setAvatarWithSex(String.valueOf(result.getHeadIcon()),
                            celebrityMedal, result.getSex());
                    // Animates the bar's progress property linearly from 0 to the score over 1000
                    // ms; the maximum was set first, so the end value is drawn against it.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofInt(progressBar, "progress", new int[]{0, scores}).setDuration(1000);
                    objectAnimator.setInterpolator(new LinearInterpolator());
                    objectAnimator.start();
                    progressBar.setTag(true);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results that carry data are handled; cancelled or empty results are
        // ignored.
        if (data != null && resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_IMAGE_MANAGER:
                    parseImageManagerResult(data);
                    break;
                case REQUEST_CODE_OPEN_CAMERA:
                    parseOpenCameraResult(data);
                    break;
            }
        }
    }

    /**
     * Resets mImagePaths on the calling thread, then on a pool thread keeps only paths that are
     * existing regular files. Three or more survivors are reversed and handed to the dialog
     * through mHandler; fewer go straight to syncCloudAlbum. For example, 4 paths with one file
     * missing leave 3, which the dialog shows in reverse order; an empty or missing list does
     * nothing.
     */
    private void parseOpenCameraResult(Intent data) {
        final ArrayList<String> paths =
                data.getStringArrayListExtra("CyrivelNewCameraActivity_EXTRA_LIST_SHOW");
        if (paths != null && paths.size() > 0) {
            if (mImagePaths == null) {
                mImagePaths = new ArrayList<>();
            } else {
                mImagePaths.clear();
            }
            ThreadPoolProxy proxy = new ThreadPoolProxy();
            proxy.execute(new Runnable() {
                @Override
                public void run() {
                    for (String imagePath : paths) {
                        File file = new File(imagePath);
                        if (file.exists() && file.isFile()) {
                            mImagePaths.add(imagePath);
                        }
                    }
                    if (mImagePaths.size() >= 3) {
                        Collections.reverse(mImagePaths);
                        mHandler.obtainMessage(MSG_SHOW_IMAGE_MANAGER_NOTIFY).sendToTarget();
                    } else {
                        syncCloudAlbum();
                    }
                }
            });
        }
    }

    private void parseImageManagerResult(Intent data) {
        // A missing extra reads as 0, so no sync is started.
        int size = data.getIntExtra(EXTRA_IMAGE_SIZE, 0);
        if (size > 0) {
            ThreadPoolProxy proxy = new ThreadPoolProxy();
            proxy.execute(new Runnable() {
                @Override
                public void run() {
                    syncCloudAlbum();
                }
            });
        }
    }

    /**
     * Runs on a pool thread: sets syncState to 0 on every CloudAlbumDB row whose syncState is -1,
     * using LitePal, and only after that update posts MSG_SYNC_CLOUD_ALBUM so that
     * Utils.syncCloudAlbum runs on the handler's thread.
     */
    private void syncCloudAlbum() {
        ContentValues values = new ContentValues();
        values.put("syncState", 0);
        DataSupport.updateAll(CloudAlbumDB.class, values, "syncState = ?", String.valueOf(-1));
        mHandler.obtainMessage(MSG_SYNC_CLOUD_ALBUM).sendToTarget();
    }

    /**
     * 强制显示升级提醒动画
     */
    public void setLevelTipVisible() {
        // Only sets the flag; the banner appears at the next showLevelTip call, which
        // onHiddenChanged makes when the fragment is shown again.
        mShowLevelTip = true;
    }

    /**
     * 获取云相册动画
     *
     * @param isDownloading 下载
     */
    private Animation getCloudAnimation(boolean isDownloading) {
        // Moves the arrow vertically by 20% of its own height in each direction: downloading goes
        // from -0.2 to 0.2 (downward), uploading from 0.2 to -0.2 (upward). Each pass takes 1000
        // ms and restarts from the beginning, repeating Integer.MAX_VALUE times until the receiver
        // clears it.
        Animation animation;
        if (isDownloading) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.2f
                    , Animation.RELATIVE_TO_SELF, 0.2f);
        } else {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.2f
                    , Animation.RELATIVE_TO_SELF, -0.2f);
        }
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Integer.MAX_VALUE);
        animation.setDuration(1000);
        return animation;
    }

    /**
     * 显示地点追加行程提醒
     * 当前地点未添加过且在当前地点停留4小时以上时提醒，提醒显示超过一天后不再显示
     */
    private void showTripTip(TripInfo.ListBean topTrip) {
        // Uses a city post code inside China and a country code elsewhere. A null trip or an empty
        // current code hides the tip. Otherwise every one of these must hold: the code is not in
        // the trip's showed-code list, differs from the origin code, the trip has fewer than 10
        // destinations, at least 4 hours have passed since arrival, no destination already matches
        // the code, and the trip's state is going-on.
        boolean isInChina = CommonUtils.isCurrentPositionInChina();
        String currentCode = isInChina ? ApplicationLike.currentCityPostCode : ApplicationLike.currentCountry;
        String currentPlace = isInChina ? ApplicationLike.currentCity : CommonUtils.getCountryByShortName(ApplicationLike.currentCountry);
        if (topTrip != null && !TextUtils.isEmpty(currentCode)) {
            int tripId = topTrip.getId();
            long showTime = TripItemConfig.getTripTipShowedTime(tripId, currentCode);
            String postCodeList = TripItemConfig.getTripTipShowedCodeList(tripId);
            long arriveTime = TripItemConfig.getTripTipArriveTime();
            String tripTipMsg = String.format(Locale.getDefault(), getString(R.string.whether_add_city_to_trip_destination),
                    currentPlace, isInChina ? "城市" : "国家");
            LogUtil.i(getClass().getName(), "停留时间---"+(System.currentTimeMillis() - arriveTime)/1000 + "秒,postCodeList=" + postCodeList + ",currentCode=" + currentCode
                    +",FromPostCode="+topTrip.getFromPostCode());
            //1、当前post code是否已经添加过;2、行程的目的地是否已经到达10个
            if (!postCodeList.contains(currentCode)&&!TextUtils.equals(topTrip.getFromPostCode(),currentCode)
                    && topTrip.getToPlaceList() != null && topTrip.getToPlaceList().size() < 10 && (System.currentTimeMillis() - arriveTime) >= TRIP_TIP_STAY_4_HOURS
                    && !TripItemConfig.isToPlacesContainsCurrentPlace(topTrip.getToPlaceList(), currentCode)
                    && topTrip.getState() == TripAllAdapter.TRIP_STATE_GOING_ON) {
                // The first qualifying call records the show time. Later calls keep the tip up
                // until a full day has passed since then, after which it is hidden and the code is
                // marked closed; for example, shown at hour 0, still shown at hour 23, closed from
                // hour 24 on.
                if (showTime > 0) {
                    LogUtil.i(getClass().getName(), "显示时间---" + (System.currentTimeMillis() - arriveTime) / 1000 + ",显示时间=" + ((System.currentTimeMillis() - showTime) / 1000) + "秒");
                    if (System.currentTimeMillis() - showTime >= TRIP_TIP_STAY_ONE_DAY) {
                        mRlTripTipRoot.setVisibility(View.GONE);
                        TripItemConfig.setTripTipClosedCode(currentCode, tripId);
                    } else {
                        mRlTripTipRoot.setVisibility(View.VISIBLE);
                        // The code and place are kept as tags for the OK and cancel handlers and
                        // for addToPlaceToTrip.
                        mRlTripTipRoot.setTag(R.string.key_add_post_code_to_trip, currentCode);
                        mRlTripTipRoot.setTag(R.string.key_add_city_to_trip, currentPlace);
                    }
                } else {
                    mRlTripTipRoot.setVisibility(View.VISIBLE);
                    mRlTripTipRoot.setTag(R.string.key_add_post_code_to_trip, currentCode);
                    mRlTripTipRoot.setTag(R.string.key_add_city_to_trip, currentPlace);
                    TripItemConfig.setTripTipShowedTime(tripId, currentCode);
                }
                // The message text is set in every qualifying case, including the one where the
                // tip has just been hidden.
                mTvTripTipContent.setText(tripTipMsg);
            } else {
                mRlTripTipRoot.setVisibility(View.GONE);
            }
        } else {
            mRlTripTipRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the tagged place and code as a new destination of mTopTrip. On success it marks the
     * code closed for the trip, appends a TripCity to the in-memory destination list and redraws
     * the destination text; the local cache is not rewritten here. A server error shows the
     * server's message, a body that parses to null shows the failure toast, and an HTTP failure
     * shows a network error.
     */
    private void addToPlaceToTrip() {
        String url = "https://api.tripapp.example/cyrivel/app//v2/mytrip/addMyTripPostCode";
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(mTopTrip.getId()));
        params.put("toPlace", (String) mRlTripTipRoot.getTag(R.string.key_add_city_to_trip));
        params.put("toPostCode", (String) mRlTripTipRoot.getTag(R.string.key_add_post_code_to_trip));
        params.put("userId", UserConfig.getInstance().getUserId());

        APIClient.post(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String content) {
                HttpResp<HashMap<String, Integer>> result = JSON.parseObject(resp.result,
                        new TypeReference<HttpResp<HashMap<String, Integer>>>() {
                        });
                LogUtil.i(getClass().getName(), "addToPlaceToTrip,result=" + result);
                if (result != null) {
                    if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                        Utils.getInstance().showTextToast(R.string.add_place_to_trip_sussecc);
                        if (mTopTrip != null) {
                            TripItemConfig.setTripTipClosedCode((String) mRlTripTipRoot.
                                    getTag(R.string.key_add_post_code_to_trip), mTopTrip.getId());
                            mTopTrip.getToPlaceList().add(new TripCity((String) mRlTripTipRoot.getTag(R.string.key_add_city_to_trip)
                                    , (String) mRlTripTipRoot.getTag(R.string.key_add_post_code_to_trip)));
                            String toPlacesToStr = TripItemConfig.getToPlacesToStr(mTopTrip.getToPlaceList());
                            mTvToCity.setText(toPlacesToStr);
                        }
                    } else {
                        Utils.getInstance().showTextToast(result.getResultMsg());
                    }
                } else {
                    Utils.getInstance().showTextToast(R.string.add_place_to_trip_fail);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                super.onFailure(exception, message);
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * Fragments switched with show and hide get this call instead of onResume; becoming visible
     * gives a pending level-up banner its chance to appear.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showLevelTip();
        }
    }

    /**
     * Shows the level-up banner for 3000 ms, once for each pending flag: the flag is cleared in
     * the field and in the arguments, and the current level is saved under USER_LEVEL in the
     * per-user preferences file.
     */
    public void showLevelTip() {
        if (mShowLevelTip) {
            mShowLevelTip = false;
            getArguments().putBoolean(SHOW_LEVEL_TIP, mShowLevelTip);
            // commit() writes synchronously on the calling thread and returns only after the value
            // is stored.
            getActivity().getSharedPreferences(SPUtils.getSpFileNameWithUserId(), Context.MODE_PRIVATE).edit().
                    putInt("USER_LEVEL", UserConfig.getInstance().getLevel()).commit();
            mLevelPromotion.setVisibility(View.VISIBLE);
            mLevelPromotion.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLevelPromotion.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }
}
