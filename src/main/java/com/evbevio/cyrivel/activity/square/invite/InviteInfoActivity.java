/*
 * Shows one invite in detail and lets the viewer comment, reply, sign up, follow, collect, share
 * and report it, or delete it when they own it. onCreate either shows a "deleted" placeholder or
 * binds the views, wires the listeners and fills the header from intent extras. It then starts
 * three independent requests: sign-up avatars, comments and the invite detail, whose response
 * overwrites the header and the owner id. Comments live in odcData; scroll paging appends to it
 * and pull-to-refresh replaces it, and the two refresh requests share completion flags so the
 * spinner stops only after both finish. Counts that change here are handed back to the caller
 * through setResult, either on the launching intent or on back.
 */
package com.evbevio.cyrivel.activity.square.invite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evbevio.base.Constants;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.JoinTableActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.activity.welcome.register.NewsRegisterActivity;
import com.evbevio.cyrivel.adapter.FaceGVAdapter;
import com.evbevio.cyrivel.adapter.FaceVPAdapter;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.InviteEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.Dynamic_info;
import com.evbevio.cyrivel.model.InviteCityVO;
import com.evbevio.cyrivel.model.OfferDetailCommentDB;
import com.evbevio.cyrivel.model.RelationModel;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.tools.OnEmojiItemClickListener;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionEditText;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.GrapeGridview;
import com.evbevio.cyrivel.view.ImageCollectionView;
import com.evbevio.cyrivel.view.ListForScrollView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.TitlePopup;
import com.evbevio.cyrivel.view.dialog.BottomChooseDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.myScrollVIew;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the SwipeRefreshLayout listener so that a pull gesture calls onRefresh below;
 * initView registers this activity on refreshLayout.
 */
