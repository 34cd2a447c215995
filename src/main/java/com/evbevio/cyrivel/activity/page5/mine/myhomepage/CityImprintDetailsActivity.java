/*
 * Shows a full-screen pager of photos and videos taken from grouped image lists, with a top bar
 * (date, index) and a bottom bar (like count, comments, content text, type label) that follow the
 * current page. The launch intent's groups are flattened into one list, and the starting flat
 * index is computed from them. Every page change calls updateUI to refresh the bars from the
 * selected Image. Liking changes that Image in place, updates the bars, sends a network request
 * and records the image in mUpdateList, which finishActivity returns as the activity result. A
 * broadcast receiver and an EventBus subscriber, registered at creation and removed in onDestroy,
 * copy counts changed elsewhere back into the list.
 */
package com.evbevio.cyrivel.activity.page5.mine.myhomepage;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.album.AlbumDetailActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryStoryDetailActivity;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageFragment;
import com.evbevio.cyrivel.activity.recorderVideo.VideoFragment;
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.DynamicDetailActivity;
import com.evbevio.cyrivel.adapter.CityImprintDetailAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.ItemUpdateEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.DynamicSupper;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.Image;
import com.evbevio.cyrivel.model.ImageData;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.tools.MediaListener;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.view.viewpager.SViewPager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 记忆照片墙详情页面
 */
public class CityImprintDetailsActivity extends BaseActivity implements View.OnClickListener,MediaListener{

    /**
     * Key shared by the launch intent, which carries the grouped ImageData list, and the result
     * intent, which carries a flat list of changed Image objects, so the caller reads a different
     * element type on return.
     */
    public static final String EXTRA_DATA_LIST = "com.evbevio.cyrivel.activity.mine.myhomepage.EXTRA_DATA_LIST";
    private static final String EXTRA_DATA_POSITION = "com.evbevio.cyrivel.activity.mine.myhomepage.EXTRA_DATA_POSITION";
    private static final String EXTRA_IMAGE_POSITION = "com.evbevio.cyrivel.activity.mine.myhomepage.EXTRA_IMAGE_POSITION";
    private static final String EXTRA_SYSTEM_ACCOUNT = "com.evbevio.cyrivel.activity.mine.myhomepage.EXTRA_SYSTEM_ACCOUNT";
    private static final String EXTRA_USER_ID = "com.evbevio.cyrivel.activity.mine.myhomepage.EXTRA_USER_ID";
    /**
     * Like-state values as this screen writes them; updateUI treats only "2" as not liked for the
     * icon and only "1" as liked for the text colour, so other values such as null show the
     * pressed icon with white text.
     */
    private static final String STATE_SUPPORT = "1";
    private static final String STATE_UNSUPPORT = "2";

    private SViewPager mViewPager;
    private CityImprintDetailAdapter mAdapter;


    private View mBottomLayoutLL;
    private View mTopBarRL;
    private View mBottomBarRL;
    private TextView mTitleTV;
    private TextView mIndexTV;
    private View mDownLoadIB;
    private TextView mSupportNumTV;
    private ImageView mSupportIV;
    private TextView mCommentTV;
    private TextView mDynamicTypeTV;
    private EmotionTextView mDynamicContentETV;

    /**
     * Flat list of every non-null Image across all groups, in group order; it is the adapter's
     * data, and its indexes match pager positions.
     */
    private ArrayList<Image> mImageList;
    /**
     * Images whose like was toggled on this screen, one entry per click, handed back to the caller
     * by finishActivity.
     */
    private ArrayList<Image> mUpdateList;
    /**
     * Index into mImageList of the page on screen; set once by initData, then by onPageSelected.
     */
    private int mCurrentPosition;

    private int mTopBarHeight;
    private int mTottomBarHeight;
    /**
     * Current top-bar translation, also used by mediaClick as the show/hide flag: 0 means the bars
     * are shown, -mTopBarHeight means they are hidden.
     */
    private int mTopOffsetHeight;

    /**
     * User id passed by the launcher and sent with each dynamic like request; it is 0 when the
     * extra is missing.
     */
    private int mDynamicUserId;
    /**
     * Passed to ImageFragment.saveToLocal when an image is saved; it is null when the launcher
     * gave none.
     */
    private String mSystemAccount;

