/*
 * Shows a user's profile page, either the logged-in user's own or someone else's, inside a
 * pull-to-zoom scroll view made of a zoomable background, a header card and a content area. The
 * footprint, dynamic, album-wall and note sections of the content area are inflated from view
 * stubs only when their data arrives. onCreate reads the intent, builds the presenter, inflates
 * and wires the views, registers a broadcast receiver and EventBus, and then asks the presenter to
 * load. The presenter answers through the HomePageContract view methods, and most click and event
 * handlers read the cached UserModel back from mPresenter.getUserModel(). Picked images come back
 * from the media chooser and are routed by mImageUseType either to the clip screen (avatar,
 * background) or to the album-wall upload.
 */
package com.evbevio.cyrivel.activity.page5.mine.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IntRange;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbevio.base.Constants;
import com.evbevio.repo.Repository;
import com.evbevio.repo.bean.Base;
import com.evbevio.repo.bean.LoveAboutWithBody;
import com.evbevio.repo.bean.TogetherBean;
import com.evbevio.repo.bean.TogetherCommentBody;
import com.evbevio.repo.di.DaggerRepoComponent;
import com.evbevio.repo.di.RepoModule;
import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.FlyDataActivity;
import com.evbevio.cyrivel.activity.page1.together.TagInfoActivity;
import com.evbevio.cyrivel.activity.page1.together.TogetherSuccessActivity;
import com.evbevio.cyrivel.activity.page2.visitHere.MyRegionRecordActivity;
import com.evbevio.cyrivel.activity.page3.album.MyAlbumListActivity;
import com.evbevio.cyrivel.activity.page3.article.UserArticleActivtiy;
import com.evbevio.cyrivel.activity.page3.mark.UserMarkListActivity;
import com.evbevio.cyrivel.activity.page3.trip.list.view.TripListActivity;
import com.evbevio.cyrivel.activity.page3.trip.main.mode.ReLoadCardEvent;
import com.evbevio.cyrivel.activity.page4.ChatActivity;
import com.evbevio.cyrivel.activity.page4.ChatPreviewEvent;
import com.evbevio.cyrivel.activity.page4.StrangerChatActivity;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageUpdateHeadActivity;
import com.evbevio.cyrivel.activity.page5.imageBrower.PhotoAlbumActivity;
import com.evbevio.cyrivel.activity.page5.mine.creditlevel.CreditLevelActivity;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.CityImprintActivity;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.MoreSettingActivity;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.UserDynamicActivity;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.UserInfoActivity;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.UserLikeListActivity;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.reachedcitys.ReachedCitiesActivity;
import com.evbevio.cyrivel.activity.page5.mine.updateinfo.InfoActivity;
import com.evbevio.cyrivel.activity.page5.userAchievement.UserAchievementActivity;
import com.evbevio.cyrivel.activity.plus.diary.cutimg.ClipImageActivity;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.adapter.HomePageAlbumWallAdapter;
import com.evbevio.cyrivel.adapter.HomePageFootAdapter;
import com.evbevio.cyrivel.adapter.HomePageJourneyAdapter;
import com.evbevio.cyrivel.adapter.HomePageNoteAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.TagUpdateEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.model.DynamicFile;
import com.evbevio.cyrivel.model.DynamicImgCountVO;
import com.evbevio.cyrivel.model.FightChatUserVO;
import com.evbevio.cyrivel.model.HomePageFollowCity;
import com.evbevio.cyrivel.model.HomePageFootItem;
import com.evbevio.cyrivel.model.HomePageLabelItem;
import com.evbevio.cyrivel.model.HomePageNoteItem;
import com.evbevio.cyrivel.model.PictureWallEven;
import com.evbevio.cyrivel.model.PictureWallsBean;
import com.evbevio.cyrivel.model.ReqTripMeetVO;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TripMySnapshotVO;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UpdateUserInfo;
import com.evbevio.cyrivel.model.UserDB;
import com.evbevio.cyrivel.model.UserDynamicItem;
import com.evbevio.cyrivel.model.UserModel;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.util.BlurBehind;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.MyPullToZoomScrollViewEx;
import com.evbevio.cyrivel.view.XTAvatarView;
import com.evbevio.cyrivel.view.dialog.AboutWithCountLimitDialog;
import com.evbevio.cyrivel.view.dialog.AboutWithSendDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.widget.AutoNextLineLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.lidroid.xutils.http.HttpHandler;
import com.phillipcalvin.iconbutton.IconButton;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the contract's view and as its own Handler.Callback, so a chooser camera result that
 * arrives as an event is queued through mHandler and handled later in handleMessage. Almost every
 * branch differs by isMyHomePage, which is fixed once in initData.
 */
public class HomePageActivity extends BaseActivity implements HomePageContract.IView, Handler.Callback {
    /**
     * When true, the bottom follow/hello bar is swapped for the about-with bar in diffShow, and
     * exitActivity returns the TogetherBean as the activity result.
     */
    public static final String EXTRA_IS_FROM_MEET_TOGETHER = "com.evbevio.cyrivel.EXTRA_IS_FROM_MEET_TOGETHER";
    /**
     * Id of the profile being shown. initData compares it with the logged-in id to set
     * isMyHomePage, and it is passed to almost every presenter call and child screen.
     */
    public static final String EXTRA_USER_ID = "com.evbevio.cyrivel.EXTRA_USER_ID";
    private static final String EXTRA_USER_ABOUT_WITH_ID = "com.evbevio.cyrivel.EXTRA_USER_ABOUT_WITH_ID";
    private static final String EXTRA_USER_ABOUT_WITH_STATUS = "com.evbevio.cyrivel.EXTRA_USER_ABOUT_WITH_STATUS";
    private static final String EXTRA_USER_ABOUT_WITH_ENABLED = "com.evbevio.cyrivel.EXTRA_USER_ABOUT_WITH_ENABLED";
    /**
     * Read in diffShow as a Parcelable TogetherBean. It is only present when the caller used the
     * startForResult overload that takes a bean.
     */
    private static final String EXTRA_USER_ABOUT_WITH_DETAIL_INFO = "com.evbevio.cyrivel.EXTRA_USER_ABOUT_WITH_DETAIL_INFO";
    /**
     * Result extra holding the TogetherBean. exitActivity writes it when started from
     * meet-together, and sendAboutMsg writes it after a state-3 success.
     */
    public static final String EXTRA_KEY_TOGETHER_WITH_SAVE_INFO = "com.evbevio.cyrivel.EXTRA_KEY_TOGETHER_WITH_SAVE_INFO";
    /**
     * Optional flight id. The follow button forwards it to mPresenter.follow, and it is null when
     * the page was started without it.
     */
    public static final String EXTRA_FLIGHT_ID = "com.evbevio.cyrivel.EXTRA_FLIGHT_ID";
    /**
     * Built in initData from the Dagger repo component. Here it is used only for the about-with
     * and leave-message requests, which bypass the presenter.
     */
    private Repository repository;
    @BindView(R.id.ptzsv_activity_home_page)
    MyPullToZoomScrollViewEx mPtzScrollView;
    @BindView(R.id.rl_activity_home_page_topbar)
    RelativeLayout mTopBarRl;
    @BindView(R.id.tv_activity_home_page_topbar_back)
    TextView mTopBarBackTv;
    @BindView(R.id.tv_activity_home_page_topbar_title)
    TextView mTopBarTitleTv;
    @BindView(R.id.ib_activity_home_page_topbar_edit)
    ImageButton mTopBarEditIb;
    @BindView(R.id.rl_activity_home_page_bottom_hello)
    RelativeLayout mHelloRl;
    @BindView(R.id.ib_activity_home_page_bottom_hello)
    IconButton mBottomHelloIb;
    @BindView(R.id.view_activity_home_page_bottom_hello_unread)
    View mHelloUnreadDot;
    @BindView(R.id.view_activity_home_page_bottom_divider)
    View mBottomDivider;
    @BindView(R.id.ib_activity_home_page_bottom_follow)
    IconButton mBottomFollowIb;
    @BindView(R.id.iv_activity_home_page_empty_bg)
    ImageView mEmptyBgIv;
    @BindView(R.id.ll_activity_home_page_bottom)
    LinearLayout mBottomLl;
    private View mHeaderView;
    private XTAvatarView mAvatarIv;
    private EmotionTextView mNameEtv;
    private LinearLayout mHeaderDescLl;
    private TextView mHeaderDescLocationTv;
    private TextView mHeaderDescTv;
    private TextView mSuperNumTv;
    private TextView mChuxingTv;
    private ImageView mTravelMode;
    private ImageView mLevelIv;
    private TextView mSecurityValueTv;
    private View mSuperUnreadDot;
    private ImageView mZoomViewIv;
    private View mContentView;
    private ImageView mUserScaleIv;
    private LinearLayout mPlaceLl;
    private TextView mPlaceTv;
    private LinearLayout mCyrivelNumLl;
    private TextView mCyrivelNumTv;
    private LinearLayout mAuthenticLl;
    private TextView mAuthenticTv;
    private LinearLayout mAgeLl;
    private TextView mAgeTv;
    private LinearLayout mDeclarationLl;
    private TextView mDeclarationTv;
    private TextView mInfoArrowTv;
    private TextView mLabelTitleTv;
    private ImageView mLabelArrowIv;
    private RelativeLayout mLabelRl;
    private LinearLayout mLabelEmptyLl;
    private AutoNextLineLayout mLabelAnll;
    private View mInfoLableLine;
    private ImageButton mInfoFoldArrowIb;
    /**
     * The four section stubs are inflated lazily in their update methods. ViewStub.inflate can be
     * called only once, so each method checks its inflated view field (mFootView, mDynamicView,
     * mAlbumWallView, mNoteView) for null before inflating.
     */
    private ViewStub mFootVs;
    private ViewStub mDynamicVs;
    private ViewStub mAlbumWallVs;
    private ViewStub mNoteVs;
    private View mFootView;
    private TextView mFootCityNumTv;
    private TextView mFootMileageTv;
    private TextView mFootNumTv;
    private RecyclerView mFootRv;
    private HomePageFootAdapter mFootAdapter;
    private View mDynamicView;
    private TextView mDynamicNumTv;
    private View mAlbumWallView;
    private LinearLayout mAlbumWallEmptyLl;
    private TextView mAlbumWallLikeNumTv;
    private ImageButton mAlbumWallUploadIb;
    private RecyclerView mAlbumWallRv;
    private HomePageAlbumWallAdapter mAlbumWallAdapter;
    /**
     * Backing list shared with the album-wall adapter and handed to PhotoAlbumActivity. It is
     * mutated in place with clear, addAll and remove, so the adapter sees each change after
     * notifyDataSetChanged.
     */
    private ArrayList<PictureWallsBean> mAlbumWallList;
    private View mNoteView;
    private RecyclerView mNoteRv;
    private HomePageNoteAdapter mNoteAdapter;
    private HomePageJourneyAdapter mJourneyAdapter;
    private TextView mJourneyNumTv;
    private RecyclerView mJourneyRv;
    @BindView(R.id.rl_about_with_do_with)
    RelativeLayout mRlAboutWith;
    @BindView(R.id.tv_send_about_with)
    TextView mTvGoAboutWith;
    @BindView(R.id.tv_leave_msg)
    TextView mTvMsg;

    /**
     * True means the info block is collapsed. initContentView starts it collapsed on other users'
     * pages and expanded on one's own, and the fold arrow, label row and info row toggle it.
     */
    private boolean isFoldInfoLayout;
    /**
     * Fixed in initData by comparing the shown user id with the logged-in id.
     */
    private boolean isMyHomePage;
    private String mCurrentLoginUserId;
    private String mUserId;
    private HomePageContract.IPresenter mPresenter;
    private HttpHandler<String> mAboutMsgHttp;
    private HttpHandler<String> mAboutSendHttp;

    /**
     * Screen width and the 210dp zoom height are sent to the clip screen as the target size for a
     * new background. mTopBarHeight is measured lazily on the first scroll event.
     */
    private int mScreenWidth;
    private int mZoomHeight;
    private int mTopBarHeight;
    /**
     * Set when the remark or head icon changes. onDestroy then posts UpdateUserInfo so other
     * screens can refresh.
     */
    private boolean mIsUpdateUserInfo;
    private boolean mIsReadHelpTip;
    private static final int REQUEST_CODE_TAG_USER = 20;

