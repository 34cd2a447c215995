/*
 * Shows one travel diary ("途记") picked by id and lets the viewer like it, comment or reply with an
 * emoji panel, delete their own comments, collect it, follow its author, report it, delete it or
 * share it from a bottom sheet. onCreate reads the intent extras, binds the views, then calls
 * getDynamicInfo. On success that request runs handleData, which builds dyninfoDB, then loadData,
 * which sends the like/count, comment-page and follow-state requests back to back, then updateUI.
 * dyninfoDB, commentData and supperData are shared by every later action: each action changes them
 * in place, refreshes the adapters that hold the same lists, and broadcasts the changed dyninfoDB
 * as "UPDATE_DYNAMIC_TABLE". Pull-to-refresh goes through handler with a one-second delay.
 */
package com.evbevio.cyrivel.activity.plus.diary;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.SupperActivity;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.activity.welcome.login.UserLoginActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.square.interest.InterestMainActivity;
import com.evbevio.cyrivel.activity.square.interest.InterestWords;
import com.evbevio.cyrivel.adapter.CommentAdapter;
import com.evbevio.cyrivel.adapter.FaceGVAdapter;
import com.evbevio.cyrivel.adapter.FaceVPAdapter;
import com.evbevio.cyrivel.adapter.SupperAdapter;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.glide.ImageDisplayOption;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.CommentInfoDB;
import com.evbevio.cyrivel.model.DynamicDetailDB;
import com.evbevio.cyrivel.model.DynamicDetailModel;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.ImageInfo;
import com.evbevio.cyrivel.model.RelationModel;
import com.evbevio.cyrivel.model.Supper;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.tools.OnEmojiItemClickListener;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.DiaryEditLayout;
import com.evbevio.cyrivel.view.EmotionEditText;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.FlightImageView;
import com.evbevio.cyrivel.view.GrapeGridview;
import com.evbevio.cyrivel.view.ListForScrollView;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.NetErrorView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.dialog.BottomChooseDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.myScrollVIew;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives pull-to-refresh, the comment list's load-more and the content layout's image callbacks.
 * The layout is set to show mode, and insertImgPosition, delImage and onTouchEditText have empty
 * bodies, so only image taps are acted on.
 */
public class DiaryDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        LoadMoreListView.LoadMoreListener, DiaryEditLayout.EditImageListener{

    private RelativeLayout shareContainer;
    private TextView title_text;
    private LinearLayout ll_noempty;
    private LinearLayout ll_empty;
    private ImageView titleRightImg;
    private Button share_to_friends;
    private NetErrorView netError;
    private SwipeRefreshLayout mSwipeLayout;
    private myScrollVIew sc;
    private RoundImageView headphoto;
    private ImageView medal;
    private TextView name;
    private LinearLayout llsex;
    private TextView sex;
    private TextView level;
    private TextView time;
    private TextView loadAll;
    private EmotionTextView diaryTitle;
    private EmotionTextView interest_words_tv;
    private FlightImageView image;
    private DiaryEditLayout content;
    private LinearLayout allsupper;
    private GrapeGridview supperimage;
    private TextView supper_num;
    private LinearLayout nocomment;
    private LinearLayout showcomment;
    private TextView commentnum;
    private ListForScrollView commentlist;
    private LinearLayout commentedit_layout;
    private ImageView face;
    private EmotionEditText commentedit;
    private TextView commentsend;
    private LinearLayout facemore_layout;
    private ViewPager face_viewpager;
    private LinearLayout face_dots_container;
    private LinearLayout ll_layout;
    private RelativeLayout showlayout;
    private ImageButton supper_img;
    private EditText etcomment;
    private TextView share_follow;
    private TextView share_favorite;
    private View share_action_container;
    private LinearLayout share_delete_container;
    private ImageView scroll_top;

    /**
     * Intent key for the diary id. onCreate treats a missing value (-1) or any id below 1 as a
     * deleted diary.
     */
    public static final String EXTRA_DIARY_ID = "com.evbevio.cyrivel.activity.friendsCircle.friend.EXTRA_DIARY_ID";
    /**
     * Read in updateUI with a default of true. Passing false hides the delete entry even when the
     * viewer wrote the diary.
     */
    public static final String EXTRA_CAN_DELETE = "delete";

    private Context context;
    /**
     * Taken from EXTRA_DIARY_ID, then replaced by the id of a serialized "dynamic" extra when one
     * is passed. It is sent as dynamicId by the detail, refresh and comment requests.
     */
    private int mDiaryId;

    private String userId,userName,userPhotoId;

    private DynamicInfoDB dyninfoDB;
    private RelationModel relationModel;
    /**
     * commentid and commentName hold the user being replied to. Empty means the next comment goes
     * to the diary itself, and comment() clears both after a send. discussId is the id the server
     * returns for a new comment. type comes from the detail response and is sent with comments and
     * likes.
     */
    private String commentid="",discussId="",commentName="",type;
    /**
     * pageCount is the comment page size: a page shorter than this ends paging. columns × rows =
     * 18 emoji cells per pager page, and one of them is kept for the delete key.
     */
    private int pageCount=10,columns = 6,rows =3;
    /**
     * One GridView per emoji page, passed to FaceVPAdapter in initViewPager.
     */
    private List<View> views = new ArrayList<>();
    private List<String> staticFacesList;
    private DisplayImageOptions options = ImageDisplayOption.defaultOptions;
    /**
     * Body image URLs in display order, refilled from "imags" in updateUI. onImageClick and
     * shareUMeng index into it, and the cover is kept apart in mCoverUrl.
     */
    private ArrayList<String> imageData = new ArrayList<>();
    /**
     * supperData and commentData are the same list objects the adapters were built with in
     * initView. They are only cleared and refilled in place, followed by notifyDataSetChanged.
     */
    private ArrayList<Supper> supperData = new ArrayList<>();
    private ArrayList<CommentInfoDB> commentData = new ArrayList<>();
    /**
     * greateType is the operateType for the next like tap: 0 sends a like and 1 sends an unlike.
     * updateUI sets it from the server's like state, and dynamicSupper flips it after each
     * successful call.
     */
    private int greateType = 0,curImgPosition;
    /**
     * delState turns false when the server reports the diary missing or its delete state is "Y".
     * Like, comment, collect and delete then only show a toast. isDelete and isComment come from
     * the intent.
     */
    private boolean delState=true,isDelete,isComment;
    private String createTime,mTitle,mImages,usersex,mCoverUrl,releasePlace;
    private Intent intent;
    /**
     * Width/height records paired by index with the body image paths. getContent removes from the
     * front of it the entries already shown in the summary.
     */
    private ArrayList<ImageInfo> imglist = new ArrayList<>();
    /**
     * Tag shown as "#name#" above the body. It stays null when the diary has no tag, and tapping
     * the tag then does nothing.
     */
    private InterestWords word = null;
    /**
     * The part of the body currently shown, including the spaces isShowLoadAll puts after each
     * "<img>". getContent strips those spaces and uses the length to cut the full text.
     */
    private String summery="";
    private int summeryImgCount=0;
    private String systemAccount;
    /**
     * Stops bottom-of-scroll paging. It is set true when a request is sent or when a short page
     * arrives, and set false only when a full page arrives.
     */
    private boolean isEnd=false;

    /**
     * Runs for the what-1 message from onRefresh or onResume. Runnables posted to this handler run
     * on their own and never reach handleMessage. Clearing commentData first means
     * upLoadCommentInfo sends no cursor and fetches the first page again. The spinner is stopped
     * as soon as the requests are sent, not when they return.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            supperData.clear();
            commentData.clear();
            loadDynamicInfo();
            commentData.clear();
            upLoadCommentInfo();
            mSwipeLayout.setRefreshing(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed on entry. updateUI switches it to always visible only
        // when the screen was opened to write a plain comment.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must run before the branch below, because the branch reads the id and the deleted flag
        // it sets.
        getDataForIntent();
        if (isDelete || mDiaryId < 1){
            setContentView(R.layout.activity_dynamic_deleted);
            ((TextView)findViewById(R.id.tv_delete)).setText("该途记不存在");
        }else {
            setContentView(R.layout.activity_diary_detail2);
            // initData comes first because initView builds its adapters with context and needs
            // staticFacesList for the emoji pages.
            initData();
            initView();
            initEvent();
            SimpleHUD.showLoadingMessage(DiaryDetailActivity.this,
                    DiaryDetailActivity.this.getString(R.string.loading), true);
            // The loading HUD shown above is closed in both of this request's callbacks.
            getDynamicInfo();
        }
    }

    private void getDataForIntent() {
        Intent intent = getIntent();
        mDiaryId = intent.getIntExtra(EXTRA_DIARY_ID, -1);
        isDelete = intent.getBooleanExtra("isDelete", false);
        // When a serialized DynamicInfoDB is passed, its id wins over EXTRA_DIARY_ID.
        DynamicInfoDB infoDB = (DynamicInfoDB) intent.getSerializableExtra("dynamic");
        if (infoDB != null){
            mDiaryId = infoDB.getId();
        }
        isComment = intent.getBooleanExtra("isComment",false);
        // The reply target is read only in comment mode. updateUI then opens the comment box
        // either empty or with a "回复：" hint.
        if (isComment){
            commentName = intent.getStringExtra("replyname");
            commentid = intent.getStringExtra("replyid");
        }
    }

    private void initData(){
        context = this;
        // A missing user id is allowed here; sendComment and invCollect check it and send the user
        // to login.
        userId = UserConfig.getInstance().getUserId();
        userName = UserConfig.getInstance().getNickName();
        userPhotoId = UserConfig.getInstance().getUserPhotoUrl();
        initStaticFaces();
    }

    /**
     * 初始化表情数据
     */
    private void initStaticFaces() {
        // Splitting the string on "|" gives 67 bracketed names in order. viewPagerItem slices that
        // list into pages, and getPagerCount counts the pages.
        staticFacesList = new ArrayList<>();
        String faces = "[微笑]|[憋嘴]|[色]|[发呆]|[得意]|[大哭]|[脸红]|[闭嘴]|[睡]|[难过]|[又哭又笑]|"
                + "[发怒]|[生气]|[鬼脸]|[亲亲]|[龇牙]|[质疑]|[惊讶]|[汗]|[抓狂]|[吐]|[偷笑]|[傻笑]|"
                + "[可爱]|[鄙视]|[风化]|[坏笑]|[惊恐]|[大笑]|[虚]|[问号]|[晕]|[安慰]|[衰]|[害怕]|"
                + "[敲打]|[拜拜]|[抠鼻]|[鼓掌]|[糗]|[阴险]|[可怜]|[无聊]|[尴尬]|[抱抱]|"
                + "[如花]|[真棒]|[好的]|[胜利]|[握手]|[抱拳]|[勾引]|[心]|[心碎]|[玫瑰]|[凋谢]|[啤酒]|[礼物]|[篮球]|"
                + "[足球]|[钻戒]|[钞票]|[小礼花]|[红包]|[飞机]|[小汽车]|[高铁]";
        String[] staticFaces = faces.replaceAll("\\\\|\\\\", "").split("\\|");
        Collections.addAll(staticFacesList, staticFaces);
    }

