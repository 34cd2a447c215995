/*
 * Shows a user's profile page as a pull-to-zoom list. The list header holds the avatar, counters
 * and cover image, and each row below is a section item kept in mDataList and drawn by
 * HomepageAdapter. onCreate reads the target user id and calls getUserInfo; only when that
 * succeeds are click listeners wired, the picture-wall, territory and detail rows built, and
 * getData called to request the other sections in parallel. Each section callback adds or
 * refreshes its item, and notifyAdapter re-sorts the list by item type. Comparing mUserId with
 * mLoginUserId decides between editing the own page and following, chatting or liking someone
 * else's. EventBus subscriptions and a permission-guarded broadcast receiver keep counts and
 * sections in step with other screens, and onDestroy releases both.
 */
package com.evbevio.cyrivel.activity.mine.myhomepage;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.activity.FlyDataActivity;
import com.evbevio.cyrivel.activity.page3.album.AlbumDetailActivity;
import com.evbevio.cyrivel.activity.page3.album.MyAlbumListActivity;
import com.evbevio.cyrivel.activity.page3.article.ArticleDetailActivity;
import com.evbevio.cyrivel.activity.page3.article.UserArticleActivtiy;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageUpdateHeadActivity;
import com.evbevio.cyrivel.activity.page5.imageBrower.PhotoAlbumActivity;
import com.evbevio.cyrivel.activity.page3.mark.UserMarkListActivity;
import com.evbevio.cyrivel.activity.page4.ChatActivity;
import com.evbevio.cyrivel.activity.page4.fans.AttentionOrFansActivity;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.reachedcitys.ReachedCitiesActivity;
import com.evbevio.cyrivel.activity.page5.mine.updateinfo.InfoActivity;
import com.evbevio.cyrivel.activity.page5.userAchievement.UserAchievementActivity;
import com.evbevio.cyrivel.activity.removed.mytrip.MyTripActivity;
import com.evbevio.cyrivel.activity.removed.mytrip.TripEvent;
import com.evbevio.cyrivel.activity.removed.mytrip.TripInfo;
import com.evbevio.cyrivel.activity.plus.choosephoto.ChoosePhotoActivity;
import com.evbevio.cyrivel.activity.plus.diary.cutimg.ClipImageActivity;
import com.evbevio.cyrivel.activity.page2.visitHere.MyRegionRecordActivity;
import com.evbevio.cyrivel.adapter.HomepageAdapter;
import com.evbevio.cyrivel.event.ItemDeletedEvent;
import com.evbevio.cyrivel.event.ItemUpdateEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.model.Article;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.Item;
import com.evbevio.cyrivel.model.PictureWallsBean;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UpdateUserInfo;
import com.evbevio.cyrivel.model.UserArticleItem;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.UserDB;
import com.evbevio.cyrivel.model.UserDynamicItem;
import com.evbevio.cyrivel.model.UserFollowCityItem;
import com.evbevio.cyrivel.model.UserHomePageAchieve;
import com.evbevio.cyrivel.model.UserModel;
import com.evbevio.cyrivel.model.UserPhotoGraphyItem;
import com.evbevio.cyrivel.model.UserPictureWall;
import com.evbevio.cyrivel.model.UserTerritoryItem;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.base.Constants;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.PullToZoomListViewExEx;
import com.evbevio.cyrivel.view.UserCoverModifyPopup;
import com.evbevio.cyrivel.view.XTAvatarView;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.widget.InterCeptEventLinearlayout;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.MoreSettingActivity;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.UserDynamicActivity;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.UserInfoActivity;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.UserLikeListActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.phillipcalvin.iconbutton.IconButton;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.zalvovan.util.LubanUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pl.droidsonroids.gif.GifImageView;

/**
 * Receives the pull-to-zoom list's scroll callbacks, which fade the top bar. Also the single click
 * handler for header views, adapter rows and the cover popup: onClick dispatches on the view id.
 */