    /**
     * Launches the viewer for a result. dataPosition picks the group and imagePosition the image
     * within it; the caller gets back the changed images under EXTRA_DATA_LIST with RESULT_OK only
     * if some like was toggled.
     */
    public static void startForResult(Activity activity, int userId,String systemAccount,ArrayList<ImageData> dataList, int dataPosition, int imagePosition, int mRequestCode){
        Intent intent = new Intent(activity,CityImprintDetailsActivity.class);
        intent.putExtra(EXTRA_USER_ID,userId);
        intent.putExtra(EXTRA_SYSTEM_ACCOUNT,systemAccount);
        intent.putParcelableArrayListExtra(EXTRA_DATA_LIST,dataList);
        intent.putExtra(EXTRA_DATA_POSITION,dataPosition);
        intent.putExtra(EXTRA_IMAGE_POSITION,imagePosition);
        activity.startActivityForResult(intent,mRequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_imprint_details);
        // initData must run first, because it fills mImageList and mCurrentPosition, which
        // initViews hands to the adapter and the pager.
        initData();
        initViews();
        setListeners();
        // Only broadcasts from senders holding this app permission are delivered; the receiver is
        // unregistered in onDestroy.
        registerReceiver(mReceiver, new IntentFilter("UPDATE_DYNAMIC_TABLE"), Manifest.permission.BROADCAST, null);
    }

    /**
     * Flattens the groups into mImageList and turns the (group, image) pair into a flat index.
     * Example: groups of 3 and 2 images with dataPosition 1 and imagePosition 0 give
     * mCurrentPosition 3. If the pair is not found, mCurrentPosition stays 0.
     */
    private void initData(){
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        mImageList = new ArrayList<>();
        mUpdateList = new ArrayList<>();
        Intent intent = getIntent();
        ArrayList<ImageData> dataList = intent.getParcelableArrayListExtra(EXTRA_DATA_LIST);
        int dataPosition = intent.getIntExtra(EXTRA_DATA_POSITION, 0);
        int imagePosition = intent.getIntExtra(EXTRA_IMAGE_POSITION, 0);
        mDynamicUserId = intent.getIntExtra(EXTRA_USER_ID, 0);
        mSystemAccount = intent.getStringExtra(EXTRA_SYSTEM_ACCOUNT);
        if (dataList != null) {
            int index = 0;
            for (int i = 0; i < dataList.size(); i++) {
                ImageData imageData = dataList.get(i);
                if (imageData != null) {
                    List<Image> images = imageData.getValue();
                    if (images != null) {
                        for (int j = 0; j < images.size(); j++) {
                            Image image = images.get(j);
                            if (image != null) {
                                mImageList.add(image);
                                if (dataPosition == i && imagePosition == j) {
                                    mCurrentPosition = index;
                                }
                                // The target is matched on raw group and image indexes, but the
                                // flat index counts only added images, so null entries leave no
                                // gaps in the pager.
                                index++;
                            }
                        }
                    }
                }
            }
        }
    }

    private void initViews(){
        mTopBarRL = findViewById(R.id.rl_activity_city_imprint_details_top_bar);
        mBottomBarRL = findViewById(R.id.rl_activity_city_imprint_details_bottom_bar);
        mBottomLayoutLL = findViewById(R.id.ll_activity_city_imprint_details_bottom_layout);
        mTitleTV = (TextView)findViewById(R.id.tv_activity_city_imprint_details_title);
        mIndexTV = (TextView)findViewById(R.id.tv_activity_city_imprint_details_index);
        mDownLoadIB = findViewById(R.id.ib_activity_city_imprint_details_download);
        mSupportNumTV = (TextView)findViewById(R.id.tv_activity_image_support_num);
        mSupportIV = (ImageView)findViewById(R.id.iv_activity_image_support);
        mCommentTV = (TextView)findViewById(R.id.tv_activity_image_comment);
        mDynamicTypeTV = (TextView)findViewById(R.id.tv_activity_city_imprint_details_dynamic_type);
        mDynamicContentETV = (EmotionTextView)findViewById(R.id.etv_activity_city_imprint_details_dynamic_content);
        //获取头尾布局的高度
        mTopBarHeight = mTopBarRL.getLayoutParams().height;
        // Reads the declared layout heights rather than measured ones, since views are not
        // measured yet during onCreate; these values are the slide distances used by mediaClick.
        mTottomBarHeight = mBottomBarRL.getLayoutParams().height;
        initViewPager();
    }

