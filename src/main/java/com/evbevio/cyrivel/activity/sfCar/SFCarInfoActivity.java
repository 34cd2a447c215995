/*
 * Shows one ride-share post in detail and lets the viewer act on it: post body, route and seats,
 * images, the users who applied, and a paged comment thread with an emoji keyboard. onCreate binds
 * views, then initData fills them from the model passed in the intent, while initDataById fetches
 * a fresh copy from the server and runs initData again over it. Comments, join list, follow state,
 * favorite, delete and refresh each send a signed POST whose callback updates shared fields such
 * as data, commontsCounter, joinNum and relationModel, then the views. Model changes are posted on
 * EventBus, and onBackPressed returns counts and states to the caller as result extras.
 */
package com.evbevio.cyrivel.activity.sfCar;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.activity.welcome.login.UserLoginActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.FaceGVAdapter;
import com.evbevio.cyrivel.adapter.FaceVPAdapter;
import com.evbevio.cyrivel.adapter.SFCarInfoCommentAdapter;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.RelationModel;
import com.evbevio.cyrivel.model.SFCarBaoMingModel;
import com.evbevio.cyrivel.model.SFCarCommentInfoModel;
import com.evbevio.cyrivel.model.SFCarCommentModel;
import com.evbevio.cyrivel.model.SFCarInfoByIdModel;
import com.evbevio.cyrivel.model.SFCarInfoModel;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionEditText;
import com.evbevio.cyrivel.view.GrapeGridview;
import com.evbevio.cyrivel.view.ImageCollectionView;
import com.evbevio.cyrivel.view.ListForScrollView;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.NetErrorView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.TitlePopup;
import com.evbevio.cyrivel.view.dialog.BottomChooseDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.myScrollVIew;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the swipe-refresh and load-more callbacks, so pulling down reloads the first comment
 * page and reaching the end of the comment list fetches the next one.
 */
public class SFCarInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.LoadMoreListener {

    /**
     * Image names split from the post's comma-separated image collection. The image grid adapter
     * and toBrower share this list, so a tapped grid position matches the index handed to the
     * browser.
     */
    private List<String> imageData = new ArrayList<>();

    /**
     * Registered in initEvent and unregistered in onDestroy; it stays null when the deleted-post
     * layout is shown, because initEvent never runs then.
     */
    private BroadcastReceiver receiver = null;
    private ImageCollectionView image_collection_view;
    private SwipeRefreshLayout mSwipeLayout;
    private View share_action_container;
    private Context context;

    private CommonAdapter<SFCarCommentModel> adapter;

    /**
     * Comments currently shown, newest first. A comment the user just sent is inserted at index 0,
     * later pages are appended, and the last element's createTime is the cursor sent for the next
     * page.
     */
    private List<SFCarCommentModel> data = new ArrayList<SFCarCommentModel>();

    private RoundImageView sfCarInfo_riv_photo;
    private TextView sfCarInfo_tv_nickname;
    private TextView sfCarInfo_tv_medal;
    private ImageView sfCarInfo_iv_sex;
    private ImageView sfCarInfo_tv_level;
    private LinearLayout sfCarInfo_ll_edit_layout, sfCarInfo_ll_chat_bottom_more;
    private RelativeLayout rlnoempty;
    private LinearLayout llempty;
    private TextView commentNum;
    private NetErrorView netError;
    private TextView empty;
    private LinearLayout showsupper;

    private LinearLayout sfCarInfo_ll_inviteInfo;
    private myScrollVIew myScView;
    private EmotionEditText sfCarInfo_et_send;
    private ImageView sfCarInfo_tv_face;
    private TextView sfCarInfo_tv_sendComite;

    private LinearLayout sfCarInfo_ll_comment;
    private LinearLayout sfCarInfo_ll_bottom;
    private LinearLayout nocomment;
    private LinearLayout sfCarInfo_ll_com;
    private TextView sfCarInfo_tv_content;
    private TextView tvattention;

    /**
     * The post being shown. It starts as the serializable intent extra and is replaced by the
     * server copy in initDataById. Most handlers read it without a null check, so the intent must
     * carry it whenever the normal layout is used.
     */
    private SFCarInfoModel sFCarInfoModel;

    public static final String EXTRA_DYNAMIC_ID = "sfcar_info_id";

    private LinearLayout sfCarInfo_ll_joinManager;

    private Intent intent;
    private int currentPosition;
    private String userName;

    private TextView sfCarInfo_iv_joinType;

    /**
     * Reply target. commentid is the replied-to user's id, commentName their nickname and cId the
     * parent comment id. An empty commentid means a top-level comment; comment() and the isComment
     * path reset the fields to empty.
     */
    private String commentid = "";
    private String commentName = "";
    private String cId = "";

    private ListForScrollView sfCarInfo_list_comment;

    /**
     * Id returned by the server for the comment just sent. comment() parses it into the local
     * model and then clears it together with createTime.
     */
    private String discussId = "";

    private RelativeLayout sfCarInfo_rl_chezhu, sfCarInfo_rl_chengke;
    private TextView sfCarInfo_tv_chezhu_chufaAndmudi, sfCarInfo_tv_chezhu_tujingchengshi, sfCarInfo_tv_chezhu_chufaTime;
    private TextView sfCarInfo_tv_chengke_chufaAndmudi, sfCarInfo_tv_chengke_chufaTime;
    private ImageView sfCarInfo_iv_infoType;
    private String createTime = "";
    private TextView  tv_joinNum;
    private String userId;
    private TextView title_text;
    private ImageView titleRightImg;
    private TextView sfCarInfo_tv_chezhu_name, sfCarInfo_tv_chezhu_carInfo, cs;
    private TextView sfCarInfo_tv_chengke_name;

    private RelativeLayout shareContainer;

    /**
     * Popup menu that initRight fills with its content view and item listeners.
     */
    private TitlePopup titlePopup;


    private LinearLayout sfCarInfo_ll_join;
    private LinearLayout sfCarInfo_ll_joinHeadList;

    private GrapeGridview sfCarInfo_gg_joinHead;

    private CommonAdapter<String> sfCar_joinAdapter;
    /**
     * Avatar URLs of the applicants, shown by sfCar_joinAdapter. getJoinInfo rebuilds the list and
     * sfcarApply appends the current user's avatar.
     */
    private List<String> headList;
    /**
     * Number of applicants. It comes from getJoinInfo's total, is raised by one on a successful
     * apply, and is returned to the caller as joinCount.
     */
    private int joinNum = 0;
    private LinearLayout ll_add_attention;
    /**
     * Comment total shown as the count label. It is set from the intent model, then from each
     * page's totalNum, and moved by one on send or delete. It decides whether the empty-comment
     * layout or the list is visible.
     */
    private int commontsCounter;


    /**
     * Becomes false once the post is known to be deleted, either through the isDelete extra or a
     * 9996 reply. The favorite action then shows a toast instead of calling the server.
     */
    private boolean delState = true;