public class UserHomePageActivity extends BaseActivity implements PullToZoomListViewExEx.OnScrollListener,
        View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult's switch.
     * Each value must stay distinct from the others in this class, including 111 for the wall
     * upload and 2000 passed to the photo browser.
     */
    private static final int REQUEST_CODE_ACHIEVE = 100;
    private static final int REQUEST_CODE_UPDATE_FROM_ALBUM = 101;
    public static final int REQUEST_CODE_CLIP_BACK_IMG = 112;
    private static final int REQUEST_CODE_REVIEW_HEAD_ICON = 113;
    private static final int REQUEST_CODE_CHOOSE_HEAD_ICON = 114;
    private static final int REQUEST_CODE_MODIFY_HEAD_ICON = 115;
    public static final int REQUEST_CODE_ARTICLE = 116;
    public static final int REQUEST_CODE_ARTICLE_DETAIL = 117;
    private static final int REQUEST_CODE_MORESETTING = 118;
    private static final int REQUEST_CODE_PHOTOGRAPHY = 119;
    private static final int REQUEST_CODE_EDIT_USER_INFO = 120;
    /**
     * Extra key for the id of the viewed user, read in getIntentData. The same key is reused when
     * opening the like list, achievements and articles.
     */
    public static String USER_ID = "USER_ID";
    public static final int REQUEST_CODE_UPLOAD_PHOTO = 111; // 照片墙请求
    /**
     * Shared Intent reused by several onClick branches and by the album result branch. Each use
     * assigns a new Intent first, so no extras leak from one launch into the next.
     */
    Intent intent = new Intent();
    /**
     * Id of the user whose page is shown. It is compared with mLoginUserId throughout to pick
     * own-page or visitor behaviour.
     */
    String mUserId;
    private String mLoginUserId;
    private PullToZoomListViewExEx mListView;
    private View mHeadview;
    private XTAvatarView mHeadIcon;  //头像
    private ImageView mUserLevel;//等级图标
    private TextView mTvDesc;//描述
    private TextView mTvName;  //名字
    private ImageView mSex;   //性别
    private ImageView zoomView;
    private TextView mTvFansCount;  //粉丝数量
    private TextView mTvFollowCount; //关注数量
    private TextView mTvSignCount;//mark数量
    private TextView mTvFootprintCount;  //城市足迹
    private TextView mTvMaxDistance;//最远出行距离
    private View mViewBg;
    private TextView mTvTittle;
    private TextView mTvTravelDistance;
    private View mRlLikeRoot;
    private ImageView mImageRight;
    /**
     * Section items. Each is put into mDataList at most once per fetch and later refreshed in
     * place or swapped out, so event handlers and the adapter can find it by reference.
     */
    private UserPictureWall mPictureWallItem;
    private UserTerritoryItem mTerritoryItem;
    private Item mDetailItem;
    private UserArticleItem mArticleItem;
    private UserDynamicItem mDynamicItem;
    private UserHomePageAchieve mAchieveItem;
    private TripInfo.ListBean mTripItem;
    /**
     * Set by the remark broadcast or by a successful avatar upload. onDestroy reads it to decide
     * whether to post UpdateUserInfo.
     */
    private MyReceiver mReceiver;
    private boolean mIsUpdateUserInfo;
    /**
     * Profile from getUserInfo. It stays null until that request succeeds, which is why most click
     * listeners are attached only after it arrives.
     */
    private UserModel mUserModel;
    private UserPhotoGraphyItem mPhotoGraphyItem;
    private TextView mTvTravelPercent;
    /**
     * Created here rather than in the response handler, so the contains and remove checks in
     * getFollowCites and getTravelInfo have a real object to compare before the first follow-city
     * reply.
     */
    private UserFollowCityItem mFollowCitesItem = new UserFollowCityItem();
    private HomepageAdapter mHomepageAdapter;
    private String mReachedcities;
    //旅行背景
    private View mTravelContain;
    private View mLlLiekAnimationContain;
    //点赞动画
    private View mLikeContain;
    private View mLikeGreatContain;
    private View mUnLikeContain;
    //点赞显示动画图片
    ImageView imageWord;
    ImageView imageBigLike;
    private InterCeptEventLinearlayout mGifRoot;
    GifImageView mGifLike;
    GifImageView mGifLikeGreat;
    GifImageView mGifUnLike;
    private View mBottonDivider;
    private IconButton mBtnFollow;
    private IconButton mBtnChart;
    /**
     * Backing list handed to HomepageAdapter's constructor. Changes here only appear after
     * notifyDataSetChanged, usually reached through notifyAdapter.
     */
    private ArrayList<Item> mDataList = new ArrayList<>();
    private TextView mTvback;
    private View mTopbar;
    private View mRootView;
    private View mUserInfoRootView;
    private UserCoverModifyPopup mCoverPopu;
    private TextView mTvLike;
    private View mViewLikeDot;  //是否有新的点赞
    /**
     * Limit on picture-wall photos. Both the upload-button check and choosePhoto's remaining-count
     * extra are derived from it.
     */
    private static final int MAX_IMAGE_COUNT = 12;
    private View mBgImageEmpty;
    private View mImageLike;
    /**
     * Top-bar background alpha in 0..255, recomputed on every scroll callback.
     */
    int alpha;
    /**
     * Header height and cover bottom margin in dp. They are converted to pixels with Utils.dip2px
     * before being applied.
     */
    private static final float HEAD_VIEW_HEIGHT = 390.0f;
    private static final float ZOON_VIEW_MARGIN_BOTTOM = 180.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home_page);
        // Ids must be read before initView: initListview hands mUserId to the adapter, and
        // initView chooses the right-hand icon by comparing both ids.
        getIntentData();
        // Registering before any request is sent means events posted while data loads are still
        // received. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        // Asynchronous. The section requests are chained from its success callback, not issued
        // here.
        getUserInfo();
        initReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the own page the avatar and nickname are reread from UserConfig on every resume, so
        // edits made on other screens appear without reloading the profile. mUserModel is checked
        // because the profile may still be loading.
        if (TextUtils.equals(mLoginUserId, mUserId)) {  //如果修改了头像和名字
            if (mHeadIcon != null && mUserModel != null) {
                mHeadIcon.setAvatarWithSex(UserConfig.getInstance().getUserPhotoUrl(), mUserModel
                        .getCelebrityMedal(), mUserModel.getSex());
            }
            if (mTvName != null) {
                mTvName.setText(UserConfig.getInstance().getNickName());
            }
        } else if (mTvName != null && mUserModel != null){
            // For another user the displayed name is recomputed through CommonUtils.handlRemark
            // with that user's id each time the page comes back to the front.
            mTvName.setText(CommonUtils.handlRemark(mUserId, mUserModel.getNickName()));
        }
        // Analytics page start and end are paired across onResume and onPause.
        MobclickAgent.onPageStart("FootFragment");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FootFragment");
    }

    private void getIntentData() {
        mUserId = getIntent().getStringExtra(USER_ID);
        mLoginUserId = UserConfig.getInstance().getUserId();
    }

    /**
     * Launcher that needs only the target id; the page works out by itself whether it is the
     * logged-in user's page.
     */
    public static void actionToHomePage(Context context, String userId) {
        Intent intent = new Intent(context, UserHomePageActivity.class);
        intent.putExtra(USER_ID, userId);
        context.startActivity(intent);
    }

    /**
     * Same as actionToHomePage but started for a result, using the caller's request code.
     */
    public static void actionToHomePageForResult(Activity context, String userId, int requsetCode) {
        Intent intent = new Intent(context, UserHomePageActivity.class);
        intent.putExtra(USER_ID, userId);
        context.startActivityForResult(intent, requsetCode);
    }

    private void initView() {
        mImageLike = findViewById(R.id.image_like_icon);
        mGifLike = (GifImageView) findViewById(R.id.image_like);
        mGifLikeGreat = (GifImageView) findViewById(R.id.image_like_great);
        mGifUnLike = (GifImageView) findViewById(R.id.image_unlike);
        imageBigLike = (ImageView) findViewById(R.id.image_big_like);
        mLlLiekAnimationContain = findViewById(R.id.ll_like_anmation_contain);
        imageWord = (ImageView) findViewById(R.id.image_word);
        mTvLike = (TextView) findViewById(R.id.text_like);
        mRlLikeRoot = findViewById(R.id.rl_like_root);
        mViewLikeDot = findViewById(R.id.like_dot);
        mViewBg = findViewById(R.id.view_bg);
        mGifRoot = (InterCeptEventLinearlayout) findViewById(R.id.ll_gif_root);
        mLikeContain = findViewById(R.id.ll_like_contain);
        mUnLikeContain = findViewById(R.id.ll_unlike_contain);
        mLikeGreatContain = findViewById(R.id.ll_like_great_contain);
        mRootView = findViewById(R.id.rl_user_home_page_root);
        mTopbar = findViewById(R.id.rl_topbar);
        mTvback = (TextView) findViewById(R.id.text_back);
        mBtnChart = (IconButton) findViewById(R.id.button_chat);
        mBtnFollow = (IconButton) findViewById(R.id.button_follow);
        mTvTittle = (TextView) findViewById(R.id.text_tittle);
        mImageRight = (ImageView) findViewById(R.id.image_right);
        mBgImageEmpty = findViewById(R.id.image_empty_bg);
        mBottonDivider = findViewById(R.id.bottom_divider);
        initListview();
        // The right-hand icon is hidden only when a visitor views user id "1". Otherwise it shows
        // the white edit icon on the own page and the white more icon elsewhere, the same choice
        // onScroll makes when the bar turns transparent.
        if (TextUtils.equals(mUserId, "1") && !TextUtils.equals(mUserId, mLoginUserId)) {
            mImageRight.setVisibility(View.GONE);
        } else {
            mImageRight.setVisibility(View.VISIBLE);
            mImageRight.setImageResource(TextUtils.equals(mUserId, mLoginUserId) ? R.drawable
                    .user_home_page_edit_white : R.drawable.whitemore);
        }
        // Only the back button gets a listener here. Every other click target is wired in
        // initEvent after the profile loads, so handlers that read mUserModel cannot fire before
        // it exists.
        mTvback.setOnClickListener(this);
    }

    private void initListview() {
        mListView = (PullToZoomListViewExEx) findViewById(R.id.listview_home_page);
        mListView.setOnScrollListener(this);
        zoomView = (ImageView) View.inflate(mContext, R.layout.item_homepage_zoomview, null);
        mHeadview = View.inflate(mContext, R.layout.item_homepage_headview, null);
        // Header area is the full screen width by 390 dp; the zoom view and the header view are
        // both attached to the list within that area.
        mListView.setHeaderViewSize(Utils.getScreenWidth(mContext), Utils.dip2px(mContext, HEAD_VIEW_HEIGHT));
        mListView.setZoomView(zoomView);
        mListView.setHeaderView(mHeadview);
        mListView.setParallax(false);
        mListView.setDividerDrawable(null);
        mListView.getListView().setDivider(null);
        // The adapter receives mDataList itself, so whatever this class adds, removes or sorts in
        // that list is exactly what gets rendered.
        mHomepageAdapter = new HomepageAdapter(mContext, mUserId, mDataList);
        // Taps on picture-wall images arrive through this item-click listener, not through
        // onClick.
        mHomepageAdapter.setOncItemClickListerner(pictureWallsItemClick);
        mListView.setAdapter(mHomepageAdapter);

        mHeadIcon = (XTAvatarView) mHeadview.findViewById(R.id.image_head_icon);
        mUserLevel = (ImageView) mHeadview.findViewById(R.id.image_level);
        mTvDesc = (TextView) mHeadview.findViewById(R.id.text_desc);
        mSex = (ImageView) mHeadview.findViewById(R.id.image_sex);
        mTvName = (TextView) mHeadview.findViewById(R.id.text_name);
        mTvFansCount = (TextView) mHeadview.findViewById(R.id.text_fans_count);
        mTvFollowCount = (TextView) mHeadview.findViewById(R.id.text_follow_count);
        mTvSignCount = (TextView) mHeadview.findViewById(R.id.text_sign_count);
        mTvMaxDistance = (TextView) mHeadview.findViewById(R.id.text_max_travel_distance);
        mTravelContain = mHeadview.findViewById(R.id.rl_trip_data_contain);
        mTvFootprintCount = (TextView) mHeadview.findViewById(R.id.text_footprint_count);
        mTvTravelDistance = (TextView) mHeadview.findViewById(R.id.text_travel_distance);
        mUserInfoRootView = mHeadview.findViewById(R.id.rl_user_info_root);
        mTvTravelPercent = (TextView) mHeadview.findViewById(R.id.text_travel_percent);
        // Tints the cover with a translucent black colour filter; the tint stays when the cover
        // image is replaced later.
        zoomView.setColorFilter(Color.parseColor("#33000000"));
    }

    /**
     * Called from the profile success callback each time it succeeds. The adapter is given this
     * activity as its click listener, so clicks on row views also end up in onClick and its
     * view-id switch.
     */
    private void initEvent() {
        mTvFootprintCount.setOnClickListener(this);
        mTvFansCount.setOnClickListener(this);
        mTvFollowCount.setOnClickListener(this);
        mTvFootprintCount.setOnClickListener(this);
        mHomepageAdapter.setOnclickListerner(this);
        zoomView.setOnClickListener(this);
        mBtnChart.setOnClickListener(this);
        mBtnFollow.setOnClickListener(this);
        mImageRight.setOnClickListener(this);
        mHeadIcon.setOnClickListener(this);
        mTvMaxDistance.setOnClickListener(this);
        mTvSignCount.setOnClickListener(this);
        mTravelContain.setOnClickListener(this);
        mRlLikeRoot.setOnClickListener(this);
        mRlLikeRoot.setOnClickListener(this);
        mViewBg.setOnClickListener(this);
        mLikeContain.setOnClickListener(this);
        mUnLikeContain.setOnClickListener(this);
        mLikeGreatContain.setOnClickListener(this);
    }

    /**
     * Follow and unfollow changes, whether posted by attention() here or by other screens, update
     * the follow button and both counters; a null message is ignored.
     */
    @Subscribe
    public void onEventMainThread(UpdateAttentionStatusMsg msg) {
        if (msg != null) {
            setAttentionStatus(msg);
        }
    }

    /**
     * Removes a deleted picture from the wall, only on the own page. The loop breaks immediately
     * after remove, so the for-each iterator is never advanced over the modified list, which would
     * throw ConcurrentModificationException. When no id matches, the method returns without
     * touching the adapter.
     */
    @Subscribe
    public void onEventMainThread(final PictureWallsBean event) { //照片墙删除
        if (TextUtils.equals(mUserId, mLoginUserId) && event != null) {// 必须在自己的主页
            List<PictureWallsBean> list = mPictureWallItem.getPictueList();
            boolean removed = false;
            for (PictureWallsBean item : list) {
                if (item.getId() == event.getId()) {
                    list.remove(item);
                    removed = true;
                    break;
                }
            }
            if (!removed) {
                return;
            }
            // Full data notification, then refreshAdapterItem(3). 3 is the index this class passes
            // for the picture wall after both deletion and upload.
            mHomepageAdapter.notifyDataSetChanged();
            mHomepageAdapter.refreshAdapterItem(3);
        }
    }

    /**
     * Two cases. If the event's friend is the viewed user, following hides the follow button and
     * divider, adds one fan and sets relation 1; unfollowing shows them, removes one fan and sets
     * relation 0. If instead the page is the viewer's own, only the following count moves by one.
     * Both counters are redrawn either way.
     */
    private void setAttentionStatus(UpdateAttentionStatusMsg msg) {
        int tempFollowCount = mUserModel.getAttentionNum();
        int tempFansCount = mUserModel.getFansNum();
        if (TextUtils.equals(mUserId, msg.getFriendId())) { //被关注的人 是该用户
            if (msg.getAttentionStatus() == 0) { //取消关注
                mBtnFollow.setVisibility(View.VISIBLE);
                mBottonDivider.setVisibility(View.VISIBLE);
                // FansUtil.cancelFollow is only called on unfollow; the follow path records
                // through FansUtil.follow inside attention() before the event is posted.
                FansUtil.cancelFollow(mUserId);
                mUserModel.setFansNum(tempFansCount - 1);
                mUserModel.setRelationType(0);
            } else if (msg.getAttentionStatus() == 1) {    //添加关注
                mUserModel.setFansNum(tempFansCount + 1);
                mBtnFollow.setVisibility(View.GONE);
                mBottonDivider.setVisibility(View.GONE);
                mUserModel.setRelationType(1);
            }
        } else if (TextUtils.equals(mUserId, mLoginUserId)) { //自己改变了关注情况
            if (msg.getAttentionStatus() == 0) { //取消关注
                mUserModel.setAttentionNum(tempFollowCount - 1);
            } else if (msg.getAttentionStatus() == 1) { //添加关注
                mUserModel.setAttentionNum(tempFollowCount + 1);
            }
        }
        // The styled range is the last two characters, the label after the newline. For example
        // "13\n粉丝" has length 5, so indices 3 to 5 get grey colour and 10 sp size while the number
        // keeps the default style.
        String fansCount = mUserModel.getFansNum() + "\n粉丝";
        setSpannableString(mTvFansCount, fansCount, fansCount.length() - 2, fansCount.length(), Color
                .parseColor("#999999"), 10);
        String followCount = mUserModel.getAttentionNum() + "\n关注";
        setSpannableString(mTvFollowCount, followCount, followCount.length() - 2, followCount.length
                (), Color.parseColor("#999999"), 10);
    }

    private void getUserInfo() {
        String url = "https://api.travelapp.example/cyrivel/app//v2/userInfo/queryUserInfoDetail";
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        // Both ids are sent, and the relation type in the reply is what hides the follow button
        // for a user already followed.
        params.put("currentLoginUserId", mLoginUserId);
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading HUD shown here is dismissed in both the success and the failure
                // callback.
                SimpleHUD.showLoadingMessage(mContext, R.string.loading, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                SimpleHUD.dismiss();
                HttpResp<UserModel> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<UserModel>>() {
                });
                // Everything below depends on the success code. Any other code leaves the empty
                // background showing and no listener attached beyond the back button.
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    initEvent();
                    mUserModel = result.getResult();
                    mBgImageEmpty.setVisibility(View.GONE);
                    if (mUserModel != null) {
                        mHomepageAdapter.setSex(mUserModel.getSex());
                        // The picture-wall row is always added, even when the wall list is empty,
                        // and it carries the user's chat info alongside the photos.
                        mPictureWallItem = new UserPictureWall(HomepageAdapter.ItemType
                                .TYPE_PICTURE_WALL.ordinal());
                        mPictureWallItem.setChatInfo(mUserModel.getChatInfo());
                        mPictureWallItem.setPictueList(mUserModel.getWalllist());
                        mDataList.add(mPictureWallItem);

                        // The territory row appears only for a positive count, while the detail
                        // row after it is always added.
                        if (mUserModel.getLigeanceNum() > 0) {
                            mTerritoryItem = new UserTerritoryItem(HomepageAdapter.ItemType
                                    .TYPE_LAND.ordinal());
                            mTerritoryItem.setTerritoryCount(mUserModel.getLigeanceNum());
                            mDataList.add(mTerritoryItem);
                        }
                        mDetailItem = new Item(HomepageAdapter.ItemType.TYPE_USER_MORE_INFO
                                .ordinal());
                        mDataList.add(mDetailItem);
                        // Notifying here shows the base rows at once; the sorted order is applied
                        // later by notifyAdapter when section replies arrive.
                        mHomepageAdapter.notifyDataSetChanged();
                        // setHeadview reads mUserModel, so it has to run after the assignment and
                        // null check above.
                        setHeadview();  //头部view
                        // The bottom bar with follow and chat is hidden on the own page. For
                        // others it is shown, and the follow button and divider are hidden when
                        // relation type is 1 (already following).
                        if(TextUtils.equals(mUserId,mLoginUserId)) {
                            findViewById(R.id.ll_bottom).setVisibility(View.GONE);
                        } else{
                            findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                            if (mUserModel.getRelationType() == 1) { //已关注
                                mBtnFollow.setVisibility(View.GONE);
                                mBottonDivider.setVisibility(View.GONE);
                            }
                        }

                        // Section requests start only now, so they are sent once the profile has
                        // loaded and the base rows already sit in mDataList.
                        getData();  //用户信息返回之后 才去请求其他数据
                    }
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                SimpleHUD.dismiss();
                // On failure the page stays empty and unwired apart from the back button; no retry
                // is attempted.
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 头部view显示
     */
    private void setHeadview() {
        // The like button becomes visible for every viewer once the profile is shown.
        mRlLikeRoot.setVisibility(View.VISIBLE);
        // Visitor view: the description is built as city·distance km·time. Coordinates that are
        // missing or fail to parse stay 0, and a 0 in any of the four forces a random distance
        // instead of Utils.getDistance. For example, a viewer without a location fix sees
        // something like "12.37km".
        if (!TextUtils.equals(mUserId, mLoginUserId)) {
            StringBuffer sb = new StringBuffer();
            double latitude = 0;
            double longitude = 0;
            // A parse failure only logs the message, and the coordinate keeps its 0 default.
            try {
                latitude = Double.parseDouble(ApplicationLike.getCurrentLatitude(mContext));
                longitude = Double.parseDouble(ApplicationLike.getCurrentLongitude(mContext));
            } catch (Exception e) {
                LogUtil.i(getClass().getName(), e.getMessage());
            }
            double userLatitude = 0;
            double userLongitude = 0;
            try {
                userLatitude = Double.parseDouble(mUserModel.getLatitude());
                userLongitude = Double.parseDouble(mUserModel.getLongitude());
            } catch (Exception e) {
                LogUtil.i(getClass().getName(), e.getMessage());
            }
            String distance;
            if (latitude == 0 || longitude == 0 || userLatitude == 0 || userLongitude == 0) {
                distance = getRandomDistence();
            } else {
                distance = Utils.getDistance(longitude, latitude, userLongitude, userLatitude);
            }
            String updateTime = DateUtil.formatTimeIgnoreDay(mUserModel.getUpdateTime());
            sb.append(mUserModel.getCurrentCity());
            // The distance part is left out when the city equals the literal "火星"; the separator
            // and update time are always appended.
            if (!TextUtils.equals("火星", mUserModel.getCurrentCity())) {
                sb.append("·").append(distance).append("km");
            }
            sb.append("·").append(updateTime);
            mTvDesc.setText(sb.toString());
            mTvName.setText(CommonUtils.handlRemark(String.valueOf(mUserModel.getUserId()), mUserModel.getNickName()));
        } else {
            // On the own page the description line is hidden, and the name is left to onResume,
            // which reads UserConfig.
            mTvDesc.setVisibility(View.GONE);
        }
        // Level is clamped into 1 to levIds.length - 1, so it is always a valid index into levIds.
        // For example, 0 becomes 1, and any value past the table becomes its last index.
        int lev = mUserModel.getLev();
        if (lev < 1) {
            lev = 1;
        }
        if (lev >= Utils.levIds.length) {
            lev = Utils.levIds.length - 1;
        }
        String fansCount = mUserModel.getFansNum() + "\n粉丝";
        String followCount = mUserModel.getAttentionNum() + "\n关注";
        // getOutPlanset's string is used as returned, with "km" and a label appended after a
        // newline.
        String maxDistance = mUserModel.getOutPlanset();
        maxDistance += "km\n最远出行";
        String signCount = String.valueOf(mUserModel.getSignNum()) + "\nMark数量";
        String footprintCount = mUserModel.getFootPrintNum() + "\n城市足迹";
        String totalMileage = mUserModel.getTotalMileage();
        // An empty or "0.00" mileage shows a plain label and hides the percentage line. Otherwise
        // "km" is appended and only those two characters are styled; for example "356.20km" styles
        // indices 6 to 8.
        if (TextUtils.isEmpty(totalMileage) || TextUtils.equals(totalMileage, "0.00")) {
            totalMileage = "里程数";
            mTvTravelDistance.setText(totalMileage);
            mTvTravelPercent.setVisibility(View.GONE);
        } else {
            totalMileage += "km";
            setSpannableString(mTvTravelDistance, totalMileage, totalMileage.length() - 2, totalMileage
                    .length(), Color
                    .parseColor("#333333"), 10);
            mTvTravelPercent.setText("总里程超越" + mUserModel.getPercen() + "%的途友");
        }
        String likeStr;
        // Counts below 999 are shown as they are; 999 and above get a trailing plus, so 1500 shows
        // "1500+". hideLikeBg applies the same rule.
        if (mUserModel.getGreateNum() < 999) {
            likeStr = String.valueOf(mUserModel.getGreateNum());
        } else {
            likeStr = String.valueOf(mUserModel.getGreateNum()) + "+";
        }
        setSpannableString(mTvFansCount, fansCount, fansCount.length() - 2, fansCount.length(), Color
                .parseColor("#999999"), 10);
        setSpannableString(mTvFollowCount, followCount, followCount.length() - 2, followCount.length(),
                Color.parseColor("#999999"), 10);
        // The suffix length passed for each counter matches its label: 4 for the distance and
        // footprint labels, 6 for "Mark数量". So only the label after the newline is recoloured and
        // shrunk.
        setSpannableString(mTvMaxDistance, maxDistance, maxDistance.length() - 4, maxDistance.length(),
                Color.parseColor("#bdc6ce"), 10);
        setSpannableString(mTvSignCount, signCount, signCount.length() - 6, signCount.length(), Color
                .parseColor("#bdc6ce"), 10);
        setSpannableString(mTvFootprintCount, footprintCount, footprintCount.length() - 4, footprintCount
                .length(), Color.parseColor("#bdc6ce"), 10);
        mHeadIcon.setAvatarWithSex(mUserModel.getHeadIcon(), mUserModel.getCelebrityMedal(), mUserModel
                .getSex());
        mUserLevel.setImageResource(Utils.levIds[lev]);
        mSex.setImageResource(TextUtils.equals("M", mUserModel.getSex()) ? R.drawable.icon_male : R.drawable
                .icon_female);
        // Loads the cover into the zoom view, with the default drawable used as the fallback
        // image.
        ImgLoader.displayMiddleImage(zoomView.getContext(), zoomView, mUserModel.getBackground(), Constants
                .IMAGE_MIDDLE_WIDTH_FUll_SCREEN, R.drawable.dafault_bg);
        // The cast requires the zoom view's layout params to be FrameLayout.LayoutParams. The 180
        // dp bottom margin is reapplied every time the header is set.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) zoomView.getLayoutParams();
        params.bottomMargin = Utils.dip2px(mContext, ZOON_VIEW_MARGIN_BOTTOM);
        zoomView.setLayoutParams(params);
        // The like counter is written last, with the plus rule computed above.
        mTvLike.setText(likeStr);
    }

    /**
     * Draws from 0 to 15 until the value exceeds 10, so the result lies strictly between 10 and
     * 15. It is formatted with two decimals, so 12.374 becomes "12.37". Each draw succeeds with
     * probability one third.
     */
    private String getRandomDistence() {
        double r = Math.random() * 15;
        while (!(r > 10)) {
            r = Math.random() * 15;
        }
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(r);
    }

    /**
     * Applies a colour span and an absolute size span (sp converted to pixels) over startIndex to
     * endIndex, then sets the text. Callers derive startIndex from the label length, and the
     * indices must lie inside str or setSpan throws.
     */
    private void setSpannableString(TextView textView, String str, int startIndex, int endIndex, int colorCode, int
            textSize) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        ssb.setSpan(new ForegroundColorSpan(colorCode), startIndex, endIndex, Spanned
                .SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(Utils.sp2px(mContext, textSize)), startIndex, endIndex, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);
    }

    /**
     * Sends every section request at once. Replies can arrive in any order, which is why each
     * callback goes through notifyAdapter to re-sort by type. The unread-like query applies only
     * to the own page.
     */
    private void getData() {

        getFollowCites();
        getAchieveInfo();
        getTravelInfo();
        getUserDynamics();
        getArticleInfo();
        getPhotographySet();    //请求 Album

        if (TextUtils.equals(mLoginUserId, mUserId)) {
            getUnReadLikeCount();
        }
    }

    /**
     * 获取用户关注的城市
     */
    private void getFollowCites() {
        String url = "https://api.travelapp.example/cyrivel/app//v2/city/queryMyFollowCity";
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                LogUtil.i("attention_city/返回数据：" + resp.result);
                HttpResp<HashMap<String, Object>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<HashMap<String, Object>>>() {

                });
                // Success here is the literal 10000. Names are joined after the prefix with "、",
                // so cities X and Y give "关注城市：X、Y", and the total comes from the "count" entry.
                if (result != null && result.getResultCode() == 10000) {
                    // Entries are fastjson JSONObjects because the result was parsed into a
                    // generic map; "count" is cast to Integer for the same reason.
                    List<JSONObject> list = (List<JSONObject>) result.getResult().get("list");
                    StringBuffer sb = new StringBuffer("关注城市：");
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        if (i < size - 1) {
                            sb.append(list.get(i).getString("areaName")).append("、");
                        } else {
                            sb.append(list.get(i).getString("areaName"));
                        }
                    }
                    mFollowCitesItem.setCitys(sb.toString());
                    mFollowCitesItem.setCityCount((Integer) result.getResult().get("count"));
                    // With at least one city, the item gets its type, joins the list, and the
                    // header card switches to its top background. With none, the item is removed
                    // if present and the background depends on whether a trip row is still in the
                    // list.
                    if (size > 0) {
                        mFollowCitesItem.setType(HomepageAdapter.ItemType.TYPE_FOLLOW_CITES.ordinal());
                        mUserInfoRootView.setBackgroundResource(R.drawable.card_bg_top);
                        mDataList.add(mFollowCitesItem);
                        mHomepageAdapter.setHasTripItem(mDataList.contains(mTripItem));
                    } else {
                        if (mDataList.contains(mFollowCitesItem)) {
                            mDataList.remove(mFollowCitesItem);
                        }
                        mUserInfoRootView.setBackgroundResource(mDataList.contains(mTripItem) ? R.drawable.card_bg_top : R.drawable.card_bg);
                    }
                    // Re-sorting places the follow-city row by its type ordinal, whichever section
                    // replied first.
                    notifyAdapter();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
            }
        });
    }

    /**
     * 查询用户行程
     */
    private void getTravelInfo() {
        String url = "https://api.travelapp.example/cyrivel/app//v2/mytrip/queryMyTripOne";
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                LogUtil.i(getClass().getName(), resp.result);
                HttpResp<TripInfo.ListBean> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<TripInfo.ListBean>>() {

                });
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    // The previous trip row is removed before the field is replaced, so a refetch
                    // after a TripEvent leaves at most one trip row. A null result simply leaves
                    // none.
                    if (mTripItem != null && mDataList.contains(mTripItem)) {
                        mDataList.remove(mTripItem);
                    }
                    mTripItem = result.getResult();
                    if (mTripItem != null) {
                        mTripItem.setType(HomepageAdapter.ItemType.TYPE_TRIP.ordinal());
                        mDataList.add(mTripItem);
                    }
                    // The header card takes the top-rounded background whenever a trip or
                    // follow-city row is present in the list, and the plain card background
                    // otherwise.
                    mUserInfoRootView.setBackgroundResource(mDataList.contains(mTripItem) || mDataList
                            .contains(mFollowCitesItem) ? R.drawable.card_bg_top : R.drawable.card_bg);
                    // The adapter is told whether a trip row exists, mirroring the same check in
                    // getFollowCites.
                    mHomepageAdapter.setHasTripItem(mDataList.contains(mTripItem));
                    notifyAdapter();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
            }
        });
    }

    /**
     * 摄影集
     */
    private void getPhotographySet() {
        String url = "https://api.travelapp.example/cyrivel/app//v2/photogreate/queryPhotoGraphicUserInfo";
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                HttpResp<UserPhotoGraphyItem> result = JSON.parseObject(resp.result, new
                        TypeReference<HttpResp<UserPhotoGraphyItem>>() {

                        });
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    UserPhotoGraphyItem tempPhotoGraphyItem = result.getResult();
                    if (tempPhotoGraphyItem != null) {
                        // If a photography row already exists, its list is refilled in place and
                        // its count updated, keeping the object that the adapter, onItemDeleted
                        // and onItemUpdated hold. Otherwise a new row is created only when the
                        // count is positive.
                        if (mPhotoGraphyItem != null && mPhotoGraphyItem.getList() != null) { //已有数据 直接刷新
                            mPhotoGraphyItem.getList().clear();
                            mPhotoGraphyItem.getList().addAll(tempPhotoGraphyItem.getList());
                            mPhotoGraphyItem.setNum(tempPhotoGraphyItem.getNum());
                        } else if (tempPhotoGraphyItem.getNum() > 0) { //首次添加到列表
                            tempPhotoGraphyItem.setType(HomepageAdapter.ItemType.TYPE_PHOTOGRAPHY
                                    .ordinal());
                            mPhotoGraphyItem = tempPhotoGraphyItem;
                            mDataList.add(mPhotoGraphyItem);
                        }
                    }
                    notifyAdapter();
                    // 4 is the index this class uses for the photography section in every refresh.
                    mHomepageAdapter.refreshAdapterItem(4);
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                LogUtil.i(getClass().getName(), arg0.getMessage());
            }
        });
    }

    /**
     * Sorts mDataList in ascending order of item type, which follows the ordinal order of
     * HomepageAdapter.ItemType. Rows therefore keep a fixed order however the replies interleave,
     * and Collections.sort is stable, so equal types keep their insertion order. A null entry
     * compares as equal to anything.
     */
    private void notifyAdapter() {
        Collections.sort(mDataList, new Comparator<Item>() {
            @Override
            public int compare(Item o1, Item o2) {
                if (o1 == null || o2 == null)
                    return 0;
                return o1.getType() - o2.getType();
            }
        });
        mHomepageAdapter.notifyDataSetChanged();
    }

    /**
     * Handles article and album deletions on the own page. When the stored total is five or fewer,
     * the matching entry is removed from the loaded list, the total is reduced by one, and the row
     * is dropped once its list is empty. Above five, the whole section is requested again instead.
     * An id with no match returns early without touching the counts.
     */
    @Subscribe
    public void onItemDeleted(ItemDeletedEvent event) { //文章或者摄影集删除
        if (TextUtils.equals(mUserId, mLoginUserId) && event != null) {
            int id = event.getId();
            if (event.getClazz().equals(Article.class) && mArticleItem != null) {// 删除文章
                if (mArticleItem.getTravelsSize() <= 5) {
                    List<Article> list = mArticleItem.getDto();
                    boolean removed = false;
                    for (Article item : list) {
                        // Breaking right after remove keeps the for-each iterator from moving over
                        // the changed list; the album loop below does the same.
                        if (item.getId() == id) {
                            list.remove(item);
                            removed = true;
                            break;
                        }
                    }
                    if (!removed) {
                        return;
                    }
                    mArticleItem.setTravelsSize(mArticleItem.getTravelsSize() - 1);
                    if (list.size() == 0) {
                        mDataList.remove(mArticleItem);
                    }
                    mHomepageAdapter.refreshAdapterItem(2);
                    mHomepageAdapter.notifyDataSetChanged();
                } else {
                    // Refetch path: getArticleInfo refills the existing row in place because
                    // mArticleItem and its list are already set.
                    getArticleInfo();
                }
            } else if (event.getClazz().equals(Album.class) && mPhotoGraphyItem != null) {
                if (mPhotoGraphyItem.getNum() <= 5) {

                    List<Album> list = mPhotoGraphyItem.getList();
                    boolean removed = false;
                    for (Album item : list) {
                        if (item.getId() == id) {
                            list.remove(item);
                            removed = true;
                            break;
                        }
                    }
                    if (!removed) {
                        return;
                    }

                    mPhotoGraphyItem.setNum(mPhotoGraphyItem.getNum() - 1);
                    if (list.size() == 0) {
                        mDataList.remove(mPhotoGraphyItem);
                    }
                    mHomepageAdapter.refreshAdapterItem(4);
                    mHomepageAdapter.notifyDataSetChanged();

                } else {
                    getPhotographySet();
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(TripEvent event) {
        if (TextUtils.equals(mUserId, mLoginUserId)) {
            getTravelInfo();
        }
    }

    private void getArticleInfo() {
        String url = "https://api.travelapp.example/cyrivel/app//v2/travels/myTravelsList";
        HashMap<String, String> params = new HashMap<>();
        // The current time in milliseconds is sent as lastTime on every request, including
        // refetches after a deletion.
        params.put("lastTime", String.valueOf(System.currentTimeMillis()));
        params.put("userId", mUserId);
        params.put("currentUserId", mLoginUserId);
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                HttpResp<UserArticleItem> result = JSON.parseObject(resp.result, new
                        TypeReference<HttpResp<UserArticleItem>>() {
                        });
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    UserArticleItem tempArticleItem = result.getResult();
                    if (tempArticleItem != null && tempArticleItem.getDto() != null) {
                        // Same refresh-or-create rule as photography. An existing row is refilled
                        // in place; a new row is created only for a positive travels size. A reply
                        // without a dto list changes nothing but still re-sorts.
                        if (mArticleItem != null && mArticleItem.getDto() != null) { //就是在原有的基础上 刷新的
                            mArticleItem.getDto().clear();
                            mArticleItem.getDto().addAll(tempArticleItem.getDto());
                            mArticleItem.setTravelsSize(tempArticleItem.getTravelsSize());
                        } else if (tempArticleItem.getTravelsSize() > 0) {
                            //没有添加文章的情况
                            tempArticleItem.setType(HomepageAdapter.ItemType.TYPE_ARTICLE
                                    .ordinal());
                            mArticleItem = tempArticleItem;
                            mDataList.add(mArticleItem);  //添加到list集合中
                        }
                    }
                    notifyAdapter();
                    // 2 is the index this class uses for the article section.
                    mHomepageAdapter.refreshAdapterItem(2);
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
            }
        });
    }

    private void getUserDynamics() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        APIClient.get("https://api.travelapp.example/cyrivel/app//v2/dynamic/queryMyselfDynamicCountAndImage", params,
                new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                LogUtil.i("cyrivel", "--------->jsonStr=" + resp.result);
                HttpResp<UserDynamicItem> result = JSON.parseObject(resp.result, new
                        TypeReference<HttpResp<UserDynamicItem>>() {
                        });
                // Literal success code 10000. There is no failure override here, so a failed
                // request leaves the previous row as it was.
                if (result != null && result.getResultCode() == 10000) {
                    // The old dynamic row is always removed first, so a refetch triggered by the
                    // DYNAMIC_DELETE broadcast replaces it; a zero count then leaves no row.
                    if (mDynamicItem != null) {
                        mDataList.remove(mDynamicItem);
                    }
                    mDynamicItem = result.getResult();
                    if (mDynamicItem != null && mDynamicItem.getCount() > 0) {
                        mDynamicItem.setType(HomepageAdapter.ItemType.TYPE_DYNAMIC.ordinal());
                        // The image field is a comma-separated string split into photo entries, so
                        // "a.jpg,b.jpg" gives two entries.
                        mHomepageAdapter.setDynamicPhotoList(Arrays.asList(mDynamicItem.getImage()
                                .split(",")));
                        mDataList.add(mDynamicItem);
                    }
                    notifyAdapter();
                    mHomepageAdapter.refreshAdapterItem(1);
                }
            }
        });
    }

    private void getAchieveInfo() {
        String url = "https://api.travelapp.example/cyrivel/app//v2/achieve/queryAchieveListOne";
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                HttpResp<UserHomePageAchieve> result = JSON.parseObject(resp.result, new
                        TypeReference<HttpResp<UserHomePageAchieve>>() {
                        });
                // Needs both the success code and a non-null result. The first time, mAchieveItem
                // is not in the list, so the reply becomes the row. Later replies only replace the
                // contents of its dto list, as after a sex change reported by the edit screen.
                // notifyAdapter runs even when size is zero.
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS && result.getResult() != null) {
                    if (result.getResult().getSize() > 0) {
                        if (!mDataList.contains(mAchieveItem)) {
                            mAchieveItem = result.getResult();
                            mAchieveItem.setType(HomepageAdapter.ItemType.TYPE_ACHIEVE
                                    .ordinal());
                            mDataList.add(mAchieveItem);
                        } else {
                            if (mAchieveItem.getDtoList() != null) {
                                mAchieveItem.getDtoList().clear();
                                mAchieveItem.getDtoList().addAll(result.getResult().getDtoList());
                            }
                        }
                        // 0 is the index this class uses for the achievement section.
                        mHomepageAdapter.refreshAdapterItem(0);
                    }
                    notifyAdapter();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
            }
        });
    }

    /**
     * 发送点赞
     */
    private void sendLikeInfo(int type) {
        // type is 1, 2 or 3, one value per like choice in onClick.
        String url = "https://api.travelapp.example/cyrivel/app//v2/usergreate/insertUserGreate";
        HashMap<String, String> params = new HashMap<>();
        params.put("fromUserId", mLoginUserId);
        params.put("toUserId", mUserId);
        params.put("type", String.valueOf(type));
        APIClient.post(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                HttpResp<UserHomePageAchieve> result = JSON.parseObject(resp.result, new
                        TypeReference<HttpResp<UserHomePageAchieve>>() {
                        });
                // Success raises the local like count, which hideLikeBg displays when the chooser
                // closes. Code 90000 shows the once-a-day message, and any other code is silent.
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    Toast.makeText(mContext, R.string.like_successful, Toast.LENGTH_SHORT).show();
                    mUserModel.setGreateNum(mUserModel.getGreateNum() + 1);
                } else if (result.getResultCode() == 90000) { //当天 已经点过了
                    Toast.makeText(mContext, R.string.a_day_like_once, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
            }
        });
    }

    @Override
    protected boolean hasActionBar() {
        // No action bar and a transparent status bar, so the custom top bar handled in onScroll is
        // the only bar drawn over the cover.
        return false;
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    /**
     * Required by the scroll-listener interface but left empty; the fade uses the three-argument
     * onScroll below.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
            totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Maps scrolled pixels to top-bar alpha over the first 124 dp, clamped to 0..255. At 3x
     * density 124 dp is 372 px, so 186 px scrolled gives 186 * 255 / 372 = 127.
     */
    @Override
    public void onScroll(boolean isUpScroll, int scrolled, int total) {
        alpha = (int) (scrolled * 255.0f / Utils.dip2px(mContext, 124.0f));
        alpha = alpha > 255 ? 255 : alpha;
        alpha = alpha < 0 ? 0 : alpha;
        if (mTopbar != null) {
            mTopbar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
        }
        // Colours switch only at the two ends: white text and icons when the bar is fully
        // transparent, dark title and green back/right icons when it is opaque. Values in between
        // keep whichever set was last applied.
        if (alpha == 0) {
            mTvTittle.setTextColor(Color.WHITE);
            mTvback.setTextColor(Color.WHITE);
            mTvback.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_white, 0, 0, 0);
            int drableId = TextUtils.equals(mUserId, mLoginUserId) ? R.drawable
                    .user_home_page_edit_white : R.drawable.whitemore;
            mImageRight.setImageResource(drableId);
        } else if (alpha == 255) {
            mTvTittle.setTextColor(Color.parseColor("#333333"));
            mTvback.setTextColor(Color.parseColor("#00c3a7"));
            mTvback.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_back, 0, 0, 0);
            int i = TextUtils.equals(mUserId, mLoginUserId) ? R.drawable.user_home_page_edit_green
                    : R.drawable.green_more;
            mImageRight.setImageResource(i);
        }
    }

    private void choosePhoto() {
        // Connectivity is checked first; without a network only a toast is shown, and any
        // exception from the toast is logged.
        boolean net = Utils.getInstance().isNetworkAvailable(mContext);
        if (net) {
            Intent intent = new Intent(mContext, ChoosePhotoActivity.class);
            List<PictureWallsBean> pictureWalls = mPictureWallItem.getPictueList();
            // The chooser is told how many more photos fit, so 9 photos on the wall allow 12 - 9 =
            // 3. A null wall list sends 0.
            intent.putExtra("maxcount", pictureWalls == null ? 0 : MAX_IMAGE_COUNT - pictureWalls
                    .size());
            startActivityForResult(intent, REQUEST_CODE_UPLOAD_PHOTO);   // 上传照片墙
            overridePendingTransition(R.anim.slide_in, R.anim.activity_stay);
        } else {
            try {
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            } catch (Exception e) {
                LogUtil.e("", "e=" + e.toString());
            }
        }
    }

    AdapterView.OnItemClickListener pictureWallsItemClick = new AdapterView
            .OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //点击照片墙图片
            if (mPictureWallItem != null) {
                // The cast requires the wall list to be an ArrayList, otherwise
                // ClassCastException. The photo browser opens at the tapped position with request
                // code 2000.
                ArrayList<PictureWallsBean> pictureWallUrls = (ArrayList<PictureWallsBean>)
                        mPictureWallItem.getPictueList();
                PhotoAlbumActivity.startForResult(UserHomePageActivity.this, position, pictureWallUrls
                        , mUserId, null, 2000);
            }
        }
    };

    /**
     * Single-image pick for the cover. The result returns as REQUEST_CODE_UPDATE_FROM_ALBUM and
     * continues into clipping.
     */
    private void selectCoverFromAlbum() {
        Intent intent = new Intent(mContext, ChoosePhotoActivity.class);
        intent.putExtra("maxcount", 1);
        intent.putExtra("IS_SIMPLE_CHOOSE", true);
        startActivityForResult(intent, REQUEST_CODE_UPDATE_FROM_ALBUM);
    }

    private void initReceiver() {
        mReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // Listens for "action_remark" and "DYNAMIC_DELETE". Because registration names the app's
        // BROADCAST permission, only senders holding it are delivered. The receiver is
        // unregistered in onDestroy.
        filter.addAction("action_remark");
        filter.addAction("DYNAMIC_DELETE");
        registerReceiver(mReceiver, filter, Manifest.permission.BROADCAST, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK and the custom code 1000 are accepted alike. Two chains run through here. The
        // cover chain is album pick, then clip sized to the zoom view, then handleBackImage. The
        // avatar chain is review screen, then single pick, then clip, then handleUserHeadIcon.
        if (resultCode == RESULT_OK || resultCode == 1000) {
            switch (requestCode) {
                case REQUEST_CODE_UPDATE_FROM_ALBUM: {
                    // The chooser's result must carry code 100 and at least one path, and only the
                    // first path is clipped.
                    if (data != null && data.getIntExtra("code", -1) == 100) {
                        ArrayList<String> list = data.getStringArrayListExtra("paths");
                        if (list.size() > 0) {
                            intent = new Intent(mContext, ClipImageActivity.class);       //进入到剪切图片
                            intent.putExtra("image_urls", list.get(0));
                            // The clipper receives the cover view's current pixel width and
                            // height.
                            intent.putExtra("widthForScale", zoomView.getWidth());
                            intent.putExtra("heightForScale", zoomView.getHeight());
                            startActivityForResult(intent, REQUEST_CODE_CLIP_BACK_IMG);
                        }
                    }

                    break;
                }
                case REQUEST_CODE_CLIP_BACK_IMG: {
                    // data is read without a null check, so this branch needs the clipper to
                    // return an intent whose "cutimage_bitmap" extra is a String path.
                    String path = (String) data.getSerializableExtra("cutimage_bitmap");
                    handleBackImage(path);
                    break;
                }
                // Returning from the avatar preview with an accepted result opens the single-image
                // chooser; data is not read.
                case REQUEST_CODE_REVIEW_HEAD_ICON: {
                    Intent intent = new Intent(mContext, ChoosePhotoActivity.class);
                    intent.putExtra("maxcount", 1);
                    intent.putExtra("IS_SIMPLE_CHOOSE", true);  //简单选择
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_HEAD_ICON);

                    break;

                }
                case REQUEST_CODE_CHOOSE_HEAD_ICON: {
                    if (data != null) {
                        ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra
                                ("paths");
                        // Only the first chosen path is clipped, and the extra marks the request
                        // as coming from the personal page.
                        Intent intent = new Intent(mContext, ClipImageActivity.class);       // 进入到剪切图片
                        intent.putExtra("image_urls", paths.get(0));
                        intent.putExtra("IS_FROM_PERSONAL_HOMEPAGE", "IS_FROM_PERSONAL_HOMEPAGE");
                        startActivityForResult(intent, REQUEST_CODE_MODIFY_HEAD_ICON);
                    }
                    break;

                }
                case REQUEST_CODE_UPLOAD_PHOTO: {
                    if (data != null) {
                        ArrayList<String> list = (ArrayList<String>) data.getStringArrayListExtra
                                ("paths");
                        // The HUD shown here is dismissed later by the upload callbacks or the
                        // compression error callback.
                        if (!list.isEmpty()) //不为空
                        {
                            SimpleHUD.showLoadingMessage(mContext, "正在上传...", true);
                            handlePicturWallFiles(list);
                        }
                    }
                    break;
                }
                case REQUEST_CODE_MODIFY_HEAD_ICON: {
                    if (data != null) {
                        String url = data.getStringExtra("cutimage_bitmap");//剪切后的图片路径
                        handleUserHeadIcon(url);
                    }
                    break;
                }
                case REQUEST_CODE_EDIT_USER_INFO: {
                    // Achievements are requested again only when the edit screen reports that the
                    // sex changed.
                    if (data.getBooleanExtra(InfoActivity.UPDATASEX, false)) {
                        getAchieveInfo();
                    }
                    break;
                }
                case REQUEST_CODE_MORESETTING: {
                    // Copies the relation, blacklist and block flags chosen on the more-settings
                    // screen back into mUserModel.
                    UserDB userInfo = (UserDB) data.getSerializableExtra("userInfo");
                    mUserModel.setRelationType(userInfo.getFriendStata());
                    mUserModel.setIsBlack(userInfo.getIsBlack());
                    mUserModel.setIsBlockUser(userInfo.getIsBlockUser());
                    break;

                }
                default:
                    break;
            }
        }
    }

    /**
     * Registered on the activity's context, so onReceive runs on the main thread. A remark change
     * only sets the flag read in onDestroy, while a dynamic deletion refetches the dynamic row.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_remark")) {
                mIsUpdateUserInfo = true;
            }
            if (intent.getAction().equals("DYNAMIC_DELETE")) {    //动态删除
                getUserDynamics();
            }
        }
    }

    /**
     * 处理用户头像
     */
    private void handleUserHeadIcon(String url) {
        File file = new File(url);
        // Compresses the clipped file before upload. The HUD is dismissed on either outcome, and
        // only the single-file callback is used.
        LubanUtils.getInstance().compressWithLsSingle(file.getPath(), new
                LubanUtils.OnImageCompressListener() {
                    @Override
                    public void onCompressSuccess(File file) {
                        SimpleHUD.dismiss();
                        updateUserHeadIcon(file);
                    }

                    @Override
                    public void onCompressSuccessList(List<File> listFile) {

                    }

                    @Override
                    public void onCompressError(Throwable e) {
                        SimpleHUD.dismiss();
                        Utils.getInstance().showTextToast(R.string.error_upload_pic);
                    }
                });
    }

    /**
     * 上传用户头像，resultCode 为 10000 时成功
     */
    private void updateUserHeadIcon(final File file) {
        // The reply is parsed as a flat string map, so resultCode is compared with the string
        // "10000" and "result" holds the new avatar URL. On success the avatar view, mUserModel,
        // UserConfig (saved to storage) and the update flag are all changed, and the compressed
        // temp file is deleted. Other codes only dismiss the HUD.
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", mLoginUserId);
        params.addBodyParameter("file", file);
        String url = "https://api.travelapp.example/cyrivel/app/userInfo/updateUserHeadIcon";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                // This HUD replaces the one shown during compression; it is dismissed in both
                // callbacks below.
                SimpleHUD.showLoadingMessage(mContext, "正在上传", true);
            }

            @SuppressWarnings("unused")
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                SimpleHUD.dismiss();
                Map<String, String> result = JSON.parseObject(responseInfo.result, new
                        TypeReference<Map<String, String>>() {
                        });
                if (TextUtils.equals("10000", result.get("resultCode"))) { //上传成功
                    String headUrl = result.get("result");
                    mHeadIcon.setAvatarWithSex(headUrl, mUserModel.getCelebrityMedal(), mUserModel
                            .getSex());
                    mIsUpdateUserInfo = true;
                    mUserModel.setHeadIcon(headUrl);
                    UserConfig.getInstance().setUserPhotoUrl(headUrl);
                    UserConfig.getInstance().save(mContext);
                    if (file.exists()) {
                        file.delete();
                    }
                    Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                SimpleHUD.dismiss();
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handlePicturWallFiles(ArrayList<String> paths) {
        // Compresses all chosen files as one batch. Only the list callback is used, and an empty
        // list is not uploaded.
        LubanUtils.getInstance().compressWithRxListString(paths).setOnImageCompressListener(new
                LubanUtils.OnImageCompressListener() {
                    @Override
                    public void onCompressSuccess(File file) {

                    }

                    @Override
                    public void onCompressSuccessList(List<File> listFile) {
                        if (listFile.size() > 0) {
                            uploadPhotos(listFile);
                        }
                    }

                    @Override
                    public void onCompressError(Throwable e) {
                        Utils.getInstance().showTextToast(R.string.upload_picture_fail);
                        SimpleHUD.dismiss();

                    }
                });
    }

    // 照片墙上传
    private void uploadPhotos(List<File> files) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", mUserId);
        // Each file gets its own JPEG part named file1 to fileN, so three files become file1,
        // file2 and file3.
        for (int i = 0; i < files.size(); i++) {
            params.addBodyParameter(String.format(Locale.getDefault(), "file%d", i + 1), files
                    .get(i), "image/jpeg");
        }
        String url = "https://api.travelapp.example/cyrivel/app/userInfo/batchPictureWall";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
                SimpleHUD.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response, String r) {
                SimpleHUD.dismiss();
                HttpResp<List<PictureWallsBean>> result = JSON.parseObject(response.result, new
                        TypeReference<HttpResp<List<PictureWallsBean>>>() {
                        });
                // Returned beans are appended to the wall list, and the list is re-sorted before
                // section 3 is refreshed; any other code shows an upload-failed toast.
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    List<PictureWallsBean> list = result.getResult();
                    mPictureWallItem.getPictueList().addAll(list);
                    notifyAdapter();
                    mHomepageAdapter.refreshAdapterItem(3);
                } else {
                    Utils.getInstance().showTextToast("上传失败");
                }
            }
        });
    }

    private void handleBackImage(String path) {
        LubanUtils.getInstance().compressWithLsSingle(path, new LubanUtils.OnImageCompressListener() {
            @Override
            public void onCompressSuccess(File file) {
                // A null compressed file is handled the same way as a compression error.
                if (file != null) {
                    //直接更新背景
                    updateUserBackground(file);
                } else {
                    SimpleHUD.dismiss();
                    Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                }
            }

            @Override
            public void onCompressSuccessList(List<File> listFile) {

            }

            @Override
            public void onCompressError(Throwable e) {
                SimpleHUD.dismiss();

                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }
        });
    }

    /**
     * resultCode 为 10000 时成功，result 为背景图片路径
     */
    private void updateUserBackground(final File file) {  //更新用户背景
        // Shows the cover-loading HUD before sending; both callbacks dismiss it.
        SimpleHUD.showLoadingMessage(mContext, getResources().getString(R.string.loading_cover),
                true);
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", mLoginUserId);
        params.addBodyParameter("file", file);
        String url = "https://api.travelapp.example/cyrivel/app/userInfo/updateUserBackground";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @SuppressWarnings("unused")
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                SimpleHUD.dismiss();
                Map<String, String> result = JSON.parseObject(responseInfo.result, new
                        TypeReference<Map<String, String>>() {
                        });
                // On "10000" the new cover URL is loaded into the zoom view and the temp file is
                // removed through FileUtils. Nothing is written to mUserModel or UserConfig on
                // this path.
                if (TextUtils.equals(result.get("resultCode"), "10000")) { //上传成功   否则上传失败
                    String headUrl = result.get("result");
                    ImgLoader.displayMiddleImage(zoomView.getContext(), zoomView, headUrl, Constants
                            .IMAGE_MIDDLE_WIDTH_FUll_SCREEN);
                    FileUtils.deleteFile(UserHomePageActivity.this, file);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                SimpleHUD.dismiss();
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens chat with the viewed user. The greeting from chatInfo is attached only on the first
     * press of a given view, because the view's tag is set to true afterwards and checked before
     * adding it.
     */
    private void chatForPhoto(View v) {
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("friendjid", mUserId);
        intent.putExtra("medal", mUserModel.getCelebrityMedal());
        String nickname = mUserModel.getNickName();
        String headIcon = mUserModel.getHeadIcon();
        String chatInfo = mUserModel.getChatInfo();
        if (mUserModel.getNickName() != null) {
            intent.putExtra("friendname", nickname);
        }
        intent.putExtra("friendimg", headIcon);
        if (v.getTag() == null && !TextUtils.isEmpty(chatInfo)) {
            intent.putExtra("sayHello", chatInfo);
            v.setTag(true);
        }
        startActivity(intent);
    }

    /**
     * On success the follow is recorded with FansUtil, the follow button is hidden, and an
     * UpdateAttentionStatusMsg with status 1 is posted. This activity is itself subscribed, so
     * setAttentionStatus then adds the fan and applies the hidden state again.
     */
    private void attention() { //关注
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("friendId", mUserId);
        params.addBodyParameter("userId", mLoginUserId);
        String url = "https://api.travelapp.example/cyrivel/app/friendRelation/insertFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @SuppressWarnings("unused")
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                HttpResp<Object> result = JSON.parseObject(responseInfo.result, new
                        TypeReference<HttpResp<Object>>() {
                        });
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    FansUtil.follow(mContext, mUserId);
                    MobclickAgent.onEvent(mContext, "fans_click");
                    mBtnFollow.setVisibility(View.GONE);  //已关注 隐藏关注按钮
                    mBottonDivider.setVisibility(View.INVISIBLE);
                    Toast.makeText(ApplicationLike.getApplicationContext(), "关注成功", Toast.LENGTH_SHORT)
                            .show();
                    UpdateAttentionStatusMsg attentionStatusMsg = new UpdateAttentionStatusMsg(UserHomePageActivity.class.getCanonicalName());
                    attentionStatusMsg.setAttentionStatus(1);
                    attentionStatusMsg.setFriendId(mUserId);
                    EventBus.getDefault().post(attentionStatusMsg);//发送用户添加关注的消息
                } else {
                    Toast.makeText(ApplicationLike.getApplicationContext(), R.string.follow_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The update event is posted only if a remark or avatar change happened while the page was
        // open.
        if (mIsUpdateUserInfo) {
            EventBus.getDefault().post(new UpdateUserInfo(true));
        }
        // Releases the receiver and the EventBus registration made in onCreate.
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_back: {
                finish();
                break;
            }
            case R.id.image_head_icon: {
                String headUrl;
                // The own page uses the cached avatar URL from UserConfig, and other users use the
                // profile's. A value not starting with "http" is treated as a relative path under
                // the image host. The request code starts the avatar-change chain in
                // onActivityResult.
                if (TextUtils.equals(mUserId, mLoginUserId)) {
                    headUrl = UserConfig.getInstance().getUserPhotoUrl();
                } else {
                    headUrl = mUserModel.getHeadIcon();
                }
                ImageUpdateHeadActivity.actionStartForResult((Activity) mContext, mUserId, headUrl
                        .startsWith("http") ? headUrl : "http://res.travelapp.example/tt/img/" +
                        headUrl, REQUEST_CODE_REVIEW_HEAD_ICON, mUserModel.getSex());
                break;
            }
            case R.id.rl_travle_info_root: {
                MyTripActivity.actionStart(mContext, mUserId, mUserModel.getSex());
                break;
            }

            case R.id.image_right: {// 编辑或更多设置
                // Own page opens profile editing, whose result can trigger an achievement refetch.
                // For others, more settings receives a UserDB snapshot of relation and block
                // flags, which the result branch copies back.
                if (TextUtils.equals(mLoginUserId, mUserId)) {//自己主页
                    intent = new Intent(mContext, InfoActivity.class);
                    intent.putExtra("friendId", mUserId);
                    startActivityForResult(intent, REQUEST_CODE_EDIT_USER_INFO);
                } else {
                    if (mUserModel != null) {
                        intent = new Intent(this, MoreSettingActivity.class);
                        UserDB user = new UserDB();
                        user.setUserId(String.valueOf(mUserId));
                        user.setNickName(mUserModel.getNickName());
                        user.setIsBlockUser(mUserModel.getIsBlockUser());
                        user.setIsBlack(mUserModel.getIsBlack());
                        user.setFriendStata(mUserModel.getRelationType());
                        intent.putExtra("userInfo", user);
                        startActivityForResult(intent, REQUEST_CODE_MORESETTING);
                    }
                }
                break;
            }
            // 关注
            case R.id.button_follow: {
                attention();
                break;
            }
            case R.id.button_chat: {// 聊天
                MobclickAgent.onEvent(mContext, "chatlabel_click");
                // Chat uses the name currently displayed, which may already have passed through
                // handlRemark. Both branches of the id check start the same intent.
                intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("friendjid", mUserId);
                intent.putExtra("medal", mUserModel.getCelebrityMedal());
                if (mTvName != null) {
                    intent.putExtra("friendname", mTvName.getText().toString());
                }
                intent.putExtra("friendimg", mUserModel.getHeadIcon());
                //开启聊天界面
                if ("1".equals(mUserId)) {
                    startActivity(intent);
                } else {
                    startActivity(intent);
                }
                break;
            }
            case R.id.view_bg: {
                // Tapping the dimmed backdrop closes the like chooser.
                hideLikeBg();
                break;
            }
            // Each of the three choices sets its own word image and an animation-list drawable
            // before likeAnimation runs, then sends its type to the server.
            case R.id.ll_like_contain: {
                imageWord.setImageResource(R.drawable.home_page_like_word);
                imageBigLike.setImageResource(R.drawable.anim_home_page_like);
                likeAnimation();
                sendLikeInfo(1);
                break;
            }
            case R.id.ll_like_great_contain: {
                imageWord.setImageResource(R.drawable.home_page_like_great_word);
                imageBigLike.setImageResource(R.drawable.anim_home_page_like_great);
                likeAnimation();
                sendLikeInfo(2);
                break;
            }
            case R.id.ll_unlike_contain: {
                imageWord.setImageResource(R.drawable.home_page_unlike_word);
                imageBigLike.setImageResource(R.drawable.anim_home_page_unlike);
                likeAnimation();
                sendLikeInfo(3);
                //点踩
                break;
            }
            // The own page opens the like list and clears the unread dot. A visitor gets the like
            // chooser: the backdrop fades in, the counter text switches to the like label, and the
            // choice panel animates in. The visibility check stops it replaying while the chooser
            // is already open.
            case R.id.rl_like_root: { //点击我的点赞
                if (TextUtils.equals(mUserId, mLoginUserId)) {
                    mViewLikeDot.setVisibility(View.GONE);
                    intent = new Intent(mContext, UserLikeListActivity.class);
                    intent.putExtra(USER_ID, mUserId);
                    mContext.startActivity(intent);
                } else {
                    if (mViewBg.getVisibility() != View.VISIBLE) {
                        mTvLike.setText(R.string.like);
                        gifRootAnimationSet(View.VISIBLE);
                        mViewBg.setVisibility(View.VISIBLE);
                        Animation fadeAnmotion = AnimationUtils.loadAnimation(mContext, R.anim
                                .fade_in);
                        mViewBg.startAnimation(fadeAnmotion);

                    }
                }
                break;
            }
            // Achievement details receive the user id and sex and are started for a result, though
            // onActivityResult has no branch for that code.
            case R.id.rl_achieve_root: {
                intent = new Intent(mContext, UserAchievementActivity.class);
                intent.putExtra(USER_ID, mUserId);
                intent.putExtra("USER_SEX", mUserModel.getSex());
                startActivityForResult(intent, REQUEST_CODE_ACHIEVE);
                break;
            }
            case R.id.text_more_article: {
                intent = new Intent(mContext, UserArticleActivtiy.class);
                intent.putExtra(USER_ID, mUserId);
                startActivityForResult(intent, REQUEST_CODE_ARTICLE);
                break;
            }
            case R.id.image_article_bg: {
                intent = new Intent(UserHomePageActivity.this, ArticleDetailActivity.class);
                // Article and album ids are read from the tapped view's tag_id tag and passed on
                // as strings.
                intent.putExtra("EXTRA_ARTICLE_ID", String.valueOf(v.getTag(R.string.tag_id)));
                startActivityForResult(intent, REQUEST_CODE_ARTICLE_DETAIL);
                break;
            }
            case R.id.rl_more_info_root: {  //详情
                intent = new Intent(mContext, UserInfoActivity.class);
                intent.putExtra("friendId", mUserId);
                mContext.startActivity(intent);
                break;
            }
            // Dynamic details open only if a dynamic row was loaded. The own page passes the
            // cached avatar and signature, and others pass the profile's.
            case R.id.rl_dynamic_count: { //动态
                if (mDynamicItem != null) {
                    intent = new Intent(mContext, UserDynamicActivity.class);
                    String headIcon = (TextUtils.equals(mLoginUserId, mUserId)) ? UserConfig
                            .getInstance().getUserPhotoUrl() : mUserModel.getHeadIcon();
                    intent.putExtra("headicon", headIcon);
                    String s = TextUtils.equals(mLoginUserId, mUserId) ? UserConfig.getInstance().getSign
                            () : mUserModel.getSign();
                    intent.putExtra("description", s);
                    intent.putExtra("userId", mUserId);
                    intent.putExtra("celebrityMedal", mUserModel.getCelebrityMedal());
                    intent.putExtra("sex", mUserModel.getSex());
                    startActivity(intent);
                }
                break;
            }
            case R.id.text_fans_count: {   //跳转粉丝列表
                AttentionOrFansActivity.actionStart(mContext, "AttentionOrFansActivity_EXTRA_ACTION_FROM_FANS",
                        mUserId);
                break;
            }
            case R.id.text_follow_count: { //跳转关注列表
                AttentionOrFansActivity.actionStart(mContext,
                        "AttentionOrFansActivity_EXTRA_ACTION_FROM_ATTENTION", mUserId);
                break;
            }
            // No break here: after logging its own analytics event this case falls through into
            // rl_trip_data_contain. Both views therefore open FlyDataActivity, and each logs only
            // its own event.
            case R.id.text_max_travel_distance: {
                if (v.getId() == R.id.text_max_travel_distance) {
                    MobclickAgent.onEvent(mContext, "wdcxdianji_grzy");
                }
            }
            case R.id.rl_trip_data_contain: {
                FlyDataActivity.actionStart(mContext, mUserModel.getNickName(), mUserId);
                if (v.getId() == R.id.rl_trip_data_contain)
                    MobclickAgent.onEvent(mContext, "wdcxdianji_gjy");
                break;
            }
            case R.id.text_sign_count: { //跳转Mark列表
                intent = new Intent(mContext, UserMarkListActivity.class);
                intent.putExtra("userId", mUserId);
                intent.putExtra("sex", mUserModel.getSex());
                intent.putExtra("userName", mUserModel.getNickName());
                mContext.startActivity(intent);
                break;
            }
            case R.id.text_footprint_count: {   //城市足迹
                intent = new Intent(mContext, ReachedCitiesActivity.class);
                // reachedcities is attached only when non-empty. isSelf tells the city screen
                // whether this is the own page.
                if (!TextUtils.isEmpty(mReachedcities)) {
                    intent.putExtra("reachedcities", mReachedcities);
                }
                intent.putExtra("isSelf", mLoginUserId.equals(mUserId));
                intent.putExtra("EXTRA_USER_ID", mUserId);
                mContext.startActivity(intent);
                break;
            }
            case R.id.rl_land_root: {    //占领地
                intent = new Intent(mContext, MyRegionRecordActivity.class);
                intent.putExtra("userId", mUserId);
                intent.putExtra("action", "rob");
                startActivity(intent);
                break;
            }
            case R.id.image_photography_bg: {
                intent = new Intent(mContext, AlbumDetailActivity.class);
                intent.putExtra("EXTRA_ALBUM_ID", String.valueOf(v.getTag(R.string.tag_id)));
                startActivity(intent);
                break;
            }
            case R.id.text_more_photographic: {
                intent = new Intent(mContext, MyAlbumListActivity.class);
                intent.putExtra("EXTRA_USER_ID", mUserId);
                mContext.startActivity(intent);
                break;
            }
            case R.id.text_upload_pictur: {
                // The upload entry refuses once the wall holds 12 photos, matching the count
                // choosePhoto offers.
                if (mPictureWallItem.getPictueList().size() >= MAX_IMAGE_COUNT) {
                    Utils.getInstance().showTextToast("最多上传" + MAX_IMAGE_COUNT + "张照片");
                } else {
                    choosePhoto();
                }
                break;
            }
            // See-more always opens chat, while the empty-wall text opens chat only for visitors.
            case R.id.text_see_more_pictur: {
                chatForPhoto(v);
                break;
            }
            case R.id.text_no_piture: {
                if (!TextUtils.equals(mUserId, mLoginUserId)) {
                    chatForPhoto(v);
                }
                break;
            }
            case R.id.image_zoom_bg: {
                // A cover tap opens the cover popup only on the own page. The popup uses this
                // activity as its listener, so its cancel and from-album buttons come back to the
                // two cases below, which rely on mCoverPopu having been created here.
                if (TextUtils.equals(mLoginUserId, mUserId)) {
                    mCoverPopu = new UserCoverModifyPopup(mContext);
                    mCoverPopu.setClickListener(this);
                    mCoverPopu.showAtLocation(mRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            }
            case R.id.text_cancel: {
                mCoverPopu.dismiss();
                break;
            }
            case R.id.text_from_album: {
                selectCoverFromAlbum();
                mCoverPopu.dismiss();
                break;
            }
        }
    }

    @Subscribe
    public void onItemUpdated(ItemUpdateEvent<HashMap<String, String>> event) {//更新摄影集的评论、点赞、阅读数
        // Updates comment, like and read counts of one loaded album. Nothing happens without a
        // photography row.
        if (mPhotoGraphyItem == null) {
            return;
        }
        // Counts arrive as strings under "comment", "like" and "readNum"; Integer.parseInt throws
        // NumberFormatException for a missing or non-numeric value.
        int newCommentCount = Integer.parseInt(event.getData().get("comment"));
        int newLike = Integer.parseInt(event.getData().get("like"));
        int newReadNum = Integer.parseInt(event.getData().get("readNum"));
        long detailId = event.getId();
        List<Album> list = mPhotoGraphyItem.getList();
        for (Album info : list) {
            // Only the album with the matching id is updated, then section 4 is refreshed and the
            // loop stops.
            if (detailId != info.getId()) {
                continue;
            }
            info.setCommentCount(newCommentCount);
            info.setReadCount(newReadNum);
            info.setGreateCount(newLike);
            mHomepageAdapter.refreshAdapterItem(4);
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the like chooser if its backdrop is showing, and only otherwise leaves
        // the page.
        if (mViewBg.getVisibility() == View.VISIBLE) {
            hideLikeBg();
        } else {
            super.onBackPressed();
        }
    }

    private void hideLikeBg() {
        // Restores the like count text with the same 999+ rule as setHeadview, which now includes
        // any increment from sendLikeInfo.
        String s = mUserModel.getGreateNum() < 999 ? String.valueOf(mUserModel.getGreateNum()) : mUserModel
                .getGreateNum() + "+";
        mTvLike.setText(s);
        // Slides the like button back to translationX 0 over 500 ms, undoing the shift made in
        // likeAnimation.
        ObjectAnimator.ofFloat(mRlLikeRoot, "translationX", 0).setDuration(500).start();
        mLlLiekAnimationContain.setVisibility(View.GONE);
        mViewBg.setVisibility(View.GONE);
        // The choice panel is animated out only if it is still visible, because likeAnimation may
        // already have hidden it.
        if (mGifRoot.getVisibility() == View.VISIBLE) {
            gifRootAnimationSet(View.INVISIBLE);
        }
    }

    /**
     * Showing passes false to setIntrceptEvent and fades and scales the root from 0 to 1 around
     * its bottom-right corner (pivot 1, 1 relative to itself). Hiding passes true and runs the
     * reverse.
     */
    public void gifRootAnimationSet(int visible) {
        LogUtil.i(getClass().getName(), "visible=" + visible);
        AnimationSet animationSet = new AnimationSet(true);
        if (visible == View.VISIBLE) {
            mGifRoot.setIntrceptEvent(false);
            animationSet.addAnimation(new AlphaAnimation(0, 1));
            animationSet.addAnimation(new
                    ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 1f));
        } else {
            mGifRoot.setIntrceptEvent(true);
            animationSet.addAnimation(new AlphaAnimation(1, 0));
            animationSet.addAnimation(new
                    ScaleAnimation(1, 0, 1, 0, ScaleAnimation.RELATIVE_TO_SELF, 1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 1f));
        }

        // 500 ms, linear, with fill-after so the final frame stays. Visibility is set right after
        // starting the animation.
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.setDuration(500);
        animationSet.setFillAfter(true);
        animationSet.setRepeatCount(1);
        mGifRoot.startAnimation(animationSet);
        mGifRoot.setVisibility(visible);
    }

    /**
     * 点赞动画
     */
    private void likeAnimation() {
        // Makes the animation layer visible and slides the like button right by its own current
        // width over 500 ms, then hides the choice panel.
        mLlLiekAnimationContain.setVisibility(View.VISIBLE);
        mRlLikeRoot.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(mRlLikeRoot, "translationX", mRlLikeRoot.getWidth()).setDuration(500).start();
        gifRootAnimationSet(View.INVISIBLE);
        // A single ScaleAnimation grows from 0 to 1 around the top centre over 600 ms and is
        // shared by the word image and the big icon, so both run on the same timing.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation
                .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(600);
        imageWord.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The cast requires imageBigLike to hold an animation-list drawable, which each
                // like case in onClick sets before calling here; the frame animation starts once
                // the scale ends.
                AnimationDrawable anim =
                        (AnimationDrawable) imageBigLike.getDrawable();
                anim.start();   //开始播放
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageBigLike.startAnimation(scaleAnimation);
    }

    /**
     * 获取未读点赞数量
     */
    private void getUnReadLikeCount() {
        String url = "https://api.travelapp.example/cyrivel/app//v2/usergreate/queryUserMaxId";
        HashMap<String, String> params = new HashMap<>();
        // Only called for the own page. A positive count shows the unread dot, and a zero count
        // hides it.
        params.put("toUserId", mLoginUserId);
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                HttpResp<HashMap<String, Integer>> result = JSON.parseObject(resp.result, new
                        TypeReference<HttpResp<HashMap<String, Integer>>>() {
                        });
                if (result != null && result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    if (result.getResult() != null && result.getResult().get("count") > 0) {
                        mViewLikeDot.setVisibility(View.VISIBLE);
                    } else {
                        mViewLikeDot.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Subscribe
    public void onDeleteMarkItem(ItemDeletedEvent event) {
        // Receives the same ItemDeletedEvent type as onItemDeleted but acts only on SignInfo
        // deletions for this page's user. It lowers the Mark count and restyles the last six
        // characters, so 8 becomes "7\nMark数量".
        if (event != null && SignInfo.class.equals(event.getClazz()) && mUserModel != null && TextUtils
                .equals(mUserId, event.getUserId())) {
            mUserModel.setSignNum(mUserModel.getSignNum() - 1);
            String signCount = String.valueOf(mUserModel.getSignNum()) + "\nMark数量";
            setSpannableString(mTvSignCount, signCount, signCount.length() - 6, signCount.length(),
                    Color.parseColor("#bdc6ce"), 10);
        }
    }

}