    private void initViewPager(){
        mViewPager = (SViewPager)findViewById(R.id.svp_activity_city_imprint_details);
        mAdapter = new CityImprintDetailAdapter(getSupportFragmentManager(),mImageList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change re-reads the bars from the newly selected image, so each page
                // shows its own counts and state.
                mCurrentPosition = position;
                updateUI();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // setCurrentItem does not fire onPageSelected when the item is already selected, which is
        // the case for index 0, so the check below calls updateUI directly; for any other index
        // the listener added above does it.
        mViewPager.setCurrentItem(mCurrentPosition);
        mViewPager.setCanScroll(true);
        if (mCurrentPosition == 0){
            updateUI();
        }
    }

    private void updateUI(){
        // Assumes mImageList is non-empty, since get throws on an empty list.
        Image image = mImageList.get(mCurrentPosition);
        // The timestamp is a numeric string; a value that fails to parse is logged and leaves the
        // previous title text in place.
        if(!TextUtils.isEmpty(image.getTimestamp())) {
            try {
                long time = Long.parseLong(image.getTimestamp());
                mTitleTV.setText(DateUtil.formatTimeStringYearMonthAndDay(time));
            }catch (Exception e){
                LogUtil.e(e.toString());
            }
        }
        mSupportIV.setImageResource(STATE_UNSUPPORT.equals(image.getState()) ? R.drawable.btn_activity_city_imprint_details_support_normal :R.drawable.btn_activity_city_imprint_details_support_pressed);
        // A count of 0 shows a fixed label instead of the digit; the comment count below follows
        // the same rule.
        mSupportNumTV.setText(image.getGreatNumber() == 0 ? "\u8d5e" : String.valueOf(image.getGreatNumber()));
        mSupportNumTV.setTextColor(TextUtils.equals(image.getState(), "1") ? Color.parseColor("#3badd9") : Color.WHITE);
        mCommentTV.setText(image.getCommentsNumber() == 0 ? "\u8bc4\u8bba" : String.valueOf(image.getCommentsNumber()));
        if(TextUtils.isEmpty(image.getContent())){
            mDynamicContentETV.setVisibility(View.GONE);
        }else {
            mDynamicContentETV.setVisibility(View.VISIBLE);
            mDynamicContentETV.setEmojText(image.getContent(),20);
        }

        // Type 9 shows the diary label with an icon and hides the like icon and count; type 17
        // shows a label with no icon plus the like controls; any other type hides the label and
        // shows the like controls.
        switch (image.getType()){
            case 9://旅行故事
                mDynamicTypeTV.setVisibility(View.VISIBLE);
                mDynamicTypeTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_activity_city_imprint_details_diary,0,0,0);
                mDynamicTypeTV.setText(R.string.diary);
                mSupportIV.setVisibility(View.GONE);
                mSupportNumTV.setVisibility(View.GONE);
                break;
            case 17://相册
                mDynamicTypeTV.setVisibility(View.VISIBLE);
                mDynamicTypeTV.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                mDynamicTypeTV.setText(R.string.city_imprint_details_photo);
                mSupportIV.setVisibility(View.VISIBLE);
                mSupportNumTV.setVisibility(View.VISIBLE);
                break;
            default:
                mDynamicTypeTV.setVisibility(View.GONE);
                mSupportIV.setVisibility(View.VISIBLE);
                mSupportNumTV.setVisibility(View.VISIBLE);
                break;
        }
        // The index uses the image's place within its own group, not the flat pager index. For
        // position 2 of total 5, the int addition runs before the string join and shows "3/5". A
        // total of 1 hides the index.
        if (image.getTotal() == 1){//显示图片索引
            mIndexTV.setVisibility(View.GONE);
        }else {
            mIndexTV.setVisibility(View.VISIBLE);
            mIndexTV.setText(image.getPosition() + 1 + "/" + image.getTotal());
        }
    }

    private void setListeners(){
        findViewById(R.id.tv_activity_city_imprint_details_back).setOnClickListener(this);
        // Tapping the content area opens the detail page with isComment false; tapping the comment
        // count opens it with isComment true.
        findViewById(R.id.rl_activity_city_imprint_details_content).setOnClickListener(this);
        mDownLoadIB.setOnClickListener(this);
        mSupportIV.setOnClickListener(this);
        mCommentTV.setOnClickListener(this);
        mBottomBarRL.setOnClickListener(this);
    }