    private SFCarBaoMingModel baominglist;
    /**
     * Default share text, overwritten by initData with a route summary built from the post before
     * any share can run.
     */
    private String shareContent = "互联网拼车领域唯一的免费拼车平台，轻松异地同城拼车，就用Totoo";
    private TextView sfCarInfo_collect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baominglist = new SFCarBaoMingModel();
        headList = new ArrayList<>();
        // When the caller marks the post deleted, a separate layout is shown and nothing else is
        // bound, so every view field stays null and onBackPressed takes its fallback branch.
        if (getIntent().getBooleanExtra("isDelete", false)) {
            setContentView(R.layout.activity_dynamic_deleted);
            TextView tv_delete = (TextView) findViewById(R.id.tv_delete);
            tv_delete.setText("该拼车不存在");
        } else {
            setContentView(R.layout.sfcar_info);
            context = this;
            // userId and the model must be read before initView, because initView already sends
            // the join-list request using both.
            userId = UserConfig.getInstance().getUserId();
            userName = UserConfig.getInstance().getNickName();
            if (getIntent() != null) {
                intent = getIntent();
                sFCarInfoModel = (SFCarInfoModel) getIntent().getSerializableExtra("sfCarInfoModel");
                currentPosition = intent.getIntExtra("position", -1);
            }
            // initStaticFaces fills the emoji list before initData, because initViewPager sizes
            // its pages from it. initData must also run before loadMoreSFCarComments, since the
            // comment callback notifies the adapter that initData creates.
            initStaticFaces();
            initView();
            initEvent();
            initData();
            // These three requests run concurrently. When initDataById answers it runs initData
            // again over the server copy.
            queryIsOrNoFriendS();
            initDataById();
            loadMoreSFCarComments(true);
            // Set after initEvent, so it replaces the finish-only listener installed there. Going
            // through onBackPressed closes open panels first and returns the result extras.
            titleBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }


    }

    /**
     * Handles taps in the share panel by view id. Follow toggles according to the last known
     * relation state and does nothing until queryIsOrNoFriendS has stored a result. Any id not
     * listed is treated as a share target and passed to shareUMeng.
     */
    public void onShareClick(View view) {
        switch (view.getId()) {
            case R.id.share_delete:
                showIsDelDialog();
                break;
            case R.id.share_follow:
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
                if (delState) {
                    invCollect();
                } else {
                    Utils.getInstance().showTextToast("该拼车不存在!");
                }

                break;
            case R.id.share_report:
                Intent intent = new Intent(this, ReportActivity.class);
                intent.putExtra("activityType", "5");
                intent.putExtra("activityId", "" + sFCarInfoModel.getId());
                startActivity(intent);

                break;
            case R.id.share_cancel:
                shareContainer.setVisibility(View.GONE);
                break;
            default:
                shareUMeng(view);
                break;
        }
        // Runs after every case, including the early break taken when no relation state is known
        // yet, so the panel always closes.
        shareContainer.setVisibility(View.GONE);
    }

    /**
     * Builds the share payload from the post. The preview image is the first non-empty entry of
     * the comma-separated image list with a fixed prefix, or a default image when there is none.
     * For example ",a.jpg,b.jpg" yields a.jpg. The link carries the post id and the creator id.
     */
    private void shareUMeng(View view) {
        //UMeng
        if (view != null) {
            UMengShareInfo info = new UMengShareInfo();
            List<String> dataGrid = new ArrayList<String>();
            String[] imageStr = TextUtils.isEmpty(sFCarInfoModel.getImageCollection()) ? new String[0] : sFCarInfoModel.getImageCollection().split(",");
            for (String anImageStr : imageStr) {
                if (!TextUtils.isEmpty(anImageStr)) {
                    dataGrid.add(anImageStr);
                }
            }
            if (dataGrid.size() > 0) {
                info.setImgUrl("http://res.rideshare.example/tt/img/narrow_" + dataGrid.get(0));
            } else {
                info.setImgUrl("http://act.rideshare.example:5009/activity/img/shareCyrivel.png");
            }
            info.setTitle("分享一条拼车信息给你");
            info.setContent(shareContent);
            info.setUrl("https://h5.rideshare.example/v2/share/share/freeRidePage?freeRideId=" + sFCarInfoModel.getId() + "&userId=" + sFCarInfoModel.getCreateUserId());
            // Maps the tapped view to a SHARE_MEDIA constant. An id with no mapping leaves the
            // media null, and the check below then skips sharing.
            switch (view.getId()) {
                case R.id.share_wechat:
                    info.setMedia(SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.share_qzone:
                    info.setMedia(SHARE_MEDIA.QZONE);
                    break;
                case R.id.share_sina:
                    info.setMedia(SHARE_MEDIA.SINA);
                    break;
                case R.id.share_wechat_circle:
                    info.setMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;

                case R.id.share_qq:
                    info.setMedia(SHARE_MEDIA.QQ);
                    break;
                default:
                    break;
            }
            if (info.getMedia() != null) {
                UMengShareUtil.share(info);
            }
        }


    }


    /**
     * Binds every view field used later. initData and initEvent read these without null checks, so
     * this must run first. It ends by creating the avatar adapter and then requesting the join
     * list, whose callback notifies that adapter.
     */
    private void initView() {
        llempty = (LinearLayout) findViewById(R.id.ll_empty);
        rlnoempty = (RelativeLayout) findViewById(R.id.rl_noempty);
        shareContainer = (RelativeLayout) findViewById(R.id.share_root);
        titleBack = (TextView) findViewById(R.id.title_back);
        title_text = (TextView) findViewById(R.id.title_text);
        sfCarInfo_tv_nickname = (TextView) findViewById(R.id.text_nikename);
        sfCarInfo_iv_sex = (ImageView) findViewById(R.id.image_sex);
        sfCarInfo_tv_level = (ImageView) findViewById(R.id.image_level);
        sfCarInfo_tv_medal = (TextView) findViewById(R.id.text_medal);
        sfCarInfo_riv_photo = (RoundImageView) findViewById(R.id.sfCarInfo_riv_photo);
        share_action_container = findViewById(R.id.share_action_container);
        share_delete_container = (LinearLayout) findViewById(R.id.share_delete_container);
        titleRightImg=(ImageView)findViewById(R.id.tv_sure);
        image_collection_view = (ImageCollectionView) findViewById(R.id.image_collection_view);
        sfCarInfo_rl_chezhu = (RelativeLayout) findViewById(R.id.sfCarInfo_rl_chezhu);
        sfCarInfo_rl_chengke = (RelativeLayout) findViewById(R.id.sfCarInfo_rl_chengke);
        sfCarInfo_tv_chezhu_chufaAndmudi = (TextView) findViewById(R.id.sfCarInfo_tv_chezhu_chufaAndmudi);
        sfCarInfo_tv_chezhu_tujingchengshi = (TextView) findViewById(R.id.sfCarInfo_tv_chezhu_tujingchengshi);
        sfCarInfo_tv_chezhu_chufaTime = (TextView) findViewById(R.id.sfCarInfo_tv_chezhu_chufaTime);
        sfCarInfo_tv_chezhu_name = (TextView) findViewById(R.id.sfCarInfo_tv_chezhu_name);
        sfCarInfo_tv_chezhu_carInfo = (TextView) findViewById(R.id.sfCarInfo_tv_chezhu_carInfo);

        sfCarInfo_tv_chengke_chufaAndmudi = (TextView) findViewById(R.id.sfCarInfo_tv_chengke_chufaAndmudi);
        sfCarInfo_tv_chengke_chufaTime = (TextView) findViewById(R.id.sfCarInfo_tv_chengke_chufaTime);
        sfCarInfo_tv_chengke_name = (TextView) findViewById(R.id.sfCarInfo_tv_chengke_name);
        sfCarInfo_iv_infoType = (ImageView) findViewById(R.id.sfCarInfo_iv_infoType);
        sfCarInfo_tv_content = (TextView) findViewById(R.id.sfCarInfo_tv_content);
        cs = (TextView) findViewById(R.id.cs);
        netError = (NetErrorView) findViewById(R.id.netError);
        sfCarInfo_ll_join = (LinearLayout) findViewById(R.id.sfCarInfo_ll_join);
        sfCarInfo_gg_joinHead = (GrapeGridview) findViewById(R.id.sfCarInfo_gg_joinHead);
        empty = (TextView) findViewById(R.id.empty_view);
        showsupper = (LinearLayout) findViewById(R.id.showsupper_layout);
        tv_joinNum = (TextView) findViewById(R.id.tv_joinNum);

        sfCarInfo_ll_comment = (LinearLayout) findViewById(R.id.sfCarInfo_ll_comment);
        nocomment = (LinearLayout) findViewById(R.id.sfCarInfo_nocomment_layout);
        sfCarInfo_ll_com = (LinearLayout) findViewById(R.id.sfCarInfo_ll_com);
        commentNum = (TextView) findViewById(R.id.txt_sfcar_comments_counter);
        sfCarInfo_iv_joinType = (TextView) findViewById(R.id.sfCarInfo_iv_joinType);
        sfCarInfo_ll_joinManager = (LinearLayout) findViewById(R.id.sfCarInfo_ll_joinManager);
        sfCarInfo_list_comment = (ListForScrollView) findViewById(R.id.sfCarInfo_list_comment);
        sfCarInfo_et_send = (EmotionEditText) findViewById(R.id.sfCarInfo_et_send);
        sfCarInfo_tv_face = (ImageView) findViewById(R.id.sfCarInfo_tv_face);
        sfCarInfo_tv_sendComite = (TextView) findViewById(R.id.sfCarInfo_tv_sendComite);
        sfCarInfo_ll_inviteInfo = (LinearLayout) findViewById(R.id.sfCarInfo_ll_inviteInfo);
        myScView = (myScrollVIew) findViewById(R.id.sfCarInfo_sc_info);
        sfCarInfo_ll_bottom = (LinearLayout) findViewById(R.id.sfCarInfo_ll_bottom);
        sfCarInfo_ll_edit_layout = (LinearLayout) findViewById(R.id.sfCarInfo_ll_edit_layout);
        sfCarInfo_ll_chat_bottom_more = (LinearLayout) findViewById(R.id.sfCarInfo_ll_chat_bottom_more);
        mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
        sfCarInfo_collect = (TextView) findViewById(R.id.share_favorite);
        tvattention = (TextView) findViewById(R.id.share_follow);
        sfCarInfo_report = (TextView) findViewById(R.id.share_report);
        mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
        // Keeps the dot indicator under the emoji pager in step with the current page.
        mViewPager.setOnPageChangeListener(new PageChange());
        titlePopup = new TitlePopup(SFCarInfoActivity.this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sfCarInfo_ll_joinHeadList = (LinearLayout) findViewById(R.id.sfCarInfo_ll_joinHeadList);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.sfcar_swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0,
                R.color.color_1e88e5);
        // The avatar adapter must exist before getJoinInfo's reply arrives, because that callback
        // calls notifyDataSetChanged on it.
        initHeadIconList();
        getJoinInfo();
    }

    private LinearLayout share_delete_container;

    /**
     * Fills the views from sFCarInfoModel and picks which controls apply. It runs twice, once from
     * onCreate with the intent's model and again from initDataById with the server copy. Each step
     * therefore either overwrites its view or is guarded to run once: images through isLoadImage,
     * the comment adapter through getAdapter() == null.
     */
    private void initData() {
        title_text.setText("拼车详情");
        titleRightImg.setVisibility(View.VISIBLE);
        // Only acts when the caller passed isDelete. Without the extra, the visibility set by the
        // layout is kept.
        if (intent.hasExtra("isDelete")) {
            boolean isDelete = getIntent().getBooleanExtra("isDelete", false);
            if (isDelete) {
                llempty.setVisibility(View.VISIBLE);
                rlnoempty.setVisibility(View.GONE);
                titleRightImg.setVisibility(View.GONE);
                delState = false;
            } else {
                llempty.setVisibility(View.GONE);
                rlnoempty.setVisibility(View.VISIBLE);
                titleRightImg.setVisibility(View.VISIBLE);
                delState = true;
            }

        }
        systemAccount = sFCarInfoModel.getSystemAccount();
        // commentNumber is text, and Integer.valueOf throws on non-numeric input. An empty value
        // is skipped, which leaves the counter and label unchanged.
        if (!TextUtils.isEmpty(sFCarInfoModel.getCommentNumber())) {
            commontsCounter = Integer.valueOf(sFCarInfoModel.getCommentNumber());
            commentNum.setText(sFCarInfoModel.getCommentNumber() + "人评论");
        }
        int num;
        // The author sees their own level from UserConfig and, while the post is in state "1", the
        // manage-applicants bar. Other viewers see the author's level from the post and the join
        // bar. A level that fails to parse stays -1.
        if (userId.equals("" + sFCarInfoModel.getCreateUserId())) {
            num = -1;
            try {
                num = Integer.parseInt(UserConfig.getInstance().getLev());
            } catch (Exception e) {

            }
            // State "1" counts as live. Any other value shows the expired marker and a grey join
            // bar instead of the management bar.
            if (sFCarInfoModel.getState().equals("1")) {
                sfCarInfo_ll_join.setVisibility(View.GONE);
                sfCarInfo_ll_joinManager.setVisibility(View.VISIBLE);
            } else {
                sfCarInfo_iv_infoType.setVisibility(View.VISIBLE);
                sfCarInfo_ll_join.setBackgroundResource(R.drawable.bg_detail_gray);
                sfCarInfo_iv_joinType.setText("已过期");
                sfCarInfo_ll_join.setVisibility(View.VISIBLE);
                sfCarInfo_ll_joinManager.setVisibility(View.GONE);
            }
        } else {
            num = -1;
            try {
                num = Integer.parseInt(sFCarInfoModel.getLev());
            } catch (Exception e) {

            }

            sfCarInfo_ll_join.setVisibility(View.VISIBLE);
            sfCarInfo_ll_joinManager.setVisibility(View.GONE);
            // isEnroll "0" means the viewer has already applied, so the button shows a done label
            // on green. Otherwise it shows an invitation label on yellow. Type "1" picks the join
            // wording and other types the give-a-ride wording.
            if (sFCarInfoModel.getIsEnroll().equals("0")) {
                if (sFCarInfoModel.getType().equals("1"))
                {
                    sfCarInfo_iv_joinType.setText("已加入");
                } else
                {
                    sfCarInfo_iv_joinType.setText("已邀请");
                }
                sfCarInfo_ll_join.setBackgroundResource(R.drawable.bg_detail_green);
            } else {
                if (sFCarInfoModel.getType().equals("1"))
                {
                    sfCarInfo_iv_joinType.setText("加入行程");
                } else
                {
                    sfCarInfo_iv_joinType.setText("载Ta一程");
                }
                sfCarInfo_ll_join.setBackgroundResource(R.drawable.bg_detail_yellow);
            }
        }
        sfCarInfo_iv_sex.setImageResource(TextUtils.equals("M", sFCarInfoModel.getSex()) ? R.drawable.icon_male : R.drawable.icon_female);
        // When Utils returns -1 for the level, including the -1 left by a failed parse above, a
        // transparent drawable is shown instead of an icon.
        int levelIcon = Utils.getLevelIconResId(num);
        sfCarInfo_tv_level.setImageResource(levelIcon == -1 ? R.drawable.transparent : levelIcon);
        // A remark name the viewer set for the author takes precedence over the author's nickname.
        // The broadcast receiver repeats this lookup when remarks change.
        String remarkName = CommonUtils.handlRemark(sFCarInfoModel.getCreateUserId() + "");
        if (!TextUtils.isEmpty(remarkName)) {
            sfCarInfo_tv_nickname.setText(remarkName);
        } else {
            sfCarInfo_tv_nickname.setText(sFCarInfoModel.getNickName());
        }
        if (!TextUtils.isEmpty(sFCarInfoModel.getMedal())) {
            sfCarInfo_tv_medal.setText(sFCarInfoModel.getMedal());
            sfCarInfo_tv_medal.setVisibility(View.VISIBLE);
        } else {
            sfCarInfo_tv_medal.setVisibility(View.INVISIBLE);
        }

        // Only the first image's size is passed to the image view. A NumberFormatException from
        // those values is printed and the call is skipped.
        if (sFCarInfoModel.getImageWidthAndHeight() != null && sFCarInfoModel.getImageWidthAndHeight().size() > 0) {
            try {
                image_collection_view.setImgWH(sFCarInfoModel.getImageWidthAndHeight().get(0).getWidth(),
                        sFCarInfoModel.getImageWidthAndHeight().get(0).getHeight());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The author gets the delete action in the share panel. Everyone else gets the follow,
        // favorite and report actions.
        if (userId.equals(sFCarInfoModel.getCreateUserId() + "")) {
            share_action_container.setVisibility(View.GONE);
            share_delete_container.setVisibility(View.VISIBLE);
        } else {
            share_action_container.setVisibility(View.VISIBLE);
            share_delete_container.setVisibility(View.GONE);
        }
        // collectState 0 means the post is already a favorite, so the button offers to undo it.
        // invCollect sets the same values.
        if (sFCarInfoModel.getCollectState() == 0) {
            sfCarInfo_collect.setText("取消收藏");
        } else {
            sfCarInfo_collect.setText("收藏");
        }

        // A new image adapter is made on each pass, but it is attached only during the first pass
        // below.
        imageAdapter = new CommonAdapter<String>(SFCarInfoActivity.this, imageData, R.layout.item__image) {
            @Override
            public void convert(ViewHolder helper, String item, final int position) {
                ImageView img = helper.getView(R.id.item_image);
                ImgLoader.display(img.getContext(), item, img);


            }
        };


        ImgLoader.displayAvatarWithSex(sfCarInfo_riv_photo.getContext(), sfCarInfo_riv_photo, sFCarInfoModel.getHeadIcon(), sFCarInfoModel.getSex());

        // Only the first pass, which uses the intent's model, fills the image grid. initDataById
        // sets isLoadImage before its pass so images are not added twice. Empty entries between
        // commas are kept here, unlike in shareUMeng.
        if (!isLoadImage) {
            imageData.clear();

            if (!TextUtils.isEmpty(sFCarInfoModel.getImageCollection())) {
                String[] imageStr = sFCarInfoModel.getImageCollection().split(",");
                for (int i = 0; i < imageStr.length; i++) {
                    imageData.add(imageStr[i]);
                }
                image_collection_view.setAdapter(imageAdapter);
            } else {
                image_collection_view.setVisibility(View.GONE);
            }

        }


        // Runs after the medal block above and decides the final text and visibility of the medal
        // label, using the medal name field.
        if (TextUtils.isEmpty(sFCarInfoModel.getMedalName())) {
            sfCarInfo_tv_medal.setVisibility(View.GONE);
        } else {
            sfCarInfo_tv_medal.setVisibility(View.VISIBLE);
            sfCarInfo_tv_medal.setText(sFCarInfoModel.getMedalName());
        }

        ImageView medal=(ImageView)findViewById(R.id.iv_xuzha);
        // Values 1, 2 and 3 choose pic_symbol_1, pic_symbol_3 and pic_symbol_2 in that order. Any
        // other value hides the badge.
        if(sFCarInfoModel.getCelebrityMedal()==1){
            medal.setVisibility(View.VISIBLE);
            medal.setImageResource(R.drawable.pic_symbol_1);
        }else if(sFCarInfoModel.getCelebrityMedal()==2){
            medal.setVisibility(View.VISIBLE);
            medal.setImageResource(R.drawable.pic_symbol_3);
        }else if(sFCarInfoModel.getCelebrityMedal()==3){
            medal.setVisibility(View.VISIBLE);
            medal.setImageResource(R.drawable.pic_symbol_2);

        }else{
            medal.setVisibility(View.GONE);
        }



        // Type "1" fills the driver block with route, via cities, seat info and time, and other
        // types fill the passenger block. Both branches set shareContent, which shareUMeng sends
        // later.
        if (sFCarInfoModel.getType().equals("1")) {
            sfCarInfo_rl_chezhu.setVisibility(View.VISIBLE);
            sfCarInfo_rl_chengke.setVisibility(View.GONE);
            //初发地
            String chufadi = "";
            // A trailing "市" is dropped for display, so "X市" becomes "X". Names without it stay
            // unchanged. The destination and both via cities get the same trim.
            if (sFCarInfoModel.getDepaPlace().endsWith("市")) {
                chufadi = sFCarInfoModel.getDepaPlace().substring(0, sFCarInfoModel.getDepaPlace().length() - 1);
            } else {
                chufadi = sFCarInfoModel.getDepaPlace();
            }
            //目的地
            String mudidi = "";
            if (sFCarInfoModel.getDestPlace().endsWith("市")) {
                mudidi = sFCarInfoModel.getDestPlace().substring(0, sFCarInfoModel.getDestPlace().length() - 1);
            } else {
                mudidi = sFCarInfoModel.getDestPlace();
            }
            String address = chufadi + " - " + mudidi;
            sfCarInfo_tv_chezhu_chufaAndmudi.setText(address);

            //途经城市1
            String tujingCityOne = "";
            if (sFCarInfoModel.getViaLandOne().endsWith("市")) {
                tujingCityOne = sFCarInfoModel.getViaLandOne().substring(0, sFCarInfoModel.getViaLandOne().length() - 1);
            } else {
                tujingCityOne = sFCarInfoModel.getViaLandOne();
            }
            //途经城市2
            String tujingCityTwo = "";
            if (sFCarInfoModel.getViaLandTwo().endsWith("市")) {
                tujingCityTwo = sFCarInfoModel.getViaLandTwo().substring(0, sFCarInfoModel.getViaLandTwo().length() - 1);
            } else {
                tujingCityTwo = sFCarInfoModel.getViaLandTwo();
            }

            // Two via cities are joined with "、", and one is shown alone. With none, the via-city
            // row label cs is hidden.
            if (!TextUtils.isEmpty(tujingCityOne) && (!TextUtils.isEmpty(tujingCityTwo))) {
                sfCarInfo_tv_chezhu_tujingchengshi.setText(tujingCityOne + "、" + tujingCityTwo);
            } else if (!TextUtils.isEmpty(tujingCityOne)) {
                sfCarInfo_tv_chezhu_tujingchengshi.setText(tujingCityOne);
            } else if (!TextUtils.isEmpty(tujingCityTwo)) {
                sfCarInfo_tv_chezhu_tujingchengshi.setText(tujingCityTwo);
            } else {
                cs.setVisibility(View.GONE);
            }

            sfCarInfo_tv_chezhu_chufaTime.setText(sFCarInfoModel.getDepaTime());
            sfCarInfo_tv_chezhu_name.setText(sFCarInfoModel.getPublishUserName());
            String carType = sFCarInfoModel.getVehicleType();
            // Maps vehicle type codes "1" to "5" to display names. Any other value, including
            // null, shows the fallback label.
            if ("1".equals(carType)) {
                carType = "轿车";
            } else if ("2".equals(carType)) {
                carType = "SUV";
            } else if ("3".equals(carType)) {
                carType = "MPV";
            } else if ("4".equals(carType)) {
                carType = "中型客车";

            } else if ("5".equals(carType)) {
                carType = "大型客车";

            } else {
                carType = "其他";

            }

            String digitNumber = sFCarInfoModel.getDigitNumber() + "";
            // For type "2" with 4 seats, this reads "SUV /4个座位".
            sfCarInfo_tv_chezhu_carInfo.setText(carType + " /" + digitNumber + "个座位");
            // The share text lists departure, any via cities and destination in order, then time
            // and vehicle. Departure and destination keep their "市" suffix here, while the via
            // cities use the trimmed values.
            if (!TextUtils.isEmpty(tujingCityOne) && (!TextUtils.isEmpty(tujingCityTwo))) {
                this.shareContent = "我是车主,行程：" + sFCarInfoModel.getDepaPlace() + " - " + tujingCityOne + " - " + tujingCityTwo + " - " + sFCarInfoModel.getDestPlace() + ",出发时间：" + sFCarInfoModel.getDepaTime() + "," + carType;
            } else if (!TextUtils.isEmpty(tujingCityOne)) {
                this.shareContent = "我是车主，行程：" + sFCarInfoModel.getDepaPlace() + " - " + tujingCityOne + " - " + sFCarInfoModel.getDestPlace() + ",出发时间：" + sFCarInfoModel.getDepaTime() + "," + carType;
            } else if (!TextUtils.isEmpty(tujingCityTwo)) {
                this.shareContent = "我是车主，行程：" + sFCarInfoModel.getDepaPlace() + " - " + tujingCityTwo + " - " + sFCarInfoModel.getDestPlace() + ",出发时间：" + sFCarInfoModel.getDepaTime() + "," + carType;
            } else {
                this.shareContent = "我是车主，行程：" + sFCarInfoModel.getDepaPlace() + " - " + sFCarInfoModel.getDestPlace() + ",出发时间：" + sFCarInfoModel.getDepaTime() + "," + carType;
                cs.setVisibility(View.GONE);
            }

        } else {
            sfCarInfo_rl_chezhu.setVisibility(View.GONE);
            sfCarInfo_rl_chengke.setVisibility(View.VISIBLE);
            //初发地
            String chufadi = "";
            if (sFCarInfoModel.getDepaPlace().endsWith("市")) {
                chufadi = sFCarInfoModel.getDepaPlace().substring(0, sFCarInfoModel.getDepaPlace().length() - 1);
            } else {
                chufadi = sFCarInfoModel.getDepaPlace();
            }
            //目的地
            String mudidi = "";
            if (sFCarInfoModel.getDestPlace().endsWith("市")) {
                mudidi = sFCarInfoModel.getDestPlace().substring(0, sFCarInfoModel.getDestPlace().length() - 1);
            } else {
                mudidi = sFCarInfoModel.getDestPlace();
            }

            String address = chufadi + " - " + mudidi;
            sfCarInfo_tv_chengke_chufaAndmudi.setText(address);
            sfCarInfo_tv_chengke_chufaTime.setText(sFCarInfoModel.getDepaTime());
            sfCarInfo_tv_chengke_name.setText(sFCarInfoModel.getPublishUserName());
            // Passenger posts add the post body as a note at the end of the share text.
            this.shareContent = "我是乘客,行程：" + sFCarInfoModel.getDepaPlace() + " - " + sFCarInfoModel.getDestPlace() + ",出发时间：" + sFCarInfoModel.getDepaTime() + ",备注：" + sFCarInfoModel.getContent();
        }
        sfCarInfo_tv_content.setText(sFCarInfoModel.getContent());
        // Repeats the expired check for every post type. For a viewer, this also overrides the
        // enroll labels set above with the grey expired look.
        if (sFCarInfoModel.getState().equals("1")) {
            sfCarInfo_iv_infoType.setVisibility(View.GONE);
        } else {
            sfCarInfo_iv_infoType.setVisibility(View.VISIBLE);
            sfCarInfo_ll_join.setBackgroundResource(R.drawable.bg_detail_gray);
            sfCarInfo_iv_joinType.setText("已过期");
        }
        // The comment adapter is created only once, so a second initData pass keeps the existing
        // adapter and its loaded comments. The list receives a page size of 10 and calls loadMore
        // on this activity.
        if (sfCarInfo_list_comment.getAdapter() == null) {
            adapter = new SFCarInfoCommentAdapter(this, data, R.layout.item_dynamic_comment, sFCarInfoModel);

            sfCarInfo_list_comment.setLoadMoreAdapter(adapter);
            sfCarInfo_list_comment.setPageSize(10);
            sfCarInfo_list_comment.setLoadMoreListener(this);
        }

        // Rebuilds the emoji pages on each pass. initViewPager clears old pages and dots first, so
        // repeated calls do not stack them.
        initViewPager();
        // With the isComment extra, the screen opens straight into the comment editor with the
        // keyboard forced visible. It starts as a new top-level comment, because the reply target
        // and hint are cleared.
        boolean isComment = getIntent().getBooleanExtra("isComment", false);
        if (isComment) {
            sfCarInfo_ll_bottom.setVisibility(View.GONE);
            sfCarInfo_ll_edit_layout.setVisibility(View.VISIBLE);
            sfCarInfo_et_send.setFocusable(true);
            sfCarInfo_et_send.setFocusableInTouchMode(true);
            sfCarInfo_et_send.requestFocus();

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            commentid = "";
            commentName = "";
            sfCarInfo_et_send.setHint("");
        }

    }


    /**
     * Asks for confirmation before deleting a comment. position is the index in data captured when
     * the dialog opened, and deleteCommet uses it to remove the row on success.
     */
    private void commentDelDialog(final int freeRideId, final int CommentId, final int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要删除该评论吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteCommet(freeRideId, CommentId, position);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // receiver is only registered in the normal layout branch, so it is null after the
        // deleted-post layout was shown.
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Copied from the post in initData and passed through to the image browser.
     */
    private String systemAccount;

    /**
     * Wires every listener. It reads views bound in initView and the comment adapter created in
     * initData. Taps and broadcasts are delivered on the main thread after onCreate returns, so
     * initData has created the adapter by the time any handler runs.
     */
    private void initEvent() {
        image_collection_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toBrower(position);
            }
        });
        shareContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContainer.setVisibility(View.GONE);
            }
        });
        // On a remark change it refreshes the comment list and the author name. Remarks are looked
        // up only for other users, so on one's own post the plain nickname is restored.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("action_remark".equals(intent.getAction())) {
                    adapter.notifyDataSetChanged();
                    if (!(sFCarInfoModel.getCreateUserId() + "").equals(userId)) {
                        String remarkName = CommonUtils.handlRemark(sFCarInfoModel.getCreateUserId() + "");
                        if (!TextUtils.isEmpty(remarkName)) {
                            sfCarInfo_tv_nickname.setText(remarkName);
                        } else {
                            sfCarInfo_tv_nickname.setText(sFCarInfoModel.getNickName());
                        }
                    } else {
                        sfCarInfo_tv_nickname.setText(sFCarInfoModel.getNickName());
                    }
                }
            }
        };

        // Registered with a broadcast permission, so only senders holding that permission reach
        // this receiver. onDestroy unregisters it.
        registerReceiver(receiver, new IntentFilter("action_remark"), Manifest.permission.BROADCAST, null);

        // onCreate later replaces this with a listener that goes through onBackPressed.
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only non-authors get a response here. An expired post (state "2") shows a toast, and a
        // user without a bound phone is asked to bind one.
        sfCarInfo_ll_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!userId.equals(sFCarInfoModel.getCreateUserId() + "")) {
                    if ("2".equals(sFCarInfoModel.getState())) {
                        Utils.getInstance().showTextToast("该拼车信息已过期，不能加入哦~");
                    } else if (TextUtils.isEmpty(UserConfig.getInstance().getUserPhone())) {
                        Utils.showIsBindPhoneDialog(SFCarInfoActivity.this);
                    }
                }
            }
        });

        // Author-only bar that opens the applicant list for this post. The same screen also opens
        // from the view-all text and from the avatar grid below.
        sfCarInfo_ll_joinManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SFCarInfoActivity.this, SFCarJoinTableActivity.class);
                intent.putExtra("SFId", "" + sFCarInfoModel.getId());
                intent.putExtra("SFCreateUserId", "" + sFCarInfoModel.getCreateUserId());
                startActivity(intent);
            }
        });

        sfCarInfo_riv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageActivity.actionStart(context, String.valueOf(sFCarInfoModel.getCreateUserId()));
            }
        });

        // Tapping the info area closes the editor: the keyboard is hidden, the emoji panel closed
        // and the plain bottom bar shown again.
        sfCarInfo_ll_inviteInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sfCarInfo_et_send.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(sfCarInfo_et_send.getWindowToken(), 0);
                sfCarInfo_ll_bottom.setVisibility(View.VISIBLE);
                sfCarInfo_ll_edit_layout.setVisibility(View.GONE);
                sfCarInfo_ll_chat_bottom_more.setVisibility(View.GONE);
            }
        });
        // Tapping into the text field closes the emoji panel, so the panel and the keyboard are
        // not both up.
        sfCarInfo_et_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sfCarInfo_ll_chat_bottom_more.getVisibility() == View.VISIBLE) {
                    sfCarInfo_ll_chat_bottom_more.setVisibility(View.GONE);
                }

            }
        });

        // The face button toggles between the emoji panel and the keyboard. showSoftInputView only
        // acts when the window's soft input mode equals the hidden state.
        sfCarInfo_tv_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sfCarInfo_ll_chat_bottom_more.getVisibility() == View.GONE) {

                    sfCarInfo_ll_chat_bottom_more.setVisibility(View.VISIBLE);
                    Utils.getInstance().hideSoftKeyboard(sfCarInfo_ll_chat_bottom_more, getApplicationContext());

                } else {
                    sfCarInfo_ll_chat_bottom_more.setVisibility(View.GONE);
                    showSoftInputView(sfCarInfo_et_send);
                }
            }
        });
        // Opens the editor and focuses the field with the keyboard shown. The reply target fields
        // are left untouched here.
        sfCarInfo_ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sfCarInfo_ll_bottom.setVisibility(View.GONE);
                sfCarInfo_ll_edit_layout.setVisibility(View.VISIBLE);
                sfCarInfo_et_send.setFocusable(true);
                sfCarInfo_et_send.setFocusableInTouchMode(true);
                sfCarInfo_et_send.requestFocus();
                Utils.getInstance().showSoftKeyboard(sfCarInfo_et_send, SFCarInfoActivity.this);

            }
        });
        // Positions at or beyond data.size() hold no comment and are ignored. Tapping one's own
        // comment offers copy and delete. Tapping someone else's comment makes it the reply
        // target, and the hint shows their remark name when one is set.
        sfCarInfo_list_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < data.size()) {
                    SFCarCommentModel sfCommentModel = data.get(position);
                    if (sfCommentModel.getCommentId().equals(userId)) {
                        bottomDialog(sFCarInfoModel.getId(), sfCommentModel.getId(), position, sfCommentModel.getCommentContent());

                    } else {
                        sfCarInfo_ll_edit_layout.setVisibility(View.VISIBLE);
                        sfCarInfo_ll_bottom.setVisibility(View.GONE);
                        cId = sfCommentModel.getId() + "";
                        commentid = sfCommentModel.getCommentId();
                        commentName = sfCommentModel.getNickName();
                        String username = sfCommentModel.getNickName();
                        String remarkName = CommonUtils.handlRemark(commentid);
                        if (!TextUtils.isEmpty(remarkName)) {
                            sfCarInfo_et_send.setHint("回复：" + remarkName);
                        } else {
                            sfCarInfo_et_send.setHint("回复：" + username);
                        }
                        sfCarInfo_et_send.setFocusable(true);
                        sfCarInfo_et_send.setFocusableInTouchMode(true);
                        sfCarInfo_et_send.requestFocus();
                        Utils.getInstance().showSoftKeyboard(sfCarInfo_et_send, SFCarInfoActivity.this);
                    }
                }

            }
        });
        // On a long press, delete is offered to the comment's author and to the post's author, and
        // copy to everyone. Returning true consumes the press, so the click handler does not also
        // run.
        sfCarInfo_list_comment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= data.size()) {
                    return false;
                }
                SFCarCommentModel item = data.get(position);
                if (item.getCommentId().equals(userId)) {
                    showDialog(item.getCommentContent(), true, sFCarInfoModel.getId(), item.getId(), position);
                } else {
                    if (userId.equals(sFCarInfoModel.getCreateUserId() + ""))
                        showDialog(item.getCommentContent(), true, sFCarInfoModel.getId(), item.getId(), position);
                    else
                        showDialog(item.getCommentContent());
                }
                return true;
            }
        });

        // Rejects text that is empty after trimming or longer than 140 characters. Length counts
        // UTF-16 units, so a tag such as "[微笑]" counts as 4. The bar switches back before the
        // server answers, and comment() clears the text only on success.
        sfCarInfo_tv_sendComite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = sfCarInfo_et_send.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Utils.getInstance().showTextToast("不能为空");
                } else if (content.length() > 140) {
                    Utils.getInstance().showTextToast("输入的字数过长!");
                } else {
                    Utils.getInstance().hideSoftKeyboard(sfCarInfo_et_send, getApplicationContext());
                    sendComment();
                    sfCarInfo_ll_bottom.setVisibility(View.VISIBLE);
                    sfCarInfo_ll_edit_layout.setVisibility(View.GONE);
                }
            }
        });

        titleRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContainer.setVisibility(View.VISIBLE);
            }
        });



        tv_joinNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SFCarInfoActivity.this, SFCarJoinTableActivity.class);
                intent.putExtra("SFId", "" + sFCarInfoModel.getId());
                intent.putExtra("SFCreateUserId", "" + sFCarInfoModel.getCreateUserId());
                startActivity(intent);
            }
        });
        sfCarInfo_gg_joinHead.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SFCarInfoActivity.this, SFCarJoinTableActivity.class);
                intent.putExtra("SFId", "" + sFCarInfoModel.getId());
                intent.putExtra("SFCreateUserId", "" + sFCarInfoModel.getCreateUserId());
                startActivity(intent);
            }
        });
        // Retrying after a failed detail fetch calls initDataById again.
        netError.setReloadListener(new NetErrorView.ReloadListener() {
            @Override
            public void reLoad() {
                initDataById();
            }
        });

    }

    private int curImgPosition = 0;
    private CommonAdapter<String> imageAdapter;


    /**
     * Passes every image name to the browser together with the tapped index. An entry equal to
     * "add" is left null in the array, so the other entries keep their positions.
     */
    private void toBrower(int position) {
        String[] urls = new String[imageData.size()];
        for (int i = 0; i < imageData.size(); i++) {
            if (!"add".equals(imageData.get(i))) {
                urls[i] = imageData.get(i);

            }
        }
        ImageBrowseActivity.actionStart(this, position, urls, systemAccount, null);
    }

    /**
     * Deletes the post on the server. Without a logged-in user it opens the login screen and
     * closes this one. On code 10000 the model gets delState "Y" and is posted on EventBus, then
     * the screen closes; any other code shows the server message.
     */
    private void deleteData() {
        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(this, UserLoginActivity.class));
            Utils.getInstance().showTextToast("你还未登录，请登录!");
            finish();
        } else {
            HttpUtilsSign http = new HttpUtilsSign();
            RequestParams params = new RequestParams();
            params.addBodyParameter("id", "" + sFCarInfoModel.getId());
            params.addBodyParameter("userId", userId);
            String url = "https://api.rideshare.example/cyrivel/app/freeRide/deleteMyFreeRide";
            http.send(HttpMethod.POST, url, params, new RequestCallBackChild() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        LogUtil.i("cyrivel", "json=" + json);
                        // getInt throws JSONException when the field is missing or not numeric.
                        // That is only printed, and the screen stays open.
                        int resultCode = json.getInt("resultCode");
                        String resultMsg = json.getString("resultMsg");
                        if (10000 == resultCode) {
                            Toast.makeText(SFCarInfoActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            sFCarInfoModel.setDelState("Y");
                            EventBus.getDefault().post(sFCarInfoModel);
                            finish();

                        } else {
                            Utils.getInstance().showTextToast(resultMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Confirmation step before deleteData, reached from the delete action that initData shows only
     * to the author.
     */
    private void showIsDelDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要删除你所发布的这条拼车信息吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteData();
            }
        });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setEditTextVisible(false);
        builder.create().show();
    }

    /**
     * Fetches one page of comments. A refresh asks for the newest page and, on success, replaces
     * data. A load-more sends the createTime of the last shown comment as currentTime; with 10
     * comments shown, the tenth one's time is sent. Without a logged-in user it opens the login
     * screen instead.
     */
    private void loadMoreSFCarComments(final boolean isRefresh) {
        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(this, UserLoginActivity.class));
            Utils.getInstance().showTextToast("你还未登录，请登录!");
            finish();
        } else {
            HttpUtilsSign http = new HttpUtilsSign();
            RequestParams params = new RequestParams();
            params.addBodyParameter("freeRideId", "" + sFCarInfoModel.getId());
            // With an empty list even a load-more sends no cursor and so asks for the same page as
            // a refresh.
            if (data.size() > 0 && !isRefresh) {
                params.addBodyParameter("currentTime", data.get(data.size() - 1).getCreateTime());
            }
            String url = "https://api.rideshare.example/cyrivel/app/freeRideComment/queryUpFreeRideCommentsById";
            http.send(HttpMethod.POST, url, params, new RequestCallBackChild() {


                @Override
                public void onFailure(HttpException error, String msg) {
                    Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                    sfCarInfo_list_comment.loadMoreFail();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                    try {
                        SFCarCommentInfoModel sFCarCommentInfoModel = JSON.parseObject(responseInfo.result, SFCarCommentInfoModel.class);
                        if ("10000".equals(sFCarCommentInfoModel.getResultCode())) {
                            // data is cleared only after a successful reply, so a failed refresh
                            // keeps the old comments on screen.
                            if (isRefresh) {
                                data.clear();
                            }
                            LogUtil.i("dev_one", responseInfo.result);
                            List<SFCarCommentModel> result = sFCarCommentInfoModel.getResult().getData();
                            data.addAll(result);
                            // The server total replaces the local counter, including any changes
                            // made by local sends and deletes.
                            commontsCounter = sFCarCommentInfoModel.getTotalNum();
                            commentNum.setText(commontsCounter + "人评论");
                            adapter.notifyDataSetChanged();
                            // Passes the number of comments received in this page to the list's
                            // load-more state handling.
                            sfCarInfo_list_comment.CommentloadMoreState(result.size());
                            if (commontsCounter > 0) {
                                nocomment.setVisibility(View.GONE);
                                sfCarInfo_ll_com.setVisibility(View.VISIBLE);
                            } else {
                                nocomment.setVisibility(View.VISIBLE);
                                sfCarInfo_ll_com.setVisibility(View.GONE);
                            }

                        } else {
                            // Non-10000 codes and parse errors both call loadMoreFail, as a
                            // network failure does.
                            sfCarInfo_list_comment.loadMoreFail();
                            Toast.makeText(SFCarInfoActivity.this, sFCarCommentInfoModel.getResultMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sfCarInfo_list_comment.loadMoreFail();
                    }
                }
            });
        }
    }

    /**
     * Deletes comment CommentId of post freeRideId. On code 10000 the row at position is removed
     * from data and the counter drops by one; at 0 the empty-comment layout replaces the list.
     * Codes 9999, 9998 and any other show the same server-failure toast.
     */
    private void deleteCommet(final int freeRideId, final int CommentId, final int position) {
        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(this, UserLoginActivity.class));
            Utils.getInstance().showTextToast("你还未登录，请登录!");
            finish();


        } else {
            HttpUtilsSign http = new HttpUtilsSign();
            RequestParams params = new RequestParams();
            params.addBodyParameter("freeRideId", "" + freeRideId);
            params.addBodyParameter("id", "" + CommentId);
            String url = "https://api.rideshare.example/cyrivel/app/freeRideComment/deleteFreeRideCommentById";
            http.send(HttpMethod.POST, url, params, new RequestCallBackChild() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    Utils.getInstance().showTextToast(getApplication().getString(R.string.tip_network_fail));

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        String resultCode = json.getString("resultCode");
                        if ("10000".equals(resultCode)) {
                            data.remove(position);
                            Utils.getInstance().showTextToast("删除成功");
                            commontsCounter--;
                            commentNum.setText(commontsCounter + "人评论");
                            adapter.notifyDataSetChanged();
                            if (commontsCounter > 0) {
                                nocomment.setVisibility(View.GONE);
                                sfCarInfo_ll_com.setVisibility(View.VISIBLE);
                            } else {
                                nocomment.setVisibility(View.VISIBLE);
                                sfCarInfo_ll_com.setVisibility(View.GONE);
                            }
                        } else if ("9999".equals(resultCode)) {
                            Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                        } else if ("9998".equals(resultCode)) {
                            Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));

                        } else {
                            Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            });
        }
    }


    private ViewPager mViewPager;//表情封装到ViewPager
    private LinearLayout mDotsLayout;//添加底部小圆点的布局
    private int pageCount = 10;
    /**
     * Each emoji page is a grid of columns × rows = 18 cells. The last cell holds the delete icon,
     * which leaves 17 faces per page.
     */
    private int columns = 6;//每行6列
    private int rows = 3;//每列3行

    /**
     * Page views for the emoji pager, rebuilt by initViewPager.
     */
    private List<View> views = new ArrayList<View>();//每页内容
    private List<String> staticFacesList;//表情数据

    /**
     * 初始化表情数据
     */
    private void initStaticFaces() {
        staticFacesList = new ArrayList<String>();
        // Written as regex-escaped alternatives. The next two lines strip the escapes and split on
        // "|", giving 67 tags such as "[微笑]" in this order. That order fixes each tag's place in
        // the grid.
        String emoj = "\\[微笑\\]|\\[憋嘴\\]|\\[色\\]|\\[发呆\\]|\\[得意\\]|\\[大哭\\]|\\[脸红\\]|" +
                "\\[闭嘴\\]|\\[睡\\]|\\[难过\\]|\\[又哭又笑\\]|\\[发怒\\]|\\[生气\\]|\\[鬼脸\\]|\\[亲亲\\]|\\[龇牙\\]|\\[质疑\\]|" +
                "\\[惊讶\\]|\\[汗\\]|\\[抓狂\\]|\\[吐\\]|\\[偷笑\\]|\\[傻笑\\]|\\[可爱\\]|\\[鄙视\\]|\\[风化\\]|\\[坏笑\\]|" +
                "\\[惊恐\\]|\\[大笑\\]|\\[虚\\]|\\[问号\\]|\\[晕\\]|\\[安慰\\]|\\[衰\\]|\\[害怕\\]|\\[敲打\\]|\\[拜拜\\]|" +
                "\\[抠鼻\\]|\\[鼓掌\\]|\\[糗\\]|\\[阴险\\]|\\[可怜\\]|\\[无聊\\]|\\[尴尬\\]|\\[抱抱\\]|\\[如花\\]|\\[真棒\\]|" +
                "\\[好的\\]|\\[胜利\\]|\\[握手\\]|\\[抱拳\\]|\\[勾引\\]|\\[心\\]|\\[心碎\\]|\\[玫瑰\\]|\\[凋谢\\]|\\[啤酒\\]|" +
                "\\[礼物\\]|\\[篮球\\]|\\[足球\\]|\\[钻戒\\]|\\[钞票\\]|\\[小礼花\\]|\\[红包\\]|\\[飞机\\]|\\[小汽车\\]|\\[高铁\\]";
        emoj = emoj.replaceAll("\\\\|\\\\", "");//去掉所有的\
        Collections.addAll(staticFacesList, emoj.split("\\|"));//保存在ArrayList中
    }

    /**
     * 加载表情
     */
    private void initViewPager() {
        // Builds one grid page and one dot per page from getPagerCount; 67 faces give 4 pages. Old
        // pages and dots are cleared first, because initData calls this on each pass. The first
        // dot is marked selected since the pager starts on page 0.
        views.clear();
        mDotsLayout.removeAllViews();

        for (int i = 0; i < getPagerCount(); i++) {
            views.add(viewPagerItem(i));
            // The dot size of 16 by 16 is in raw pixels, while the 6 dp gap is converted to
            // pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
            params.rightMargin = Utils.getInstance().Dp2Px(6);
            mDotsLayout.addView(dotsItem(i), params);
        }
        FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
        mViewPager.setAdapter(mVpAdapter);
        mDotsLayout.getChildAt(0).setSelected(true);
    }

    /**
     * Each dot's id is set to its page index.
     */
    private ImageView dotsItem(int position) {
        View layout = LayoutInflater.from(this).inflate(R.layout.dot_image, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
        iv.setId(position);
        return iv;
    }

    /**
     * Page position gets faces from position*17 up to (position+1)*17, capped at the list size,
     * followed by the delete icon. With 67 faces, page 3 takes indices 51 to 66, which is 16
     * faces, then the delete cell.
     */
    private View viewPagerItem(int position) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.face_gridview, null);//表情布局
        GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
        /**
         * 注：因为每页末尾都有一个删除图标，所以每页的实际表情columns *　rows　-　1; 空出最后一个位置给删除图标
         * */
        List<String> subList = new ArrayList<String>();
        subList.addAll(staticFacesList
                .subList(position * (columns * rows - 1),
                        (columns * rows - 1) * (position + 1) > staticFacesList
                                .size() ? staticFacesList.size() : (columns
                                * rows - 1)
                                * (position + 1)));
        subList.add("emoji_del.png");//添加删除图标
        FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, this);
        gridview.setAdapter(mGvAdapter);
        gridview.setNumColumns(columns);

        // 单击表情执行的操作
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each grid cell is a FrameLayout whose first child TextView holds the face tag or
                // the delete icon name. That text decides between insert and delete.
                FrameLayout fl = (FrameLayout) view;
                TextView png = (TextView) fl.getChildAt(0);
                String png_ = png.getText().toString();
                if (!png_.contains("emoji_del")) {// 如果不是删除图标
                    insert(png_);
                } else {
                    delete();
                }
            }
        });
        return gridview;
    }


    /**
     * 根据表情数量以及GridView设置的行数和列数计算Pager数量
     *
     * @return
     */
    private int getPagerCount() {
        // Ceiling of faces divided by 17. 67 faces give 3 with remainder 16, so 4 pages; 68 would
        // divide evenly and also give 4.
        int count = staticFacesList.size();
        return count % (columns * rows - 1) == 0 ? count / (columns * rows - 1)
                : count / (columns * rows - 1) + 1;
    }

    /**
     * 表情页切换时，底部小圆点
     */
    private class PageChange implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Clears every dot, then selects the one at the new page. Dots were added in page
            // order, so child index equals page index.
            for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
                mDotsLayout.getChildAt(i).setSelected(false);
            }
            mDotsLayout.getChildAt(position).setSelected(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * 根据图片名字获取图片
     *
     * @param png
     * @return
     */
    protected SpannableStringBuilder getFace(String png, String valPng) {
        // Returns valPng with an ImageSpan of the asset png laid over its whole length, so the
        // text shows as an image while keeping the tag. If the asset cannot be opened, the
        // exception is printed and the plain tag is returned, because it was appended before the
        // asset was read.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        try {
            sb.append(valPng);
            InputStream is = getAssets().open(png);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                // Closed in finally, so the asset stream is released even if decoding throws.
                is.close();
            }
            sb.setSpan(new ImageSpan(this, bitmap), sb.length() - valPng.length(), sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb;
    }

    /**
     * 删除图标执行事件
     * 注：如果删除的是表情，在删除时实际删除的是tempText即图片占位的字符串，所以必须一次性删除掉tempText，才能将图片删除
     */
    private void delete() {
        // Acts as backspace for the emoji panel. With a selection it removes the selection. With a
        // bare caret it removes a whole tag ending just before the caret, such as "[微笑]" (4
        // chars), and otherwise one character. A caret at 0 or an empty field does nothing.
        if (sfCarInfo_et_send.getText().length() != 0) {
            int iCursorEnd = Selection.getSelectionEnd(sfCarInfo_et_send.getText());
            int iCursorStart = Selection.getSelectionStart(sfCarInfo_et_send.getText());
            if (iCursorEnd > 0) {
                if (iCursorEnd == iCursorStart) {
                    if (isDeletePng(iCursorEnd) != null) {
                        String st = isDeletePng(iCursorEnd);
                        sfCarInfo_et_send.getText().delete(
                                iCursorEnd - st.length(), iCursorEnd);
                    } else {
                        sfCarInfo_et_send.getText().delete(iCursorEnd - 1, iCursorEnd);
                    }
                } else {
                    sfCarInfo_et_send.getText().delete(iCursorStart, iCursorEnd);
                }
            }
        }
    }

    /*
 * 检查删除的是否为表情。
 * 如删除表情可直接删除
 * 否则逐字删除
 * */
    private String isDeletePng(int cursor) {
        // Looks only at the text before the cursor. It returns null unless that text ends with a
        // bracketed run of CJK ideographs, which it returns, so "hi[微笑]" gives "[微笑]".
        String temp = sfCarInfo_et_send.getText().toString().substring(0, cursor);
        String str = null;
        // Returns before compiling the pattern when the text does not end with "]".
        if (!temp.endsWith("]")) {
            return str;
        }
        // Anchored with $, so only a tag at the very end of the text before the cursor can match;
        // the loop therefore finds at most one match.
        String reg = "(\\[)[\\u4e00-\\u9fa5]+(\\])$";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(temp);
        while (m.find()) {
            str = m.group();
        }
        return str;
    }

    /**
     * 插入表情
     *
     * @param text
     */
    private void insert(CharSequence text) {
        // Replaces any selection, inserts the tag at the caret, re-renders the field through
        // setEmojText, and moves the caret past the inserted tag. For example, caret 3 and "[汗]"
        // leave the caret at 6.
        int iCursorStart = Selection.getSelectionStart(sfCarInfo_et_send.getText());
        int iCursorEnd = Selection.getSelectionEnd(sfCarInfo_et_send.getText());
        if (iCursorStart != iCursorEnd) {
            sfCarInfo_et_send.getText().replace(iCursorStart, iCursorEnd, "");
        }
        int iCursor = Selection.getSelectionEnd(sfCarInfo_et_send.getText());
        sfCarInfo_et_send.getText().insert(iCursor, text);
        sfCarInfo_et_send.setEmojText(sfCarInfo_et_send.getText().toString(), 31);
        sfCarInfo_et_send.setSelection(iCursor + text.length());
    }

    /**
     * Shows the keyboard only when the window's soft input mode equals the hidden state and some
     * view has focus; otherwise nothing happens.
     */
    private void showSoftInputView(View view) {
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (this.getCurrentFocus() != null)
                ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(view, 0);
        }
    }

    /**
     * Hides the keyboard from the focused view's window unless the soft input mode is the hidden
     * state. With no focused view it does nothing.
     */
    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (this.getCurrentFocus() != null) {
                manager.hideSoftInputFromWindow(this.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Posts the editor text as a comment by the current user. With a reply target set, it sends
     * the replied-to user, their nickname and the parent comment id; otherwise it sends the post
     * author's id. On success the server's id and createTime are kept for comment(), which shows
     * the comment locally.
     */
    private void sendComment() {
        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(this, UserLoginActivity.class));
            Utils.getInstance().showTextToast("你还未登录，请登录!");
            finish();
        } else {
            HttpUtilsSign http = new HttpUtilsSign();
            RequestParams params = new RequestParams();
            params.addBodyParameter("freeRideId", "" + sFCarInfoModel.getId());
            params.addBodyParameter("commentContent", sfCarInfo_et_send.getText().toString());
            params.addBodyParameter("commentId", userId);
            params.addBodyParameter("freeRideNickName", userName);
            if (!TextUtils.isEmpty(commentid)) {
                params.addBodyParameter("commentOnId", commentid);
                params.addBodyParameter("freeRideOnNickName", commentName);
                params.addBodyParameter("fatherId", cId);
            } else {
                params.addBodyParameter("freeRideUserId", "" + sFCarInfoModel.getCreateUserId());
            }

            String url = "https://api.rideshare.example/cyrivel/app/freeRideComment/insertFreeRideComments";
            http.send(HttpMethod.POST, url, params, new RequestCallBackChild() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        String resultCode = json.getString("resultCode");
                        String resultMsg = json.getString("resultMsg");
                        if ("10000".equals(resultCode)) {
                            JSONObject result = json.getJSONObject("result");
                            createTime = result.getString("createTime");
                            discussId = result.getString("id");
                            // comment() reads createTime, discussId and the editor text, so it
                            // runs before the counter update and before anything clears them.
                            comment();
                            Utils.getInstance().showTextToast("评论成功");
                            commontsCounter++;
                            commentNum.setText(commontsCounter + "人评论");
                            // Shows the list instead of the empty-comment layout once the count is
                            // positive.
                            if (commontsCounter > 0) {
                                nocomment.setVisibility(View.GONE);
                                sfCarInfo_ll_com.setVisibility(View.VISIBLE);
                            } else {
                                nocomment.setVisibility(View.VISIBLE);
                                sfCarInfo_ll_com.setVisibility(View.GONE);
                            }
                        } else {
                            Utils.getInstance().showTextToast(resultMsg);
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
     * Builds the just-sent comment from local user data and the stored server id and puts it at
     * the top of data. It then clears the editor and every reply and temporary field, so the next
     * send is top-level. Integer.parseInt throws NumberFormatException when the id is not numeric.
     */
    private void comment() {
        SFCarCommentModel newModel = new SFCarCommentModel();
        newModel.setHeadIcon(UserConfig.getInstance().getUserPhotoUrl());
        newModel.setCreateTime(createTime);
        newModel.setCommentContent(sfCarInfo_et_send.getText().toString());
        newModel.setCommentId(userId);
        newModel.setNickName(userName);
        if (!TextUtils.isEmpty(commentid)) {
            newModel.setCommentOnId(commentid);
            newModel.setRelyNickName(commentName);
        }
        newModel.setId(Integer.parseInt(discussId));
        newModel.setFreeRideId(sFCarInfoModel.getId());
        data.add(0, newModel);
        adapter.notifyDataSetChanged();
        sfCarInfo_et_send.setText("");
        sfCarInfo_et_send.setHint("");
        commentid = "";
        commentName = "";
        createTime = "";
        cId = "";
        discussId = "";
        // True right after the insert above, so the bottom bar is restored and the emoji panel
        // closed.
        if (data.size() > 0) {
            sfCarInfo_ll_bottom.setVisibility(View.VISIBLE);
            sfCarInfo_ll_chat_bottom_more.setVisibility(View.GONE);
            sfCarInfo_ll_com.setBackgroundResource(R.color.white);
        }
    }

    /**
     * Toggles the favorite on the server with type "5". Code 10000 means it is now a favorite
     * (collectState 0), and 10001 means it was removed (collectState 1). Both post the model on
     * EventBus and flip the button text; other codes show a server-failure toast.
     */
    private void invCollect() {
        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(this, UserLoginActivity.class));
            Utils.getInstance().showTextToast("你还未登录，请登录!");
            finish();
        } else {
            HttpUtilsSign http = new HttpUtilsSign();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("activityId", "" + sFCarInfoModel.getId());
            params.addBodyParameter("type", "5");
            String url = "https://api.rideshare.example/cyrivel/app/collect/insertCollect";
            http.send(HttpMethod.POST, url, params, new RequestCallBackChild() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        String resultCode = json.getString("resultCode");
                        LogUtil.i("cyrivel", "resultCode=" + resultCode);
                        if ("10000".equals(resultCode)) {
                            sFCarInfoModel.setCollectState(0);
                            EventBus.getDefault().post(sFCarInfoModel);
                            Utils.getInstance().showTextToast("已收藏");
                            sfCarInfo_collect.setText("取消收藏");
                        } else if ("9999".equals(resultCode)) {
                            Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                        } else if ("10001".equals(resultCode)) {
                            sFCarInfoModel.setCollectState(1);
                            EventBus.getDefault().post(sFCarInfoModel);
                            Utils.getInstance().showTextToast("已取消");
                            sfCarInfo_collect.setText("收藏");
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
     * Opens the report screen for this post with activity type "5". It refuses with a toast when
     * the viewer is the author.
     */
    private void report() {
        if (userId.equals("" + sFCarInfoModel.getCreateUserId())) {
            Toast.makeText(SFCarInfoActivity.this, "不能举报自己", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, ReportActivity.class);
            intent.putExtra("activityType", "5");
            intent.putExtra("activityId", "" + sFCarInfoModel.getId());
            startActivity(intent);
        }
    }

    /**
     * Asks the server to refresh the post's time. On 10000 isUpdate is set to "1" and the model is
     * posted on EventBus. The server message is shown in both cases.
     */
    private void updateTime() {
        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(this, UserLoginActivity.class));
            Utils.getInstance().showTextToast("你还未登录，请登录!");
            finish();
        } else {
            HttpUtilsSign http = new HttpUtilsSign();
            RequestParams params = new RequestParams();
            params.addBodyParameter("id", "" + sFCarInfoModel.getId());
            params.addBodyParameter("userId", userId);
            String url = "https://api.rideshare.example/cyrivel/app/freeRide/refurbishMyFreeRide";
            http.send(HttpMethod.POST, url, params, new RequestCallBackChild() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    Utils.getInstance().showTextToast(getApplication().getString(R.string.tip_network_fail));
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        LogUtil.i("cyrivel", "json=" + json);
                        int resultCode = json.getInt("resultCode");
                        String resultMsg = json.getString("resultMsg");
                        if (10000 == resultCode) {
                            sFCarInfoModel.setIsUpdate("1");
                            EventBus.getDefault().post(sFCarInfoModel);
                            Utils.getInstance().showTextToast(resultMsg);
                        } else {
                            Utils.getInstance().showTextToast(resultMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.getInstance().showTextToast(getApplication().getString(R.string.tip_network_fail));
                    }
                }

            });
        }
    }

    /**
     * Loads the applicants for this post. It runs from initView before initData and uses only the
     * model's id and type. A positive total shows a header such as "3人愿意加入" for type "1", plus the
     * view-all link, and writes the total into the model. Avatars are rebuilt only when the page
     * has entries, so an empty reply leaves earlier avatars in place.
     */
    private void getJoinInfo() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("freeRideId", "" + sFCarInfoModel.getId());
        String url = "https://api.rideshare.example/cyrivel/app/freeRideComment/queryApplyFreeRideList";
        http.send(HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                try {
                    LogUtil.i("报名列表", "result=" + responseInfo.result);
                    baominglist = JSON.parseObject(responseInfo.result, SFCarBaoMingModel.class);
                    if (10000 == baominglist.getResultCode()) {
                        joinNum = baominglist.getTotalNum();
                        if (joinNum > 0) {
                            if (sFCarInfoModel.getType().equals("1")) {
                                empty.setText(joinNum + "人愿意加入");
                            } else {
                                empty.setText(joinNum + "人愿意载Ta");
                            }
                            showsupper.setVisibility(View.VISIBLE);
                            tv_joinNum.setText("查看全部");
                            tv_joinNum.setVisibility(View.VISIBLE);

                            sFCarInfoModel.setJoinNumber("" + joinNum);
                        } else {
                            if (sFCarInfoModel.getType().equals("1")) {
                                empty.setText("暂时没人加入哦~");
                            } else {
                                empty.setText("暂时没人载Ta哦~");
                            }
                            showsupper.setVisibility(View.GONE);
                            tv_joinNum.setVisibility(View.GONE);
                        }


                        if (baominglist.getResult().getData().size() > 0) {
                            headList.clear();
                            for (int i = 0; i < baominglist.getResult().getData().size(); i++) {
                                headList.add(baominglist.getResult().getData().get(i).getHeadIcon());
                            }
                            sfCar_joinAdapter.notifyDataSetChanged();
                        }

                    } else {
                        Utils.getInstance().showTextToast(baominglist.getResultMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }


            }

        });
    }



    /**
     * Applies the current user to this post; isSendMessage is "2" when isCallPhone is set and "1"
     * otherwise. The server message is always shown. On 10000 the button switches to its done
     * state, isEnroll becomes "0", the model is posted on EventBus, and the count and avatar strip
     * update locally without refetching.
     */
    private void sfcarApply(boolean isCallPhone) {
        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(this, UserLoginActivity.class));
            Utils.getInstance().showTextToast("你还未登录，请登录!");
            finish();
        } else {
            HttpUtilsSign http = new HttpUtilsSign();
            RequestParams params = new RequestParams();
            params.addBodyParameter("applyUserId", userId);
            params.addBodyParameter("freeRideId", "" + sFCarInfoModel.getId());
            params.addBodyParameter("isSendMessage", isCallPhone ? "2" : "1");
            String url = "https://api.rideshare.example/cyrivel/app/freeRideComment/applyFreeRide";
            http.send(HttpMethod.POST, url, params, new RequestCallBackChild() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    Utils.getInstance().showTextToast(getApplication().getString(R.string.tip_network_fail));
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        String resultCode = json.getString("resultCode");
                        String resultMessage = json.getString("resultMsg");
                        Utils.getInstance().showTextToast(resultMessage);
                        LogUtil.i("cyrivel", "resultCode=" + resultCode);
                        if ("10000".equals(resultCode)) {
                            showsupper.setVisibility(View.VISIBLE);
                            if (sFCarInfoModel.getType().equals("1")) {
                                sfCarInfo_iv_joinType.setText("已加入");
                            } else {
                                sfCarInfo_iv_joinType.setText("已邀请");
                            }
                            sfCarInfo_ll_join.setBackgroundResource(R.drawable.bg_detail_green);
                            sFCarInfoModel.setIsEnroll("0");
                            EventBus.getDefault().post(sFCarInfoModel);
                            joinNum++;
                            if (sFCarInfoModel.getType().equals("1")) {
                                empty.setText(joinNum + "愿意加入");
                            } else {
                                empty.setText(joinNum + "愿意载Ta");
                            }
                            sFCarInfoModel.setJoinNumber("" + (joinNum + 1));
                            headList.add(UserConfig.getInstance().getUserPhotoUrl());
                            sfCar_joinAdapter.notifyDataSetChanged();
                            if (joinNum > 0) {
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.getInstance().showTextToast(getApplication().getString(R.string.tip_server_fail));
                    }
                }
            });
        }
    }

    /**
     * Adapter over headList. getJoinInfo and sfcarApply change that list and then call
     * notifyDataSetChanged.
     */
    private void initHeadIconList() {
        sfCar_joinAdapter = new CommonAdapter<String>(SFCarInfoActivity.this, headList, R.layout.item_supper) {
            @Override
            public void convert(ViewHolder helper, String headUrl, final int position) {
                ImageView image = helper.getView(R.id.supper_image);
                String headIcon = headList.get(position);
                ImgLoader.displayAvatar(image.getContext(), image, headIcon);
            }
        };
        sfCarInfo_gg_joinHead.setAdapter(sfCar_joinAdapter);
    }

    @Override
    public void onBackPressed() {
        // These null checks send the deleted-post layout, where the views are never bound,
        // straight to the default back handling.
        if (titleBack != null && shareContainer != null && sfCarInfo_ll_chat_bottom_more != null) {
            Utils.getInstance().hideSoftKeyboard(titleBack, SFCarInfoActivity.this);
            // Back first closes the share panel, then the emoji panel, and only after that returns
            // the extras and finishes.
            if (shareContainer.getVisibility() == View.VISIBLE) {
                shareContainer.setVisibility(View.GONE);
                return;
            }
            if (sfCarInfo_ll_chat_bottom_more.getVisibility() == View.VISIBLE) {
                sfCarInfo_ll_chat_bottom_more.setVisibility(View.GONE);
            } else {
                Intent data = new Intent();
                data.putExtra("position", getIntent().getIntExtra("position", 0));
                data.putExtra("commentCount", commontsCounter + "");
                data.putExtra("joinCount", joinNum + "");
                data.putExtra("isJoin", sFCarInfoModel.getIsEnroll());
                // The model stores 0 for a favorite, so the extra is 1 for a favorite and 0
                // otherwise.
                data.putExtra("collectState", sFCarInfoModel.getCollectState() == 0 ? 1 : 0);
                setResult(RESULT_OK, data);
                finish();
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Last follow state from queryIsOrNoFriendS: 1 means following, 0 not following. attention and
     * cancellAttention update it, so onShareClick picks the opposite action next time.
     */
    private RelationModel relationModel;
    private TextView sfCarInfo_report;

    /**
     * Fetches whether the viewer follows the author and sets the follow button's text and top icon
     * to match.
     */
    private void queryIsOrNoFriendS() {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("friendId", "" + sFCarInfoModel.getCreateUserId());
        String url = "https://api.rideshare.example/cyrivel/app/friendRelation/queryIsOrNoFriendS";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail) );
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    relationModel = JSON.parseObject(arg0.result, RelationModel.class);
                    LogUtil.i("dev_two", "判断是否关注：arg0.result=" + arg0.result);
                    if ("10000".equals(relationModel.getResultCode())) {
                        Drawable cancleAttetion = getResources().getDrawable(R.drawable.icon_cancle_follow);
                        Drawable setAttetion = getResources().getDrawable(R.drawable.icon_follow);
                        // setCompoundDrawables draws nothing for a drawable without bounds, so
                        // bounds are set to the minimum size first.
                        cancleAttetion.setBounds(0, 0, cancleAttetion.getMinimumWidth(), cancleAttetion.getMinimumHeight());
                        setAttetion.setBounds(0, 0, setAttetion.getMinimumWidth(), setAttetion.getMinimumHeight());
                        if (relationModel.getResult().getState() == 1) {//已经关注，显示取消关注
                            tvattention.setText("取消关注");
                            tvattention.setCompoundDrawables(null, cancleAttetion, null, null);
                        } else if (relationModel.getResult().getState() == 0) {//未关注，显示关注
                            tvattention.setText("关注Ta");
                            tvattention.setCompoundDrawables(null, setAttetion, null, null);
                        }
                    }else
                    {
                        Utils.getInstance().showTextToast(relationModel.getResultMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //关注
    private void attention() {
        // Follows the author. On 10000 the local fan data is updated, relationModel flips to 1 and
        // the button switches to its unfollow form. relationModel must already be set, which
        // onShareClick checks before calling.
        UserConfig config = UserConfig.getInstance();
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("friendId", "" + sFCarInfoModel.getCreateUserId());
        params.addBodyParameter("userId", userId);
        String url = "https://api.rideshare.example/cyrivel/app/friendRelation/insertFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String resultCode = json.optString("resultCode");
                    String resultMsg = json.optString("resultMsg");
                    LogUtil.i("APP", "关注返回信息" + json.toString());
                    if (resultCode.equals("10000")) {
                        FansUtil.follow(getApplicationContext(), "" + sFCarInfoModel.getCreateUserId());
                        Drawable cancleAttetion = getResources().getDrawable(R.drawable.icon_cancle_follow);
                        cancleAttetion.setBounds(0, 0, cancleAttetion.getMinimumWidth(), cancleAttetion.getMinimumHeight());
                        relationModel.getResult().setState(1);
                        tvattention.setText("取消关注");
                        tvattention.setCompoundDrawables(null, cancleAttetion, null, null);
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
                Toast.makeText(SFCarInfoActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
            }

        });
    }

    //取消关注
    private void cancellAttention() {
        // Unfollows the author. On 10000 the local fan data is updated, relationModel flips to 0
        // and the button switches back to its follow form with the follow icon.
        UserConfig config = UserConfig.getInstance();
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("friendId", "" + sFCarInfoModel.getCreateUserId());
        params.addBodyParameter("userId", userId);
        String url = "https://api.rideshare.example/cyrivel/app/friendRelation/cancelFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {

                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String resultCode = json.optString("resultCode");
                    String resultMsg = json.optString("resultMsg");
                    LogUtil.i("APP", "取消关注返回信息" + json.toString());
                    if (resultCode.equals("10000")) {
                        FansUtil.cancelFollow("" + sFCarInfoModel.getCreateUserId());
                        Drawable cancleAttetion = getResources().getDrawable(R.drawable.icon_follow);
                        cancleAttetion.setBounds(0, 0, cancleAttetion.getMinimumWidth(), cancleAttetion.getMinimumHeight());
                        relationModel.getResult().setState(0);
                        tvattention.setText("关注Ta");
                        tvattention.setCompoundDrawables(null, cancleAttetion, null, null);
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
                Toast.makeText(SFCarInfoActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();

            }

        });
    }

    /**
     * Fetches the current post. On 10000 the server copy replaces sFCarInfoModel, and initData
     * runs again with isLoadImage set so images are not added twice. 9996 means the post is gone:
     * the empty view replaces the content and delState becomes false. A network failure shows
     * netError, whose reload calls this method again.
     */
    private void initDataById() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", "" + sFCarInfoModel.getId());
        params.addBodyParameter("userId", userId);
        String url = "https://api.rideshare.example/cyrivel/app/freeRide/queryFreeRideInfo";
        http.send(HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException error, String msg) {
                netError.setVisibility(View.VISIBLE);
                netError.loadFail();
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                try {
                    SFCarInfoByIdModel model = JSON.parseObject(responseInfo.result, SFCarInfoByIdModel.class);
                    // The code is joined with "" so it compares as text whatever type the model
                    // uses.
                    if ("10000".equals("" + model.getResultCode())) {
                        sFCarInfoModel = model.getResult();
                        isLoadImage = true;
                        initData();

                    } else if ("9996".equals("" + model.getResultCode())) {
                        llempty.setVisibility(View.VISIBLE);
                        rlnoempty.setVisibility(View.GONE);
                        titleRightImg.setVisibility(View.GONE);
                        delState = false;
                    } else {
                        Utils.getInstance().showTextToast(model.getResulrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * False only during the first initData pass.
     */
    private boolean isLoadImage = false;

    /**
     * Builds the title popup menu. The author gets share and refresh; others get favorite, share
     * and report plus the follow row. One listener handles every item by view id and then
     * dismisses the popup. Refresh is refused with a toast unless the post is in state "1".
     */
    private void initRight() {
        View view = View.inflate(this, R.layout.sfcarinfo_pop, null);
        ll_add_attention = (LinearLayout) view.findViewById(R.id.sfCarInfo_ll_add_attetion);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.sfCarInfo_share:
                        shareContainer.setVisibility(View.VISIBLE);
                        break;
                    case R.id.sfCarInfo_report:
                        report();
                        break;
                    case R.id.sfCarInfo_collect:
                        invCollect();
                        break;
                    case R.id.sfCarInfo_updateTime:
                        if (sFCarInfoModel.getState().equals("1")) {
                            updateTime();
                        } else {
                            Utils.getInstance().showTextToast("该拼车信息已过期,不能刷新");
                        }

                        break;
                }

                titlePopup.dismiss();
            }
        };


        if (userId.equals("" + sFCarInfoModel.getCreateUserId())) {
            View pop_delete = view.findViewById(R.id.sfCarInfo_share);
            pop_delete.setVisibility(View.VISIBLE);
            pop_delete.setOnClickListener(listener);
            View pop_time = view.findViewById(R.id.sfCarInfo_updateTime);
            pop_time.setVisibility(View.VISIBLE);
            pop_time.setOnClickListener(listener);
            ll_add_attention.setVisibility(View.GONE);
        } else {
            sfCarInfo_collect.setVisibility(View.VISIBLE);
            sfCarInfo_collect.setOnClickListener(listener);
            View pop_share = view.findViewById(R.id.sfCarInfo_share);
            pop_share.setVisibility(View.VISIBLE);
            pop_share.setOnClickListener(listener);
            View pop_report = view.findViewById(R.id.sfCarInfo_report);
            pop_report.setVisibility(View.VISIBLE);
            pop_report.setOnClickListener(listener);

            ll_add_attention.setVisibility(View.VISIBLE);


        }
        titleRightImg.setVisibility(View.VISIBLE);
        titlePopup.setContentView(view);
        titlePopup.setAnimationStyle(R.style.MyPopupAnimation);

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reloads the first comment page and the join list. The spinner is stopped at once rather than
     * when the replies arrive.
     */
    @Override
    public void onRefresh() {
        loadMoreSFCarComments(true);
        getJoinInfo();
        mSwipeLayout.setRefreshing(false);
    }

    /**
     * Called by the comment list at its end. It appends the next page, using the last shown
     * comment as the cursor.
     */
    @Override
    public void loadMore() {
        loadMoreSFCarComments(false);
    }

    /**
     * Bottom sheet for one's own comment. Delete, shown in red, leads to the confirmation dialog,
     * and copy puts the comment text on the clipboard.
     */
    private void bottomDialog(final int srCarid, final int CommentId, final int position, final String content) {
        BottomChooseDialog.Builder bcd = new BottomChooseDialog.Builder(this);
        bcd.setNegativeBtnColor(Color.parseColor("#ff5555"));
        bcd.setNegativeButton("删除",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        commentDelDialog(srCarid, CommentId, position);
                    }
                });

        bcd.setPositiveButton("复制", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(content);
                dialog.cancel();
                Toast.makeText(SFCarInfoActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        bcd.create().show();
    }

    /**
     * Copy-only form of the pop dialog: the delete item and its divider are hidden.
     */
    private void showDialog(final String content) {
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context).create();
        final LayoutInflater mInlater = LayoutInflater.from(context);
        dialog.setCanceledOnTouchOutside(true);
        final View view = mInlater.inflate(R.layout.pop_dialog, null);
        TextView coppy = (TextView) view.findViewById(R.id.coppy);
        View line = view.findViewById(R.id.view);
        TextView del = (TextView) view.findViewById(R.id.del);
        del.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        coppy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(content);
                dialog.cancel();
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.setView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * Pop dialog with copy and delete. Delete closes it and asks for confirmation before removing
     * the comment at position.
     */
    private void showDialog(final String content, boolean isShowDel, final int freeRideId, final int CommentId, final int position) {

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        LayoutInflater mInlater = LayoutInflater.from(context);
        View view = mInlater.inflate(R.layout.pop_dialog, null);
        TextView coppy = (TextView) view.findViewById(R.id.coppy);
        View line = view.findViewById(R.id.view);
        TextView del = (TextView) view.findViewById(R.id.del);
        dialog.setCanceledOnTouchOutside(true);
        line.setVisibility(View.VISIBLE);
        coppy.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                         clipboard.setText(content);
                                         dialog.cancel();
                                         Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                                     }
                                 }
        );
        del.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       dialog.cancel();
                                       commentDelDialog(freeRideId, CommentId, position);
                                   }
                               }
        );
        dialog.setView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Image-load listener that fades an image in over 500 ms the first time its URI finishes
     * loading. The URI list is static and synchronized, so all instances share it across threads
     * for the life of the process. Later loads of the same URI appear without the fade.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