    /**
     * Request codes are matched in onActivityResult, so each value has to stay distinct.
     * REQUEST_CODE_PHOTO_GALLERY is shared by every chooser launch; mImageUseType, not the code,
     * decides what the result is used for.
     */
    private final int REQUEST_CODE_EDIT_USER_INFO = 1;
    private final int REQUEST_CODE_REVIEW_HEAD_ICON = 2;
    private final int REQUEST_CODE_MORE_SETTING = 3;
    public static final int REQUEST_CODE_PHOTO_GALLERY = 4;
    private static final int REQUEST_CODE_CLOUD_ALBUM = 5;
    private static final int REQUEST_CODE_MODIFY_HEAD_ICON = 6;
    private static final int REQUEST_CODE_CLIP_BACK_IMG = 7;
    private static final int REQUEST_CODE_MARK = 8;
    private static final int REQUEST_CODE_ALBUM = 9;
    private static final int REQUEST_CODE_DIARY = 10;
    private static final int REQUEST_CODE_MANOR = 11;
    private static final int REQUEST_CODE_REACHED_CITIES = 12;
    private static final int REQUEST_CODE_FLY_DATA = 13;
    private static final int REQUEST_CODE_PHOTO_ALBUM = 14;
    private static final int REQUEST_CODE_ACHIEVEMENT = 15;
    private static final int REQUEST_CODE_TRIP_LIST = 16;
    /**
     * Upper bound on album-wall images. upLoadImageToAlbumWall lets the chooser pick only the
     * remaining free slots.
     */
    private static final int MAX_ALBUM_WALL_IMAGE_COUNT = 12;
    /**
     * Set just before the media chooser opens and read when its result returns. While it is still
     * 0 (no chooser opened yet), the ChatPreviewEvent handler ignores camera events.
     */
    private int mImageUseType;
    private final int DYNAMIC_IMAGE_MAX = 1024 * 300;
    private final int CLOUD_ALBUM_IMAGE_MAX = 1024 * 1024;
    /**
     * The three image destinations: avatar crop, background crop, and album-wall upload.
     */
    private final int IMAGE_USE_TYPE_UPDATE_AVATAR = 1;
    private final int IMAGE_USE_TYPE_UPDATE_BACKGROUND = 2;
    private final int IMAGE_USE_TYPE_UPLOAD_ALBUM_WALL = 3;
    private static final String EXTRA_TRIP_MEET_RESULT = "extra_trip_meet_result";
    private static final String EXTRA_TRIP_MEET_NEED_LOAD = "extra_trip_meet_need_load";
    /**
     * A trip-meet payload and its flag from the trip-meet actionStart overload. When the flag is
     * set, loadData also calls mPresenter.tripMeet with the payload.
     */
    private ReqTripMeetVO mReqTripMeetVO;
    private boolean mIsNeedLoadTripMeet;

    private static final String EXTRA_FIGHT_CHAT_RESULT = "extra_fight_chat_result";
    private static final String EXTRA_FIGHT_CHAT_NEED_LOAD = "extra_fight_chat_need_load";
    /**
     * A fight-chat payload and its flag from the fight-chat actionStart overload. When the flag is
     * set, tapping the hello button first asks the presenter to insert this chat user.
     */
    private FightChatUserVO mFightChatUserVO;
    private boolean mIsNeedLoadFightChat;
    /**
     * Message.what used when the ChatPreviewEvent handler hands a camera pick to handleMessage.
     */
    private final int MSG_CAMERA_RESULT = 1;
    private boolean isFromMeetTogether = false;
    /**
     * Re-read from the intent on every diffShow call on another user's page. sendAboutMsg updates
     * its show state, and exitActivity returns it.
     */
    private TogetherBean mTogetherInfo;
    private int mAboutWithId;
    /**
     * Six preview slots for the dynamic section, filled once that stub is inflated.
     * updateDynamicUI walks both arrays by the same index.
     */
    private ImageView[] mDynamicImageViews = new ImageView[6];
    private View[] mDynamicImagePlays = new View[6];
    /**
     * Created while the activity is constructed on the main thread, so posted work runs there.
     * onDestroy clears all its pending callbacks and messages.
     */
    private Handler mHandler = new Handler(this);
    private String respMsg;
    private boolean isPrivacySet = false;
    /**
     * Kept in a field so the count-limit dialog can hide this dialog and show it again when the
     * limit dialog is dismissed.
     */
    private AboutWithSendDialog mAboutWithSendDialog;

    /**
     * Plain start with no result, for viewing any user's page.
     */
    public static void actionStart(Context context, String userId) {
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    /**
     * Same as the plain start, but also carries a flight id that the follow action passes on to
     * the presenter.
     */
    public static void actionStart(Context context, String userId, String flightId) {
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_FLIGHT_ID, flightId);
        context.startActivity(intent);
    }

    /**
     * Trip-meet entry. The shown user id is taken from the VO's target id, and the need-load flag
     * makes loadData run mPresenter.tripMeet.
     */
    public static void actionStart(Context context, ReqTripMeetVO reqTripMeetVO) {
        Intent intent = new Intent(context, HomePageActivity.class);
        if (reqTripMeetVO != null) {
            intent.putExtra(EXTRA_TRIP_MEET_RESULT, reqTripMeetVO);
        }
        intent.putExtra(HomePageActivity.EXTRA_USER_ID, String.valueOf(reqTripMeetVO.getTargetId()));
        intent.putExtra(HomePageActivity.EXTRA_TRIP_MEET_NEED_LOAD, true);
        context.startActivity(intent);
    }

    /**
     * Fight-chat entry. The shown user id is the VO's friends id, and the need-load flag makes the
     * hello button insert the chat user before opening a chat.
     */
    public static void actionStart(Context context, FightChatUserVO fightChatUserVO) {
        Intent intent = new Intent(context, HomePageActivity.class);
        if (fightChatUserVO != null) {
            intent.putExtra(EXTRA_FIGHT_CHAT_RESULT, fightChatUserVO);
        }
        intent.putExtra(HomePageActivity.EXTRA_USER_ID, String.valueOf(fightChatUserVO.getFriendsId()));
        intent.putExtra(HomePageActivity.EXTRA_FIGHT_CHAT_NEED_LOAD, true);
        context.startActivity(intent);
    }

    /**
     * Result-returning start outside meet-together. It delegates with status 1 and an about-with
     * id of 0.
     */
    public static void startForResult(Activity activity, String userId, int requestCode) {
        startForResult(activity, false, 1, userId, 0, requestCode);
    }

