/*
 * Shows one feed post fetched by the id in the launching intent: its author header, a content card
 * chosen by the post's numeric type, the users who liked it and a paged comment list. The viewer
 * can like, comment or reply, delete their own comments, collect, follow the author, report,
 * delete their own post and share to third-party platforms. onCreate reads the id, builds views
 * and listeners, then calls loadDynamicInfo, whose success path runs handleData, updateUI and
 * initContentLayout in that order against the parsed DynamicInfoDB held in dyninfoDB. Later
 * actions read and change that object and the supperData and commentData lists behind the two
 * adapters, and successful changes write the counts into the activity result and send an
 * "UPDATE_DYNAMIC_TABLE" broadcast that the overridden sendBroadcast also posts on EventBus.
 * Comment paging uses the last loaded comment's update time as its cursor and the isEnd flag to
 * throttle scroll-bottom requests.
 */
package com.evbevio.cyrivel.activity.removed.friendsCircle.friend;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.FlyDataActivity;
import com.evbevio.cyrivel.activity.dynamic.DynamicItemRefreshEvent;
import com.evbevio.cyrivel.activity.dynamic.DynamicRemoveEvent;
import com.evbevio.cyrivel.activity.page3.album.AlbumDetailActivity;
import com.evbevio.cyrivel.activity.page3.article.ArticleDetailActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryMomentDetailActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryStoryDetailActivity;
import com.evbevio.cyrivel.activity.page3.trip.show.TripShowWebActivity;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.CityImprintActivity;
import com.evbevio.cyrivel.activity.recorderVideo.PlayVideoActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.SupperActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.event.SupperNum;
import com.evbevio.cyrivel.activity.removed.mytrip.UserTravelDetailActivity;
import com.evbevio.cyrivel.activity.square.interest.InterestMainActivity;
import com.evbevio.cyrivel.activity.square.interest.InterestWords;
import com.evbevio.cyrivel.activity.welcome.login.UserLoginActivity;
import com.evbevio.cyrivel.adapter.CommentAdapter;
import com.evbevio.cyrivel.adapter.DynamicDetailSupperAdapter;
import com.evbevio.cyrivel.adapter.FaceGVAdapter;
import com.evbevio.cyrivel.adapter.FaceVPAdapter;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.TripItemConfig;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.CommentInfoDB;
import com.evbevio.cyrivel.model.DiaryMomentOrStoryExtInfo;
import com.evbevio.cyrivel.model.DynamicComment;
import com.evbevio.cyrivel.model.DynamicDetailDB;
import com.evbevio.cyrivel.model.DynamicDetailModel;
import com.evbevio.cyrivel.model.DynamicExtAlbum;
import com.evbevio.cyrivel.model.DynamicExtDiary;
import com.evbevio.cyrivel.model.DynamicExtFlyData;
import com.evbevio.cyrivel.model.DynamicExtImprint;
import com.evbevio.cyrivel.model.DynamicExtMyTrip;
import com.evbevio.cyrivel.model.DynamicExtPlan;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.DynamicSupper;
import com.evbevio.cyrivel.model.RelationModel;
import com.evbevio.cyrivel.model.ShareOutSideInfo;
import com.evbevio.cyrivel.model.Supper;
import com.evbevio.cyrivel.model.TripExtInfo;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.model.UpdateUserInfo;
import com.evbevio.cyrivel.tools.OnEmojiItemClickListener;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionEditText;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.ImageCollectionView;
import com.evbevio.cyrivel.view.ListForScrollView;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.RoundCornerImageView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.dialog.BottomChooseDialog;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.DynamicShareDialog;
import com.evbevio.cyrivel.view.dialog.ShareDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.myScrollVIew;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 动态详情页面
 */
