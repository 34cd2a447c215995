/*
 * Shows the details of one entry fetched by the id passed to actionStart, and fills an image
 * carousel, text fields, an author row and a row of avatars of people who want to join. The
 * carousel is a looping ViewPager: setLoopViewPager pads the image list with a copy of the last
 * image at the front and a copy of the first image at the back, and onPageSelected jumps silently
 * from those copies to the matching real pages. A Timer thread posts page advances through
 * mHandler so the UI thread moves the pager every 2.5 s, and the page-scroll listener stops that
 * Timer while the user drags and restarts it when the pager is idle. Clicks on the safety score
 * and on the author row are throttled to one per second and open a safety-data dialog or the
 * author's home page.
 */
package com.evbevio.cyrivel.activity.page1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.AboutWithOtherInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UserSafeDataInfo;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AutoSplitTextView;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.MarqueeTextView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.UserAvatarContainerView;
import com.evbevio.cyrivel.view.dialog.AboutWithSafeDataDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.view.indicator.CirclePageIndicator;
import com.jakewharton.rxbinding2.view.RxView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class AboutWithOtherDetailActivity extends BaseActivity implements Handler.Callback {

    /**
     * Intent extra key for the int id; initData reads it back with a default of 0 when it is
     * absent.
     */
    private final static String EXTRA_KEY_ABOUT_WITH_ID = "AboutWithOtherDetailActivity_EXTRA_KEY_ABOUT_WITH_ID";

    @BindView(R.id.vp_images)
    ViewPager mVpImages;
    @BindView(R.id.riv_author_people)
    RoundImageView mRivAuthorPeople;
    @BindView(R.id.iv_item_sex_author_show)
    ImageView mIvItemSexAuthorShow;
    @BindView(R.id.iv_author_nickname)
    EmotionTextView mIvAuthorNickname;
    @BindView(R.id.tv_about_with_desc)
    MarqueeTextView mTvAboutWithDesc;
    @BindView(R.id.tv_about_with_plan)
    AutoSplitTextView mTvAboutWithPlan;
    @BindView(R.id.tv_about_with_invite_people_info)
    AutoSplitTextView mTvAboutWithInvitePeopleInfo;
    @BindView(R.id.tv_people_num)
    TextView mTvPeopleNum;
    @BindView(R.id.header_container)
    UserAvatarContainerView mHeaderContainer;
    @BindView(R.id.rl_people_num)
    RelativeLayout mRlPeopleNum;
    @BindView(R.id.rl_rootView)
    RelativeLayout mRlrootView;
    @BindView(R.id.page_indicator)
    CirclePageIndicator mPagerIndicator;
    @BindView(R.id.tv_do_with_who)
    TextView mTvWith;
    @BindView(R.id.tv_do_with_money)
    TextView mTvPay;
    @BindView(R.id.tv_safe_data)
    TextView mTvSafe;
    @BindView(R.id.rl_author_info)
    RelativeLayout mRlUser;
    @BindView(R.id.tv_like_tip)
    TextView mTvLike;
    /**
     * The adapter takes its pages from mViews but its count from imagList, so the two lists must
     * be the same size whenever the pager is refreshed.
     */
    private AboutWithOtherAdapter mPagerAdapter;

    private List<View> mViews;

    private Timer timer;

    /**
     * Last selected page position, written by onPageSelected on the UI thread and read by the
     * Timer thread, hence volatile.
     */
    private volatile int autoCurrIndex = 0;

    //自动滚动图片
    private static final int UPTATE_VIEWPAGER = 0x110;

    /**
     * Routes messages to this activity's handleMessage on the thread that created the activity, so
     * page changes sent from the Timer thread run on the UI thread.
     */
    private Handler mHandler = new Handler(this);

    private AboutWithOtherInfo mDetailInfo;

    /**
     * Image URLs in pager order, including the two loop padding copies once setLoopViewPager has
     * added them.
     */
    private ArrayList<String> imagList = new ArrayList<>();


    /**
     * Kept so that onDestroy can cancel a safety-data request that is still running.
     */
    private HttpHandler<String> mSafeHttp;

    public static void actionStart(Context context, int aboutWithId){
        Intent intent = new Intent(context, AboutWithOtherDetailActivity.class);
        intent.putExtra(EXTRA_KEY_ABOUT_WITH_ID, aboutWithId);
        context.startActivity(intent);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_detail);
        ButterKnife.bind(this);

        // Order matters: initData creates the adapter and starts the request, and initEvent
        // attaches listeners to the views bound just above.
        initView();
        initData();
        initEvent();

    }

    private void initView() {
        setTitle("详情");
        // The content stays hidden until a successful response for an entry that is not deleted
        // arrives.
        mRlrootView.setVisibility(View.INVISIBLE);
        mTvAboutWithDesc.setMarqueeEnable(true);
    }

    private void initData() {
        // With no network and nothing loaded yet, this shows the error state and returns early, so
        // the pager, adapter and request are not set up.
        if (CommonUtils.isNetworkUnavailable(getApplication()) && mDetailInfo == null) {
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
            return;
        } else {
            mGenericStatusLayout.hideError();
        }
        mViews = new ArrayList<>();
        mPagerIndicator.setRemoveLoopCount(true);
        mPagerAdapter = new AboutWithOtherAdapter();
        mVpImages.setAdapter(mPagerAdapter);
        mPagerIndicator.setRemoveLoopCount(true);
        mPagerIndicator.setViewPager(mVpImages);
        // A missing extra falls back to 0, and 0 is still sent as the query parameter.
        int aboutWithId = getIntent().getIntExtra(EXTRA_KEY_ABOUT_WITH_ID, 0);
        Map<String, String> params = new HashMap<>();
        params.put("aboutWithId", String.valueOf(aboutWithId));
        APIClient.get("https://api.travelapp.example/app/v2/aboutwith/queryOtherAboutwithInfo", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                SimpleHUD.showLoadingMessage(mContext, R.string.loading, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {

                // The body is parsed before the loading HUD is dismissed. A resultCode of 10000
                // means success, and any other code shows the server's message as a toast.
                HttpResp<AboutWithOtherInfo> response = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<AboutWithOtherInfo>>() {
                });
                SimpleHUD.dismiss();
                if (response.getResultCode() == 10000) {
                    mDetailInfo = response.getResult();
                    // A delState of "Y" keeps the content hidden and shows the empty state with
                    // the deleted message instead of filling the views.
                    if ("Y".equals(mDetailInfo.getDelState())) {
                        mRlrootView.setVisibility(View.INVISIBLE);
                        mGenericStatusLayout.showEmpty();
                        mTvDelete.setText(R.string.about_with_del);
                    } else {
                        mRlrootView.setVisibility(View.VISIBLE);
                        setUserData();
                    }
                } else {
                    Utils.getInstance().showTextToast(response.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * Does nothing until detail data has loaded. Otherwise it requests the author's safety data by
     * user id and opens it in a dialog on success.
     */
    private void querySafeData() {
        if (mDetailInfo == null) return;
        mSafeHttp = APIClient.queryUserSafeData(mContext, mDetailInfo.getUserId() + "", new CallBack<UserSafeDataInfo>() {
            @Override
            public void onSuccess(UserSafeDataInfo userSafeDataInfo) {
                new AboutWithSafeDataDialog(mContext, userSafeDataInfo).show();
            }
        });
    }

    /**
     * Copies mDetailInfo into the views. Empty text fields become blank, except the companion and
     * payment labels, which fall back to fixed default texts.
     */
    private void setUserData() {

        String headImage = mDetailInfo.getBackGroundImage();
        String userDesc = mDetailInfo.getUserDesc();

        if (TextUtils.isEmpty(userDesc)) {
            mTvLike.setVisibility(View.GONE);
        } else {
            mTvLike.setVisibility(View.VISIBLE);
            mTvLike.setText(userDesc);
        }
        // headImage is a comma-separated list of image URLs that feeds the carousel.
        setLoopViewPager(headImage);
        mTvAboutWithDesc.setText(TextUtils.isEmpty(mDetailInfo.getTravelInfo()) ? "" : mDetailInfo.getTravelInfo());
        mTvAboutWithPlan.setText(TextUtils.isEmpty(mDetailInfo.getTravelPlan()) ? "" : mDetailInfo.getTravelPlan());
        // The describe text is shown with a fixed prefix, or left blank when it is empty.
        mTvAboutWithInvitePeopleInfo.setText(TextUtils.isEmpty(mDetailInfo.getTravelDescribe()) ? "" : String.format(Locale.getDefault(), "想邀请：%s", mDetailInfo.getTravelDescribe()));
        mTvWith.setText(TextUtils.isEmpty(mDetailInfo.getTravelType()) ? "自己一人" : mDetailInfo.getTravelType());
        mTvPay.setText(TextUtils.isEmpty(mDetailInfo.getFreeType()) ? "商量决定" : mDetailInfo.getFreeType());
        ImgLoader.displayAvatar(mContext, mRivAuthorPeople, mDetailInfo.getHeadIcon());
        // Only "M" selects the male icon; any other value, including null, shows the female one.
        mIvItemSexAuthorShow.setImageResource("M".equals(mDetailInfo.getSex()) ? R.drawable.male_12x12 : R.drawable.female_12x12);
        mIvAuthorNickname.setEmojText(TextUtils.isEmpty(mDetailInfo.getNickName()) ? "" : mDetailInfo.getNickName(), 12);
        mTvSafe.setText(String.valueOf(mDetailInfo.getSecureScore()));
        // The avatar row appears only for a positive count, and getPeopleImg must then be non-null
        // because size() is called on it.
        if (mDetailInfo.getPeopleCount() > 0) {
            mRlPeopleNum.setVisibility(View.VISIBLE);
            mTvPeopleNum.setText(String.format(Locale.getDefault(), "有%d人想参加", mDetailInfo.getPeopleCount()));
            List<String> img = mDetailInfo.getPeopleImg();
            List<String> data = new ArrayList<>();
            if (img.size() > 6) {
                data.addAll(img);
                mHeaderContainer.setImageUrls(data, true);
            } else {
                mHeaderContainer.setImageUrls(img, true);
            }
        } else {
            mRlPeopleNum.setVisibility(View.GONE);

        }

    }


    /**
     * Serves the prebuilt ImageViews from mViews instead of inflating pages, and compares views by
     * identity because each page object is its own view.
     */
    public class AboutWithOtherAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imagList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views are reused. destroyItem detaches a view before the pager can ask for the same
            // position again, because a view that still has a parent cannot be added to another
            // container.
            View view = mViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViews.get(position));
        }

    }

    /**
     * Worked example: "a,b,c" gives [a,b,c], then [c,a,b,c], then [c,a,b,c,a]. Pages 1 to 3 are
     * the real images, and pages 0 and 4 are loop copies.
     */
    private void setLoopViewPager(String headImage) {
        if (!TextUtils.isEmpty(headImage)) {
            String[] split = headImage.split(",");
            Collections.addAll(imagList, split);
        }
        // The indicator shows only when there is more than one real image.
        mPagerIndicator.setVisibility(imagList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        if (imagList.size() > 1) {
            // imagList.get(1) is read after the front insert, so it is the original first image
            // that gets appended at the end.
            imagList.add(0, imagList.get(imagList.size() - 1));
            imagList.add(imagList.get(1));
        }

        // One ImageView is built per imagList entry, so mViews matches imagList index for index.
        mViews.clear();
        ImageView imageView;
        for (String string : imagList) {
            imageView = new ImageView(mContext);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (params != null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                imageView.setLayoutParams(params);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImgLoader.display(mContext, string, imageView);
            mViews.add(imageView);
        }
        mPagerAdapter.notifyDataSetChanged();
        // Padding makes two or more real images at least 4 entries, so a size above 3 means a
        // looping carousel: it starts on page 1, the first real image, and starts auto-scroll. A
        // single image stays on page 0 with no timer.
        mVpImages.setCurrentItem(imagList.size() > 3 ? 1 : 0);
        if (imagList.size() > 3) startTimer();
    }

    private void initEvent() {
        RxView.clicks(mTvSafe).throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        querySafeData();
                    }
                });

        RxView.clicks(mRlUser).throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if(mDetailInfo!=null){
                            HomePageActivity.actionStart(mContext,String.valueOf(mDetailInfo.getUserId()));
                        }
                    }
                });

        // Keeps the loop seamless and ties auto-scroll to the pager's scroll state.
        mVpImages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mViews.size() > 1) {
                    // Example with 5 views: landing on 0 jumps to 3 and landing on 4 jumps to 1,
                    // without animation, so the user never rests on a padding copy.
                    if (position < 1) {                //首位之前，跳转到末尾（N）
                        mVpImages.setCurrentItem(mViews.size() - 2, false);
                    } else if (position > (mViews.size() - 2)) { //末位之后，跳转到首位（1）
                        mVpImages.setCurrentItem(1, false);        //false:不显示跳转过程的动画
                    }
                }
                // The landed position is stored even when a jump follows; the jump then fires
                // onPageSelected again and overwrites it.
                autoCurrIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Auto-scroll runs only while the pager is idle. Dragging or settling cancels the
                // Timer so it does not fight the user.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    startTimer();
                } else {
                    stopTimer();
                }
            }
        });

    }

    /**
     * The first tick comes after 1.5 s and then one every 2.5 s on the Timer's own thread. Each
     * tick only computes the next index and hands it to mHandler.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = UPTATE_VIEWPAGER;
                int index = autoCurrIndex;
                // On the last padding copy (index size-1) it restarts from 1. With 5 views, index
                // 4 becomes 1 and arg1 becomes 2.
                if (index == mViews.size() - 1) {
                    index = 1;
                }
                message.arg1 = index + 1;
                mHandler.sendMessage(message);
            }
        }, 1500, 2500);
    }

    /**
     * A cancelled Timer cannot take new tasks, so the field is cleared and the next startTimer
     * builds a new one.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == UPTATE_VIEWPAGER) {
            if (msg.arg1 != 0) {
                mVpImages.setCurrentItem(msg.arg1);
            } else {
                //false:不显示跳转过程的动画
                mVpImages.setCurrentItem(msg.arg1, false);
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Timer stops before queued messages are dropped, so no new page change is posted
        // after the removal. The pending request is cancelled so its dialog cannot open on a
        // destroyed activity.
        stopTimer();
        if (mSafeHttp != null) mSafeHttp.cancel();
        mHandler.removeCallbacksAndMessages(null);
    }
}