    private void initView(){
        shareContainer = (RelativeLayout) findViewById(R.id.share_root);
        // titleBack is not declared in this class; it is a field of BaseActivity.
        titleBack = (TextView) findViewById(R.id.title_back);
        title_text = (TextView) findViewById(R.id.title_text);
        ll_noempty = (LinearLayout) findViewById(R.id.ll_noempty);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        titleRightImg = (ImageView) findViewById(R.id.tv_sure);
        share_to_friends = (Button) findViewById(R.id.share_to_friends);
        netError = (NetErrorView) findViewById(R.id.netError);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.dynamicdetail_swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        sc = (myScrollVIew) findViewById(R.id.dynamicdetail_sc);
        headphoto = (RoundImageView) findViewById(R.id.dynamicdetail_headphoto);
        medal = (ImageView) findViewById(R.id.dynamicdetail_medal);
        name = (TextView) findViewById(R.id.dynamicdetail_name);
        llsex = (LinearLayout) findViewById(R.id.dynamicdetail_llsex);
        sex = (TextView) findViewById(R.id.dynamicdetail_sex);
        level = (TextView) findViewById(R.id.dynamicdetail_level);
        time = (TextView) findViewById(R.id.time);
        loadAll = (TextView) findViewById(R.id.loadall);
        diaryTitle = (EmotionTextView) findViewById(R.id.diarytitle);
        interest_words_tv = (EmotionTextView) findViewById(R.id.interest_words_tv);
        // 标题字号以像素为单位，并加粗显示
        diaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 52);
        TextPaint tp = diaryTitle.getPaint();
        tp.setFakeBoldText(true);
        image = (FlightImageView) findViewById(R.id.dynamicdetail_image);
        content = (DiaryEditLayout) findViewById(R.id.dynamicdetail_content);
        // Show mode gives a read-only body. Passing this makes the layout call back onImageClick
        // when an inline image is tapped.
        content.setMode(DiaryEditLayout.SHOW_MODE, this);
        content.setEditListener(this);
        allsupper = (LinearLayout) findViewById(R.id.dynamicdetail_allsupper);
        supperimage = (GrapeGridview) findViewById(R.id.dynamicdetail_supperimage);
        supper_num = (TextView) findViewById(R.id.dynamicdetail_supper_num);
        nocomment = (LinearLayout) findViewById(R.id.dynamicdetail_nocomment);
        showcomment = (LinearLayout) findViewById(R.id.dynamicdetail_showcomment);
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
        showlayout = (RelativeLayout) findViewById(R.id.dynamicdetail_showlayout);
        supper_img = (ImageButton) findViewById(R.id.dynamicdetail_supper_img);
        etcomment = (EditText) findViewById(R.id.dynamicdetail_etcomment);
        share_follow = (TextView) findViewById(R.id.share_follow);
        share_favorite = (TextView) findViewById(R.id.share_favorite);
        share_action_container = findViewById(R.id.share_action_container);
        share_delete_container = (LinearLayout) findViewById(R.id.share_delete_container);
        scroll_top = (ImageView) findViewById(R.id.scroll_top);

