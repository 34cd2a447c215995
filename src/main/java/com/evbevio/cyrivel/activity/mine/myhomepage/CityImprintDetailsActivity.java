/*
 * Shows a full-screen, swipeable pager over images and videos taken from a list of image groups,
 * with a top bar (date title, index label, download button) and a bottom bar (like icon and count,
 * comment count, content text). actionStart packs the groups and the starting group and image
 * index into the Intent. onCreate then runs initData, which flattens the groups into mImageList
 * and maps the start pair to a flat pager index, before initViews, setListeners and registering a
 * broadcast receiver. Page changes, like taps, broadcasts and EventBus events all read or change
 * the shared mImageList entries and redraw the bars for mCurrentPosition. The receiver and the
 * EventBus subscription are both released in onDestroy.
 */
package com.evbevio.cyrivel.activity.mine.myhomepage;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.MediaListener;
import com.evbevio.cyrivel.activity.article.ArticleDetailActivity;
import com.evbevio.cyrivel.activity.friendsCircle.friend.DynamicDetailActivity;
import com.evbevio.cyrivel.activity.imageBrower.ImageFragment;
import com.evbevio.cyrivel.activity.recorderVideo.VideoFragment;
import com.evbevio.cyrivel.adapter.CityImprintDetailAdapter;
import com.evbevio.cyrivel.event.ItemUpdateEvent;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.Image;
import com.evbevio.cyrivel.model.ImageData;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.view.viewpager.SViewPager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class CityImprintDetailsActivity extends BaseActivity implements View.OnClickListener, MediaListener {
    /**
     * These extra keys are private, so actionStart is the only way shown to fill the Intent that
     * initData reads.
     */
    private static final String EXTRA_USER_ID = "com.evbevio.cyrivel.activity.mine.myhomepage.EXTRA_USER_ID";
    private static final String EXTRA_SYSTEM_ACCOUNT = "com.evbevio.cyrivel.activity.mine.myhomepage.EXTRA_SYSTEM_ACCOUNT";
    private static final String EXTRA_DATA_LIST = "com.evbevio.cyrivel.activity.mine.myhomepage.EXTRA_DATA_LIST";
    private static final String EXTRA_DATA_POSITION = "com.evbevio.cyrivel.activity.mine.myhomepage.EXTRA_DATA_POSITION";
    private static final String EXTRA_IMAGE_POSITION = "com.evbevio.cyrivel.activity.mine.myhomepage.EXTRA_IMAGE_POSITION";
    /**
     * Values of Image.getState(): "1" is drawn as liked (pressed icon, blue count) and "2" as not
     * liked (normal icon, white count).
     */
    private static final String STATE_SUPPORT = "1";
    private static final String STATE_UNSUPPORT = "2";

    private View mTopBarRL;
    private View mBottomBarRL;
    private View mBottomLayoutLL;
    private TextView mTitleTV;
    private View mDownLoadIB;
    private TextView mIndexTV;
    private EmotionTextView mDynamicContentETV;
    private TextView mDynamicTypeTV;
    private TextView mSupportNumTV;
    private TextView mCommentTV;
    private ImageView mSupportIV;
    private SViewPager mViewPager;
    private CityImprintDetailAdapter mAdapter;

    /**
     * Every non-null Image from all groups in order, so a list index is also a pager position. The
     * adapter is built on this same list.
     */
    private ArrayList<Image> mImageList;

    /**
     * mCurrentPosition is the flat pager index. mCurrentImageId caches the id last drawn so that
     * updateUI only redraws the heavy fields when the image changes; it starts at -1.
     */
    private int mCurrentPosition, mCurrentImageId;
    private int mDynamicUserId;
    private String mSystemAccount;
    /**
     * Heights read from the bars' layout params in initViews, then used as slide distances in
     * mediaClick.
     */
    private int mTopBarHeight, mTottomBarHeight;
    /**
     * Is 0 while the bars are shown and -mTopBarHeight while they are hidden, so it doubles as the
     * toggle flag for mediaClick.
     */
    private int mTopOffsetHeight;

    /**
     * 启动该页面
     *
     * @param context 上下文
     * @param userId 动态所属用户id
     * @param systemAccount 系统账号
     * @param imageDataList 图片数据列表
     * @param dataPosition 数据在列表中的位置
     * @param imagePosition image数据在该条数据中的位置
     */
    public static void actionStart(Context context, int userId, String systemAccount, ArrayList<ImageData> imageDataList, int dataPosition, int imagePosition) {
        // dataPosition is the group index in imageDataList and imagePosition is the image index
        // inside that group's value list. initData turns the pair into one flat index.
        Intent intent = new Intent(context, CityImprintDetailsActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_SYSTEM_ACCOUNT, systemAccount);
        intent.putParcelableArrayListExtra(EXTRA_DATA_LIST, imageDataList);
        intent.putExtra(EXTRA_DATA_POSITION, dataPosition);
        intent.putExtra(EXTRA_IMAGE_POSITION, imagePosition);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_imprint_details);
        initData();
        initViews();
        setListeners();
        // Registered with the app's own permission, so only senders holding it reach mReceiver.
        // onDestroy unregisters it.
        registerReceiver(mReceiver, new IntentFilter("UPDATE_DYNAMIC_TABLE"), Manifest.permission.BROADCAST, null);
    }

    private void initData() {
        // Paired with the unregister call in onDestroy. Until then onItemUpdated receives
        // ItemUpdateEvent posts.
        EventBus.getDefault().register(this);
        // -1 makes the first updateUI call always draw the full bar, whatever the first image's id
        // is.
        mCurrentImageId = -1;
        mImageList = new ArrayList<>();
        Intent intent = getIntent();
        ArrayList<ImageData> imageDataList = intent.getParcelableArrayListExtra(EXTRA_DATA_LIST);
        int dataPosition = intent.getIntExtra(EXTRA_DATA_POSITION, 0);
        int imagePosition = intent.getIntExtra(EXTRA_IMAGE_POSITION, 0);
        mDynamicUserId = intent.getIntExtra(EXTRA_USER_ID, 0);
        mSystemAccount = intent.getStringExtra(EXTRA_SYSTEM_ACCOUNT);
        // Flattening example: groups of sizes 2 and 3 with dataPosition 1 and imagePosition 0 give
        // flat index 2. Null groups, null lists and null images are skipped without advancing
        // index. If no pair matches, mCurrentPosition keeps its default of 0.
        if (imageDataList != null) {
            int index = 0;
            for (int i = 0; i < imageDataList.size(); i++) {
                ImageData imageData = imageDataList.get(i);
                if (imageData != null) {
                    List<Image> value = imageData.getValue();
                    if (value != null) {
                        for (int j = 0; j < value.size(); j++) {
                            Image image = value.get(j);
                            if (image != null) {
                                mImageList.add(image);
                                if(dataPosition == i && imagePosition == j){
                                    mCurrentPosition = index;
                                }
                                index++;
                            }
                        }
                    }
                }
            }
        }
    }


    private void initViews() {
        mTopBarRL = findViewById(R.id.rl_activity_city_imprint_details_top_bar);
        mBottomBarRL = findViewById(R.id.rl_activity_city_imprint_details_bottom_bar);
        mBottomLayoutLL = findViewById(R.id.ll_activity_city_imprint_details_bottom_layout);
        mTitleTV = (TextView) findViewById(R.id.tv_activity_city_imprint_details_title);
        mIndexTV = (TextView) findViewById(R.id.tv_activity_city_imprint_details_index);
        mDownLoadIB = findViewById(R.id.ib_activity_city_imprint_details_download);
        mSupportNumTV = (TextView) findViewById(R.id.tv_activity_image_support_num);
        mSupportIV = (ImageView) findViewById(R.id.iv_activity_image_support);
        mCommentTV = (TextView) findViewById(R.id.tv_activity_image_comment);
        mDynamicTypeTV = (TextView) findViewById(R.id.tv_activity_city_imprint_details_dynamic_type);
        mDynamicContentETV = (EmotionTextView) findViewById(R.id.etv_activity_city_imprint_details_dynamic_content);
        // These are the heights from the layout params, not measured sizes, read before any layout
        // pass.
        mTopBarHeight = mTopBarRL.getLayoutParams().height;
        mTottomBarHeight = mBottomBarRL.getLayoutParams().height;
        initViewPager();
    }

    private void initViewPager() {
        mViewPager = (SViewPager) findViewById(R.id.svp_activity_city_imprint_details);
        // The adapter gets the same list object, so updates made to its Image entries here are
        // seen by both sides.
        mAdapter = new CityImprintDetailAdapter(getSupportFragmentManager(), mImageList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                updateUI();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Set after the listener is added, so a jump to a nonzero page fires onPageSelected, which
        // calls updateUI. Selecting page 0 is no change and fires nothing, hence the direct call
        // below.
        mViewPager.setCurrentItem(mCurrentPosition);
        mViewPager.setCanScroll(true);
        if (mCurrentPosition == 0){
            updateUI();
        }
    }

    private void updateUI() {
        Image image = mImageList.get(mCurrentPosition);
        // The title, like, comment and content fields are only redrawn when the image id differs
        // from the last one drawn. The index label below is refreshed on every call.
        if (mCurrentImageId != image.getId()) {
            mCurrentImageId = image.getId();
            // The timestamp is a numeric string. If it fails to parse, the error is logged and the
            // title keeps its previous text.
            if (!TextUtils.isEmpty(image.getTimestamp())) {
                try {
                    long time = Long.parseLong(image.getTimestamp());
                    mTitleTV.setText(DateUtil.formatTimeStringYearMonthAndDay(time));

                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }

            mSupportIV.setImageResource(STATE_UNSUPPORT.equals(image.getState()) ? R.drawable.btn_activity_city_imprint_details_support_normal : R.drawable.btn_activity_city_imprint_details_support_pressed);
            // A count of zero shows the word label instead of "0"; the comment count below follows
            // the same rule.
            mSupportNumTV.setText(image.getGreatNumber() == 0 ? "赞" : String.valueOf(image.getGreatNumber()));
            mSupportNumTV.setTextColor(TextUtils.equals(image.getState(), STATE_SUPPORT) ? Color.parseColor("#3badd9") : Color.WHITE);
            mCommentTV.setText(image.getCommentsNumber() == 0 ? "评论" : String.valueOf(image.getCommentsNumber()));
            mDynamicContentETV.setEmojText(image.getContent(), 20);
            // 类型9为文章
            mDynamicTypeTV.setVisibility(image.getType() == 9 ? View.VISIBLE : View.GONE);
        }
        // The label uses the image's place inside its own group, not the flat pager index. For
        // example, position 1 with total 3 shows "2/3", and a group of one hides the label.
        if (image.getTotal() == 1) {
            mIndexTV.setVisibility(View.GONE);
        } else {
            mIndexTV.setVisibility(View.VISIBLE);
            mIndexTV.setText((image.getPosition() + 1) + "/" + image.getTotal());
        }
    }

    /**
     * The bottom bar's id has no case in onClick, so its taps reach the default branch and do
     * nothing.
     */
    private void setListeners() {
        findViewById(R.id.tv_activity_city_imprint_details_back).setOnClickListener(this);
        findViewById(R.id.rl_activity_city_imprint_details_content).setOnClickListener(this);
        mDownLoadIB.setOnClickListener(this);
        mSupportIV.setOnClickListener(this);
        mCommentTV.setOnClickListener(this);
        mBottomBarRL.setOnClickListener(this);
    }

    /**
     * Matches images by id and copies the broadcast like and comment counts to every match. Only
     * the match at mCurrentPosition also takes the like state and has its bar redrawn; other
     * matches keep their old state until another update.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("UPDATE_DYNAMIC_TABLE".equals(intent.getAction())) {
                DynamicInfoDB dyc = (DynamicInfoDB) intent.getSerializableExtra("dynamic");
                if (dyc != null){
                    for (int i = 0; i < mImageList.size(); i++) {
                        Image image = mImageList.get(i);
                        if (image.getId() == dyc.getId()) {
                            image.setGreatNumber(dyc.getGreatNumber());
                            image.setCommentsNumber(dyc.getCommentsNumber());
                            if (i == mCurrentPosition) {
                                // A getGreatState of 0 maps to liked ("1"), and any other value
                                // maps to not liked ("2").
                                image.setState(dyc.getGreatState() == 0? STATE_SUPPORT:STATE_UNSUPPORT);
                                mSupportIV.setImageResource(STATE_UNSUPPORT.equals(image.getState()) ? R.drawable.btn_activity_city_imprint_details_support_normal : R.drawable.btn_activity_city_imprint_details_support_pressed);
                                mSupportNumTV.setText(image.getGreatNumber() == 0 ? "赞" : String.valueOf(image.getGreatNumber()));
                                mSupportNumTV.setTextColor(TextUtils.equals(image.getState(), STATE_SUPPORT) ? Color.parseColor("#3badd9") : Color.WHITE);
                                mCommentTV.setText(image.getCommentsNumber() == 0 ? "评论" : String.valueOf(image.getCommentsNumber()));
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Matches on the travels id, not the image id, so every image from the same travels entry gets
     * the new counts. The "like" and "comment" values must be integer strings, or parseInt throws.
     * The like state is not changed here, only counts and, for the current image, the redraw.
     */
    @Subscribe
    public void onItemUpdated(ItemUpdateEvent<HashMap<String,String>> event) {
        for (int i = 0; i < mImageList.size(); i++) {
            Image image = mImageList.get(i);
            if (image.getTravelsId() == event.getId()) {
                image.setGreatNumber(Integer.parseInt(event.getData().get("like")));
                image.setCommentsNumber(Integer.parseInt(event.getData().get("comment")));
                if (i == mCurrentPosition) {
                    mSupportIV.setImageResource(STATE_UNSUPPORT.equals(image.getState()) ? R.drawable.btn_activity_city_imprint_details_support_normal : R.drawable.btn_activity_city_imprint_details_support_pressed);
                    mSupportNumTV.setText(image.getGreatNumber() == 0 ? "赞" : String.valueOf(image.getGreatNumber()));
                    mSupportNumTV.setTextColor(TextUtils.equals(image.getState(), STATE_SUPPORT) ? Color.parseColor("#3badd9") : Color.WHITE);
                    mCommentTV.setText(image.getCommentsNumber() == 0 ? "评论" : String.valueOf(image.getCommentsNumber()));
                }
            }
        }
    }

    /**
     * The first tap slides the top bar up by its own height and the bottom layout down by the
     * bottom bar's height; the next tap returns both to 0. Both run for 500 ms, and mediaType does
     * not affect the result.
     */
    @Override
    public void mediaClick(int mediaType) {
        int translationX1, translationX2;
        if (mTopOffsetHeight == 0) {
            mTopOffsetHeight = -mTopBarHeight;
            translationX1 = mTottomBarHeight;
        } else {
            mTopOffsetHeight = 0;
            translationX1 = 0;
        }
        // Both values are always equal; only translationX2 is animated, on the bottom layout.
        translationX2 = translationX1;
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(mTopBarRL, "translationY", mTopOffsetHeight);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(mBottomLayoutLL, "translationY", translationX2);
        oa1.setDuration(500);
        oa2.setDuration(500);
        oa1.start();
        oa2.start();
    }

    /**
     * Long presses on media are ignored here.
     */
    @Override
    public void mediaLongClick(int mediaType) {

    }

    /**
     * Lets the media callbacks turn pager swiping on or off; initViewPager starts it enabled.
     */
    @Override
    public void setViewPagerScrollable(boolean isScrollable) {
        mViewPager.setCanScroll(isScrollable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_city_imprint_details_back:
                onBackPressed();
                break;

            case R.id.rl_activity_city_imprint_details_content:
                gotoDetailsActivity(false);
                break;
            case R.id.ib_activity_city_imprint_details_download:
                Image image = mImageList.get(mCurrentPosition);
                // 类型12为视频
                if (image.getType() == 12) {
                    downloadVideo();
                } else {
                    downloadImage();
                }
                break;
            case R.id.iv_activity_image_support:
                clickSupport();
                break;

            case R.id.tv_activity_image_comment:
                gotoDetailsActivity(true);
                break;

            default:
                break;
        }
    }

    /**
     * Type 9 (article) opens ArticleDetailActivity with the travels id as a string. Any other type
     * opens DynamicDetailActivity with the image id and delete set to false. isComment is true
     * only when the comment count was tapped.
     */
    private void gotoDetailsActivity(boolean isComment) {
        Image image = mImageList.get(mCurrentPosition);
        if(image.getType() == 9){
            Intent intent = new Intent(mContext, ArticleDetailActivity.class);
            intent.putExtra("EXTRA_ARTICLE_ID", String.valueOf(image.getTravelsId()));
            intent.putExtra("isComment", isComment);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, DynamicDetailActivity.class);
            intent.putExtra("com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id", image.getId());
            intent.putExtra("delete", false);
            intent.putExtra("isComment", isComment);
            mContext.startActivity(intent);
        }
    }

    private void downloadImage() {
        // Saving happens only if the adapter's current fragment is an ImageFragment; otherwise the
        // tap does nothing. The instanceof test already fails on null.
        Object fragment = mAdapter.getCurrentFragment();
        if (fragment != null && fragment instanceof ImageFragment) {
            ((ImageFragment) fragment).saveToLocal(mSystemAccount);
        }
    }

    private void downloadVideo() {
        Object fragment = mAdapter.getCurrentFragment();
        if (fragment != null && fragment instanceof VideoFragment) {
            ((VideoFragment) fragment).saveToLocal();
        }
    }

    /**
     * Flips the like state and count locally first, then sends the request. The server reply only
     * shows toasts and does not change the local state.
     */
    private void clickSupport() {
        Image image = mImageList.get(mCurrentPosition);
        if (STATE_SUPPORT.equals(image.getState())) {
            image.setState(STATE_UNSUPPORT);
            mSupportIV.setImageResource(R.drawable.btn_activity_city_imprint_details_support_normal);
            int support = image.getGreatNumber();
            support = support - 1;
            mSupportNumTV.setTextColor(Color.WHITE);
            // The count never goes below zero: 1 becomes 0 and 0 would become -1, and both are
            // stored as 0 with the word label shown.
            if (support < 1) {
                image.setGreatNumber(0);
                mSupportNumTV.setText("赞");
            } else {
                image.setGreatNumber(support);
                mSupportNumTV.setText(String.valueOf(support));
            }
        } else {
            image.setState(STATE_SUPPORT);
            mSupportIV.setImageResource(R.drawable.btn_activity_city_imprint_details_support_pressed);
            // For example, a count of 4 becomes 5 and shows "5" in blue.
            image.setGreatNumber(image.getGreatNumber() + 1);
            mSupportNumTV.setText(String.valueOf(image.getGreatNumber()));
            mSupportNumTV.setTextColor(TextUtils.equals(STATE_SUPPORT, image.getState()) ? Color.parseColor("#3badd9") : Color.WHITE);
        }
        // Runs after the state flip, so the request carries the new state: operateType is "0" when
        // now liked and "1" when now not liked.
        dynamicSupper(image);
        startAnimation();
    }

    /**
     * Posts a form body with the image id and type, the current user's id and nick name, the owner
     * id from the Intent, and the operation type.
     */
    private void dynamicSupper(Image image) {
        final HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("dynamicId", String.valueOf(image.getId()));
        params.addBodyParameter("greatePeople", UserConfig.getInstance().getUserId());
        params.addBodyParameter("type", String.valueOf(image.getType()));
        params.addBodyParameter("operateType", (STATE_SUPPORT.equals(image.getState())? "0":"1"));
        params.addBodyParameter("greateNickName", UserConfig.getInstance().getNickName());
        params.addBodyParameter("dynamicUserId", String.valueOf(mDynamicUserId));
        String url = "https://api.travelapp.example/cyrivel/app/greate/insertGreateInfo";
        // A network failure shows only the network-failure toast.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Utils.getInstance().showTextToast(R.string.tip_network_fail);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String resultCode = jsonObject.getString("resultCode");
                            LogUtil.i("cyrivel", "resultCode=" + resultCode);
                            // Code 10000 is silent success. 9989, 11999 and 30010 each show their
                            // own message. 9999, any other code and unparseable JSON all show the
                            // server-failure toast.
                            if ("10000".equals(resultCode)) {
                                // 点赞成功
                            }else if ("9989".equals(resultCode)) {
                                Utils.getInstance().showTextToast("你不能对该用户进行点赞!");
                            }else if ("9999".equals(resultCode)) {
                                Utils.getInstance().showTextToast(R.string.tip_server_fail);
                            }else if ("11999".equals(resultCode)) {//点赞失败，表示当前用户对这条动态已经点过赞
                                Utils.getInstance().showTextToast("不可重复点赞");
                            } else if("30010".equals(resultCode)){
                                Utils.getInstance().showTextToast("你操作的频率过快,请稍后再试!");
                            } else {
                                Utils.getInstance().showTextToast(R.string.tip_server_fail);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.getInstance().showTextToast(R.string.tip_server_fail);
                        }
                    }
                });
    }

    /**
     * Three chained scale stages around the icon centre: 1.0 to 0.2 in 144 ms, 0.2 to 1.5 in 234
     * ms, then 1.5 to 1.0 in 90 ms, 468 ms in all. fillAfter keeps each end scale until the next
     * stage starts.
     */
    private void startAnimation() {
        final ScaleAnimation scaleDown = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleDown.setDuration(144);
        scaleDown.setFillAfter(true);

        scaleDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The icon is disabled from the first stage until the last stage ends, so taps
                // during the 468 ms cannot start another toggle and request.
                mSupportIV.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Each stage is started from the previous stage's onAnimationEnd, which keeps the
                // three stages in order.
                ScaleAnimation scale = new ScaleAnimation(0.2f, 1.5f, 0.2f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scale.setFillAfter(true);
                scale.setDuration(234);
                scale.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ScaleAnimation scaleDown = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleDown.setDuration(90);
                        scaleDown.setFillAfter(true);
                        mSupportIV.startAnimation(scaleDown);
                        scaleDown.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mSupportIV.setEnabled(true);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // setAnimation attaches the stage to the icon, and start schedules it from the
                // next frame.
                mSupportIV.setAnimation(scale);
                scale.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mSupportIV.startAnimation(scaleDown);
    }

    /**
     * Releases the receiver from onCreate and the EventBus registration from initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * With the three overrides below, these are BaseActivity hooks: a colored status bar in a
     * near-black tone, no action bar and no title divider.
     */
    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public int getStatusBarColor() {
        return Color.parseColor("#121216");
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    /**
     * Any RuntimeException thrown while dispatching a touch is printed and the event is reported
     * as handled, so it does not propagate out of this method.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (RuntimeException e) {
            e.printStackTrace();
            result = true;
        }
        return result;
    }

}