public class InviteInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    public static final String EXTRA_DYNAMIC_ID = "invite_info_id";

    /**
     * Broadcast actions sent after a successful blacklist or block. Each carries the other user's
     * id under "friendId", and the screen finishes right after sending.
     */
    public static final String INVITE_BLACK = "INVITE_BLACK";
    public static final String INVITE_SHIELD = "INVITE_SHIELD";
    private TextView backText;
    private RoundImageView headphoto;
    private TextView nameText;
    private ImageView level;
    private EmotionTextView titleText;
    private TextView descriptionText;
    private TextView medal;
    private ImageView mImageSex;
    private TextView whenText;
    private TextView addressText;
    private GrapeGridview Grapegridview;
    private LinearLayout loading, info, lljoin, lljoinmanage;
    private ListForScrollView listview;
    private TextView empty, join_tv, commentCountText, joinText;
    private LinearLayout comment;
    private TextView tvrelation, tvcollect;
    private LinearLayout llshow;
    private LinearLayout nocomment, llcom;
    private LinearLayout ll_inviteInfo;
    private View mLlinviteInfoContain;
    private LinearLayout ll_empty;
    private RelativeLayout flmain;
    private ImageView ivrelation, more;
    private TextView tvInviteSex, tvPay;
    private Intent intent;
    private TitlePopup titlePopup;
    private ImageView xuzha;
    private GridView image;
    private LinearLayout share_delete_container;
    private View share_action_container;
    private RelativeLayout share_root;
    /**
     * Header data for the invite. It starts empty and is replaced by the "dynamicInfo" extra when
     * present. Later it tracks comment count, join count, collect state and apply state so those
     * values can be written into the result intent.
     */
    private Dynamic_info det = new Dynamic_info();
    /**
     * Comments in display order. The last element's createTime is the paging cursor for
     * upLoadMoreDynamic, a newly sent own comment is inserted at index 0, and adapterPosition
     * indexes into this list.
     */
    private ArrayList<OfferDetailCommentDB> odcData = new ArrayList<>();//评论
    private int downPageNum = 1;
    /**
     * Comment page size. A response with at least this many items means more may follow; fewer
     * means the end was reached and the footer shows its end state.
     */
    private final int pageCount = 10;
    private ArrayList<Dynamic_info> data = new ArrayList<>();//历史记录
    /**
     * Avatars of users who signed up, bound to Grapegridview through joinAdapter; a successful own
     * sign-up inserts the user's photo at index 0.
     */
    private List<Dynamic_info> joinData = new ArrayList<>();//报名人数
    /**
     * Image names split from the invite's comma-separated "imageCollection"; full URLs are built
     * from them in imageAdapter and shareUMeng.
     */
    private List<String> imageData = new ArrayList<>();//图片信息
    private String headIcon;
    private String userName;
    /**
     * Collect state from the "dynamicInfo" extra; "0" means already collected, so the share panel
     * offers to cancel.
     */
    private String collectState;
    /**
     * Invite state, where "0" marks the invite as expired. It starts as "1", so before the detail
     * response arrives the owner sees the manage entry instead of a disabled sign-up button.
     */
    private String isTimeOut = "1";
    int dex = 0;
    private CommonAdapter<OfferDetailCommentDB> adapter;
    private CommonAdapter<String> imageAdapter;
    CommonAdapter<Dynamic_info> GridAdapter;
    private CommonAdapter<Dynamic_info> joinAdapter;

    private String userId;
    private String themeId;
    private InviteCityVO mCityInviteInfo;
    private myScrollVIew sc;
    private String myId;
    private String myName;
    private String myPhoto;
    /**
     * Reply target: the user id of the comment author being answered. Together with comNickName it
     * is empty for a top-level comment, and both are reset after each successful send.
     */
    private String ByCommentId;//二级回复
    private String comNickName;
    /**
     * Copied from the tapped comment when replying and sent with every new comment; sending does
     * not clear it.
     */
    private String fatherId;
    private ImageCollectionView image_collection_view;
    private String systemAccount;
    private List<String> staticFacesList;
    private ViewPager mViewPager;
    private LinearLayout mDotsLayout;
    private ImageView face;
    private EmotionEditText infoText;
    private TextView mTvSend;
    private LinearLayout chat_bottom_more;
    /**
     * gridView列数
     */
    private int columns = 6;
    /*** gridView行数*/
    private int rows = 3;
    /*** 保存"表情"的view*/
    private List<View> views = new ArrayList<View>();
    private View loadend;
    private TextView loadingfailure;
    private BroadcastReceiver receiver = null;
    /**
     * Index in odcData of the comment last tapped or long-pressed. The delete confirmation uses it
     * both to pick the server id and to remove the row locally.
     */
    private int adapterPosition;
    /**
     * Set to false when the detail request answers 9998; collecting is then refused with a toast
     * instead of being sent.
     */
    private boolean delState = true;//邀约是否存在标志

    /**
     * Server's total comment count. It is shown in the header, decremented on delete and returned
     * as "commentnum" on back.
     */
    private int totalCommentCount = 0;

    /**
     * Builds the screen and, on the live path, starts all loading through initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; initData overrides this when the screen is opened with
        // "isComment".
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//屏蔽虚拟键盘
        boolean isDeleted = getIntent().getBooleanExtra("isDelete", false);
        // With "isDelete" only the placeholder layout is set, so none of the views, listeners or
        // the receiver below exist. onWindowFocusChanged and onBackPressed check the same extra so
        // they never touch those views.
        if (isDeleted) {
            setContentView(R.layout.layout_deleted);
            ((TextView) findViewById(R.id.text_deleted)).setText(String.format(Locale.getDefault(),
                    getString(R.string.detail_has_been_deleted), getString(R.string.text_invite)));
        } else {
            setContentView(R.layout.invite_detail_info);
            // initView must run first because initEvent and initData use the views it binds.
            // findFoot binds the paging footer that the comment callbacks started in initData
            // toggle once their responses arrive.
            intent = getIntent();
            initView();
            initEvent();
            initData();
            findFoot();
        }
    }

    /**
     * Builds the emoji token list once, lazily, from onWindowFocusChanged; initViewPager reads the
     * list to size and fill the emoji pages.
     */
    private void initStaticFaces() {
        staticFacesList = new ArrayList<>();
        String faces = "\\[微笑\\]|\\[憋嘴\\]|\\[色\\]|\\[发呆\\]|\\[得意\\]|\\[大哭\\]|\\[脸红\\]|\\[闭嘴\\]|\\[睡\\]|\\[难过\\]|\\[又哭又笑\\]|\\[发怒\\]|\\[生气\\]|\\[鬼脸\\]|\\[亲亲\\]|\\[龇牙\\]|\\[质疑\\]|\\[惊讶\\]|\\[汗\\]|\\[抓狂\\]|\\[吐\\]|\\[偷笑\\]|\\[傻笑\\]|\\[可爱\\]|\\[鄙视\\]|\\[风化\\]|\\[坏笑\\]|\\[惊恐\\]|\\[大笑\\]|\\[虚\\]|\\[问号\\]|\\[晕\\]|\\[安慰\\]|\\[衰\\]|\\[害怕\\]|\\[敲打\\]|\\[拜拜\\]|\\[抠鼻\\]|\\[鼓掌\\]|\\[糗\\]|\\[阴险\\]|\\[可怜\\]|\\[无聊\\]|\\[尴尬\\]|\\[抱抱\\]|\\[如花\\]|\\[真棒\\]|\\[好的\\]|\\[胜利\\]|\\[握手\\]|\\[抱拳\\]|\\[勾引\\]|\\[心\\]|\\[心碎\\]|\\[玫瑰\\]|\\[凋谢\\]|\\[啤酒\\]|\\[礼物\\]|\\[篮球\\]|\\[足球\\]|\\[钻戒\\]|\\[钞票\\]|\\[小礼花\\]|\\[红包\\]|\\[飞机\\]|\\[小汽车\\]|\\[高铁\\]|\\[候机中\\]|\\[咖啡\\]|\\[飞机延误\\]|\\[值机\\]|\\[出租车\\]|\\[安检\\]";
        // The pattern here matches a single backslash (both alternatives are the same), so every
        // escape is removed. The split on a literal "|" then yields the tokens; for example
        // "\[a\]|\[b\]" becomes "[a]|[b]" and then ["[a]", "[b]"].
        String splitFaces = faces.replaceAll("\\\\|\\\\", "");
        Collections.addAll(staticFacesList, splitFaces.split("\\|"));
    }

    /**
     * Binds views and sets up listeners that do not depend on loaded data; the data-dependent
     * parts are done in initData and getinviteData.
     */
    private void initView() {
        setTitleText("邀约详情");
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        refreshLayout.setOnRefreshListener(this);

        ll_inviteInfo = (LinearLayout) findViewById(R.id.ll_inviteInfo);
        mLlinviteInfoContain = findViewById(R.id.ll_inviteInfo_contain);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        flmain = (RelativeLayout) findViewById(R.id.flmain);
        sc = (myScrollVIew) findViewById(R.id.invite_info_sc);
        tvInviteSex = findView(R.id.dyc_invitesex);
        tvPay = findView(R.id.dyc_pay);
        sc.setOnBorderListener(new myScrollVIew.OnBorderListener() {
            @Override
            public void onTop() {
            }

            @Override
            public void onBottom() {
                // Paging starts only when the previous page said more may follow (isEnd false) and
                // at least one comment exists to act as the cursor. isEnd is set to true
                // immediately, so repeated bottom events start no duplicate request; the response
                // sets it again.
                if (!isEnd && odcData.size() != 0) {
                    loadMoreStart();
                    upLoadMoreDynamic();
                    isEnd = true;
                }
            }
        });

        image = (GridView) findViewById(R.id.dyc_image);
        nocomment = (LinearLayout) findViewById(R.id.invite_nocomment);
        llcom = (LinearLayout) findViewById(R.id.llcom);
        listview = (ListForScrollView) findViewById(R.id.dyc_info_list);
        Grapegridview = (GrapeGridview) findViewById(R.id.dyc_supper_info);
        backText = (TextView) findViewById(R.id.title_back);
        more = (ImageView) findViewById(R.id.tv_sure);
        commentCountText = (TextView) findViewById(R.id.invite_detail_comment_count);
        join_tv = (TextView) findViewById(R.id.tv_join);

        // Popup menu in which both "add" items are hidden. Only its relation icon, ivrelation, is
        // kept, and the follow methods update it.
        titlePopup = new TitlePopup(this, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        tvrelation = (TextView) findViewById(R.id.share_follow);
        tvcollect = (TextView) findViewById(R.id.share_favorite);
        share_action_container = findViewById(R.id.share_action_container);
        share_delete_container = (LinearLayout) findViewById(R.id.share_delete_container);
        View view = View.inflate(this, R.layout.item_layout_menu_personal, null);
        TextView id_txt_personal_menu_item_add = (TextView) view.findViewById(R.id.id_txt_personal_menu_item_add);
        id_txt_personal_menu_item_add.setVisibility(View.GONE);
        TextView id_txt_personal_menu_item_add_remark = (TextView) view.findViewById(R.id.id_txt_personal_menu_item_add_remark);
        id_txt_personal_menu_item_add_remark.setVisibility(View.GONE);
        ivrelation = (ImageView) view.findViewById(R.id.id_iv_personal_menu_item_add_relation);
        titlePopup.setContentView(view);
        titlePopup.setAnimationStyle(R.style.MyPopupAnimation);
        xuzha = (ImageView) findViewById(R.id.iv_xuzha);
        headphoto = (RoundImageView) findViewById(R.id.dyc_photo);
        nameText = (TextView) findViewById(R.id.dyc_nickname);
        level = (ImageView) findViewById(R.id.dyc_level);
        mImageSex = (ImageView) findViewById(R.id.dyc_sex);
        medal = (TextView) findViewById(R.id.dyc_medal);
        whenText = (TextView) findViewById(R.id.tv_when);
        titleText = (EmotionTextView) findViewById(R.id.dyc_title);
        descriptionText = (TextView) findViewById(R.id.dyc_description);
        addressText = (TextView) findViewById(R.id.dyc_address);
        timeText = (TextView) findViewById(R.id.dyc_time);
        empty = (TextView) findViewById(R.id.empty);
        joinText = (TextView) findViewById(R.id.tv_joinNum);
        image_collection_view = (ImageCollectionView) findViewById(R.id.image_collection_view);

        info = (LinearLayout) findViewById(R.id.edit_layout);
        face = (ImageView) findViewById(R.id.face);
        infoText = (EmotionEditText) findViewById(R.id.dyc_info_send_edit);
        mTvSend = (TextView) findViewById(R.id.dyc_info_send_comite);
        llshow = (LinearLayout) findViewById(R.id.show_layout);
        lljoin = (LinearLayout) findViewById(R.id.lljoin);
        lljoinmanage = (LinearLayout) findViewById(R.id.lljoinmanage);


        comment = (LinearLayout) findViewById(R.id.comment);
        share_root = (RelativeLayout) findViewById(R.id.share_root);
        mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
        mViewPager.setOnPageChangeListener(new PageChange());
        mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
        chat_bottom_more = (LinearLayout) findViewById(R.id.chat_bottom_more);

        sc.smoothScrollTo(0, 20);
    }

    /**
     * Fills the header from the "dynamicInfo" extra so something shows before the network answers,
     * then creates the three adapters and starts the requests. getinviteData later overwrites most
     * of these fields with server values.
     */
    private void initData() {
        myId = UserConfig.getInstance().getUserId();
        myName = UserConfig.getInstance().getNickName();
        myPhoto = UserConfig.getInstance().getUserPhotoUrl();
        if (intent == null) {
            return;
        }
        // "id" is the invite id used by every request, and "userId" is the owner as the caller
        // knows it; getinviteData replaces the owner with the server's value.
        themeId = intent.getStringExtra("id");
        userId = intent.getStringExtra("userId");
        if (intent.hasExtra("dynamicInfo")) {
            det = (Dynamic_info) intent.getSerializableExtra("dynamicInfo");
            userName = det.getNickname();
            headIcon = det.getHeadphoto();
            collectState = det.getIsCollect();

        }
        if (intent.hasExtra("cityInviteInfo")) {
            mCityInviteInfo = (InviteCityVO) intent.getSerializableExtra("cityInviteInfo");
        }
        // Opening with "isComment" shows the input bar, focuses the editor and forces the keyboard
        // visible. Clearing FLAG_ALT_FOCUSABLE_IM lets the input method attach to the editor, and
        // the reply target is reset so the text goes out as a top-level comment.
        if (getIntent().getBooleanExtra("isComment", false)) {
            info.setVisibility(View.VISIBLE);
            llshow.setVisibility(View.GONE);
            infoText.setFocusable(true);
            infoText.setFocusableInTouchMode(true);
            infoText.requestFocus();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            ByCommentId = "";
            comNickName = "";
            infoText.setHint("");
        }
        // The more button is hidden only when the extra owner id equals "1"; for any other value,
        // including null, it is shown.
        if (!"1".equals(userId)) {
            more.setVisibility(View.VISIBLE);
        } else {
            more.setVisibility(View.GONE);
        }
        // Each list entry is a bare image name; the displayed URL puts it between a fixed host
        // prefix and a size suffix, the same form shareUMeng uses for the share image.
        imageAdapter = new CommonAdapter<String>(mContext, imageData, R.layout.item__image) {
            @Override
            public void convert(ViewHolder helper, String s, int position) {
                LogUtil.e("LY", "图片地址==" + s);
                ImageView ivAvatar = helper.getView(R.id.item_image);
                ImgLoader.display(mContext, String.format(Locale.getDefault(), "%s%s%s", "http://res.invite-app.example/tt/img/middle_", s, "_450x480"), ivAvatar);
            }
        };
        // The owner gets the delete action in the share panel, while everyone else gets follow,
        // collect and report. getinviteData repeats this check once the server's owner id is
        // known.
        if (myId.equals(userId)) {
            share_action_container.setVisibility(View.GONE);
            share_delete_container.setVisibility(View.VISIBLE);
        } else {
            share_action_container.setVisibility(View.VISIBLE);
            share_delete_container.setVisibility(View.GONE);
        }
        // Only "0" counts as collected; any other value, including null, shows the option to
        // collect.
        if ("0".equals(collectState)) {
            tvcollect.setText("取消收藏");
        } else {
            tvcollect.setText("收藏");
        }

        ImgLoader.displayAvatarWithSex(mContext, headphoto, headIcon, det.getSex());
        headphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageActivity.actionStart(mContext, userId);
            }
        });
        if (!TextUtils.isEmpty(det.getPicter())) {
            det.dycSendState = 0;
        }

        // A remark the viewer set for this person takes precedence over the nickname; the
        // "action_remark" receiver reapplies the same rule when remarks change.
        String handlRemark = CommonUtils.handlRemark(userId);
        if (!TextUtils.isEmpty(handlRemark)) {
            nameText.setText(handlRemark);
        } else {
            nameText.setText(userName);
        }
        // The level falls back to 1 when the string is missing or not a number, because the parse
        // failure is swallowed.
        int levers = 1;
        try {
            levers = Integer.parseInt(det.getLevel());
        } catch (Exception e) {
            //empty
        }

        int levelIconResId = Utils.getLevelIconResId(levers);
        level.setImageResource(levelIconResId);


        whenText.setText(DateUtil.formatTimeString(getApplicationContext(), det.getTime()));
        titleText.setEmojText(det.getTitle(), 20);
        descriptionText.setText(det.getDescription());
        det.getMedal();
        titleText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String string = titleText.getText().toString();
                DateUtil.showCopyDialog(InviteInfoActivity.this, string);
                return false;
            }
        });
        descriptionText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String string = descriptionText.getText().toString();
                DateUtil.showCopyDialog(InviteInfoActivity.this, string);
                return false;
            }
        });
        medal.setVisibility(View.GONE);
        // Any sex value other than "M", including null, shows the female icon.
        mImageSex.setImageResource(TextUtils.equals("M", det.getSex())
                ? R.drawable.icon_male : R.drawable.icon_female);
        String celebrityMedal = det.getCelebrityMedal();
        // Badge mapping: "1" uses pic_symbol_1, "2" uses pic_symbol_3 and "3" uses pic_symbol_2.
        // Any other value that is neither "0" nor empty leaves the badge visible with its current
        // background.
        if (!"0".equals(celebrityMedal) && !"".equals(celebrityMedal)) {
            xuzha.setVisibility(View.VISIBLE);
            if ("1".equals(celebrityMedal)) {
                xuzha.setBackgroundResource(R.drawable.pic_symbol_1);
            } else if ("2".equals(celebrityMedal)) {
                xuzha.setBackgroundResource(R.drawable.pic_symbol_3);
            } else if ("3".equals(celebrityMedal)) {
                xuzha.setBackgroundResource(R.drawable.pic_symbol_2);
            }

        } else {
            xuzha.setVisibility(View.GONE);
        }
        joinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteInfoActivity.this, JoinTableActivity.class);
                intent.putExtra("themeId", themeId);
                intent.putExtra("userId", userId);
                intent.putExtra("time", det.getDate());
                startActivity(intent);
            }
        });

        // For the owner, an expired invite shows the sign-up button disabled, and any other state
        // shows the sign-up manage entry. Since isTimeOut is still "1" here, the owner first gets
        // the manage entry until getinviteData applies the real state.
        if (myId.equals(userId)) {
            if (isTimeOut.equals("0")) {
                lljoin.setVisibility(View.VISIBLE);
                lljoinmanage.setVisibility(View.GONE);
                lljoin.setClickable(false);
                join_tv.setClickable(false);
            } else {
                lljoin.setVisibility(View.GONE);
                lljoinmanage.setVisibility(View.VISIBLE);
            }
        } else {
            lljoin.setVisibility(View.VISIBLE);
            lljoinmanage.setVisibility(View.GONE);
        }
        // Renders each comment's name, time, text and avatar; tapping the avatar opens that
        // author's home page.
        adapter = new CommonAdapter<OfferDetailCommentDB>(mContext, odcData, R.layout.item_dynamic_comment) {
            @Override
            public void convert(ViewHolder helper, final OfferDetailCommentDB item, int position) {
                LogUtil.i("cyrivel", "评论列表adapter：" + odcData.size());
                RoundImageView ivAvatar = helper.getView(R.id.com_user_photo);
                TextView tvName = helper.getView(R.id.com_user_name);
                TextView tvTime = helper.getView(R.id.com_user_time);
                final EmotionTextView tvSub = helper.getView(R.id.com_user_content);
                // commentId holds the comment author's user id (comment() stores myId there), so
                // the viewer's remark for that user replaces the nickname.
                String handlRemark = CommonUtils.handlRemark(item.getCommentId());

                if (!TextUtils.isEmpty(handlRemark)) {
                    tvName.setText(handlRemark);
                } else {
                    tvName.setText(item.getNickName());
                }
                try {
                    // The "yyyy-MM-dd HH:mm:ss" time is turned into a timestamp and then formatted
                    // to minute precision; if it cannot be parsed, the time is left blank.
                    tvTime.setText(DateUtil.formatTimeWithMinute(DateUtil.dateToStamp(item.getCommentTime(), "yyyy-MM-dd HH:mm:ss")));
                } catch (NumberFormatException e) {
                    tvTime.setText("");
                }

                // A comment with no replied-to nickname is shown as plain text. Otherwise a reply
                // prefix is added and the replied user's name is colored.
                if (TextUtils.isEmpty(item.getComNickName())) {
                    tvSub.setEmojText(item.getContent(), 20);
                } else {
                    String handlRemark1 = CommonUtils.handlRemark(item.getByCommentId());
                    if (TextUtils.isEmpty(handlRemark1)) {
                        handlRemark1 = item.getComNickName();
                    }
                    // The prefix is two characters plus two spaces, so the name starts at index 4.
                    // With the name "Amy", characters 4 to 6 are highlighted in the given color.
                    tvSub.setEmojText("回复" + "  " + handlRemark1 + ": " + item.getContent(), 20, 4, handlRemark1.length(), "#4d7bff");
                }
                ImgLoader.displayAvatarWithSex(mContext, ivAvatar, item.getHeadIcon(), item.getSex());

                ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomePageActivity.actionStart(mContext, item.getCommentId());
                    }
                });
            }
        };
        listview.setAdapter(adapter);
        // Shows sign-up avatars. Tapping any avatar opens the full sign-up list with the invite
        // id, owner id and begin time.
        joinAdapter = new CommonAdapter<Dynamic_info>(mContext, joinData, R.layout.item_supper) {
            @Override
            public void convert(ViewHolder helper, Dynamic_info item, int position) {
                ImageView ivAvatar = helper.getView(R.id.supper_image);
                String imgurl = item.getHeadphoto();
                ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(InviteInfoActivity.this, JoinTableActivity.class);
                        intent.putExtra("themeId", themeId);
                        intent.putExtra("userId", userId);
                        intent.putExtra("time", det.getDate());
                        startActivity(intent);
                    }
                });
                ImgLoader.displayAvatarWithSex(mContext, ivAvatar, imgurl, item.getSex());
            }
        };
        Grapegridview.setAdapter(joinAdapter);

        // The three requests do not depend on each other's results; each callback updates its own
        // part of the screen.
        getJoinInfo();
        upLoadMoreDynamic();
        getInviteInfo();
    }


    /**
     * Opens the image browser at the tapped index. Entries equal to "add" are not copied, so their
     * slots in the array stay null.
     */
    private void intoBrower(int position) {
        String[] urls = new String[imageData.size()];
        for (int i = 0; i < imageData.size(); i++) {
            if (!"add".equals(imageData.get(i))) {
                urls[i] = imageData.get(i);
            }
        }
        ImageBrowseActivity.actionStart(this, position, urls, systemAccount, null);
    }

    /**
     * Splits the comma list into imageData, so "a,b" gives ["a", "b"], and hides the image grid
     * when the string is empty. The adapter is set again on each call so the grid picks up the
     * refilled list.
     */
    private void initDycData(String imageCollection) {
        imageData.clear();

        if (!TextUtils.isEmpty(imageCollection)) {
            String[] strings = imageCollection.split(",");
            Collections.addAll(imageData, strings);
        } else {
            image_collection_view.setVisibility(View.GONE);
        }
        image_collection_view.setAdapter(imageAdapter);
    }

    /**
     * Wires the click handlers for the share panel, the input bar, the emoji panel and the comment
     * list, and registers the remark receiver.
     */
    private void initEvent() {
        share_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share_root.setVisibility(View.GONE);
            }
        });
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoText.setText("");
                finish();
            }
        });
        // The keyboard is hidden before the share panel opens so the panel is not covered.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(v, getApplicationContext());
                share_root.setVisibility(View.VISIBLE);
            }
        });
        image_collection_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                curImgPosition = position;
                intoBrower(position);
            }
        });
        // joinState "0" means signing up is not allowed (already applied), so a repeat tap only
        // shows a toast. Any other value goes on to the phone check.
        lljoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ("0".equals(joinState)) {
                    Utils.getInstance().showTextToast("不可重复报名!");
                } else {
                    String phone = UserConfig.getInstance().getUserPhone();
                    LogUtil.i("cyrivel", "phone=" + phone);
                    // Signing up requires a bound phone number; without one the user is offered
                    // the bind screen instead of sending the request.
                    if(!TextUtils.isEmpty(phone))
                    {
                        getJoin();  //报名参加
                    }
                    else if(TextUtils.isEmpty(phone))
                    {
                        IsBindPhoneshowDialog();  //未绑定手机号 进行绑定
                    }

                }
            }
        });
        lljoinmanage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, JoinTableActivity.class);
                intent.putExtra("themeId", themeId);
                intent.putExtra("userId", userId);
                intent.putExtra("time", det.getDate());
                startActivity(intent);
            }
        });
        // Tapping the invite area collapses input: it drops focus, hides the keyboard and the
        // emoji panel, and brings back the bottom action bar.
        ll_inviteInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoText.clearFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                inputManager.hideSoftInputFromWindow(infoText
                        .getWindowToken(), 0);

                llshow.setVisibility(View.VISIBLE);
                info.setVisibility(View.GONE);
                chat_bottom_more.setVisibility(View.GONE);
            }
        });
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.setVisibility(View.VISIBLE);
                llshow.setVisibility(View.GONE);
                infoText.setFocusable(true);
                infoText.setFocusableInTouchMode(true);
                infoText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput shows the keyboard here because it is hidden while the action
                // bar is showing.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });


        // Toggles between the emoji panel and the keyboard so only one of them occupies the bottom
        // area at a time.
        face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (chat_bottom_more.getVisibility() == View.GONE) {
                    chat_bottom_more.setVisibility(View.VISIBLE);
                    imm.hideSoftInputFromWindow(infoText.getWindowToken(), 0);
                } else {
                    if (chat_bottom_more.getVisibility() == View.VISIBLE) {
                        chat_bottom_more.setVisibility(View.GONE);
                        imm.showSoftInput(infoText, InputMethodManager.SHOW_FORCED);
                    }
                }
            }
        });

        infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chat_bottom_more.getVisibility() == View.VISIBLE) {
                    chat_bottom_more.setVisibility(View.GONE);
                }
            }
        });

        // Rejects empty text and text longer than 140 characters after trimming. It then hides the
        // keyboard and sends the comment.
        mTvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(getClass().getName(), "mTvSend,onClickListener");
                String edString = infoText.getText().toString().trim();
                if (TextUtils.isEmpty(edString)) {
                    Utils.getInstance().showTextToast("评论的内容不能为空!");
                    return;
                }
                if (edString.length() > 140) {
                    Utils.getInstance().showTextToast("输入的字数过长!");
                    return;
                }
                Utils.hideSoftKeyboard(infoText, InviteInfoActivity.this);
                sendComite(edString);
            }
        });

        // The comment's author and the invite owner get the copy-and-delete popup; anyone else can
        // only copy. Returning true consumes the press, so the item click does not fire as well.
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                adapterPosition = position;
                OfferDetailCommentDB odc = odcData.get(position);
                if ((odc.getCommentId()).equals(myId)) {//自己的评论
                    showDialog(odc.getContent(), true);
                } else {
                    if (myId.equals(userId)) {
                        showDialog(odc.getContent(), true);
                    } else {
                        DateUtil.showCopyDialog(InviteInfoActivity.this, odc.getContent());
                    }
                }
                return true;
            }
        });

        // Tapping one's own comment opens the copy-or-delete sheet. Tapping someone else's sets
        // them as the reply target, puts their remark or nickname in the hint and opens the
        // keyboard.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapterPosition = position;
                if (odcData.get(position).getCommentId().equals(myId)) {//如果是自己的评论
                    bottomDialog(odcData.get(position).getContent());
                } else {

                    info.setVisibility(View.VISIBLE);
                    llshow.setVisibility(View.GONE);

                    fatherId = odcData.get(position).getFatherId();
                    ByCommentId = odcData.get(position).getCommentId();
                    comNickName = odcData.get(position).getNickName();

                    String handlRemark = CommonUtils.handlRemark(ByCommentId);
                    if (!TextUtils.isEmpty(handlRemark)) {
                        infoText.setHint("回复" + "  " + handlRemark + ":");
                    } else {

                        infoText.setHint("回复" + "  " + comNickName + ":");
                    }
                    infoText.setFocusable(true);
                    infoText.setFocusableInTouchMode(true);
                    infoText.requestFocus();
                    Utils.showSoftKeyboard(infoText, InviteInfoActivity.this);
                }
            }
        });

        // Reacts to remark changes: it re-renders the comment rows and reapplies the remark rule
        // to the owner's name.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("action_remark".equals(intent.getAction())) {
                    adapter.notifyDataSetChanged();
                    String handlRemark = CommonUtils.handlRemark(userId);
                    if (!TextUtils.isEmpty(handlRemark)) {
                        nameText.setText(handlRemark);
                    } else {
                        nameText.setText(userName);
                    }
                }
            }
        };
        // Registered with a permission, so only broadcasters holding it reach this receiver;
        // onDestroy unregisters it.
        registerReceiver(receiver, new IntentFilter("action_remark"), Manifest.permission.BROADCAST, null);
    }
    /**
     * Confirmation dialog built from the shared custom layout; confirming opens the register
     * screen in "bindphone" mode and closes the dialog.
     */
    private void IsBindPhoneshowDialog() {
        LogUtil.i("cyrivel", "判断手机是否绑定showDialog");
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        View view = View.inflate(this, R.layout.customdialog, null);

        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText("需绑定手机号码后才可进行此操作，确定绑定手机号码？");
        Button cancel = (Button) view.findViewById(R.id.cancel_btn);
        Button confirm = (Button) view.findViewById(R.id.confirm_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewsRegisterActivity.class);
                intent.putExtra("type", "bindphone");
                startActivity(intent);
                dialog.cancel();
            }
        });
        dialog.setView(view);
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Pull-to-refresh load of the first comment page. It replaces odcData and updates the total
     * count and the paging state. downPageNum is never changed in this class, so the request
     * always asks for page 1.
     */
    private synchronized void downLoadMoreDynamic() {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("activityId", themeId);
        params.addBodyParameter("currentPageNum", downPageNum + "");
        params.addBodyParameter("pageSize", pageCount + "");
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.invite-app.example/cyrivel/app/activity/queryAllCommentsDownByActivityId", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    // The flag is set before stopRefresh so that the check sees this request as
                    // finished.
                    isLoadCommentComplete = true;
                    stopRefresh();
                    JSONObject json = new JSONObject(arg0.result);
                    String resultCode = json.optString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + resultCode);
                    LogUtil.i("cyrivel", "评论下拉：json=" + json);
                    if ("10000".equals(resultCode)) {
                        JSONArray array = json.optJSONArray("result");
                        // The list is replaced, not appended to, so any comment inserted earlier
                        // by comment() disappears unless the server returns it.
                        odcData.clear();
                        odcData.addAll(getArrayData(array));
                        totalCommentCount = json.optInt("totalNum");
                        det.setCommentNum("" + totalCommentCount);
                        if (totalCommentCount > 0) {
                            nocomment.setVisibility(View.GONE);
                            llcom.setVisibility(View.VISIBLE);
                            commentCountText.setText(totalCommentCount + "条评论");

                            // A full page (10 or more) keeps paging open; a shorter page shows the
                            // end footer and blocks further bottom-triggered loads.
                            if (odcData.size() >= pageCount) {
                                isEnd = false;
                            } else {
                                loadMoreEnd();
                                isEnd = true;
                            }
                        } else {
                            nocomment.setVisibility(View.VISIBLE);
                            llcom.setVisibility(View.GONE);
                            HintAll();
                        }
                        adapter.notifyDataSetChanged();
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.regist_error1));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A failure marks this half of the refresh as done but does not call stopRefresh.
                isLoadCommentComplete = true;
            }
        });
    }

    /**
     * Index of the image last tapped in the image grid.
     */
    private int curImgPosition;
    /**
     * Apply state from the detail response ("0" not allowed, "1" allowed); getJoin sets it to "0"
     * after a successful sign-up.
     */
    private String joinState;

    /**
     * True blocks scroll paging; paging responses set it to false again when a full page arrived.
     */
    private boolean isEnd;
    /**
     * Completion flags for the comment and sign-up requests of one refresh; onRefresh clears both
     * and stopRefresh needs both set.
     */
    private boolean isLoadCommentComplete;
    private boolean isLoadJoinPeoleComplete;

    /**
     * Appends the next batch of comments. With comments present, the last one's createTime is sent
     * as the cursor; with none, no cursor is sent and the server's first batch comes back. It is
     * also the retry action of the failure footer.
     */
    private void upLoadMoreDynamic() {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("activityId", themeId);
        if (odcData.size() > 0) {
            params.addBodyParameter("currentTime", odcData.get(odcData.size() - 1).getCommentTime());
        }
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.invite-app.example/cyrivel/app/activity/queryAllCommentsByActivityId", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "上拉：json=" + json);
                    if ("10000".equals(resultCode)) {
                        JSONArray jsonArray = json.getJSONArray("result");
                        ArrayList<OfferDetailCommentDB> tmp = getArrayData(jsonArray);
                        // An empty batch hides the footer entirely rather than showing the end
                        // marker.
                        if (tmp.size() > 0) {
                            odcData.addAll(tmp);
                            adapter.notifyDataSetChanged();
                            if (tmp.size() >= pageCount) {
                                isEnd = false;
                            } else {
                                loadMoreEnd();
                                isEnd = true;
                            }
                        } else {
                            HintAll();
                        }
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.regist_error1));
                        // The retry footer is the only way to try again, because isEnd stays true
                        // after a failed load and bottom scrolling will not trigger another
                        // request.
                        loadMoreFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadMoreFail();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                loadMoreFail();
            }
        });
    }

    /**
     * Builds the emoji pages lazily on the first window focus. The null check makes this happen
     * once, and the "isDelete" check skips it for the placeholder layout, which has no emoji
     * views.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if(null == staticFacesList && !getIntent().getBooleanExtra("isDelete", false))
            {
                initStaticFaces();
                initViewPager();
            }
        }
    }

    /**
     * Maps each server comment to a row object, storing "" for any missing key. "id" becomes
     * repplyId, the id used for deletion; "commentId" is the author's user id; "commentOnId" is
     * the replied-to user.
     */
    private ArrayList<OfferDetailCommentDB> getArrayData(JSONArray array) throws JSONException {
        ArrayList<OfferDetailCommentDB> tmp = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            LogUtil.i("cyrivel", "邀约详情回复obj：" + obj);

            OfferDetailCommentDB odc = new OfferDetailCommentDB();
            odc.setRepplyId(obj.has("id") ? obj.getString("id") : "");
            odc.setContent(obj.has("commentContent") ? obj.getString("commentContent") : "");
            odc.setNickName(obj.has("nickName") ? obj.getString("nickName") : "");
            odc.setHeadIcon(obj.has("headIcon") ? obj.getString("headIcon") : "");
            odc.setComNickName(obj.has("commentOnNickName") ? obj.getString("commentOnNickName") : "");
            odc.setCommentTime(obj.has("createTime") ? obj.getString("createTime") : "");
            odc.setCommentId(obj.has("commentId") ? obj.getString("commentId") : "");
            odc.setByCommentId(obj.has("commentOnId") ? obj.getString("commentOnId") : "");
            tmp.add(odc);
        }
        return tmp;
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // Creates one emoji page and one indicator dot per page, then selects the first dot. The
        // dots are 16 px squares with a 6 dp right margin.
        for (int i = 0; i < getPagerCount(); i++) {
            views.add(viewPagerItem(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
            params.rightMargin = Utils.Dp2Px(6);
            mDotsLayout.addView(dotsItem(i), params);
        }
        FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
        mViewPager.setAdapter(mVpAdapter);
        mDotsLayout.getChildAt(0).setSelected(true);
    }

    /**
     * Each page holds columns*rows-1 = 17 emoji, leaving one cell for the delete icon, and the
     * count is rounded up. For example, 40 emoji give 40/17 = 2 with a remainder, so 3 pages; 34
     * emoji give exactly 2.
     */
    private int getPagerCount() {
        int count = staticFacesList.size();
        return count % (columns * rows - 1) == 0 ? count / (columns * rows - 1) : count / (columns * rows - 1) + 1;
    }

    /**
     * The dot's view id is set to its page index.
     */
    private ImageView dotsItem(int position) {
        View layout = View.inflate(this, R.layout.dot_image, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
        iv.setId(position);
        return iv;
    }

    /**
     * Takes the slice of emoji for this page, clamped to the list end, and appends the delete
     * icon. With 40 emoji, page 2 gets indices 34 to 39 plus the delete icon. Emoji taps are
     * handled by OnEmojiItemClickListener on the editor.
     */
    private View viewPagerItem(int position) {
        View layout = View.inflate(this, R.layout.face_gridview, null);
        GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
        List<String> subList = new ArrayList<>();
        subList.addAll(staticFacesList.subList((columns * rows - 1) * position, (columns * rows - 1) * (position + 1) > staticFacesList.size() ? staticFacesList.size() : (columns * rows - 1) * (position + 1)));
        /**
         * 末尾添加删除图标
         */
        subList.add("emoji_del.png");
        gridview.setAdapter(new FaceGVAdapter(subList, this));
        gridview.setNumColumns(columns);
        // 单击表情执行的操作
        gridview.setOnItemClickListener(new OnEmojiItemClickListener(infoText));
        return gridview;
    }

    /**
     * 拉黑
     */
    public void insertBlackUser() {
        // Blacklists the invite owner. Nothing is sent while the owner id is empty; on success the
        // INVITE_BLACK broadcast is sent and the screen closes.
        if (TextUtils.isEmpty(userId)) return;
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("otherUserId", userId);
        params.addBodyParameter("currentUserId", myId);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.invite-app.example/cyrivel/app/byBlockOfUser/insertBlackUser", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json.toString());
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("新增黑名单成功!");
                        Intent intent = new Intent(INVITE_BLACK);
                        intent.putExtra("friendId", userId);
                        sendBroadcast(intent);
                        finish();
                    } else if ("9998".equals(resultCode)) {
                        // Code 9998 here swaps the main content for the empty view.
                        Utils.getInstance().showTextToast("该邀约不存在!");
                        ll_empty.setVisibility(View.VISIBLE);
                        flmain.setVisibility(View.GONE);
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast("服务器异常!");
                    } else if ("10001".equals(resultCode)) {
                        Utils.getInstance().showTextToast("无此用户!");
                    } else if ("9991".equals(resultCode)) {
                        Utils.getInstance().showTextToast("此用户已被拉黑!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }
        });

    }


    /**
     * 屏蔽
     */
    public void insertBlockUser() {
        // Blocks the owner the same way the blacklist call does, but against the block endpoint
        // and sending INVITE_SHIELD. This handler has no branch for code 9991.
        if (TextUtils.isEmpty(userId)) return;
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("otherUserId", userId);
        params.addBodyParameter("currentUserId", myId);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.invite-app.example/cyrivel/app/byBlockOfUser/insertBlockUser", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json.toString());
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("已屏蔽!");
                        Intent intent = new Intent(INVITE_SHIELD);
                        intent.putExtra("friendId", userId);
                        sendBroadcast(intent);
                        finish();
                    } else if ("9998".equals(resultCode)) {
                        ll_empty.setVisibility(View.VISIBLE);
                        flmain.setVisibility(View.GONE);
                        Utils.getInstance().showTextToast("该邀约不存在!");
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast("服务器异常!");
                    } else if ("10001".equals(resultCode)) {
                        Utils.getInstance().showTextToast("无此用户!");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }
        });

    }


    /**
     * Adds the just-sent comment locally at the top, using the viewer's id, name and photo and the
     * current time, so it appears without waiting for a reload. It then clears the reply target
     * and the hint.
     */
    private void comment(String commentId) {
        OfferDetailCommentDB odc = new OfferDetailCommentDB();
        odc.setFatherId(fatherId);
        odc.setActivityId(themeId);
        odc.setRepplyId(commentId);
        odc.setCommentId(myId);
        odc.setNickName(myName);
        odc.setHeadIcon(myPhoto);
        if (!TextUtils.isEmpty(ByCommentId)) {
            odc.setByCommentId(ByCommentId);
            odc.setComNickName(comNickName);
        }
        odc.setCommentTime(DateUtil.yyMMddHHmmss.format(new Date()));
        // The text is read from the editor here, so this must run before sendComite clears the
        // editor.
        odc.setContent(infoText.getText().toString().trim());
        odcData.add(0, odc);
        adapter.notifyDataSetChanged();
        ByCommentId = "";
        comNickName = "";
        infoText.setHint("");
        if (data.size() < pageCount) {
            isEnd = true;
        }
    }


    /**
     * Sends a comment. With no reply target it is a top-level comment addressed to the owner
     * ("activityUserId"); otherwise it is a reply carrying the replied user's id and nickname. The
     * input bar is collapsed immediately, before the response arrives.
     */
    private void sendComite(String content) {
        info.setVisibility(View.GONE);
        chat_bottom_more.setVisibility(View.GONE);
        llshow.setVisibility(View.VISIBLE);
        llcom.setVisibility(View.VISIBLE);

        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("fatherId", fatherId);
        params.addBodyParameter("activityId", themeId);
        params.addBodyParameter("commentContent", content);
        params.addBodyParameter("commentId", myId);
        params.addBodyParameter("type", "0");
        params.addBodyParameter("activityNickName", myName);

        if (TextUtils.isEmpty(ByCommentId)) {
            params.addBodyParameter("activityUserId", userId);

        } else {
            params.addBodyParameter("commentOnId", ByCommentId);
            params.addBodyParameter("activityOnNickName", comNickName);
        }
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.invite-app.example/cyrivel/app/comments/insertActivityComments", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    LogUtil.i("cyrivel", "评论json=" + jsonObject);
                    String code = jsonObject.getString("resultCode");
                    if ("10000".equals(code)) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        String commentId = result.getString("commentId");
                        comment(commentId);
                        Utils.getInstance().showTextToast("评论成功!");
                        // No counts are returned when the screen was opened from the city invite
                        // list; otherwise "commentnum" is the previous count plus one.
                        if (intent != null) {
                            if (!intent.hasExtra("cityInviteInfo")) {
                                intent.putExtra("commentnum", String.valueOf(Integer.valueOf(det.getCommentNum()) + 1));
                                intent.putExtra("joinnum", det.getJoinNum());
                                intent.putExtra("delete", false);
                                intent.putExtra("collectState", det.getIsCollect());
                                intent.putExtra("isjoin", det.getApplyState());
                                setResult(Activity.RESULT_OK, intent);
                            }
                        }
                        infoText.setText("");
                        // Refreshing reloads comments and sign-ups from the server after the local
                        // insert in comment().
                        onRefresh();  //进行下拉刷新
                    } else if ("9989".equals(code)) {
                        Utils.getInstance().showTextToast("你不能对该用户进行评论!");
                    } else if ("9998".equals(code)) {
                        LogUtil.i("cyrivel", "9998");
                        Utils.getInstance().showTextToast("用户发表评论的内容太长!");
                    } else if ("9999".equals(code)) {
                        Utils.getInstance().showTextToast("评论失败!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }
        });
    }

    /**
     * Signs the viewer up for the invite. The button is disabled before sending so that repeated
     * taps cannot send twice. It is re-enabled only on network failure or an unrecognized code;
     * the listed error codes leave it disabled.
     */
    private void getJoin() {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("activityId", themeId);
        params.addBodyParameter("applyUserId", myId);//报名用户id
        params.addBodyParameter("createUserId", userId);//发起用户id
        lljoin.setClickable(false);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.invite-app.example/cyrivel/app/applyActivity/applyJoinActivity", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String code = json.getString("resultCode");
                    if ("10000".equals(code)) {
                        Utils.getInstance().showTextToast("报名成功!");
                        Grapegridview.setVisibility(View.VISIBLE);

                        if (intent != null) {

                            // joinnum starts from the server's "totalNum" in getJoinInfo; for
                            // example, 3 becomes 4 and the label reads "4人想加入".
                            joinnum = joinnum + 1;
                            det.setJoinNum("" + joinnum);
                            det.setApplyState("0");
                            empty.setText(joinnum + "人想加入");
                            joinText.setVisibility(View.VISIBLE);
                            intent.putExtra("commentnum", det.getCommentNum());
                            intent.putExtra("joinnum", det.getJoinNum());
                            intent.putExtra("delete", false);
                            intent.putExtra("collectState", det.getIsCollect());
                            intent.putExtra("isjoin", det.getApplyState());
                            setResult(Activity.RESULT_OK, intent);
                        }
                        Dynamic_info dynamic_info = new Dynamic_info();
                        dynamic_info.setHeadphoto(myPhoto);
                        joinData.add(0, dynamic_info);
                        joinAdapter.notifyDataSetChanged();
                        join_tv.setText("已报名");
                        // From now on joinState "0" makes a further tap on the button show the "no
                        // repeat sign-up" toast instead of sending.
                        joinState = "0";
                        lljoin.setBackgroundResource(R.drawable.bg_detail_green);
                    } else if ("9989".equals(code)) {
                        Utils.getInstance().showTextToast("你不能报名该邀约!");
                    } else if ("9998".equals(code)) {
                        Utils.getInstance().showTextToast("参数错误!");
                    } else if ("9999".equals(code)) {
                        Utils.getInstance().showTextToast("服务器异常!");
                    } else if ("20008".equals(code)) {
                        Utils.getInstance().showTextToast("性别不符!");
                    } else if ("20009".equals(code)) {
                        Utils.getInstance().showTextToast("活动已过期，请选择其他邀约!");
                    } else if ("20010".equals(code)) {
                        Utils.getInstance().showTextToast("重复报名!");
                    } else {
                        lljoin.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                lljoin.setClickable(true);
            }
        });
    }


    /**
     * Deletes a comment by its server id. On success it removes the row at adapterPosition, lowers
     * both counts and switches to the no-comment view once the list is empty.
     */
    private void deleteCommet(String repplyId) {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("commentId", repplyId);
        params.addBodyParameter("activityId", themeId);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.invite-app.example/cyrivel/app/comments/deleteActivityCommentById", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", " 删除评论deleteCommet() resultCode=" + resultCode);
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("删除成功");
                        if (intent != null) {
                            // The comment count is parsed from det, which getInviteInfo and
                            // downLoadMoreDynamic set from the server's "totalNum".
                            int commentNum = Integer.parseInt(det.getCommentNum());
                            commentNum--;
                            det.setCommentNum("" + commentNum);
                            intent.putExtra("commentnum", det.getCommentNum());
                            intent.putExtra("joinnum", det.getJoinNum());
                            intent.putExtra("delete", false);
                            intent.putExtra("collectState", det.getIsCollect());
                            intent.putExtra("isjoin", det.getApplyState());
                            setResult(Activity.RESULT_OK, intent);
                        }
                        odcData.remove(adapterPosition);

                        totalCommentCount--;
                        commentCountText.setText(totalCommentCount + "条评论");
                        if (odcData.size() > 0) {
                            nocomment.setVisibility(View.GONE);
                            llcom.setVisibility(View.VISIBLE);
                        } else {
                            nocomment.setVisibility(View.VISIBLE);
                            llcom.setVisibility(View.GONE);
                            HintAll();
                        }
                        adapter.notifyDataSetChanged();
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }
        });
    }

    /**
     * Server's total sign-up count from "totalNum"; getJoin increments it, and it is returned as
     * "joinnum" on back.
     */
    private int joinnum;

    /**
     * Loads the sign-up avatars while showing a loading HUD. Both callbacks dismiss the HUD and
     * stop the refresh spinner directly, and both mark the sign-up half of a refresh complete.
     */
    private void getJoinInfo() {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("activityId", themeId);
        SimpleHUD.showLoadingMessage(mContext, R.string.loading, true);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.invite-app.example/cyrivel/app/activity/queryGreatPeopleByActivityId", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                SimpleHUD.dismiss();
                refreshLayout.setRefreshing(false);
                try {
                    isLoadJoinPeoleComplete = true;
                    JSONObject json = new JSONObject(arg0.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", " 报名头像列表" + json);
                    if ("10000".equals(resultCode)) {
                        mLlinviteInfoContain.setVisibility(View.VISIBLE);
                        joinData.clear();
                        JSONArray jsonArray = json.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            Dynamic_info di = new Dynamic_info();
                            di.setHeadphoto(obj.has("headIcon") ? obj.getString("headIcon") : "");
                            joinData.add(di);
                        }
                        if (joinData.size() > 0) {
                            // det's join count comes from the number of avatars returned, while
                            // joinnum comes from "totalNum", so the two can differ.
                            det.setJoinNum(String.valueOf(joinData.size()));
                            empty.setText(joinData.size() + "人想加入");
                            Grapegridview.setVisibility(View.VISIBLE);
                        } else {
                            empty.setVisibility(View.VISIBLE);
                            Grapegridview.setVisibility(View.GONE);
                        }

                        joinnum = json.optInt("totalNum", 0);
                        if (joinnum > 0) {
                            joinText.setVisibility(View.VISIBLE);
                        }
                        joinAdapter.notifyDataSetChanged();

                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                isLoadJoinPeoleComplete = true;
                refreshLayout.setRefreshing(false);
                SimpleHUD.dismiss();
            }
        });
    }

    /**
     * Returns the list position, join count and comment count as strings. Because setResult is
     * called last here, this intent replaces any result set earlier on this screen.
     */
    @Override
    public void onBackPressed() {
        if (!getIntent().getBooleanExtra("isDelete", false)) {
            Intent intent = new Intent();
            intent.putExtra("position", getIntent().getIntExtra("position", 0));
            intent.putExtra("joinnum", "" + joinnum);
            intent.putExtra("commentnum", "" + totalCommentCount);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    /**
     * Deletes the whole invite. On success it posts an InviteEvent of type 2, using the city
     * invite's id when opened from the city list and det's invite id otherwise. In the second case
     * it also sets a result with "delete" true and broadcasts "DYNAMIC_DELETE" with the invite id,
     * and in both cases the screen then finishes.
     */
    private void DeleteMeet() {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", themeId);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.invite-app.example/cyrivel/app/activity/deleteActivityInfo", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    LogUtil.i("cyrivel", "json=" + json);
                    String code = json.getString("resultCode");
                    if ("10000".equals(code)) {
                        Utils.getInstance().showTextToast("删除成功!");
                        if (intent.hasExtra("cityInviteInfo")) {
                            InviteEvent event = new InviteEvent();
                            event.setType(2);
                            event.setInviteId(mCityInviteInfo.getId());
                            EventBus.getDefault().post(event);
                        } else {
                            if (intent != null) {
                                intent.putExtra("commentnum", det.getCommentNum());
                                intent.putExtra("joinnum", det.getJoinNum());
                                intent.putExtra("delete", true);
                                intent.putExtra("collectState", det.getIsCollect());
                                intent.putExtra("isjoin", det.getApplyState());
                                InviteEvent event = new InviteEvent();
                                event.setType(2);
                                event.setInviteId(Integer.valueOf(det.getInvId()));
                                EventBus.getDefault().post(event);
                                setResult(Activity.RESULT_OK, intent);
                                sendBroadcast(new Intent("DYNAMIC_DELETE").putExtra(Constants.EXTID, themeId));
                            }
                        }
                        finish();
                    } else if ("9998".equals(code)) {
                        Utils.getInstance().showTextToast("参数错误!");
                    } else if ("9999".equals(code)) {
                        Utils.getInstance().showTextToast("服务器异常!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }
        });

    }


    /**
     * The server toggles the collection. Code 10000 means it is now collected, stored as "0", and
     * 10001 means it was removed, stored as "1". The result intent reports 1 or 0 respectively
     * under "collectState".
     */
    private void invCollect(String repplyId) {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", myId);
        params.addBodyParameter("activityId", repplyId);
        params.addBodyParameter("type", "2");
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.invite-app.example/cyrivel/app/collect/insertCollect", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + resultCode);
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("已收藏");
                        det.setIsCollect("0");
                        tvcollect.setText("取消收藏");
                        if (intent != null) {

                            intent.putExtra("commentnum", det.getCommentNum());
                            intent.putExtra("joinnum", det.getJoinNum());
                            intent.putExtra("delete", false);
                            intent.putExtra("collectState", 1);
                            intent.putExtra("isjoin", det.getApplyState());
                            setResult(Activity.RESULT_OK, intent);
                        }
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    } else if ("10001".equals(resultCode)) {
                        Utils.getInstance().showTextToast("已取消");
                        det.setIsCollect("1");
                        tvcollect.setText("收藏");
                        if (intent != null) {

                            intent.putExtra("commentnum", det.getCommentNum());
                            intent.putExtra("joinnum", det.getJoinNum());
                            intent.putExtra("delete", false);
                            intent.putExtra("collectState", 0);
                            intent.putExtra("isjoin", det.getApplyState());
                            setResult(Activity.RESULT_OK, intent);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }
        });
    }

    //删除提示Dialog
    private void showDialog() {
        // Confirms deleting the whole invite; confirming calls DeleteMeet and closes the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        View view = View.inflate(this, R.layout.customdialog, null);

        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText(R.string.delete_invite);
        Button cancel = (Button) view.findViewById(R.id.cancel_btn);
        Button confirm = (Button) view.findViewById(R.id.confirm_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteMeet();
                dialog.cancel();
            }
        });
        dialog.setView(view);
        if (!dialog.isShowing())
            dialog.show();
    }

    private TextView timeText;

    /**
     * Binds the paging footer. Tapping the failure text retries upLoadMoreDynamic, and the end
     * marker is made non-clickable.
     */
    private void findFoot() {
        loading = (LinearLayout) findViewById(R.id.loading);
        loadingfailure = (TextView) findViewById(R.id.loadingfailure);
        loadingfailure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upLoadMoreDynamic();
            }
        });
        loadend = findViewById(R.id.loadend);
        loadend.setClickable(false);
    }

    /**
     * The four footer helpers each leave at most one footer view visible: none, loading, failure
     * or end.
     */
    private void HintAll() {
        loading.setVisibility(View.GONE);
        loadingfailure.setVisibility(View.GONE);
        loadend.setVisibility(View.GONE);
    }

    private void loadMoreStart() {
        loading.setVisibility(View.VISIBLE);
        loadingfailure.setVisibility(View.GONE);
        loadend.setVisibility(View.GONE);
    }

    private void loadMoreFail() {
        loading.setVisibility(View.GONE);
        loadingfailure.setVisibility(View.VISIBLE);
        loadend.setVisibility(View.GONE);
    }

    private void loadMoreEnd() {
        loading.setVisibility(View.GONE);
        loadingfailure.setVisibility(View.GONE);
        loadend.setVisibility(View.VISIBLE);
    }

    /**
     * 判断是否是好友关系
     */
    private void queryIsOrNoFriendS() {
        // Loads the follow relation into relationModel, which the follow button in onShareClick
        // needs. Until this response arrives the follow button does nothing. State 1 means
        // following and 0 means not following, and the text and icons are set to match.
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", myId);//请求用户id
        params.addBodyParameter("friendId", userId);//被关注者id
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.invite-app.example/cyrivel/app/friendRelation/queryIsOrNoFriendS", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    relationModel = JSON.parseObject(arg0.result, RelationModel.class);
                    LogUtil.i("xpp", "判断是否关注：arg0.result=" + arg0.result);
                    if ("10000".equals(relationModel.getResultCode())) {
                        Drawable cancle_follow = getResources().getDrawable(R.drawable.icon_cancle_follow);
                        Drawable follow = getResources().getDrawable(R.drawable.icon_follow);
                        // Bounds must be set because setCompoundDrawables draws with the
                        // drawable's current bounds, unlike the intrinsic-bounds variant.
                        cancle_follow.setBounds(0, 0, cancle_follow.getMinimumWidth(), cancle_follow.getMinimumHeight());
                        follow.setBounds(0, 0, follow.getMinimumWidth(), follow.getMinimumHeight());
                        if (relationModel.getResult().getState() == 1) {
                            tvrelation.setText("取消关注");
                            tvrelation.setCompoundDrawables(null, cancle_follow, null, null);
                            ivrelation.setBackgroundResource(R.drawable.ico_acction02);
                        } else if (relationModel.getResult().getState() == 0) {
                            tvrelation.setText("关注Ta");
                            tvrelation.setCompoundDrawables(null, follow, null, null);
                            ivrelation.setBackgroundResource(R.drawable.ico_acction01);
                        }
                    } else {
                        Utils.getInstance().showTextToast(relationModel.getResultMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }
        });
    }

    private RelationModel relationModel;

    /**
     * 关注
     */
    private void attention() {
        // Follows the owner. On success it records the follow through FansUtil, flips the cached
        // state to 1 and switches to the "unfollow" text and icons.
        APIClient.follow(myId, userId, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String resultCode = jsonObject.optString("resultCode");
                    String resultMsg = jsonObject.optString("resultMsg");
                    LogUtil.i("APP", "关注返回信息" + jsonObject.toString());

                    if (resultCode.equals("10000")) {
                        FansUtil.follow(getApplicationContext(), userId);
                        Drawable cancle_follow = getResources().getDrawable(R.drawable.icon_cancle_follow);
                        cancle_follow.setBounds(0, 0, cancle_follow.getMinimumWidth(), cancle_follow.getMinimumHeight());
                        relationModel.getResult().setState(1);
                        tvrelation.setText("取消关注");
                        tvrelation.setCompoundDrawables(null, cancle_follow, null, null);
                        ivrelation.setBackgroundResource(R.drawable.ico_acction02);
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
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * 取消关注
     */
    private void cancellAttention() {
        // Unfollows the owner, the reverse of attention: it updates FansUtil, sets the state to 0
        // and restores the "follow" text and icons.
        APIClient.unfollow(myId, userId, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String resultCode = jsonObject.optString("resultCode");
                    String resultMsg = jsonObject.optString("resultMsg");
                    LogUtil.i("APP", "取消关注返回信息" + jsonObject.toString());

                    if (resultCode.equals("10000")) {
                        FansUtil.cancelFollow(userId);
                        Drawable follow = getResources().getDrawable(R.drawable.icon_follow);
                        follow.setBounds(0, 0, follow.getMinimumWidth(), follow.getMinimumHeight());
                        relationModel.getResult().setState(0);
                        ivrelation.setBackgroundResource(R.drawable.ico_acction01);
                        tvrelation.setText("关注Ta");
                        tvrelation.setCompoundDrawables(null, follow, null, null);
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
                Toast.makeText(getApplicationContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onStart() {

            }
        });
    }


    /**
     * Back first closes the emoji panel if it is open; otherwise it goes through onBackPressed so
     * the result intent is set. Both paths consume the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (chat_bottom_more != null && chat_bottom_more.getVisibility() == View.VISIBLE) {
                chat_bottom_more.setVisibility(View.GONE);
                return true;
            }
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is null on the deleted-placeholder path, because initEvent never ran there.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * 获取邀约详情数据
     */
    private void getInviteInfo() {
        // Loads the invite detail. It returns early with the error view when there is no network.
        // On success it sets the comment count and passes "result" to getinviteData; code 9998
        // marks the invite as missing and shows the empty view.
        if (CommonUtils.isNetworkUnavailable(getApplication())) {
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
            return;
        }
        mGenericStatusLayout.hideError();
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("activityId", themeId);
        params.addBodyParameter("currentUserId", myId);//登录用户
        params.addBodyParameter("currentPageNum", "1");
        params.addBodyParameter("pageSize", "10");
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.invite-app.example/cyrivel/app/activity/queryActivityInfoById", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    JSONObject result = json.optJSONObject("result");
                    LogUtil.i("xpp", "获取邀约详情数据：json=" + json);
                    String code = json.optString("resultCode");
                    if ("10000".equals(code)) {
                        llshow.setVisibility(View.VISIBLE);
                        sc.setVisibility(View.VISIBLE);
                        totalCommentCount = json.optInt("totalNum");
                        det.setCommentNum("" + totalCommentCount);
                        if (totalCommentCount > 0) {
                            nocomment.setVisibility(View.GONE);
                            llcom.setVisibility(View.VISIBLE);
                            commentCountText.setText(totalCommentCount + "条评论");
                        } else {
                            nocomment.setVisibility(View.VISIBLE);
                            llcom.setVisibility(View.GONE);
                        }
                        getinviteData(result);//获取邀约数据处理
                    } else if ("9998".equals(code)) {
                        delState = false;
                        ll_empty.setVisibility(View.VISIBLE);
                        flmain.setVisibility(View.GONE);
                        more.setVisibility(View.GONE);
                    } else if ("9999".equals(code)) {
                        Utils.getInstance().showTextToast("服务器异常!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A network failure hides the more button, so the share panel cannot be opened
                // without loaded data.
                more.setVisibility(View.GONE);
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }
        });


    }

    // 获取邀约数据处理
    private void getinviteData(JSONObject json) {
        // Applies the server detail to the header, sign-up button and share panel, overriding what
        // initData filled in from the extras.
        try {
            tvPay.setVisibility(View.VISIBLE);
            tvInviteSex.setVisibility(View.VISIBLE);
            // The owner id is replaced before queryIsOrNoFriendS runs, because that request sends
            // it as "friendId".
            userId = json.has("userId") ? json.getString("userId") : "";//用户id

            LogUtil.i("xpp", "获取邀约详情userId=" + userId);
            queryIsOrNoFriendS();  //判断是否好友关系
            String introductory = json.has("description") ? json.getString("description") : "";//邀约详情描述
            descriptionText.setText(introductory);
            systemAccount = json.optString("systemAccount");
            String inviter_sex = json.optString("inviterSex");//邀约性别
            String pay_type = json.optString("payType");//付费方式

            // "M" and "F" restrict the invite to one sex; any other value means no restriction.
            if ("M".equals(inviter_sex)) {
                tvInviteSex.setText("仅限帅哥");
            } else if ("F".equals(inviter_sex)) {
                tvInviteSex.setText("仅限美女");
            } else {
                tvInviteSex.setText("男女不限");
            }
            if ("1".equals(pay_type)) {
                tvPay.setText(ApplicationLike.getApplicationContext().getString(R.string.pay_by_self));
            } else if ("2".equals(pay_type)) {
                tvPay.setText("我请客");
            }
            //图片
            int width = image_collection_view.getWidth();
            // Images are shown as squares sized to 60% of the grid's current width.
            image_collection_view.setImgWH((int) (width * 0.60), (int) (width * 0.60));
            image_collection_view.setScale(1);
            String imageCollection = json.has("imageCollection") ? json.optString("imageCollection") : "";
            initDycData(imageCollection);

            String addrrss = json.optString("address");
            // Keeps the text after the first ":" and prefixes the target area. For example,
            // "X:Main St" becomes "Main St"; with no colon, indexOf returns -1, so the whole
            // address is kept.
            String title = addrrss.substring(addrrss.indexOf(":") + 1, addrrss.length());
            String targetArea = json.optString("targetArea");
            addressText.setText(targetArea + title);
            String times = DateUtil.formatTimeString1(getApplicationContext(), json.optString("beginTime"), false);
            timeText.setText(times);
            det.setDate(json.optString("beginTime"));

            // State "0" marks the invite expired: the button turns gray and reads "已过期" whatever
            // the apply state is.
            isTimeOut = json.has("state") ? json.getString("state") : "";
            if (isTimeOut.equals("0")) {
                lljoin.setBackgroundResource(R.drawable.bg_detail_gray);
                join_tv.setText("已过期");
            }

            // For the owner, an expired invite shows a disabled sign-up button, and any other
            // state shows the manage entry; other users always see the sign-up button.
            if (myId.equals(userId)) {
                share_action_container.setVisibility(View.GONE);
                share_delete_container.setVisibility(View.VISIBLE);
                if (isTimeOut.equals("0")) {
                    lljoin.setVisibility(View.VISIBLE);
                    lljoinmanage.setVisibility(View.GONE);
                    lljoin.setClickable(false);
                    join_tv.setClickable(false);
                } else {
                    lljoin.setVisibility(View.GONE);
                    lljoinmanage.setVisibility(View.VISIBLE);
                }
            } else {
                share_action_container.setVisibility(View.VISIBLE);
                share_delete_container.setVisibility(View.GONE);
                lljoin.setVisibility(View.VISIBLE);
                lljoinmanage.setVisibility(View.GONE);
            }

            String s = json.has("collectState") ? json.getString("collectState") : "";
            if ("0".equals(s)) {
                tvcollect.setText("取消收藏");
            } else {
                tvcollect.setText("收藏");
            }
            joinState = json.has("applyState") ? json.getString("applyState") : "";//报名状态：0：不可报名；1：可报名
            // Outside the expired case, apply state "1" shows the yellow "sign up" button and any
            // other value shows the green "already signed up" button.
            if (!"0".equals(isTimeOut)) {
                if ("1".equals(joinState)) {
                    join_tv.setText("报名参加");
                    lljoin.setBackgroundResource(R.drawable.bg_detail_yellow);
                } else {
                    join_tv.setText("已报名");
                    lljoin.setBackgroundResource(R.drawable.bg_detail_green);
                }
            }

            String nickName = json.has("nickName") ? json.getString("nickName") : "";

            String handlRemark = CommonUtils.handlRemark(userId);
            if (!TextUtils.isEmpty(handlRemark)) {
                nameText.setText(handlRemark);
            } else {

                nameText.setText(nickName);
            }
            String headIcon = json.has("headIcon") ? json.getString("headIcon") : "";

            ImgLoader.displayAvatarWithSex(mContext, headphoto, headIcon, det.getSex());
            headphoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomePageActivity.actionStart(mContext, userId);
                }
            });
            // The level defaults to 1 only when "lev" is absent.
            int level = json.has("lev") ? json.optInt("lev") : 1;
            int levelIconResId = Utils.getLevelIconResId(level);
            InviteInfoActivity.this.level.setImageResource(levelIconResId);


            String date = json.has("topic") ? json.getString("topic") : "";
            titleText.setEmojText(date, 20);
            String medalName = json.has("medalName") ? json.getString("medalName") : "";
            LogUtil.i("xpp", "获取邀约详情空乘：medalName=" + medalName);
            medal.setVisibility(View.GONE);
            // Falls back to the sex from the extras when the response has none.
            String sex = json.has("sex") ? json.getString("sex") : det.getSex();
            mImageSex.setImageResource(TextUtils.equals("M", sex)
                    ? R.drawable.icon_male : R.drawable.icon_female);
            String celebrityMedal = json.has("celebrityMedal") ? json.getString("celebrityMedal") : "";
            if ("0".equals(celebrityMedal) || TextUtils.isEmpty(celebrityMedal)) {
                xuzha.setVisibility(View.GONE);
            } else {
                xuzha.setVisibility(View.VISIBLE);

                if ("1".equals(celebrityMedal)) {
                    xuzha.setBackgroundResource(R.drawable.pic_symbol_1);
                } else if ("2".equals(celebrityMedal)) {
                    xuzha.setBackgroundResource(R.drawable.pic_symbol_3);
                } else if ("3".equals(celebrityMedal)) {
                    xuzha.setBackgroundResource(R.drawable.pic_symbol_2);
                }
            }
            json.has("joinNumber");
            json.getString("joinNumber");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Popup offering copy and delete for a comment. Copy puts the text on the clipboard; delete
     * closes the popup and asks for confirmation, which is handled by
     * commentdialogButtonClickListener using adapterPosition.
     */
    private void showDialog(final String content, boolean isDelete) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(this, R.layout.pop_dialog, null);
        TextView coppy = (TextView) view.findViewById(R.id.coppy);
        view.findViewById(R.id.view);
        TextView del = (TextView) view.findViewById(R.id.del);
        coppy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); //获取剪贴板管理器
                clip.setText(content); // 复制
                dialog.cancel();
                Toast.makeText(InviteInfoActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                CustomDialog.Builder builder=new CustomDialog.Builder(mContext);

                builder.setTitle("提示");

                builder.setMessage("确定要删除该评论吗？");

                builder.setPositiveButton("确定", commentdialogButtonClickListener);

                builder.setNegativeButton("取消", commentdialogButtonClickListener);

                builder.create().show();
            }
        });
        dialog.setView(view);
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Clears both completion flags before starting the two reloads, so stopRefresh waits for both
     * responses.
     */
    @Override
    public void onRefresh() {
        isLoadJoinPeoleComplete = false;
        isLoadCommentComplete = false;
        downLoadMoreDynamic();
        getJoinInfo();
    }

    /**
     * The spinner stops only when both flags are set.
     */
    private void stopRefresh() {
        if (isLoadCommentComplete && isLoadJoinPeoleComplete) {
            refreshLayout.setRefreshing(false);
        }
    }

    private SwipeRefreshLayout refreshLayout;

    /**
     * Dispatches share panel taps by view id. Every case, including those that break early, falls
     * through to hiding the panel at the end.
     */
    public void onShareClick(View view) {
        switch (view.getId()) {
            case R.id.share_wechat:
            case R.id.share_wechat_circle:
            case R.id.share_sina:
            case R.id.share_qq:
            case R.id.share_qzone:
                shareUMeng(view);
                break;
            case R.id.share_cancel:
                share_root.setVisibility(View.GONE);
                break;

            case R.id.share_follow:
                // Follow does nothing until queryIsOrNoFriendS has stored a relation with a
                // result.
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
                    Utils.getInstance().showTextToast("该邀约不存在!");
                    break;
                }
                invCollect(themeId);
                break;
            case R.id.share_report:
                // Reporting one's own invite is refused with a toast; otherwise the report screen
                // opens with activity type "2" and the invite id.
                if (myId.equals(userId)) {
                    Toast.makeText(mContext, "不能拉黑自己", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(this, ReportActivity.class);
                intent.putExtra("activityType", "2");
                intent.putExtra("activityId", themeId);
                startActivity(intent);
                break;
            case R.id.share_delete:
                showDialog();
                break;
        }
        share_root.setVisibility(View.GONE);
    }

    /**
     * Builds the share content from the title, address and time texts, uses the first image when
     * there is one, and links to the web page for this invite id. It shares only when the tapped
     * id matched one of the platforms.
     */
    private void shareUMeng(View view) {
        if (view == null) return;
        UMengShareInfo shareInfo = new UMengShareInfo();
        shareInfo.setTitle("分享一个邀约给你");
        shareInfo.setImgUrl(imageData.size() > 0 ? "http://res.invite-app.example/tt/img/middle_" + imageData.get(0) + "_450x480" : "");
        shareInfo.setContent("\"" + titleText.getText().toString() + "\",地点：" + addressText.getText().toString() + ",时间：" + timeText.getText().toString());
        shareInfo.setUrl("https://h5.invite-app.example/v2/share/invite/index.html?activityId=" + themeId);
        switch (view.getId()) {
            case R.id.share_wechat:
                shareInfo.setMedia(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_wechat_circle:
                shareInfo.setMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_sina:
                shareInfo.setMedia(SHARE_MEDIA.SINA);
                break;
            case R.id.share_qq:
                shareInfo.setMedia(SHARE_MEDIA.QQ);
                break;
            case R.id.share_qzone:
                shareInfo.setMedia(SHARE_MEDIA.QZONE);
                break;
        }
        if (shareInfo.getMedia() != null)
            UMengShareUtil.share(shareInfo);
    }

    /**
     * Sheet for one's own comment: delete asks for confirmation through
     * commentdialogButtonClickListener, and copy puts the text on the clipboard.
     */
    private void bottomDialog(final String content){
        BottomChooseDialog.Builder builder = new BottomChooseDialog.Builder(mContext);
        builder.setNegativeBtnColor(Color.parseColor("#ff5555"));
        builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.cancel();
                CustomDialog.Builder builder=new CustomDialog.Builder(mContext);

                builder.setTitle("提示");

                builder.setMessage("确定要删除该评论吗？");

                builder.setPositiveButton("确定", commentdialogButtonClickListener);

                builder.setNegativeButton("取消", commentdialogButtonClickListener);

                builder.create().show();
            }
        });
        builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); //获取剪贴板管理器
                clip.setText(content); // 复制
                dialog.cancel();
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        builder.create().show();
    }

    /**
     * On every touch, before the normal dispatch, the send button's parent is asked not to
     * intercept the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mTvSend != null) {
            mTvSend.getParent().requestDisallowInterceptTouchEvent(true);
            LogUtil.i(getClass().getName(), "dispatchTouchEvent");
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The reload button repeats the three initial requests from initData.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.reload:
                getJoinInfo();
                upLoadMoreDynamic();
                getInviteInfo();
                break;
        }
    }

    /**
     * Keeps the indicator dots in step with the emoji pages: every dot is cleared, then the dot at
     * the selected index is marked.
     */
    private class PageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // 遍历小点数组，设置当前选中的引导页码对应的小点为选择状态
            for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
                mDotsLayout.getChildAt(i).setSelected(false);
            }
            mDotsLayout.getChildAt(position).setSelected(true);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // 什么都不需要处理，现在该程序不需要使用这个方法
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // 什么都不需要处理，现在该程序不需要使用这个方法
        }
    }

    /**
     * Shared by both comment-delete confirmations. The positive button deletes the comment at
     * adapterPosition by its repplyId, and both buttons dismiss the dialog.
     */
    private DialogInterface.OnClickListener commentdialogButtonClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    deleteCommet(odcData.get(adapterPosition).getRepplyId());
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
}
