/*
 * Shows one feed post in full and lets the viewer act on it. The post is fetched by the id in the
 * launching Intent, then its author header, text, like avatars and first comment page are drawn,
 * and one type-specific content block is inflated into a ViewStub. From there the user can like,
 * comment or reply, page through comments, collect, follow, report, delete or share. All handlers
 * share the parsed post in dyninfoDB and the supperData and commentData lists that back the two
 * adapters. Each successful like, comment, collect or delete is sent back to the caller both as an
 * activity result and as a broadcast.
 */
package com.evbevio.cyrivel.activity.friendsCircle.friend;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.FlyDataActivity;
import com.evbevio.cyrivel.activity.album.AlbumDetailActivity;
import com.evbevio.cyrivel.activity.article.ArticleDetailActivity;
import com.evbevio.cyrivel.activity.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.activity.friendsCircle.SupperActivity;
import com.evbevio.cyrivel.activity.friendsCircle.friend.event.SupperNum;
import com.evbevio.cyrivel.activity.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.activity.login.LoginActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.CityImprintActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.activity.mytrip.UserTravelDetailActivity;
import com.evbevio.cyrivel.activity.recorderVideo.PlayVideoActivity;
import com.evbevio.cyrivel.activity.square.interest.InterestMainActivity;
import com.evbevio.cyrivel.activity.square.interest.InterestWords;
import com.evbevio.cyrivel.adapter.CommentAdapter;
import com.evbevio.cyrivel.adapter.DynamicDetailSupperAdapter;
import com.evbevio.cyrivel.adapter.FaceGVAdapter;
import com.evbevio.cyrivel.adapter.FaceVPAdapter;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.config.TripItemConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.CommentInfoDB;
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
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.model.UserConfig;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one post. It is its own swipe-refresh listener, comment load-more listener and
 * click listener, and a single onClick dispatches on view id. The dynamic-type constants below
 * choose the content layout, the share dialog, the share URL and the share text.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DynamicDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        LoadMoreListView.LoadMoreListener, View.OnClickListener {

    /**
     * Int extra holding the post id. It defaults to -1 when absent, and onCreate treats any
     * negative id as a deleted post without making a request.
     */
    public static final String EXTRA_DYNAMIC_ID = "com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id";
    /**
     * Boolean extra, true by default, read in updateUI. It decides whether the delete container is
     * shown when the viewer is the author.
     */
    public static final String EXTRA_CAN_DELETE = "delete";
    /**
     * Values compared against dyninfoDB.getDynamicType(). initContentLayout also handles type 5,
     * which has no constant here, with the image grid.
     */
    private final int TYPE_TRAVEL_NOTICE = 6;
    private final int TYPE_PLAN = 7;
    private final int TYPE_PHOTO = 8;//出行快拍
    private final int TYPE_DIARY = 9;//途记
    private final int TYPE_VIDEO = 12;//小视频
    private final int TYPE_ACHIEVE = 13;
    private final int TYPE_FOOT_PRINT = 14;//城市印记
    private final int TYPE_ALBUM = 17;//出行相册
    private final int TYPE_FLY_DATA = 18;//出行数据
    private final int TYPE_MY_TRIP = 19;//我的行程
    private final int TYPE_COMMON_DYNAMIC = 0;//共同动态;
    /**
     * Reply target for the next comment. An empty or null commentid means the comment goes to the
     * post itself. These are set by tapping another user's comment or by the replyname and replyid
     * extras, and cleared after a successful send or a tap on the background.
     */
    private String commentid, commentName;
    /**
     * Id the server returns for a just-added comment. comment() gives it to the locally inserted
     * row so that row can be deleted later without a reload.
     */
    private String discussId;
    private DynamicDetailSupperAdapter supperAdapter;
    private CommonAdapter<CommentInfoDB> commentAdapter;
    /**
     * The viewer's own id, nickname and avatar, read once in initData. Ownership checks compare
     * userId as a string against String.valueOf(dyninfoDB.getUserId()).
     */
    private String userId, userName, userPhotoId;
    private int dynInfoId;
    private TextView supperTV, commentTV;
    private EmotionEditText commentedit;
    private TextView commentsend;
    private View share_action_container;
    private LinearLayout share_delete_container;
    /**
     * pageCount is the comment page size: a page shorter than this marks the end of the list.
     * columns * rows - 1 = 17 faces go on each emoji page, because the 18th cell of the 6x3 grid
     * is the delete key.
     */
    private int pageCount = 10, columns = 6, rows = 3;
    private ViewPager face_viewpager;
    /**
     * Emoji grid pages, one per pager page, built in initViewPager and handed to FaceVPAdapter.
     */
    private List<View> views = new ArrayList<>();
    private LinearLayout facemore_layout;
    private ImageView mFollowIV;
    /**
     * Parsed post. It stays null until the first successful load, so click and dialog paths that
     * read it check for null or run only after loading.
     */
    private DynamicInfoDB dyninfoDB;
    private String usersex;
    private RoundImageView headphoto;//头像
    private ImageView medal;//加V勋章
    private EmotionTextView name;//姓名
    private ImageView sex;//男女
    private ImageView level;//等级
    private TextView airmedal;//航空值
    private TextView titleBack;
    private ImageView titleRightImg;
    private TextView time;//时间
    private TextView time1;//时间(关注后显示)
    private EmotionTextView content;//共同动态内容
    private EmotionTextView content_interest;//共同动态话题
    private RelativeLayout allsupper;//所有点赞回调的布局
    private RecyclerView supperimage;//共同点赞回调头像
    private TextView supper_num;//共同点赞回调总数量
    private TextView commentnum;//所有评论总数
    private ListForScrollView commentlist;//共同评论回调
    private LinearLayout commentedit_layout;
    private ImageView face;//共同发送条的表情
    private TextView collipse;
    private LinearLayout showlayout;//共同显示底部共同布局

    /**
     * Image URLs split from the post's comma-separated image collection. updateUI appends them,
     * and shareUMeng uses them to pick the share thumbnail.
     */
    private ArrayList<String> imageData = new ArrayList<>();
    private ArrayList<Supper> supperData = new ArrayList<>();
    private ArrayList<CommentInfoDB> commentData = new ArrayList<>();
    /**
     * True until the server reports the post gone or updateDeleteState runs. Once false, like,
     * comment, delete and collect show a not-found toast instead of sending a request.
     */
    private boolean delState = true;
    /**
     * Stub heights in dp for the card-style layouts (140) and the trip card (166).
     * setContentVSHeight converts them to pixels.
     */
    private int COMMONM_VS_HEIGHT = 140;
    private int TRIP_VS_HEIGHT = 166;
    private String systemAccount;
    /**
     * Place used in photo share titles. updateUI keeps only the part before "·" and drops a
     * trailing 市.
     */
    private String releasePlace;
    // 下拉刷新
    private SwipeRefreshLayout mSwipeLayout;
    private DynamicShareDialog mShareDialog;
    /**
     * Guards comment paging. It is true when no further page is expected, or while a bottom-scroll
     * request is in flight, so onBottom does not send duplicate requests.
     */
    private boolean isEnd = false;
    private myScrollVIew sc;
    private int[] resDrawable;

    private LinearLayout empty, noempty;
    /**
     * Stub for the type-specific block. mContentInflateView stays non-null after the first
     * inflate, so a reload finds the same views instead of inflating the stub a second time.
     */
    private ViewStub mContentSV;
    private View mContentInflateView;
    private LinearLayout ll_layout;
    private LinearLayout face_dots_container;
    private TextView notice_users;

    /**
     * Bracketed face names, in grid order, filled by initStaticFaces.
     */
    private List<String> staticFacesList;
    /**
     * Id of the shared object taken from the post's ext JSON. It is set by the diary, footprint,
     * album and fly-data layouts, and getShareUrlForType uses it for those types.
     */
    private String mShareId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens; the editor asks for it explicitly
        // later.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_dynamicdetail);
        initData();
        initView();
        initEvent();
        // A missing or negative id goes straight to the deleted-post view. Otherwise the loading
        // HUD stays up until either loadDynamicInfo callback dismisses it.
        if (dynInfoId < 0) {
            updateDeleteState(TYPE_COMMON_DYNAMIC);
        } else {
            SimpleHUD.showLoadingMessage(this, getString(R.string.loading), true);
            loadDynamicInfo();
        }
    }

    private void initData() {
        // The viewer's identity is taken from UserConfig once; every request and ownership check
        // below uses these copies.
        userId = UserConfig.getInstance(this).getUserId();
        userName = UserConfig.getInstance(this).getNickName();
        userPhotoId = UserConfig.getInstance(this).getUserPhotoUrl();
        resDrawable = new int[]{R.drawable.journey_icon_plane,
                R.drawable.journey_icon_train, R.drawable.journey_icon_ship,
                R.drawable.journey_icon_car, R.drawable.journey_icon_bycicle,
                R.drawable.journey_icon_bus};

        if (getIntent() != null) {
            // -1 is the sentinel that onCreate checks for.
            dynInfoId = getIntent().getIntExtra(EXTRA_DYNAMIC_ID, -1);
        }
        initStaticFaces();
    }

    /**
     * Builds the face list from one alternation pattern by stripping regex escapes and splitting
     * on the bar.
     */
    private void initStaticFaces() {
        staticFacesList = new ArrayList<>();
        String emoj = "\\[微笑\\]|\\[憋嘴\\]|\\[色\\]|\\[发呆\\]|\\[得意\\]|\\[大哭\\]|\\[脸红\\]|\\" +
                "[闭嘴\\]|\\[睡\\]|\\[难过\\]|\\[又哭又笑\\]|\\[发怒\\]|\\[生气\\]|\\[鬼脸\\]|\\[亲亲\\]|\\" +
                "[龇牙\\]|\\[质疑\\]|\\[惊讶\\]|\\[汗\\]|\\[抓狂\\]|\\[吐\\]|\\[偷笑\\]|\\[傻笑\\]|\\[可爱\\]|\\" +
                "[鄙视\\]|\\[风化\\]|\\[坏笑\\]|\\[惊恐\\]|\\[大笑\\]|\\[虚\\]|\\[问号\\]|\\[晕\\]|\\[安慰\\]|\\" +
                "[衰\\]|\\[害怕\\]|\\[敲打\\]|\\[拜拜\\]|\\[抠鼻\\]|\\[鼓掌\\]|\\[糗\\]|\\[阴险\\]|\\[可怜\\]|\\" +
                "[无聊\\]|\\[尴尬\\]|\\[抱抱\\]|\\[如花\\]|\\[真棒\\]|\\[好的\\]|\\[胜利\\]|\\[握手\\]|\\" +
                "[抱拳\\]|\\[勾引\\]|\\[心\\]|\\[心碎\\]|\\[玫瑰\\]|\\[凋谢\\]|\\[啤酒\\]|\\[礼物\\]|\\[篮球\\]|\\" +
                "[足球\\]|\\[钻戒\\]|\\[钞票\\]|\\[小礼花\\]|\\[红包\\]|\\[飞机\\]|\\[小汽车\\]|\\[高铁\\]";

        // The pattern is a backslash or a backslash, so every backslash is removed. For example,
        // the text \[a\]|\[b\] becomes [a]|[b].
        emoj = emoj.replaceAll("\\\\|\\\\", "");
        // Splitting on the escaped bar turns [a]|[b] into the entries "[a]" and "[b]", in source
        // order.
        Collections.addAll(staticFacesList, emoj.split("\\|"));

    }

    /**
     * Looks up every view and sets up the like row, comment list and emoji pager. titleText and
     * the other unlisted base fields come from BaseActivity.
     */
    private void initView() {
        mContentSV = (ViewStub) findViewById(R.id.vs_activity_dynamic_detail);
        titleBack = (TextView) findViewById(R.id.title_back);
        titleRightImg = (ImageView) findViewById(R.id.tv_sure);

        empty = (LinearLayout) findViewById(R.id.ll_empty);
        noempty = (LinearLayout) findViewById(R.id.ll_noempty);
        collipse = (TextView) findViewById(R.id.collipse);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.dynamicdetail_swipe_container);
        mSwipeLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        sc = (myScrollVIew) findViewById(R.id.dynamicdetail_sc);
        headphoto = (RoundImageView) findViewById(R.id.dynamicdetail_headphoto);
        medal = (ImageView) findViewById(R.id.dynamicdetail_medal);
        name = (EmotionTextView) findViewById(R.id.dynamicdetail_name);
        sex = (ImageView) findViewById(R.id.dynamicdetail_sex);
        level = (ImageView) findViewById(R.id.dynamicdetail_level);
        detial_address = (TextView) findViewById(R.id.detial_address);
        airmedal = (TextView) findViewById(R.id.dynamicdetail_airmedal);
        time = (TextView) findViewById(R.id.dynamicdetail_time);
        time1 = (TextView) findViewById(R.id.dynamicdetail_time1);
        content = (EmotionTextView) findViewById(R.id.dynamicdetail_content);
        content_interest = (EmotionTextView) findViewById(R.id.dynamicdetail_content_interest);
        allsupper = (RelativeLayout) findViewById(R.id.dynamicdetail_allsupper);
        supperimage = (RecyclerView) findViewById(R.id.dynamicdetail_supperimage);
        supper_num = (TextView) findViewById(R.id.dynamicdetail_supper_num);
        commentnum = (TextView) findViewById(R.id.dynamicdetail_commentnum);
        commentlist = (ListForScrollView) findViewById(R.id.dynamicdetail_commentlist);

        commentedit_layout = (LinearLayout) findViewById(R.id.dynamicdetail_commentedit_layout);
        face = (ImageView) findViewById(R.id.dynamicdetail_face);
        commentedit = (EmotionEditText) findViewById(R.id.dynamicdetail_commentedit);
        commentsend = (TextView) findViewById(R.id.dynamicdetail_commentsend);

        facemore_layout = (LinearLayout) findViewById(R.id.dynamicdetail_facemore_layout);
        face_viewpager = (ViewPager) findViewById(R.id.face_viewpager);
        face_dots_container = (LinearLayout) findViewById(R.id.face_dots_container);

        ll_layout = (LinearLayout) findViewById(R.id.dynamicdetail_ll_layout);
        showlayout = (LinearLayout) findViewById(R.id.dynamicdetail_showlayout);

        supperTV = (TextView) findViewById(R.id.dynamicdetail_supper_img);
        commentTV = (TextView) findViewById(R.id.dynamicdetail_etcomment);
        mFollowIV = (ImageView) findViewById(R.id.iv_dynamic_detail_follow);
        share_favorite = (TextView) findViewById(R.id.share_favorite);
        share_follow = (TextView) findViewById(R.id.share_follow);
        share_action_container = findViewById(R.id.share_action_container);
        share_delete_container = (LinearLayout) findViewById(R.id.share_delete_container);
        notice_users = (TextView) findViewById(R.id.notice_users);
        // The follow entry is hidden inside the share area when the layout has it; following is
        // done through mFollowIV instead.
        if (null != share_follow) {
            share_follow.setVisibility(View.GONE);//去掉分享中的加关注
        }
        titleRightImg.setImageResource(R.drawable.icon_cloud_album_more);
        titleText.setText("详情");

        // The like adapter is given the post id here, so dynInfoId must already be set by
        // initData.
        supperAdapter = new DynamicDetailSupperAdapter(this, String.valueOf(dynInfoId), supperData);
        supperimage.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // 3dp is added on both sides of each avatar, so neighbouring avatars are 6dp apart.
        supperimage.addItemDecoration(new SpacesItemDecoration(Utils.dip2px(this, 3F)));
        supperimage.setAdapter(supperAdapter);
        commentAdapter = new CommentAdapter(DynamicDetailActivity.this, commentData, R.layout.item_dynamic_comment);
        // The comment list pages with the same size that the paging logic compares against, so its
        // footer state matches isEnd.
        commentlist.setLoadMoreAdapter(commentAdapter);
        commentlist.setLoadMoreListener(this);
        commentlist.setPageSize(pageCount);
        // Needs staticFacesList and face_dots_container, so it has to come after both the lookups
        // above and initData.
        initViewPager();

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
        // The scroll view's bottom edge is a second trigger for loading more comments, besides the
        // list's own load-more footer.
        sc.setOnBorderListener(new myScrollVIew.OnBorderListener() {
            @Override
            public void onTop() {
            }

            @Override
            public void onBottom() {
                // Nothing is requested while a request is pending (isEnd) or before any comment is
                // loaded, because the next page is keyed on the last loaded comment's time.
                if (isEnd || commentData.size() == 0) {
                    return;
                }
                upLoadCommentInfo();
                // Set right after the request is sent. The response sets it back to false only
                // when it returns a full page.
                isEnd = true;
            }
        });

        // Long-pressing the post text offers to copy it. Returning false leaves the long press
        // unconsumed.
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                DateUtil.showCopyDialog(DynamicDetailActivity.this, content.getText()
                        .toString());
                return false;
            }
        });

        // A tap on the viewer's own comment opens the delete and copy sheet. A tap on someone
        // else's comment turns the editor into a reply to that person.
        commentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on rows past the data, such as the load-more footer, are ignored.
                if (position < commentData.size()) {
                    CommentInfoDB comment = commentData.get(position);
                    if (comment.getCommentId().equals(userId)) {
                        Utils.hideSoftKeyboard(commentedit, DynamicDetailActivity.this);
                        // 0 is View.VISIBLE. The sheet receives the editor's current visibility so
                        // its dismiss listener can restore it.
                        bottomDialog(commentedit_layout.getVisibility() == 0,
                                comment.getId(),position, comment.getCommentContent());
                        commentedit_layout.setVisibility(View.GONE);
                    } else {
                        if (facemore_layout.getVisibility() == View.VISIBLE) {
                            facemore_layout.setVisibility(View.GONE);
                        }
                        commentedit_layout.setVisibility(View.VISIBLE);
                        showlayout.setVisibility(View.GONE);
                        commentid = comment.getCommentId();
                        commentName = comment.getNickName();
                        String username = comment.getNickName();
                        // A local remark name for the person is preferred over their nickname in
                        // the reply hint.
                        String remarkName = CommonUtils.handlRemark(commentid);
                        if (!TextUtils.isEmpty(remarkName)) {
                            commentedit.setHint("回复：" + remarkName);
                        } else {
                            commentedit.setHint("回复：" + username);
                        }
                        commentedit.setFocusable(true);
                        commentedit.setFocusableInTouchMode(true);
                        commentedit.requestFocus();
                        Utils.getInstance().showSoftKeyboard(commentedit, DynamicDetailActivity.this);
                    }
                }
            }
        });

        // Own comments, and any comment on the viewer's own post, get the copy and delete popup;
        // everything else gets copy only. Returning true consumes the long press.
        commentlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (dyninfoDB != null) {
                    CommentInfoDB item = commentData.get(position);
                    if (item.getCommentId().equals(userId)) { //自己的评论
                        showDialog(item.getId(), item.getCommentContent(), position, true);
                    } else {
                        if (userId.equals(String.valueOf(dyninfoDB.getUserId()))) {// 发布人可以删除
                            showDialog(item.getId(), item.getCommentContent(), position, true);
                        } else {
                            //复制
                            DateUtil.showCopyDialog(DynamicDetailActivity.this, item.getCommentContent());
                        }
                    }
                }

                return true;
            }
        });
    }


    // 用户行为
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            // Tapping the background leaves reply mode: it hides the keyboard and emoji panel,
            // clears the text and target, and brings back the action bar.
            case R.id.dynamicdetail_ll_layout: {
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
            }
            case R.id.dynamicdetail_headphoto:
                if (dyninfoDB != null) {
                    // 头像
                    UserHomePageActivity.actionToHomePage(this, String.valueOf(dyninfoDB.getUserId()));
                }
                break;
            // Opens the full list of likers, passing the post id as a string with the type key
            // "dynamicId".
            case R.id.dynamicdetail_allsupper: {//共同所有点赞回调的布局
                Intent intent = new Intent(this, SupperActivity.class);
                intent.putExtra("type", "dynamicId");
                intent.putExtra("id", dynInfoId + "");
                startActivity(intent);
                break;
            }
            // Opens the editor for typing. The reply target, if any, stays as it was last set.
            case R.id.dynamicdetail_etcomment: {//共同跳转到该文章的评论区
                if (!delState) {
                    Utils.getInstance().showTextToast("该动态不存在!");
                    return;
                }
                showlayout.setVisibility(View.GONE);
                commentedit_layout.setVisibility(View.VISIBLE);
                commentedit.setFocusable(true);
                commentedit.setFocusableInTouchMode(true);
                commentedit.requestFocus();
                Utils.getInstance().showSoftKeyboard(commentedit, this);
                break;
            }

            // The bounce animation and the toggle request start together. dynamicSupper decides
            // like or unlike from the current greatState.
            case R.id.dynamicdetail_supper_img://共同赞功能
                if (!delState) {
                    Utils.getInstance().showTextToast("该动态不存在!");
                    return;
                }
                startAnimation(supperTV);
                dynamicSupper(supperTV);
                break;
            // Switches between the emoji panel and the soft keyboard so that only one of them is
            // shown at a time.
            case R.id.dynamicdetail_face:
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if (facemore_layout.getVisibility() == View.VISIBLE) {
                    facemore_layout.setVisibility(View.GONE);
                    imm.showSoftInput(commentedit, InputMethodManager.SHOW_FORCED);
                } else {
                    facemore_layout.setVisibility(View.VISIBLE);
                    imm.hideSoftInputFromWindow(commentedit.getWindowToken(), 0);
                }
                break;
            // Tapping the text field closes the emoji panel so the keyboard can take its place.
            case R.id.dynamicdetail_commentedit:
                if (facemore_layout.getVisibility() == View.VISIBLE) {
                    facemore_layout.setVisibility(View.GONE);
                }
                break;
            // The checks use a trimmed copy: blank text is refused, and anything over 140
            // characters is refused. For example, 141 characters shows the too-long toast and
            // nothing is sent.
            case R.id.dynamicdetail_commentsend: {
                String content = commentedit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Utils.getInstance().showTextToast("不能为空");
                    return;
                }
                if (content.length() > 140) {
                    Utils.getInstance().showTextToast("输入的字数过长!");
                    return;
                }
                // The editor is collapsed before the request is sent. The typed text stays in the
                // field, because comment() reads it after a successful send.
                Utils.getInstance().hideSoftKeyboard(commentedit, this);
                showlayout.setVisibility(View.VISIBLE);
                commentedit_layout.setVisibility(View.GONE);
                facemore_layout.setVisibility(View.GONE);
                sendComment();
                break;
            }
            // A follow state of 1 asks for confirmation before unfollowing, and 0 follows at once.
            // Any other value does nothing.
            case R.id.iv_dynamic_detail_follow:
                //关注、取关
                if (dyninfoDB.getFollowState() == 1) {
                    showCancelAttentionDialog();
                } else if (dyninfoDB.getFollowState() == 0) {
                    attention();
                }
                break;
            // Retries the detail request from the error view.
            case R.id.reload://重新加载一次
                loadDynamicInfo();
                break;
            // The title bar's more button hides the keyboard and opens the share menu that fits
            // the post type.
            case R.id.tv_sure:
                Utils.getInstance().hideSoftKeyboard(view, this);
                showShareDialog();
                break;
        }

    }

    /**
     * Card types that have their own share pages (diary, album, fly data, trip) get a prebuilt
     * share info in ShareDialog. All other types, including unknown ones, use DynamicShareDialog,
     * whose buttons go to onShareClick.
     */
    private void showShareDialog() {
        if (dyninfoDB == null) {
            return;
        }
        switch (dyninfoDB.getDynamicType()) {
            case TYPE_COMMON_DYNAMIC:
            case TYPE_PHOTO:
            case TYPE_VIDEO:
            case TYPE_ACHIEVE:
            case TYPE_FOOT_PRINT:
            case TYPE_TRAVEL_NOTICE:
            case TYPE_PLAN:
                showDynamicShareDialog();
                break;
            case TYPE_DIARY:
                showDiaryShareDialog();
                break;
            case TYPE_ALBUM:
                showAlbumShareDialog();
                break;
            case TYPE_FLY_DATA:
                showFlyDataShareDialog();
                break;
            case TYPE_MY_TRIP:
                showMyTripShareDialog();
                break;
            default:
                showDynamicShareDialog();
                break;
        }
    }

    /**
     * Builds share text for a diary. If the diary has no text, a sentence is made from its
     * creation date, the author's nickname and a pronoun: she for "F", he for anything else.
     */
    private void showDiaryShareDialog() {
        UMengShareInfo info = new UMengShareInfo();
        DynamicExtDiary ext = JSON.parseObject(dyninfoDB.getExt(), DynamicExtDiary.class);
        if (ext != null) {
            info.setTitle(ext.getTitle());
            String content;
            if (TextUtils.isEmpty(ext.getContent())) {
                String sex = dyninfoDB.getSex();
                if ("F".equals(sex)) {
                    sex = "她";
                } else {
                    sex = "他";
                }
                // create_at is read as epoch milliseconds with Long.parseLong. A non-numeric value
                // lands in the catch and leaves the text empty.
                try {
                    content = String.format(Locale.getDefault(), "%s,来自%s的一篇途记,与你一起分享%s在出行中的点点滴滴", new SimpleDateFormat("MM月dd日", Locale.getDefault())
                            .format(new Date(Long.parseLong(ext.getCreate_at()))), ext.getNickName(),
                            sex);
                } catch (Exception e) {
                    content = "";
                }
            } else {
                content = ext.getContent();
            }
            info.setContent(content);

            // The first entry of the comma-separated image collection is used as the share
            // thumbnail.
            String imageCollection = dyninfoDB.getImageCollection();
            if (!TextUtils.isEmpty(imageCollection)) {
                String[] split = imageCollection.split(",");
                if (split.length > 0) {
                    info.setImgUrl(split[0]);
                }
            }
            info.setUrl("https://h5.tripapp.example/v2/share/travelRecord/index.html?travelsId=" + ext.getId());
            // Diaries share through the same ShareDialog source tag as albums.
            showSpecialShareDialog(info, "FROM_ALBUM");
        }
    }

    /**
     * Album share: title from the album name, and text from the author, a pronoun and the
     * formatted creation date. The thumbnail is set even when the ext JSON fails to parse.
     */
    private void showAlbumShareDialog() {
        UMengShareInfo shareInfo = new UMengShareInfo();
        DynamicExtAlbum ext = JSON.parseObject(dyninfoDB.getExt(), DynamicExtAlbum.class);
        if (ext != null) {
            shareInfo.setTitle(ext.getPhotoName());
            String sex = dyninfoDB.getSex();
            // A null or non-"F" sex gives he; only "F" gives she.
            if (sex != null && sex.equals("F")) {
                sex = "她";
            } else {
                sex = "他";
            }
            String s;
            if (TextUtils.isEmpty(ext.getCreate_at())) {
                s = "";
            } else {
                s = DateUtil.formatTimeStringMonthAndDay2(ext.getCreate_at(), true);
            }
            shareInfo.setContent(String.format(Locale.getDefault(), "来自%s的摄影集,与你一起分享%s在%s拍的一组照片", dyninfoDB.getNickName(), sex, s));
            shareInfo.setUrl("https://h5.tripapp.example/v2/share/photography/index.html?photoId=" + ext.getId());
        }
        String imageCollection = dyninfoDB.getImageCollection();
        if (!TextUtils.isEmpty(imageCollection)) {
            String[] split = imageCollection.split(",");
            if (split.length > 0) {
                shareInfo.setImgUrl(split[0]);
            }
        }
        showSpecialShareDialog(shareInfo, "FROM_ALBUM");
    }

    /**
     * Fly-data share: title and text are built from the mileage and percentile in the ext JSON,
     * and no image is set here.
     */
    private void showFlyDataShareDialog() {
        UMengShareInfo shareInfo = new UMengShareInfo();
        DynamicExtFlyData ext = JSON.parseObject(dyninfoDB.getExt(), DynamicExtFlyData.class);
        if (ext != null) {
            shareInfo.setTitle(String.format(Locale.getDefault(), "来自%s的出行数据", dyninfoDB.getNickName()));
            shareInfo.setContent(String.format(Locale.getDefault(), "总里程：%s，超越了%s的途友", ext.getTotal_mileage(), ext.getPercen()));
            shareInfo.setUrl("https://h5.tripapp.example/v2/myTest/dist/index.html?userId=" + ext.getUserId() + "&type=1");
        }
        showSpecialShareDialog(shareInfo, "FROM_FRYDATA");
    }

    /**
     * Trip share: dates are formatted only when present, and an empty date becomes an empty string
     * in the resource template.
     */
    private void showMyTripShareDialog() {
        UMengShareInfo shareInfo = new UMengShareInfo();
        DynamicExtMyTrip ext = JSON.parseObject(dyninfoDB.getExt(), DynamicExtMyTrip.class);
        if (ext != null) {
            String beginDate = ext.getBeginDate();
            String endDate = ext.getEndDate();
            if (TextUtils.isEmpty(beginDate)) {
                beginDate = "";
            } else {
                beginDate = DateUtil.formatTimeStringMonthAndDay2(beginDate, true);
            }
            if (TextUtils.isEmpty(endDate)) {
                endDate = "";
            } else {
                endDate = DateUtil.formatTimeStringMonthAndDay2(endDate, true);
            }
            shareInfo.setTitle(dyninfoDB.getNickName() + "的行程");
            // The resource template gets five arguments in order: from place, to place, begin
            // date, end date and day count.
            String content = String.format(Locale.getDefault(), getString(R.string.share_trip_content),
                    ext.getFromPlace(), ext.getToPlace(), beginDate, endDate, ext.getDayCount());
            shareInfo.setContent(content);
            // The link is built from the share base, the id held in UserConfig and the trip id
            // from the ext JSON.
            String url = String.format(Locale.getDefault(), "%sstroke/index.html?userId=%s&tripId=%s",
                    "https://h5.tripapp.example/v2/share/", UserConfig.getInstance().getUserId(), ext.getId());
            shareInfo.setUrl(url);

            // The share image is a bundled background chosen by the trip goal, not a remote URL.
            shareInfo.setImage(new UMImage(mContext, TripItemConfig.getCollectionTripBg(ext.getTripGoal())));
        }
        showSpecialShareDialog(shareInfo, "FROM_TRIP");
    }

    /**
     * Adds the owner or visitor actions to a ShareDialog. The author gets delete behind a
     * confirmation. Others get a collect toggle and report. The dynamic type is copied into the
     * share info first.
     */
    private void showSpecialShareDialog(UMengShareInfo shareInfo, String fromWhere) {
        shareInfo.setDynamicType(dyninfoDB.getDynamicType());
        ShareDialog shareDialog = new ShareDialog(mContext, fromWhere);
        if (userId.equals(String.valueOf(dyninfoDB.getUserId()))) {
            // Delete is offered only when the viewer's id matches the author's.
            shareDialog.withDelete(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!delState) {
                        Utils.getInstance().showTextToast("该动态不存在!");
                    } else {
                        CustomDialog.Builder builder = new CustomDialog.Builder(DynamicDetailActivity.this);
                        builder.setTitle("提示");
                        builder.setMessage("确定要删除该动态吗？");
                        // Confirming sends the delete. On success, dynamicDelete sets the result
                        // and finishes the screen.
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dynamicDelete(dynInfoId + "");
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("放弃",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    }
                }
            });
        } else {
            // The collect label follows collectState: 0 shows collect, anything else shows cancel
            // collect.
            shareDialog.withFavorite(getString(dyninfoDB.getCollectState() == 0 ?
                    R.string.dynamic_share_collect : R.string.dynamic_share_cancle_collect), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delState) {
                        invCollect(dynInfoId + "");
                    } else {
                        // Each of the four types here has its own not-found wording; other types
                        // get no specific text.
                        int type = dyninfoDB.getDynamicType();
                        String str = null;
                        switch (type) {
                            case TYPE_COMMON_DYNAMIC:
                                str = "动态该不存在!";
                                break;
                            case TYPE_PLAN:
                                str = "该行程不存在!";
                                break;
                            case TYPE_TRAVEL_NOTICE:
                                str = "该出行计划不存在!";
                                break;
                            case TYPE_PHOTO:
                                str = "该出行快拍不存在!";
                                break;
                        }
                        Utils.getInstance().showTextToast(str);
                    }
                }
            }).withReport(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (String.valueOf(dyninfoDB.getUserId()).equals(userId)) {
                        Toast.makeText(DynamicDetailActivity.this, "不能举报自己", Toast.LENGTH_SHORT).show();
                    }
                    // Opens the report screen with activity type "1" and the post id.
                    Intent intent = new Intent(DynamicDetailActivity.this, ReportActivity.class);
                    intent.putExtra("activityType", "1");
                    intent.putExtra("activityId", dynInfoId + "");
                    startActivity(intent);
                }
            });
        }

        // Shared content is attached last, after the action rows have been set up.
        shareDialog.withShareInfo(shareInfo);

        shareDialog.show();
    }

    /**
     * The dialog is created once and reused, so the owner flag passed to its constructor is the
     * one worked out on first use.
     */
    private void showDynamicShareDialog() {
        if (mShareDialog == null) {
            mShareDialog = new DynamicShareDialog(this, userId.equals(String.valueOf(dyninfoDB.getUserId())));
            mShareDialog.setClickListener(new DynamicShareDialog.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onShareClick(view);
                }
            });
        }
        // When the dialog is not already showing, visitors get the collect state refreshed before
        // each show, since invCollect may have changed it.
        if (!mShareDialog.isShowing()) {
            if (!TextUtils.equals(String.valueOf(dyninfoDB.getUserId()), userId)) {
                mShareDialog.setCollectioStatus(dyninfoDB.getCollectState());
            }
            mShareDialog.show();
        }
    }

    /**
     * Unfollow confirmation. Position 0 is the confirm entry; the cancel entry just closes the
     * sheet.
     */
    private void showCancelAttentionDialog() {
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.sure));
        list.add(getString(R.string.cancel));
        BottomMenuListDialog dialog = new BottomMenuListDialog(this, list);
        dialog.setTitle(R.string.cancel_attention_dialog_title);
        dialog.setClickListener(new BottomMenuListDialog.OnClickListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        cancelAttention();
                        break;
                }
            }
        });
        dialog.show();
    }

    private TextView share_favorite;
    private TextView share_follow;
    private TextView detial_address;

    // 加载用户信息
    private void loadDynamicInfo() {
        if (CommonUtils.isNetworkUnavailable(getApplication())) {
            if (dyninfoDB == null) {
                mGenericStatusLayout.showError();
                Utils.getInstance().showTextToast(R.string.error_network);
                dismissLoadingDialog();
                return;
            }
        }
        // Clears any earlier error view before the new attempt.
        mGenericStatusLayout.hideError();

        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("id", String.valueOf(dynInfoId));
        String url = "https://api.tripapp.example/tripapp/app/v2/dynamic/queryDynamicInfoById";
        APIClient.get(url, map, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                LogUtil.timeEnd("动态详情请求", false);
                try {
                    JSONObject json = new JSONObject(resp.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + resultCode);
                    LogUtil.i("DynamicDetail", "动态详情请求" + json.toString());
                    // 10000 draws the screen, 9999 is a server failure, 9998 means deleted or
                    // missing and swaps to the empty view, and 50003 shows the deleted message
                    // through updateDeleteState.
                    if ("10000".equals(resultCode)) {
                        LogUtil.timeStart();
                        // Parses the result field with fastjson, then renders in a fixed order:
                        // handleData copies the fields, updateUI draws the header and lists, and
                        // initContentLayout adds the type-specific block.
                        dyninfoDB = JSON.parseObject(json.optString("result"), DynamicInfoDB.class);
                        handleData();
                        updateUI();
                        initContentLayout();
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    } else if ("9998".equals(resultCode)) {// 动态发布人删除了该动态，或者该动态不存在
                        empty.setVisibility(View.VISIBLE);
                        titleRightImg.setVisibility(View.GONE);
                        noempty.setVisibility(View.GONE);
                        delState = false;
                    } else if ("50003".equals(resultCode)) {
                        updateDeleteState(TYPE_COMMON_DYNAMIC);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Caches the fields the share text needs and renders the @-mentioned users, or hides that row
     * when there are none.
     */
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

    /**
     * Draws everything except the type-specific block. A deleted flag switches to the deleted
     * view, but the rest of the screen is still filled in.
     */
    private void updateUI() {
        if ("Y".equals(dyninfoDB.getDeleteState())) {
            updateDeleteState(dyninfoDB.getDynamicType());
        }
        // An author id of 0 skips the name and ownership section completely.
        if (dyninfoDB.getUserId() != 0) {
            // Visitors see the author's remark name when there is one, plus the share actions.
            // Author id 1 also hides the more button. Owners see their own nickname and the delete
            // container.
            if (!String.valueOf(dyninfoDB.getUserId()).equals(userId)) { // 如果不是自己，则显示备注名

                String remarkName = CommonUtils.handlRemark(String.valueOf(dyninfoDB.getUserId()));
                if (!TextUtils.isEmpty(remarkName)) {
                    name.setEmojText(remarkName, 16);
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
                share_delete_container.setVisibility(getIntent().getBooleanExtra(EXTRA_CAN_DELETE, true) ? View.VISIBLE : View.GONE);
            }
        }
        ImgLoader.displayAvatarWithSex(headphoto,dyninfoDB.getHeadIcon(),dyninfoDB.getSex());
        // Medal values 1, 2 and 3 each show a different drawable, and any other value hides the
        // medal.
        if (dyninfoDB.getCelebrityMedal() == 1) {
            medal.setVisibility(View.VISIBLE);
            medal.setImageResource(R.drawable.pic_symbol_1);
        } else if (dyninfoDB.getCelebrityMedal() == 2) {
            medal.setVisibility(View.VISIBLE);
            medal.setImageResource(R.drawable.pic_symbol_3);
        } else if (dyninfoDB.getCelebrityMedal() == 3) {
            medal.setVisibility(View.VISIBLE);
            medal.setImageResource(R.drawable.pic_symbol_2);
        } else {
            medal.setVisibility(View.GONE);
        }
        // Only "M" shows the male icon; any other value, including null, shows the female one.
        if ("M".equals(dyninfoDB.getSex())) {
            sex.setImageResource(R.drawable.icon_male);
        } else {
            sex.setImageResource(R.drawable.icon_female);
        }
        // A level with no icon (id 0 or less) hides the level view.
        int levIconResId = Utils.getInstance().getLevelIconResId(dyninfoDB.getLev());
        if (levIconResId > 0) {
            level.setVisibility(View.VISIBLE);
            level.setImageResource(levIconResId);
        } else {
            level.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(dyninfoDB.getMedalName())) {
            // INVISIBLE rather than GONE keeps the slot, so the row keeps its layout.
            airmedal.setVisibility(View.INVISIBLE);
        } else {
            airmedal.setVisibility(View.VISIBLE);
            airmedal.setText(dyninfoDB.getMedalName());
        }


        // Every comma-separated entry is appended to imageData, which the share thumbnail choice
        // reads.
        if (!TextUtils.isEmpty(dyninfoDB.getImageCollection())) {
            String[] imageStr = dyninfoDB.getImageCollection().split(",");
            Collections.addAll(imageData, imageStr);
        }
        time.setText(DateUtil.formatTimeWithMinute(dyninfoDB.getUpdateTime()));//只显示时间

        // A trailing 市 is dropped from the destination. For example, "X市" becomes "X".
        if (!TextUtils.isEmpty(dyninfoDB.getDestination()) && dyninfoDB.getDestination().endsWith("市")) {// 去掉城市的"市"
            dyninfoDB.setDestination(dyninfoDB.getDestination().substring(0, dyninfoDB.getDestination().length() - 1));
        }

        // 优先取详细地址，其次发布地，都没有不显示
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
        // Only the text before the first "·" is kept, then a trailing 市 is dropped. For example,
        // "Y市·Z" becomes "Y市" and then "Y".
        releasePlace = releasePlace.split("·")[0];
        if (!TextUtils.isEmpty(releasePlace) && releasePlace.endsWith("市")) {// 去掉城市的"市"
            releasePlace = releasePlace.substring(0, releasePlace.length() - 1);
        }

        // When the text starts with the topic written as #name#, that prefix is shown in its own
        // clickable view and its length is passed as the start offset. For the name "ab", the
        // prefix "#ab#" gives index 4.
        if (!TextUtils.isEmpty(dyninfoDB.getTagsName())) {//文章添加兴趣
            int index = 0;
            InterestWords word = new InterestWords();
            word.setId(dyninfoDB.getTagId());
            word.setName(dyninfoDB.getTagsName());
            if (!TextUtils.isEmpty(dyninfoDB.getContent()) && dyninfoDB.getContent().startsWith("#" + dyninfoDB.getTagsName() + "#")) {
                content_interest.setText("#" + dyninfoDB.getTagsName() + "#");
                content_interest.setVisibility(View.VISIBLE);
                index = ("#" + dyninfoDB.getTagsName() + "#").length();
            }
            content.setEmojText(dyninfoDB.getContent(), 20, index, word);
            // Tapping the topic opens the interest page with CLEAR_TOP, so an existing instance of
            // that page is reused.
            content_interest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DynamicDetailActivity.this, InterestMainActivity.class);
                    intent.putExtra("title", dyninfoDB.getTagsName());
                    intent.putExtra("extid", dyninfoDB.getTagId() + "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        } else {//没有兴趣就隐藏#符号的布局，去掉间距
            content_interest.setVisibility(View.GONE);
            content.setEmojText(dyninfoDB.getContent(), 20);
        }
        // Runs after layout, because isOverFlowed needs the measured width of the text view.
        content.post(new Runnable() { //动态内容折叠
            @Override
            public void run() {
                updateCollipse();
            }
        });
        updateSupperUI();//更新点赞
        if (dyninfoDB.getCollectState() == 1) {
            share_favorite.setText("取消收藏");
            dyninfoDB.setCollectState(dyninfoDB.getCollectState());
        } else {
            share_favorite.setText("收藏");
            dyninfoDB.setCollectState(dyninfoDB.getCollectState());
        }
        // When opened with isComment, the screen starts in the editor. With replyname and replyid
        // it starts as a reply with the keyboard hidden; otherwise it starts as a top-level
        // comment with focus and the keyboard up.
        Intent intent = getIntent();
        boolean isComment = intent.getBooleanExtra("isComment", false);
        if (isComment) {
            showlayout.setVisibility(View.GONE);
            commentedit_layout.setVisibility(View.VISIBLE);
            if (intent.hasExtra("replyname") && intent.hasExtra("replyid")) {
                commentName = intent.getStringExtra("replyname");
                commentid = intent.getStringExtra("replyid");
                String remarkName = CommonUtils.handlRemark(commentid);
                if (!TextUtils.isEmpty(remarkName)) {
                    commentedit.setHint("回复：" + remarkName);
                } else {
                    commentedit.setHint("回复：" + commentName);
                }
                Utils.getInstance().hideSoftKeyboard(commentedit, this);
            } else {
                commentid = "";
                commentName = "";
                commentedit.setHint("");
                commentedit.setFocusable(true);
                commentedit.setFocusableInTouchMode(true);
                commentedit.requestFocus();
                Utils.showSoftKeyboard(commentedit, this);
            }
        }

        // A positive like count is shown and also posted as a SupperNum event, so subscribers can
        // update their copy of the count for this post.
        if (dyninfoDB.getGreatNumber() > 0) {
            supper_num.setText(getString(R.string.dynamic_detail_supper, dyninfoDB.getGreatNumber()));
            SupperNum sn = new SupperNum();
            sn.setDyn_id(dynInfoId);
            sn.setSupper_num(dyninfoDB.getGreatNumber());
            EventBus.getDefault().post(sn);
        } else {
            supper_num.setText(R.string.dynamic_detail_supper_empty_prompt);
        }

        if (dyninfoDB.getCommentsNumber() > 0) {
            commentnum.setText(getString(R.string.dynamic_detail_comment, dyninfoDB.getCommentsNumber()));
        } else {
            commentnum.setText(R.string.dynamic_detail_comment_empty_prompt);
        }
        // The like list is replaced, not merged. The adapter is notified only when the server sent
        // a list.
        supperData.clear();
        if (dyninfoDB.getGreateList() != null) {
            supperData.addAll(dyninfoDB.getGreateList());
            supperAdapter.notifyDataSetChanged();
        }
        // First comment page. A full page (10) leaves paging open with isEnd false; a shorter page
        // such as 7 sets isEnd true. An empty list ends the load-more footer.
        commentData.clear();
        if (dyninfoDB.getCommentsList() != null && dyninfoDB.getCommentsList().size() > 0) {
            commentData.addAll(dyninfoDB.getCommentsList());
            commentAdapter.notifyDataSetChanged();
            commentlist.CommentloadMoreState(dyninfoDB.getCommentsList().size());
            if (dyninfoDB.getCommentsList().size() >= pageCount) {
                isEnd = false;
                commentlist.loadMoreStart();
            } else {
                isEnd = true;
            }
        } else {
            commentlist.CommentloadMoreEnd();
        }
        // 显示关注 ---不是自己发布的动态, 且没有关注过
        String dynamicTime = DateUtil.formatTimeWithMinute(dyninfoDB.getUpdateTime());
        // Visitors who do not follow the author see the follow button next to the time. Everyone
        // else sees the time in the second slot only.
        if (dyninfoDB.getFollowState() == 0 && !userId.equals(String.valueOf(dyninfoDB.getUserId()))) {
            mFollowIV.setImageResource(R.drawable.tuyou_btn_follow);
            mFollowIV.setVisibility(View.VISIBLE);
            time.setText(dynamicTime);
            time.setVisibility(View.VISIBLE);
        } else {
            time1.setText(dynamicTime);
            time1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 动态内容折叠--更新折叠状态
     */

    private void updateCollipse() {
        if (isOverFlowed(content)) {
            content.setMaxLines(3);
            collipse.setText("全文");
            collipse.setVisibility(View.VISIBLE);
        } else {
            collipse.setVisibility(View.GONE);
        }
    }

    /**
     * Estimates overflow by measuring the whole text as one line and comparing it with three line
     * widths. Example: 300px available and 950px of text gives 950 > 900, so it counts as
     * overflowed. Line breaks in the text are not taken into account.
     */
    public static boolean isOverFlowed(TextView tv) {
        int availableWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        final TextPaint workingTextViewTextPaint = tv.getPaint();
        final float textWidth = workingTextViewTextPaint.measureText(tv.getText().toString());
        return textWidth > availableWidth * 3;
    }

    /**
     * A greatState of 0 draws the like button as not liked in white; any other value draws it as
     * liked in teal.
     */
    private void updateSupperUI() {
        if (dyninfoDB.getGreatState() == 0) {
            supperTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.btn_dynamic_supper_normal, 0, 0, 0);
            supperTV.setTextColor(0xFFFFFFFF);
        } else {
            supperTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.btn_dynamic_supper_pressed, 0, 0, 0);
            supperTV.setTextColor(0xFF00C3A7);
        }
    }

    /**
     * Inflates the block for the post's type. Unknown types inflate nothing, so the stub stays
     * empty.
     */
    private void initContentLayout() {
        switch (dyninfoDB.getDynamicType()) {
            case TYPE_COMMON_DYNAMIC:
            case 5:
            case TYPE_PHOTO:
                initImageLayout();
                break;
            case TYPE_ACHIEVE:
                // Achievements reuse the image grid but hide the address line.
                initImageLayout();
                detial_address.setVisibility(View.GONE);
                break;
            case TYPE_PLAN:
                initPlanLayout();
                break;
            case TYPE_DIARY:
                initDiaryLayout();
                break;
            case TYPE_VIDEO:
                initVideoLayout();
                break;
            case TYPE_FOOT_PRINT:
                initImprintLayout();
                break;
            case TYPE_ALBUM:
                initAlbumLayout();
                break;
            case TYPE_FLY_DATA:
                initFlyDataLayout();
                break;
            case TYPE_MY_TRIP:
                initMyTripLayout();
                break;
            default:
                break;
        }
    }

    // 显示图片的布局
    private void initImageLayout() {
        if (mContentInflateView == null) {
            mContentSV.setLayoutResource(R.layout.item_dynamic_detail_content_image);
            mContentInflateView = mContentSV.inflate();
        }
        View view = findViewById(R.id.icv_fragment_item_image);
        if (view != null) {
            ImageCollectionView imageICV = ((ImageCollectionView) view);
            // Three cells share the screen width minus 40dp. For example, 1080px minus 120px (40dp
            // at density 3) gives 320px per cell.
            imageICV.setItemWidth((int) ((Utils.getInstance().getScreenWidth(this) - Utils.Dp2Px(40)) / 3f));
            final String imgs = dyninfoDB.getImageCollection();
            if (!TextUtils.isEmpty(imgs)) {
                String[] stringArray = imgs.split(",");
                List<String> urls = Arrays.asList(stringArray);

                // The first image's stored size is given to the grid so it can size a lone image.
                List<DynamicInfoDB.ImageWHVO> imageWHList = dyninfoDB.getImageWidthAndHeight();
                if (imageWHList != null && imageWHList.size() > 0) {
                    DynamicInfoDB.ImageWHVO imageWHVO = imageWHList.get(0);
                    if (imageWHVO != null) {
                        imageICV.setImgWH(imageWHVO.getWidth(), imageWHVO.getHeight());
                    }
                }
                imageICV.setAdapter(new ArrayAdapter<String>(this, R.layout.item_iamge, urls) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        if (convertView == null) {
                            convertView = View.inflate(DynamicDetailActivity.this, R.layout.item_iamge, null);
                        }
                        ImageView img = (ImageView) convertView.findViewById(R.id.image);
                        // A lone image loads a sized variant named "middle_" + url + suffix:
                        // "_540x0" when wider than tall, "_0x540" otherwise. For example, a.jpg at
                        // 800x600 becomes middle_a.jpg_540x0.
                        if (getCount() == 1) {
                            ImgLoader.display(img,
                                    String.format(Locale.getDefault(), "%s%s%s", "middle_",
                                            getItem(position), (imageICV.getImgWidth() > imageICV.getImgHeight()) ?
                                                    "_540x0" : "_0x540"));
                        } else {
                            ImgLoader.display(img, true, getItem(position));
                        }
                        return convertView;
                    }
                });
                // Opens the browser at the tapped index with every URL and the post.
                imageICV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        String[] array = imgs.split(",");
                        if (array.length > 0) {
                            ImageBrowseActivity.actionStart(DynamicDetailActivity.this, i, array, dyninfoDB);
                        }
                    }
                });
            }
        }
    }

    // 出行计划
    private void initPlanLayout() {
        if (mContentInflateView == null) {
            setContentVSHeight(COMMONM_VS_HEIGHT);
            mContentSV.setLayoutResource(R.layout.item_plan_layout);
            mContentInflateView = mContentSV.inflate();
        }

        View view = findViewById(R.id.iv_fragment_image_item_plan_bg);
        if (view != null) {
            ImageView bgIV = ((ImageView) view);
            TextView titleTV = (TextView) findViewById(R.id.tv_fragment_image_item_plan_title);
            TextView timeTV = (TextView) findViewById(R.id.tv_fragment_image_item_plan_time);
            TextView expectTV = (TextView) findViewById(R.id.tv_fragment_image_item_plan_expect);
            setItemBackground(getResources().getColor(R.color.friend_circle_item_dark_filter),
                    dyninfoDB.getImageCollection(), bgIV, false);
            DynamicExtPlan ext = JSON.parseObject(dyninfoDB.getExt(), DynamicExtPlan.class);
            if (ext != null) {
                if (TextUtils.isEmpty(ext.getSetoutPlanCityNew())) {
                    titleTV.setText(ext.getSetoutPlanCity());
                } else {
                    titleTV.setText(ext.getSetoutPlanCityNew());
                }
                if (TextUtils.isEmpty(ext.getDepartureDateNew())) {
                    timeTV.setText(ext.getDepartureDate());
                } else {
                    timeTV.setText(ext.getDepartureDateNew());
                }
                if (TextUtils.isEmpty(ext.getTripPurposeNew())) {
                    expectTV.setText(ext.getTripPurpose());
                } else {
                    expectTV.setText(ext.getTripPurposeNew());
                }
            } else {
                titleTV.setText(null);
                timeTV.setText(null);
                expectTV.setText(null);
            }
        }
    }

    /**
     * Sets a card background. A colorFilter of -1 means no tint. The first image is loaded,
     * blurred or plain as asked. An empty collection, or one made only of commas (which splits to
     * nothing), shows a flat colour.
     */
    private void setItemBackground(int colorFilter, String imageCollection, ImageView bgIV, boolean isBlur) {
        if (colorFilter != -1) {
            bgIV.setColorFilter(colorFilter);
        }
        if (!TextUtils.isEmpty(imageCollection)) {
            String[] split = imageCollection.split(",");
            if (split.length > 0) {
                if (isBlur) {
                    ImgLoader.displayBlur(bgIV, split[0]);
                } else {
                    ImgLoader.display(bgIV, split[0]);
                }
            } else {
                bgIV.setImageResource(R.color.color_f1f1f1);
            }
        } else {
            bgIV.setImageResource(R.color.color_f1f1f1);
        }
    }

    // 途记
    private void initDiaryLayout() {
        if (mContentInflateView == null) {
            setContentVSHeight(COMMONM_VS_HEIGHT);
            mContentSV.setLayoutResource(R.layout.item_diary_layout);
            mContentInflateView = mContentSV.inflate();
        }

        View view = findViewById(R.id.fl_fragment_image_item_diary);
        if (view != null) {
            FrameLayout diaryFL = (FrameLayout) view;
            ImageView bgIV = (ImageView) findViewById(R.id.iv_fragment_image_item_diary_bg);
            EmotionTextView titleETV = (EmotionTextView) findViewById(R.id.etv_fragment_image_item_diary_title);
            EmotionTextView contentETV = (EmotionTextView) findViewById(R.id.etv_fragment_image_item_diary_content);
            TextView timeTV = (TextView) findViewById(R.id.tv_fragment_image_item_diary_time);
            setItemBackground(getResources().getColor(R.color.friend_circle_item_dark_filter),
                    dyninfoDB.getImageCollection(), bgIV, true);
            detial_address.setBackgroundDrawable(null);
            detial_address.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            detial_address.setTextColor(0xff999999);
            detial_address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            final DynamicExtDiary ext = JSON.parseObject(dyninfoDB.getExt(), DynamicExtDiary.class);
            if (ext != null) {
                // The diary id becomes the share id read by getShareUrlForType.
                mShareId = String.valueOf(ext.getId());
                if (TextUtils.isEmpty(ext.getTitle())) {
                    titleETV.setText(null);
                } else {
                    titleETV.setEmojText(ext.getTitle(), 20);
                }
                if (TextUtils.isEmpty(ext.getContent())) {
                    contentETV.setText(null);
                } else {
                    contentETV.setEmojText(ext.getContent(), 20);
                }
                // Without a begin time, the line shows only the image count. With one, it shows
                // the formatted date followed by the count.
                if (TextUtils.isEmpty(ext.getBeginTime())) {
                    timeTV.setText(getString(R.string.status_fragment_diary_time1, ext.getImageCount()));
                } else {
                    String time = DateUtil.formatTimeStringMonthAndDay3(ext.getBeginTime(), "yyyy年MM月dd日", true);
                    timeTV.setText(getString(R.string.status_fragment_diary_time, time, ext.getImageCount()));
                }
                // The forwarded-from note appears only when the diary's owner differs from the
                // post's author and has a nickname.
                if (dyninfoDB.getUserId() != ext.getUserId() && !TextUtils.isEmpty(ext.getNickName())) {
                    detial_address.setVisibility(View.VISIBLE);
                    detial_address.setText(getString(R.string.diary_transmit_from, ext.getNickName()));
                } else {
                    detial_address.setVisibility(View.GONE);
                }
            } else {
                titleETV.setText(null);
                contentETV.setText(null);
                timeTV.setText(null);
                contentETV.setText(null);
            }
            // Tapping the card opens the article screen for the diary id.
            diaryFL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DynamicDetailActivity.this, ArticleDetailActivity.class);
                    intent.putExtra("EXTRA_ARTICLE_ID", String.valueOf(ext.getId()));
                    startActivity(intent);
                }
            });
        }
    }

    // 小视频
    private void initVideoLayout() {
        if (mContentInflateView == null) {
            mContentSV.setLayoutResource(R.layout.item_video_layout);
            mContentInflateView = mContentSV.inflate();
        }

        View view = findViewById(R.id.iv_item_video);
        if (view != null) {
            ImageView videoIV = ((ImageView) view);
            final String imageCollection = dyninfoDB.getImageCollection();
            if (!TextUtils.isEmpty(imageCollection)) {
                String[] split = imageCollection.split(",");
                if (split.length > 1) {
                    ImgLoader.display(videoIV,
                            String.format(Locale.getDefault(), "%s%s%s", "middle_",
                                    split[1], "_540x0"));
                    videoIV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The cover is disabled for 100ms after a tap so a quick double tap
                            // does not open the player twice.
                            v.setEnabled(false);//防止频繁点击
                            PlayVideoActivity.actionStart(DynamicDetailActivity.this, false,
                                    false, split[1], split[0]);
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

    // 城市印记
    private void initImprintLayout() {
        if (mContentInflateView == null) {
            setContentVSHeight(COMMONM_VS_HEIGHT);
            mContentSV.setLayoutResource(R.layout.item_imprint_layout);
            mContentInflateView = mContentSV.inflate();
        }

        View view = findViewById(R.id.fl_fragment_item_imprint);
        if (view != null) {
            FrameLayout imprintFL = (FrameLayout) view;
            ImageView bgIV = (ImageView) findViewById(R.id.iv_fragment_item_imprint_bg);
            TextView titleTV = (TextView) findViewById(R.id.tv_fragment_item_imprint_title);
            TextView fromTV = (TextView) findViewById(R.id.tv_fragment_item_imprint_from);

            setItemBackground(getResources().getColor(R.color.friend_circle_item_dark_filter),
                    dyninfoDB.getImageCollection(), bgIV, true);
            final DynamicExtImprint ext = JSON.parseObject(dyninfoDB.getExt(), DynamicExtImprint.class);
            if (ext != null) {
                mShareId = ext.getId();
                titleTV.setText(ext.getContent());
                fromTV.setText(getString(R.string.status_fragment_imprint_from, ext.getName()));
                imprintFL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DynamicDetailActivity.this, CityImprintActivity.class);
                        intent.putExtra("EXTRA_CITY_ID", String.valueOf(ext.getId()));
                        startActivity(intent);
                    }
                });
            } else {
                titleTV.setText(null);
                fromTV.setText(null);
            }
            detial_address.setVisibility(View.GONE);
        }
    }

    // 相册
    private void initAlbumLayout() {
        if (mContentInflateView == null) {
            setContentVSHeight(COMMONM_VS_HEIGHT);
            mContentSV.setLayoutResource(R.layout.item_album_layout);
            mContentInflateView = mContentSV.inflate();
        }

        View view = findViewById(R.id.fl_fragment_item_album);
        if (view != null) {
            FrameLayout albumFL = (FrameLayout) view;
            ImageView bgIV = (ImageView) findViewById(R.id.iv_fragment_item_album_bg);
            TextView numTV = (TextView) findViewById(R.id.tv_fragment_item_album_num);
            TextView photoNameTV = (TextView) findViewById(R.id.tv_fragment_item_album_photo_name);
            setItemBackground(getResources().getColor(R.color.friend_circle_item_dark_filter),
                    dyninfoDB.getImageCollection(), bgIV, true);
            detial_address.setBackgroundDrawable(null);
            detial_address.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            detial_address.setTextColor(0xff999999);
            detial_address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            final DynamicExtAlbum ext = JSON.parseObject(dyninfoDB.getExt(), DynamicExtAlbum.class);
            if (ext != null) {
                mShareId = String.valueOf(ext.getId());
                numTV.setText(String.valueOf(ext.getImageCount()));
                photoNameTV.setText(ext.getPhotoName());
                if (dyninfoDB.getUserId() != ext.getUserId() && !TextUtils.isEmpty(ext.getNickName())) {
                    detial_address.setVisibility(View.VISIBLE);
                    detial_address.setText(getString(R.string.album_transmit_from, ext.getNickName()));
                } else {
                    detial_address.setVisibility(View.GONE);
                }
                albumFL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DynamicDetailActivity.this, AlbumDetailActivity.class);
                        intent.putExtra("EXTRA_ALBUM_ID", String.valueOf(ext.getId()));
                        startActivity(intent);
                    }
                });
            } else {
                numTV.setText(null);
                photoNameTV.setText(null);
            }

        }
    }

    // 出行数据
    private void initFlyDataLayout() {
        if (mContentInflateView == null) {
            setContentVSHeight(COMMONM_VS_HEIGHT);
            mContentSV.setLayoutResource(R.layout.item_fly_data_layout);
            mContentInflateView = mContentSV.inflate();
        }

        View view = findViewById(R.id.fl_fragment_item_fly_data);
        if (view != null) {
            FrameLayout flyDataFL = (FrameLayout) view;
            ImageView bgIV = (ImageView) findViewById(R.id.iv_fragment_item_fly_data_bg);
            TextView totalMileageTV = (TextView) findViewById(R.id.tv_fragment_item_fly_data_total_mileage);
            TextView percentTV = (TextView) findViewById(R.id.tv_fragment_item_fly_data_percen);
            bgIV.setColorFilter(getResources().getColor(R.color.friend_circle_item_dark_filter));

            final DynamicExtFlyData ext = JSON.parseObject(dyninfoDB.getExt(), DynamicExtFlyData.class);
            if (ext != null) {
                mShareId = String.valueOf(ext.getUserId());
                if (!TextUtils.isEmpty(ext.getTotal_mileage())) {
                    // Enlarges the mileage to 24dp from offset 4, which assumes the resource
                    // string puts the value right after four characters. For example, "1234" gets
                    // the span over positions 4 to 8.
                    SpannableString str = new SpannableString(getString(R.string.fly_data_total_mileage, ext.getTotal_mileage()));
                    str.setSpan(new AbsoluteSizeSpan(24, true), 4, ext.getTotal_mileage().length() + 4,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    totalMileageTV.setText(str);
                } else {
                    totalMileageTV.setText(null);
                }
                if (!TextUtils.isEmpty(ext.getPercen())) {
                    // The percentile is enlarged the same way, starting at offset 2 in its
                    // resource string.
                    SpannableString str = new SpannableString(getString(R.string.fly_data_percent, ext.getPercen()));
                    str.setSpan(new AbsoluteSizeSpan(24, true), 2, ext.getPercen().length() + 2,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    percentTV.setText(str);
                } else {
                    percentTV.setText(null);
                }
                // Tapping the card opens the author's travel data screen by nickname and id.
                flyDataFL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlyDataActivity.actionStart(DynamicDetailActivity.this, dyninfoDB.getNickName(),
                                String.valueOf(dyninfoDB.getUserId()));
                    }
                });
            } else {
                totalMileageTV.setText(null);
                percentTV.setText(null);
            }
            detial_address.setVisibility(View.GONE);
        }
    }

    // 我的行程
    private void initMyTripLayout() {
        if (mContentInflateView == null) {
            setContentVSHeight(TRIP_VS_HEIGHT);
            mContentSV.setLayoutResource(R.layout.item_trip_dynamic_layout);
            mContentInflateView = mContentSV.inflate();
        }
        View tripRootView = findViewById(R.id.rl_fragment_item_my_trip);
        if (tripRootView != null) {
            TextView tvTripToPlace = (TextView) tripRootView.findViewById(R.id.tv_item_trip_des);

            TextView tvTripFromCity = (TextView) tripRootView.findViewById(R.id.tv_item_trip_org);
            TextView tvTitle = (TextView) tripRootView.findViewById(R.id.text_title);
            TextView tvTripTopTag = (TextView) tripRootView.findViewById(R.id.text_top_tag);

            TextView tvTripDesc = (TextView) tripRootView.findViewById(R.id.tv_item_text_desc);

            TextView dynamicTV = (TextView) tripRootView.findViewById(R.id.tv_item_trip_dynamic);
            TextView signTV = (TextView) tripRootView.findViewById(R.id.tv_item_trip_sign);
            TextView photoTV = (TextView) tripRootView.findViewById(R.id.tv_item_trip_photo);
            TextView diaryTV = (TextView) tripRootView.findViewById(R.id.tv_item_trip_diary);
            final ImageView imgTripBg = (ImageView) tripRootView.findViewById(R.id.trip_item_bg);
            final DynamicExtMyTrip ext = JSON.parseObject(dyninfoDB.getExt(), DynamicExtMyTrip.class);
            if (ext != null) {
                String title;
                if (!TextUtils.isEmpty(ext.getTitle())) {
                    title = ext.getTitle();
                } else {
                    title = String.format(Locale.getDefault(), "%s - %s",
                            ext.getFromPlace(), TextUtils.isEmpty(ext.getToPlace()) ? "" : ext.getToPlace());
                }
                tvTitle.setText(title);
                imgTripBg.setBackgroundResource(TripItemConfig.getTripGoalBg(ext.getTripGoal()));
                tvTripFromCity.setText(ext.getFromPlace());
                tvTripToPlace.setText(ext.getToPlace());
                tvTripTopTag.setTextColor(mContext.getResources().getColor(TripItemConfig.getTripGoalTextColor(ext.getTripGoal())));
                tvTripTopTag.setBackgroundResource(TripItemConfig.getTripTopTagBg(ext.getTripGoal()));
                String beginDate = ext.getBeginDate();
                // The summary line appears only when both dates exist, laid out as start-end |
                // days | traffic type.
                if (!TextUtils.isEmpty(beginDate) && !TextUtils.isEmpty(ext.getEndDate())) {
                    String startTime = DateUtil.formatTimeStringMonthAndDay2(beginDate, true);
                    String endTime = DateUtil.formatTimeStringMonthAndDay2(ext.getEndDate(), true);
                    String infoDesc = String.format(Locale.getDefault(), "%s-%s | %s天 | %s", startTime, endTime,
                            ext.getDayCount(), TripItemConfig.getTripTraficType(ext.getTripType()));
                    tvTripDesc.setText(infoDesc);
                }
                dynamicTV.setText(String.valueOf(ext.getDynamicNum()));
                signTV.setText(String.valueOf(ext.getSignNum()));
                photoTV.setText(String.valueOf(ext.getPhotoNum()));
                diaryTV.setText(String.valueOf(ext.getTravleNum()));
                dynamicTV.setBackgroundResource(TripItemConfig.getTripContentBg(ext.getTripGoal()));
                signTV.setBackgroundResource(TripItemConfig.getTripContentBg(ext.getTripGoal()));
                photoTV.setBackgroundResource(TripItemConfig.getTripContentBg(ext.getTripGoal()));
                diaryTV.setBackgroundResource(TripItemConfig.getTripContentBg(ext.getTripGoal()));
                imgTripBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserTravelDetailActivity.actionStart(mContext, String.valueOf(ext.getId()));
                    }
                });
            } else {
                tvTripFromCity.setText(null);
                tvTripToPlace.setText(null);
                tvTitle.setText(null);
                dynamicTV.setText(null);
                signTV.setText(null);
                diaryTV.setText(null);
                photoTV.setText(null);
                tvTripDesc.setText(null);
                tvTripTopTag.setBackgroundResource(TripItemConfig.getTripTopTagBg(0));
                imgTripBg.setImageResource(TripItemConfig.getTripGoalBg(0));
            }
            detial_address.setVisibility(View.GONE);
        }
    }

    /**
     * Converts dp to pixels: 140dp at density 3.0 gives 420px. It runs before inflate, because the
     * inflated view takes over the stub's layout params.
     */
    private void setContentVSHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mContentSV.getLayoutParams();
        layoutParams.height = (int) (height * Utils.getScreenDensity(this));
        mContentSV.setLayoutParams(layoutParams);

    }

    /**
     * Shows the deleted message for the given type, hides the more button and content, and blocks
     * all further actions through delState. Any type not listed gets the generic wording.
     */
    private void updateDeleteState(int dynamicType) {
        titleRightImg.setVisibility(View.GONE);
        noempty.setVisibility(View.GONE);
        String deleteStr;
        switch (dynamicType) {
            case TYPE_COMMON_DYNAMIC:
            default:
                deleteStr = String.format(Locale.getDefault(), getString(R.string.detail_has_been_deleted), "动态");
                break;
            case TYPE_PLAN:
                deleteStr = String.format(Locale.getDefault(), getString(R.string.detail_has_been_deleted), "出行计划");
                break;
            case TYPE_TRAVEL_NOTICE:
                deleteStr = String.format(Locale.getDefault(), getString(R.string.detail_has_been_deleted), "行程");
                break;
            case TYPE_PHOTO:
                deleteStr = String.format(Locale.getDefault(), getString(R.string.detail_has_been_deleted), "出行快拍");
                break;
        }
        mGenericStatusLayout.showEmpty();
        // mTvDelete and mGenericStatusLayout belong to BaseActivity's status layout.
        mTvDelete.setText(deleteStr);
        delState = false;
    }

    /**
     * Handles the DynamicShareDialog buttons. The delete id means delete for the author and
     * collect for everyone else. Report is refused on one's own post. Any other id is treated as a
     * share target.
     */
    public void onShareClick(View view) {
        if (dyninfoDB != null) {
            switch (view.getId()) {
                case R.id.tv_dynamic_delete:
                    if (userId.equals(String.valueOf(dyninfoDB.getUserId()))) {
                        if (!delState) {
                            Utils.getInstance().showTextToast("该动态不存在!");
                        } else {
                            CustomDialog.Builder builder = new CustomDialog.Builder(
                                    DynamicDetailActivity.this);
                            builder.setTitle("提示");
                            builder.setMessage("确定要删除该动态吗？");
                            builder.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dynamicDelete(dynInfoId + "");
                                            dialog.dismiss();
                                        }
                                    });
                            builder.setNegativeButton("放弃",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }
                    } else {
                        if (delState) {
                            invCollect(dynInfoId + "");
                        } else {
                            int type = dyninfoDB.getDynamicType();
                            String str = null;
                            switch (type) {
                                case TYPE_COMMON_DYNAMIC:
                                    str = "动态该不存在!";
                                    break;
                                case TYPE_PLAN:
                                    str = "该行程不存在!";
                                    break;
                                case TYPE_TRAVEL_NOTICE:
                                    str = "该出行计划不存在!";
                                    break;
                                case TYPE_PHOTO:
                                    str = "该出行快拍不存在!";
                                    break;
                            }
                            Utils.getInstance().showTextToast(str);
                        }
                    }
                    break;
                case R.id.tv_dynamic_report:
                    if (String.valueOf(dyninfoDB.getUserId()).equals(userId)) {
                        Toast.makeText(DynamicDetailActivity.this, "不能举报自己", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Intent intent = new Intent(DynamicDetailActivity.this, ReportActivity.class);
                    intent.putExtra("activityType", "1");
                    intent.putExtra("activityId", dynInfoId + "");
                    startActivity(intent);
                    break;
                default:
                    shareUMeng(view);
                    break;
            }
        }
    }

    /**
     * Switches the post text between collapsed and expanded. More than three max lines means it is
     * expanded, so it collapses and scrolls to the top; otherwise it expands with no line limit.
     */
    public void onClickCollipse(View v) {
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            if (content.getMaxLines() > 3) {
                //折叠
                content.setMaxLines(3);
                tv.setText("全文");
                sc.fullScroll(ScrollView.FOCUS_UP);
            } else {//显示
                tv.setText("收起");
                content.setMaxLines(Integer.MAX_VALUE);
            }
        }
    }

    /**
     * Builds and sends an external share. The thumbnail is the second image when there are two or
     * more, else the first, else none, and always carries the "narrow_" prefix.
     */
    private void shareUMeng(View view) {
        UMengShareInfo info = new UMengShareInfo();
        String iconUrl = "http://res.tripapp.example/tt/img/narrow_" + (imageData.size() >= 2 ? imageData.get(1) :
                (imageData.size() == 1 ? imageData.get(0) : ""));
        info.setImgUrl(iconUrl);
        info.setUrl(getShareUrlForType());
        String thirdParty = "";
        switch (view.getId()) {
            case R.id.tv_dynamic_share_we_chat:
                shareWeChat(info);
                thirdParty = ShareOutSideInfo.THIRDPARTY_WECHAT;
                break;
            case R.id.tv_dynamic_share_friend_circle:
                shareWeChatCircle(info);
                thirdParty = ShareOutSideInfo.THIRDPARTY_FRIEND_CIRCLE;
                break;
            case R.id.tv_dynamic_share_sina:
                shareSina(info);
                thirdParty = ShareOutSideInfo.THIRDPARTY_WEIBO;
                break;
            case R.id.tv_dynamic_share_qq:
                shareQQ(info);
                thirdParty = ShareOutSideInfo.THIRDPARTY_QQ;
                break;
            case R.id.tv_dynamic_share_qzone:
                shareQzone(info);
                thirdParty = ShareOutSideInfo.THIRDPARTY_QZONE;
                break;
        }
        // Only buttons that set a share target reach here. The share is recorded for statistics
        // with type 3 and then handed to UMengShareUtil.
        if (info.getMedia() != null) {
            APIClient.statisticsThirdpartyShareInfo(thirdParty, String.valueOf(dynInfoId), 3);
            UMengShareUtil.share(info);
        }
    }

    /**
     * Card types that have their own pages (diary, footprint, album, fly data, trip) link by
     * mShareId. Plan and travel notice add the author id. Everything else links by the post id.
     */
    private String getShareUrlForType() {
        String shareUrl;
        switch (dyninfoDB.getDynamicType()) {
            case TYPE_DIARY:
                shareUrl = "https://h5.tripapp.example/v2/share/travelRecord/index.html?travelsId=" + mShareId;
                break;
            case TYPE_TRAVEL_NOTICE:
                shareUrl = "https://h5.tripapp.example/v2/share/share/setoutPlanPage?dynamicId=" + dynInfoId
                        + "&userId=" + dyninfoDB.getUserId();
                break;
            case TYPE_PLAN:
                shareUrl = "https://h5.tripapp.example/v2/share/share/changeCityPage?dynamicId=" + dynInfoId
                        + "&userId=" + dyninfoDB.getUserId();
                break;
            case TYPE_PHOTO:
                shareUrl = "https://h5.tripapp.example/v2/share/generalDynamic/index.html?dynamicId=" + dynInfoId;
                break;
            case TYPE_VIDEO:
                shareUrl = "https://h5.tripapp.example/v2/share/video/index.html?redioId=" + dynInfoId;
                break;
            case TYPE_ACHIEVE:
                shareUrl = "https://h5.tripapp.example/v2/share/generalDynamic/index.html?dynamicId=" + dynInfoId;
                break;
            case TYPE_FOOT_PRINT:
                shareUrl = "https://h5.tripapp.example/v2/share/footprints/index.html?footPrintId=" + mShareId;
                break;
            case TYPE_ALBUM:
                shareUrl = "https://h5.tripapp.example/v2/share/photography/index.html?photoId=" + mShareId;
                break;
            case TYPE_FLY_DATA:
                shareUrl = "https://h5.tripapp.example/v2/https/myTrip/dist/index.html?userId=" + mShareId + "&type=1";
                break;
            case TYPE_MY_TRIP:
                shareUrl = "https://h5.tripapp.example/v2/share/stroke/index.html?tripId=" + mShareId
                        + "&userId=" + dyninfoDB.getUserId();
                break;
            default:
                shareUrl = "https://h5.tripapp.example/v2/share/generalDynamic/index.html?dynamicId=" + dynInfoId;
                break;
        }
        return shareUrl;
    }

    /**
     * Each share target sets its media constant and then shares the common title and text builder.
     */
    private void shareQQ(UMengShareInfo info) {
        info.setMedia(SHARE_MEDIA.QQ);
        shareCommunal(info);
    }

    private void shareQzone(UMengShareInfo info) {
        info.setMedia(SHARE_MEDIA.QZONE);
        shareCommunal(info);
    }

    private void shareWeChat(UMengShareInfo info) {
        info.setMedia(SHARE_MEDIA.WEIXIN);
        shareCommunal(info);
    }

    private void shareWeChatCircle(UMengShareInfo info) {
        info.setMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
        shareCommunal(info);
    }

    /**
     * Fills the title and text for a share target by type. Types without a case here are left with
     * the title and text empty.
     */
    private void shareCommunal(UMengShareInfo info) {
        String time = DateUtil.formatTimeStringMonthAndDay(dyninfoDB.getUpdateTime());
        StringBuilder sb = new StringBuilder();
        try {
            switch (dyninfoDB.getDynamicType()) {
                case TYPE_COMMON_DYNAMIC:
                case TYPE_FOOT_PRINT:
                case TYPE_ACHIEVE:
                    setCommentDynamicContent(info, time);
                    break;
                case TYPE_VIDEO:
                    setShareVideoContent(info, time);
                    break;
                case TYPE_PLAN:// 出行计划
                    sb.append("计划");
                    // Plan fields arrive as "key:value" strings, and splitStr keeps the part after
                    // the colon. For example, "c:Name" gives "Name".
                    try {
                        JSONObject ob = new JSONObject(dyninfoDB.getExt());
                        String departureTime = DateUtil.formatTimeStringMonthAndDay2(splitStr(ob.getString("departureDate"),
                                ":", 1), false);
                        if (!TextUtils.isEmpty(departureTime)) {
                            sb.append(departureTime);
                        }
                        sb.append("去");
                        sb.append(splitStr(ob.getString("setoutPlanCity"), ":", 1));
                        sb.append(splitStr(ob.getString("tripPurpose"), ":", 1));
                        sb.append("，");
                        sb.append("希望遇见");
                        sb.append(splitStr(ob.getString("makingFriends"), ":", 1));
                        info.setTitle(sb.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The builder is emptied and reused for the text line, with the time prefix
                    // when a time exists.
                    sb.delete(0, sb.length());
                    if (!TextUtils.isEmpty(time)) {
                        sb.append(time);
                        sb.append("，");
                    }
                    sb.append("来自");
                    sb.append(name.getText().toString().trim());
                    sb.append("的出行计划，");
                    // "M" gives he; any other value gives she.
                    sb.append("M".equals(usersex) ? "他" : "她");
                    sb.append("期待遇见不一样的你");
                    info.setContent(sb.toString());
                    break;
                case TYPE_PHOTO:// 出行快拍
                    if (!TextUtils.isEmpty(releasePlace)) {
                        sb.append("在");
                        sb.append(releasePlace);
                    }
                    sb.append("拍了张照片，看起来好赞，快打开瞧瞧！");
                    info.setTitle(sb.toString());
                    sb.delete(0, sb.length());
                    if (!TextUtils.isEmpty(time)) {
                        sb.append(time);
                        sb.append("，");
                    }
                    sb.append("来自");
                    sb.append(name.getText().toString().trim());
                    sb.append("的出行快拍，与你一起分享这精彩瞬间");
                    info.setContent(sb.toString());
                    break;
                // The travel-notice title is built from the from and to places and the distance in
                // km.
                case TYPE_TRAVEL_NOTICE:// 行程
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
                    sb.append("的朋友你们好");
                    info.setTitle(sb.toString());
                    sb.delete(0, sb.length());
                    if (!TextUtils.isEmpty(time)) {
                        sb.append(time);
                        sb.append("，");
                    }
                    sb.append("来自");
                    sb.append(name.getText().toString().trim());
                    sb.append("的行程分享，快带");
                    sb.append("M".equals(usersex) ? "他" : "她");
                    sb.append("一起去玩耍吧");
                    info.setContent(sb.toString());
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shortens the post text to each platform's title length: 13 for WEIXIN and QQ, 32 for
     * WEIXIN_CIRCLE, 24 for QZONE, with "..." added. A 20-character text sent to WEIXIN keeps 13
     * characters plus "...".
     */
    private UMengShareInfo setCommentDynamicContent(UMengShareInfo info, String time) {
        String dynamicContent = content.getText().toString();
        switch (info.getMedia()) {
            case WEIXIN:
            case QQ:
                if (dynamicContent.length() > 13) {
                    info.setTitle(dynamicContent.substring(0, 13) + "...");
                } else {
                    info.setTitle(dynamicContent);
                }
                break;
            case WEIXIN_CIRCLE:
                if (dynamicContent.length() > 32) {
                    info.setTitle(dynamicContent.substring(0, 32) + "...");
                } else {
                    info.setTitle(dynamicContent);
                }
                break;
            case QZONE:
                if (dynamicContent.length() > 24) {
                    info.setTitle(dynamicContent.substring(0, 24) + "...");
                } else {
                    info.setTitle(dynamicContent);
                }
                break;
            default:
                break;
        }
        // A non-empty time gets a trailing comma so the sentence reads "time,from ...".
        if (TextUtils.isEmpty(time)) {
            time = "";
        } else {
            time = time + ",";
        }
        dynamicContent = String.format(Locale.getDefault(),
                "%s来自%s的动态，与你一起分享%s遇到的新鲜事儿", time, name.getText().toString().trim(), "M".equals(usersex) ? "他" : "她");
        info.setContent(dynamicContent);
        return info;
    }

    /**
     * Video share. Text longer than 23 characters becomes a 24-character title with no ellipsis;
     * for example, 30 characters are cut to 24.
     */
    private UMengShareInfo setShareVideoContent(UMengShareInfo info, String time) {
        String dynamicContent = content.getText().toString();
        if (dynamicContent.length() > 23) {
            info.setTitle(dynamicContent.substring(0, 24));
        } else {
            info.setTitle(dynamicContent);// 分享标题
        }
        if (TextUtils.isEmpty(time)) {
            time = "";
        } else {
            time = time + ",";
        }
        dynamicContent = String.format(Locale.getDefault(),
                "%s来自%s的小视频，与你一起分享%s遇到的新鲜事儿", time, name.getText().toString().trim(), "M".equals(usersex) ? "他" : "她");
        info.setContent(dynamicContent);
        return info;
    }

    /**
     * Sina share. Titles carry topic hashtags and the app's @ suffix from resources. No branch
     * sets the text, so the generic sentence below is used.
     */
    private void shareSina(UMengShareInfo info) {
        info.setMedia(SHARE_MEDIA.SINA);
        StringBuilder sb = new StringBuilder();
        String s = content.getText().toString();
        try {
            switch (dyninfoDB.getDynamicType()) {
                case TYPE_COMMON_DYNAMIC:
                case TYPE_FOOT_PRINT:
                case TYPE_ACHIEVE:
                    setSinaCommontDynamicTittle(info, s);
                    break;
                case TYPE_VIDEO:
                    // A video text of 140 characters or more is cut to 127, leaving room for the
                    // "#小视频#" tag and the @ suffix.
                    if (s.length() >= 140) {
                        s = s.substring(0, 127);
                    }
                    s = String.format(Locale.getDefault(), "#小视频#%s%s", s, getString(R.string.sina_at_cyrivel));
                    info.setTitle(s);
                    break;
                case TYPE_PLAN:// 出行计划
                    sb.append("#");
                    try {
                        JSONObject ob = new JSONObject(dyninfoDB.getExt());
                        sb.append(splitStr(ob.getString("setoutPlanCity"), ":", 1));
                        sb.append("出行#");
                        sb.append("计划");
                        String departureTime = DateUtil.formatTimeStringMonthAndDay2(splitStr(ob.getString("departureDate"),
                                ":", 1), false);
                        if (!TextUtils.isEmpty(departureTime)) {
                            sb.append(departureTime);
                        }
                        sb.append("去");
                        sb.append(splitStr(ob.getString("setoutPlanCity"), ":", 1));
                        sb.append(splitStr(ob.getString("tripPurpose"), ":", 1));
                        sb.append("，");
                        sb.append("希望遇见");
                        sb.append(splitStr(ob.getString("makingFriends"), ":", 1));
                        sb.append(getString(R.string.sina_at_cyrivel));
                        info.setTitle(sb.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case TYPE_PHOTO: // 出行快拍
                    sb.append("#随手拍#");
                    if (!TextUtils.isEmpty(releasePlace)) {
                        sb.append("在#");
                        sb.append(releasePlace);
                        sb.append("#");
                    }
                    sb.append("拍了张照片，看起来好赞，快打开瞧瞧！").append(getString(R.string.sina_at_cyrivel));
                    info.setTitle(sb.toString());
                    break;
                case TYPE_TRAVEL_NOTICE:// 行程
                    sb.append("#");
                    sb.append(dyninfoDB.getToPlace());
                    sb.append("出行#");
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
                    sb.append("的朋友你们好，快带我一起去玩耍吧");
                    sb.append(getString(R.string.sina_at_cyrivel));
                    info.setTitle(sb.toString());
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // A fresh share info has no text, so this builds the same generic sentence that other
        // targets use.
        if (info.getContent() == null) {
            String time = DateUtil.formatTimeStringMonthAndDay(dyninfoDB.getUpdateTime());
            if (TextUtils.isEmpty(time)) {
                time = "";
            } else {
                time = time + ",";
            }
            String dynamicContent = String.format(Locale.getDefault(),
                    "%s来自%s的动态，与你一起分享%s遇到的新鲜事儿", time, name.getText().toString().trim(), "M".equals(usersex) ? "他" : "她");
            info.setContent(dynamicContent);
        } else {
            info.setContent(info.getContent());
        }
    }

    private void setSinaCommontDynamicTittle(UMengShareInfo sina, String s) {
        sina.setTitle(s);
    }

    /**
     * Returns the piece at index after splitting on a regex, or "" when the input is empty or has
     * too few pieces. For example, "a:b" with index 1 gives "b", and "ab" gives "".
     */
    private String splitStr(String str, String regularExpression, int index) {
        String s;
        if (TextUtils.isEmpty(str)) {
            s = "";
        } else {
            String[] split = str.split(regularExpression);
            s = split.length > index ? split[index] : "";
        }
        return s;
    }

    private void addAtUsers(String names) {
        if (dyninfoDB == null) {
            return;
        }
        if (TextUtils.isEmpty(dyninfoDB.getRemindUserId())) {
            return;
        }
        String[] arrIds = dyninfoDB.getRemindUserId().split(",");
        String[] arrNames = names.split(",");
        if (arrNames.length > 0) {
            String s = "@提醒：";
            for (int j = 0; j < arrNames.length; j++) {
                if (j == arrNames.length - 1) {
                    s += arrNames[j];
                } else {
                    s += arrNames[j] + " 、 ";
                }
            }
            // Each name's span starts at the offset that index() computes, so the text above and
            // index() must use the same prefix and separator.
            SpannableString sb = new SpannableString(s);

            for (int i = 0; i < arrNames.length; i++) {
                String id = arrIds[i];
                sb.setSpan(new ClickAtPerson(id), index(i, arrNames, 3),
                        index(i, arrNames, 3) + arrNames[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            notice_users.setVisibility(View.VISIBLE);
            notice_users.setText(sb);
            // LinkMovementMethod is needed for the spans to respond to taps.
            notice_users.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            notice_users.setVisibility(View.GONE);
        }
    }

    private int index(int i, String[] nameList, int spaceCount) {
        int index = 4;
        if (i > 0) {
            for (int j = 0; j < i; j++) {
                index = index + nameList[j].length() + spaceCount;
            }
        }
        return index;
    }

    /**
     * Link span that opens a user's home page. Without the super call, no underline and no link
     * colour are applied, so the name keeps the normal text colour.
     */
    class ClickAtPerson extends ClickableSpan {
        String userId = "";

        public ClickAtPerson(String userId) {
            this.userId = userId;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            UserHomePageActivity.actionToHomePage(DynamicDetailActivity.this, userId);
        }
    }

    /**
     * Closes an open share dialog instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    private void toBrower(int curImgPosition) {
        if (dyninfoDB != null) {
            String[] urls = new String[imageData.size()];
            for (int i = 0; i < imageData.size(); i++) {
                if (!"add".equals(imageData.get(i))) {
                    urls[i] = imageData.get(i);
                }
            }
            imageBrower(curImgPosition, urls);
        }
    }

    private void imageBrower(int position, String[] urls) {
        if (dyninfoDB != null) {
            if (urls == null || urls.length <= 0) {
                return;
            }
            ImageBrowseActivity.actionStart(this, position, urls, dyninfoDB);
        }
    }

    // 刷新加载动态
    private void refreshLoadDynamicInfo() {
        LogUtil.timeStart();
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("dynamicId", dynInfoId + "");
        String url = "https://api.tripapp.example/tripapp/app/dynamic/refreshPersonalDynamic";
        LogUtil.i("DynamicDetail", "动态详情请求dynInfoId" + dynInfoId);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                try {
                    DynamicDetailModel detail = JSON.parseObject(responseInfo.result, DynamicDetailModel.class);
                    String resultCode = detail.getResultCode();
                    LogUtil.i("DynamicDetail", "刷新点赞和评论列表" + responseInfo.result);
                    if ("10000".equals(resultCode)) {
                        List<DynamicDetailDB> saveData = detail.getResult().getData();

                        int gnum = saveData.get(0).getGreateTotalNumber();
                        if (gnum > 0) {
                            supper_num.setText(getString(R.string.dynamic_detail_supper, gnum));
                            dyninfoDB.setGreatNumber(gnum);
                            SupperNum sn = new SupperNum();
                            sn.setDyn_id(dynInfoId);
                            sn.setSupper_num(gnum);
                            EventBus.getDefault().post(sn);
                        } else {
                            supper_num.setText(R.string.dynamic_detail_supper_empty_prompt);
                        }

                        int cnum = saveData.get(0).getCommentsTotalNumber();
                        if (cnum > 0) {
                            commentnum.setText(getString(R.string.dynamic_detail_comment, cnum));
                            dyninfoDB.setCommentsNumber(cnum);
                        } else {
                            commentnum.setText(R.string.dynamic_detail_comment_empty_prompt);
                        }

                        List<Supper> glist = saveData.get(0).getGreateList();
                        supperData.clear();
                        if (glist.size() > 0) {
                            supperData.addAll(glist);
                            supperAdapter.notifyDataSetChanged();
                        }

                    } else {
                        Utils.getInstance().showTextToast(detail.getResultMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Loads the next comment page, keyed on the updateTime of the last loaded comment, and appends
     * it. A full page keeps paging open, and a shorter one sets isEnd.
     */
    private void upLoadCommentInfo() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("dynamicId", String.valueOf(dynInfoId));
        if (commentData.size() > 0) {
            map.put("currentTime", String.valueOf(commentData.get(commentData.size() - 1).getUpdateTime()));
        }
        String url = "https://api.tripapp.example/tripapp/app/v2/comments/queryAllCommentsDownByDynamicId";
        APIClient.get(url, map, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                try {
                    JSONObject json = new JSONObject(resp.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("DynamicDetail", "加载评论列表：arg0.result=" + resp.result);
                    if ("10000".equals(resultCode)) {
                        String result = json.optString("result", "");
                        List<CommentInfoDB> list = JSON.parseArray(result, CommentInfoDB.class);
                        if (list.size() > 0) {
                            commentData.addAll(list);
                            commentAdapter.notifyDataSetChanged();
                            commentlist.CommentloadMoreState(list.size());
                            if (list.size() >= pageCount) {
                                isEnd = false;
                                commentlist.loadMoreStart();
                            } else {
                                isEnd = true;
                            }
                        } else {
                            commentlist.CommentloadMoreEnd();
                        }
                        // After a page arrives, the heading shows the number of comments loaded so
                        // far.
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
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                dismissLoadingDialog();
                // Tells the list footer the load failed so it can offer a retry.
                commentlist.loadMoreFail();
            }
        });
    }

    private List<CommentInfoDB> getCommentData(JSONObject json) throws JSONException {
        List<CommentInfoDB> list = new ArrayList<>();
        JSONArray result = json.getJSONArray("result");
        if (result != null && result.length() > 0) {
            for (int i = 0; i < result.length(); i++) {
                JSONObject obj = result.getJSONObject(i);
                CommentInfoDB comment = new CommentInfoDB();
                comment.setId(obj.has("id") ? obj.getString("id") : "");
                comment.setCommentContent(obj.has("commentContent") ? obj.getString("commentContent") : "");
                comment.setNickName(obj.has("nickName") ? obj.getString("nickName") : "");
                comment.setHeadIcon(obj.has("headIcon") ? obj.getString("headIcon") : "");
                comment.setCommentOnNickName(obj.has("commentOnNickName") ? obj.getString("commentOnNickName") : "");
                comment.setCommentId(obj.has("commentId") ? obj.getString("commentId") : "");
                comment.setCommentOnId(obj.has("commentOnId") ? obj.getString("commentOnId") : "");
                comment.setCreateTime(obj.has("createTime") ? obj.getString("createTime") : "");
                list.add(comment);
            }
        }
        return list;
    }

    /**
     * Deletes a comment on the server. The position is captured when the dialog opens and is used
     * to remove that row locally on success.
     */
    private void deleteCommet(String id, final int position) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("dynamicId", String.valueOf(dynInfoId));
        map.put("commentId", id);
        map.put("userId", userId);
        String url = "https://api.tripapp.example/tripapp/app/v2/comments/deleteDynamicCommentById";
        APIClient.get(url, map, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                try {
                    JSONObject response = new JSONObject(resp.result);
                    String resultCode = response.getString("resultCode");
                    LogUtil.i("cyrivel", " 删除评论deleteCommet() resultCode=" + resultCode);
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("删除成功");
                        commentData.remove(position);
                        commentAdapter.notifyDataSetChanged();
                        // 评论总数 -1
                        dyninfoDB.setCommentsNumber(dyninfoDB.getCommentsNumber() - 1);
                        if (commentData.size() > 0) {
                            commentnum.setText(getString(R.string.dynamic_detail_comment, dyninfoDB.getCommentsNumber()));
                        } else {
                            commentnum.setText(R.string.dynamic_detail_comment_empty_prompt);
                        }
                        // The caller receives the updated counts as a result, and other screens
                        // receive the whole post through the UPDATE_DYNAMIC_TABLE broadcast.
                        Intent data = new Intent();
                        data.putExtra("greateState", dyninfoDB.getGreatState());
                        data.putExtra("greateNumber", dyninfoDB.getGreatNumber());
                        data.putExtra("commentsNumber", dyninfoDB.getCommentsNumber());
                        data.putExtra("collectState", dyninfoDB.getCollectState());
                        data.putExtra("delete", false);
                        setResult(RESULT_OK, data);
                        Intent intent5 = new Intent("UPDATE_DYNAMIC_TABLE");
                        intent5.putExtra("dynamic", dyninfoDB);
                        sendBroadcast(intent5);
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
     * Builds one grid page per 17 faces, with a 16x16px dot for each page, and selects the first
     * dot.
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
        face_dots_container.getChildAt(0).setSelected(true);

    }

    /**
     * Each dot's id is set to its page index.
     */
    private ImageView dotsItem(int position) {
        View layout = View.inflate(this, R.layout.dot_image, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
        iv.setId(position);
        return iv;
    }

    /**
     * Page p holds faces from p*17 up to the lesser of (p+1)*17 and the list size, then the delete
     * key. For example, with 40 faces, page 2 holds entries 34 to 39 plus delete.
     */
    private View viewPagerItem(int position) {
        View layout = View.inflate(this, R.layout.face_gridview, null);//表情布局
        GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
        List<String> subList = new ArrayList<String>();
        subList.addAll(staticFacesList
                .subList(position * (columns * rows - 1),
                        (columns * rows - 1) * (position + 1) > staticFacesList.size() ? staticFacesList.size()
                                : (columns * rows - 1) * (position + 1)));
        // 末尾添加删除图标
        subList.add("emoji_del.png");
        FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, this);
        gridview.setAdapter(mGvAdapter);
        gridview.setNumColumns(columns);
        // 单击表情执行的操作
        gridview.setOnItemClickListener(new OnEmojiItemClickListener(commentedit));
        return gridview;
    }

    /**
     * Pages are rounded up: 40 faces gives 40/17 = 2 with 6 left over, so 3 pages.
     */
    private int getPagerCount() {
        int count = staticFacesList.size();
        return count % (columns * rows - 1) == 0 ? count / (columns * rows - 1)
                : count / (columns * rows - 1) + 1;
    }

    protected SpannableStringBuilder getFace(String png, String val_png) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        try {
            sb.append(val_png);
            InputStream is = getAssets().open(png);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
            sb.setSpan(new ImageSpan(this, bitmap), sb.length() - val_png.length(),
                    sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb;
    }

    /**
     * Keeps exactly one dot selected: the one at the current page index.
     */
    private class PageChange implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            for (int i = 0; i < face_dots_container.getChildCount(); i++) {
                face_dots_container.getChildAt(i).setSelected(false);
            }

            face_dots_container.getChildAt(arg0).setSelected(true);
        }
    }

    /**
     * Posts the comment. A viewer with no user id is sent to log in and this screen closes.
     */
    private void sendComment() {
        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(this, LoginActivity.class));
            Utils.getInstance().showTextToast("你还未登录，请登录!");
            finish();
        } else {
            // The send button stays disabled until either callback runs, so a second tap cannot
            // post twice.
            commentsend.setEnabled(false);
            DynamicComment comment = new DynamicComment();
            comment.setDynamicId(dynInfoId);
            comment.setCommentContent(commentedit.getText().toString());
            // A non-numeric user id is ignored and the field left unset.
            try {
                comment.setCommentId(Integer.parseInt(userId));
            } catch (Exception e1) {
            }
            comment.setCommentNickName(userName);
            // A top-level comment carries the author's id; a reply carries the target's id and
            // name instead.
            if (TextUtils.isEmpty(commentid) && dyninfoDB != null) {
                comment.setDynamicUserId(dyninfoDB.getUserId());
            } else {
                try {
                    comment.setCommentOnId(Integer.parseInt(commentid));
                } catch (Exception e) {
                }
                comment.setCommentOnNickName(commentName);
            }
            String url = "https://api.tripapp.example/tripapp/app/v2/comments/addComments";
            APIClient.post(url, comment, new RequestCallBackChild() {
                @Override
                public void onSuccess(ResponseInfo<String> resp, String r) {
                    commentsend.setEnabled(true);
                    try {
                        JSONObject resultobj = new JSONObject(resp.result);
                        int resultCode = resultobj.optInt("resultCode");
                        // 10000 adds the comment locally; the other codes map to toasts for
                        // failure, comments disabled by the author, text length, and being
                        // blocked.
                        switch (resultCode) {
                            case 10000:
                                JSONObject result = resultobj.getJSONObject("result");
                                discussId = result.getString("commentId");
                                comment();
                                Utils.getInstance().showTextToast("评论成功!");
                                break;
                            case 9999:
                                Utils.getInstance().showTextToast("评论失败!");
                                break;
                            case 120000:
                                Utils.getInstance().showTextToast("评论失败，作者限制了评论");
                                break;
                            case 9998:
                                Utils.getInstance().showTextToast("用户发表的评论的内容太长或者为空!");
                                break;
                            case 9989:
                                Utils.getInstance().showTextToast(getString(R.string.in_black_list_tip));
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
    }

    // 添加回复消息
    private void comment() {
        // 回复消息
        CommentInfoDB comment = new CommentInfoDB();
        comment.setCommentId(userId);
        comment.setNickName(userName);
        comment.setHeadIcon(UserConfig.getInstance(this).getUserPhotoUrl());
        if (!TextUtils.isEmpty(commentid)) {
            comment.setCommentOnId(commentid);
            comment.setCommentOnNickName(commentName);
        }
        Date date = new Date();
        comment.setCreateTime(DateUtil.yyMMddHHmmss.format(date));
        comment.setUpdateTime(date.getTime());
        comment.setCommentContent(commentedit.getText().toString());
        comment.setId(discussId);

        commentData.add(0, comment);
        commentAdapter.notifyDataSetChanged();
        commentedit.setText("");
        commentedit.setHint("");
        commentid = "";
        commentName = "";
        showlayout.setVisibility(View.VISIBLE);
        commentedit_layout.setVisibility(View.GONE);
        facemore_layout.setVisibility(View.GONE);
        // The total goes up by one, and a list still shorter than a page marks paging as finished.
        if (commentData.size() > 0) {
            dyninfoDB.setCommentsNumber(dyninfoDB.getCommentsNumber() + 1);
            commentnum.setText(getString(R.string.dynamic_detail_comment, dyninfoDB.getCommentsNumber()));
        }
        if (commentData.size() < pageCount) {
            isEnd = true;
        }
        // Reports the new counts to the caller and to list screens, the same way delete and like
        // do.
        Intent data = new Intent();
        data.putExtra("greateState", dyninfoDB.getGreatState());
        data.putExtra("greateNumber", dyninfoDB.getGreatNumber());
        data.putExtra("commentsNumber", dyninfoDB.getCommentsNumber());
        data.putExtra("collectState", dyninfoDB.getCollectState());
        data.putExtra("delete", false);
        setResult(RESULT_OK, data);
        Intent intent5 = new Intent("UPDATE_DYNAMIC_TABLE");
        intent5.putExtra("dynamic", dyninfoDB);
        sendBroadcast(intent5);

    }

    /**
     * Sends the like toggle with the current greatState. On success the local state is flipped to
     * match.
     */
    private void dynamicSupper(final TextView supper) {
        if (dyninfoDB != null) {
            try {
                DynamicSupper supperInfo = new DynamicSupper(dyninfoDB.getId(), dyninfoDB.getUserId(),
                        Integer.parseInt(userId), UserConfig.getInstance(this).getNickName(),
                        String.valueOf(dyninfoDB.getGreatState()));
                String url = "https://api.tripapp.example/tripapp/app/v2/greate/insertGreateInfo";
                APIClient.post(url, supperInfo, new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resp, String r) {
                        supper.setClickable(true);
                        try {
                            JSONObject response = new JSONObject(resp.result);
                            int resultCode = response.optInt("resultCode");
                            LogUtil.i("cyrivel", "resultCode=" + resultCode);
                            switch (resultCode) {
                                case 10000:
                                    // Liking sets the state to 1, adds one to the count and puts
                                    // the viewer's avatar first. Unliking sets 0, lowers the count
                                    // but not below zero, and removes every entry with the
                                    // viewer's id.
                                    if (dyninfoDB.getGreatState() == 0) {// 未赞
                                        dyninfoDB.setGreatState(1);// 变为 赞
                                        dyninfoDB.setGreatNumber(dyninfoDB.getGreatNumber() + 1);
                                        // ---// 点赞集合 最前面 添加这条
                                        Supper supper1 = new Supper();
                                        supper1.setId(userId);
                                        try {
                                            supper1.setUserId(Integer.parseInt(userId));
                                        } catch (Exception e) {
                                        }
                                        supper1.setHeadIcon(userPhotoId);
                                        supper1.setNickName(userName);
                                        supperData.add(0, supper1);
                                        supperAdapter.notifyDataSetChanged();
                                    } else if (dyninfoDB.getGreatState() == 1) {// 已赞
                                        dyninfoDB.setGreatState(0);// 变为 非点
                                        if (dyninfoDB.getGreatNumber() > 0) {
                                            dyninfoDB.setGreatNumber(dyninfoDB.getGreatNumber() - 1);
                                        }
                                        // ---点赞集合移除已赞信息
                                        for (Iterator<Supper> iterator = supperData.iterator(); iterator.hasNext(); ) {
                                            Supper next = iterator.next();
                                            if (next != null && String.valueOf(next.getUserId()).equals(userId)) {
                                                iterator.remove();
                                            }
                                        }
                                        supperAdapter.notifyDataSetChanged();
                                    }
                                    // 点赞数改变
                                    if (supperData.size() > 0) {
                                        supper_num.setText(getString(R.string.dynamic_detail_supper, dyninfoDB.getGreatNumber()));
                                    } else {
                                        supper_num.setText(R.string.dynamic_detail_supper_empty_prompt);
                                    }
                                    Intent data = new Intent();
                                    data.putExtra("greateState", dyninfoDB.getGreatState());
                                    data.putExtra("greateNumber", dyninfoDB.getGreatNumber());
                                    data.putExtra("commentsNumber", dyninfoDB.getCommentsNumber());
                                    data.putExtra("collectState", dyninfoDB.getCollectState());
                                    data.putExtra("delete", false);
                                    setResult(RESULT_OK, data);
                                    Intent intent5 = new Intent("UPDATE_DYNAMIC_TABLE");
                                    intent5.putExtra("dynamic", dyninfoDB);
                                    sendBroadcast(intent5);
                                    updateSupperUI();// 更新点赞
                                    break;
                                // The other codes map to toasts: too frequent, already liked,
                                // server failure, not allowed.
                                case 30010:
                                    Utils.getInstance().showTextToast("你操作的频率过快,请稍后再试!");
                                    break;
                                case 11999:
                                    Utils.getInstance().showTextToast("不可重复点赞");
                                    break;
                                case 9999:
                                    Utils.getInstance().showTextToast(R.string.tip_server_fail);
                                    break;
                                case 9989:
                                    Utils.getInstance().showTextToast("你不能对该用户进行点赞!");
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.getInstance().showTextToast(R.string.tip_server_fail);
                        }

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        super.onFailure(arg0, arg1);
                        Utils.getInstance().showTextToast(R.string.tip_network_fail);
                        supper.setClickable(true);
                    }
                });
            } catch (Exception e) {
                LogUtil.i(e.toString());
            }

        }
    }

    /**
     * view 的点击动画的效果
     *
     * @param view
     */

    private void startAnimation(final View view) {//点赞的弹跳动画
        ScaleAnimation scale = new ScaleAnimation(1.0F, 0.2F, 1.0F, 0.2F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scale.setDuration(144);
        scale.setFillAfter(true);
        scale.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ScaleAnimation biggerScale = new ScaleAnimation(0.2F, 1.5F, 0.2F, 1.5F,
                        Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                biggerScale.setFillAfter(true);
                biggerScale.setDuration(234);
                biggerScale.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ScaleAnimation ScalePrimary = new ScaleAnimation(1.5F, 1.0F,
                                1.5F, 1.0F,
                                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                        ScalePrimary.setDuration(90);
                        ScalePrimary.setFillAfter(true);
                        view.setAnimation(ScalePrimary);
                        ScalePrimary.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                view.setEnabled(true);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        ScalePrimary.start();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.setAnimation(biggerScale);
                biggerScale.start();
            }
        });
        view.startAnimation(scale);
    }

    /**
     * One endpoint toggles collecting: 10000 means now collected, and 10001 means the collect was
     * removed.
     */
    private void invCollect(String dycid) {
        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(this, LoginActivity.class));
            Utils.getInstance().showTextToast("你还未登录，请登录!");
            finish();
        } else {
            HttpUtilsSign http = new HttpUtilsSign();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("activityId", dycid);
            params.addBodyParameter("type", "1");
            String url = "https://api.tripapp.example/tripapp/app/collect/insertCollect";
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    Utils.getInstance().showTextToast(getString(R.string.error_network));
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                    try {
                        JSONObject data = new JSONObject(responseInfo.result);
                        String resultCode = data.getString("resultCode");
                        LogUtil.i("cyrivel", "resultCode=" + resultCode);
                        if ("10000".equals(resultCode)) {
                            Utils.getInstance().showTextToast("已收藏");
                            share_favorite.setText("取消收藏");
                            dyninfoDB.setCollectState(1);
                            Intent data0 = new Intent();
                            data0.putExtra("greateState", dyninfoDB.getGreatState());
                            data0.putExtra("greateNumber", dyninfoDB.getGreatNumber());
                            data0.putExtra("commentsNumber", dyninfoDB.getCommentsNumber());
                            data0.putExtra("collectState", dyninfoDB.getCollectState());
                            data0.putExtra("delete", false);
                            setResult(RESULT_OK, data0);
                            Intent intent5 = new Intent("UPDATE_DYNAMIC_TABLE");
                            intent5.putExtra("dynamic", dyninfoDB);
                            sendBroadcast(intent5);
                        } else if ("9999".equals(resultCode)) {
                            Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                        } else if ("10001".equals(resultCode)) {
                            Utils.getInstance().showTextToast("已取消");
                            share_favorite.setText("收藏");
                            dyninfoDB.setCollectState(0);
                            Intent data1 = new Intent();
                            data1.putExtra("greateState", dyninfoDB.getGreatState());
                            data1.putExtra("greateNumber", dyninfoDB.getGreatNumber());
                            data1.putExtra("commentsNumber", dyninfoDB.getCommentsNumber());
                            data1.putExtra("collectState", dyninfoDB.getCollectState());
                            data1.putExtra("delete", false);
                            // 收藏列表修改状态
                            data1.putExtra("position", getIntent().getIntExtra("position", -1));
                            setResult(RESULT_OK, data1);
                            Intent intent6 = new Intent("UPDATE_DYNAMIC_TABLE");
                            intent6.putExtra("dynamic", dyninfoDB);
                            sendBroadcast(intent6);
                        } else {
                            Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }
                }
            });
        }
    }

    /**
     * Deletes the post. On success it returns the final counts with delete=true, broadcasts
     * DYNAMIC_DELETE with the id, and closes the screen.
     */
    private void dynamicDelete(String dynamicId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("dynamicId", dynamicId);
        map.put("userId", userId);
        String url = "https://api.tripapp.example/tripapp/app/v2/dynamic/deleteDynamicById";
        APIClient.get(url, map, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.error_network));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                try {
                    JSONObject data = new JSONObject(responseInfo.result);
                    String resultCode = data.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + resultCode);
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("删除成功");
                        Intent data0 = new Intent();
                        data0.putExtra("greateNumber", dyninfoDB.getGreatNumber());
                        data0.putExtra("commentsNumber", dyninfoDB.getCommentsNumber());
                        data0.putExtra("collectState", dyninfoDB.getCollectState());
                        data0.putExtra("delete", true);
                        setResult(RESULT_OK, data0);
                        // 广播删除
                        Intent intent4 = new Intent("DYNAMIC_DELETE");
                        intent4.putExtra("dynamicId", dynInfoId + "");
                        sendBroadcast(intent4);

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
        });
    }


    /**
     * Re-checks whether the viewer follows the author and updates the icon. onResume calls it once
     * a post is loaded.
     */
    private void queryIsOrNoFriendS() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("friendId", String.valueOf(dyninfoDB.getUserId()));

        String url = "https://api.tripapp.example/tripapp/app/friendRelation/queryIsOrNoFriendS";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String str) {
                try {
                    RelationModel relationModel = JSON.parseObject(arg0.result, RelationModel.class);
                    LogUtil.i("DynamicDetail", "判断是否关注：arg0.result=" + arg0.result);
                    if ("10000".equals(relationModel.getResultCode())) {
                        dyninfoDB.setFollowState(relationModel.getResult().getState());
                        if (dyninfoDB.getFollowState() == 1) {
                            mFollowIV.setImageResource(R.drawable.tuyou_btn_has_followed);
                        } else if (dyninfoDB.getFollowState() == 0 && !userId.equals(String.valueOf(dyninfoDB.getUserId()))) {
                            mFollowIV.setImageResource(R.drawable.tuyou_btn_follow);
                        }
                    } else {
                        Utils.getInstance().showTextToast(relationModel.getResultMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }
        });
    }


    /**
     * Follows the author. Success sets the state to 1 and shows the followed icon; other codes
     * show the server's message.
     */
    private void attention() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("friendId", String.valueOf(dyninfoDB.getUserId()));
        params.addBodyParameter("userId", userId);
        String url = "https://api.tripapp.example/tripapp/app/friendRelation/insertFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(DynamicDetailActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.optString("resultCode");
                    String resultMsg = json.optString("resultMsg");
                    LogUtil.i("APP", "关注返回信息" + json.toString());
                    if (resultCode.equals("10000")) {
                        dyninfoDB.setFollowState(1);
                        mFollowIV.setImageResource(R.drawable.tuyou_btn_has_followed);
                        Toast.makeText(getApplicationContext(), "关注成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unfollows the author. Success sets the state to 0 and restores the follow icon.
     */
    private void cancelAttention() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("friendId", String.valueOf(dyninfoDB.getUserId()));
        params.addBodyParameter("userId", userId);
        String url = "https://api.tripapp.example/tripapp/app/friendRelation/cancelFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(DynamicDetailActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.optString("resultCode");
                    String resultMsg = json.optString("resultMsg");
                    LogUtil.i("APP", "取消关注返回信息" + json.toString());
                    if (resultCode.equals("10000")) {
                        //关注状态取消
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
        });
    }

    @Override
    public boolean shouldDispathEvent() {
        return false;
    }

    /**
     * Back closes the emoji panel when it is open; otherwise it finishes the screen. The back key
     * is always consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean back = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (facemore_layout.getVisibility() == View.VISIBLE) {
                facemore_layout.setVisibility(View.GONE);
            } else {
                this.finish();
            }
            back = true;
        } else {
            back = super.onKeyDown(keyCode, event);
        }
        return back;
    }


    /**
     * Before the first load, pulling down retries at once. After it, the reload waits one second
     * and goes through the handler.
     */
    @Override
    public void onRefresh() {
        if (dyninfoDB == null) {
            loadDynamicInfo();
        } else {
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Refreshes the follow state on each return, once a post has been loaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (dyninfoDB != null) {
            LogUtil.i("cyrivel","进入动态详情刷新");
            queryIsOrNoFriendS();//查询关联状态避免动态详情仍然显示关注
        }
    }

    /**
     * Popup with copy and delete for a comment. Delete asks for confirmation before the request.
     */
    private void showDialog(final String commentid, String content, final int position, boolean isShowDel) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.pop_dialog, null);
        TextView coppy = (TextView) view.findViewById(R.id.coppy);
        View line = view.findViewById(R.id.view);
        TextView del = (TextView) view.findViewById(R.id.del);
        dialog.setCanceledOnTouchOutside(true);
        line.setVisibility(View.VISIBLE);

        coppy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //得到剪贴板管理器
                ClipboardManager clipboard = (ClipboardManager) getSystemService(
                        Context.CLIPBOARD_SERVICE);
                clipboard.setText(content);
                dialog.cancel();
                Toast.makeText(DynamicDetailActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                onDelClick(commentid, position);
            }
        });

        dialog.setView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Confirmation dialog; confirming closes it and deletes the comment at the given position.
     */
    private void onDelClick(final String commentId, final int position) {

        //判断是否删除该评论
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要删除该评论吗？");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteCommet(commentId, position);
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }

    /**
     * Sheet for the viewer's own comment. On dismiss it restores either the editor or the action
     * bar, whichever was showing before.
     */
    private void bottomDialog(final boolean isShowCommentEditLayout, final String CommentId,final int position, final String content) {
        BottomChooseDialog.Builder bcd = new BottomChooseDialog.Builder(this);
        bcd.setNegativeBtnColor(Color.parseColor("#ff5555"));
        bcd.setNegativeButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onDelClick(CommentId,position);
                dialog.cancel();
            }
        });
        bcd.setPositiveButton("复制", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //得到剪贴板管理器
                ClipboardManager clipboard = (ClipboardManager) getSystemService(
                        Context.CLIPBOARD_SERVICE);
                clipboard.setText(content);
                dialog.cancel();
                Toast.makeText(DynamicDetailActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        BottomChooseDialog dialog = bcd.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
        dialog.show();
    }

    /**
     * Called by the comment list footer; it does nothing until the post has loaded.
     */
    @Override
    public void loadMore() {
        if(dyninfoDB!=null){
            upLoadCommentInfo();
        }
    }

    /**
     * Adds the same space on the left and right of every item in the like row.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
        }
    }

    /**
     * Delayed refresh target: any message clears both lists and reloads the post, then stops the
     * refresh spinner.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            supperData.clear();
            commentData.clear();
            loadDynamicInfo();
            commentData.clear();
            mSwipeLayout.setRefreshing(false);
        }
    };


    /**
     * Dismisses the loading HUD that onCreate showed.
     */
    private void dismissLoadingDialog() {
        SimpleHUD.dismiss();
    }
}