        title_text.setText("途记详情");
        // The adapter gets the diary id as a string and holds supperData by reference. Code that
        // replaced supperData with a new list would stop updating the grid.
        supperAdapter = new SupperAdapter(context,supperData,R.layout.item_supper,mDiaryId+"");
        supperimage.setAdapter(supperAdapter);
        commentAdapter = new CommentAdapter(context, commentData,
                R.layout.item_dynamic_comment);
        // The list takes its footer state from pageCount through setPageSize and calls loadMore on
        // this activity.
        commentlist.setLoadMoreAdapter(commentAdapter);
        commentlist.setLoadMoreListener(this);
        commentlist.setPageSize(pageCount);
        // Needs staticFacesList and commentedit, so it has to stay after initData and after the
        // findViewById calls above.
        initViewPager();
    }

    private void initEvent() {

        // CLEAR_TOP reuses an InterestMainActivity already on the back stack instead of stacking
        // another one.
        interest_words_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(word!=null){
                    Intent intent = new Intent(context, InterestMainActivity.class);
                    intent.putExtra("title", word.getName());
                    intent.putExtra("extid", word.getExtid());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        // Tapping the sheet's backdrop closes it without choosing an action.
        shareContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContainer.setVisibility(View.GONE);
            }
        });

        scroll_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sc.smoothScrollTo(0,0);
            }
        });
        sc.setOnscrollListener(new myScrollVIew.OnScrollListener() {
            @Override
            public void onScroll(int x, int y, int oldx, int oldy) {
                // The back-to-top arrow appears once the scroll offset reaches 4000 px and hides
                // again above that.
                if(y<4000){
                    scroll_top.setVisibility(View.GONE);
                }else {
                    scroll_top.setVisibility(View.VISIBLE);
                }
            }
        });

        sc.setOnBorderListener(new myScrollVIew.OnBorderListener() {
            @Override
            public void onTop() {

            }

            @Override
            public void onBottom() {
                // The first comment page comes from loadData, so nothing is fetched while
                // commentData is empty. isEnd is set straight after the request so repeated bottom
                // events send nothing more until a full page arrives and sets it back to false.
                if(!isEnd && commentData.size()!=0){
                    upLoadCommentInfo();
                    isEnd = true;
                }
            }
        });

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the full travel body and appends what the summary left out.
                getContent();
            }
        });
        share_to_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both share buttons close the keyboard before opening the same sheet.
                Utils.getInstance().hideSoftKeyboard(v,context);
                shareContainer.setVisibility(View.VISIBLE);
            }
        });

        titleRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().hideSoftKeyboard(v,context);
                shareContainer.setVisibility(View.VISIBLE);
            }

        });

        headphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dyninfoDB exists only after the detail request has succeeded, and this tap
                // does nothing before that.
                if (dyninfoDB != null) {
                    HomePageActivity.actionStart(mContext, String.valueOf(dyninfoDB.getUserId()));
                }
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 maps to slot 0 in onImageClick, which is the cover.
                onImageClick(-1);
            }
        });
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Removes the inline "<img>" markers before copying. Returning false leaves the
                // long press unconsumed.
                String contentStr = content.getContent().replaceAll("<img>","");
                DateUtil.showCopyDialog(context,contentStr);
                return false;
            }
        });

        allsupper.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                Intent intent = new Intent(context, SupperActivity.class);
                intent.putExtra("type", "dynamicId");
                // Reads dyninfoDB, which this row only has once loadDynamicInfo has shown it after
                // the detail request.
                intent.putExtra("id", dyninfoDB.getId()+"");
                startActivity(intent);
            }
        });

        commentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps at or past the end of commentData are ignored.
                if (position < commentData.size()) {
                    CommentInfoDB model = commentData.get(position);
                    // getCommentId is the author's user id. Your own comment opens delete/copy;
                    // anyone else's opens a reply to that user.
                    if (model.getCommentId().equals(userId)) {
                        bottomDialog(model.getId(),position,model.getCommentContent());

                    } else {
                        commentedit_layout.setVisibility(View.VISIBLE);
                        showlayout.setVisibility(View.GONE);
                        // Stores the author as reply target. sendComment then sends commentOnId
                        // instead of dynamicUserId.
                        commentid = model.getCommentId();
                        commentName = model.getNickName();
                        String username = model.getNickName();
                        // A remark name set for that user replaces the nickname in the hint.
                        String remarkName = CommonUtils.handlRemark(commentid);
                        if (!TextUtils.isEmpty(remarkName)) {
                            commentedit.setHint("回复：" + remarkName);
                        } else {
                            commentedit.setHint("回复：" + username);
                        }
                        commentedit.setFocusable(true);
                        commentedit.setFocusableInTouchMode(true);
                        commentedit.requestFocus();
                        Utils.getInstance().showSoftKeyboard(commentedit ,DiaryDetailActivity.this);
                    }
                }

            }

        });
        commentlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the data return false so the press is not consumed.
                if (position >= commentData.size()) {
                    return false;
                }
                CommentInfoDB item = commentData.get(position);
                // The comment's author and the diary's author both get the copy-and-delete dialog;
                // anyone else can only copy.
                if(item.getCommentId().equals(userId)){
                    showDialog(item.getId(),item.getCommentContent(),position,true);
                }else if(userId.equals(String.valueOf(dyninfoDB.getUserId()))){
                    showDialog(item.getId(),item.getCommentContent(),position,true);
                }else {
                    DateUtil.showCopyDialog(context,item.getCommentContent());
                }

                // Returning true stops the item click from firing after the long press.
                return true;
            }
        });
        face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Swaps between the emoji panel and the soft keyboard, so only one of them is
                // shown at a time.
                if (facemore_layout.getVisibility() == View.VISIBLE) {
                    facemore_layout.setVisibility(View.GONE);
                    imm.showSoftInput(commentedit, InputMethodManager.SHOW_FORCED);
                } else {
                    facemore_layout.setVisibility(View.VISIBLE);
                    imm.hideSoftInputFromWindow(commentedit.getWindowToken(), 0);
                }
            }
        });
        // Tapping outside the input collapses the keyboard, the emoji panel and the editor, and
        // shows the action bar again.
        ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentedit.getWindowToken(), 0);
                showlayout.setVisibility(View.VISIBLE);
                commentedit_layout.setVisibility(View.GONE);
                facemore_layout.setVisibility(View.GONE);

            }
        });
        commentedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (facemore_layout.getVisibility() == View.VISIBLE) {
                    facemore_layout.setVisibility(View.GONE);
                }
            }
        });
        commentsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the trimmed text, while sendComment and comment() read the field
                // again untrimmed. "  hi " passes here and is sent as typed.
                String content = commentedit.getText().toString().trim();
                if(TextUtils.isEmpty(content)){
                    Utils.getInstance().showTextToast("不能为空");
                    return;
                }else if(content.trim().length()>140){
                    Utils.getInstance().showTextToast("输入的字数过长!");
                    return;
                }
                Utils.getInstance().hideSoftKeyboard(commentedit, DiaryDetailActivity.this);
                // The editor is hidden but not cleared, because sendComment and later comment()
                // read its text.
                sendComment();
                showlayout.setVisibility(View.VISIBLE);
                commentedit_layout.setVisibility(View.GONE);
                facemore_layout.setVisibility(View.GONE);
            }
        });

        supper_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!delState) {
                    Utils.getInstance().showTextToast("该途记不存在!");
                } else {
                    // greateType decides whether the request likes or unlikes. The bounce below
                    // plays in both branches.
                    dynamicSupper(greateType, supper_img);
                }
                startAnimation(v);
            }
        });

        // The placeholder field only opens the real editor. commentid is not reset here, so a
        // reply target picked earlier and not yet sent still applies.
        etcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!delState) {
                    Utils.getInstance().showTextToast("该途记不存在!");
                } else {
                    showlayout.setVisibility(View.GONE);
                    commentedit_layout.setVisibility(View.VISIBLE);
                    commentedit.setFocusable(true);
                    commentedit.setFocusableInTouchMode(true);
                    commentedit.requestFocus();
                    Utils.getInstance().showSoftKeyboard(commentedit,DiaryDetailActivity.this);
                }
            }
        });
        netError.setReloadListener(new NetErrorView.ReloadListener() {
            @Override
            public void reLoad() {
                SimpleHUD.showLoadingMessage(DiaryDetailActivity.this,
                        DiaryDetailActivity.this.getString(R.string.loading), true);
                // Reloads only likes and counts, not the detail itself.
                loadDynamicInfo();
            }
        });
    }


    /**
     * Shrinks to 0.2, grows to 1.5, then settles at 1.0, taking 144 + 234 + 90 = 468 ms. The view
     * is disabled from the first start until the last end, so taps during the bounce are ignored.
     */
    private void startAnimation(final View view){
        ScaleAnimation scale = new ScaleAnimation(1f, 0.2f, 1f, 0.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(144);
        // Fill-after keeps each stage's end scale, so the next stage starts from that size without
        // a jump.
        scale.setFillAfter(true);
        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ScaleAnimation big = new ScaleAnimation(0.2f, 1.5f,0.2f,1.50f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                big.setFillAfter(true);
                big.setDuration(234);
                big.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ScaleAnimation small = new ScaleAnimation(1.5f, 1.0f,1.5f,1.0f,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        small.setDuration(90);
                        small.setFillAfter(true);
                        // Each stage is started from the previous stage's end callback, which
                        // chains the three in order.
                        view.setAnimation(small);
                        small.setAnimationListener(new Animation.AnimationListener() {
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
                        small.start();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.setAnimation(big);
                big.start();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(scale);
    }

    @Override
    public void onBackPressed() {
        // The share sheet closes first, and only a second back leaves the screen.
        if(shareContainer!=null && shareContainer.getVisibility()==View.VISIBLE){
            shareContainer.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Fetches the diary itself. A "10000" result runs handleData, loadData and updateUI in that
     * order: loadData's requests and updateUI read dyninfoDB, which only handleData creates.
     */
    private void getDynamicInfo(){
        LogUtil.timeStart();
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("dynamicId", String.valueOf(mDiaryId));
        params.addBodyParameter("type", "0");
        params.addBodyParameter("userId", userId);
        String url = "https://api.service.example/app/dynamic/queryDynamicById";

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.error_network));
                SimpleHUD.dismiss();
                // A network failure shows NetErrorView. Its reload calls loadDynamicInfo, not this
                // method.
                dismissLoadingDialog(false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> obj, String arg1) {
                SimpleHUD.dismiss();
                try {
                    JSONObject json = new JSONObject(obj.result);

                    String resultCode = json.getString("resultCode");
                    LogUtil.i("LY", "途记详情json=" + json);
                    if ("10000".equals(resultCode)) {
                        LogUtil.timeStart();
                        handleData(json);
                        loadData();
                        updateUI();
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast("该途记不存在!");
                        delState = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also reached after a non-success code or a JSON error, so the HUD is always
                // closed.
                dismissLoadingDialog(true);
            }

        });
    }

    /**
     * Copies the "result" object into a new dyninfoDB plus a few fields of this class. Missing
     * strings become "", and missing numbers become 0 unless a default is given.
     */
    private void handleData(JSONObject json) throws JSONException {
        JSONObject obj = json.getJSONObject("result");
        dyninfoDB = new DynamicInfoDB();

        // The id comes from the request, not from the response.
        dyninfoDB.setId(mDiaryId);
        dyninfoDB.setUserId(obj.optInt("userId"));
        dyninfoDB.setContent(obj.optString("content",""));
        createTime = obj.optString("createTime","");
        dyninfoDB.setCreateTime(createTime);
        releasePlace = obj.optString("releasePlace","");
        dyninfoDB.setReleasePlace(releasePlace);
        dyninfoDB.setDeleteState(obj.optString("delState", ""));
        dyninfoDB.setDestination(obj.optString("destination",""));
        dyninfoDB.setGreatNumber(obj.optInt("greatNumber",0));
        dyninfoDB.setCommentsNumber(obj.optInt("commentsNumber",0));
        dyninfoDB.setImageCollection(obj.optString("imageCollection",""));
        try {
            // A "lev" that is not a number leaves the level at its default.
            dyninfoDB.setLev(Integer.parseInt(obj.optString("lev","")));
        } catch (Exception e) {
        }
        dyninfoDB.setNickName(obj.optString("nickName",""));
        dyninfoDB.setHeadIcon(obj.optString("headIcon",""));
        type = obj.optString("type", "0");
        String tagsId = obj.optString("tagsId");
        dyninfoDB.setTagsName(obj.optString("tagsName",""));
        try {
            dyninfoDB.setTagId(Integer.parseInt(tagsId));
        }catch (Exception e){
            LogUtil.e(e.toString());
        }
        dyninfoDB.setSystemAccount(obj.optString("systemAccount",""));
        dyninfoDB.setCelebrityMedal(obj.optInt("celebrityMedal",0));
        usersex = obj.optString("sex","");
        dyninfoDB.setSex(usersex);
        dyninfoDB.setFromPlace(obj.optString("fromPlace",""));
        dyninfoDB.setToPlace(obj.optString("toPlace",""));
        dyninfoDB.setPlaceDistance(obj.optString("placeDistance",""));
        // Any fromPlace forces dynamicType 6; otherwise the server's value is used.
        if (!TextUtils.isEmpty(dyninfoDB.getFromPlace())){
            dyninfoDB.setDynamicType(6);
        }else {
            dyninfoDB.setDynamicType(obj.optInt("dynamicType"));
        }
        mTitle = obj.optString("title","");
        // Defaults to "{}" so updateUI can always parse it when looking for a fallback title.
        dyninfoDB.setExt(obj.optString("ext","{}"));

        JSONArray imageWidthAndHeight = obj.optJSONArray("imageWidthAndHeight");
        List<DynamicInfoDB.ImageWHVO> imageList = new ArrayList<>();
        // Each entry holds the width and height of one body image, in the same order as "imags".
        for (int i = 0; i < imageWidthAndHeight.length(); i++) {
            JSONObject jsonObject = imageWidthAndHeight.getJSONObject(i);
            imageList.add(new DynamicInfoDB.ImageWHVO(jsonObject.optInt("width"),
                    jsonObject.optInt("height")));
        }
        dyninfoDB.setImageWidthAndHeight(imageList);
        // Both states default to 1 when absent. updateUI shows 1 as not liked and as "取消收藏".
        dyninfoDB.setGreatState(obj.optInt("GreatState",1));
        dyninfoDB.setCollectState(obj.optInt("collectState",1));
        // The body image list is read from the key "imags".
        mImages = obj.optString("imags","");
        dyninfoDB.setTagCollection("");
        dyninfoDB.setExtId(obj.optInt("extId"));
    }

    /**
     * The three requests are sent back to back and may return in any order. Each one touches
     * different views.
     */
    private void loadData(){
        loadDynamicInfo();
        upLoadCommentInfo();
        queryIsOrNoFriendS();
    }
    /**
     * Fills the header, title, body and action states from dyninfoDB. Must run after handleData.
     */
    private void updateUI(){
        // The tag row is shown only when there is a non-zero tag id and a non-empty name.
        if(dyninfoDB.getTagId() != 0 && !TextUtils.isEmpty(dyninfoDB.getTagsName())){
            word = new InterestWords();
            word.setExtid(String.valueOf(dyninfoDB.getTagId()));
            word.setName(dyninfoDB.getTagsName());
            interest_words_tv.setGravity(Gravity.CENTER_VERTICAL);
            interest_words_tv.setBackgroundColor(Color.TRANSPARENT);
            interest_words_tv.setTextColor(Color.parseColor("#308dff"));
            interest_words_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            interest_words_tv.setPadding(Utils.getInstance().dip2px(context, 10), Utils.getInstance().dip2px(context, 10),
                    Utils.getInstance().dip2px(context, 10), 0);
            interest_words_tv.setEmojText("#"+dyninfoDB.getTagsName()+"#",20);
            interest_words_tv.setVisibility(View.VISIBLE);
        }
        // A delete state of "Y" swaps in the empty layout, hides the menu and clears delState.
        if ("Y".equals(dyninfoDB.getDeleteState())) {
            ll_empty.setVisibility(View.VISIBLE);
            titleRightImg.setVisibility(View.GONE);
            ll_noempty.setVisibility(View.GONE);
            delState = false;
        }

        if (dyninfoDB.getUserId()!=0){
            // Another author's diary shows follow/collect/report actions and hides delete. The
            // menu button is hidden when the author's id is 1.
            if (!String.valueOf(dyninfoDB.getUserId()).equals(userId)) {
                String remarkName = CommonUtils.handlRemark(String.valueOf(dyninfoDB.getUserId()));
                if(!TextUtils.isEmpty(remarkName)){
                    name.setText(remarkName);
                }else {
                    name.setText(dyninfoDB.getNickName());
                }
                share_action_container.setVisibility(View.VISIBLE);
                share_delete_container.setVisibility(View.GONE);
                if (dyninfoDB.getUserId() == 1) {
                    titleRightImg.setVisibility(View.GONE);
                } else {
                    titleRightImg.setVisibility(View.VISIBLE);
                }
            } else {
                // The viewer's own diary shows their own nickname, hides follow/collect/report,
                // and shows delete unless EXTRA_CAN_DELETE is false.
                titleRightImg.setVisibility(View.VISIBLE);
                name.setText(userName);
                share_action_container.setVisibility(View.GONE);
                share_delete_container.setVisibility(getIntent().getBooleanExtra(EXTRA_CAN_DELETE, true) ? View.VISIBLE : View.GONE);
            }
            share_to_friends.setVisibility(View.VISIBLE);
        }
        ImgLoader.displayAvatar(headphoto.getContext(), headphoto, dyninfoDB.getHeadIcon());
        // Medal values map to drawables as written: 1 → pic_symbol_1, 2 → pic_symbol_3, 3 →
        // pic_symbol_2. Any other value hides the medal.
        switch (dyninfoDB.getCelebrityMedal()) {
            case 1:
                medal.setVisibility(View.VISIBLE);
                medal.setImageResource(R.drawable.pic_symbol_1);
                break;
            case 2:
                medal.setVisibility(View.VISIBLE);
                medal.setImageResource(R.drawable.pic_symbol_3);
                break;
            case 3:
                medal.setVisibility(View.VISIBLE);
                medal.setImageResource(R.drawable.pic_symbol_2);
                break;
            default:
                medal.setVisibility(View.GONE);
                break;
        }
        if ("M".equals(usersex)) {
            llsex.setBackgroundResource(R.drawable.corner_theme_sex_man);
            sex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_man, 0, 0, 0);
        } else if ("F".equals(usersex)) {
            llsex.setBackgroundResource(R.drawable.corner_theme_sex_woman);
            sex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_won, 0, 0, 0);
        }
        level.setText("Lv." + dyninfoDB.getLev());
        if (!TextUtils.isEmpty(dyninfoDB.getImageCollection())) {
            // The cover is the first entry of the comma-separated imageCollection. For "c1,c2" the
            // cover is c1.
            String[] imageStr = dyninfoDB.getImageCollection().split(",");
            Collections.addAll(imageData, imageStr);
            mCoverUrl = imageData.get(0);
            ImgLoader.display(image.getContext(), mCoverUrl, image);
        }
        time.setText(createTime);
        // An empty title falls back to ext.title. A parse failure only logs and leaves the title
        // blank.
        if("".equals(mTitle)){
            try {
                String tit = new JSONObject(dyninfoDB.getExt()).optString("title");
                diaryTitle.setEmojText(tit,20);
            }catch (Exception e){
                LogUtil.e(e.toString());
            }
        }else {
            diaryTitle.setEmojText(mTitle,20);
        }
        // imageData was filled from imageCollection only to pick the cover. From here on it holds
        // the body images from mImages.
        imageData.clear();
        if (TextUtils.isEmpty(dyninfoDB.getContent())){
            // An empty body means none was sent with the detail, so the full travel text is
            // fetched instead.
            getContent();
        }else {
            ArrayList<String> paths = new ArrayList<>();
            if (!TextUtils.isEmpty(mImages)) {
                String[] image = mImages.split(",");
                for (int j = 0; j < image.length; j++) {
                    paths.add(image[j]);
                    imageData.add(image[j]);
                }
            }
            try{
                List<DynamicInfoDB.ImageWHVO> imageWHVOList = dyninfoDB.getImageWidthAndHeight();
                if (imageWHVOList != null) {
                    // Pairs the i-th size with the i-th path. Any exception in this block is
                    // logged and the body is not shown.
                    for (int i = 0; i < imageWHVOList.size(); i++) {
                        DynamicInfoDB.ImageWHVO imageWHVO = imageWHVOList.get(i);
                        ImageInfo img = new ImageInfo();
                        img.setHeight(imageWHVO.getHeight());
                        img.setWidth(imageWHVO.getWidth());
                        img.setPath(paths.get(i));
                        imglist.add(img);
                    }
                }
                content.clearContent();
                isShowLoadAll(dyninfoDB.getContent(), paths,imglist);
            }catch (Exception e){
                LogUtil.e(e.toString());
            }
        }
        dyninfoDB.setContent(dyninfoDB.getContent());
        // 1 shows the plain icon and sets greateType 0, so the next tap likes. 0 shows the pressed
        // icon and sets greateType 1, so the next tap unlikes.
        if (dyninfoDB.getGreatState() == 1) {
            supper_img.setImageResource(R.drawable.icon_dianzan_nor);
            greateType = 0;
            dyninfoDB.setGreatState(1);
        } else if (dyninfoDB.getGreatState()==0){
            supper_img.setImageResource(R.drawable.icon_dianzan_pre);
            greateType = 1;
            dyninfoDB.setGreatState(0);
        }
        // 0 offers "收藏" and 1 offers "取消收藏". invCollect flips the label after each toggle.
        if (dyninfoDB.getCollectState()==0) {
            share_favorite.setText("收藏");
            dyninfoDB.setCollectState(0);
        } else if (dyninfoDB.getCollectState()==1) {
            share_favorite.setText("取消收藏");
            dyninfoDB.setCollectState(1);
        }
        if (isComment){
            showlayout.setVisibility(View.GONE);
            commentedit_layout.setVisibility(View.VISIBLE);

            // With no complete reply target both fields are cleared and the keyboard is forced
            // open for a plain comment. With a target the hint names that user and the keyboard
            // stays closed.
            if (TextUtils.isEmpty(commentName) || TextUtils.isEmpty(commentid)){
                commentid ="";
                commentName="";
                commentedit.setHint("");
                commentedit.setFocusable(true);
                commentedit.setFocusableInTouchMode(true);
                commentedit.requestFocus();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                Utils.getInstance().showSoftKeyboard(commentedit ,DiaryDetailActivity.this);
            }else {
                String remarkName = CommonUtils.handlRemark(commentid);
                if(!TextUtils.isEmpty(remarkName)){
                    commentedit.setHint("回复：" + remarkName);
                }else {
                    commentedit.setHint("回复：" + commentName);
                }
                Utils.getInstance().hideSoftKeyboard(commentedit, DiaryDetailActivity.this);
            }
        }

    }

    /**
     * Counts "<img>" markers from the length lost by removing them. "a<img>b<img>" is 12
     * characters and 2 without markers: (12 − 2) / 5 = 2.
     */
    private int getImageCount(String s){
        String subs = s.replaceAll("<img>","");
        summeryImgCount = (s.length()-subs.length())/"<img>".length();
        return summeryImgCount;
    }

    private void isShowLoadAll(String scontent,ArrayList<String> paths,ArrayList<ImageInfo> imglist){
        // A space is put after each marker because String.split drops trailing empty strings.
        // "X<img>" alone would split to one piece; "X<img> " gives two, so a trailing marker still
        // counts.
        String s = scontent.replace("<img>","<img>"+" ");
        String[] subContent = s.split("<img>");
        int length ;
        // With at least three markers, only the first three pieces and their markers are shown.
        // "A<img>B<img>C<img>D" becomes "A<img> B<img> C<img> D", pieces 1 + 7 + 7 = 6 + 7 + 7 =
        // 20 characters, so s is cut to "A<img> B<img> C<img>".
        if(subContent.length >3){
            length =0;
            for(int i=0;i<3;i++){
                length +=subContent[i].length() +"<img>".length();
            }
            s = s.substring(0,length);
            loadAll.setVisibility(View.VISIBLE);
        }else{
            // Fewer markers show the whole text, but 250 characters or more still offer "load
            // all".
            if(s.length()>=250){
                loadAll.setVisibility(View.VISIBLE);
            }else {
                loadAll.setVisibility(View.GONE);
            }
        }
        // Kept so getContent knows how much of the full text has already been shown.
        summery = s;
        content.setEditDiaryContent(s,paths,true,imglist);
    }

    /**
     * Fetches the full travel text by extId and shows only the part the summary has not shown.
     * Works from the short summary and from an empty body, where summery is "" and nothing is cut.
     */
    private void getContent(){
        SimpleHUD.showLoadingMessage(context,"加载中",true);
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        params.addBodyParameter("travelsId", dyninfoDB.getExtId()+"");
        String url = "https://api.service.example/app/travel/queryTravelInt";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.error_network);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String body) {
                SimpleHUD.dismiss();
                String json = responseInfo.result;
                try {
                    JSONObject obj = new JSONObject(json);
                    String resultCode = obj.optString("resultCode");
                    if("10000".equals(resultCode)){
                        JSONObject result = obj.getJSONObject("result");

                        String contentStr = result.optString("content");
                        String[] image = result.optString("imags").split(",");
                        ArrayList<String> list = new ArrayList<>();
                        Collections.addAll(list, image);
                        // Removes the spaces isShowLoadAll added so the length matches the raw
                        // server text.
                        summery = summery.replaceAll("<img>" + " ","<img>");
                        // Drops the already-shown prefix. For an empty summary the whole text is
                        // kept.
                        contentStr = contentStr.substring(summery.length(),contentStr.length());
                        // Removes the first N images already shown, working from the end so
                        // earlier indices stay valid. With 3 markers and [p1..p5], indices 2, 1, 0
                        // are removed, leaving [p4, p5].
                        for(int  i=getImageCount(summery)-1;i>=0;i--){
                            if (i < list.size() && i < image.length){
                                list.remove(i);
                                imglist.remove(i);
                            }
                        }
                        content.setEditDiaryContent(contentStr,list,true,imglist);
                        // Posted as a Runnable, so it runs on its own and never reaches
                        // handleMessage.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadAll.setVisibility(View.GONE);
                            }
                        },200);

                    }else {
                        Utils.getInstance().showTextToast(obj.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    private SupperAdapter supperAdapter;
    /**
     * Refreshes the like count, liker list and comment count from the first element of the result
     * data. Called from loadData, the refresh handler and the network-error reload.
     */
    private void loadDynamicInfo() {
        LogUtil.timeStart();
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("dynamicId", String.valueOf(mDiaryId));
        String url = "https://api.service.example/app/dynamic/refreshPersonalDynamic";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.error_network));
                dismissLoadingDialog(false);
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String arg1) {
                try {
                    DynamicDetailModel detail= JSON.parseObject(responseInfo.result, DynamicDetailModel.class);
                    String resultCode = detail.getResultCode();
                    LogUtil.i("xpp", "刷新点赞和评论列表"+responseInfo.result);
                    if ("10000".equals(resultCode)) {
                        List<DynamicDetailDB> saveData=detail.getResult().getData();
                        int gnum= saveData.get(0).getGreateTotalNumber();
                        // Counts are written back into dyninfoDB only when positive; a zero count
                        // leaves the stored value as it was.
                        if(gnum>0){
                            allsupper.setVisibility(View.VISIBLE);
                            supperimage.setVisibility(View.VISIBLE);
                            supper_num.setText(gnum+"人点赞");
                            dyninfoDB.setGreatNumber(gnum);
                        }else{
                            allsupper.setVisibility(View.GONE);
                            supperimage.setVisibility(View.GONE);
                            supper_num.setText("给小伙伴点个赞吧");
                        }
                        int cnum= saveData.get(0).getCommentsTotalNumber();
                        if(cnum>0){
                            nocomment.setVisibility(View.GONE);
                            showcomment.setVisibility(View.VISIBLE);
                            commentnum.setText(cnum+"人评论");
                            dyninfoDB.setCommentsNumber(cnum);
                        }else{
                            nocomment.setVisibility(View.VISIBLE);
                            showcomment.setVisibility(View.GONE);
                        }

                        List<Supper> glist= saveData.get(0).getGreateList();
                        // Cleared before the refill so a shorter liker list drops old entries. An
                        // empty list leaves the grid empty without a notify.
                        supperData.clear();
                        if (glist.size()>0) {
                            supperData.addAll(glist);
                            supperAdapter.notifyDataSetChanged();
                        }

                    } else {
                        Utils.getInstance().showTextToast(detail.getResultMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after every outcome, including exceptions caught above.
                dismissLoadingDialog(true);
            }
        });
    }
    private CommonAdapter<CommentInfoDB> commentAdapter;
    /**
     * Fetches one page of comments, going from the oldest comment loaded so far. With commentData
     * empty no cursor is sent, so the first page comes back.
     */
    private void upLoadCommentInfo() {
        LogUtil.timeStart();
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("dynamicId", String.valueOf(mDiaryId));
        if (commentData.size() > 0) {
            CommentInfoDB commentInfoDB = commentData.get(commentData.size()-1);
            // The cursor is the last comment's createTime. When that is empty or "0", updateTime
            // is used instead.
            if (!TextUtils.isEmpty(commentInfoDB.getCreateTime()) && !"0".equals(commentInfoDB.getCreateTime())){
                params.addBodyParameter("currentTime", commentInfoDB.getCreateTime());
            }else {
                params.addBodyParameter("currentTime", String.valueOf(commentInfoDB.getUpdateTime()));
            }

        }
        String url = "https://api.service.example/app/dynamic/queryAllCommentsByDynamicId";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.error_network));
                commentlist.loadMoreFail();
                dismissLoadingDialog(false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String arg1) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("xpp", "加载评论列表：arg0.result="+responseInfo.result);
                    if ("10000".equals(resultCode)) {
                        List<CommentInfoDB> list = getCommentData(json);
                        if (list.size() > 0) {
                            commentData.addAll(list);
                            commentAdapter.notifyDataSetChanged();
                            commentlist.CommentloadMoreState(list.size());
                            // A full page (10 or more) allows more paging. A shorter page sets
                            // isEnd so the scroll listener stops asking.
                            if (list.size() >= pageCount) {
                                isEnd = false;
                                commentlist.loadMoreStart();
                            } else {
                                isEnd = true;
                            }
                        } else {
                            commentlist.CommentloadMoreEnd();
                        }
                        if (commentData.size() > 0) {
                            nocomment.setVisibility(View.GONE);
                            showcomment.setVisibility(View.VISIBLE);
                        } else {
                            nocomment.setVisibility(View.VISIBLE);
                            showcomment.setVisibility(View.GONE);
                        }
                        // The known result codes return here and skip dismissLoadingDialog. Only
                        // other codes or a parse error reach it.
                        return;
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(
                                getString(R.string.tip_server_fail));
                        return;
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast(
                                "该途记不存在!");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog(true);
            }
        });
    }

    /**
     * Turns the "result" array into CommentInfoDB objects, with "" for any key that is missing. A
     * missing array throws JSONException, and the caller's catch absorbs it.
     */
    private List<CommentInfoDB> getCommentData(JSONObject json)
            throws JSONException {
        List<CommentInfoDB> list = new ArrayList<>();
        JSONArray result = json.getJSONArray("result");
        CommentInfoDB comment;
        if (result != null && result.length() > 0) {
            for (int i = 0; i < result.length(); i++) {
                JSONObject obj = result.getJSONObject(i);
                comment = new CommentInfoDB();
                comment.setId(obj.has("id") ? obj.getString("id") : "");
                comment.setCommentContent(obj.has("commentContent") ? obj
                        .getString("commentContent") : "");
                comment.setNickName(obj.has("nickName") ? obj.getString("nickName") : "");
                comment.setHeadIcon(obj.has("headIcon") ? obj.getString("headIcon") : "");
                comment.setCommentOnNickName(obj.has("commentOnNickName") ? obj.getString("commentOnNickName") : "");
                comment.setCommentId(obj.has("commentId") ? obj.getString("commentId") : "");
                comment.setCommentOnId(obj.has("commentOnId") ? obj.getString("commentOnId") : "");
                comment.setCreateTime(obj.has("createTime") ? obj
                        .getString("createTime") : "");

                list.add(comment);
            }
        }
        return list;
    }

    /**
     * Removes the comment by the position captured when the dialog opened. Success also lowers the
     * count, switches the empty view and broadcasts the changed diary.
     */
    private void deleteCommet(String comid,int position) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("dynamicId", "" + dyninfoDB.getId());
        params.addBodyParameter("commentId", comid);
        String url = "https://api.service.example/app/comments/deleteDynamicCommentById";
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBackChild() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Utils.getInstance().showTextToast(getString(R.string.error_network));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String arg1) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(responseInfo.result);
                            String resultCode = json.getString("resultCode");
                            LogUtil.i("cyrivel", " 删除评论deleteCommet() resultCode=" + resultCode);
                            if ("10000".equals(resultCode)) {
                                Utils.getInstance().showTextToast("删除成功");
                                // Index-based removal, so the list must not have shifted between
                                // opening the dialog and this response.
                                commentData.remove(position);
                                commentAdapter.notifyDataSetChanged();
                                dyninfoDB.setCommentsNumber(dyninfoDB.getCommentsNumber()-1);
                                commentnum.setText(dyninfoDB.getCommentsNumber()+"人评论");
                                if (commentData.size() > 0) {
                                    nocomment.setVisibility(View.GONE);
                                    showcomment.setVisibility(View.VISIBLE);
                                } else {
                                    nocomment.setVisibility(View.VISIBLE);
                                    showcomment.setVisibility(View.GONE);
                                }
                                if(intent !=null){
                                    intent.putExtra("GreatState", dyninfoDB.getGreatState());
                                    intent.putExtra("greateNumber", dyninfoDB.getGreatNumber());
                                    intent.putExtra("commentsNumber", dyninfoDB.getCommentsNumber());
                                    intent.putExtra("collectState", dyninfoDB.getCollectState());
                                    intent.putExtra("delete", false);
                                    setResult(RESULT_OK, intent);
                                }
                                // Other screens listening for this action get the changed diary
                                // with its new comment count.
                                Intent i = new Intent("UPDATE_DYNAMIC_TABLE");
                                i.putExtra("dynamic",dyninfoDB);
                                sendBroadcast(i);
                            } else if ("9999".equals(resultCode)) {
                                Utils.getInstance().showTextToast(
                                        getString(R.string.tip_server_fail));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                });
    }
    //================================加载表情======================================================
    /**
     * 初始化表情页
     */
    private void initViewPager() {
        // Adds one page and one 16 × 16 px dot per page. With 67 faces that is 4 pages.
        for (int i = 0; i < getPagerCount(); i++) {
            views.add(viewPagerItem(i));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(16, 16);
            face_dots_container.addView(dotsItem(i), params);
        }
        FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
        face_viewpager.setAdapter(mVpAdapter);
        face_viewpager.setOnPageChangeListener(new PageChange());
        // Selecting dot 0 assumes at least one page exists.
        face_dots_container.getChildAt(0).setSelected(true);
    }
    /**
     * 初始化底部小圆圈
     */
    private ImageView dotsItem(int position) {
        View layout = View.inflate(this, R.layout.dot_image, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
        // The dot's id is set to its page index.
        iv.setId(position);
        return iv;
    }
    /**
     * 填充ViewPager的数据适配器
     */
    private View viewPagerItem(int position) {
        View layout = View.inflate(this, R.layout.face_gridview, null);
        GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
        /**
         * 注：因为每一页末尾都有一个删除图标，所以每一页的实际表情columns *　rows　－　1; 空出最后一个位置给删除图标
         * */
        List<String> subList = new ArrayList<>();
        // Page p holds faces [17p, min(17(p + 1), 67)). Page 3 gets indices 51..66, 16 faces, plus
        // the delete key.
        subList.addAll(staticFacesList
                .subList(position
                                * (columns * rows - 1),
                        (columns
                                * rows - 1)
                                * (position + 1) > staticFacesList
                                .size() ? staticFacesList
                                .size() : (columns * rows - 1)
                                * (position + 1)));
        /**
         * 末尾添加删除图标
         * */
        subList.add("emoji_del.png");
        FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, this);
        gridview.setAdapter(mGvAdapter);
        gridview.setNumColumns(columns);
        // 单击表情执行的操作
        gridview.setOnItemClickListener(new OnEmojiItemClickListener(commentedit));
        return gridview;
    }
    /**
     * 根据表情数量以及GridView设置的行数和列数计算Pager数量
     */
    private int getPagerCount() {
        // Rounds up: 67 / 17 is 3 remainder 16, so 4 pages.
        int count = staticFacesList.size();
        return count % (columns * rows - 1) == 0 ? count / (columns * rows - 1) : count / (columns * rows - 1) + 1;
    }
    /**
     * Appends the text val_png, then puts an ImageSpan over it made from the asset png. If the
     * asset cannot be opened or decoded, the builder keeps the text without an image.
     */
    protected SpannableStringBuilder getFace(String png, String val_png) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        try {
            sb.append(val_png);
            InputStream is = getAssets().open(png);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                // The stream is closed even when decoding throws.
                is.close();
            }
            ImageSpan imageSpan = new ImageSpan(this, bitmap);
            sb.setSpan(imageSpan, sb.length() - val_png.length(), sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb;
    }

    private class PageChange implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageSelected(int position) {
            // Clears every dot, then selects the one at the new page index; dot i belongs to page
            // i.
            for (int i = 0; i < face_dots_container.getChildCount(); i++) {
                face_dots_container.getChildAt(i).setSelected(false);
            }
            face_dots_container.getChildAt(position).setSelected(true);
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }
    /**
     * 输入法显示事件的处理
     */
    public void showSoftInputView(View view) {
        // Shows the keyboard only when the window's mode is exactly SOFT_INPUT_STATE_HIDDEN and
        // some view has focus.
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .showSoftInput(view, 0);
        }
    }
    /**
     * 输入法隐藏事件的处理
     */
    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        // Hides only when the mode is not STATE_HIDDEN and a view has focus. HIDE_NOT_ALWAYS
        // leaves a keyboard the user opened explicitly.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * 发表评论
     */
    private void sendComment() {
        // Without a logged-in user the screen opens login and closes itself.
        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(DiaryDetailActivity.this,UserLoginActivity.class));
            Utils.getInstance().showTextToast("你还未登录，请登录!");
            finish();
        } else {
            HttpUtilsSign http = new HttpUtilsSign();
            RequestParams params = new RequestParams();
            params.addBodyParameter("dynamicId", "" + dyninfoDB.getId());
            params.addBodyParameter("commentContent", commentedit.getText().toString());
            params.addBodyParameter("commentId", userId);
            params.addBodyParameter("type", type);
            params.addBodyParameter("commentNickName",userName);

            // A plain comment names the diary's author. A reply names the target user instead.
            if (TextUtils.isEmpty(commentid)) {
                params.addBodyParameter("dynamicUserId", String.valueOf(dyninfoDB.getUserId()));
            } else {
                params.addBodyParameter("commentOnId", commentid);
                params.addBodyParameter("commentOnNickName", commentName);
            }
            String url = "https://api.service.example/app/comments/addComments";

            http.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBackChild() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            Utils.getInstance().showTextToast(getString(R.string.error_network));
                        }
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo, String arg1) {
                            JSONObject json = null;
                            try {
                                json = new JSONObject(responseInfo.result);
                                String resultCode = json.getString("resultCode");
                                // On success the returned comment id is kept for comment(). Any
                                // code not listed, or a parse error, ends at the generic
                                // server-failure toast.
                                if ("10000".equals(resultCode)) {
                                    JSONObject result = json.getJSONObject("result");
                                    discussId = result.getString("commentId");
                                    comment();
                                    Utils.getInstance().showTextToast("评论成功!");
                                    return;
                                } else if ("9998".equals(resultCode)) {
                                    Utils.getInstance()
                                            .showTextToast(
                                                    "用户发表的评论的内容太长或者为空!");
                                        return;
                                } else if ("9999".equals(resultCode)) {
                                    Utils.getInstance().showTextToast(
                                            "评论失败!");
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Utils.getInstance().showTextToast(
                                    getString(R.string.tip_server_fail));
                        }
                    });
        }
    }

    /**
     * Shows the new comment locally instead of reloading. It goes in at index 0 so the paging
     * cursor, which reads the last element, does not change.
     */
    private void comment(){
        CommentInfoDB comment = new CommentInfoDB();
        comment.setCommentId(userId);
        comment.setNickName(userName);
        comment.setHeadIcon(UserConfig.getInstance().getUserPhotoUrl());
        if (!TextUtils.isEmpty(commentid)) {
            comment.setCommentOnId(commentid);
            comment.setCommentOnNickName(commentName);
        }
        // Uses the device clock in DateUtil's yyMMddHHmmss format, not a server time.
        comment.setCreateTime(DateUtil.yyMMddHHmmss.format(new Date()));
        comment.setCommentContent(commentedit.getText()
                .toString());
        comment.setId(discussId);
        commentData.add(0, comment);
        commentAdapter.notifyDataSetChanged();
        commentedit.setText("");
        commentedit.setHint("");
        // Clears the reply target so the next comment goes to the diary unless a comment is tapped
        // again.
        commentid = "";
        commentName = "";
        if (commentData.size() > 0) {
            nocomment.setVisibility(View.GONE);
            showcomment.setVisibility(View.VISIBLE);
            dyninfoDB.setCommentsNumber(dyninfoDB.getCommentsNumber()+1);
            commentnum.setText(dyninfoDB.getCommentsNumber()+"人评论");
        }
        if (commentData.size() < pageCount) {
            isEnd = true; // 评论不足一页时不再加载更多
        }
        showlayout.setVisibility(View.VISIBLE);
        commentedit_layout.setVisibility(View.GONE);
        facemore_layout.setVisibility(View.GONE);
        if(intent!=null){
            intent.putExtra("GreatState", dyninfoDB.getGreatState());
            intent.putExtra("greateNumber", dyninfoDB.getGreatNumber());
            intent.putExtra("commentsNumber", dyninfoDB.getCommentsNumber());
            intent.putExtra("position", dyninfoDB.getCollectState());
            intent.putExtra("delete", false);
            setResult(RESULT_OK, intent);
        }
        // Tells other screens about the new comment count.
        Intent i = new Intent("UPDATE_DYNAMIC_TABLE");
        i.putExtra("dynamic",dyninfoDB);
        sendBroadcast(i);
    }

    /**
     * opType 0 likes and 1 unlikes. The button is not clickable until either callback runs, so
     * double taps cannot send two requests.
     */
    private void dynamicSupper(int opType, ImageButton supper) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("dynamicId", "" + dyninfoDB.getId());
        params.addBodyParameter("greatePeople", userId);
        params.addBodyParameter("type", type);
        params.addBodyParameter("operateType", "" + opType);
        params.addBodyParameter("greateNickName",UserConfig.getInstance().getNickName());
        params.addBodyParameter("dynamicUserId", String.valueOf(dyninfoDB.getUserId()));
        supper.setClickable(false);
        String url = "https://api.service.example/app/greate/insertGreateInfo";

        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Utils.getInstance().showTextToast(getString(R.string.error_network));
                        supper.setClickable(true);
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String arg1) {
                        JSONObject json = null;
                        supper.setClickable(true);
                        try {
                            json = new JSONObject(responseInfo.result);
                            String resultCode = json.getString("resultCode");
                            LogUtil.i("cyrivel", "resultCode=" + resultCode);
                            if ("10000".equals(resultCode)) {
                                if (opType == 0) {
                                    Utils.getInstance().showTextToast("点赞成功!");
                                    supper_img.setImageResource(R.drawable.icon_dianzan_pre);
                                    dyninfoDB.setGreatState(0);
                                    // A like puts the viewer at the front of the liker grid and
                                    // adds one to the count.
                                    dyninfoDB.setGreatNumber(dyninfoDB.getGreatNumber() + 1);
                                    greateType = 1;
                                    Supper m = new Supper();
                                    m.setId(userId);
                                    m.setHeadIcon(userPhotoId);
                                    m.setNickName(userName);
                                    supperData.add(0,m);
                                    supperAdapter.notifyDataSetChanged();
                                } else if (opType == 1) {
                                    Utils.getInstance().showTextToast("取消成功!");
                                    supper_img.setImageResource(R.drawable.icon_dianzan_nor);
                                    dyninfoDB.setGreatState(1);
                                    dyninfoDB.setGreatNumber( dyninfoDB.getGreatNumber() - 1);
                                    greateType = 0;
                                    // An unlike removes the viewer's entries, found by user id,
                                    // and subtracts one from the count.
                                    for (int i=0;i<supperData.size();i++){
                                        Supper model = supperData.get(i);
                                        if (!TextUtils.isEmpty(model.getId()) && model.getId().equals(userId)) {
                                            supperData.remove(i);
                                            supperAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                // The liker section is shown while the local list has entries,
                                // with the count from dyninfoDB.
                                if(supperData.size()>0){
                                    allsupper.setVisibility(View.VISIBLE);
                                    supperimage.setVisibility(View.VISIBLE);
                                    supper_num.setText(dyninfoDB.getGreatNumber()+"人点赞");
                                }else{
                                    allsupper.setVisibility(View.GONE);
                                    supperimage.setVisibility(View.GONE);
                                    supper_num.setText("给小伙伴点个赞吧");
                                }
                                // The same intent is set as this screen's result and then
                                // broadcast with the full diary added.
                                Intent intent = new Intent("UPDATE_DYNAMIC_TABLE");
                                intent.putExtra("GreatState", dyninfoDB.getGreatState());
                                intent.putExtra("greateNumber", dyninfoDB.getGreatNumber());
                                intent.putExtra("commentsNumber", dyninfoDB.getCommentsNumber());
                                intent.putExtra("collectState", dyninfoDB.getCollectState());
                                intent.putExtra("delete", false);
                                setResult(RESULT_OK, intent);
                                intent.putExtra("dynamic",dyninfoDB);
                                sendBroadcast(intent);
                                return;
                            } else if ("9989".equals(resultCode)) {
                                Utils.getInstance().showTextToast("你不能对该用户进行点赞!");
                                return;
                            } else if ("9999".equals(resultCode)) {
                                Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                                return;
                            } else if ("11999".equals(resultCode)) {
                                Utils.getInstance().showTextToast("不可重复点赞");
                                return;
                            } else if ("30010".equals(resultCode)) {
                                Utils.getInstance().showTextToast("你操作的频率过快,请稍后再试!");
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * One request toggles the collected state. "10000" is handled as now collected and "10001" as
     * now uncollected. Any other code ends at the server-failure toast.
     */
    private void invCollect(String dycid) {
        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(context,UserLoginActivity.class));
            Utils.getInstance().showTextToast("你还未登录，请登录!");
            finish();
        } else {
            HttpUtilsSign http = new HttpUtilsSign();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("activityId", dycid);
            params.addBodyParameter("type", "1");
            String url = "https://api.service.example/app/collect/insertCollect";

            http.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBackChild() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            Utils.getInstance().showTextToast(getString(R.string.error_network));
                        }
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo, String arg1) {
                            JSONObject json = null;
                            try {
                                json = new JSONObject(responseInfo.result);
                                String resultCode = json.getString("resultCode");
                                LogUtil.i("cyrivel", "resultCode=" + resultCode);
                                if ("10000".equals(resultCode)) {
                                    Utils.getInstance().showTextToast("已收藏");
                                    share_favorite.setText("取消收藏");
                                    dyninfoDB.setCollectState(1);
                                    if(intent!=null){
                                        intent.putExtra("GreatState", dyninfoDB.getGreatState());
                                        intent.putExtra("greateNumber", dyninfoDB.getGreatNumber());
                                        intent.putExtra("commentsNumber", dyninfoDB.getCommentsNumber());
                                        intent.putExtra("collectState", dyninfoDB.getCollectState());
                                        intent.putExtra("delete", false);
                                        setResult(RESULT_OK, intent);
                                    }
                                    Intent intent = new Intent("UPDATE_DYNAMIC_TABLE");
                                    intent.putExtra("dynamic",dyninfoDB);
                                    sendBroadcast(intent);
                                    return;
                                } else if ("9999".equals(resultCode)) {
                                    Utils.getInstance().showTextToast(
                                            getString(R.string.tip_server_fail));
                                    return;
                                } else if ("10001".equals(resultCode)) {
                                    Utils.getInstance().showTextToast("已取消");
                                    share_favorite.setText("收藏");
                                    dyninfoDB.setCollectState(0);
                                    if(intent!=null){
                                        intent.putExtra("GreatState", dyninfoDB.getGreatState());
                                        intent.putExtra("greateNumber", dyninfoDB.getGreatNumber());
                                        intent.putExtra("commentsNumber", dyninfoDB.getCommentsNumber());
                                        intent.putExtra("collectState", dyninfoDB.getCollectState());
                                        intent.putExtra("delete", false);
                                        setResult(RESULT_OK, intent);
                                    }
                                    Intent intent = new Intent("UPDATE_DYNAMIC_TABLE");
                                    intent.putExtra("dynamic",dyninfoDB);
                                    sendBroadcast(intent);
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Utils.getInstance().showTextToast(
                                    getString(R.string.tip_server_fail));
                        }
                    });
        }
    }

    /**
     * Deletes the diary on the server. On success it broadcasts "DYNAMIC_DELETE" with the id and
     * closes the screen.
     */
    private void dynamicDelete(String dynamicId) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("dynamicId", dynamicId);
        String url = "https://api.service.example/app/dynamic/deleteDynamicById";
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBackChild() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Utils.getInstance().showTextToast(getString(R.string.error_network));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String arg1) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(responseInfo.result);
                            String resultCode = json.getString("resultCode");
                            LogUtil.i("cyrivel", "resultCode=" + resultCode);
                            if ("10000".equals(resultCode)) {
                                Utils.getInstance().showTextToast("删除成功");
                                if(intent!=null){

                                    intent.putExtra("GreatState", dyninfoDB.getGreatState());
                                    intent.putExtra("greateNumber", dyninfoDB.getGreatNumber());
                                    intent.putExtra("commentsNumber", dyninfoDB.getCommentsNumber());
                                    intent.putExtra("collectState", dyninfoDB.getCollectState());
                                    intent.putExtra("delete", true);
                                    setResult(RESULT_OK, intent);
                                }
                                Intent i = new Intent("DYNAMIC_DELETE");
                                i.putExtra("dynamicId",dyninfoDB.getId()+"");
                                sendBroadcast(i);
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
     * Asks whether the viewer follows the author and sets the follow button to match. The stored
     * relationModel decides what the next follow tap does.
     */
    private void queryIsOrNoFriendS(){
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("friendId", String.valueOf(dyninfoDB.getUserId()));
        String url = "https://api.service.example/app/friendRelation/queryIsOrNoFriendS";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.error_network));
                dismissLoadingDialog(false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String arg1) {
                try {
                    relationModel= JSON.parseObject(responseInfo.result, RelationModel.class);
                    LogUtil.i("xpp", "判断是否关注：arg0.result="+responseInfo.result);
                    if ("10000".equals(relationModel.getResultCode())) {
                        Drawable drawable = getResources().getDrawable(R.drawable.icon_cancle_follow);
                        Drawable drawable1 = getResources().getDrawable(R.drawable.icon_follow);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                        // State 1 shows "取消关注"; state 0 shows "关注Ta". Other states leave the
                        // button as it was.
                        if (relationModel.getResult().getState() == 1) {
                            share_follow.setText("取消关注");
                            share_follow.setCompoundDrawables(null, drawable, null, null);
                        } else if (relationModel.getResult().getState() == 0) {
                            share_follow.setText("关注Ta");
                            share_follow.setCompoundDrawables(null, drawable1, null, null);
                        }
                    } else {
                        Utils.getInstance().showTextToast(relationModel.getResultMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog(true);
            }
        });
    }

    /**
     * Follows the author. On success the local relationModel state is set to 1 so the next tap
     * cancels. Called only after onShareClick has found relationModel and its result non-null.
     */
    private void attention() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("friendId", String.valueOf(dyninfoDB.getUserId()));
        params.addBodyParameter("userId", userId);
        String url = "https://api.service.example/app/friendRelation/insertFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String arg1) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.optString("resultCode");
                    String resultMsg = json.optString("resultMsg");
                    LogUtil.i("APP", "关注返回信息" + json.toString());
                    if (resultCode.equals("10000")) {
                        relationModel.getResult().setState(1);
                        Drawable drawable = getResources().getDrawable(R.drawable.icon_cancle_follow);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        share_follow.setText("取消关注");
                        share_follow.setCompoundDrawables(null, drawable, null, null);
                        Toast.makeText(
                                DiaryDetailActivity.this.getApplicationContext(),
                                "关注成功"
                                , Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        Toast.makeText(
                                DiaryDetailActivity.this.getApplicationContext(),
                                resultMsg,
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(context, R.string.error_network,
                        Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Cancels following. On success the local state becomes 0 so the next tap follows again.
     */
    private void cancellAttention() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("friendId", String.valueOf(dyninfoDB.getUserId()));
        params.addBodyParameter("userId", userId);
        String url = "https://api.service.example/app/friendRelation/cancelFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String arg1) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.optString("resultCode");
                    String resultMsg = json.optString("resultMsg");
                    LogUtil.i("APP", "取消关注返回信息" + json.toString());
                    if (resultCode.equals("10000")) {
                        Drawable drawable1 = getResources().getDrawable(R.drawable.icon_follow);
                        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                        relationModel.getResult().setState(0);
                        share_follow.setText("关注Ta");
                        share_follow.setCompoundDrawables(null, drawable1, null, null);

                        Toast.makeText(
                                DiaryDetailActivity.this.getApplicationContext(),
                                "取消关注成功"
                                , Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(
                                DiaryDetailActivity.this.getApplicationContext(),
                                resultMsg,
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(context, R.string.error_network,
                        Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    protected void onResume() {
        // On the first resume dyninfoDB is still null, so the follow state is fetched only on
        // later resumes, for example after returning from the author's page.
        super.onResume();
        LogUtil.i("cyrivel", "进入动态详情刷新");
        if(dyninfoDB != null){
            queryIsOrNoFriendS();
        }
        // A pull-to-refresh held back in onStop is sent again here.
        if (mSwipeLayout != null && mSwipeLayout.isRefreshing() && !handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isPopupWindow = false;
        // Back first closes the emoji panel, then the share sheet, and only then the screen.
        // Returning true keeps the default back handling from running as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键相关事件监听处理
            // 表情键盘的处理
            if (facemore_layout != null && facemore_layout.getVisibility() == View.VISIBLE) {
                facemore_layout.setVisibility(View.GONE);
            } else if (shareContainer != null && shareContainer.getVisibility() == View.VISIBLE) {
                shareContainer.setVisibility(View.GONE);
            } else {
                finish();
            }
            isPopupWindow = true;

        }
        return isPopupWindow ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public void insertImgPosition(int imageIndex) {
    }

    /**
     * Called by the comment list's own load-more and uses the same cursor as scroll paging.
     */
    @Override
    public void loadMore() {
        upLoadCommentInfo();
    }
    @Override
    public void delImage(int imageIndex,int viewIndex) {

    }

    @Override
    public void onTouchEditText(View v,int curViewIndex) {

    }

    /**
     * Builds an array with the cover in slot 0 and body image i in slot i + 1, then opens the
     * browser at imageIndex + 1. With imageData [a, b], tapping image 1 opens slot 2, b, and the
     * cover tap (-1) opens slot 0. Entries equal to "add" leave their slot null.
     */
    @Override
    public void onImageClick(int imageIndex) {
        String[] urls = new String[imageData.size() + 1];
        urls[0] = mCoverUrl;
        for(int i = 1;i < imageData.size()+1;i++){
            if (!"add".equals(imageData.get(i-1))){
                urls[i] = imageData.get(i - 1);
            }
        }
        ImageBrowseActivity.actionStart(this,imageIndex+1,urls);
    }

    /**
     * Handles the share sheet's buttons by view id. Ids not listed fall to shareUMeng. The sheet
     * is hidden after every case.
     */
    public void onShareClick(View view) {
        switch (view.getId()) {
            case R.id.share_delete:
                if (!delState) {
                    Utils.getInstance().showTextToast("该途记不存在!");
                } else {

                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("确定要删除该途记吗？");
                    builder.setPositiveButton(
                            "确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    dynamicDelete(dyninfoDB.getId() + "");
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton("放弃",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
                break;
            case R.id.share_follow:
                // Does nothing until queryIsOrNoFriendS has stored a result.
                if (relationModel == null || relationModel.getResult() == null) {
                    break;
                }
                if (relationModel.getResult().getState() == 1) {
                    cancellAttention();
                } else if (relationModel.getResult().getState() == 0) {
                    attention();
                }
                break;
            case R.id.share_favorite:
                if (!delState) {
                    Utils.getInstance().showTextToast("该途记不存在!");
                } else {
                    invCollect(dyninfoDB.getId() + "");
                }

                break;
            case R.id.share_report:
                // Reporting your own diary is refused with a toast.
                if (String.valueOf(dyninfoDB.getUserId()).equals(userId)) {
                    Toast.makeText(this,"不能举报自己",Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(this, ReportActivity.class);
                intent.putExtra(
                        "activityType", "1");
                intent.putExtra(
                        "activityId", dyninfoDB.getId() + "");
                startActivity(intent);
                break;
            case R.id.share_cancel:
                shareContainer.setVisibility(View.GONE);
                break;
            default:
                shareUMeng(view);
                break;
        }
        shareContainer.setVisibility(View.GONE);
    }

    /**
     * Builds the share card: image, link, title and text depend on the clicked platform. Unknown
     * ids leave the media null and nothing is shared.
     */
    private void shareUMeng(View view){
        UMengShareInfo info = new UMengShareInfo();
        // Uses the first body image, or the cover when there are none, with a "narrow_" prefix on
        // the file name.
        info.setImgUrl("http://res.service.example/tt/img/" + "narrow_"
                + (imageData.size() <= 0 ? mCoverUrl : imageData.get(0)));
        info.setUrl("https://h5.service.example/v2/share/share/travelPage?dynamicId=" +dyninfoDB.getId());
        info.setTitle("分享一篇途记给你");
        // The diary title replaces the default title when it is not empty.
        if(diaryTitle!=null){
            String trim = diaryTitle.getText().toString().trim();
            if(!TextUtils.isEmpty(trim)){
                info.setTitle(trim);
            }
        }
        String contentStr = content.getContent().replace("<img>", "").trim();
        // An empty body is replaced by a sentence built from the date, the author's shown name and
        // a pronoun chosen by sex: "M" gives 他, anything else 她.
        if(TextUtils.isEmpty(contentStr)){
            StringBuilder sb = new StringBuilder();
            String time = DateUtil.formatTimeStringMonthAndDay(createTime);
            if (!TextUtils.isEmpty(time)){
                sb.append(time).append("，");
            }

            sb.append("来自").append(name.getText().toString().trim()).
                    append("的一篇途记，与你一起分享").append("M".equals(usersex)?"他":"她")
                    .append("出行中的点点滴滴");
            info.setContent(sb.toString());
        }else {
            info.setContent(contentStr);
        }

        switch (view.getId()){
            case R.id.share_wechat:
                info.setMedia(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_qzone:
                info.setMedia(SHARE_MEDIA.QZONE);
                break;
            case R.id.share_sina:
                info.setMedia(SHARE_MEDIA.SINA);
                StringBuilder sb = new StringBuilder();
                sb.append("#");
                if (!TextUtils.isEmpty(releasePlace)){
                    sb.append(releasePlace);
                }
                // The Sina text is "#place游记# #原创首发# title|body" with the handle string from
                // resources, cut to 140 characters.
                sb.append("游记#").append(" #原创首发# ").append(info.getTitle());
                if(!TextUtils.isEmpty(contentStr)){
                    sb.append("|").append(contentStr);
                }
                sb.append(getString(R.string.sina_at_cyrivel));
                if (sb.length() > 140) {
                    sb.delete(140, sb.length());
                }
                info.setContent(sb.toString());
                break;
            case R.id.share_wechat_circle:
                info.setMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
                if(!TextUtils.isEmpty(contentStr)){
                    // Moments shows only a title, so the body text is appended to it.
                    info.setTitle(info.getTitle()+"|"+contentStr);
                }
                break;
            case R.id.share_qq:
                info.setMedia(SHARE_MEDIA.QQ);
                break;
        }
        // Every platform's text is then cut to 50 characters, including the 140-character Sina
        // text.
        if (!TextUtils.isEmpty(info.getContent()) && info.getContent().length() > 50){
            info.setContent(info.getContent().substring(0, 50));
        }
        if (info.getMedia() != null){
            UMengShareUtil.share(info);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops a pending refresh so it does not run while the screen is stopped. onResume sends
        // it again if the spinner is still showing.
        handler.removeMessages(1);
    }

    @Override
    public void onRefresh() {
        // The reload runs one second after the pull, through handleMessage. It uses what 1, so
        // removing it in onStop leaves the Runnables posted here (what 0) alone.
        handler.sendEmptyMessageDelayed(1,1000);
    }

    /**
     * Dialog with copy and delete for a comment. The commentid parameter hides the field of the
     * same name, so delete uses the id passed in.
     */
    private void showDialog(final String commentid, final String content, final int position, boolean isShowDel){
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.pop_dialog,null);
        TextView coppy = (TextView) view.findViewById(R.id.coppy);
        View line = view.findViewById(R.id.view);
        TextView del = (TextView) view.findViewById(R.id.del);
        dialog.setCanceledOnTouchOutside(true);
        line.setVisibility(View.VISIBLE);
        coppy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager)
                        context.getSystemService(Context.CLIPBOARD_SERVICE);
                // ClipboardManager.setText stores the comment as plain text.
                clipboard.setText(content);
                dialog.cancel();
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // The first dialog closes before the confirmation opens.
                onDelClick(commentid,position);

            }
        });
        dialog.setView(view);
        if(!dialog.isShowing()){
            dialog.show();
        }
    }
    /**
     * Asks for confirmation, then deletes by id and list position.
     */
    private void onDelClick(final String CommentId,final int position){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要删除该评论吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteCommet(CommentId,position);
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Bottom sheet for the viewer's own comment: delete in red, which asks for confirmation, or
     * copy.
     */
    private void bottomDialog(final String CommentId, final int position, final String content){
        BottomChooseDialog.Builder bcd = new BottomChooseDialog.Builder(context);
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
                ClipboardManager clipboard = (ClipboardManager)
                        context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(content);
                dialog.cancel();
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        bcd.create().show();
    }

    /**
     * Always closes the HUD. On failure it shows NetErrorView, whose reload button calls
     * loadDynamicInfo.
     */
    private void dismissLoadingDialog(boolean isLoadSucceed) {
        SimpleHUD.dismiss();
        if (!isLoadSucceed) {
            netError.setVisibility(View.VISIBLE);
            netError.loadFail();
        }
    }

}