@SuppressWarnings({"DuplicateCreateFragmentTransaction", "ConstantConditions", "deprecation"})
public class DynamicDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
        , LoadMoreListView.LoadMoreListener, View.OnClickListener, Handler.Callback {


    // Boolean extra read by updateUI with a default of true to decide whether the owner's delete
    // container is visible. The result intents built after a like, comment, collect or comment
    // deletion put false under this key, and the one built after deleting the whole post puts
    // true, so the caller can tell a deletion from a count update.
    public static final String EXTRA_CAN_DELETE = "delete";
    // Int extra read in initData. When it is absent the id stays -1, and onCreate then shows the
    // deleted-post state at once without sending any request.
    public static final String EXTRA_DYNAMIC_ID = "com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id";
    /** 为 true 时不显示发布位置 */
    public static final String EXTRA_DYNAMIC_LOCATION = "EXTRA_DYNAMIC_LOCATION";

    // Post type codes compared against dyninfoDB.getDynamicType() in showShareDialog,
    // initContentLayout, updateDeleteState, getShareUrlForType, shareCommunal and shareSina. Each
    // switch handles only its own subset and falls back to a default branch for the rest, and a
    // few codes (5 and 28) appear there as bare literals with no named constant.
    private final int TYPE_TRAVEL_NOTICE = 6;
    private final int TYPE_PLAN = 7;
    private final int TYPE_PHOTO = 8;
    private final int TYPE_DIARY = 9;
    private final int TYPE_VIDEO = 12;
    private final int TYPE_ACHIEVE = 13;
    private final int TYPE_FOOT_PRINT = 14;
    private final int TYPE_ALBUM = 17;
    private final int TYPE_FLY_DATA = 18;
    private final int TYPE_MY_TRIP = 19;
    private final int TYPE_TRIP = 20;
    private final int TYPE_COMMON_DYNAMIC = 0;
    private final int TYPE_AUTO_SHARE_WALL = 20;
    private final int TYPE_AUTO_SHARE_PLAN = 21;
    private final int TYPE_AUTO_SHARE_PASS = 22;
    private final int TYPE_AUTO_SHARE_MILEAGE = 23;
    private final int TYPE_AUTO_SHARE_CREATE_TRIP = 24;
    private final int TYPE_AUTO_SHARE_PHOTO = 25;
    private final int TYPE_AUTO_SHARE_ACHIEVEMENT = 26;
    private final int TYPE_DIARY_MOENT_STORY = 27;
    private final int TYPE_H5_IMAGE = 29;
    // Filled in initData with six transport drawable ids in a fixed order, so any lookup into it
    // depends on that order.
    private int[] resDrawable;
    private SwipeRefreshLayout mSwipeLayout;
    // Copied from the loaded post in handleData. The share texts pick the male pronoun only when
    // it equals "M"; null or any other value selects the female pronoun.
    private String usersex;
    // Set in handleData and again in updateUI, then reduced in updateUI to the part before the
    // first "·" with a trailing "市" removed. For example "北京市·朝阳区" becomes "北京市" and then "北京".
    // The photo share titles in shareCommunal and shareSina embed it.
    private String releasePlace;
    /** 点赞头像适配器 */
    private DynamicDetailSupperAdapter supperAdapter;
    // Its onBottom border callback, registered in initEvent, triggers the next page of comments
    // when the view scrolls to its end.
    private myScrollVIew sc;
    private LinearLayout ll_layout;
    // User id of the person being replied to; an empty string means the comment targets the post
    // itself. It is set by tapping someone else's comment or by the "replyid" extra, and cleared
    // after a successful send or when the backdrop layout is tapped. commentName is always set and
    // cleared alongside it.
    private String commentid = "";
    private String commentName = "";
    private String userId;
    private String userName;
    private String userPhotoId;
    // Comment id returned by the server after a successful send. comment() stores it on the
    // locally inserted row so that row can later be deleted through deleteCommet without
    // reloading.
    private String discussId = "";
    /** 内容项显示数据 */
    private DynamicInfoDB dyninfoDB;
    /** 内容项是否存在 */
    private boolean delState = true;
    // Post id from the intent, or -1 when absent. It is sent with every request and is also the id
    // carried in SupperNum events and report intents.
    private int dynInfoId;
    private TextView collipse;
    /** 分享对话框 */
    private DynamicShareDialog mShareDialog;
    // Shows the clickable list of mentioned users built by addAtUsers; handleData hides it when
    // the post names nobody.
    private TextView notice_users;
    /** 聊天表情 */
    private List<String> staticFacesList;
    /** 发送文字评论和显示文字评论文字评论 */
    private LinearLayout commentedit_layout;
    /** 显示文字评论 */
    private LinearLayout showlayout;
    /** 头像 */
    private RoundImageView headphoto;
    /** 大V */
    private ImageView medal;
    /** 用户昵称 */
    private EmotionTextView name;
    /** 性别 */
    private ImageView sex;
    /** 等级 */
    private ImageView level;
    /** 地点 */
    private TextView detial_address;
    /** 空气达人勋章 */
    private TextView airmedal;
    /** 发布时间 */
    private TextView time;
    /** 已关注时的发布时间 */
    private TextView time1;
    // Heights in dp handed to setContentVSHeight, which multiplies them by the screen density. For
    // example 140 at density 3.0 gives 420 px. TRIP_VS_HEIGHT is used by the two trip cards; the
    // album card passes its own 180.
    private int COMMONM_VS_HEIGHT = 140;
    private int TRIP_VS_HEIGHT = 166;
    /** 内容 */
    private EmotionTextView content_interest;
    private EmotionTextView content;
    private TextView titleBack;
    private ImageView titleRightImg;
    /**
     * 删除或者点赞失败界面
     */
    private LinearLayout empty, noempty;
    /** 表情页 */
    private List<View> views = new ArrayList<>();
    /** 点赞list */
    private RecyclerView supperimage;
    private RelativeLayout allsupper;
    /** 评论list */
    private ListForScrollView commentlist;
    /** 内容项图片数据 */
    private ArrayList<String> imageData = new ArrayList<>();
    private TextView supper_num;
    private TextView commentnum;
    // Backs supperAdapter. It is replaced on each load and edited in place when the viewer likes
    // (own entry inserted at the front) or unlikes (own entries removed).
    private ArrayList<Supper> supperData = new ArrayList<>();
    private TextView share_favorite;
    private TextView share_follow;
    private TextView supperTV;
    private TextView commentTV;
    //关注按钮
    private ImageView mFollowIV;
    //发送评论
    private TextView commentsend;
    //评论列表适配器
    private CommonAdapter<CommentInfoDB> commentAdapter;
    private EmotionEditText commentedit;
    //表情界面
    private LinearLayout facemore_layout;
    private ImageView face;
    private ViewPager face_viewpager;
    private LinearLayout face_dots_container;
    private View share_action_container;
    private LinearLayout share_delete_container;
    // Backs commentAdapter. It is cleared and refilled on load, extended by paging, gets new own
    // comments at index 0 and loses rows on deletion. Its last element's update time is the paging
    // cursor in upLoadCommentInfo, so its order matters.
    private ArrayList<CommentInfoDB> commentData = new ArrayList<>();
    // When true, the scroll-bottom callback does not fetch more comments. The callback sets it to
    // true right after starting a fetch so repeated border events do not stack requests, and the
    // load responses set it back to false only when a full page of 10 arrived.
    private boolean isEnd = false;
    // Id taken from the type-specific ext payload by the content card builders. getShareUrlForType
    // puts it into the share links for footprint, album, trip, fly-data and diary posts; it stays
    // null if no builder set it.
    private String mShareId;
    private String systemAccount;
    // Set to true when a follow request succeeds; a later updateUI then hides time1 instead of
    // filling it.
    private boolean isInAttention = false;
    // Uses this activity as its Handler.Callback. onRefresh posts message 0 with a one-second
    // delay, handleMessage reloads on it, and onDestroy removes any message still pending.
    private Handler handler = new Handler(this);
    // Non-null once the ViewStub has been inflated. Every init*Layout method checks it because a
    // ViewStub can inflate only once; a second inflate on a pull-to-refresh reload would throw, so
    // reloads only rebind the card that already exists.
    private View mContentInflateView;
    private ViewStub mContentSV;

    // The emoji grid is 6 columns by 3 rows, which is 18 cells. Each page shows 17 faces plus one
    // delete key, which is why the paging math uses columns * rows - 1. pageCount is the comment
    // page size compared with each fetch's result count.
    private int columns = 6;
    private int rows = 3;
    private int pageCount = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_dynamicdetail);
        EventBus.getDefault().register(this);
        initData();
        initView();
        initEvent();

        // A missing id extra leaves -1, so the screen goes straight to the generic "post deleted"
        // state without touching the network.
        if (dynInfoId < 0) {
            updateDeleteState(TYPE_COMMON_DYNAMIC);
        } else {
            SimpleHUD.showLoadingMessage(this, getString(R.string.loading), true);
            loadDynamicInfo();
        }

    }

    // Reads the signed-in user's id, nickname and photo URL once. Ownership checks throughout the
    // class compare post and comment user ids against this userId string.
    private void initData() {
        userId = UserConfig.getInstance().getUserId();
        userName = UserConfig.getInstance().getNickName();
        userPhotoId = UserConfig.getInstance().getUserPhotoUrl();

        resDrawable = new int[]{
                R.drawable.journey_icon_plane,
                R.drawable.journey_icon_train,
                R.drawable.journey_icon_ship,
                R.drawable.journey_icon_car,
                R.drawable.journey_icon_bycicle,
                R.drawable.journey_icon_bus};

        if (getIntent() != null) {
            dynInfoId = getIntent().getIntExtra(EXTRA_DYNAMIC_ID, -1);
        }

        initStaticFaces();
    }

    /**
     * 初始化表情名称列表
     */
    private void initStaticFaces() {
        // Builds the ordered list of emoji names used by the emoji panel pages.
        staticFacesList = new ArrayList<>();
        // The literal is a regex-escaped, "|"-separated list. The pattern passed to replaceAll
        // matches a single backslash on either side of its alternation, so it strips every
        // backslash. A fragment written as \[ab\]|\[cd\] therefore becomes [ab]|[cd].
        String faces = "\\[\u5fae\u7b11\\]|\\[\u618b\u5634\\]|\\[\u8272\\]|\\[\u53d1\u5446\\]|\\[\u5f97\u610f\\]|\\[\u5927\u54ed\\]|\\[\u8138\u7ea2\\]|\\[\u95ed\u5634\\]|\\[\u7761\\]|\\[\u96be\u8fc7\\]|\\[\u53c8\u54ed\u53c8\u7b11\\]|\\[\u53d1\u6012\\]|\\[\u751f\u6c14\\]|\\[\u9b3c\u8138\\]|\\[\u4eb2\u4eb2\\]|\\[\u9f87\u7259\\]|\\[\u8d28\u7591\\]|\\[\u60ca\u8bb6\\]|\\[\u6c57\\]|\\[\u6293\u72c2\\]|\\[\u5410\\]|\\[\u5077\u7b11\\]|\\[\u50bb\u7b11\\]|\\[\u53ef\u7231\\]|\\[\u9119\u89c6\\]|\\[\u98ce\u5316\\]|\\[\u574f\u7b11\\]|\\[\u60ca\u6050\\]|\\[\u5927\u7b11\\]|\\[\u865a\\]|\\[\u95ee\u53f7\\]|\\[\u6655\\]|\\[\u5b89\u6170\\]|\\[\u8870\\]|\\[\u5bb3\u6015\\]|\\[\u6572\u6253\\]|\\[\u62dc\u62dc\\]|\\[\u62a0\u9f3b\\]|\\[\u9f13\u638c\\]|\\[\u7cd7\\]|\\[\u9634\u9669\\]|\\[\u53ef\u601c\\]|\\[\u65e0\u804a\\]|\\[\u5c34\u5c2c\\]|\\[\u62b1\u62b1\\]|\\[\u5982\u82b1\\]|\\[\u771f\u68d2\\]|\\[\u597d\u7684\\]|\\[\u80dc\u5229\\]|\\[\u63e1\u624b\\]|\\[\u62b1\u62f3\\]|\\[\u52fe\u5f15\\]|\\[\u5fc3\\]|\\[\u5fc3\u788e\\]|\\[\u73ab\u7470\\]|\\[\u51cb\u8c22\\]|\\[\u5564\u9152\\]|\\[\u793c\u7269\\]|\\[\u7bee\u7403\\]|\\[\u8db3\u7403\\]|\\[\u94bb\u6212\\]|\\[\u949e\u7968\\]|\\[\u5c0f\u793c\u82b1\\]|\\[\u7ea2\u5305\\]|\\[\u98de\u673a\\]|\\[\u5c0f\u6c7d\u8f66\\]|\\[\u9ad8\u94c1\\]|\\[\u5019\u673a\u4e2d\\]|\\[\u5496\u5561\\]|\\[\u98de\u673a\u5ef6\u8bef\\]|\\[\u503c\u673a\\]|\\[\u51fa\u79df\u8f66\\]|\\[\u5b89\u68c0\\]".replaceAll("\\\\|\\\\", "");
        // split takes a regex, so the pipe must be escaped. The fragment above yields "[ab]" and
        // "[cd]", and Collections.addAll keeps that order, which fixes where each face lands on
        // the emoji pages.
        Collections.addAll(staticFacesList, faces.split("\\|"));
    }

    private void initView() {
        // The ViewStub that hosts the type-specific content card. Its layout resource and height
        // are chosen later, in initContentLayout.
        mContentSV = ((ViewStub) findViewById(R.id.vs_activity_dynamic_detail));
        titleBack = ((TextView) findViewById(R.id.title_back));
        titleRightImg = ((ImageView) findViewById(R.id.tv_sure));
        empty = ((LinearLayout) findViewById(R.id.ll_empty));
        noempty = ((LinearLayout) findViewById(R.id.ll_noempty));
        collipse = ((TextView) findViewById(R.id.collipse));
        mSwipeLayout = ((SwipeRefreshLayout) findViewById(R.id.dynamicdetail_swipe_container));
        mSwipeLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);

        sc = ((myScrollVIew) findViewById(R.id.dynamicdetail_sc));
        headphoto = ((RoundImageView) findViewById(R.id.dynamicdetail_headphoto));
        medal = ((ImageView) findViewById(R.id.dynamicdetail_medal));
        name = ((EmotionTextView) findViewById(R.id.dynamicdetail_name));
        sex = ((ImageView) findViewById(R.id.dynamicdetail_sex));
        level = ((ImageView) findViewById(R.id.dynamicdetail_level));

        detial_address = ((TextView) findViewById(R.id.detial_address));
        airmedal = ((TextView) findViewById(R.id.dynamicdetail_airmedal));
        time = ((TextView) findViewById(R.id.dynamicdetail_time));
        time1 = ((TextView) findViewById(R.id.dynamicdetail_time1));
        content = ((EmotionTextView) findViewById(R.id.dynamicdetail_content));
        content_interest = ((EmotionTextView) findViewById(R.id.dynamicdetail_content_interest));

        allsupper = ((RelativeLayout) findViewById(R.id.dynamicdetail_allsupper));
        supperimage = ((RecyclerView) findViewById(R.id.dynamicdetail_supperimage));
        supper_num = ((TextView) findViewById(R.id.dynamicdetail_supper_num));
        commentnum = ((TextView) findViewById(R.id.dynamicdetail_commentnum));
        commentlist = ((ListForScrollView) findViewById(R.id.dynamicdetail_commentlist));

        commentedit_layout = ((LinearLayout) findViewById(R.id.dynamicdetail_commentedit_layout));
        face = ((ImageView) findViewById(R.id.dynamicdetail_face));
        commentedit = ((EmotionEditText) findViewById(R.id.dynamicdetail_commentedit));
        commentsend = ((TextView) findViewById(R.id.dynamicdetail_commentsend));
        facemore_layout = ((LinearLayout) findViewById(R.id.dynamicdetail_facemore_layout));
        face_viewpager = ((ViewPager) findViewById(R.id.face_viewpager));
        face_dots_container = ((LinearLayout) findViewById(R.id.face_dots_container));
        ll_layout = ((LinearLayout) findViewById(R.id.dynamicdetail_ll_layout));//同于点击隐藏表情

        showlayout = ((LinearLayout) findViewById(R.id.dynamicdetail_showlayout));
        supperTV = ((TextView) findViewById(R.id.dynamicdetail_supper_img));
        commentTV = ((TextView) findViewById(R.id.dynamicdetail_etcomment));

        mFollowIV = ((ImageView) findViewById(R.id.iv_dynamic_detail_follow));
        share_favorite = ((TextView) findViewById(R.id.share_favorite));
        share_follow = ((TextView) findViewById(R.id.share_follow));
        share_action_container = findViewById(R.id.share_action_container);
        share_delete_container = (LinearLayout) findViewById(R.id.share_delete_container);
        notice_users = ((TextView) findViewById(R.id.notice_users));

        // The follow text action is hidden unconditionally; following goes through mFollowIV
        // instead.
        if (share_follow != null) {
            share_follow.setVisibility(View.GONE);
        }
        titleRightImg.setImageResource(R.drawable.btn_nav_more_black);

        // titleText is provided by BaseActivity; the detail title is fixed here rather than taken
        // from the post.
        titleText.setText("详情");

        // The adapter receives the post id as a string, which is why initData has to run before
        // initView.
        supperAdapter = new DynamicDetailSupperAdapter(this, String.valueOf(dynInfoId), supperData);
        supperimage.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The decoration adds the same spacing to both sides of each avatar, so neighbouring
        // avatars end up 6 dp apart.
        supperimage.addItemDecoration(new SpacesItemDecoration(Utils.dip2px(this, 3.0f)));
        supperimage.setAdapter(supperAdapter);

        commentAdapter = new CommentAdapter(this, commentData, R.layout.item_dynamic_comment);
        // The page size of 10 matches the threshold updateUI and upLoadCommentInfo use to decide
        // whether more comments may exist.
        commentlist.setLoadMoreAdapter(commentAdapter);
        commentlist.setLoadMoreListener(this);
        commentlist.setPageSize(10);
        // initViewPager needs staticFacesList from initData and commentedit from above, because
        // each emoji grid inserts into that edit box.
        this.initViewPager();


    }


    private void initEvent() {
        face.setOnClickListener(this);
        ll_layout.setOnClickListener(this);
        commentedit.setOnClickListener(this);
        commentsend.setOnClickListener(this);
        supperTV.setOnClickListener(this);
        commentTV.setOnClickListener(this);
        mFollowIV.setOnClickListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        titleBack.setOnClickListener(this);
        titleRightImg.setOnClickListener(this);
        headphoto.setOnClickListener(this);
        allsupper.setOnClickListener(this);
        // Infinite scroll for comments: reaching the bottom of the scroll view asks for the next
        // page.
        sc.setOnBorderListener(new myScrollVIew.OnBorderListener() {

            @Override
            public void onTop() {
            }

            @Override
            public void onBottom() {
                // Requires at least one loaded comment because the paging cursor is read from the
                // last comment. isEnd is raised straight after the call so further border events
                // do nothing until the response decides whether more pages exist.
                if (!isEnd && commentData.size() != 0) {
                    upLoadCommentInfo();
                    isEnd = true;
                }
            }
        });
        // Long-pressing the post text offers to copy it. Returning false leaves the long click
        // unconsumed for any other handling.
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DateUtil.showCopyDialog(DynamicDetailActivity.this, content.getText().toString());
                return false;
            }
        });


        // Tapping a comment either opens the own-comment menu or switches the bottom bar into
        // reply mode for that comment's author.
        commentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // The list can hold more rows than commentData, such as a load-more footer, so
                // taps at or past the data size are ignored.
                if (position >= commentData.size()) {
                    //防止底部数据越界
                    return;
                }
                CommentInfoDB commentInfo = commentData.get(position);
                // commentId holds the comment author's user id, so equality with userId means the
                // comment is the viewer's own.
                if (commentInfo.getCommentId().equals(userId)) {
                    Utils.hideSoftKeyboard(commentedit, DynamicDetailActivity.this);
                    // The current visibility of the editor is captured before it is hidden, so the
                    // dialog's dismiss listener can restore the same bar afterwards.
                    bottomDialog(commentedit_layout.getVisibility() == View.VISIBLE, commentInfo.getId(), position, commentInfo.getCommentContent());
                    commentedit_layout.setVisibility(View.GONE);
                } else {
                    if (facemore_layout.getVisibility() == View.VISIBLE) {
                        facemore_layout.setVisibility(View.GONE);
                    }
                    commentedit_layout.setVisibility(View.VISIBLE);
                    showlayout.setVisibility(View.GONE);
                    commentid = commentInfo.getCommentId();
                    commentName = commentInfo.getNickName();
                    String nickName = commentInfo.getNickName();
                    // A non-empty remark stored by CommonUtils for that user replaces the nickname
                    // in the "回复：" hint.
                    String remark = CommonUtils.handlRemark(commentid);
                    if (!TextUtils.isEmpty(remark)) {
                        commentedit.setHint("回复：" + remark);
                    } else {
                        commentedit.setHint("回复：" + nickName);
                    }

                    // Focusable state has to be restored before requestFocus, otherwise the soft
                    // keyboard has no target to attach to.
                    commentedit.setFocusable(true);
                    commentedit.setFocusableInTouchMode(true);
                    commentedit.requestFocus();
                    Utils.getInstance().showSoftKeyboard(commentedit, DynamicDetailActivity.this);

                }


            }
        });
        // Long-press offers copy and delete to the comment's author or to the post's owner, and
        // copy only to everyone else. Returning true consumes the long press so the item click
        // does not also fire.
        commentlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= commentData.size()) {
                    //防止底部数据越界
                    return true;
                }
                // Nothing happens before the post has loaded, because ownership is read from
                // dyninfoDB.
                if (dyninfoDB != null) {
                    CommentInfoDB messageInfo = commentData.get(position);
                    if (messageInfo.getCommentId().equals(userId)) {
                        showDialog(messageInfo.getId(), messageInfo.getCommentContent(), position, true);
                    } else if (userId.equals(String.valueOf(dyninfoDB.getUserId()))) {
                        showDialog(messageInfo.getId(), messageInfo.getCommentContent(), position, true);
                    } else {
                        DateUtil.showCopyDialog(DynamicDetailActivity.this, messageInfo.getCommentContent());
                    }
                }
                return true;

            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.tv_sure:
                // tv_sure is the title bar's "more" image. It opens the type-specific share sheet
                // and records click code "10.4.0".
                Utils.getInstance().hideSoftKeyboard(view, DynamicDetailActivity.this);
                showShareDialog();
                APIClient.reportClick("10.4.0");
                break;
            // Opens the full list of likers for this post; the extras identify the list by post id
            // and name this activity as its source.
            case R.id.dynamicdetail_allsupper:
                Intent intent = new Intent(DynamicDetailActivity.this, SupperActivity.class);
                intent.putExtra("type", "dynamicId");
                intent.putExtra("id", "" + dynInfoId);
                intent.putExtra("SupperActivity_EXTRA_FROM", DynamicDetailActivity.class.getCanonicalName());
                startActivity(intent);
                break;
            case R.id.dynamicdetail_headphoto:
                //个人头像
                if (dyninfoDB != null) {
                    HomePageActivity.actionStart(this, String.valueOf(dyninfoDB.getUserId()));
                    APIClient.reportClick("10.3.2");
                }

                break;
            case R.id.iv_dynamic_detail_follow:
                // Follow state 1 asks for confirmation before unfollowing, 0 follows at once, and
                // any other value does nothing.
                if (dyninfoDB.getFollowState() == 1) {
                    showCancelAttentionDialog();
                } else if (dyninfoDB.getFollowState() == 0) {
                    attention();
                }
                break;
            //滚动界面隐藏表情和数据
            case R.id.dynamicdetail_ll_layout:

                // Tapping the backdrop leaves reply mode: keyboard, emoji panel and editor are
                // hidden, the reply target is cleared, and the like/comment bar returns.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentedit.getWindowToken(), 0);

                commentedit.setText("");
                commentedit.setHint("");
                commentid = "";
                commentName = "";
                showlayout.setVisibility(View.VISIBLE);
                commentedit_layout.setVisibility(View.GONE);
                facemore_layout.setVisibility(View.GONE);
                break;

            case R.id.dynamicdetail_face:
                // The emoji panel and the keyboard are toggled so that only one of them occupies
                // the bottom of the screen at a time.
                InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (facemore_layout.getVisibility() == View.VISIBLE) {
                    facemore_layout.setVisibility(View.GONE);
                    imm1.showSoftInput(commentedit, InputMethodManager.SHOW_FORCED);// 只是强制显示
                } else {
                    facemore_layout.setVisibility(View.VISIBLE);
                    imm1.hideSoftInputFromWindow(commentedit.getWindowToken(), 0);
                }
                break;
            case R.id.dynamicdetail_commentedit:
                if (facemore_layout.getVisibility() == View.VISIBLE) {
                    facemore_layout.setVisibility(View.GONE);

                }
                break;
            case R.id.dynamicdetail_commentsend:
                // The length check is made on the trimmed text, so a message made only of spaces
                // counts as empty. More than 140 characters is rejected before any request is
                // sent.
                String message = commentedit.getText().toString().trim();
                if (TextUtils.isEmpty(message)) {
                    Utils.getInstance().showTextToast("不能为空");
                    break;
                } else if (message.length() > 140) {
                    Utils.getInstance().showTextToast("输入的字数过长!");
                    break;
                }
                // The editor is closed before commentsend runs; comment() clears the text only
                // after the server accepts it.
                Utils.getInstance().hideSoftKeyboard(commentedit, DynamicDetailActivity.this);
                showlayout.setVisibility(View.VISIBLE);
                commentedit_layout.setVisibility(View.GONE);
                facemore_layout.setVisibility(View.GONE);
                commentsend();
                break;
            case R.id.dynamicdetail_supper_img:
                // A deleted post can no longer be liked. Otherwise the scale animation and the
                // like request start together, and the click is recorded either way.
                if (!delState) {
                    Utils.getInstance().showTextToast("该动态不存在!");
                } else {
                    startAnimation(supperTV);
                    dynamicSupper(supperTV);
                }
                APIClient.reportClick("10.3.0");
                break;
            case R.id.dynamicdetail_etcomment:
                // Opens the editor for a top-level comment. commentid is not reset here, so a
                // reply target chosen earlier stays in effect.
                if (!delState) {
                    Utils.getInstance().showTextToast("该动态不存在!");
                } else {
                    showlayout.setVisibility(View.GONE);
                    commentedit_layout.setVisibility(View.VISIBLE);

                    commentedit.setFocusable(true);
                    commentedit.setFocusableInTouchMode(true);
                    commentedit.requestFocus();
                    Utils.getInstance().showSoftKeyboard(commentedit, DynamicDetailActivity.this);
                }
                APIClient.reportClick("10.3.1");
                break;
            // reload belongs to the generic error layout shown by loadDynamicInfo when there is no
            // network.
            case R.id.reload:
                loadDynamicInfo();
                break;
            default:
                break;
        }
    }

    // Picks the share sheet from the post type. Types 9, 17/25, 18 and 24/28 get a ShareDialog
    // with prebuilt share info, type 19 shows nothing, and type 27 and all others use the generic
    // DynamicShareDialog.
    private void showShareDialog() {
        if (dyninfoDB == null) {
            return;
        }
        switch (dyninfoDB.getDynamicType()) {
            case TYPE_DIARY:
                // 9
                showDiaryShareDialog();
                break;
            case TYPE_ALBUM:
                // 17
            case TYPE_AUTO_SHARE_PHOTO:
                // 25
                showAlbumShareDialog();
                break;
            case TYPE_FLY_DATA:
                showFlyDataShareDialog();
                break;
            case TYPE_MY_TRIP:
                // 19
                break;
            case TYPE_AUTO_SHARE_CREATE_TRIP:
                // 24
            case 28:
                showTripShareDialog();
                break;
            case TYPE_DIARY_MOENT_STORY:
                // 27
                showDynamicShareDialog();
                break;
            default:
                showDynamicShareDialog();
                break;
        }

    }

    // Builds share info for a diary post from its ext JSON, and opens the dialog only when that
    // JSON parses to a non-null object.
    private void showDiaryShareDialog() {
        UMengShareInfo shareInfo = new UMengShareInfo();

        DynamicExtDiary diary = JSON.parseObject(dyninfoDB.getExt(), DynamicExtDiary.class);
        if (diary != null) {
            shareInfo.setTitle(diary.getTitle());

            String content = "";
            // With no diary text, the content is built from the creation time read as epoch
            // milliseconds and formatted as "MM月dd日", then the nickname and a pronoun. A
            // non-numeric timestamp throws inside the try and leaves content as "".
            if (TextUtils.isEmpty(diary.getContent())) {
                String sex = "F".equals(dyninfoDB.getSex()) ? "她" : "他";
                try {
                    content = String.format(Locale.getDefault(), "%s,来自%s的一篇途记,与你一起分享%s在出行中的点点滴滴",
                            new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(new Date(Long.parseLong(diary.getCreate_at()))),
                            diary.getNickName(), sex);
                } catch (Exception e) {
                }
            } else {
                content = diary.getContent();
            }
            shareInfo.setContent(content);

            String imgCollection = dyninfoDB.getImageCollection();
            // The first entry of the comma-separated image collection becomes the thumbnail; with
            // no collection the thumbnail is left unset.
            if (!TextUtils.isEmpty(imgCollection)) {
                String[] images = imgCollection.split(",");
                if (images.length > 0) {
                    shareInfo.setImgUrl(images[0]);
                }
            }

            shareInfo.setUrl("https://h5.travelapp.example/v2/share/travelRecord/index.html?travelsId=" + diary.getId());
            showSpecialShareDialog(shareInfo, "FROM_ALBUM");
        }
    }

    // Unlike the diary variant, the dialog is shown even when the album ext does not parse; the
    // share info then carries only the thumbnail.
    private void showAlbumShareDialog() {
        UMengShareInfo shareInfo = new UMengShareInfo();

        DynamicExtAlbum album = JSON.parseObject(dyninfoDB.getExt(), DynamicExtAlbum.class);
        if (album != null) {
            //Title
            shareInfo.setTitle(album.getPhotoName());
            //Content
            String sex = "F".equals(dyninfoDB.getSex()) ? "她" : "他";
            // The content is formatted from the post author's nickname and a pronoun picked from
            // the post's sex field ("F" gives the female pronoun here).
            String content = String.format(Locale.getDefault(), "来自%s的摄影集,与你一起分享%s拍的一组照片", dyninfoDB.getNickName(), sex);
            shareInfo.setContent(content);

            shareInfo.setUrl("https://h5.travelapp.example/v2/share/photography/index.html?photoId=" + album.getId());
        }

        String imgCollection = dyninfoDB.getImageCollection();
        if (!TextUtils.isEmpty(imgCollection)) {
            String[] images = imgCollection.split(",");
            if (images.length > 0) {
                shareInfo.setImgUrl(images[0]);
            }
        }

        showSpecialShareDialog(shareInfo, "FROM_ALBUM");

    }

    // Title and content come from the author's nickname and the mileage and percentile fields in
    // the ext JSON. The link carries the fly-data owner's user id.
    private void showFlyDataShareDialog() {
        UMengShareInfo shareInfo = new UMengShareInfo();

        DynamicExtFlyData flyData = JSON.parseObject(dyninfoDB.getExt(), DynamicExtFlyData.class);
        if (flyData != null) {
            shareInfo.setTitle(String.format(Locale.getDefault(), "来自%s的出行数据", dyninfoDB.getNickName()));
            shareInfo.setContent(String.format(Locale.getDefault(), "总里程：%s，超越了%s的途友", flyData.getTotal_mileage(), flyData.getPercen()));
            shareInfo.setUrl("https://h5.travelapp.example/v2/myTest/dist/index.html?userId=" + flyData.getUserId() + "&type=1");
        }

        showSpecialShareDialog(shareInfo, "FROM_FRYDATA");
    }

    // Builds share info for a personal trip post: begin and end dates are formatted separately (an
    // empty date gives ""), the content uses a five-argument string resource, and the picture is
    // the bundled background for the trip goal.
    private void showMyTripShareDialog() {
        UMengShareInfo shareInfo = new UMengShareInfo();

        DynamicExtMyTrip myTrip = JSON.parseObject(dyninfoDB.getExt(), DynamicExtMyTrip.class);
        if (myTrip != null) {
            String beginDate = myTrip.getBeginDate();
            String endDate = myTrip.getEndDate();

            String time1 = TextUtils.isEmpty(beginDate) ? "" : DateUtil.formatTimeStringMonthAndDay2(beginDate, true);
            String time2 = TextUtils.isEmpty(endDate) ? "" : DateUtil.formatTimeStringMonthAndDay2(endDate, true);

            //Title
            shareInfo.setTitle(dyninfoDB.getNickName() + "的行程");
            //Content
            shareInfo.setContent(String.format(Locale.getDefault(), getString(R.string.share_trip_content), myTrip.getFromPlace(), myTrip.getToPlace(), time1, time2, myTrip.getDayCount()));
            //Url
            String url = String.format(Locale.getDefault(), "%sstroke/index.html?userId=%s&tripId=%s", "https://h5.travelapp.example/v2/share/", UserConfig.getInstance().getUserId(), myTrip.getId());
            shareInfo.setUrl(url);
            //image
            int tripBg = TripItemConfig.getCollectionTripBg(myTrip.getTripGoal());
            shareInfo.setImage(new UMImage(mContext, tripBg));
        }
        showSpecialShareDialog(shareInfo, "FROM_TRIP");
    }

    // Shared tail of the special share dialogs. It stamps the post type into the share info and
    // adds owner-only or visitor-only actions. fromUrl is passed to ShareDialog unchanged as its
    // source tag.
    private void showSpecialShareDialog(UMengShareInfo shareInfo, String fromUrl) {
        // 特殊动态的分享
        shareInfo.setDynamicType(dyninfoDB.getDynamicType());
        ShareDialog dialog = new ShareDialog(mContext, fromUrl);
        // The owner gets a delete entry guarded by a confirmation dialog; visitors get a collect
        // toggle and a report entry instead.
        if (userId.equals(String.valueOf(dyninfoDB.getUserId()))) {
            dialog.withDelete(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!delState) {
                        Utils.getInstance().showTextToast("该动态不存在!");
                    } else {
                        CustomDialog.Builder builder = new CustomDialog.Builder(DynamicDetailActivity.this);
                        builder.setTitle("提示");
                        builder.setMessage("确定要删除该动态吗？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dynamicDelete("" + dynInfoId);
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }
            });
        } else {
            // The entry's label follows the current collect state: 0 offers collecting, anything
            // else offers removing it.
            dialog.withFavorite(getString(dyninfoDB.getCollectState() == 0 ? R.string.dynamic_share_collect
                    : R.string.dynamic_share_cancle_collect), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delState) {
                        invCollect("" + dynInfoId);
                    } else {
                        // A type-specific "no longer exists" message. Types without a case leave
                        // tip null, and that null is what reaches showTextToast.
                        String tip = null;
                        switch (dyninfoDB.getDynamicType()) {
                            case TYPE_COMMON_DYNAMIC:
                                tip = "动态该不存在!";
                                break;
                            case TYPE_PLAN:
                                tip = "该行程不存在!";
                                break;
                            case TYPE_TRAVEL_NOTICE:
                                tip = "该出行计划不存在!";
                                break;
                            case TYPE_PHOTO:
                                tip = "该出行快拍不存在!";
                                break;
                            default:
                                break;
                        }
                        Utils.getInstance().showTextToast(tip);
                    }
                }
            }).withReport(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows a toast when the viewer's own post is being reported; the report
                    // screen is still started afterwards.
                    if (String.valueOf(dyninfoDB.getUserId()).equals(userId)) {
                        Toast.makeText(DynamicDetailActivity.this, "不能举报自己", Toast.LENGTH_SHORT).show();
                    }
                    Intent intent = new Intent(DynamicDetailActivity.this, ReportActivity.class);
                    intent.putExtra("activityType", "1");
                    intent.putExtra("activityId", "" + dynInfoId);
                    startActivity(intent);
                }
            });
        }
        dialog.withShareInfo(shareInfo);
        dialog.show();
    }

    // Builds trip share text in three optional parts: the route from first to last place, up to
    // three intermediate places, and a date range with a day count.
    private void showTripShareDialog() {
        UMengShareInfo shareInfo = new UMengShareInfo();

        TripExtInfo dynamicExtTrip = JSON.parseObject(dyninfoDB.getExt(), TripExtInfo.class);
        if (dynamicExtTrip != null) {
            // 行程设置
            StringBuilder content = new StringBuilder();
            if (!TextUtils.isEmpty(dynamicExtTrip.getPlace())) {
                // Places arrive comma-separated. "A,B,C" gives "从A到C，", and a single place "A"
                // gives "从A到A，".
                String[] places = dynamicExtTrip.getPlace().split(",");
                if (places.length > 0) {
                    content.append("从");
                    content.append(places[0]);
                    content.append("到");
                    content.append(places[places.length - 1]);
                    content.append("，");
                }
            }

            // 途经三个城市
            if (!TextUtils.isEmpty(dynamicExtTrip.getPlace())) {
                String[] places = dynamicExtTrip.getPlace().split(",");
                // Only routes with at least three places list intermediate stops. The loop takes
                // indices 1 to 3 but stops before the last place: for "A,B,C" it appends only B,
                // and for "A,B,C,D,E,F,G" it appends B, C and D.
                if (places.length > 2) {
                    content.append("历经");
                    for (int i = 1; i < 4; i++) {
                        if (i < places.length - 1) {
                            content.append(places[i]);
                            content.append(",");
                        } else {
                            break;
                        }
                    }
                    // Removes the comma after the last appended city. At least one city is always
                    // appended here because index 1 is below length - 1 whenever the length
                    // exceeds 2.
                    content.deleteCharAt(content.length() - 1);

                    // More than five places means some were left out, so "等城市" is added. With
                    // seven places, B, C and D are listed and E and F are summarised by that
                    // suffix.
                    if (places.length > 5) {
                        content.append("等城市");
                    }
                    content.append("，");
                }
            }
            // xxx - xxx, xx days
            if (!TextUtils.isEmpty(dynamicExtTrip.getTripBegin()) && !TextUtils.isEmpty(dynamicExtTrip.getTripEnd())) {
                String starTime;
                String endTime;
                // The dates are first read as epoch milliseconds; a NumberFormatException falls
                // back to the string-based overload of the formatter.
                try {
                    starTime = DateUtil.formatTimeStringMonthAndDay(Long.parseLong(dynamicExtTrip.getTripBegin()));
                    endTime = DateUtil.formatTimeStringMonthAndDay(Long.parseLong(dynamicExtTrip.getTripEnd()));
                } catch (Exception e) {
                    starTime = DateUtil.formatTimeStringMonthAndDay(dynamicExtTrip.getTripBegin());
                    endTime = DateUtil.formatTimeStringMonthAndDay(dynamicExtTrip.getTripEnd());
                }
                content.append("从");
                content.append(starTime);
                content.append("至");
                content.append(endTime);
                content.append("，共");
                content.append(dynamicExtTrip.getTripDays());
                content.append("天");
            }
            shareInfo.setContent(content.toString());
            shareInfo.setTitle(dynamicExtTrip.getNickName() + "的旅程");

            // With no image the bundled journey background is used. A value starting with "http"
            // is used as-is, and anything else is treated as a file name and prefixed with the
            // fixed "narrow_" resource path.
            if (TextUtils.isEmpty(dynamicExtTrip.getImage())) {
                shareInfo.setImage(new UMImage(this, R.drawable.bg_journey_pic));
            } else {
                if (dynamicExtTrip.getImage().startsWith("http")) {
                    shareInfo.setImage(new UMImage(this, dynamicExtTrip.getImage()));
                } else {
                    String image = "http://res.travelapp.example/tt/img/narrow_" + dynamicExtTrip.getImage();
                    shareInfo.setImage(new UMImage(this, image));
                }
            }

            // The otherUserId parameter carries the viewer's id; the trip id comes from the ext
            // payload.
            String url = "https://h5.travelapp.example/v2/https/journey/dist/index.html#/?otherUserId=" + userId + "&id=" + dynamicExtTrip.getId();
            shareInfo.setUrl(url);
            showSpecialShareDialog(shareInfo, TripShowWebActivity.class.getCanonicalName());
        }
    }

    // The generic share sheet is created once and reused, so the isMine flag is fixed by the first
    // call. Only the collect status is refreshed before each show, and only for posts by other
    // users.
    private void showDynamicShareDialog() {
        boolean isMine = userId.equals(String.valueOf(dyninfoDB.getUserId()));
        if (mShareDialog == null) {
            mShareDialog = new DynamicShareDialog(this, isMine);
            mShareDialog.setClickListener(new DynamicShareDialog.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onShareClick(view);
                }
            });
        }
        if (!mShareDialog.isShowing()) {
            if (!TextUtils.equals(String.valueOf(dyninfoDB.getUserId()), userId)) {
                mShareDialog.setCollectioStatus(dyninfoDB.getCollectState());
            }
            mShareDialog.show();
        }
    }

    // Confirmation menu for unfollowing: index 0 is the confirm item and triggers cancelAttention,
    // while index 1 only closes the menu.
    private void showCancelAttentionDialog() {
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.sure));
        list.add(getString(R.string.cancel));
        BottomMenuListDialog dialog = new BottomMenuListDialog(this, list);
        dialog.setTitle(R.string.cancel_attention_dialog_title);
        dialog.setTitleTextColor(0xFF999999);
        dialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (position == 0) {
                    cancelAttention();
                }
            }
        });
        dialog.show();
    }

    // Fetches the post and renders it. With no network and nothing loaded yet it shows the error
    // layout, whose reload button calls this again. With data already on screen it sends the
    // request anyway.
    private void loadDynamicInfo() {
        if (CommonUtils.isNetworkUnavailable(getApplication()) && dyninfoDB == null) {
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
            dismissLoadingDialog();
            return;
        }
        mGenericStatusLayout.hideError();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("id", String.valueOf(dynInfoId));
        APIClient.get("https://api.travelapp.example/service/app/v2/dynamic/queryDynamicInfoById", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0, String BackType) {
                LogUtil.timeEnd("动态详情请求", false);
                try {
                    JSONObject obj = new JSONObject(arg0.result);
                    String resultCode = obj.getString("resultCode");
                    LogUtil.i("app", "resultCode=" + resultCode);
                    LogUtil.i("dev", "动态详情请求" + obj.toString());
                    // Render order matters: handleData copies fields and builds mentions, updateUI
                    // fills the header, counts and lists, and initContentLayout inflates or
                    // rebinds the type-specific card, which reads dyninfoDB.
                    if ("10000".equals(resultCode)) {
                        LogUtil.timeStart();
                        dyninfoDB = JSON.parseObject(obj.optString("result"), DynamicInfoDB.class);
                        handleData();
                        updateUI();
                        initContentLayout();
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));//服务器异常!
                    } else if ("9998".equals(resultCode)) {
                        empty.setVisibility(View.VISIBLE);
                        titleRightImg.setVisibility(View.GONE);
                        noempty.setVisibility(View.GONE);
                        delState = false;
                    } else if ("50003".equals(resultCode)) {
                        //该动态不存在
                        updateDeleteState(TYPE_COMMON_DYNAMIC);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dismissLoadingDialog();
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                dismissLoadingDialog();
            }
        });
    }

    // Caches author fields used later by the share texts and hands the mention names to addAtUsers
    // on the UI thread. Posts without mentions hide the mention line.
    private void handleData() {
        if (dyninfoDB != null) {
            systemAccount = dyninfoDB.getSystemAccount();
            usersex = dyninfoDB.getSex();
            releasePlace = dyninfoDB.getReleasePlace();
            if (!TextUtils.isEmpty(dyninfoDB.getRemindUserName())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addAtUsers(dyninfoDB.getRemindUserName());
                    }
                });
            } else {
                notice_users.setVisibility(View.GONE);
            }
        }
    }

    // Fills everything that does not depend on the post type: header, location, text with its
    // optional tag, like state, collect label, counts, likers, the first comment page and the
    // follow button.
    private void updateUI() {
        // "Y" marks a deleted post. The deleted state is shown, but the rest of the method still
        // runs on the same data.
        if ("Y".equals(dyninfoDB.getDeleteState())) {//该动态不存在
            updateDeleteState(dyninfoDB.getDynamicType());
        }
        // A user id of 0 skips the name and action containers entirely. For other users' posts the
        // remark stored for that user wins over the nickname, and posts from user id 1 hide the
        // "more" button.
        if (dyninfoDB.getUserId() != 0) {
            if (!String.valueOf(dyninfoDB.getUserId()).equals(userId)) {
                String remark = CommonUtils.handlRemark(String.valueOf(dyninfoDB.getUserId()));
                if (!TextUtils.isEmpty(remark)) {
                    name.setEmojText(remark, 16);
                } else {
                    name.setEmojText(dyninfoDB.getNickName(), 16);
                }
                share_action_container.setVisibility(View.VISIBLE);
                share_delete_container.setVisibility(View.GONE);
                if (dyninfoDB.getUserId() == 1) {
                    titleRightImg.setVisibility(View.GONE);
                } else {
                    titleRightImg.setVisibility(View.VISIBLE);
                }
            } else {
                titleRightImg.setVisibility(View.VISIBLE);
                name.setEmojText(userName, 16);
                share_action_container.setVisibility(View.GONE);
                // For the viewer's own post the name comes from the locally cached nickname, and
                // the delete container follows EXTRA_CAN_DELETE, which defaults to true.
                share_delete_container.setVisibility(getIntent().getBooleanExtra(EXTRA_CAN_DELETE, true) ? View.VISIBLE : View.GONE);
            }
        }
        //头像
        ImgLoader.displayAvatarWithSex(mContext, headphoto, dyninfoDB.getHeadIcon(), dyninfoDB.getSex());
        // Medal codes 1, 2 and 3 each map to their own label icon; any other value hides the
        // medal.
        if (dyninfoDB.getCelebrityMedal() == 1) {
            medal.setVisibility(View.VISIBLE);
            medal.setImageResource(R.drawable.icon_label_shiming);
        } else if (dyninfoDB.getCelebrityMedal() == 2) {
            medal.setVisibility(View.VISIBLE);
            medal.setImageResource(R.drawable.icon_label_zhiye);
        } else if (dyninfoDB.getCelebrityMedal() == 3) {
            medal.setVisibility(View.VISIBLE);
            medal.setImageResource(R.drawable.icon_label_mingren);
        } else {
            medal.setVisibility(View.GONE);
        }
        if ("M".equals(dyninfoDB.getSex())) {
            sex.setImageResource(R.drawable.icon_male_14x14);
        } else {
            sex.setImageResource(R.drawable.icon_female_14x14);
        }
        // The level icon is shown only when Utils returns a positive resource id for the post's
        // level value.
        int levelResource = Utils.getInstance().getLevelIconResId(dyninfoDB.getLev());
        if (levelResource > 0) {
            level.setVisibility(View.VISIBLE);
            level.setImageResource(levelResource);
        } else {
            level.setVisibility(View.GONE);
        }
        airmedal.setVisibility(View.INVISIBLE);

        //图片
        if (!TextUtils.isEmpty(dyninfoDB.getImageCollection())) {
            String images[] = dyninfoDB.getImageCollection().split(",");
            Collections.addAll(imageData, images);
        }

        time.setText(DateUtil.formatTimeWithMinute(dyninfoDB.getUpdateTime()));

        // Drops a trailing "市" from the destination, so "上海市" is stored back into dyninfoDB as
        // "上海".
        if (!TextUtils.isEmpty(dyninfoDB.getDestination()) && dyninfoDB.getDestination().endsWith("市")) {
            dyninfoDB.setDestination(dyninfoDB.getDestination().substring(0, dyninfoDB.getDestination().length() - 1));
        }
        //显示的地点信息
        if (getIntent().getBooleanExtra(EXTRA_DYNAMIC_LOCATION, false)) {
            detial_address.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(dyninfoDB.getDetailedLocation())) {
                detial_address.setText(dyninfoDB.getDetailedLocation());
                detial_address.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(dyninfoDB.getReleasePlace())) {
                releasePlace = dyninfoDB.getReleasePlace();
                detial_address.setText(releasePlace);
                detial_address.setVisibility(View.VISIBLE);
            } else {
                detial_address.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(releasePlace)) {
            releasePlace = releasePlace.split("·")[0];
            if (releasePlace.endsWith("市")) {
                releasePlace = releasePlace.substring(0, releasePlace.length() - 1);
            }
        }
        // A post with a tag checks whether its text starts with "#tag#". If it does, that prefix
        // moves into the separate clickable content_interest view, and the main text is drawn from
        // the prefix's length onward. For the tag "旅行" the prefix "#旅行#" has length 4, so drawing
        // starts at offset 4.
        if (!TextUtils.isEmpty(dyninfoDB.getTagsName())) {
            InterestWords interestWords = new InterestWords();
            interestWords.setId(dyninfoDB.getTagId());
            interestWords.setName(dyninfoDB.getTagsName());
            interestWords.setColor(0xFF308DFF);
            int start = 0;
            if (!TextUtils.isEmpty(dyninfoDB.getContent()) && dyninfoDB.getContent().startsWith("#" + dyninfoDB.getTagsName() + "#")) {
                content_interest.setText("#" + dyninfoDB.getTagsName() + "#");
                content_interest.setVisibility(View.VISIBLE);
                start = ("#" + dyninfoDB.getTagsName() + "#").length();
            }
            content.setEmojText(dyninfoDB.getContent(), 20, start, interestWords);
            content_interest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DynamicDetailActivity.this, InterestMainActivity.class);
                    intent.putExtra("title", dyninfoDB.getTagsName());
                    intent.putExtra("extid", "" + dyninfoDB.getTagId());
                    // CLEAR_TOP removes any activities above an existing InterestMainActivity, so
                    // repeated tag taps return to one topic screen instead of stacking copies.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        } else {
            content_interest.setVisibility(View.GONE);

            content.setEmojText(dyninfoDB.getContent(), 20);
        }

        updateSupperUI();
        /**
         * 收藏状态 0 未收藏 1为收藏
         */
        if (dyninfoDB.getCollectState() == 1) {
            share_favorite.setText("取消收藏");
            dyninfoDB.setCollectState(dyninfoDB.getCollectState());
        } else {
            share_favorite.setText("收藏");
            dyninfoDB.setCollectState(dyninfoDB.getCollectState());
        }
        // The "isComment" extra opens the editor straight away. With "replyname" and "replyid" it
        // presets the reply target and keeps the keyboard hidden; without them it starts a
        // top-level comment with the keyboard raised.
        Intent intent = getIntent();
        if (intent.getBooleanExtra("isComment", false)) {
            showlayout.setVisibility(View.GONE);
            commentedit_layout.setVisibility(View.VISIBLE);
            if (intent.hasExtra("replyname") && intent.hasExtra("replyid")) {
                commentName = intent.getStringExtra("replyname");
                commentid = intent.getStringExtra("replyid");
                String remark = CommonUtils.handlRemark(commentid);
                if (!TextUtils.isEmpty(remark)) {
                    commentedit.setHint("回复：" + remark);
                } else {
                    commentedit.setHint("回复：" + commentName);
                }
                Utils.getInstance().hideSoftKeyboard(commentedit, DynamicDetailActivity.this);
            } else {
                commentid = "";
                commentName = "";
                commentedit.setHint("");
                commentedit.setFocusable(true);
                commentedit.setFocusableInTouchMode(true);
                commentedit.requestFocus();
                Utils.getInstance().showSoftKeyboard(commentedit, DynamicDetailActivity.this);
            }
        }
        // A positive like count is shown and also posted as a SupperNum event keyed by this post
        // id; zero shows the empty prompt instead.
        if (dyninfoDB.getGreatNumber() > 0) {
            supper_num.setText(getString(R.string.dynamic_detail_supper, dyninfoDB.getGreatNumber()));
            SupperNum dyn_supper_num = new SupperNum();
            dyn_supper_num.setDyn_id(dynInfoId);
            dyn_supper_num.setSupper_num(dyninfoDB.getGreatNumber());
            EventBus.getDefault().post(dyn_supper_num);
        } else {
            supper_num.setText(R.string.dynamic_detail_supper_empty_prompt);
        }

        if (dyninfoDB.getCommentsNumber() > 0) {
            commentnum.setText(getString(R.string.dynamic_detail_comment, dyninfoDB.getCommentsNumber()));
        } else {
            commentnum.setText(R.string.dynamic_detail_comment_empty_prompt);
        }

        // The likers list is replaced each load; supperAdapter is notified only when the server
        // sent a list.
        supperData.clear();
        if (dyninfoDB.getGreateList() != null) {
            supperData.addAll(dyninfoDB.getGreateList());
            supperAdapter.notifyDataSetChanged();
        }
        commentData.clear();
        // A first page of 10 or more comments means more may exist, so isEnd is cleared and the
        // footer starts loading. A shorter page ends paging, and an empty list marks the footer as
        // finished.
        if (dyninfoDB.getCommentsList() != null && dyninfoDB.getCommentsList().size() > 0) {
            commentData.addAll(dyninfoDB.getCommentsList());
            commentAdapter.notifyDataSetChanged();
            commentlist.CommentloadMoreState(dyninfoDB.getCommentsList().size());

            if (dyninfoDB.getCommentsList().size() >= 10) {
                isEnd = false;
                commentlist.loadMoreStart();
            } else {
                isEnd = true;
            }
        } else {
            commentlist.CommentloadMoreEnd();
        }

        String publishTime = DateUtil.formatTimeWithMinute(dyninfoDB.getUpdateTime());

        // A follow button is shown only for an unfollowed post by someone else, with the time in
        // the main slot. Otherwise the time goes into time1, which is made invisible after a
        // follow made on this screen.
        if (dyninfoDB.getFollowState() == 0 && !userId.equals(String.valueOf(dyninfoDB.getUserId()))) {
            mFollowIV.setImageResource(R.drawable.tuyou_btn_follow);
            mFollowIV.setVisibility(View.VISIBLE);
            time.setText(publishTime);
            time.setVisibility(View.VISIBLE);
        } else if (isInAttention) {
            time1.setVisibility(View.INVISIBLE);
        } else {
            time1.setText(publishTime);
            time1.setVisibility(View.VISIBLE);
        }
    }

    // Estimates whether the text needs more than three lines by comparing its single-line width
    // with three times the usable width. For example a 300 px view with 10 px padding on each side
    // has 280 px usable, so the limit is 840 px and a text measuring 900 px returns true. Word
    // wrapping is not taken into account.
    public static boolean isOverFlowed(TextView tv) {
        // available view width is view width excluding padding of the view
        int availTextWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        return tv.getPaint().measureText(tv.getText().toString()) > availTextWidth * 3;
    }

    // Like state 0 shows the normal icon with white text; any other value shows the pressed icon
    // with blue text.
    private void updateSupperUI() {
        if (dyninfoDB.getGreatState() == 0) {
            supperTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.btn_dynamic_detail_supper_normal,
                    0, 0, 0);
            supperTV.setTextColor(0xFFFFFFFF);
        } else {
            supperTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.btn_dynamic_supper_pressed, 0, 0, 0);
            supperTV.setTextColor(0xFF4D7BFF);
        }
    }

    // Routes each post type to its card builder. Types 0, 5 and 8 get the image grid; types 13, 26
    // and 29 get the same grid without the location line. Types without a case get no card.
    private void initContentLayout() {
        switch (dyninfoDB.getDynamicType()) {
            case TYPE_COMMON_DYNAMIC:
            case 5:
            case TYPE_PHOTO:
                initImageLayout();
                break;
            case TYPE_PLAN:
                initPlanLayout();
                break;
            case TYPE_DIARY:
            case TYPE_DIARY_MOENT_STORY:
                initDiaryMomentStoryLayout();
                break;
            case TYPE_VIDEO:
                // 12 小视频
                initVideoLayout();
                break;
            case TYPE_ACHIEVE:
            case TYPE_AUTO_SHARE_ACHIEVEMENT:
            case TYPE_H5_IMAGE:
                initImageLayout();
                detial_address.setVisibility(View.GONE);
                break;
            case TYPE_FOOT_PRINT:
                // 足迹
                initImprintLayout();
                break;
            case TYPE_ALBUM:
            case TYPE_AUTO_SHARE_PHOTO:
                // 摄影集
                initAlbumLayout();
                break;
            case TYPE_FLY_DATA:
                // 出行数据
                initFlyDataLayout();
                break;
            case TYPE_MY_TRIP:
                initMyTripLayout();
                break;
            case TYPE_AUTO_SHARE_CREATE_TRIP:
            case 28:
                // 行程分享
                initTripLayout();
                break;
            default:
                break;
        }
    }

    // Story and moment card for types 9 and 27. Type 9 ext data is forced to type 1, subtype 0, so
    // it always renders as a story. The card's tap target depends on the subtype.
    private void initDiaryMomentStoryLayout() {
        if (mContentInflateView == null) {
            setContentVSHeight(COMMONM_VS_HEIGHT);
            mContentSV.setLayoutResource(R.layout.item_diary_moment_diary_layout);
            mContentInflateView = mContentSV.inflate();
        }
        View viewRoot = findViewById(R.id.rl_rootView);
        if (viewRoot != null) {
            final DiaryMomentOrStoryExtInfo extInfo = JSON.parseObject(dyninfoDB.getExt(), new TypeReference<DiaryMomentOrStoryExtInfo>() {
            });
            if (dyninfoDB.getDynamicType() == 9) {
                // 途记
                extInfo.setType(1);
                extInfo.setSubType(0);
            }
            RoundCornerImageView roundCornerImageView = (RoundCornerImageView) viewRoot.findViewById(R.id.riv_cover);
            EmotionTextView etvTitle = (EmotionTextView) viewRoot.findViewById(R.id.etv_tittle);
            EmotionTextView etvContent = (EmotionTextView) viewRoot.findViewById(R.id.etv_content);
            TextView tvSubType = (TextView) viewRoot.findViewById(R.id.tv_diary_subtype);
            // set data
            String imgCollection = dyninfoDB.getImageCollection();
            if (!TextUtils.isEmpty(imgCollection)) {
                String[] images = imgCollection.split(",");
                if (images.length > 0) {
                    // The first image becomes the cover; with no images the bundled default card
                    // is shown.
                    ImgLoader.display(mContext, true, R.drawable.ic_error, R.drawable.icon_diary_default_card, images[0], roundCornerImageView);
                } else {
                    roundCornerImageView.setImageResource(R.drawable.icon_diary_default_card);
                }
            } else {
                roundCornerImageView.setImageResource(R.drawable.icon_diary_default_card);
            }
            if (extInfo != null) {
                // Subtype 0 is a story: a one-line title plus visible body text. Other subtypes
                // hide the body, allow a two-line title and show a subtype label instead.
                if (extInfo.getSubType() == 0) {
                    tvSubType.setVisibility(View.INVISIBLE);
                    etvContent.setVisibility(View.VISIBLE);
                    etvTitle.setMaxLines(1);

                    if (!TextUtils.isEmpty(extInfo.getTitle())) {
                        etvTitle.setEmojText(extInfo.getTitle(), 16);
                    } else {
                        etvTitle.setEmojText("", 16);
                    }
                    if (!TextUtils.isEmpty(extInfo.getContent())) {
                        etvContent.setEmojText(extInfo.getContent(), 16);
                    } else {
                        etvContent.setEmojText("", 16);
                    }
                } else {
                    tvSubType.setVisibility(View.VISIBLE);
                    etvContent.setVisibility(View.INVISIBLE);
                    etvTitle.setMaxLines(2);
                    if (!TextUtils.isEmpty(extInfo.getTitle())) {
                        etvTitle.setEmojText(extInfo.getTitle(), 16);
                    } else {
                        etvTitle.setEmojText("", 16);
                    }
                    setSubTyptUI(tvSubType, extInfo.getSubType());
                }
                viewRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stories open DiaryStoryDetailActivity with last argument 0 for type 9
                        // posts and 1 otherwise; every other subtype opens
                        // DiaryMomentDetailActivity.
                        if (extInfo.getSubType() == 0) {
                            if (dyninfoDB.getDynamicType() == TYPE_DIARY) {
                                DiaryStoryDetailActivity.actionStart(mContext, userId, extInfo.getId(), 0);
                            } else {
                                DiaryStoryDetailActivity.actionStart(mContext, userId, extInfo.getId(), 1);
                            }
                        } else {
                            DiaryMomentDetailActivity.actionStart(mContext, userId, extInfo.getId(), 1);
                        }
                    }
                });
            }
        }
        detial_address.setVisibility(View.GONE);
    }

    // Subtypes 1 to 4 each get their own label text and left icon; any other value hides the
    // label.
    private void setSubTyptUI(TextView tvSubType, int subType) {
        switch (subType) {
            case 1:
                tvSubType.setText(getString(R.string.text_diary_ticket));
                tvSubType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_notes, 0, 0, 0);
                break;
            case 2:
                tvSubType.setText(getString(R.string.text_diary_hotel));
                tvSubType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_hotel, 0, 0, 0);
                break;
            case 3:
                tvSubType.setText(getString(R.string.text_diary_landscape));
                tvSubType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_scenic, 0, 0, 0);
                break;
            case 4:
                tvSubType.setText(getString(R.string.text_diary_food));
                tvSubType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_cate, 0, 0, 0);
                break;
            default:
                tvSubType.setVisibility(View.INVISIBLE);
                break;
        }
    }

    // Image grid card. Each cell is a third of the screen width minus 40 dp: on a 1080 px screen
    // at density 3 that is (1080 - 120) / 3 = 320 px.
    private void initImageLayout() {
        if (mContentInflateView == null) {
            mContentSV.setLayoutResource(R.layout.item_dynamic_detail_content_image);
            mContentInflateView = mContentSV.inflate();
        }
        View contentView = findViewById(R.id.icv_fragment_item_image);
        if (contentView != null) {
            final ImageCollectionView imageICV = (ImageCollectionView) contentView;
            int itemWidth = (int) (((Utils.getInstance().getScreenWidth(this) - Utils.Dp2Px(40.0f)) / 3.0f));
            imageICV.setItemWidth(itemWidth);
            final String imgs = dyninfoDB.getImageCollection();
            if (!TextUtils.isEmpty(imgs)) {
                List<String> imgList = Arrays.asList(imgs.split(","));
                // Only the first image's stored size is passed on. The grid uses it to lay out a
                // lone image and to choose the crop suffix below.
                List<DynamicInfoDB.ImageWHVO> whvos = dyninfoDB.getImageWidthAndHeight();
                if (whvos != null && whvos.size() > 0) {
                    DynamicInfoDB.ImageWHVO whvo = whvos.get(0);
                    if (whvo != null) {
                        imageICV.setImgWH(whvo.getWidth(), whvo.getHeight());
                    }
                }
                imageICV.setAdapter(new ArrayAdapter<String>(this, R.layout.item_iamge, imgList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        if (convertView == null) {
                            convertView = View.inflate(DynamicDetailActivity.this, R.layout.item_iamge, null);
                        }
                        ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
                        // A single image loads a "middle_" variant, with "_540x0" when it is wider
                        // than tall and "_0x540" otherwise. For "a.jpg" at 800x600 the result is
                        // "middle_a.jpg_540x0". Several images load each name as-is.
                        if (this.getCount() == 1) {
                            // 单图
                            String url = String.format(Locale.getDefault(), "%s%s%s", "middle_", getItem(position), imageICV.getImgWidth() > imageICV.getImgHeight() ? "_540x0" : "_0x540");
                            ImgLoader.display(DynamicDetailActivity.this.mContext, url, imageView);
                        } else {
                            // 多图
                            ImgLoader.display(DynamicDetailActivity.this.mContext, true, getItem(position), imageView);
                        }
                        return convertView;
                    }
                });
                imageICV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The browser receives the tapped position with the full image list,
                        // re-split from the same string used for the grid.
                        String[] images = imgs.split(",");
                        if (images.length > 0) {
                            ImageBrowseActivity.actionStart(DynamicDetailActivity.this, position, images, dyninfoDB);
                            APIClient.reportClick("10.2.5");
                        }
                    }
                });
            }
        }
    }

    // Travel plan card. For each of the three fields the newer "*New" value wins when it is
    // non-empty, and an unparsable ext clears all three texts.
    private void initPlanLayout() {
        if (mContentInflateView == null) {
            setContentVSHeight(COMMONM_VS_HEIGHT);
            mContentSV.setLayoutResource(R.layout.item_plan_layout);
            mContentInflateView = mContentSV.inflate();
        }
        View contentView = findViewById(R.id.iv_fragment_image_item_plan_bg);
        if (contentView != null) {
            ImageView ivContentBg = (ImageView) contentView;
            TextView tvTitle = (TextView) findViewById(R.id.tv_fragment_image_item_plan_title);
            TextView tvTime = (TextView) findViewById(R.id.tv_fragment_image_item_plan_time);
            TextView tvExpect = (TextView) findViewById(R.id.tv_fragment_image_item_plan_expect);
            setItemBackground(getResources().getColor(R.color.friend_circle_item_dark_filter),
                    dyninfoDB.getImageCollection(), ivContentBg, false);
            DynamicExtPlan plan = JSON.parseObject(dyninfoDB.getExt(), DynamicExtPlan.class);
            if (plan != null) {
                if (TextUtils.isEmpty(plan.getSetoutPlanCityNew())) {
                    tvTitle.setText(plan.getSetoutPlanCity());
                } else {
                    tvTitle.setText(plan.getSetoutPlanCityNew());
                }
                if (TextUtils.isEmpty(plan.getDepartureDateNew())) {
                    tvTime.setText(plan.getDepartureDate());
                } else {
                    tvTime.setText(plan.getDepartureDateNew());
                }
                if (TextUtils.isEmpty(plan.getTripPurposeNew())) {
                    tvExpect.setText(plan.getTripPurpose());
                } else {
                    tvExpect.setText(plan.getTripPurposeNew());
                }
            } else {
                tvTitle.setText(null);
                tvTime.setText(null);
                tvExpect.setText(null);
            }
        }
    }

    // Paints a card background from the first image of a comma-separated list. A filter of -1
    // means no colour filter; isBlur chooses the blurred loader. With no image the plain f1f1f1
    // colour is used.
    private void setItemBackground(int filter, String imgs, ImageView ivBg, boolean isBlur) {
        if (filter != -1) {
            ivBg.setColorFilter(filter);
        }
        if (!TextUtils.isEmpty(imgs)) {
            String[] images = imgs.split(",");
            if (images.length > 0) {
                if (isBlur) {
                    ImgLoader.displayBlur(this, ivBg, images[0]);
                } else {
                    ImgLoader.display(mContext, images[0], ivBg);
                }
            } else {
                ivBg.setImageResource(R.color.color_f1f1f1);
            }
        } else {
            ivBg.setImageResource(R.color.color_f1f1f1);
        }
    }

    // Diary card. It restyles the location view into a grey 14 sp caption and uses it to show the
    // original author when the diary was forwarded. Tapping opens the article screen with the
    // diary id.
    private void initDiaryLayout() {
        if (mContentInflateView == null) {
            setContentVSHeight(COMMONM_VS_HEIGHT);
            mContentSV.setLayoutResource(R.layout.item_diary_layout);
            mContentInflateView = mContentSV.inflate();
        }
        View contentView = findViewById(R.id.fl_fragment_image_item_diary);
        if (contentView != null) {
            FrameLayout layout = (FrameLayout) contentView;
            ImageView ivBg = (ImageView) findViewById(R.id.iv_fragment_image_item_diary_bg);
            EmotionTextView etvDiaryTitle = (EmotionTextView) findViewById(R.id.etv_fragment_image_item_diary_title);
            EmotionTextView etvDiaryContent = (EmotionTextView) findViewById(R.id.etv_fragment_image_item_diary_content);
            TextView tvDiaryTime = (TextView) findViewById(R.id.tv_fragment_image_item_diary_time);
            setItemBackground(getResources().getColor(R.color.friend_circle_item_dark_filter),
                    dyninfoDB.getImageCollection(), ivBg, true);

            detial_address.setBackgroundDrawable(null);
            detial_address.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            detial_address.setTextColor(0xFF999999);
            detial_address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            final DynamicExtDiary ext = JSON.parseObject(dyninfoDB.getExt(), DynamicExtDiary.class);
            if (ext != null) {
                mShareId = String.valueOf(ext.getId());
                if (TextUtils.isEmpty(ext.getTitle())) {
                    etvDiaryTitle.setText(null);
                } else {
                    etvDiaryTitle.setEmojText(ext.getTitle(), 20);
                }
                if (TextUtils.isEmpty(ext.getContent())) {
                    etvDiaryContent.setText(null);
                } else {
                    etvDiaryContent.setEmojText(ext.getContent(), 20);
                }
                // Without a begin time the caption shows only the image count; with one it shows
                // the date formatted "yyyy年MM月dd日" followed by the count.
                if (TextUtils.isEmpty(ext.getBeginTime())) {
                    tvDiaryTime.setText(getString(R.string.status_fragment_diary_time1, ext.getImageCount()));
                } else {
                    tvDiaryTime.setText(getString(R.string.status_fragment_diary_time, DateUtil.formatTimeStringMonthAndDay3(ext.getBeginTime(), "yyyy年MM月dd日", true), ext.getImageCount()));
                }
                // The caption appears only when the post's user differs from the diary's user and
                // the diary carries a nickname.
                if (dyninfoDB.getUserId() != ext.getUserId() && !TextUtils.isEmpty(ext.getNickName())) {
                    detial_address.setVisibility(View.VISIBLE);
                    detial_address.setText(getString(R.string.diary_transmit_from, ext.getNickName()));
                } else {
                    detial_address.setVisibility(View.GONE);
                }
            } else {
                etvDiaryTitle.setText(null);
                etvDiaryContent.setText(null);
                tvDiaryTime.setText(null);
                etvDiaryContent.setText(null);
            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DynamicDetailActivity.this, ArticleDetailActivity.class);
                    intent.putExtra("EXTRA_ARTICLE_ID", String.valueOf(ext.getId()));
                    startActivity(intent);
                }
            });
        }
    }

    // Video card. The image collection holds two comma-separated entries; the second is both the
    // cover name and the first playback argument, and the first is passed after it.
    private void initVideoLayout() {
        if (mContentInflateView == null) {
            mContentSV.setLayoutResource(R.layout.item_video_layout);
            mContentInflateView = mContentSV.inflate();
        }
        View contentView = findViewById(R.id.iv_item_video);
        if (contentView != null) {
            final ImageView ivVideoCover = (ImageView) contentView;
            String imgs = dyninfoDB.getImageCollection();
            if (!TextUtils.isEmpty(imgs)) {
                final String[] split = imgs.split(",");
                // With fewer than two entries neither the cover nor the click handler is set, so
                // the card stays blank.
                if (split.length > 1) {
                    String url = String.format(Locale.getDefault(), "%s%s%s", "middle_", split[1], "_540x0");
                    ImgLoader.display(mContext, url, ivVideoCover);
                    ivVideoCover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The cover is disabled for 100 ms after a tap so a quick double tap
                            // cannot launch the player twice.
                            v.setEnabled(false);
                            PlayVideoActivity.actionStart(DynamicDetailActivity.this, false, false, split[1], split[0]);
                            APIClient.reportClick("10.2.7");
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                }
                            }, 100);
                        }
                    });
                }
            }
        }
    }

    // Footprint card. It shows the ext text and a "from" line, opens CityImprintActivity with the
    // ext id, and keeps that id in mShareId for the share link.
    private void initImprintLayout() {
        if (mContentInflateView == null) {
            setContentVSHeight(COMMONM_VS_HEIGHT);
            mContentSV.setLayoutResource(R.layout.item_imprint_layout);
            mContentInflateView = mContentSV.inflate();
        }
        View contentView = findViewById(R.id.fl_fragment_item_imprint);
        if (contentView != null) {
            FrameLayout layout = (FrameLayout) contentView;
            ImageView ivBg = (ImageView) findViewById(R.id.iv_fragment_item_imprint_bg);
            TextView tvTitle = (TextView) findViewById(R.id.tv_fragment_item_imprint_title);
            TextView tvFrom = (TextView) findViewById(R.id.tv_fragment_item_imprint_from);

            setItemBackground(getResources().getColor(R.color.friend_circle_item_dark_filter),
                    dyninfoDB.getImageCollection(), ivBg, true);
            final DynamicExtImprint ext = JSON.parseObject(dyninfoDB.getExt(), DynamicExtImprint.class);
            if (ext != null) {
                mShareId = ext.getId();
                tvTitle.setText(ext.getContent());
                tvFrom.setText(getString(R.string.status_fragment_imprint_from, ext.getName()));
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DynamicDetailActivity.this, CityImprintActivity.class);
                        intent.putExtra("EXTRA_CITY_ID", String.valueOf(ext.getId()));
                        startActivity(intent);
                    }
                });
            } else {
                tvTitle.setText(null);
                tvFrom.setText(null);
            }
            detial_address.setVisibility(View.GONE);
        }
    }

    // Album card, 180 dp tall. It shows the photo count and name, keeps the album id for the share
    // link, and turns the location line into a "forwarded from" caption when the album belongs to
    // another user.
    private void initAlbumLayout() {
        if (mContentInflateView == null) {
            setContentVSHeight(180);
            mContentSV.setLayoutResource(R.layout.item_album_layout);
            mContentInflateView = mContentSV.inflate();
        }
        View contentView = findViewById(R.id.rl_fragment_item_album);
        if (contentView != null) {
            RelativeLayout layout = (RelativeLayout) contentView;
            ImageView ivBg = (ImageView) findViewById(R.id.iv_fragment_item_album_bg);
            TextView tvNum = (TextView) findViewById(R.id.tv_fragment_item_album_num);
            TextView tvPhotoName = (TextView) findViewById(R.id.tv_fragment_item_album_photo_name);
            setItemBackground(getResources().getColor(R.color.friend_circle_item_dark_filter),
                    dyninfoDB.getImageCollection(), ivBg, true);
            detial_address.setBackgroundDrawable(null);
            detial_address.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            detial_address.setTextColor(0xFF999999);
            detial_address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            final DynamicExtAlbum ext = JSON.parseObject(dyninfoDB.getExt(), DynamicExtAlbum.class);
            if (ext != null) {
                mShareId = String.valueOf(ext.getId());
                tvNum.setText(String.valueOf(ext.getImageCount()));
                tvPhotoName.setText(ext.getPhotoName());
                if (dyninfoDB.getUserId() != ext.getUserId() && !TextUtils.isEmpty(ext.getNickName())) {
                    detial_address.setVisibility(View.VISIBLE);
                    detial_address.setText(getString(R.string.album_transmit_from, ext.getNickName()));
                } else {
                    detial_address.setVisibility(View.GONE);
                }
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DynamicDetailActivity.this, AlbumDetailActivity.class);
                        intent.putExtra("EXTRA_ALBUM_ID", String.valueOf(ext.getId()));
                        startActivity(intent);
                    }
                });
            } else {
                tvNum.setText(null);
                tvPhotoName.setText(null);
            }
        }
    }

    // Fly-data card. Both numbers are enlarged to 24 dip inside their formatted resource strings.
    private void initFlyDataLayout() {
        if (mContentInflateView == null) {
            setContentVSHeight(COMMONM_VS_HEIGHT);
            mContentSV.setLayoutResource(R.layout.item_fly_data_layout);
            mContentInflateView = mContentSV.inflate();
        }
        View contentView = findViewById(R.id.fl_fragment_item_fly_data);
        if (contentView != null) {
            FrameLayout layout = (FrameLayout) contentView;
            ImageView ivBg = (ImageView) findViewById(R.id.iv_fragment_item_fly_data_bg);
            TextView tvTotalMileage = (TextView) findViewById(R.id.tv_fragment_item_fly_data_total_mileage);
            TextView tvPercen = (TextView) findViewById(R.id.tv_fragment_item_fly_data_percen);
            ivBg.setColorFilter(getResources().getColor(R.color.friend_circle_item_dark_filter));
            final DynamicExtFlyData ext = JSON.parseObject(dyninfoDB.getExt(), DynamicExtFlyData.class);
            if (ext != null) {
                mShareId = String.valueOf(ext.getUserId());
                if (!TextUtils.isEmpty(ext.getTotal_mileage())) {
                    SpannableString ss = new SpannableString(getString(R.string.fly_data_total_mileage, ext.getTotal_mileage()));
                    // The span assumes the mileage starts at index 4 of the formatted string. For
                    // mileage "1234" characters 4 to 8 are enlarged. The percentile below assumes
                    // index 2 in the same way.
                    ss.setSpan(new AbsoluteSizeSpan(24, true), 4, ext.getTotal_mileage().length() + 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvTotalMileage.setText(ss);
                } else {
                    tvTotalMileage.setText(null);
                }
                if (!TextUtils.isEmpty(ext.getPercen())) {
                    SpannableString ss = new SpannableString(getString(R.string.fly_data_percent, ext.getPercen()));
                    ss.setSpan(new AbsoluteSizeSpan(24, true), 2, ext.getPercen().length() + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvPercen.setText(ss);
                } else {
                    tvPercen.setText(null);
                }
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlyDataActivity.actionStart(DynamicDetailActivity.this, dyninfoDB.getNickName(), String.valueOf(dyninfoDB.
                                getUserId()));
                    }
                });
            } else {
                tvTotalMileage.setText(null);
                tvPercen.setText(null);
            }
            detial_address.setVisibility(View.GONE);
        }
    }

    // Personal trip card. It falls back to a "from - to" title, draws goal-specific background,
    // tag and counter colours, and opens the trip detail on tap. An unparsable ext resets the
    // background and tag to goal 0.
    private void initMyTripLayout() {
        if (mContentInflateView == null) {
            setContentVSHeight(TRIP_VS_HEIGHT);
            mContentSV.setLayoutResource(R.layout.item_trip_dynamic_layout);
            mContentInflateView = mContentSV.inflate();
        }
        View contentView = findViewById(R.id.rl_fragment_item_my_trip);
        if (contentView != null) {
            TextView tvDes = (TextView) contentView.findViewById(R.id.tv_item_trip_des);
            TextView tvOrg = (TextView) contentView.findViewById(R.id.tv_item_trip_org);
            TextView tvTitle = (TextView) contentView.findViewById(R.id.text_title);
            TextView tvTopTag = (TextView) contentView.findViewById(R.id.text_top_tag);
            TextView tvDesc = (TextView) contentView.findViewById(R.id.tv_item_text_desc);
            TextView tvDynamicNum = (TextView) contentView.findViewById(R.id.tv_item_trip_dynamic);
            TextView tvSignNum = (TextView) contentView.findViewById(R.id.tv_item_trip_sign);
            TextView tvPhotoNum = (TextView) contentView.findViewById(R.id.tv_item_trip_photo);
            TextView tvDiaryNum = (TextView) contentView.findViewById(R.id.tv_item_trip_diary);
            ImageView ivBg = (ImageView) contentView.findViewById(R.id.trip_item_bg);
            final DynamicExtMyTrip ext = JSON.parseObject(dyninfoDB.getExt(), DynamicExtMyTrip.class);
            if (ext != null) {
                String title;
                if (!TextUtils.isEmpty(ext.getTitle())) {
                    title = ext.getTitle();
                } else {
                    String toPlace = TextUtils.isEmpty(ext.getToPlace()) ? "" : ext.getToPlace();
                    title = String.format(Locale.getDefault(), "%s - %s", ext.getFromPlace(), toPlace);
                }
                tvTitle.setText(title);
                // 背景
                ivBg.setBackgroundResource(TripItemConfig.getTripGoalBg(ext.getTripGoal()));
                // 起点终点
                tvOrg.setText(ext.getFromPlace());
                tvDes.setText(ext.getToPlace());
                // 目的色块
                tvTopTag.setTextColor(mContext.getResources().getColor(TripItemConfig.getTripGoalTextColor(ext.getTripGoal())));
                tvTopTag.setBackgroundResource(TripItemConfig.getTripTopTagBg(ext.getTripGoal()));
                // 描述
                String beginTime = ext.getBeginDate();
                // The description line ("begin-end | N天 | traffic") is filled only when both dates
                // are present; otherwise it keeps whatever text the layout had.
                if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(ext.getEndDate())) {
                    String time1 = DateUtil.formatTimeStringMonthAndDay2(beginTime, true);
                    String time2 = DateUtil.formatTimeStringMonthAndDay2(ext.getEndDate(), true);
                    String trafficType = TripItemConfig.getTripTraficType(ext.getTripType());
                    tvDesc.setText(String.format(Locale.getDefault(), "%s-%s | %s天 | %s", time1, time2, ext.getDayCount(), trafficType));
                }
                tvDynamicNum.setText(String.valueOf(ext.getDynamicNum()));
                tvSignNum.setText(String.valueOf(ext.getSignNum()));
                tvPhotoNum.setText(String.valueOf(ext.getPhotoNum()));
                tvDiaryNum.setText(String.valueOf(ext.getTravleNum()));
                tvDynamicNum.setBackgroundResource(TripItemConfig.getTripContentBg(ext.getTripGoal()));
                tvSignNum.setBackgroundResource(TripItemConfig.getTripContentBg(ext.getTripGoal()));
                tvPhotoNum.setBackgroundResource(TripItemConfig.getTripContentBg(ext.getTripGoal()));
                tvDiaryNum.setBackgroundResource(TripItemConfig.getTripContentBg(ext.getTripGoal()));
                ivBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserTravelDetailActivity.actionStart(mContext, String.valueOf(ext.getId()));
                    }
                });
            } else {
                tvOrg.setText(null);
                tvDes.setText(null);
                tvTitle.setText(null);
                tvDynamicNum.setText(null);
                tvSignNum.setText(null);
                tvDiaryNum.setText(null);
                tvPhotoNum.setText(null);
                tvDesc.setText(null);
                tvTopTag.setBackgroundResource(TripItemConfig.getTripTopTagBg(0));
                ivBg.setImageResource(TripItemConfig.getTripGoalBg(0));
            }
            detial_address.setVisibility(View.GONE);
        }
    }

    // Shared trip card for types 24 and 28. It shows image, title and places, with a bracketed
    // date range when both ends exist. A formatting exception leaves the time blank, and tapping
    // opens the trip web page.
    private void initTripLayout() {
        if (mContentInflateView == null) {
            setContentVSHeight(TRIP_VS_HEIGHT);
            mContentSV.setLayoutResource(R.layout.layout_dialog_item_trip);
            mContentInflateView = mContentSV.inflate();
        }
        View contentView = findViewById(R.id.ll_trip);
        if (contentView != null) {
            ImageView img = (ImageView) contentView.findViewById(R.id.image);
            TextView titleText = (TextView) contentView.findViewById(R.id.tv_title);
            TextView content = (TextView) contentView.findViewById(R.id.tv_content);
            TextView time = (TextView) contentView.findViewById(R.id.tv_time);
            final TripExtInfo dynamicExtTrip = JSON.parseObject(dyninfoDB.getExt(), TripExtInfo.class);
            if (dynamicExtTrip != null) {
                img.setColorFilter(Color.parseColor("#4c000000"));
                ImgLoader.display(this, true, R.drawable.bg_journey_pic, dynamicExtTrip.getImage(), img);
                String title;
                if (TextUtils.isEmpty(dynamicExtTrip.getTitle())) {
                    title = "";
                } else {
                    title = dynamicExtTrip.getTitle();
                }
                titleText.setText(title);
                content.setMaxEms(8);
                content.setEllipsize(TextUtils.TruncateAt.END);
                content.setMaxLines(1);
                String contentString;
                if (TextUtils.isEmpty(dynamicExtTrip.getPlace())) {
                    contentString = "";
                } else {
                    contentString = dynamicExtTrip.getPlace();
                }
                content.setText(contentString);
                if (!TextUtils.isEmpty(dynamicExtTrip.getTripBegin()) && !TextUtils.isEmpty(dynamicExtTrip.getTripEnd())) {
                    try {
                        String timeString = DateUtil.formatDateTripString(false, dynamicExtTrip.getTripBegin(), dynamicExtTrip.getTripEnd());
                        time.setText("【" + timeString + "】");
                    } catch (Exception e) {

                    }
                }
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TripShowWebActivity.actionStart(DynamicDetailActivity.this, dynamicExtTrip.getId(), dynamicExtTrip.getUserId(), dynamicExtTrip.getTitle());
                    }
                });
            }
        }
        detial_address.setVisibility(View.GONE);
    }

    // Converts dp to px with the screen density and writes the result into the stub's layout
    // params. This has to happen before inflate, since the inflated view takes over those params;
    // the image and video cards skip it and keep their XML height.
    private void setContentVSHeight(int height) {
        mContentSV.getLayoutParams().height = (int) (height * Utils.getScreenDensity(this));
        mContentSV.requestLayout();
    }

    // Shows the inherited empty layout with a type-specific "has been deleted" message, hides the
    // "more" button and content, and clears delState so later actions are refused. Types 6, 7 and
    // 8 get their own noun; everything else is called a post.
    private void updateDeleteState(int dynamicType) {
        titleRightImg.setVisibility(View.GONE);
        noempty.setVisibility(View.GONE);
        String tip;
        switch (dynamicType) {
            case TYPE_TRAVEL_NOTICE:
                tip = String.format(Locale.getDefault(), getString(R.string.detail_has_been_deleted), "行程");
                break;
            case TYPE_PLAN:
                tip = String.format(Locale.getDefault(), getString(R.string.detail_has_been_deleted), "出行计划");
                break;
            case TYPE_PHOTO:
                tip = String.format(Locale.getDefault(), getString(R.string.detail_has_been_deleted), "出行快拍");
                break;
            case TYPE_COMMON_DYNAMIC:
            default:
                tip = String.format(Locale.getDefault(), getString(R.string.detail_has_been_deleted), "动态");
                break;
        }
        mGenericStatusLayout.showEmpty();
        mTvDelete.setText(tip);
        delState = false;
    }

    //分享对话框中的点击
    public void onShareClick(View view) {
        if (dyninfoDB == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_dynamic_delete:
                if (userId.equals(String.valueOf(dyninfoDB.getUserId()))) {
                    if (!delState) {
                        Utils.getInstance().showTextToast("该动态不存在!");
                    } else {
                        CustomDialog.Builder builder = new CustomDialog.Builder(DynamicDetailActivity.this);
                        builder.setTitle("提示");
                        builder.setMessage("确定要删除该动态吗？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dynamicDelete("" + dynInfoId);
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                } else {
                    if (delState) {
                        invCollect("" + dynInfoId);
                    } else {
                        String tip = null;
                        switch (dyninfoDB.getDynamicType()) {
                            case TYPE_COMMON_DYNAMIC:
                                tip = "动态该不存在!";
                                break;
                            case TYPE_PLAN:
                                tip = "该行程不存在!";
                                break;
                            case TYPE_TRAVEL_NOTICE:
                                tip = "该出行计划不存在!";
                                break;
                            case TYPE_PHOTO:
                                tip = "该出行快拍不存在!";
                                break;
                            default:
                                break;
                        }
                        Utils.getInstance().showTextToast(tip);
                    }
                }
                break;
            case R.id.tv_dynamic_report:
                if (String.valueOf(dyninfoDB.getUserId()).equals(userId)) {
                    Toast.makeText(this, "不能举报自己", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(DynamicDetailActivity.this, ReportActivity.class);
                intent.putExtra("activityType", "1");
                intent.putExtra("activityId", "" + dynInfoId);
                startActivity(intent);
                break;
            default:
                shareUMeng(view);
                break;
        }

    }


    // Builds a platform share. The thumbnail is the second image when there are two or more, else
    // the first, and with no images only the base path. The tapped entry picks the platform
    // helper, which sets the media and texts.
    private void shareUMeng(View view) {
        UMengShareInfo shareInfo = new UMengShareInfo();
        String imgUrl = "http://res.travelapp.example/tt/img/narrow_";
        if (imageData.size() >= 2) {
            imgUrl += imageData.get(1);
        } else if (imageData.size() == 1) {
            imgUrl += imageData.get(0);
        }
        shareInfo.setImgUrl(imgUrl);


        String url = getShareUrlForType();
        shareInfo.setUrl(url);

        String fromUrl = "";
        switch (view.getId()) {
            case R.id.tv_dynamic_share_friend_circle:
                shareWeChatCircle(shareInfo);
                fromUrl = ShareOutSideInfo.THIRDPARTY_FRIEND_CIRCLE;
                APIClient.reportClick("10.4.2");
                break;
            case R.id.tv_dynamic_share_we_chat:
                shareWeChat(shareInfo);
                fromUrl = ShareOutSideInfo.THIRDPARTY_WECHAT;
                APIClient.reportClick("10.4.1");
                break;
            case R.id.tv_dynamic_share_sina:
                shareSina(shareInfo);
                fromUrl = ShareOutSideInfo.THIRDPARTY_WEIBO;
                APIClient.reportClick("10.4.5");
                break;
            case R.id.tv_dynamic_share_qq:
                shareQQ(shareInfo);
                fromUrl = ShareOutSideInfo.THIRDPARTY_QQ;
                APIClient.reportClick("10.4.3");
                break;
            case R.id.tv_dynamic_share_qzone:
                shareQzone(shareInfo);
                fromUrl = ShareOutSideInfo.THIRDPARTY_QZONE;
                APIClient.reportClick("10.4.4");
                break;
            default:
                break;
        }
        // An unmatched view id leaves the media null, so nothing is recorded or shared in that
        // case.
        if (shareInfo.getMedia() != null) {
            APIClient.statisticsThirdpartyShareInfo(fromUrl, String.valueOf(dynInfoId), 3);
            UMengShareUtil.share(shareInfo);
        }

    }

    // Maps the post type to a share link. Types 7, 27, 12, 6 and the default use the post id;
    // footprint, album, trip, fly-data and diary links use mShareId, which their card builder must
    // have set first.
    private String getShareUrlForType() {
        String url;
        switch (dyninfoDB.getDynamicType()) {
            case TYPE_PLAN:
                // 7
                url = "https://h5.travelapp.example/v2/share/share/changeCityPage?dynamicId="
                        + dynInfoId + "&userId=" + dyninfoDB.getUserId();
                break;
            case TYPE_DIARY_MOENT_STORY:
                // 27
                url = "https://h5.travelapp.example/v2/share/generalDynamic/travelDynamic.html?dynamicId="
                        + dynInfoId;
                break;
            case TYPE_VIDEO:
                // 12
                url = "https://h5.travelapp.example/v2/share/video/index.html?redioId=" + dynInfoId;
                break;
            case TYPE_FOOT_PRINT:
                // 14
                url = "https://h5.travelapp.example/v2/share/footprints/index.html?footPrintId=" + mShareId;
                break;
            case TYPE_ALBUM:
                // 17
            case TYPE_AUTO_SHARE_PHOTO:
                // 25
                url = "https://h5.travelapp.example/v2/share/photography/index.html?photoId=" + mShareId;
                break;
            case TYPE_MY_TRIP:
                // 19
                url = "https://h5.travelapp.example/v2/share/stroke/index.html?tripId="
                        + mShareId + "&userId=" + dyninfoDB.getUserId();
                break;
            case TYPE_FLY_DATA:
                // 18
                url = "https://h5.travelapp.example/v2/https/myTrip/dist/index.html?userId="
                        + mShareId + "&type=1";
                break;
            case TYPE_DIARY:
                // 9
                url = "https://h5.travelapp.example/v2/share/travelRecord/index.html?travelsId=" + mShareId;
                break;
            case TYPE_TRAVEL_NOTICE:
                // 6
                url = "https://h5.travelapp.example/v2/share/share/setoutPlanPage?dynamicId="
                        + dynInfoId + "&userId=" + dyninfoDB.getUserId();
                break;
            default:
                url = "https://h5.travelapp.example/v2/share/generalDynamic/index.html?dynamicId="
                        + dynInfoId;
                break;
        }
        return url;
    }

    // Each platform helper sets the media before calling shareCommunal, because
    // setCommentDynamicContent truncates titles according to that media.
    private void shareQQ(UMengShareInfo shareInfo) {
        shareInfo.setMedia(SHARE_MEDIA.QQ);
        shareCommunal(shareInfo);

    }

    private void shareQzone(UMengShareInfo shareInfo) {
        shareInfo.setMedia(SHARE_MEDIA.QZONE);
        shareCommunal(shareInfo);

    }

    private void shareWeChat(UMengShareInfo shareInfo) {
        shareInfo.setMedia(SHARE_MEDIA.WEIXIN);
        shareCommunal(shareInfo);

    }

    private void shareWeChatCircle(UMengShareInfo shareInfo) {
        shareInfo.setMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
        shareCommunal(shareInfo);

    }

    // Fills title and content according to the post type for every platform except Sina. The time
    // prefix is the post's update time in month-day form. Types without a case, such as album or
    // trip, keep whatever the share info already had.
    private void shareCommunal(UMengShareInfo shareInfo) {
        String time = DateUtil.formatTimeStringMonthAndDay(dyninfoDB.getUpdateTime());
        StringBuilder sb = new StringBuilder();
        try {
            switch (dyninfoDB.getDynamicType()) {
                case TYPE_TRAVEL_NOTICE:
                    sb.append("我从");
                    sb.append(dyninfoDB.getFromPlace());
                    sb.append("来到");
                    sb.append(dyninfoDB.getToPlace());
                    sb.append("，");
                    sb.append("全程");
                    sb.append(dyninfoDB.getPlaceDistance());
                    sb.append("km，");
                    sb.append("在");
                    sb.append(dyninfoDB.getToPlace());
                    sb.append("的");
                    sb.append("朋友你们好");
                    shareInfo.setTitle(sb.toString());
                    sb.delete(0, sb.length());

                    if (!TextUtils.isEmpty(time)) {
                        sb.append(time);
                        sb.append("，");
                    }
                    shareInfo.setContent(sb.append("来自").append(name.getText().toString().trim())
                            .append("的行程分享，快带").append("M".equals(usersex) ? "他" : "她")
                            .append("一起去玩耍吧").toString());
                    break;
                case TYPE_PLAN:
                    sb.append("计划");
                    try {
                        JSONObject obj = new JSONObject(dyninfoDB.getExt());
                        // Plan ext fields hold "key:value" strings, and splitStr keeps the part
                        // after the first colon. A field "3:上海" contributes "上海", and a field
                        // without a colon contributes "".
                        String date = DateUtil.formatTimeStringMonthAndDay2(splitStr(obj.getString("departureDate"), ":", 1), false);
                        if (!TextUtils.isEmpty(date)) {
                            sb.append(date);
                        }
                        sb.append("去");
                        sb.append(splitStr(obj.getString("setoutPlanCity"), ":", 1));
                        sb.append(splitStr(obj.getString("tripPurpose"), ":", 1));
                        sb.append("，");
                        sb.append("希望遇见");
                        sb.append(splitStr(obj.getString("makingFriends"), ":", 1));
                        shareInfo.setTitle(sb.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sb.delete(0, sb.length());
                    if (!TextUtils.isEmpty(time)) {
                        sb.append(time);
                        sb.append("，");
                    }
                    shareInfo.setContent(sb.append("来自").append(name.getText().toString().trim())
                            .append("的出行计划，").append("M".equals(usersex) ? "他" : "她").append("期待遇见不一样的你").toString());
                    break;
                // The photo title mentions the trimmed release place from updateUI only when it is
                // non-empty.
                case TYPE_PHOTO:
                    if (!TextUtils.isEmpty(releasePlace)) {
                        sb.append("在");
                        sb.append(releasePlace);
                    }
                    sb.append("拍了张照片，看起来好赞，快打开瞧瞧！");
                    shareInfo.setTitle(sb.toString());
                    sb.delete(0, sb.length());

                    if (!TextUtils.isEmpty(time)) {
                        sb.append(time);
                        sb.append("，");
                    }
                    shareInfo.setContent(sb.append("来自").append(name.getText().toString().trim()).append("的出行快拍，与你一起分享这精彩瞬间").toString());

                    break;
                case TYPE_VIDEO:
                    setShareVideoContent(shareInfo, time);
                    break;
                case TYPE_COMMON_DYNAMIC:
                case TYPE_DIARY:
                case TYPE_ACHIEVE:
                case TYPE_FOOT_PRINT:
                case TYPE_AUTO_SHARE_ACHIEVEMENT:
                case TYPE_DIARY_MOENT_STORY:
                case TYPE_H5_IMAGE:
                    setCommentDynamicContent(shareInfo, time);
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    // Uses the displayed post text as the title, cut to each platform's limit with "...": 13
    // characters for WeChat and QQ, 32 for WeChat Moments, 24 for Qzone, and no title change for
    // Sina. A 20-character text shared to QQ becomes its first 13 characters plus "...".
    private UMengShareInfo setCommentDynamicContent(UMengShareInfo shareInfo, String time) {
        String tittleString = content.getText().toString();
        switch (shareInfo.getMedia()) {
            case WEIXIN:
            case QQ:
                if (tittleString.length() > 13) {
                    shareInfo.setTitle(tittleString.substring(0, 13) + "...");
                } else {
                    shareInfo.setTitle(tittleString);
                }
                break;
            case WEIXIN_CIRCLE:
                if (tittleString.length() > 32) {
                    shareInfo.setTitle(tittleString.substring(0, 32) + "...");
                } else {
                    shareInfo.setTitle(tittleString);
                }
                break;
            case SINA:
                break;
            case QZONE:
                if (tittleString.length() > 24) {
                    shareInfo.setTitle(tittleString.substring(0, 24) + "...");
                } else {
                    shareInfo.setTitle(tittleString);
                }
                break;
            default:
                break;
        }
        // An empty date gives an empty prefix, and a non-empty one gets a comma, so the content
        // reads either "date,来自…" or "来自…".
        if (TextUtils.isEmpty(time)) {
            time = "";
        } else {
            time = time + ",";
        }
        shareInfo.setContent(String.format(Locale.getDefault(), "%s来自%s的动态，与你一起分享%s遇到的新鲜事儿", time, name.getText().toString()
                .trim(), "M".equals(usersex) ? "他" : "她"));
        return shareInfo;
    }

    // Video titles longer than 23 characters are cut to their first 24 characters, without an
    // ellipsis.
    private UMengShareInfo setShareVideoContent(UMengShareInfo shareInfo, String time) {
        String tittleString = content.getText().toString();

        if (tittleString.length() > 23) {
            shareInfo.setTitle(tittleString.substring(0, 24));
        } else {
            shareInfo.setTitle(tittleString);
        }
        if (TextUtils.isEmpty(time)) {
            time = "";
        } else {
            time = time + ",";
        }
        shareInfo.setContent(String.format(Locale.getDefault(), "%s来自%s的小视频，与你一起分享%s遇到的新鲜事儿", time, name.getText().toString()
                .trim(), "M".equals(usersex) ? "他" : "她"));
        return shareInfo;
    }

    // Sina share: builds hashtag titles ending with the account mention string for the travel
    // notice, plan, photo, achievement, footprint, common and video types. The other listed types
    // leave the title unset.
    private void shareSina(UMengShareInfo shareInfo) {
        shareInfo.setMedia(SHARE_MEDIA.SINA);
        StringBuilder sb = new StringBuilder();
        String title = content.getText().toString();
        try {
            switch (dyninfoDB.getDynamicType()) {
                case TYPE_TRAVEL_NOTICE:
                    shareInfo.setTitle(sb.append("#").append(dyninfoDB.getToPlace()).append("出行#")
                            .append("我从").append(dyninfoDB.getFromPlace()).append("来到").append(dyninfoDB.getToPlace())
                            .append("，").append("全程").append(dyninfoDB.getPlaceDistance()).append("km，")
                            .append("在").append(dyninfoDB.getToPlace()).append("的朋友你们好，快带我一起去玩耍吧")
                            .append(getString(R.string.sina_at_cyrivel)).toString());
                    break;
                case TYPE_PLAN:
                    sb.append("#");
                    try {
                        JSONObject obj = new JSONObject(dyninfoDB.getExt());
                        sb.append(splitStr(obj.getString("setoutPlanCity"), ":", 1));
                        sb.append("出行#");
                        sb.append("计划");
                        String date = DateUtil.formatTimeStringMonthAndDay2(splitStr(obj.getString("departureDate"), ":", 1), false);
                        if (!TextUtils.isEmpty(date)) {
                            sb.append(date);
                        }
                        sb.append("去");
                        sb.append(splitStr(obj.getString("setoutPlanCity"), ":", 1));
                        sb.append(splitStr(obj.getString("tripPurpose"), ":", 1));
                        sb.append("，");
                        sb.append("希望遇见");
                        sb.append(splitStr(obj.getString("makingFriends"), ":", 1));
                        shareInfo.setTitle(sb.append(getString(R.string.sina_at_cyrivel)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case TYPE_PHOTO:
                    sb.append("#随手拍#");
                    if (!TextUtils.isEmpty(releasePlace)) {
                        sb.append("在#");
                        sb.append(releasePlace);
                        sb.append("#");
                    }
                    sb.append("拍了张照片，看起来好赞，快打开瞧瞧！");
                    shareInfo.setTitle(sb.append(getString(R.string.sina_at_cyrivel)).toString());
                    break;
                case TYPE_ACHIEVE:
                    setSinaCommontDynamicTittle(shareInfo, title);
                    break;
                case TYPE_FOOT_PRINT:
                    setSinaCommontDynamicTittle(shareInfo, title);
                    break;
                case TYPE_COMMON_DYNAMIC:
                    setSinaCommontDynamicTittle(shareInfo, title);
                    break;
                case TYPE_DIARY:
                    break;
                case TYPE_TRIP:
                    break;
                case TYPE_FLY_DATA:
                    break;
                case TYPE_AUTO_SHARE_PHOTO:
                    break;
                case TYPE_AUTO_SHARE_ACHIEVEMENT:
                    break;
                case 5:
                    break;
                case TYPE_AUTO_SHARE_CREATE_TRIP:
                    break;
                case TYPE_VIDEO: {
                    String shortTitle;
                    // A video title of 140 or more characters is cut to its first 127 before the
                    // "#小视频#" prefix and mention suffix are added.
                    if (title.length() >= 140) {
                        shortTitle = title.substring(0, 127);
                    } else {
                        shortTitle = title;
                    }
                    shareInfo.setTitle(String.format(Locale.getDefault(), "#小视频#%s%s", shortTitle, getString(R.string.sina_at_cyrivel)));
                }
                break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The content defaults to the generic "from this user" text when no earlier step has
        // filled it.
        if (shareInfo.getContent() == null) {
            String time = DateUtil.formatTimeStringMonthAndDay(dyninfoDB.getUpdateTime());
            if (TextUtils.isEmpty(time)) {
                time = "";
            } else {
                time = time + ",";
            }
            shareInfo.setContent(String.format(Locale.getDefault(), "%s来自%s的动态，与你一起分享%s遇到的新鲜事儿", time, name.getText().toString()
                    .trim(), "M".equals(usersex) ? "他" : "她"));
        } else {
            shareInfo.setContent(shareInfo.getContent());
        }
    }

    private void setSinaCommontDynamicTittle(UMengShareInfo shareInfo, String title) {
        shareInfo.setTitle(title);
    }


    // Returns the piece at the given index after splitting on symbol, which is treated as a regex.
    // For example ("a:b", ":", 1) returns "b", and an empty input or a missing piece returns "".
    private String splitStr(String str, String symbol, int index) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String[] strs = str.split(symbol);
        if (strs.length > index) {
            return strs[index];
        }
        return "";
    }


    // Renders "@提醒：" followed by the mentioned names joined with " 、 ", and makes each name a link
    // to that user's profile. Names and ids are matched by their position in the two
    // comma-separated lists.
    private void addAtUsers(String userName) {
        if (dyninfoDB == null ||
                TextUtils.isEmpty(dyninfoDB.getRemindUserId())) {
            return;
        }
        String userId[] = dyninfoDB.getRemindUserId().split(",");
        String txtName[] = userName.split(",");
        String showTxt = null;

        if (txtName.length > 0) {
            showTxt = "@提醒：";
            for (int i = 0; i < txtName.length; i++) {
                if (i == txtName.length - 1) {
                    showTxt += txtName[i];
                } else {
                    showTxt += txtName[i] + " 、 ";
                }
            }

            SpannableString strSB = new SpannableString(showTxt);

            for (int i = 0; i < txtName.length; i++) {
                String id = userId[i];

                // Each span starts where index() places the name. For names "Ann,Bo" the text is
                // "@提醒：Ann 、 Bo", so Ann covers 4 to 7 and Bo covers 10 to 12.
                strSB.setSpan(new ClickAtPerson(id), index(i, txtName, 3),
                        index(i, txtName, 3) + txtName[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            notice_users.setVisibility(View.VISIBLE);
            notice_users.setText(strSB);
            // LinkMovementMethod is what lets the ClickableSpans receive taps.
            notice_users.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            notice_users.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            supperData.clear();
            commentData.clear();
            loadDynamicInfo();
            commentData.clear();
            mSwipeLayout.setRefreshing(false);
        }
        return false;
    }

    // Link span for one mentioned user. It drops the default underline and opens that user's home
    // page on tap.
    class ClickAtPerson extends ClickableSpan {

        String userId = "";

        public ClickAtPerson(String id) {
            this.userId = id;

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            HomePageActivity.actionStart(DynamicDetailActivity.this, userId);
        }

    }

    // Start offset of the name at position index in the mention text. It begins at 4, the length
    // of "@提醒：", and adds each earlier name's length plus the separator width. With names
    // "Ann","Bo" and separator width 3, index 1 gives 4 + 3 + 3 = 10.
    private int index(int index, String[] txt, int numParentheses) {
        int result = 4;
        if (index > 0) {
            for (int i = 0; i < index; i++) {
                result += txt[i].length() + numParentheses;
            }
        }
        return result;
    }

    // A visible generic share sheet is dismissed first; only the next back press leaves the
    // activity.
    @Override
    public void onBackPressed() {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    // Copies imageData into an array of the same size, leaving a null slot for any "add" entry, so
    // positions still match the grid before the image browser opens.
    private void toBrower(int pos) {
        if (dyninfoDB != null) {
            String[] images = new String[imageData.size()];
            for (int j = 0; j < imageData.size(); j++) {
                if (!"add".equals(imageData.get(j))) {
                    images[j] = imageData.get(j);
                }
            }

            imageBrower(pos, images);
        }
    }

    private void imageBrower(int position, String[] urls) {
        if (dyninfoDB == null) {
            return;
        }
        if (urls != null && urls.length > 0) {
            ImageBrowseActivity.actionStart(this, position, urls, dyninfoDB);
            APIClient.reportClick("10.2.5");
        }
    }

    /**
     * 刷新动态的详情（刷新动态点赞数量、刷新评论数量、刷新点赞人头像）
     */
    private void refreshLoadDynamicInfo() {
        LogUtil.timeStart();
        HttpUtilsSign sign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("dynamicId", "" + dynInfoId);
        LogUtil.i("dev", "动态详情请求dynInfoId" + dynInfoId);
        sign.send(HttpRequest.HttpMethod.POST, "https://api.travelapp.example/service/app/dynamic/refreshPersonalDynamic", params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    DynamicDetailModel model = JSON.parseObject(arg0.result, DynamicDetailModel.class);
                    String resultCode = model.getResultCode();
                    LogUtil.i("dev", "刷新点赞和评论列表" + arg0.result);
                    if ("10000".equals(resultCode)) {
                        List<DynamicDetailDB> dataList = model.getResult().getData();

                        int greateNumber = dataList.get(0).getGreateTotalNumber();
                        if (greateNumber > 0) {
                            supper_num.setText(getString(R.string.dynamic_detail_supper, greateNumber));
                            dyninfoDB.setGreatNumber(greateNumber);
                            SupperNum dyn_supper_num = new SupperNum();
                            dyn_supper_num.setDyn_id(dynInfoId);
                            dyn_supper_num.setSupper_num(greateNumber);
                            EventBus.getDefault().post(dyn_supper_num);
                        } else {
                            supper_num.setText(R.string.dynamic_detail_supper_empty_prompt);
                        }

                        int commentsTotalNumber = dataList.get(0).getCommentsTotalNumber();
                        if (commentsTotalNumber > 0) {
                            commentnum.setText(getString(R.string.dynamic_detail_comment, commentsTotalNumber));
                            dyninfoDB.setCommentsNumber(commentsTotalNumber);
                        } else {
                            commentnum.setText(R.string.dynamic_detail_comment_empty_prompt);
                        }

                        List<Supper> greateList = (List<Supper>) (dataList.get(0).getGreateList());
                        supperData.clear();
                        if (greateList.size() > 0) {
                            supperData.addAll(greateList);
                            supperAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Utils.getInstance().showTextToast(model.getResultMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dismissLoadingDialog();
            }
        });

    }

    // Loads the next comment page. The cursor is the last loaded comment's update time and is
    // omitted when the list is empty. Results are appended, a full page of pageCount (10) keeps
    // paging open, and the count label then shows how many comments are loaded.
    private void upLoadCommentInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("dynamicId", String.valueOf(dynInfoId));
        if (commentData.size() > 0) {
            params.put("currentTime", String.valueOf(commentData.get(commentData.size() - 1).getUpdateTime()));
        }

        APIClient.get("https://api.travelapp.example/service/app/v2/comments/queryAllCommentsDownByDynamicId", params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    JSONObject obj = new JSONObject(arg0.result);
                    String resultCode = obj.getString("resultCode");
                    LogUtil.i("dev", "加载评论列表：arg0.result=" + arg0.result);
                    if ("10000".equals(resultCode)) {
                        List<CommentInfoDB> com = JSON.parseArray(obj.optString("result", ""),
                                CommentInfoDB.class);
                        if (com.size() > 0) {
                            commentData.addAll(com);
                            commentAdapter.notifyDataSetChanged();
                            commentlist.CommentloadMoreState(com.size());
                            if (com.size() >= pageCount) {
                                isEnd = false;
                                commentlist.loadMoreStart();
                            } else {
                                isEnd = true;
                            }
                        } else {
                            commentlist.CommentloadMoreEnd();
                        }
                        if (commentData.size() > 0) {
                            commentnum.setText(getString(R.string.dynamic_detail_comment, commentData.size()));
                        } else {
                            commentnum.setText(R.string.dynamic_detail_comment_empty_prompt);
                        }

                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    } else if ("9998".equals(resultCode)) {

                        Utils.getInstance().showTextToast("该动态不存在!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dismissLoadingDialog();
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                dismissLoadingDialog();
                // A failed request marks the footer as failed.
                commentlist.loadMoreFail();

            }

        });

    }

    // Maps the "result" array to CommentInfoDB objects field by field, using "" for every missing
    // key; an empty array returns an empty list.
    private List<CommentInfoDB> getCommentData(JSONObject jsObj) throws JSONException {

        List<CommentInfoDB> list = new ArrayList<CommentInfoDB>();

        JSONArray jsArrat = jsObj.getJSONArray("result");
        if (jsArrat == null || jsArrat.length() <= 0) {
            return list;
        }
        for (int i = 0; i < jsArrat.length(); i++) {
            JSONObject jsList = jsArrat.getJSONObject(i);
            CommentInfoDB data = new CommentInfoDB();
            data.setId(jsList.has("id") ? jsList.getString("id") : "");
            data.setCommentContent(jsList.has("commentContent") ? jsList.getString("commentContent") : "");
            data.setNickName(jsList.has("nickName") ? jsList.getString("nickName") : "");
            data.setHeadIcon(jsList.has("headIcon") ? jsList.getString("headIcon") : "");
            data.setCommentOnNickName(jsList.has("commentOnNickName") ? jsList.getString("commentOnNickName") : "");
            data.setCommentId(jsList.has("commentId") ? jsList.getString("commentId") : "");
            data.setCommentOnId(jsList.has("commentOnId") ? jsList.getString("commentOnId") : "");
            data.setCreateTime(jsList.has("createTime") ? jsList.getString("createTime") : "");
            list.add(data);
        }

        return list;

    }

    /**
     * 删除评论
     */
    private void deleteCommet(String data, final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dynamicId", String.valueOf(dynInfoId));
        params.put("commentId", data);
        params.put("userId", userId);

        APIClient.get("https://api.travelapp.example/service/app/v2/comments/deleteDynamicCommentById", params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    JSONObject jSOB = new JSONObject(arg0.result);
                    String resultCode = jSOB.getString("resultCode");
                    LogUtil.i("app", " 删除评论deleteCommet() resultCode=" + resultCode);
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("删除成功");
                        commentData.remove(position);
                        commentAdapter.notifyDataSetChanged();
                        dyninfoDB.setCommentsNumber(dyninfoDB.getCommentsNumber() - 1);
                        if (commentData.size() > 0) {
                            commentnum.setText(getString(R.string.dynamic_detail_comment, dyninfoDB.getCommentsNumber()));
                        } else {
                            commentnum.setText(R.string.dynamic_detail_comment_empty_prompt);
                        }
                        Intent intent = new Intent();
                        intent.putExtra("greateState", dyninfoDB.getGreatState());
                        intent.putExtra("greateNumber", dyninfoDB.getGreatNumber());
                        intent.putExtra("commentsNumber", dyninfoDB.getCommentsNumber());
                        intent.putExtra("collectState", dyninfoDB.getCollectState());
                        intent.putExtra(EXTRA_CAN_DELETE, false);
                        setResult(RESULT_OK, intent);
                        Intent intent1 = new Intent("UPDATE_DYNAMIC_TABLE");
                        intent1.putExtra("dynamic", dyninfoDB);
                        sendBroadcast(intent1);
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                Utils.getInstance().showTextToast(getString(R.string.error_network));
            }
        });
    }

    /**
     * 初始化聊天表情
     */
    private void initViewPager() {
        for (int i = 0; i < getPagerCount(); i++) {
            views.add(viewPagerItem(i));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(16, 16);
            face_dots_container.addView(dotsItem(i), params);
        }

        FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
        face_viewpager.setAdapter(mVpAdapter);
        face_viewpager.setOnPageChangeListener(new PageChange());
        //默认点亮显示
        face_dots_container.getChildAt(0).setSelected(true);
    }


    /**
     * 表情色板底部标签
     *
     * @param position
     * @return
     */
    private ImageView dotsItem(int position) {
        View layout = View.inflate(this, R.layout.dot_image, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
        iv.setId(position);
        return iv;
    }


    // Page p shows faces from 17p up to min(17(p+1), total), followed by the delete key. With 40
    // faces the pages hold 17, 17 and 6 faces, each plus the delete key.
    private View viewPagerItem(int position) {
        View layout = View.inflate(this, R.layout.face_gridview, null);
        GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
        List<String> subList = new ArrayList<>();
        subList.addAll(staticFacesList
                .subList((columns * rows - 1) * position,
                        (columns * rows - 1) * (position + 1) > staticFacesList
                                .size() ? staticFacesList.size() : (columns
                                * rows - 1)
                                * (position + 1)));
        // 每页最后插入删除键
        subList.add("emoji_del.png");
        FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, this);
        gridview.setAdapter(mGvAdapter);
        gridview.setNumColumns(columns);
        gridview.setOnItemClickListener(new OnEmojiItemClickListener(commentedit));
        return gridview;
    }

    // Ceiling of the face count divided by 17: 34 faces give 2 pages and 40 give 3.
    private int getPagerCount() {
        int count = staticFacesList.size();
        return count % (columns * rows - 1) == 0 ? count
                / (columns * rows - 1) : count / (columns * rows - 1) + 1;
    }

    // Appends content and covers it with an ImageSpan decoded from the named asset. The flags 1 |
    // 32 equal Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. If the asset fails to load, the plain text
    // appended so far is returned.
    protected SpannableStringBuilder getFace(String png, String content) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        try {
            sb.append(content);
            InputStream is = getAssets().open(png);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
            ImageSpan imageSpan = new ImageSpan(this, bitmap);
            sb.setSpan(imageSpan, sb.length() - content.length(), sb.length(),
                    1 | 32);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb;
    }

    // Adds the same horizontal spacing on both sides of every item; the top and bottom offsets
    // stay 0.
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {

            outRect.left = space;
            outRect.right = space;
        }
    }

    /**
     * 点击发送评论
     */
    private void commentsend() {
        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(DynamicDetailActivity.this, UserLoginActivity.class));
            Utils.getInstance().showTextToast("你还未登录，请登录!");
            finish();
            return;
        }
        commentsend.setEnabled(false);
        final DynamicComment comment = new DynamicComment();
        comment.setDynamicId(dynInfoId);
        comment.setCommentContent(commentedit.getText().toString());

        try {
            comment.setCommentId(Integer.parseInt(userId));
        } catch (Exception e) {
        }
        comment.setCommentNickName(userName);
        // With a reply target (or no loaded post) the comment goes to that user; otherwise it is
        // addressed to the post's author. A non-numeric id leaves the numeric field unset.
        if (!TextUtils.isEmpty(commentid) || dyninfoDB == null) {
            try {
                comment.setCommentOnId(Integer.parseInt(commentid));
            } catch (Exception e) {
            }
            comment.setCommentOnNickName(commentName);
        } else {
            comment.setDynamicUserId(dyninfoDB.getUserId());
        }
        APIClient.post("https://api.travelapp.example/service/app/v2/comments/addComments", comment, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                commentsend.setEnabled(true);
                try {
                    JSONObject jSOB = new JSONObject(arg0.result);
                    int rCode = jSOB.optInt("resultCode");
                    // The result code decides the toast; only 10000 stores the new comment id and
                    // adds the comment locally through comment().
                    switch (rCode) {
                        case 9999:
                            Utils.getInstance().showTextToast("评论失败!");
                            break;
                        case 9989://黑名单
                            Utils.getInstance().showTextToast(getString(R.string.in_black_list_tip));
                            break;
                        case 120000:
                            //作者限制了评论
                            Utils.getInstance().showTextToast("评论失败，作者限制了评论");
                            break;
                        case 9998:
                            Utils.getInstance().showTextToast("用户发表的评论的内容太长或者为空!");
                            break;
                        case 10000:
                            JSONObject json = jSOB.getJSONObject("result");
                            discussId = json.getString("commentId");
                            comment();
                            Utils.getInstance().showTextToast("评论成功!");
                            break;
                        default:
                            Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                commentsend.setEnabled(true);
                Utils.getInstance().showTextToast(getString(R.string.error_network));

            }
        });
    }

    // Inserts the comment just accepted by the server at the top of the list without reloading. It
    // resets the editor and reply target, bumps the count, and publishes the updated post to the
    // caller and listeners.
    private void comment() {
        CommentInfoDB data = new CommentInfoDB();
        data.setCommentId(userId);
        data.setNickName(userName);
        data.setHeadIcon(UserConfig.getInstance().getUserPhotoUrl());
        if (!TextUtils.isEmpty(commentid)) {
            data.setCommentOnId(commentid);
            data.setCommentOnNickName(commentName);
        }
        Date date = new Date();
        data.setCreateTime(DateUtil.yyMMddHHmmss.format(date));
        data.setUpdateTime(date.getTime());
        data.setCommentContent(commentedit.getText().toString());
        data.setId(discussId);
        commentData.add(0, data);
        commentAdapter.notifyDataSetChanged();
        commentedit.setText("");
        commentedit.setHint("");
        commentid = "";
        commentName = "";
        showlayout.setVisibility(View.VISIBLE);
        commentedit_layout.setVisibility(View.GONE);
        facemore_layout.setVisibility(View.GONE);
        if (commentData.size() > 0) {
            dyninfoDB.setCommentsNumber(dyninfoDB.getCommentsNumber() + 1);
            commentnum.setText(getString(R.string.dynamic_detail_comment, dyninfoDB.getCommentsNumber()));
        }
        // With fewer than pageCount comments loaded, paging is closed so scrolling to the bottom
        // fetches nothing.
        if (commentData.size() < pageCount) {
            isEnd = true;
        }

        Intent intent = new Intent();
        intent.putExtra("greateState", dyninfoDB.getGreatState());
        intent.putExtra("greateNumber", dyninfoDB.getGreatNumber());
        intent.putExtra("commentsNumber", dyninfoDB.getCommentsNumber());
        intent.putExtra("collectState", dyninfoDB.getCollectState());
        intent.putExtra(EXTRA_CAN_DELETE, false);
        setResult(RESULT_OK, intent);
        Intent intent1 = new Intent("UPDATE_DYNAMIC_TABLE");
        intent1.putExtra("dynamic", dyninfoDB);
        sendBroadcast(intent1);
    }

    // Every broadcast from this screen, including the post deletion one, is also posted on
    // EventBus as a DynamicItemRefreshEvent wrapping the same intent.
    @Override
    public void sendBroadcast(Intent intent) {
        super.sendBroadcast(intent);
        EventBus.getDefault().post(new DynamicItemRefreshEvent(intent));
    }

    /**
     * 点赞
     */
    private void dynamicSupper(final TextView supper) {
        if (dyninfoDB == null) {
            return;
        }
        try {
            DynamicSupper dyn_supper = new DynamicSupper(dyninfoDB.getId(), dyninfoDB.getUserId(), Integer.parseInt(userId),
                    UserConfig.getInstance().getNickName(), String.valueOf(dyninfoDB.getGreatState()));

            APIClient.post("https://api.travelapp.example/service/app/v2/greate/insertGreateInfo", dyn_supper, new RequestCallBackChild() {

                @Override
                public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                    supper.setClickable(true);
                    try {
                        JSONObject jSOB = new JSONObject(arg0.result);
                        int rCode = jSOB.optInt("resultCode");
                        LogUtil.i("app", "resultCode=" + rCode);
                        switch (rCode) {
                            case 9999:
                                Utils.getInstance().showTextToast(R.string.tip_server_fail);//服务器异常!
                                break;
                            case 9989://黑名单
                                Utils.getInstance().showTextToast("你不能对该用户进行点赞!");
                                break;
                            case 10000:
                                if (dyninfoDB.getGreatState() == 0) {
                                    dyninfoDB.setGreatState(1);
                                    dyninfoDB.setGreatNumber(dyninfoDB.getGreatNumber() + 1);
                                    Supper data = new Supper();
                                    data.setId(userId);
                                    try {
                                        data.setUserId(Integer.parseInt(userId));
                                    } catch (Exception e) {
                                    }
                                    data.setHeadIcon(userPhotoId);
                                    data.setNickName(userName);
                                    supperData.add(0, data);
                                    supperAdapter.notifyDataSetChanged();
                                } else if (dyninfoDB.getGreatState() == 1) {
                                    dyninfoDB.setGreatState(0);
                                    if (dyninfoDB.getGreatNumber() > 0) {
                                        dyninfoDB.setGreatNumber(dyninfoDB.getGreatNumber() - 1);
                                    }
                                    for (Iterator<Supper> iterator = supperData.iterator(); iterator.hasNext(); ) {
                                        Supper next = iterator.next();
                                        if (next != null && String.valueOf(next.getUserId()).equals(userId)) {
                                            iterator.remove();
                                        }
                                    }
                                    supperAdapter.notifyDataSetChanged();
                                }

                                // The like count is shown only while the likers list is non-empty;
                                // once it empties the empty prompt appears even if the stored
                                // count is still positive.
                                if (supperData.size() > 0) {
                                    supper_num.setText(getString(R.string.dynamic_detail_supper, dyninfoDB.getGreatNumber()));
                                } else {
                                    supper_num.setText(R.string.dynamic_detail_supper_empty_prompt);
                                }
                                Intent intent = new Intent();
                                intent.putExtra("greateState", dyninfoDB.getGreatState());
                                intent.putExtra("greateNumber", dyninfoDB.getGreatNumber());
                                intent.putExtra("commentsNumber", dyninfoDB.getCommentsNumber());
                                intent.putExtra("collectState", dyninfoDB.getCollectState());
                                intent.putExtra(EXTRA_CAN_DELETE, false);
                                setResult(RESULT_OK, intent);
                                Intent intent1 = new Intent("UPDATE_DYNAMIC_TABLE");
                                intent1.putExtra("dynamic", dyninfoDB);
                                sendBroadcast(intent1);
                                updateSupperUI();
                                break;
                            case 11999://不可重复点赞
                                Utils.getInstance().showTextToast("不可重复点赞");
                                break;
                            case 30010:
                                Utils.getInstance().showTextToast("你操作的频率过快,请稍后再试!");
                                break;
                            default:
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.getInstance().showTextToast(R.string.tip_server_fail);//服务器异常!
                    }

                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    super.onFailure(arg0, arg1);
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);//网络异常!
                    supper.setClickable(true);
                }
            });
        } catch (Exception e) {
            LogUtil.i(e.toString());
        }
    }

    /**
     * 点赞动画
     *
     * @param img
     */
    private void startAnimation(final View img) {
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(144);
        animation.setFillAfter(true);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                img.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ScaleAnimation animation1 = new ScaleAnimation(0.2f, 1.5f, 0.2f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation1.setFillAfter(true);
                animation1.setDuration(234);
                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ScaleAnimation animation2 = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation2.setDuration(90);
                        animation2.setFillAfter(true);
                        img.setAnimation(animation2);
                        animation2.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                img.setEnabled(true);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        animation2.start();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                img.setAnimation(animation1);
                animation1.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        img.startAnimation(animation);

    }

    // Keeps the dot row in step with the emoji pager.
    private class PageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // 只让当前页对应的小圆点处于选中状态
            for (int count = 0; count < face_dots_container.getChildCount(); count++) {
                // Clears every dot before selecting the new page's dot, so exactly one stays
                // highlighted.
                face_dots_container.getChildAt(count).setSelected(false);
            }
            face_dots_container.getChildAt(arg0).setSelected(true);

        }

    }

    /**
     * 收藏或取消收藏该动态
     *
     * @param activityId
     */
    private void invCollect(String activityId) {
        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(DynamicDetailActivity.this, UserLoginActivity.class));
            Utils.getInstance().showTextToast("你还未登录，请登录!");
            finish();
            return;
        }
        HttpUtilsSign sign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("activityId", activityId);
        params.addBodyParameter("type", "1");
        sign.send(HttpRequest.HttpMethod.POST, "https://api.travelapp.example/service/app/collect/insertCollect", params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    JSONObject jSOB = new JSONObject(arg0.result);
                    String resultCode = jSOB.getString("resultCode");
                    LogUtil.i("app", "resultCode=" + resultCode);
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("已收藏");
                        share_favorite.setText("取消收藏");
                        dyninfoDB.setCollectState(1);
                        Intent intent = new Intent();
                        intent.putExtra("greateState", dyninfoDB.getGreatState());
                        intent.putExtra("greateNumber", dyninfoDB.getGreatNumber());
                        intent.putExtra("commentsNumber", dyninfoDB.getCommentsNumber());
                        intent.putExtra("collectState", dyninfoDB.getCollectState());
                        intent.putExtra(EXTRA_CAN_DELETE, false);
                        setResult(RESULT_OK, intent);
                        Intent intent1 = new Intent("UPDATE_DYNAMIC_TABLE");
                        intent1.putExtra("dynamic", dyninfoDB);
                        sendBroadcast(intent1);
                        return;
                    }
                    if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                        return;
                    }
                    if ("10001".equals(resultCode)) {
                        Utils.getInstance().showTextToast("已取消");
                        share_favorite.setText("收藏");
                        dyninfoDB.setCollectState(0);
                        Intent intent = new Intent();
                        intent.putExtra("greateState", dyninfoDB.getGreatState());
                        intent.putExtra("greateNumber", dyninfoDB.getGreatNumber());
                        intent.putExtra("commentsNumber", dyninfoDB.getCommentsNumber());
                        intent.putExtra("collectState", dyninfoDB.getCollectState());
                        intent.putExtra(EXTRA_CAN_DELETE, false);
                        intent.putExtra("position", getIntent().getIntExtra("position", -1));
                        setResult(RESULT_OK, intent);
                        Intent intent1 = new Intent("UPDATE_DYNAMIC_TABLE");
                        intent1.putExtra("dynamic", dyninfoDB);
                        sendBroadcast(intent1);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.error_network));
            }
        });
    }

    /**
     * 删除该动态
     *
     * @param dynamicId
     */
    private void dynamicDelete(final String dynamicId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dynamicId", dynamicId);
        params.put("userId", userId);

        APIClient.get("https://api.travelapp.example/service/app/v2/dynamic/deleteDynamicById", params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    JSONObject jSOB = new JSONObject(arg0.result);
                    String resultCode = jSOB.getString("resultCode");
                    LogUtil.i("app", "resultCode=" + resultCode);
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("删除成功");
                        Intent intent = new Intent();
                        intent.putExtra("greateNumber", dyninfoDB.getGreatNumber());
                        intent.putExtra("commentsNumber", dyninfoDB.getCommentsNumber());
                        intent.putExtra("collectState", dyninfoDB.getCollectState());
                        intent.putExtra(EXTRA_CAN_DELETE, true);
                        setResult(RESULT_OK, intent);
                        // 通知我的动态删除
                        Intent intentDelete = new Intent("DYNAMIC_DELETE");
                        intentDelete.putExtra("dynamicId", "" + dynInfoId);
                        sendBroadcast(intentDelete);
                        // EventBus通知删除
                        DynamicRemoveEvent event = new DynamicRemoveEvent(dyninfoDB);
                        EventBus.getDefault().post(event);
                        // 返回
                        finish();
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.reset_fail_5));
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.reset_fail_6));
                    } else if ("10001".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.name_nohaved));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.error_network));

            }
        });

    }

    /**
     * 查询是否已关注该用户
     */
    private void queryIsOrNoFriendS() {
        HttpUtilsSign sign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("friendId", String.valueOf(dyninfoDB.getUserId()));
        sign.send(HttpRequest.HttpMethod.POST, "https://api.travelapp.example/service/app/friendRelation/queryIsOrNoFriendS", params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    RelationModel model = JSON.parseObject(arg0.result, RelationModel.class);
                    LogUtil.i("dev", "判断是否关注：arg0.result=" + arg0.result);
                    if ("10000".equals(model.getResultCode())) {
                        dyninfoDB.setFollowState(model.getResult().getState());
                        //关注状态 1：已关注 0：未关注
                        if (dyninfoDB.getFollowState() == 1) {
                            mFollowIV.setImageResource(R.drawable.tuyou_btn_has_followed);
                        } else if (dyninfoDB.getFollowState() == 0 && !userId.equals(String.valueOf(dyninfoDB.getUserId()))) {
                            mFollowIV.setImageResource(R.drawable.tuyou_btn_follow);
                        }

                    } else {
                        Utils.getInstance().showTextToast(model.getResultMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dismissLoadingDialog();
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dismissLoadingDialog();
            }
        });
    }

    // Follows the author. On success the stored follow state becomes 1, isInAttention is set and
    // the icon switches to "followed".
    private void attention() {
        APIClient.follow(userId, String.valueOf(dyninfoDB.getUserId()), new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    JSONObject obj = new JSONObject(arg0.result);
                    String resultCode = obj.optString("resultCode");
                    String resultMsg = obj.optString("resultMsg");
                    LogUtil.i("APP", "关注返回信息" + obj.toString());
                    if (resultCode.equals("10000")) {
                        dyninfoDB.setFollowState(1);
                        isInAttention = true;
                        mFollowIV.setImageResource(R.drawable.tuyou_btn_has_followed);
                        Toast.makeText(getApplicationContext(), "关注成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(DynamicDetailActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Unfollows the author. On success the stored follow state returns to 0 and the icon goes back
    // to "follow".
    private void cancelAttention() {
        APIClient.unfollow(userId, String.valueOf(dyninfoDB.getUserId()), new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    JSONObject obj = new JSONObject(arg0.result);
                    String resultCode = obj.optString("resultCode");
                    String resultMsg = obj.optString("resultMsg");
                    LogUtil.i("APP", "取消关注返回信息" + obj.toString());
                    if (resultCode.equals("10000")) {
                        dyninfoDB.setFollowState(0);
                        mFollowIV.setImageResource(R.drawable.tuyou_btn_follow);
                        Toast.makeText(getApplicationContext(), "取消关注成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(DynamicDetailActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (dyninfoDB != null) {
            LogUtil.i("app", "进入动态详情刷新");
            queryIsOrNoFriendS();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (facemore_layout.getVisibility() == View.VISIBLE) {
                facemore_layout.setVisibility(View.GONE);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        if (dyninfoDB == null) {
            loadDynamicInfo();
        } else {
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Subscribe
    public void onEventMainThread(UpdateUserInfo event) {
        commentAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed refresh so the handler cannot reload after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    // Copy and delete menu for a long-pressed comment. Delete asks for confirmation through
    // onDelClick with the comment id and its list position.
    private void showDialog(final String commentid, final String content, final int m, final boolean isShowCommentEditLayout) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        final View menuView = LayoutInflater.from(this).inflate(R.layout.pop_dialog, null);
        TextView view_one = (TextView) menuView.findViewById(R.id.coppy);
        View view = menuView.findViewById(R.id.view);
        TextView view_two = (TextView) menuView.findViewById(R.id.del);
        dialog.setCanceledOnTouchOutside(true);
        view.setVisibility(View.VISIBLE);

        view_one.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setText(content);
                dialog.cancel();
                Toast.makeText(DynamicDetailActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });

        view_two.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                onDelClick(commentid, m);
            }
        });
        dialog.setView(menuView);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 删除评论确认对话框
     */
    private void onDelClick(final String CommentId, final int m) {
        CustomDialog.Builder builder = new CustomDialog.Builder(DynamicDetailActivity.this);
        builder.setTitle("提示");
        builder.setMessage("确定要删除该评论吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteCommet(CommentId, m);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // Own-comment menu opened by a tap. Its dismiss listener restores either the editor or the
    // like/comment bar, depending on which was visible when the menu opened.
    private void bottomDialog(final boolean isShowCommentEditLayout, final String CommentId, final int m, final String content) {

        BottomChooseDialog.Builder builder = new BottomChooseDialog.Builder(DynamicDetailActivity.this);
        builder.setNegativeBtnColor(Color.parseColor("#ff5555"));
        builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onDelClick(CommentId, m);
                dialog.cancel();
            }
        });
        builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setText(content);
                dialog.cancel();
                Toast.makeText(DynamicDetailActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        BottomChooseDialog bottomChooseDialog = builder.create();
        bottomChooseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isShowCommentEditLayout) {
                    commentedit_layout.setVisibility(View.VISIBLE);
                    showlayout.setVisibility(View.GONE);
                } else {
                    commentedit_layout.setVisibility(View.GONE);
                    showlayout.setVisibility(View.VISIBLE);
                }

            }
        });
        bottomChooseDialog.show();
    }


    @Override
    public void loadMore() {
        // 加载更多评论
        if (dyninfoDB != null) {
            upLoadCommentInfo();
        }
    }


    private void dismissLoadingDialog() {
        SimpleHUD.dismiss();
    }

    @Override
    public boolean shouldDispathEvent() {
        return false;
    }
}