    /**
     * Puts the meet flag, user id, about-with id and status into the intent. Of these, initData
     * reads the meet flag, user id and about-with id.
     */
    public static void startForResult(Activity activity, boolean isFromMeetTogether, @IntRange(from = 1, to = 3) int status, String userId, int aboutWithId, int requestCode) {
        Intent intent = new Intent(activity, HomePageActivity.class);
        intent.putExtra(HomePageActivity.EXTRA_IS_FROM_MEET_TOGETHER, isFromMeetTogether);
        intent.putExtra(HomePageActivity.EXTRA_USER_ID, userId);
        intent.putExtra(HomePageActivity.EXTRA_USER_ABOUT_WITH_ID, aboutWithId);
        intent.putExtra(HomePageActivity.EXTRA_USER_ABOUT_WITH_STATUS, status);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Meet-together start that carries the full TogetherBean. diffShow later reads the bean to
     * enable or disable the about-with button.
     */
    public static void startForResult(Activity activity, boolean isFromMeetTogether, String userId, TogetherBean togetherBean, int requestCode) {
        Intent intent = new Intent(activity, HomePageActivity.class);
        intent.putExtra(HomePageActivity.EXTRA_IS_FROM_MEET_TOGETHER, isFromMeetTogether);
        intent.putExtra(HomePageActivity.EXTRA_USER_ID, userId);
        intent.putExtra(HomePageActivity.EXTRA_USER_ABOUT_WITH_DETAIL_INFO, togetherBean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        ButterKnife.bind(this);
        initData();
        initViews();
        setListeners();
        initReceiver();
        loadData();

    }

    /**
     * Reads the intent and prepares shared state. Later steps rely on isMyHomePage, mPresenter and
     * mAlbumWallList being set here.
     */
    private void initData() {
        repository = DaggerRepoComponent.builder().repoModule(new RepoModule(mContext)).build().repository();
        mCurrentLoginUserId = UserConfig.getInstance().getUserId();
        mUserId = getIntent().getStringExtra(EXTRA_USER_ID);
        isFromMeetTogether = getIntent().getBooleanExtra(HomePageActivity.EXTRA_IS_FROM_MEET_TOGETHER, false);
        mAboutWithId = getIntent().getIntExtra(HomePageActivity.EXTRA_USER_ABOUT_WITH_ID, 0);
        // TextUtils.equals accepts nulls, so a missing user id extra counts as "own page" only
        // when the logged-in id is also null.
        isMyHomePage = TextUtils.equals(mUserId, mCurrentLoginUserId);

        mPresenter = new HomePagePresenter(this);

        mAlbumWallList = new ArrayList<>();
        mScreenWidth = Utils.getInstance().getScreenWidth(this);
        // 210dp converted to pixels, for example 630 px at density 3. updateBackground sends it
        // with the screen width as the crop target.
        mZoomHeight = Utils.dip2px(this, 210);
        // Registering a subscriber that is already registered makes EventBus throw, hence the
        // check. onDestroy unregisters with the same guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getIntent() != null) {
            // Missing extras fall back to false and null, so the trip-meet and fight-chat paths
            // stay off unless their actionStart overloads were used.
            mIsNeedLoadTripMeet = getIntent().getBooleanExtra(EXTRA_TRIP_MEET_NEED_LOAD, false);
            mReqTripMeetVO = (ReqTripMeetVO) getIntent().getSerializableExtra(EXTRA_TRIP_MEET_RESULT);

            mIsNeedLoadFightChat = getIntent().getBooleanExtra(EXTRA_FIGHT_CHAT_NEED_LOAD, false);
            mFightChatUserVO = (FightChatUserVO) getIntent().getSerializableExtra(EXTRA_FIGHT_CHAT_RESULT);
        }
    }

    /**
     * Picks the top-right button. On one's own page it is an edit icon, hidden when the page was
     * opened from meet-together. On another user's page it is a "more" icon, hidden for user id
     * "1". The scroll listener later swaps these icons between white and dark versions.
     */
    private void initViews() {
        if (isMyHomePage) {
            if (isFromMeetTogether) {
                mTopBarEditIb.setVisibility(View.GONE);
            } else {
                mTopBarEditIb.setVisibility(View.VISIBLE);
                mTopBarEditIb.setImageResource(R.drawable.user_home_page_edit_white);
            }
        } else {
            if (TextUtils.equals(mUserId, "1")) {
                mTopBarEditIb.setVisibility(View.GONE);
            } else {
                mTopBarEditIb.setVisibility(View.VISIBLE);
                mTopBarEditIb.setImageResource(R.drawable.whitemore);
            }
        }
        mPtzScrollView.setParallax(false);
        initHeaderView();
        initZoomView();
        initContentView();

    }

    /**
     * Inflates the header card and hands it to the scroll view at screen width by 286dp. Its
     * clicks go to this activity's onClick, which switches on view ids.
     */
    private void initHeaderView() {
        mHeaderView = View.inflate(this, R.layout.item_homepage_headview, null);
        mAvatarIv = (XTAvatarView) mHeaderView.findViewById(R.id.riv_item_homepage_header_view_avatar);
        mNameEtv = (EmotionTextView) mHeaderView.findViewById(R.id.etv_item_homepage_header_view_name);
        mHeaderDescLocationTv = (TextView) mHeaderView.findViewById(R.id.tv_item_homepage_header_view_description_location);
        mHeaderDescLl = (LinearLayout) mHeaderView.findViewById(R.id.ll_item_homepage_header_view_description);
        mHeaderDescTv = (TextView) mHeaderView.findViewById(R.id.tv_item_homepage_header_view_description);
        mSuperNumTv = (TextView) mHeaderView.findViewById(R.id.tv_item_homepage_header_view_super_num);
        mChuxingTv = (TextView) mHeaderView.findViewById(R.id.tv_item_homepage_header_view_chuxing);
        mTravelMode = (ImageView) mHeaderView.findViewById(R.id.iv_chuxing_icon);
        mLevelIv = (ImageView) mHeaderView.findViewById(R.id.iv_item_homepage_header_view_level);
        mSecurityValueTv = (TextView) mHeaderView.findViewById(R.id.tv_item_homepage_header_view_security_value);
        mSuperUnreadDot = mHeaderView.findViewById(R.id.view_item_homepage_header_view_super_unread);

        mAvatarIv.setOnClickListener(this);
        mHeaderView.findViewById(R.id.rl_item_homepage_header_view).setOnClickListener(this);
        mHeaderView.findViewById(R.id.rl_item_homepage_header_view_super).setOnClickListener(this);

        mPtzScrollView.setHeaderView(mHeaderView);
        mPtzScrollView.setHeaderViewSize(Utils.getInstance().getScreenWidth(this), Utils.dip2px(this, 286));
    }

    /**
     * The inflated zoom layout is used directly as the background ImageView. Tapping it on one's
     * own page opens the chooser in background mode through onClick.
     */
    private void initZoomView() {
        mZoomViewIv = (ImageView) View.inflate(this, R.layout.item_homepage_zoomview, null);
        mZoomViewIv.findViewById(R.id.iv_homepage_zoom_bg).setOnClickListener(this);
        mPtzScrollView.setZoomView(mZoomViewIv);
    }

    /**
     * Captures the four section stubs before the scroll view takes the content view. It then sets
     * the initial fold state, binds the info rows and applies the matching visibility.
     */
    private void initContentView() {
        mContentView = View.inflate(this, R.layout.item_homepage_content, null);
        mFootVs = (ViewStub) mContentView.findViewById(R.id.vs_item_homepage_content_foot);
        mDynamicVs = (ViewStub) mContentView.findViewById(R.id.vs_item_homepage_content_dynamic);
        mAlbumWallVs = (ViewStub) mContentView.findViewById(R.id.vs_item_homepage_content_album);
        mNoteVs = (ViewStub) mContentView.findViewById(R.id.vs_item_homepage_content_note);
        mPtzScrollView.setScrollContentView(mContentView);
        isFoldInfoLayout = !isMyHomePage;
        initInfoView();
        updateInfoViewLayout();

    }

    /**
     * Binds the info and label rows and routes their clicks to onClick. The fold arrow uses
     * RxBinding instead.
     */
    private void initInfoView() {
        mUserScaleIv = (ImageView) mContentView.findViewById(R.id.iv_homepage_scale);
        mAuthenticLl = (LinearLayout) mContentView.findViewById(R.id.ll_item_homepage_content_info_authentic);
        mAgeLl = (LinearLayout) mContentView.findViewById(R.id.ll_item_homepage_content_info_age);
        mPlaceLl = (LinearLayout) mContentView.findViewById(R.id.ll_item_homepage_content_info_place);
        mDeclarationLl = (LinearLayout) mContentView.findViewById(R.id.ll_item_homepage_content_info_declaration);
        mCyrivelNumLl = (LinearLayout) mContentView.findViewById(R.id.ll_item_homepage_content_info_cyrivel_num);
        mAuthenticTv = (TextView) mContentView.findViewById(R.id.tv_item_homepage_content_info_authentic);
        mAgeTv = (TextView) mContentView.findViewById(R.id.tv_item_homepage_content_info_age);
        mPlaceTv = (TextView) mContentView.findViewById(R.id.tv_item_homepage_content_info_place);
        mDeclarationTv = (TextView) mContentView.findViewById(R.id.tv_item_homepage_content_info_declaration);
        mCyrivelNumTv = (TextView) mContentView.findViewById(R.id.tv_item_homepage_content_info_cyrivel_num);
        mInfoLableLine = mContentView.findViewById(R.id.view_division_line);
        mInfoArrowTv = (TextView) mContentView.findViewById(R.id.tv_item_homepage_content_info_detail);
        mLabelEmptyLl = (LinearLayout) mContentView.findViewById(R.id.ll_item_homepage_content_label_empty);
        mLabelTitleTv = (TextView) mContentView.findViewById(R.id.tv_item_homepage_content_label_title);
        mLabelRl = (RelativeLayout) mContentView.findViewById(R.id.rl_item_homepage_content_label);
        mLabelAnll = (AutoNextLineLayout) mContentView.findViewById(R.id.anll_item_homepage_content_label);
        mLabelArrowIv = (ImageView) mContentView.findViewById(R.id.iv_item_homepage_content_label_arrow);
        mInfoFoldArrowIb = (ImageButton) mContentView.findViewById(R.id.ib_item_homepage_arrow);
        mContentView.findViewById(R.id.rl_item_homepage_content_info).setOnClickListener(this);
        mUserScaleIv.setOnClickListener(this);
        mContentView.findViewById(R.id.bt_item_homepage_content_label).setOnClickListener(this);
        mLabelRl.setOnClickListener(this);
        // throttleFirst passes the first tap and drops any further taps for 300 ms, so a double
        // tap toggles the fold only once. After toggling, the info and label rows are refilled
        // from the presenter's cache, because updateInfoUI fills the place and number rows only
        // while unfolded.
        RxView.clicks(mInfoFoldArrowIb)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        isFoldInfoLayout = !isFoldInfoLayout;
                        updateInfoViewLayout();
                        updateInfoUI(mPresenter.getUserModel());
                        updateLabelUI(mPresenter.getLabelList());
                    }
                });


    }

    /**
     * Only switches visibility and label line limits. The row contents come from updateInfoUI and
     * updateLabelUI, which callers run after this.
     */
    private void updateInfoViewLayout() {
        if (isFoldInfoLayout) {
            mCyrivelNumLl.setVisibility(View.GONE);
            mUserScaleIv.setVisibility(View.GONE);
            mPlaceLl.setVisibility(View.GONE);
            mInfoArrowTv.setVisibility(View.GONE);
            mInfoLableLine.setVisibility(View.GONE);
            mLabelTitleTv.setVisibility(View.GONE);
            mLabelArrowIv.setVisibility(View.GONE);
            // While folded, an empty-label placeholder is hidden, and otherwise the label flow is
            // limited to a single line. requestLayout runs only when the line limit actually
            // changes, which avoids extra layout passes on repeated folds.
            if (mLabelEmptyLl.getVisibility() == View.VISIBLE) {
                mLabelEmptyLl.setVisibility(View.GONE);
            } else if (mLabelAnll.getMaxLines() != 1) {
                mLabelAnll.setMaxLines(1);
                mLabelAnll.requestLayout();
            }
            mInfoFoldArrowIb.setImageResource(R.drawable.icon_page_down);
        } else {
            // Unfolding lifts the line limit to 100 so that all tags wrap. The place and number
            // rows are not shown here; updateInfoUI makes them visible when it fills them.
            if (mLabelAnll.getMaxLines() == 1) {
                mLabelAnll.setMaxLines(100);
                mLabelAnll.requestLayout();
            }
            mUserScaleIv.setVisibility(View.VISIBLE);
            mInfoLableLine.setVisibility(View.VISIBLE);
            mInfoArrowTv.setVisibility(View.VISIBLE);
            mInfoFoldArrowIb.setImageResource(R.drawable.icon_page_up);

        }
    }


    /**
     * Fades the top bar from transparent to opaque white over its own height as the content
     * scrolls.
     */
    private void setListeners() {
        mPtzScrollView.setScrollListener(new MyPullToZoomScrollViewEx.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {

                // The bar is not measured yet in onCreate, so its height is read on the first
                // scroll event and cached.
                if (mTopBarHeight == 0) {
                    mTopBarHeight = mTopBarRl.getMeasuredHeight();
                }

                // alpha = 255 * scrollY / barHeight, clamped to 0..255. With a 150 px bar, scrollY
                // 75 gives 127, and scrollY 300 gives 510, which is clamped to 255. A pull-down
                // with negative scrollY is clamped to 0.
                int alpha = (int) (255 * scrollY / (float) mTopBarHeight);
                if (alpha > 255) {
                    alpha = 255;
                }
                if (alpha < 0) {
                    alpha = 0;
                }
                mTopBarRl.setBackgroundColor(Color.argb(alpha, 255, 255, 255));

                // Text colours and icons switch only at the two ends (fully clear means white,
                // fully opaque means dark). At alphas in between, whatever was last set is kept.
                if (alpha == 0) {
                    mTopBarTitleTv.setTextColor(Color.WHITE);
                    mTopBarBackTv.setTextColor(Color.WHITE);
                    mTopBarBackTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_left_white_back, 0, 0, 0);
                    int editIconRes;
                    editIconRes = isMyHomePage ? R.drawable.user_home_page_edit_white : R.drawable.whitemore;
                    mTopBarEditIb.setImageResource(editIconRes);
                } else if (alpha == 255) {
                    mTopBarTitleTv.setTextColor(Color.parseColor("#333333"));
                    mTopBarBackTv.setTextColor(Color.parseColor("#5a5a5d"));
                    mTopBarBackTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_new_back, 0, 0, 0);
                    int editIconRes;
                    editIconRes = isMyHomePage ? R.drawable.user_home_page_edit_gray : R.drawable.btn_nav_more_black;
                    mTopBarEditIb.setImageResource(editIconRes);
                }
            }
        });
    }

    /**
     * Registers for three app broadcasts and requires senders to hold the app's broadcast
     * permission. onDestroy unregisters the same receiver.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_remark");
        filter.addAction("DYNAMIC_DELETE");
        filter.addAction("SENDSUCCESS_DYNAMIC_ACTION");
        registerReceiver(mReceiver, filter, Manifest.permission.BROADCAST, null);
    }

    /**
     * On a remark change, redraws the name through CommonUtils.handlRemark using the cached model,
     * and sets mIsUpdateUserInfo so onDestroy notifies others. When a dynamic is deleted or
     * posted, only the dynamic section is reloaded.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                switch (intent.getAction()) {
                    case "action_remark":
                        if (mPresenter != null) {
                            UserModel userModel = mPresenter.getUserModel();
                            if (userModel != null) {
                                mNameEtv.setEmojText(CommonUtils.handlRemark(String.valueOf(userModel.getUserId()), userModel.getNickName()), 14);
                            }
                        }
                        mIsUpdateUserInfo = true;
                        break;
                    case "DYNAMIC_DELETE":
                    case "SENDSUCCESS_DYNAMIC_ACTION":
                        mPresenter.loadDynamicData(mUserId);
                        break;
                }
            }
        }
    };

    /**
     * Starts the main profile load, passing true here, whereas the reloads after follow and
     * attention changes pass false. The trip-meet request runs only for the trip-meet entry.
     */
    private void loadData() {
        mPresenter.loadUserData(true, mUserId, mCurrentLoginUserId);
        if (mIsNeedLoadTripMeet) {
            mPresenter.tripMeet(mReqTripMeetVO);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking. It is paired with onPageEnd in onPause, and both use the
        // canonical class name as the page name.
        MobclickAgent.onPageStart(this.getClass().getCanonicalName());
    }

    @Subscribe
    public void onEventMainThread(final UpdateAttentionStatusMsg msg) {
        // followSuccess posts its own message with this class's canonical name as the sender.
        // Skipping messages from that sender keeps a follow made on this page from being counted
        // twice.
        if (null != msg && !getClass().getCanonicalName().equals(msg.getFrom())) {
            setAttentionStatus(msg);
        }
    }

    /**
     * On one's own page every event counts, and status 0/1 moves the
     * following count down or up. On another user's page only events about that user count; they
     * move that user's fan count and also
     * updates the relation and friend type, then reloads the profile.
     */
    private void setAttentionStatus(UpdateAttentionStatusMsg msg) {
        UserModel userModel = mPresenter.getUserModel();
        if (userModel != null) {
            // Example: on one's own page with 10 follows, a status-1 event makes it 11 and a
            // status-0 event makes it 10 again. On another user's page with 5 fans, status 0 gives
            // 4. Any other status leaves the counts unchanged but is still stored as the relation
            // type.
            int attentionNum = userModel.getAttentionNum();
            int fansNum = userModel.getFansNum();

            if (isMyHomePage || TextUtils.equals(mUserId, msg.getFriendId())) {
                if (isMyHomePage) {
                    if (msg.getAttentionStatus() == 0) {//取消关注
                        attentionNum--;
                        userModel.setAttentionNum(attentionNum);
                    } else if (msg.getAttentionStatus() == 1) {//关注
                        attentionNum++;
                        userModel.setAttentionNum(attentionNum);
                    }
                    diffShow(userModel);
                } else {
                    if (msg.getAttentionStatus() == 0) {//取消关注
                        fansNum--;
                        userModel.setFansNum(fansNum);
                    } else if (msg.getAttentionStatus() == 1) {//关注
                        fansNum++;
                        userModel.setFansNum(fansNum);
                    }
                    userModel.setRelationType(msg.getAttentionStatus());
                    userModel.setFriendType(msg.getIsFriendRelation());

                    diffShow(userModel);

                    mPresenter.loadUserData(false, mUserId, mCurrentLoginUserId);
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(PictureWallEven even) {
        if (even == null) return;
        for (PictureWallsBean bean : mAlbumWallList) {
            if (bean.getId() != even.getId()) continue;
            // Type 2 removes the image on one's own page and lowers the unread badge by the
            // event's unread count. With 5 unread and an event count of 2, the badge shows "+3";
            // with an event count of 7, it drops to 0 and the badge is hidden.
            if (even.getType() == 2) {
                if (isMyHomePage) {
                    UserModel userModel = mPresenter.getUserModel();
                    if (userModel != null) {
                        int reddishNum = userModel.getPictureWallNoRead() - even.getNotRead();
                        reddishNum = reddishNum < 0 ? 0 : reddishNum;
                        userModel.setPictureWallNoRead(reddishNum);
                        if (reddishNum > 0) {
                            mAlbumWallLikeNumTv.setText(String.format(Locale.getDefault(), "+%d", reddishNum));
                            mAlbumWallLikeNumTv.setVisibility(View.VISIBLE);
                        } else mAlbumWallLikeNumTv.setVisibility(View.INVISIBLE);
                    }
                    // Removing while iterating with for-each is allowed here only because the loop
                    // breaks right after this pass, before the iterator advances again.
                    mAlbumWallList.remove(bean);
                    // When the last image has been removed, the wall switches to its empty
                    // placeholder and the small upload button is hidden.
                    if (mAlbumWallList.size() < 1) {
                        mAlbumWallEmptyLl.setVisibility(View.VISIBLE);
                        mAlbumWallRv.setVisibility(View.GONE);
                        mAlbumWallUploadIb.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (even.getType() == 1) {
                // Type 1 updates the description on one's own page. Type 0 updates the like state
                // and like sum on another user's page.
                if (isMyHomePage) bean.setImgDesc(even.getDesc());
            } else if (even.getType() == 0) {
                if (!isMyHomePage) {
                    bean.setGreatState(even.getGreatState());
                    bean.setSum(even.getGreatSum());
                }
            } else if (even.getType() == 3) {
                // Type 3 marks the bean as read and lowers the badge with the same clamped
                // subtraction as type 2, without removing anything.
                if (isMyHomePage) {
                    bean.setNotRead(0);
                    UserModel userModel = mPresenter.getUserModel();
                    if (userModel != null) {
                        int reddishNum = userModel.getPictureWallNoRead() - even.getNotRead();
                        reddishNum = reddishNum < 0 ? 0 : reddishNum;
                        userModel.setPictureWallNoRead(reddishNum);
                        if (reddishNum > 0) {
                            mAlbumWallLikeNumTv.setText(String.format(Locale.getDefault(), "+%d", reddishNum));
                            mAlbumWallLikeNumTv.setVisibility(View.VISIBLE);
                        } else mAlbumWallLikeNumTv.setVisibility(View.INVISIBLE);
                    }
                }
            }

            if (mAlbumWallAdapter != null)
                mAlbumWallAdapter.notifyDataSetChanged();
            // Stops at the first bean whose id matches, so any later duplicate ids would be left
            // unchanged.
            break;
        }
    }

    @Subscribe
    public void onEventMainThread(ChatPreviewEvent event) {
        // Accepts only camera picks that this page asked for: showMenuDialog and updateAvatar pass
        // this class's canonical name to the camera intent, and mImageUseType is above 0 only
        // after one of them has run.
        if (event != null && getClass().getCanonicalName().equals(event.getFrom()) && mImageUseType > 0) {
            final CloudAlbumDB db = event.getCloudAlbumDB();
            if (db != null) {
                final ArrayList<CloudAlbumDB> cloudAlbumDBs = new ArrayList<>();
                cloudAlbumDBs.add(db);
                // The single pick is wrapped in a list and queued through mHandler. handleMessage
                // then routes it with resultImageForCloudAlbum and no descriptions.
                mHandler.obtainMessage(MSG_CAMERA_RESULT, cloudAlbumDBs).sendToTarget();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(TagUpdateEvent event) {
        // Replaces the contents of the presenter's label list in place, so later getLabelList
        // callers, such as editInfo and the fold toggle, see the new tags. If the presenter has no
        // list yet, the label area is drawn as empty.
        ArrayList<HomePageLabelItem> lableList = event.getLableList();
        ArrayList<HomePageLabelItem> labelList = mPresenter.getLabelList();
        if (labelList != null) {
            labelList.clear();
            labelList.addAll(lableList);
        }
        updateLabelUI(labelList);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getCanonicalName());
    }

    /**
     * ButterKnife binds these ids to this method. Header and content views inflated by hand go to
     * onClick instead.
     */
    @OnClick({R.id.ib_activity_home_page_topbar_edit, R.id.tv_activity_home_page_topbar_back, R.id.rl_activity_home_page_bottom_hello, R.id.ib_activity_home_page_bottom_follow, R.id.tv_leave_msg, R.id.tv_send_about_with})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_activity_home_page_topbar_edit:
                editInfo();
                break;
            case R.id.tv_send_about_with:
            case R.id.tv_leave_msg:
                // Both bar buttons first ask the presenter for the daily limit, passing true for a
                // leave message. The answer comes back in showLimitCountDailog, which opens the
                // matching send dialog.
                mPresenter.getAboutWithLimitData(view.getId() == R.id.tv_leave_msg ? true : false);
                break;
            case R.id.tv_activity_home_page_topbar_back:
                exitActivity();
                break;

            case R.id.rl_activity_home_page_bottom_hello:
                mHelloUnreadDot.setVisibility(View.INVISIBLE);
                // On the fight-chat entry, the chat user is inserted before the chat opens.
                if (mIsNeedLoadFightChat) {
                    mPresenter.insertFightChatUser(mFightChatUserVO);
                }
                MobclickAgent.onEvent(mContext, "chatlabel_click");
                UserModel userModel = mPresenter.getUserModel();
                if (userModel != null) {
                    // Friend type 0 opens the stranger chat and resets the hello icon. Any other
                    // friend type opens the regular chat with the medal, name and head icon as
                    // extras. Without a loaded model, the tap only hides the unread dot.
                    if (userModel.getFriendType() == 0) {
                        StrangerChatActivity.actionStart(this, mUserId, userModel.getHeadIcon(), userModel.getNickName());
                        mBottomHelloIb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_home_page_tab_hi_normal, 0, 0, 0);
                        APIClient.reportClick("6.17.0");
                    } else {
                        Intent msgIntent = new Intent(mContext, ChatActivity.class);
                        msgIntent.putExtra("friendjid", mUserId);
                        msgIntent.putExtra("medal", userModel.getCelebrityMedal());
                        msgIntent.putExtra("friendname", userModel.getNickName());
                        msgIntent.putExtra("friendimg", userModel.getHeadIcon());
                        startActivity(msgIntent);
                    }
                }
                break;
            case R.id.ib_activity_home_page_bottom_follow:
                // The flight id comes straight from the intent and is null when the page was not
                // started with one. The result comes back through followSuccess or followFailure.
                mPresenter.follow(this, mUserId, mCurrentLoginUserId,getIntent().getStringExtra(EXTRA_FLIGHT_ID));
                APIClient.reportClick("6.16.0");
                break;
        }
    }

    /**
     * Sends an about-with request built from the TogetherBean's ids, the shown user and the
     * logged-in user. Both ids go through Integer.valueOf, so both have to be numeric strings.
     * Nothing happens when there is no TogetherBean.
     */
    private void sendAboutMsg(String message) {

        if(mTogetherInfo!=null) {
            int aboutWithId = mTogetherInfo.getId();
            int userAboutWithId = mTogetherInfo.getOtherAboutWithId();
            LoveAboutWithBody body = new LoveAboutWithBody();
            body.setAboutWithId(aboutWithId)
                    .setUserAboutWithId(userAboutWithId)
                    .setOtherUserId(Integer.valueOf(mUserId))
                    .setContent(message)
                    .setUserId(Integer.valueOf(UserConfig.getInstance().getUserId()));
            registerRequest(repository.postLoveAboutWith(body)
                    .subscribe(new Consumer<Base<Integer>>() {
                        @Override
                        public void accept(Base<Integer> baseData) throws Exception {
                            // Result code 10000 counts as success. The button is disabled whatever
                            // the returned state is, which matches diffShow disabling it for show
                            // states 1 and 3.
                            if (baseData.getResultCode() == 10000) {
                                mTvGoAboutWith.setEnabled(false);
                                // A returned 3 opens the success screen, returns the updated bean
                                // as the result and closes the page. Any other success value only
                                // records show state 1 on the bean.
                                if (baseData.getResult().intValue() == 3) {
                                    mTogetherInfo.setShowState(3);

                                    TogetherSuccessActivity.actionStart(mContext, true, mTogetherInfo, "");
                                    Intent intent = new Intent();
                                    intent.putExtra(EXTRA_KEY_TOGETHER_WITH_SAVE_INFO, mTogetherInfo);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                } else {
                                    mTogetherInfo.setShowState(1);
                                }
                            } else {
                                Utils.getInstance().showTextToast(baseData.getResultMsg());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtil.e(throwable.getMessage());
                            Utils.getInstance().showTextToast(R.string.error_network);
                        }
                    }));
        }
    }

    /**
     * Focus and the keyboard request are delayed 200 ms so they run after dialog.show() has
     * completed. Posting through mHandler lets onDestroy drop the request if the page is closed
     * before it runs.
     */
    private void showSoftInput(final AboutWithSendDialog mSendDialog) {
        final EditText contentView = mSendDialog.getEtContentView();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentView.requestFocus();
                InputMethodManager imm = (InputMethodManager) contentView.getContext()
                        .getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(contentView, 0);
            }
        }, 200);
    }

    /**
     * The hardware back key goes through exitActivity, so the caller gets the same result as from
     * the top-bar back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both branches set RESULT_OK. From meet-together, the result carries the TogetherBean, which
     * can be null or hold an updated show state. Otherwise it carries a flag that is true when the
     * like-list unread dot is not visible.
     */
    private void exitActivity() {
        if (isFromMeetTogether) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_KEY_TOGETHER_WITH_SAVE_INFO, mTogetherInfo);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("com.evbevio.cyrivel.EXTRA_SHOW_SUPER_DOT", mSuperUnreadDot.getVisibility() != View.VISIBLE);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * On one's own page, opens the profile editor with the cached model, the user id and the label
     * list; updateUserModel handles its result. On another user's page, opens the more-settings
     * screen, but only once the model has loaded.
     */
    private void editInfo() {
        if (isMyHomePage) {
            Intent intent = new Intent(mContext, InfoActivity.class);
            UserModel userModel = mPresenter.getUserModel();
            if (userModel != null) {
                intent.putExtra("userInfo", userModel);
            }
            intent.putExtra("friendId", mUserId);
            intent.putParcelableArrayListExtra("labelList", mPresenter.getLabelList());
            startActivityForResult(intent, REQUEST_CODE_EDIT_USER_INFO);
            APIClient.reportClick("6.1.0");
        } else {

            UserModel userModel = mPresenter.getUserModel();
            if (userModel != null) {
                Intent intent = new Intent(this, MoreSettingActivity.class);
                // A UserDB snapshot built from the cached model. The settings screen returns it
                // edited, and onActivityResult copies the relation, black and block flags back
                // into the model.
                UserDB userDB = new UserDB();
                userDB.setUserId(String.valueOf(mUserId));
                userDB.setNickName(userModel.getNickName());
                userDB.setIsBlockUser(userModel.getIsBlockUser());
                userDB.setIsBlack(userModel.getIsBlack());
                userDB.setFriendStata(userModel.getRelationType());
                intent.putExtra("userInfo", userDB);
                intent.putExtra(EXTRA_IS_FROM_MEET_TOGETHER, isFromMeetTogether);

                // 0表示陌生人，1表示好友
                if (userModel.getFriendType() == 1) {
                    intent.putExtra("com.evbevio.cyrivel.EXTRA_IS_FRIEND", true);
                    intent.putExtra("com.evbevio.cyrivel.EXTRA_IS_ATTENTION", true);
                    intent.putExtra("com.evbevio.cyrivel.EXTRA_FRIEND_TIME", userModel
                            .getFriendsTime());
                } else {
                    intent.putExtra("com.evbevio.cyrivel.EXTRA_IS_FRIEND", false);
                    if (userModel.getRelationType() == 1) {// 1表示关注了
                        intent.putExtra("com.evbevio.cyrivel.EXTRA_IS_ATTENTION", true);
                    } else {// 0表示没关注
                        intent.putExtra("com.evbevio.cyrivel.EXTRA_IS_ATTENTION", false);
                    }
                }
                startActivityForResult(intent, REQUEST_CODE_MORE_SETTING);
            }

        }
    }

    /**
     * Central handler for views wired with setOnClickListener(this). Ids not matched here fall
     * through to BaseActivity.onClick.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_item_homepage_content_album_upload:
            case R.id.bt_item_homepage_content_album_upload:
                if (isMyHomePage) {
                    upLoadImageToAlbumWall();
                    APIClient.reportClick("6.10.5");
                }
                break;
            case R.id.ll_item_homepage_content_foot_mileage:
                toFlyDataActivity();
                APIClient.reportClick("6.5.0");
                break;
            case R.id.ll_item_homepage_content_foot_num:
                toReachedCitiesActivity();
                APIClient.reportClick("6.6.0");
                break;
            case R.id.riv_item_homepage_header_view_avatar:
                toImageUpdateHeadActivity();
                break;
            case R.id.iv_homepage_scale:
                CreditLevelActivity.actionStart(this, mUserId);
                APIClient.reportClick("6.3.0");
                break;
            // On one's own page, tapping the like counter clears its unread dot and opens the like
            // list. On another user's page it sends a like through the presenter, and
            // insertUserGreateSuccess then updates the counter.
            case R.id.rl_item_homepage_header_view_super:
                if (isMyHomePage) {
                    mSuperUnreadDot.setVisibility(View.GONE);
                    UserLikeListActivity.actionStart(this, 0, mUserId);
                } else {
                    mPresenter.insertUserGreate(mCurrentLoginUserId, mUserId);
                }
                APIClient.reportClick("6.2.0");
                break;
            case R.id.bt_item_homepage_content_label:
            case R.id.rl_item_homepage_content_label:
                // When folded, the first tap on the label area only unfolds and refills the block.
                // When unfolded, only the page owner goes on to the tag editor, which opens after
                // the background blur completes.
                if (isFoldInfoLayout) {
                    isFoldInfoLayout = false;
                    updateInfoViewLayout();
                    updateInfoUI(mPresenter.getUserModel());
                    updateLabelUI(mPresenter.getLabelList());
                } else {
                    if (isMyHomePage) {
                        BlurBehind.getInstance().execute(HomePageActivity.this,
                                new BlurBehind.OnBlurCompleteListener() {
                                    @Override
                                    public void onBlurComplete() {
                                        TagInfoActivity.actionStartForResult(mContext, 1, REQUEST_CODE_TAG_USER);
                                    }
                                });
                        APIClient.reportClick("6.11.0");
                    }
                }
                break;
            case R.id.rl_item_homepage_content_dynamic:
                toUserDynamicActivity();
                APIClient.reportClick("6.7.0");
                break;
            case R.id.iv_homepage_zoom_bg:
                if (isMyHomePage) {
                    showMenuDialog(IMAGE_USE_TYPE_UPDATE_BACKGROUND, 1);
                }
                break;
            case R.id.rl_item_homepage_content_info:
                // The info row works the same way: the first tap unfolds it, and later taps open
                // the full info screen unless the page came from meet-together.
                if (isFoldInfoLayout) {
                    isFoldInfoLayout = false;
                    updateInfoViewLayout();
                    updateInfoUI(mPresenter.getUserModel());
                    updateLabelUI(mPresenter.getLabelList());
                } else {
                    if (!isFromMeetTogether) {
                        toUserInfoActivity();
                        APIClient.reportClick("6.9.0");
                    }
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Opens the head-icon viewer. One's own page uses the photo from UserConfig, and another
     * user's page uses the cached model. A value that does not start with "http" is treated as an
     * id and gets the fixed image host prefix. The viewer's result goes to updateAvatar(int).
     */
    private void toImageUpdateHeadActivity() {
        if (isMyHomePage) {
            String photoId = UserConfig.getInstance().getUserPhotoUrl();
            if (!photoId.startsWith("http")) {
                photoId = "http://res.app.example/tt/img/" + photoId;
            }
            ImageUpdateHeadActivity.actionStartForResult((Activity) mContext, mUserId,
                    photoId, REQUEST_CODE_REVIEW_HEAD_ICON, UserConfig.getInstance().getSex());
        } else {
            UserModel userModel = mPresenter.getUserModel();
            if (userModel != null) {
                String photoId = userModel.getHeadIcon();
                if (!photoId.startsWith("http")) {
                    photoId = "http://res.app.example/tt/img/" + photoId;
                }
                ImageUpdateHeadActivity.actionStartForResult((Activity) mContext, mUserId,
                        photoId, REQUEST_CODE_REVIEW_HEAD_ICON, userModel.getSex());
            }
        }
    }

    private void toUserInfoActivity() {
        Intent intent = new Intent(mContext, UserInfoActivity.class);
        intent.putExtra("friendId", mUserId);
        startActivity(intent);
    }

    /**
     * Opens the full dynamic list. On one's own page, the head icon and signature come from
     * UserConfig rather than the cached model, so a recent local edit shows up in the list.
     */
    private void toUserDynamicActivity() {
        UserModel userModel = mPresenter.getUserModel();
        if (userModel != null) {
            Intent intent = new Intent(this, UserDynamicActivity.class);
            String headicon = TextUtils.equals(mCurrentLoginUserId, mUserId) ? UserConfig.getInstance()
                    .getUserPhotoUrl() : userModel.getHeadIcon();
            String description = TextUtils.equals(mCurrentLoginUserId, mUserId) ? UserConfig.getInstance()
                    .getSign() : userModel.getSign();
            intent.putExtra("headicon", headicon);
            intent.putExtra("description", description);
            intent.putExtra("userId", mUserId);
            intent.putExtra("celebrityMedal", userModel.getCelebrityMedal());
            intent.putExtra("sex", userModel.getSex());
            startActivity(intent);
        }
    }

    private void toFlyDataActivity() {
        UserModel userModel = mPresenter.getUserModel();
        if (userModel != null) {
            FlyDataActivity.startForResult(this, userModel.getNickName(), mUserId, REQUEST_CODE_FLY_DATA);
        }
    }

    /**
     * Example: with 9 images on the wall, the chooser may pick 3 more. With 12 images, only a
     * toast with the cap is shown.
     */
    private void upLoadImageToAlbumWall() {
        if (mAlbumWallList.size() >= MAX_ALBUM_WALL_IMAGE_COUNT) {
            showToast(getString(R.string.item_homepage_content_album_upload_max, MAX_ALBUM_WALL_IMAGE_COUNT));
        } else {
            showMenuDialog(IMAGE_USE_TYPE_UPLOAD_ALBUM_WALL, MAX_ALBUM_WALL_IMAGE_COUNT - mAlbumWallList.size());
        }
    }

    /**
     * mImageUseType has to be stored before the chooser starts, because its result is routed by
     * that field. Multi-select is enabled only for the album wall, single-pick mode is on when
     * exactly one photo is allowed, and the camera intent is tagged with this class name for the
     * ChatPreviewEvent check.
     */
    private void showMenuDialog(final int imageUseType, int photoCount) {
        mImageUseType = imageUseType;
        new CyrivelMediaChooseActivity.Builder()
                .from(HomePageActivity.this)
                .createOption()
                .buildCameraIntent(1, this.getClass().getCanonicalName())
                .buildPhotoIntent(imageUseType == IMAGE_USE_TYPE_UPLOAD_ALBUM_WALL, photoCount == 1, photoCount, REQUEST_CODE_PHOTO_GALLERY)
                .setLimit(MediaChooseLimit.NOT_AUDIO)
                .actionStart();
    }

    @Override
    public void showLoadingDialog(int progressMsgId) {
        SimpleHUD.showLoadingMessage(this, progressMsgId,true);
    }

    @Override
    public void dismissLoadingDialog() {
        SimpleHUD.dismiss();
    }

    @Override
    public void showToast(String toast) {
        Utils.getInstance().showTextToast(toast);
    }

    @Override
    public void showToast(int toast) {
        Utils.getInstance().showTextToast(toast);
    }

    @Override
    public void updateUserUI(UserModel model) {
        if (null != model) {
            mEmptyBgIv.setVisibility(View.INVISIBLE);
            diffShow(model);
            mAvatarIv.setAvatarWithSex(model.getHeadIcon(), model.getSex(), 1);
            mNameEtv.setEmojText(CommonUtils.handlRemark(String.valueOf(model.getUserId()), model.getNickName()), 14);

            ImgLoader.displayMiddleImage(mContext, mZoomViewIv, model.getBackground(), Constants.IMAGE_MIDDLE_WIDTH_FUll_SCREEN,
                    R.drawable.bg_home_page_zoom_view);
            // The level is used directly as an index into Utils.levIds, so it has to lie within
            // that array's bounds.
            mLevelIv.setImageResource(Utils.levIds[model.getLev()]);
            // Counts below 999 are shown as-is, and larger counts get a "+" suffix. For example,
            // 998 shows "998", 999 shows "999+", and 1500 shows "1500+".
            String superStr = model.getGreateNum() < 999 ? String.valueOf(model.getGreateNum()) : model.getGreateNum() + "+";
            mSuperNumTv.setText(superStr);
            mSuperNumTv.setCompoundDrawablesWithIntrinsicBounds(0, model.getIsGreateState() == 1 ? R.drawable.btn_home_page_super_pressed : R.drawable.btn_home_page_super, 0, 0);
            mSuperNumTv.setTextColor(0xFF4D7BFF);

            if (TextUtils.isEmpty(model.getAboutWithInfo())) {
                mChuxingTv.setText(R.string.home_page_about_with_default_prompt);
            } else {
                mChuxingTv.setText(model.getAboutWithInfo());
            }

            // The travel mode has to match one of the six names exactly. Its position picks the
            // icon at the same index in iconsId, so the two arrays have to stay the same length
            // and in the same order. An unknown name gets the generic icon, and an empty mode gets
            // the home-page default.
            if (!TextUtils.isEmpty(model.getTravelMode())) {
                String[] travelModes = {"飞机", "动车高铁", "游轮", "自驾", "大巴", "骑行"};
                int[] iconsId = {R.drawable.icon_airport_sel, R.drawable.icon_train_sel, R.drawable.icon_steamer_sel, R.drawable.icon_car_sel, R.drawable.icon_bus_sel, R.drawable.icon_bike_sel};
                int icon = R.drawable.icon_chuxingyueban;
                int index = -1;

                for (int i = 0; i < travelModes.length; i++) {
                    if (model.getTravelMode().equals(travelModes[i])) {
                        index = i;
                        break;
                    }
                }
                if (index == -1)
                    mTravelMode.setImageResource(icon);
                else if (index < iconsId.length)
                    mTravelMode.setImageResource(iconsId[index]);
                else
                    mTravelMode.setImageResource(icon);

            } else {
                mTravelMode.setImageResource(R.drawable.icon_homepage_chuxing);
            }

            // The mileage view exists only once the footprint stub is inflated. updateFootUI also
            // writes the mileage, so the text is set whichever of the two callbacks runs last.
            if (null != mFootMileageTv && !TextUtils.isEmpty(model.getTotalMileage())) {
                mFootMileageTv.setText(getString(R.string.item_homepage_content_foot_total_mileage,
                        model.getTotalMileage()));
            }
            // The security score row shows only positive scores; zero or below hides it.
            if (model.getSecureScore() > 0) {
                mSecurityValueTv.setVisibility(View.VISIBLE);
                mSecurityValueTv.setText(String.valueOf(model.getSecureScore()));
            } else {
                mSecurityValueTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the parts of the page that depend on the viewer's relation to the user. It is re-run
     * after every follow or attention change. On one's own page, the bottom bar and header
     * description are hidden and the content loses its bottom padding.
     */
    private void diffShow(UserModel model) {
        if (isMyHomePage) {
            mBottomLl.setVisibility(View.INVISIBLE);
            mContentView.setPadding(0, 0, 0, 0);
            mHeaderDescLl.setVisibility(View.GONE);
        } else {
            mHeaderDescLl.setVisibility(View.VISIBLE);
            // On another user's page, the header shows the presenter's description text and the
            // user's current city. The content gets 50dp of bottom padding so the bottom bar does
            // not cover it.
            String sickName = mPresenter.getHeaderDesc(this);
            mHeaderDescLocationTv.setText(model.getCurrentCity());
            if (!TextUtils.isEmpty(sickName)) {
                mHeaderDescTv.setText(sickName);
            }
            mBottomLl.setVisibility(View.VISIBLE);

            mContentView.setPadding(0, 0, 0, Utils.dip2px(this, 50));
            // From meet-together, the about-with bar replaces the bottom bar. Its send button is
            // disabled for show states 1 and 3, the same states sendAboutMsg sets.
            if (isFromMeetTogether) {
                mBottomLl.setVisibility(View.INVISIBLE);
                mRlAboutWith.setVisibility(View.VISIBLE);
                mTogetherInfo = (TogetherBean) getIntent().getParcelableExtra(EXTRA_USER_ABOUT_WITH_DETAIL_INFO);
                if (mTogetherInfo != null) {
                    int showState = mTogetherInfo.getShowState();
                    if (showState == 1 || showState == 3) {
                        mTvGoAboutWith.setEnabled(false);
                    } else {
                        mTvGoAboutWith.setEnabled(true);
                    }
                }
            } else {
                // Strangers, except user id "1", get a hello button and a follow button that hides
                // once relationType is 1. The unread dot comes from the local conversation store.
                // Friends and user "1" get a send-message button instead.
                if (model.getFriendType() != 1 && !TextUtils.equals(String.valueOf(model.getUserId()), "1")) {
                    if (model.getRelationType() == 1) {
                        mBottomFollowIb.setVisibility(View.GONE);
                        mBottomDivider.setVisibility(View.GONE);
                    } else {
                        mBottomFollowIb.setVisibility(View.VISIBLE);
                        mBottomDivider.setVisibility(View.VISIBLE);
                    }
                    mBottomHelloIb.setText(R.string.say_hello);
                    ConversationDb conversationDB = ConversationManager.getInstance(getApplication()).queryConvById(mUserId);
                    if (null != conversationDB && conversationDB.getUnreadCount() > 0) {
                        mHelloUnreadDot.setVisibility(View.VISIBLE);
                    } else {
                        mHelloUnreadDot.setVisibility(View.INVISIBLE);
                    }
                    mBottomHelloIb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_home_page_tab_hi_normal, 0, 0, 0);
                } else {
                    mBottomFollowIb.setVisibility(View.GONE);
                    mBottomDivider.setVisibility(View.GONE);
                    mBottomHelloIb.setText(R.string.send_message);
                    mBottomHelloIb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_home_page_tab_send_msg, 0, 0, 0);
                }
            }
        }
    }

    @Override
    public void updateFootUI(List<HomePageFootItem> footList) {
        if (footList != null && footList.size() > 1) {
            if (null == mFootView) {
                mFootView = mFootVs.inflate();
                mFootCityNumTv = (TextView) mFootView.findViewById(R.id.tv_item_homepage_content_foot_city_num);
                mFootRv = (RecyclerView) mFootView.findViewById(R.id.rv_item_homepage_content_foot);
                mFootMileageTv = (TextView) mFootView.findViewById(R.id.tv_item_homepage_content_foot_mileage);
                mFootNumTv = (TextView) mFootView.findViewById(R.id.tv_item_homepage_content_foot_num);

                mFootAdapter = new HomePageFootAdapter(this, footList);
                mFootAdapter.setListener(new HomePageFootAdapter.OnListener() {
                    @Override
                    public void onClick(int position, HomePageFootItem cityItem) {
                        if (cityItem.getType() == 0) {
                            Intent intent = new Intent(HomePageActivity.this, CityImprintActivity.class);
                            intent.putExtra("EXTRA_POST_CODE", cityItem.getPostCode());
                            intent.putExtra("EXTRA_USER_ID", mUserId);
                            startActivity(intent);
                            APIClient.reportClick("6.4.0");
                        }
                    }
                });
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mFootRv.setLayoutManager(layoutManager);
                mFootRv.setAdapter(mFootAdapter);
                mFootView.findViewById(R.id.ll_item_homepage_content_foot_mileage).setOnClickListener(this);
                mFootView.findViewById(R.id.ll_item_homepage_content_foot_num).setOnClickListener(this);
            } else {
                mFootView.setVisibility(View.VISIBLE);
                mFootAdapter.addFootData(footList);
            }

            // The counters come from the cached model. An empty or "0" place count clears the text
            // instead of showing a zero.
            UserModel userModel = mPresenter.getUserModel();
            if (userModel != null) {
                if (!TextUtils.isEmpty(userModel.getTotalMileage())) {
                    mFootMileageTv.setText(getString(R.string.item_homepage_content_foot_total_mileage,
                            userModel.getTotalMileage()));
                }
                mFootNumTv.setText(userModel.getFootPrintNum());
                if (!TextUtils.isEmpty(userModel.getUserPlaceNum()) && !"0".equals(userModel.getUserPlaceNum())) {
                    mFootCityNumTv.setText(getString(R.string.record_mark, userModel.getUserPlaceNum()));
                } else {
                    mFootCityNumTv.setText("");
                }
            }

            mFootAdapter.notifyDataSetChanged();
            // Scrolls to the last footprint item.
            mFootRv.scrollToPosition(mFootAdapter.getItemCount() - 1);
        } else {
            if (null != mFootView) {
                mFootView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The isSelf flag is computed here with equals on the logged-in id rather than from
     * isMyHomePage.
     */
    private void toReachedCitiesActivity() {
        Intent intent = new Intent(this, ReachedCitiesActivity.class);
        intent.putExtra("isSelf", mCurrentLoginUserId.equals(mUserId));
        intent.putExtra("EXTRA_USER_ID", mUserId);
        startActivityForResult(intent, REQUEST_CODE_REACHED_CITIES);
    }

    @Override
    public void updateDynamicUI(UserDynamicItem dynamicItem) {
        if (dynamicItem != null && dynamicItem.getCount() > 0) {
            if (null == mDynamicView) {
                mDynamicView = mDynamicVs.inflate();
                mDynamicNumTv = (TextView) mDynamicView.findViewById(R.id.tv_item_homepage_content_dynamic_num);
                mDynamicImageViews[0] = (ImageView) mDynamicView.findViewById(R.id.iv_item_homepage_content_dynamic_0);
                mDynamicImageViews[1] = (ImageView) mDynamicView.findViewById(R.id.iv_item_homepage_content_dynamic_1);
                mDynamicImageViews[2] = (ImageView) mDynamicView.findViewById(R.id.iv_item_homepage_content_dynamic_2);
                mDynamicImageViews[3] = (ImageView) mDynamicView.findViewById(R.id.iv_item_homepage_content_dynamic_3);
                mDynamicImageViews[4] = (ImageView) mDynamicView.findViewById(R.id.iv_item_homepage_content_dynamic_4);
                mDynamicImageViews[5] = (ImageView) mDynamicView.findViewById(R.id.iv_item_homepage_content_dynamic_5);

                mDynamicImagePlays[0] = mDynamicView.findViewById(R.id.view_item_homepage_content_dynamic_0);
                mDynamicImagePlays[1] = mDynamicView.findViewById(R.id.view_item_homepage_content_dynamic_1);
                mDynamicImagePlays[2] = mDynamicView.findViewById(R.id.view_item_homepage_content_dynamic_2);
                mDynamicImagePlays[3] = mDynamicView.findViewById(R.id.view_item_homepage_content_dynamic_3);
                mDynamicImagePlays[4] = mDynamicView.findViewById(R.id.view_item_homepage_content_dynamic_4);
                mDynamicImagePlays[5] = mDynamicView.findViewById(R.id.view_item_homepage_content_dynamic_5);

                mDynamicView.findViewById(R.id.iv_item_homepage_content_dynamic_arrow).setVisibility(
                        isFromMeetTogether ? View.INVISIBLE : View.VISIBLE);
                mDynamicView.findViewById(R.id.rl_item_homepage_content_dynamic).setOnClickListener(this);
            } else {
                mDynamicView.setVisibility(View.VISIBLE);
            }

            mDynamicNumTv.setText(String.valueOf(dynamicItem.getCount()));
            List<UserDynamicItem.ImgBean> dynamicFileList = dynamicItem.getImg();
            // Slot i shows the i-th image. Example: with four images, slots 0 to 3 are visible and
            // slots 4 and 5 are hidden. A null entry is loaded with an empty URI, and type 12 also
            // shows that slot's play overlay.
            for (int i = 0; i < mDynamicImageViews.length; i++) {
                if (dynamicFileList != null) {
                    if (i < dynamicFileList.size()) {
                        UserDynamicItem.ImgBean file = dynamicFileList.get(i);
                        mDynamicImageViews[i].setVisibility(View.VISIBLE);
                        if (file != null) {
                            mDynamicImagePlays[i].setVisibility(file.getType() == 12 ? View.VISIBLE : View.INVISIBLE);
                            ImgLoader.display(mContext, true, file.getUri(), mDynamicImageViews[i]);
                        } else {
                            mDynamicImagePlays[i].setVisibility(View.INVISIBLE);
                            ImgLoader.display(mContext, true, "", mDynamicImageViews[i]);
                        }
                    } else {
                        mDynamicImageViews[i].setVisibility(View.INVISIBLE);
                        mDynamicImagePlays[i].setVisibility(View.INVISIBLE);
                    }
                } else {
                    mDynamicImageViews[i].setVisibility(View.INVISIBLE);
                    mDynamicImagePlays[i].setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (null != mDynamicView) {
                mDynamicView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateJourneyUI(TripMySnapshotVO vo) {
    }

    @Subscribe
    public void updateTripData(ReLoadCardEvent event) {

    }

    @Override
    public void updateZhiMaUI(int amount) {
    }

    @Override
    public void updateInfoUI(UserModel model) {
        if (model != null) {
            if (!"1994-02-25".equals(model.getBirthdayString()) && !TextUtils.isEmpty(model.getAge())) {
                updateInfoItemUI(mAgeLl, mAgeTv, model.getAge());
            }

            // Place and cyrivel number appear only when the info block is unfolded. The cyrivel number
            // is also withheld on the meet-together entry.
            if (!isFoldInfoLayout) {
                updateInfoItemUI(mPlaceLl, mPlaceTv, model.getLocation());
                if (!isFromMeetTogether) {
                    updateInfoItemUI(mCyrivelNumLl, mCyrivelNumTv, model.getSystemAccount());
                }
            }
            updateInfoItemUI(mDeclarationLl, mDeclarationTv, model.getSign());
            updateInfoItemIndustryUI(model);
        }
    }

    /**
     * Builds at most two descriptors joined by "、": celebrity certification, then vocational
     * title, then identity car only if fewer than two are already present. Example: with all three
     * bound, the car part is dropped. An empty result hides the row.
     */
    private void updateInfoItemIndustryUI(UserModel model) {
        StringBuilder builder = new StringBuilder();
        int count = 0;

        if ("1".equals(model.getIfBoundCelebrity())
                && !TextUtils.isEmpty(model.getCertificationInfo())) {
            builder.append(model.getCertificationInfo());
            builder.append(getString(R.string.home_page_certification));
            count++;
        }

        if ("1".equals(model.getIfBoundVocational())
                && !TextUtils.isEmpty(model.getTitleName())) {
            if (count > 0) {
                builder.append("、");
            }
            builder.append(model.getTitleName());
            builder.append(getString(R.string.home_page_vocational));
            count++;
        }

        if ("1".equals(model.getIfBoundIdentityCar()) && count < 2) {
            if (count > 0) {
                builder.append("、");
            }
            builder.append(getString(R.string.home_page_identity_car));
        }

        updateInfoItemUI(mAuthenticLl, mAuthenticTv, builder.toString());
    }

    /**
     * Joins area names with "、" and deletes the single trailing separator. For example, two areas
     * A and B give "A、B". An empty or null list hides the row.
     */
    private void updateInfoItemFollowCityUI(List<HomePageFollowCity.ListBean> listBeanList) {
        if (listBeanList != null && listBeanList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (HomePageFollowCity.ListBean bean : listBeanList) {
                builder.append(bean.getAreaName());
                builder.append("、");
            }
            builder.deleteCharAt(builder.length() - 1);

            updateInfoItemUI(mCyrivelNumLl, mCyrivelNumTv, builder.toString());
        } else {
            mCyrivelNumLl.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the row for empty content and also for the literal text "null", which String.valueOf
     * produces for a null value.
     */
    private void updateInfoItemUI(View root, TextView contentTv, String content) {
        if (TextUtils.isEmpty(content) || "null".equals(content)) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
            contentTv.setText(content);
        }
    }

    @Override
    public void updateAlbumWallUI(int likeNum, List<PictureWallsBean> picWallList) {
        if (picWallList != null && picWallList.size() > 0) {
            initAlbumWallView();
            mAlbumWallList.addAll(picWallList);
            mAlbumWallEmptyLl.setVisibility(View.GONE);
            mAlbumWallUploadIb.setVisibility(isMyHomePage ? View.VISIBLE : View.INVISIBLE);
            mAlbumWallRv.setVisibility(View.VISIBLE);
            if (likeNum > 0 && isMyHomePage) {
                mAlbumWallLikeNumTv.setVisibility(View.VISIBLE);
                mAlbumWallLikeNumTv.setText(String.format(Locale.getDefault(), "+%d", likeNum));
            }
            mAlbumWallAdapter.notifyDataSetChanged();
        } else {
            // With no images, the page owner gets the empty placeholder and its upload button. On
            // another user's page the section is left unchanged, or never inflated.
            if (isMyHomePage) {
                initAlbumWallView();
                mAlbumWallEmptyLl.setVisibility(View.VISIBLE);
                mAlbumWallRv.setVisibility(View.GONE);
                mAlbumWallUploadIb.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Inflates and wires the album-wall stub once. Tapping an image opens the photo browser with
     * the position and the shared list, and the browser's changes come back as PictureWallEven
     * events. Upload clicks are wired only for the owner.
     */
    private void initAlbumWallView() {
        if (null == mAlbumWallView) {
            mAlbumWallView = mAlbumWallVs.inflate();
            mAlbumWallEmptyLl = (LinearLayout) mAlbumWallView
                    .findViewById(R.id.ll_item_homepage_content_album_empty);
            mAlbumWallLikeNumTv = (TextView) mAlbumWallView
                    .findViewById(R.id.tv_item_homepage_content_album_like_num);
            mAlbumWallUploadIb = (ImageButton) mAlbumWallView
                    .findViewById(R.id.ib_item_homepage_content_album_upload);
            mAlbumWallRv = (RecyclerView) mAlbumWallView
                    .findViewById(R.id.rv_item_homepage_content_album);
            mAlbumWallAdapter = new HomePageAlbumWallAdapter(HomePageActivity.this, isMyHomePage,
                    mAlbumWallList, new HomePageAlbumWallAdapter.OnListener() {
                @Override
                public void onClick(int position) {
                    String systemAccount = null;
                    UserModel userModel = mPresenter.getUserModel();
                    if (userModel != null) {
                        systemAccount = userModel.getSystemAccount();
                    }
                    PhotoAlbumActivity.startForResult(HomePageActivity.this,
                            position, mAlbumWallList, mUserId,
                            systemAccount,
                            REQUEST_CODE_PHOTO_ALBUM);
                    APIClient.reportClick("6.10.0");
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mAlbumWallRv.setLayoutManager(layoutManager);
            mAlbumWallRv.setAdapter(mAlbumWallAdapter);

            if (isMyHomePage) {
                mAlbumWallUploadIb.setVisibility(View.VISIBLE);
                mAlbumWallView.findViewById(R.id.bt_item_homepage_content_album_upload)
                        .setOnClickListener(this);
                mAlbumWallUploadIb.setOnClickListener(this);
            } else {
                mAlbumWallUploadIb.setVisibility(View.INVISIBLE);
            }
        }
        // Clears the shared list and the badge on every call, so callers have to add the new items
        // afterwards.
        mAlbumWallList.clear();
        mAlbumWallLikeNumTv.setText("");
    }

    @Override
    public void updateNoteUI(List<HomePageNoteItem> noteList) {
        if (noteList != null && noteList.size() > 0) {
            if (null == mNoteView) {
                mNoteView = mNoteVs.inflate();
                mNoteRv = (RecyclerView) mNoteView.findViewById(R.id.rv_item_homepage_content_note);
                mNoteAdapter = new HomePageNoteAdapter(this, noteList);
                mNoteAdapter.setListener(new HomePageNoteAdapter.OnListener() {
                    @Override
                    public void onClick(int position) {
                        // Adapter positions map to destinations: 1 marks, 2 albums, 3 articles, 4
                        // achievements, 5 regions, 6 trips. Position 0 and any other value do
                        // nothing, so this mapping has to follow the adapter's item order.
                        switch (position) {
                            case 6:
                                toTripListActivity();
                                break;
                            case 1:
                                toUserMarkListActivity();
                                APIClient.reportClick("6.12.0");
                                break;
                            case 2:
                                toMyAlbumListActivity();
                                APIClient.reportClick("6.13.0");
                                break;
                            case 3:
                                toUserArticleActivity();
                                break;
                            case 4:
                                toUserAchievementActivity();
                                APIClient.reportClick("6.14.0");
                                break;
                            case 5:
                                toMyRegionRecordActivity();
                                APIClient.reportClick("6.15.0");
                                break;
                        }
                    }
                });
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mNoteRv.setLayoutManager(layoutManager);
                mNoteRv.setAdapter(mNoteAdapter);
            } else {
                mNoteAdapter.updateData(noteList);
                mNoteView.setVisibility(View.VISIBLE);
            }
        } else {
            if (null != mNoteView) {
                mNoteView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Its result, like those of the album, diary and region screens, makes onActivityResult reload
     * the note section.
     */
    private void toUserMarkListActivity() {
        UserModel userModel = mPresenter.getUserModel();
        if (userModel != null) {
            Intent intent = new Intent(this, UserMarkListActivity.class);
            intent.putExtra("userId", mUserId);
            intent.putExtra("sex", userModel.getSex());
            intent.putExtra("userName", userModel.getNickName());
            startActivityForResult(intent, REQUEST_CODE_MARK);
        }
    }

    private void toMyAlbumListActivity() {
        Intent intent = new Intent(mContext, MyAlbumListActivity.class);
        intent.putExtra("EXTRA_USER_ID", mUserId);
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    private void toUserArticleActivity() {
        Intent intent = new Intent(mContext, UserArticleActivtiy.class);
        intent.putExtra("USER_ID", mUserId);
        startActivityForResult(intent, REQUEST_CODE_DIARY);
    }

    private void toUserAchievementActivity() {
        UserModel userModel = mPresenter.getUserModel();
        if (userModel != null) {
            Intent achieveIntent = new Intent(mContext, UserAchievementActivity.class);
            achieveIntent.putExtra("USER_ID", mUserId);
            achieveIntent.putExtra("USER_SEX", userModel.getSex());
            startActivityForResult(achieveIntent, REQUEST_CODE_ACHIEVEMENT);
        }
    }

    private void toMyRegionRecordActivity() {
        Intent intent = new Intent(mContext, MyRegionRecordActivity.class);
        intent.putExtra("userId", mUserId);
        intent.putExtra("action", "rob");
        startActivityForResult(intent, REQUEST_CODE_MANOR);
    }

    /**
     * Opens the trip list for the cached user id. When one's own page returns from it, the trip
     * snapshot is requested again.
     */
    private void toTripListActivity() {
        UserModel userModel = mPresenter.getUserModel();
        if (userModel != null) {
            TripListActivity.startForResult(this, String.valueOf(userModel.getUserId()),
                    userModel.getSex(), REQUEST_CODE_TRIP_LIST);
            APIClient.reportClick("6.8.0");
        }
    }

    @Override
    public void updateLabelUI(List<HomePageLabelItem> labelList) {
        if (labelList != null && labelList.size() > 0) {
            mLabelAnll.removeAllViews();
            mLabelEmptyLl.setVisibility(View.GONE);
            mLabelRl.setVisibility(View.VISIBLE);
            for (HomePageLabelItem label : labelList) {
                if (!TextUtils.isEmpty(label.getTag())) {
                    addView(mLabelAnll, label.getTag());
                }
            }
            if (isFoldInfoLayout) {
                mLabelArrowIv.setVisibility(View.GONE);
            } else {
                mLabelTitleTv.setVisibility(View.VISIBLE);
                if (isMyHomePage) {
                    mLabelArrowIv.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // With no tags, the owner sees an empty placeholder and divider while unfolded and
            // nothing while folded. Other users' pages hide both.
            mLabelArrowIv.setVisibility(View.GONE);
            if (isMyHomePage) {
                if (isFoldInfoLayout) {
                    mLabelEmptyLl.setVisibility(View.GONE);
                    mInfoLableLine.setVisibility(View.GONE);
                } else {
                    mInfoLableLine.setVisibility(View.VISIBLE);
                    mLabelAnll.removeAllViews();
                    mLabelEmptyLl.setVisibility(View.VISIBLE);
                    mLabelRl.setVisibility(View.GONE);
                }
            } else {
                mInfoLableLine.setVisibility(View.GONE);
                mLabelEmptyLl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates each chip with a null parent, so addView gives it the AutoNextLineLayout's default
     * layout params.
     */
    private void addView(AutoNextLineLayout autoNextLineLayout, String tag) {
        @SuppressLint("InflateParams") TextView labelTv = (TextView) View.inflate(this,
                R.layout.item_homepage_label, null);
        labelTv.setText(tag);
        autoNextLineLayout.addView(labelTv);
    }

    @Override
    public void followSuccess(Integer isFriendRelation) {
        MobclickAgent.onEvent(mContext, "fans_click");
        showToast(R.string.attention_success);
        UserModel userModel = mPresenter.getUserModel();
        if (userModel != null) {
            diffShow(userModel);

            UpdateAttentionStatusMsg msg = new UpdateAttentionStatusMsg(getClass().getCanonicalName());
            msg.setAttentionStatus(1);
            msg.setFriendId(mUserId);
            msg.setIsFriendRelation(isFriendRelation);
            EventBus.getDefault().post(msg);
            mPresenter.loadUserData(false, mUserId, mCurrentLoginUserId);
        }
    }

    @Override
    public void followFailure(String msg) {
        if (TextUtils.isEmpty(msg)) {
            showToast(R.string.follow_fail);
        } else {
            showToast(msg);
        }
    }

    @Override
    public void updateAlbumWallForUploadFile(List<PictureWallsBean> list) {
        if (mAlbumWallAdapter == null || mAlbumWallList.size() < 1) {
            updateAlbumWallUI(0, list);
        } else {
            mAlbumWallList.addAll(0, list);
            mAlbumWallAdapter.notifyDataSetChanged();
            if (mAlbumWallList.size() > 0) {
                mAlbumWallRv.scrollToPosition(0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_EDIT_USER_INFO:
                if (resultCode == RESULT_OK && data != null) {
                    updateUserModel(data);
                }
                break;
            case REQUEST_CODE_ALBUM:
            case REQUEST_CODE_DIARY:
            case REQUEST_CODE_MANOR:
            case REQUEST_CODE_MARK:
                mPresenter.loadNoteData(mUserId);
                break;
            case REQUEST_CODE_PHOTO_GALLERY:
                if (data != null) {
                    // The chooser's result counts only when its "code" extra is 100; any other
                    // value returns early, before System.gc. Descriptions are keyed by file path.
                    int code = data.getIntExtra("code", -1);
                    if (100 != code) {
                        return;
                    }
                    ArrayList<String> imagePaths = data.getStringArrayListExtra("paths");
                    Map<String, String> imageDes = (Map<String, String>) data.getSerializableExtra("com.evbevio.cyrivel.EXTRA_DESC");
                    if (imagePaths != null && imagePaths.size() > 0) {
                        resultImageForGallery(imagePaths, imageDes);
                    }
                }
                System.gc();
                break;
            case REQUEST_CODE_CLOUD_ALBUM:
                if (null != data) {
                    // Cloud-album picks carry their own description map, keyed by each item's id
                    // as a string.
                    final ArrayList<CloudAlbumDB> cloudAlbumDBs = (ArrayList<CloudAlbumDB>) data.getSerializableExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_LIST");
                    final Map<String, String> imageDes = (Map<String, String>) data.getSerializableExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_DESC");
                    if (cloudAlbumDBs != null && cloudAlbumDBs.size() > 0) {
                        resultImageForCloudAlbum(cloudAlbumDBs, imageDes);
                    }
                }
                break;
            case REQUEST_CODE_MODIFY_HEAD_ICON:
                if (data != null) {
                    // The clip screen returns the crop as a Base64 string. The presenter uploads
                    // it as the logged-in user's head icon, or as the background in the next case.
                    String base64Bitmap = data.getStringExtra("cutimage_bitmap");
                    mPresenter.updateUserHeadIcon(mCurrentLoginUserId, base64Bitmap);
                }
                break;
            case REQUEST_CODE_CLIP_BACK_IMG:
                if (data != null) {
                    String base64Bitmap = data.getStringExtra("cutimage_bitmap");
                    mPresenter.updateBackground(mCurrentLoginUserId, base64Bitmap);
                }
                break;
            case REQUEST_CODE_REVIEW_HEAD_ICON:
                if (resultCode == RESULT_OK && data != null) {
                    // The viewer's answer reopens the chooser in avatar mode through
                    // updateAvatar(int).
                    int position = data.getIntExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_POSITION", 0);
                    updateAvatar(position);
                }
                break;
            case REQUEST_CODE_MORE_SETTING:
                if (data != null && resultCode == RESULT_OK) {
                    // Copies the relation, black and block flags edited on the settings screen
                    // back into the cached model without redrawing the page.
                    UserModel userModel = mPresenter.getUserModel();
                    if (userModel != null) {
                        UserDB userDB = (UserDB) data.getSerializableExtra("userInfo");
                        userModel.setRelationType(userDB.getFriendStata());
                        userModel.setIsBlack(userDB.getIsBlack());
                        userModel.setIsBlockUser(userDB.getIsBlockUser());
                    }
                }
                break;
            case REQUEST_CODE_PHOTO_ALBUM:
                if (null != data && RESULT_OK == resultCode) {
                    // Like counts from the photo browser go to the presenter only when the extra
                    // really is a DynamicImgCountVO.
                    Serializable imgCount = data.getSerializableExtra("com.evbevio.cyrivel.EXTRA_DYNAMIC_IMG_COUNT");
                    if (imgCount != null && imgCount instanceof DynamicImgCountVO) {
                        mPresenter.batchInsertDynamicImage((DynamicImgCountVO) imgCount);
                    }
                }
                break;
            case REQUEST_CODE_TRIP_LIST:
                if(isMyHomePage){
                    // Only one's own page refreshes its trip snapshot after returning from the
                    // trip list.
                    mPresenter.getMyTripListForSnapshot(mUserId);
                }
        }
    }

    /**
     * Merges fields changed in the editor into the presenter's cached model and redraws only the
     * rows whose values changed. The name, age, hometown and birthday are written back in any
     * case.
     */
    private void updateUserModel(Intent data) {
        Serializable serializable = data.getSerializableExtra("userInfo");
        if (serializable != null && serializable instanceof UserModel) {
            UserModel userModel = mPresenter.getUserModel();
            if (userModel != null) {
                UserModel dataUserModel = (UserModel) serializable;
                if (!TextUtils.equals(userModel.getSex(), dataUserModel.getSex())) {
                    userModel.setSex(dataUserModel.getSex());
                }
                if (!TextUtils.equals(userModel.getHeadIcon(), dataUserModel.getHeadIcon())) {
                    userModel.setHeadIcon(dataUserModel.getHeadIcon());
                    mAvatarIv.setAvatarWithSex(userModel.getHeadIcon(), userModel.getSex(), 1);
                }
                if (!TextUtils.equals(userModel.getNickName(), dataUserModel.getNickName())) {
                    userModel.setNickName(dataUserModel.getNickName());
                }
                mNameEtv.setEmojText(CommonUtils.handlRemark(String.valueOf(userModel.getUserId()), userModel.getNickName()), 14);
                userModel.setAge(dataUserModel.getAge());
                userModel.setBirthdayString(dataUserModel.getBirthdayString());
                // A birthday equal to the fixed birthday string hides the age row; any other
                // birthday shows the new age.
                if ("1994-02-25".equals(userModel.getBirthdayString())) {
                    updateInfoItemUI(mAgeLl, mAgeTv, null);
                } else {
                    updateInfoItemUI(mAgeLl, mAgeTv, userModel.getAge());
                }
                userModel.setHomeTown(dataUserModel.getHomeTown());
                if (!TextUtils.equals(userModel.getLocation(), dataUserModel.getLocation())) {
                    userModel.setLocation(dataUserModel.getLocation());
                    updateInfoItemUI(mPlaceLl, mPlaceTv, userModel.getLocation());
                }

                if (!TextUtils.equals(userModel.getSign(), dataUserModel.getSign())) {
                    userModel.setSign(dataUserModel.getSign());
                    updateInfoItemUI(mDeclarationLl, mDeclarationTv, userModel.getSign());
                }
                if (!TextUtils.equals(userModel.getCareer(), dataUserModel.getCareer())) {
                    userModel.setCareer(dataUserModel.getCareer());
                }
            }
        }
    }

    /**
     * Avatar and background modes use only the first pick. They prefer the local file when its
     * path exists on disk and otherwise use the remote URL, and both continue in the clip screen.
     */
    private void resultImageForCloudAlbum(final ArrayList<CloudAlbumDB> cloudAlbumDBs, Map<String, String> imageDes) {
        switch (mImageUseType) {
            case IMAGE_USE_TYPE_UPDATE_AVATAR: {
                CloudAlbumDB db = cloudAlbumDBs.get(0);
                if (db != null) {
                    updateAvatar(!TextUtils.isEmpty(db.getImagePath()) && new File(db
                            .getImagePath()).exists() ? db.getImagePath() : db.getUrl());
                }
                break;
            }
            case IMAGE_USE_TYPE_UPDATE_BACKGROUND: {
                CloudAlbumDB db = cloudAlbumDBs.get(0);
                if (db != null) {
                    updateBackground(!TextUtils.isEmpty(db.getImagePath()) && new File(db
                            .getImagePath()).exists() ? db.getImagePath() : db.getUrl());
                }
                break;
            }
            case IMAGE_USE_TYPE_UPLOAD_ALBUM_WALL:
                upLoadCloudAlbumToAlbumWall(cloudAlbumDBs, imageDes);
                break;
        }
    }

    /**
     * Same routing as resultImageForCloudAlbum, but for plain file paths from the gallery.
     */
    private void resultImageForGallery(ArrayList<String> imagePaths, Map<String, String> imageDes) {
        switch (mImageUseType) {
            case IMAGE_USE_TYPE_UPDATE_AVATAR:
                updateAvatar(imagePaths.get(0));
                break;
            case IMAGE_USE_TYPE_UPDATE_BACKGROUND:
                updateBackground(imagePaths.get(0));
                break;
            case IMAGE_USE_TYPE_UPLOAD_ALBUM_WALL:
                upLoadImageToAlbumWall(imagePaths, imageDes);
                break;
        }
    }

    /**
     * Each cloud item becomes an upload entry that keeps both its path and its URL and is flagged
     * as a cloud-album file. Its description is looked up by the item's id as a string.
     */
    private void upLoadCloudAlbumToAlbumWall(ArrayList<CloudAlbumDB> cloudAlbumDBs, Map<String, String> imageDes) {
        List<DynamicFile> list = new ArrayList<>();
        for (CloudAlbumDB db : cloudAlbumDBs) {
            DynamicFile file = new DynamicFile();
            file.setImagePath(db.getImagePath());
            file.setUrl(db.getUrl());
            file.setCloudAlbumFile(true);
            if (imageDes != null) {
                file.setDescribe(imageDes.get(String.valueOf(db.getId())));
            }
            list.add(file);
        }
        mPresenter.uploadAlbumWallFile(mUserId, list);
    }

    /**
     * Each gallery path becomes an upload entry, with its description looked up by that same path.
     */
    private void upLoadImageToAlbumWall(ArrayList<String> imagePaths, Map<String, String> imageDes) {
        List<DynamicFile> list = new ArrayList<>();
        for (String path : imagePaths) {
            DynamicFile file = new DynamicFile();
            file.setImagePath(path);
            if (imageDes != null) {
                file.setDescribe(imageDes.get(path));
            }
            list.add(file);
        }
        mPresenter.uploadAlbumWallFile(mUserId, list);
    }

    /**
     * Sends the picked image to the clip screen with the home-page marker. The Base64 crop comes
     * back under REQUEST_CODE_MODIFY_HEAD_ICON.
     */
    private void updateAvatar(String avatarPath) {
        Intent intent = new Intent(mContext, ClipImageActivity.class);
        intent.putExtra("image_urls", avatarPath);
        intent.putExtra("IS_FROM_PERSONAL_HOMEPAGE",
                "IS_FROM_PERSONAL_HOMEPAGE");
        startActivityForResult(intent, REQUEST_CODE_MODIFY_HEAD_ICON);
    }

    /**
     * Passes the screen width and zoom height so the crop matches the background area, for example
     * 1080 by 630 px at density 3. The crop comes back under REQUEST_CODE_CLIP_BACK_IMG.
     */
    private void updateBackground(String backPath) {
        Intent intent = new Intent(mContext, ClipImageActivity.class);
        intent.putExtra("image_urls", backPath);
        intent.putExtra("widthForScale", mScreenWidth);
        intent.putExtra("heightForScale", mZoomHeight);
        startActivityForResult(intent, REQUEST_CODE_CLIP_BACK_IMG);
    }

    // Opens the media chooser to pick a new avatar image
    private void updateAvatar(int position) {
        // Setting avatar mode first lets both the gallery result and the camera event route the
        // pick to the avatar crop.
        mImageUseType = IMAGE_USE_TYPE_UPDATE_AVATAR;
        new CyrivelMediaChooseActivity.Builder()
                .from(HomePageActivity.this)
                .createOption()
                .buildCameraIntent(1, this.getClass().getCanonicalName())
                .buildPhotoIntent(true, 1, REQUEST_CODE_PHOTO_GALLERY)
                .setLimit(MediaChooseLimit.NOT_AUDIO)
                .actionStart();
    }

    @Override
    public void updateSuperRedDot(int greatNum) {

        mSuperUnreadDot.setVisibility(greatNum > 0 ? View.VISIBLE : View.INVISIBLE);
        mSuperNumTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_home_page_super_pressed, 0, 0);
    }

    @Override
    public void updateFollowCity(List<HomePageFollowCity.ListBean> cityNameList) {
        // The follow-city list reuses the cyrivel number row, and is skipped if the info views are
        // not bound yet.
        if (mCyrivelNumTv != null) {
            updateInfoItemFollowCityUI(cityNameList);
        }
    }

    @Override
    public void insertUserGreateSuccess(String toastMessage) {
        UserModel userModel = mPresenter.getUserModel();
        if (userModel != null) {
            userModel.setIsGreateState(1);
            userModel.setGreateNum(userModel.getGreateNum() + 1);
            String superStr = userModel.getGreateNum() < 999 ? String.valueOf(userModel.getGreateNum()) : userModel.getGreateNum() + "+";
            mSuperNumTv.setText(superStr);
            mSuperNumTv.setCompoundDrawablesWithIntrinsicBounds(0, userModel.getIsGreateState() == 1 ? R.drawable.btn_home_page_super_pressed : R.drawable.btn_home_page_super, 0, 0);
        }
    }

    @Override
    public void insertUserGreateFailed(String toastMessage) {
        if (!TextUtils.isEmpty(toastMessage)) {
            Utils.getInstance().showTextToast((toastMessage));
        }
    }

    @Override
    public void updateUserHeadIconSuccess(String headUrl) {
        UserModel userModel = mPresenter.getUserModel();
        if (userModel != null && mAvatarIv != null) {
            mAvatarIv.setAvatarWithSex(userModel.getHeadIcon(), userModel.getSex(), 1);
        }
        mIsUpdateUserInfo = true;
    }

    @Override
    public void updateBackgroundSuccess(String backgroundUrl) {
        if (mZoomViewIv != null) {
            ImgLoader.displayMiddleImage(mContext, mZoomViewIv, backgroundUrl,
                    Constants.IMAGE_MIDDLE_WIDTH_FUll_SCREEN,
                    R.drawable.dafault_bg);
        }
    }

    @Override
    public void getUserFootPrivacy(boolean format, String result) {
        isPrivacySet = format;
        respMsg = result;
    }

    @Override
    public void showLimitCountDailog(boolean isMsg, int limitCount) {
        mAboutWithSendDialog = new AboutWithSendDialog(
                mContext, R.style.kdialog, isMsg ? 2 : 1, limitCount);
        mAboutWithSendDialog.show();
        showSoftInput(mAboutWithSendDialog);

        mAboutWithSendDialog.setSendDialogClickListener(new AboutWithSendDialog.OnSendDialogClickListener() {
            @Override
            public void sendMsg(int aboutWithType, String message) {
                if (aboutWithType == 1) {
                    sendAboutMsg(message);
                    APIClient.reportClick("2.8.1");
                } else {
                    sendLeaveMsg(message);
                    APIClient.reportClick("2.8.0");
                }

            }

            @Override
            public void cancelMsgClick(int aboutWithType) {
            }

            @Override
            public void showTipCountDialog(int isSend) {
                if (mAboutWithSendDialog != null) {
                    mAboutWithSendDialog.hide();
                    hideSoftKeyBoard();
                }
                AboutWithCountLimitDialog dialog;
                if (isSend == 1) {
                    dialog = new AboutWithCountLimitDialog(mContext, 1);
                } else {
                    dialog = new AboutWithCountLimitDialog(mContext, 2);
                }
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mAboutWithSendDialog != null) {
                            mAboutWithSendDialog.show();
                            showSoftInput(mAboutWithSendDialog);
                        }
                    }
                });
                dialog.show();
            }
        });

    }

    /**
     * Sends a leave-message request built from the TogetherBean's ids. The HUD is dismissed on
     * both success and error. Without a TogetherBean, nothing is shown and no request is sent.
     */
    private void sendLeaveMsg(String message) {
        if(mTogetherInfo!=null) {
            int aboutWithId = mTogetherInfo.getId();
            int userAboutWithId = mTogetherInfo.getOtherAboutWithId();
            SimpleHUD.showLoadingMessage(mContext, true);
            TogetherCommentBody body = new TogetherCommentBody();
            body.setAboutWithId(aboutWithId)
                    .setUserAboutWithId(userAboutWithId)
                    .setContent(message)
                    .setOtherId(Integer.valueOf(mUserId))
                    .setUserId(Integer.valueOf(UserConfig.getInstance().getUserId()));
            registerRequest(repository.leaveMessage(body)
                    .subscribe(new Consumer<Base>() {
                        @Override
                        public void accept(Base baseData) throws Exception {
                            SimpleHUD.dismiss();
                            if (baseData.getResultCode() == 10000) {
                                Utils.getInstance().showTextToast(R.string.about_with_leave_msg_success);
                            } else {
                                Utils.getInstance().showTextToast(baseData.getResultMsg());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtil.e(throwable.getMessage());
                            SimpleHUD.dismiss();
                            Utils.getInstance().showTextToast(R.string.error_network);
                        }
                    }));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mIsUpdateUserInfo) {
            EventBus.getDefault().post(new UpdateUserInfo(true));
        }
        if (mAboutSendHttp != null) {
            mAboutSendHttp.cancel();
        }
        if (mAboutMsgHttp != null) {
            mAboutMsgHttp.cancel();
        }
        unregisterReceiver(mReceiver);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops the pending soft-input runnable and camera message so neither runs after the page
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_CAMERA_RESULT && msg.obj != null && msg.obj instanceof List) {
            resultImageForCloudAlbum((ArrayList<CloudAlbumDB>) msg.obj, null);
        }
        return false;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

}