    //单击图片 上下bar出来
    @Override
    public void mediaClick(int position){
        // Called by a page fragment when its media is tapped, and toggles both bars. Example: with
        // a top bar 100 px tall and a bottom bar 60 px tall, the first tap animates the top bar to
        // translationY -100 and the bottom layout to 60, sliding both off screen; the next tap
        // returns both to 0.
        int offsetBottomY;
        if (mTopOffsetHeight == 0){
            mTopOffsetHeight = -mTopBarHeight;
            offsetBottomY = mTottomBarHeight;
        }else {
            mTopOffsetHeight = 0;
            offsetBottomY = 0;
        }
        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(mTopBarRL,"translationY",new float[]{mTopOffsetHeight});
        topAnimator.setDuration(500);
        topAnimator.start();

        // The whole bottom layout moves, but only by the bottom bar's height.
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(mBottomLayoutLL,"translationY",new float[]{offsetBottomY});
        bottomAnimator.setDuration(500);
        bottomAnimator.start();
    }

    @Override
    public void mediaLongClick(int position) {
        //长按预留
    }
    //设置viewpager是否可以滚动
    @Override
    public void setViewPagerScrollable(boolean isCanScroll){
        // Lets a page fragment turn pager swiping off and back on.
        mViewPager.setCanScroll(isCanScroll);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_activity_city_imprint_details_back://返回
                finishActivity();
                break;
            case R.id.rl_activity_city_imprint_details_content://跳转详情页面
                gotoDetailsActivity(false);
                break;
            case R.id.ib_activity_city_imprint_details_download://保存到本地
                // Type 12 is saved through the video fragment and every other type through the
                // image fragment; each path does nothing when the current fragment is not of the
                // matching class.
                if(mImageList.get(mCurrentPosition).getType() == 12){
                    downloadVideo();
                }else {
                    downloadImage();
                }
                break;
            case R.id.iv_activity_image_support://赞
                clickSupport(v);
                break;
            case R.id.tv_activity_image_comment://评论
                gotoDetailsActivity(true);
                break;
        }
    }

    private void finishActivity() {
        // Sets RESULT_OK with the changed images only when at least one like was toggled;
        // otherwise the caller gets the default result with no data.
        if (mUpdateList != null && mUpdateList.size() > 0) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(EXTRA_DATA_LIST, mUpdateList);
            setResult(RESULT_OK, intent);
        }
        finish();
    }
    //返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through finishActivity so the changed images are returned to the
        // caller.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void gotoDetailsActivity(boolean isComment){
        // isComment is passed on only in the default branch; types 9 and 17 open their own detail
        // screens and ignore it.
        Image image = mImageList.get(mCurrentPosition);
        switch (image.getType()){
            case 9://旅行故事
                // Passes the current user's id here, not mDynamicUserId.
                DiaryStoryDetailActivity.actionStart(mContext, UserConfig.getInstance().getUserId(),image.getTravelsId(),0);
                break;
            case 17://相册
                AlbumDetailActivity.actionStartForResult(mContext,String.valueOf(image.getPhotoGraphicId()));
                break;
            default://其他几种状态
                Intent intent = new Intent(mContext,DynamicDetailActivity.class);
                intent.putExtra("com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id", image.getId());
                intent.putExtra("delete", false);
                intent.putExtra("isComment", isComment);
                mContext.startActivity(intent);
                break;
        }
    }

    private void downloadImage(){
        // Saves through the fragment the adapter reports as current; a null or non-image fragment
        // makes this a no-op.
        Object fragment = mAdapter.getCurrentFragment();
        if (fragment != null && (fragment instanceof ImageFragment)) {
            ImageFragment imageFragment = (ImageFragment)fragment;
            imageFragment.saveToLocal(mSystemAccount);
        }
    }
    private void downloadVideo(){
        Object fragment = mAdapter.getCurrentFragment();
        if (fragment != null && (fragment instanceof VideoFragment)) {
            VideoFragment imageFragment = (VideoFragment)fragment;
            imageFragment.saveToLocal();
        }
    }
    private void clickSupport(View view){
        // Toggles the like on the current image before the request is sent: state, icon, count and
        // colour change first, and a failed request only re-enables the view, so the local values
        // stay changed. Example: a liked image with 1 like becomes state "2" with count 0, which
        // shows the fixed label; an unliked one with 4 becomes "1" with 5.
        Image image = mImageList.get(mCurrentPosition);
        boolean state =  "1".equals(image.getState());//原始状态是赞过的
        int greatNum;
        if (state){//取消赞
            image.setState(STATE_UNSUPPORT);
            mSupportIV.setImageResource(R.drawable.btn_activity_city_imprint_details_support_normal);
            greatNum = image.getGreatNumber() - 1;//-1
            mSupportNumTV.setTextColor(Color.WHITE);
            // Clamps at 0 so the stored count never goes negative.
            if (greatNum < 1){
                image.setGreatNumber(0);
                mSupportNumTV.setText("\u8d5e");
            }else {
                image.setGreatNumber(greatNum);
                mSupportNumTV.setText(String.valueOf(greatNum));
            }
        }else {//赞
            image.setState(STATE_SUPPORT);
            mSupportIV.setImageResource(R.drawable.btn_activity_city_imprint_details_support_pressed);
            greatNum = image.getGreatNumber() + 1;//+1
            image.setGreatNumber(greatNum);
            mSupportNumTV.setText(String.valueOf(greatNum));
            // State was set to "1" just above, so this always picks the highlight colour.
            mSupportNumTV.setTextColor(TextUtils.equals("1", image.getState()) ? Color.parseColor("#3badd9") : Color.WHITE);
        }

        //网络请求
        if (image.getType() == 17){
            // Type 17 goes to the album endpoint and all other types to the dynamic endpoint; both
            // send the new state mapped so that "1" becomes "0" and anything else becomes "1".
            photoSupper(view,image);
        } else {
            dynamicSupper(view,image);
        }
        startAnimation();
        // Added on every click, so an image toggled twice appears twice in the result.
        mUpdateList.add(image);

    }

    /**
     * Sends the album like request with the photo id and the current user's id. The response is
     * parsed with fastjson, and any result code other than 10000 shows the server's message as a
     * toast. The tapped view is re-enabled on both success and failure.
     */
    private void photoSupper(final View view, final Image image){
        APIClient.likeAlbum(TextUtils.equals("1",image.getState()) ? "0" : "1", String.valueOf(image.getPhotoGraphicId()), UserConfig.getInstance().getUserId(), new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String url) {
                HttpResp resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Object>>(){});
                if (resp.getResultCode() != 10000) {
                    Toast.makeText(mContext,resp.getResultMsg(),Toast.LENGTH_SHORT).show();
                }
                view.setEnabled(true);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                view.setEnabled(true);
            }
        });
    }

    private void dynamicSupper(final View view, final Image image){
        // Builds the request body from the image id, mDynamicUserId, the current user's numeric id
        // and nickname, and the mapped state. It then disables the tapped view until the request
        // returns. If the user id is not numeric, parseInt throws before anything is sent, and the
        // catch logs it and re-enables the view.
        try {
            DynamicSupper dynamicSupper = new DynamicSupper(image.getId(), mDynamicUserId, Integer.parseInt(UserConfig.getInstance().getUserId()),
                    UserConfig.getInstance().getNickName(), TextUtils.equals("1",image.getState()) ? "0" : "1");
            view.setEnabled(false);
            APIClient.post("https://api.app.example/app/v2/greate/insertGreateInfo",
                    dynamicSupper, new RequestCallBackChild() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo, String url) {
                            // The success response body is not inspected here; only a failure
                            // shows a toast.
                            view.setEnabled(true);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            super.onFailure(e, s);
                            Utils.getInstance().showTextToast(R.string.tip_network_fail);
                            view.setEnabled(true);
                        }
                    });
        } catch (Exception e) {
            LogUtil.i(e.toString());
            view.setEnabled(true);
        }
    }

    /**
     * Plays a three-step pulse on the like icon: it shrinks from 1.0 to 0.2 in 144 ms, grows to
     * 1.5 in 234 ms, then settles back to 1.0 in 90 ms, 468 ms in all. Each step starts from the
     * previous step's end scale, and fillAfter holds that scale between steps.
     */
    private void startAnimation(){
        Animation animation = new ScaleAnimation(1.0f,0.2f,1.0f,0.2f,Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        animation.setDuration(144);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The icon stays disabled from the first step until the last one ends, so taps
                // during the pulse cannot toggle the like again.
                mSupportIV.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation animation2 = new ScaleAnimation(0.2f,1.5f,0.2f,1.5f,Animation.RELATIVE_TO_SELF,0.5f,
                        Animation.RELATIVE_TO_SELF,0.5f);
                animation2.setFillAfter(true);
                animation2.setDuration(234);
                animation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation animation3 = new ScaleAnimation(1.5f,1.0f,1.5f,1.0f,Animation.RELATIVE_TO_SELF,0.5f,
                                Animation.RELATIVE_TO_SELF,0.5f);
                        animation3.setDuration(90);
                        animation3.setFillAfter(true);
                        mSupportIV.startAnimation(animation3);
                        animation3.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Re-enables the icon only after the final step has finished.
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
                mSupportIV.setAnimation(animation2);
                animation2.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mSupportIV.startAnimation(animation);
    }

    /**
     * Copies like and comment counts from a changed dynamic into every image with the same id.
     * Like state and the bar text are refreshed only for the current page, because other pages get
     * updateUI when they are selected. A greatState of 0 maps to not liked and any other value to
     * liked.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if("UPDATE_DYNAMIC_TABLE".equals(intent.getAction())){
                DynamicInfoDB item = (DynamicInfoDB) intent.getSerializableExtra("dynamic");
                if(item!=null){
                    for(int index = 0;index < mImageList.size();index++){
                        Image image = mImageList.get(index);
                        if(image.getId() == item.getId()){
                            image.setGreatNumber(item.getGreatNumber());
                            image.setCommentsNumber(item.getCommentsNumber());
                            if(index == mCurrentPosition){
                                image.setState(item.getGreatState() == 0 ? STATE_UNSUPPORT :STATE_SUPPORT );
                                mSupportIV.setImageResource(STATE_UNSUPPORT.equals(image.getState()) ? R.drawable.btn_activity_city_imprint_details_support_normal :R.drawable.btn_activity_city_imprint_details_support_pressed);
                                mSupportNumTV.setText(image.getGreatNumber() == 0 ? "\u8d5e" : String.valueOf(image.getGreatNumber()));
                                mSupportNumTV.setTextColor(TextUtils.equals(image.getState(), "1") ? Color.parseColor("#3badd9") : Color.WHITE);
                                mCommentTV.setText(image.getCommentsNumber() == 0 ? "\u8bc4\u8bba" : String.valueOf(image.getCommentsNumber()));
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both registrations made at creation; without this, the receiver and the
        // subscriber would keep references to a destroyed activity.
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onItemUpdated(ItemUpdateEvent<HashMap<String, String>> event){
        for (int index = 0; index < mImageList.size(); index++) {
            Image image = mImageList.get(index);
            if (image.getTravelsId() == event.getId() || image.getPhotoGraphicId() == event.getId()) {
                image.setGreatNumber(Integer.parseInt(event.getData().get("like")));
                image.setCommentsNumber(Integer.parseInt(event.getData().get("comment")));
                String greatState = event.getData().get("greatState");
                if (index == mCurrentPosition) {
                    image.setState("0".equals(greatState) ? STATE_UNSUPPORT : STATE_SUPPORT);
                    mSupportIV.setImageResource(STATE_UNSUPPORT.equals(image.getState()) ? R.drawable.btn_activity_city_imprint_details_support_normal :R.drawable.btn_activity_city_imprint_details_support_pressed);
                    mSupportNumTV.setText(image.getGreatNumber() == 0 ? "\u8d5e" : String.valueOf(image.getGreatNumber()));
                    mSupportNumTV.setTextColor(TextUtils.equals(image.getState(), "1") ? Color.parseColor("#3badd9") : Color.WHITE);
                    mCommentTV.setText(image.getCommentsNumber() == 0 ? "\u8bc4\u8bba" : String.valueOf(image.getCommentsNumber()));
                }
            }
        }
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    @Override
    public int getStatusBarColor() {
        return Color.parseColor("#121216");
    }

    @Override
    protected boolean hasActionBar(){
        return false;
    }
    @Override
    protected boolean showTitleBarDivider(){
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any RuntimeException thrown while dispatching a touch, for example from a child view, is
        // printed and the event is reported as handled, so the activity keeps running.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return true;
        }
    }
}
