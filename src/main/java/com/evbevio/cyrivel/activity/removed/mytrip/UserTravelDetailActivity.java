/*
 * Shows the detail screen for one trip. onCreate reads the trip id from the intent, builds the
 * header and a four-page tab pager of per-trip fragments, then fetches the trip from the server
 * and fills the header, tab counts and destination strip from the reply. The loaded trip in
 * mTripInfo is shared state that the share menu, edit, follow, delete and back handlers all read,
 * so most actions only work after a successful fetch. Tab counts live in mDetailCount: setTabText
 * decrements them, and onBackPressed copies them back into the trip returned to the caller.
 * Follow, unfollow and delete each post their own EventBus event, while onEventMainThread receives
 * profile updates.
 */
package com.evbevio.cyrivel.activity.removed.mytrip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.ShareInfoToCircleActivity;
import com.evbevio.cyrivel.activity.page4.ShareSelectFriendActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.AttentionCityDetailActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.TripItemConfig;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.TravelShareEntity;
import com.evbevio.cyrivel.model.TripCity;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UpdateUserInfo;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.OnRecyclerItemClickListener;
import com.evbevio.cyrivel.util.RecyclerDecoration;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.MyGenericStatusLayout;
import com.evbevio.cyrivel.view.NoScrollViewPager;
import com.evbevio.cyrivel.view.XTAvatarView;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.DeleteAndCancelDialog;
import com.evbevio.cyrivel.view.dialog.ShareDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.socialize.media.UMImage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserTravelDetailActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    /**
     * Intent extra key for the trip id as a String. Every actionStart variant sets it and onCreate
     * reads it into mId.
     */
    public static final String TRAVEL_ID = "TRAVEL_ID";
    /**
     * Request code that actionStartForResult uses when update is false; that path also passes the
     * caller's list position.
     */
    public static final int REQUEST_CODE_TRAVEL_DETAIL = 0x0065;
    /**
     * Request code that actionStartForResult uses when update is true; no position extra is sent
     * then.
     */
    public static final int REQUEST_CODE_TRAVEL_UPDATE_DATA = 0x0066;
    /**
     * Key under which the three-argument actionStart stores its from value.
     */
    private static final String EXTRA_DETAIL_FROM_WHERE = "UserTravelDetailActivity_EXTRA_DETAIL_FROM_WHERE";
    /**
     * Request code for TravelDescribeEditActivity. onActivityResult matches it to copy the
     * returned content extra into the trip.
     */
    private static final int REQUEST_CODE_TRAVEL_DESCRIBE = 0x64;
    private String mId;
    private XTAvatarView mImageHeadIcon;
    private TextView mTvNickName;
    private ImageView mImageFollow;
    private TextView mTvContent;
    private ImageView mImageEdit;
    private TextView mTvFromPlace;
    private TextView mTvTravelDateInfo;
    private View mRootView;
    /**
     * Trip from the server. It is null until getTravelInfo gets a success with a result, and each
     * refetch replaces it.
     */
    private TripInfo.ListBean mTripInfo;
    private String travelDateInfo;
    private TabLayout tabLayout;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private NoScrollViewPager mViewPager;
    private TextView mTvTittle;
    private TextView mTvTopTittle;
    /**
     * Parses the server's yyyy-MM-dd dates. tagetSdf then reformats them as month and day with
     * Chinese unit characters before DateUtil trims them.
     */
    private SimpleDateFormat sourceSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat tagetSdf = new SimpleDateFormat("MM月dd日", Locale.getDefault());
    private AppBarLayout mAppbarContainer;
    private ImageView mImageRight;
    /**
     * Id of the trip's owner as a String, set on each successful fetch. It is compared with the
     * logged-in id to decide edit and follow visibility and which share-menu options appear.
     */
    private String mUserId;
    private TextView mTVback;
    private ImageView mImageBg;
    private RecyclerView mListViewToPlaces;
    /**
     * The same list object is passed to mToPlaceAdapter, so it is changed in place with clear and
     * addAll and then notified. Assigning a new list here would leave the adapter showing the old
     * one.
     */
    private ArrayList<TripCity> mToPlaceData = new ArrayList<>();
    private TripToPlaceAdapter mToPlaceAdapter;
    /**
     * Logged-in user id, read once in onCreate. The fetch and collect requests send it.
     */
    private String mLoginUserId;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private ShareDialog mShareDialog;
    private DeleteAndCancelDialog mDeleteAndCancelDialog;
    /**
     * Five slots. Indices 0 to 3 hold the tab counts in tab order (dynamic, mark, photo, article),
     * and index 4 holds the numeric trip id. setTabText only changes 0 to 3.
     */
    private int[] mDetailCount;
    private BottomMenuListDialog mCancleAttentionDialog;
    /**
     * Switches the toolbar between two looks as the app bar moves. When expanded it shows the
     * light back and more icons and puts the title in the header text. When collapsed it shows
     * dark icons and moves the title into the top bar, using a fixed string if no trip has loaded
     * yet.
     */
    AppBarStateChangeListener appbarListner = new AppBarStateChangeListener() {
        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state) {
            if (state == State.EXPANDED) {
                mTVback.setText("");
                mTVback.setCompoundDrawablesWithIntrinsicBounds(R.drawable.city_back, 0, 0, 0);
                mImageRight.setImageResource(R.drawable.city_more);
                mTvTopTittle.setText("");
                mTvTittle.setText(TripItemConfig.getTripTitle(mTripInfo));
            }else if (state == State.COLLAPSED) {
                mTVback.setText("");
                mTVback.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_new_back, 0, 0, 0);
                mImageRight.setImageResource(R.drawable.btn_nav_more_black);
                mTvTopTittle.setText(mTripInfo == null ? getString(R.string.travel_detail_tittle) : TripItemConfig.getTripTitle(mTripInfo));
                mTvTittle.setText("");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_info);
        // Registered first so UpdateUserInfo events arrive while the screen exists; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        mId = getIntent().getStringExtra(TRAVEL_ID);
        mLoginUserId = UserConfig.getInstance().getUserId();
        // Allocated before any fetch so setTabText and onBackPressed can index it at once. All
        // slots are zero until setTravelInfo seeds them.
        mDetailCount = new int[5];
        // initView must run before initEvent, because the listeners attach to views it looks up.
        // Both must run before getTravelInfo, whose reply writes into those views and tabs.
        initView();
        initEvent();
        getTravelInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The collapse listener is attached only while the activity is resumed and is removed in
        // onPause.
        mAppbarContainer.addOnOffsetChangedListener(appbarListner);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAppbarContainer.removeOnOffsetChangedListener(appbarListner);
    }

    @Subscribe
    public void onEventMainThread(UpdateUserInfo updateUserInfo){
        UserConfig userConfig = UserConfig.getInstance();
        if (TextUtils.equals(mUserId, userConfig.getUserId())) {
            mImageHeadIcon.setAvatarWithSex(userConfig.getUserPhotoUrl(), userConfig.getCelebrityMedal(), userConfig.getSex());
            mTvNickName.setText(userConfig.getNickName());
        } else {
            if (mTripInfo != null) {
                mTvNickName.setText(CommonUtils.handlRemark(String.valueOf(mTripInfo.getUserId()), mTripInfo.getNickName()));
            }
        }
    }

    private void getTravelInfo() {
        // The error layer appears only when the network is down and nothing has loaded. If a trip
        // is already shown, the error layer is hidden and the request is still sent.
        if (CommonUtils.isNetworkUnavailable(getApplication()) && null == mTripInfo){
            mGenericStatusLayout.showError();
            titleBarLayout.setVisibility(View.VISIBLE);
            Utils.getInstance().showTextToast(R.string.error_network);
            return;
        }else{
            mGenericStatusLayout.hideError();
            titleBarLayout.setVisibility(View.GONE);
        }
        // The query sends the trip id and the logged-in user id.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", mId);
        params.put("userId", mLoginUserId);
        APIClient.get("https://api.trip-app.example/app/v2/mytrip/queryMyTripById", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                String result = responseInfo.result;
                HttpResp<TripInfo.ListBean> resp = JSON.parseObject(result, new TypeReference<HttpResp<TripInfo.ListBean>>() {
                });
                // There are three outcomes. A success fills the screen. Code 110000 shows the
                // empty layer with a deleted message built from the trip tag text. Any other code
                // toasts the server's message.
                if (resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    mTripInfo = resp.getResult();
                    if (mTripInfo != null) {
                        mUserId = String.valueOf(mTripInfo.getUserId());
                        mImageRight.setVisibility(View.VISIBLE);
                        // The edit icon is shown only when the owner is the logged-in user.
                        mImageEdit.setVisibility(TextUtils.equals(mUserId,UserConfig.getInstance().getUserId())?View.VISIBLE:View.GONE);
                        setTravelInfo();
                    }else{
                        // A success with no trip hides the more button. INVISIBLE keeps its space
                        // in the toolbar.
                        mImageRight.setVisibility(View.INVISIBLE);
                    }
                } else if (resp.getResultCode() == 110000) {
                        mGenericStatusLayout.showEmpty();
                        titleBarLayout.setVisibility(View.VISIBLE);
                        mTvDelete.setText(String.format(Locale.getDefault(), getString(R.string.detail_has_been_deleted), getString(R.string.trip_tag_text)));
                } else {
                    Toast.makeText(getApplication(), resp.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure only toasts; the error layer is not shown from here.
                super.onFailure(error, msg);
                Toast.makeText(getApplication(), R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills every header field from mTripInfo, which callers guarantee is non-null. Calling it
     * again after a refetch overwrites the earlier values.
     */
    private void setTravelInfo() {
        findView(R.id.rl_travle_info_root).setVisibility(View.VISIBLE);
        String beginDateStr;
        String endDateStr;
        // If either date fails to parse, both fall back to the raw server strings, so the two
        // dates are always shown in the same form.
        try {
            Date beginDate = sourceSdf.parse(mTripInfo.getBeginDate());
            Date endDate = sourceSdf.parse(mTripInfo.getEndDate());
            beginDateStr = DateUtil.formatMonthDayRemoveZero(tagetSdf.format(beginDate));
            endDateStr = DateUtil.formatMonthDayRemoveZero(tagetSdf.format(endDate));
        } catch (ParseException e) {
             beginDateStr = mTripInfo.getBeginDate();
             endDateStr = mTripInfo.getEndDate();
        }
        // Combines the two dates, the day count and the transport label from the trip type into
        // the resource format string.
        travelDateInfo = String.format(Locale.getDefault(), getResources().getString(R.string.trip_item_date_format), beginDateStr, endDateStr, mTripInfo.getDayCount(), TripItemConfig.getTripTraficType(mTripInfo.getTripType()));
        String dynamicRes = String.format(Locale.getDefault(), "%s·%d", "动态", mTripInfo.getDynamicNum());
        String marksRes = String.format(Locale.getDefault(), "%s·%d", getString(R.string.mark), mTripInfo.getSignNum());
        String attrbuteRes = String.format(Locale.getDefault(), "%s·%d", "摄影集", mTripInfo.getPhotoNum());
        String travleRes = String.format(Locale.getDefault(), "%s·%d", "途记", mTripInfo.getTravleNum());
        // Seeds the counters from the server values. setTabText later lowers them, and
        // onBackPressed returns them to the caller.
        mDetailCount[0] = mTripInfo.getDynamicNum();
        mDetailCount[1] = mTripInfo.getSignNum();
        mDetailCount[2] = mTripInfo.getPhotoNum();
        mDetailCount[3] = mTripInfo.getTravleNum();
        // The trip id must be a decimal integer string here; Integer.valueOf throws
        // NumberFormatException for anything else.
        mDetailCount[4] = Integer.valueOf(mId);


        // Tabs 0 to 3 exist because initView bound the pager to exactly four fragments.
        tabLayout.getTabAt(0).setText(dynamicRes);
        tabLayout.getTabAt(1).setText(marksRes);
        tabLayout.getTabAt(2).setText(attrbuteRes);
        tabLayout.getTabAt(3).setText(travleRes);

        mTvNickName.setText(CommonUtils.handlRemark(String.valueOf(mTripInfo.getUserId()), mTripInfo.getNickName()));
        mImageHeadIcon.setAvatarWithSex(mTripInfo.getHeadIcon(), mTripInfo.getCelebrityMedal(), mTripInfo.getSex());
        if (!TextUtils.isEmpty(mTripInfo.getContent())) {
            // The content is shown with a leading tab indent. Empty content leaves the view
            // unchanged, so earlier text survives a refetch.
            mTvContent.setText("\t" + mTripInfo.getContent());
        }
        mToPlaceData.clear();
        mToPlaceData.addAll(mTripInfo.getToPlaceList());
        mToPlaceAdapter.notifyDataSetChanged();
        mTvTittle.setText(TripItemConfig.getTripTitle(mTripInfo));
        mTvTravelDateInfo.setText(travelDateInfo);
        mImageFollow.setVisibility(TextUtils.equals(mUserId,UserConfig.getInstance().getUserId())?View.GONE:View.VISIBLE);
        // The follow icon comes from the local follow cache in FansUtil, not from the trip reply.
        // The button is hidden entirely for the owner.
        mImageFollow.setImageResource(FansUtil.isFollowFriend(mUserId) ? R.drawable.btn_followed : R.drawable.tuyou_btn_follow);
        ImgLoader.displayBlur(this, mImageBg, "" , R.drawable.bg_sign_city_default);
        mTvFromPlace.setEnabled(true);
        mTvFromPlace.setText(mTripInfo.getFromPlace());
        // The post code is stored as the view's tag; the text_from_place click reads it back as a
        // String.
        mTvFromPlace.setTag(mTripInfo.getFromPostCode());
    }

    private void initEvent() {
        mImageEdit.setOnClickListener(this);
        mImageFollow.setOnClickListener(this);
        mImageHeadIcon.setOnClickListener(this);
        mTVback.setOnClickListener(this);
        mImageRight.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(this);
        mTvFromPlace.setOnClickListener(this);
        // Tapping an item opens the city detail for that destination's post code. position indexes
        // mToPlaceData, the same list the adapter shows. Long presses are ignored.
        mListViewToPlaces.addOnItemTouchListener(new OnRecyclerItemClickListener(mListViewToPlaces) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                AttentionCityDetailActivity.actionStart(mContext, mToPlaceData.get(position).getToPostCode());
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {

            }
        });
    }

    private void initView() {
        mRootView = findView(R.id.cl_root);
        tabLayout = (TabLayout) findView(R.id.tab);
        mTVback = (TextView) findView(R.id.text_back);
        mImageBg = (ImageView) findView(R.id.image_bg);
        mImageRight = (ImageView) findView(R.id.image_right);
        mImageHeadIcon = (XTAvatarView) findView(R.id.image_head_icon);
        mTvNickName = (TextView) findView(R.id.text_nickename);
        mImageFollow = (ImageView) findView(R.id.image_follow);
        mTvContent = (TextView) findView(R.id.text_content);
        mImageEdit = (ImageView) findView(R.id.image_edit);
        mTvFromPlace = (TextView) findView(R.id.text_from_place);
        mTvTravelDateInfo = (TextView) findView(R.id.text_travel_date);
        mViewPager = (NoScrollViewPager) findView(R.id.viewpager);
        Toolbar toolbar = (Toolbar) findView(R.id.toolbar);
        mTvTopTittle = (TextView) findView(R.id.text_top_title);
        mTvTittle = (TextView) findView(R.id.text_title);
        mAppbarContainer = (AppBarLayout) findView(R.id.appbar);
        mListViewToPlaces = (RecyclerView) findView(R.id.recyclerview_to_places);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        setSupportActionBar(toolbar);
        tabLayout.setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#00c3a7"));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#4d7bff"));
        ((TextView) findViewById(R.id.text_content_tittle)).getPaint().setFakeBoldText(true);
        mCollapsingToolbarLayout.setTitle("");
        mCollapsingToolbarLayout.setExpandedTitleColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(ContextCompat.getColor(mContext, R.color.textSharpColor));

        // This order fixes the tab indices 0 to 3 that setTravelInfo, setTabText and mDetailCount
        // all rely on.
        mFragments.add(TravelDynamicListFragment.newInstance(mId));
        mFragments.add(TravelMarkListFragment.newInstance(mId));
        mFragments.add(TravelAlbumListFragment.newInstance(mId));
        mFragments.add(TravelArticleListFragment.newInstance(mId));
        // A limit of 3 keeps all four pages alive, so switching tabs never recreates a fragment.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, which gives no page titles, so
        // the tab labels are set afterwards.
        tabLayout.setupWithViewPager(mViewPager);
        // Swiping is turned off, so pages change only through onTabSelected.
        mViewPager.setNoScroll(true);
        tabLayout.getTabAt(0).setText("动态");
        tabLayout.getTabAt(1).setText(R.string.mark);
        tabLayout.getTabAt(2).setText("摄影集");
        tabLayout.getTabAt(3).setText("途记");
        // Darkens the background image with a translucent black filter.
        mImageBg.setColorFilter(Color.parseColor("#59000000"));
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mGenericStatusLayout = new MyGenericStatusLayout(mContext);
        mGenericStatusLayout.attachTo(mRootView);
        mGenericStatusLayout.setLayerCreator(this);
        ((RelativeLayout.LayoutParams) titleBarLayout.getLayoutParams()).topMargin = getStatusBarHeight();
        titleBarLayout.setBackgroundColor(Color.WHITE);
        setTitleText(getString(R.string.travel_detail_tittle));
        // The fallback title bar stays hidden until an error or the deleted state shows it.
        titleBarLayout.setVisibility(View.GONE);
        initListview();
    }

    private void initListview() {
        // The destinations scroll horizontally in one row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mListViewToPlaces.setLayoutManager(layoutManager);
        mToPlaceAdapter = new TripToPlaceAdapter(mContext, mToPlaceData);
        mListViewToPlaces.setAdapter(mToPlaceAdapter);
        // Adds 10dp of transparent spacing through RecyclerDecoration.
        mListViewToPlaces.addItemDecoration(new RecyclerDecoration(mContext, 0, 0, Utils.dip2px(mContext, 10), 0, mContext.getResources().getColor(R.color.transparent)));
    }

    /**
     * Serves the fixed fragment list. getItem returns the same instances each time, so each
     * fragment is built only once, in initView.
     */
    FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    };

    /**
     * Opens the screen for a trip id without expecting a result.
     */
    public static void actionStart(Context context, String id) {
        Intent intent = new Intent(context, UserTravelDetailActivity.class);
        intent.putExtra(TRAVEL_ID, id);
        context.startActivity(intent);
    }

    public static void actionStart(Context context,String id,int from){
        Intent intent = new Intent(context, UserTravelDetailActivity.class);
        intent.putExtra(TRAVEL_ID, id);
        intent.putExtra(EXTRA_DETAIL_FROM_WHERE,from);
        context.startActivity(intent);
    }

    /**
     * With update true, no position is sent, so onBackPressed later returns -1 as the position.
     */
    public static void actionStartForResult(Activity context, String id,int position,boolean update) {
        Intent intent = new Intent(context, UserTravelDetailActivity.class);
        intent.putExtra(TRAVEL_ID, id);
        if(update){
            //更新Activity传来的数据
            context.startActivityForResult(intent, REQUEST_CODE_TRAVEL_UPDATE_DATA);
        }else {
            intent.putExtra("position", position);
            context.startActivityForResult(intent, REQUEST_CODE_TRAVEL_DETAIL);
        }
    }

    /**
     * A result is set only once a trip has loaded; otherwise the activity just finishes. The
     * position and a collectState of 0 are added only when the trip is not collected. For example,
     * if the server sent 5 marks and one was removed through setTabText(1), the returned trip
     * carries a sign count of 4.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if (mTripInfo != null) {
            if(mTripInfo.getCollectState() == 0){
                intent.putExtra("position", getIntent().getIntExtra("position", -1));
                intent.putExtra("collectState", 0);
            }
            mTripInfo.setDynamicNum(mDetailCount[0]);
            mTripInfo.setSignNum(mDetailCount[1]);
            mTripInfo.setPhotoNum(mDetailCount[2]);
            mTripInfo.setTravleNum(mDetailCount[3]);
            intent.putExtra("data", mTripInfo);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            if (requestCode == REQUEST_CODE_TRAVEL_DESCRIBE) {
                // The edited text is shown without the tab indent that setTravelInfo adds.
                mTripInfo.setContent(data.getStringExtra("content"));
                mTvContent.setText(mTripInfo.getContent());
            } else if (requestCode == NewTripActivity.REQUEST_NEW_TRIP) {
                // When trip editing returns OK, the trip is fetched again so the header matches
                // the saved data.
                getTravelInfo();
            }
        }
    }

    /**
     * Lowers one tab's count by one and relabels the tab. Positions outside 0 to 3 are ignored,
     * and the count is not clamped at zero. For example, mDetailCount[2] of 3 becomes 2, and the
     * label becomes the photographic string followed by ·2.
     */
    public void setTabText(int position) {
        if (position < 0 || position >= 4) {
            return;
        }
        mDetailCount[position] = mDetailCount[position] - 1;
        String countName = "";
        if (position == 0) {
            countName = mContext.getString(R.string.dynamic);
        } else if (position == 1) {
            countName = mContext.getString(R.string.mark);
        } else if (position == 2) {
            countName = mContext.getString(R.string.photographic);
        } else if (position == 3) {
            countName = mContext.getString(R.string.article);
        }
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            tab.setText(countName + "·" + mDetailCount[position]);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Builds the share info and a new share dialog on each tap. The owner gets delete and
            // circle-share entries, plus edit when the trip state is TRIP_STATE_WILL_START. Anyone
            // else gets a collect toggle and report. Friend sharing is added in both cases.
            case R.id.image_right:
                UMengShareInfo shareinfo = new UMengShareInfo();
                shareinfo.setDynamicType(19);
                String beginDataStr = mTripInfo.getBeginDate();
                String endDateStr = mTripInfo.getEndDate();
                String beginData = DateUtil.formatTimeStringMonthAndDay2(beginDataStr, true);
                String endDate = DateUtil.formatTimeStringMonthAndDay2(endDateStr, true);
                shareinfo.setTitle(mTripInfo.getNickName() + "的行程");
                shareinfo.setContent(String.format(Locale.getDefault(), getString(R.string.share_trip_content), mTripInfo.getFromPlace(), TripItemConfig.getToPlacesToStr(mTripInfo.getToPlaceList()), beginData, endDate, mTripInfo.getDayCount()));
                // The share link carries the owner id and the trip id as query parameters.
                shareinfo.setUrl(String.format(Locale.getDefault(), "%sstroke/index.html?userId=%s&tripId=%s", "https://h5.trip-app.example/v2/share/", mUserId, mTripInfo.getId()));
                // The share image is the collection background chosen by the trip goal.
                UMImage purchaseImage = new UMImage(mContext, TripItemConfig.getCollectionTripBg((mTripInfo.getTripGoal())));
                shareinfo.setImage(purchaseImage);
                shareinfo.setDynamicType(16);
                mShareDialog = new ShareDialog(this, "FROM_TRIP");
                // Ownership is tested by comparing the trip's numeric user id with the logged-in
                // id parsed as an Integer.
                if (mTripInfo.getUserId() == Integer.valueOf(UserConfig.getInstance().getUserId())) {
                    mShareDialog.withDelete(delete).withTTCircle(ttCircle);
                    if (mTripInfo.getState() == TripAllAdapter.TRIP_STATE_WILL_START)//准备好的行程才能修改编辑
                        mShareDialog.withEdit(this);
                } else {
                    // The label reflects the current collectState. Because the dialog is rebuilt
                    // on every tap, it shows the latest state.
                    mShareDialog.withFavorite(mTripInfo.getCollectState() == 0 ? "收藏" : "取消收藏", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            APIClient.collect(mLoginUserId, String.valueOf(mTripInfo.getId()), "8", new RequestCallBackChild() {
                                @Override
                                public void onSuccess(ResponseInfo<String> info, String message) {
                                    String result = info.result;
                                    HttpResp<Object> resp = JSON.parseObject(result, new TypeReference<HttpResp<Object>>() {
                                    });
                                    // Code 10000 marks the trip collected and sets RESULT_OK. Code
                                    // 10001 marks it uncollected. Any other code changes nothing
                                    // and shows nothing. onBackPressed reads the updated
                                    // collectState.
                                    if (resp.getResultCode() == 10000) {
                                        mTripInfo.setCollectState(1);
                                        setResult(RESULT_OK);
                                        Toast.makeText(getApplication(), R.string.collect, Toast.LENGTH_SHORT).show();
                                    } else if (resp.getResultCode() == 10001) {
                                        mTripInfo.setCollectState(0);
                                        Toast.makeText(getApplication(), R.string.collect_canceled, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }).withReport(report);
                }
                mShareDialog.withTTFriend(ttFriend).withShareInfo(shareinfo).show();
                break;
            case R.id.image_edit:
                // Ignored until a trip has loaded, because the edit screen needs its content.
                if(mTripInfo==null){
                    return;
                }
                Intent intent1 = new Intent(mContext, TravelDescribeEditActivity.class);
                intent1.putExtra("id", mId);
                intent1.putExtra("userId", mUserId);
                intent1.putExtra(TravelDescribeEditActivity.DESC, mTripInfo.getContent());
                startActivityForResult(intent1, REQUEST_CODE_TRAVEL_DESCRIBE);
                break;
            case R.id.image_head_icon:
                HomePageActivity.actionStart(mContext, mUserId);
                break;
            case R.id.image_follow:
                // The follow state comes from the local cache. An already followed user gets a
                // confirm dialog before unfollowing; otherwise the follow request goes out at
                // once.
                if (FansUtil.isFollowFriend(mUserId)) {
                    showCancelAttentionDialog();
                } else {
                    attention();
                }
                break;
            case R.id.text_back:
                onBackPressed();
                break;
            case R.id.reload:
                // Retries the fetch from the error layer.
                getTravelInfo();
                break;
            case R.id.text_from_place:
                // Uses the post code tag set in setTravelInfo.
                AttentionCityDetailActivity.actionStart(mContext, (String) v.getTag());
                break;
            case R.id.share_edit:
                // Opens trip editing with the loaded trip.
                NewTripActivity.actionToNewTrip(mContext, mTripInfo);
                break;
        }
    }

    /**
     * Creates the confirm dialog on first use and reuses it after that. Each show sets a new
     * delete listener that replaces the old one, and confirming runs deleteClick.
     */
    private View.OnClickListener delete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDeleteAndCancelDialog == null) {
                mDeleteAndCancelDialog = new DeleteAndCancelDialog(mContext, "TEST_FOR_SHARE");
            }
            mDeleteAndCancelDialog.show();
            mDeleteAndCancelDialog.setOnDialogClickListener(new DeleteAndCancelDialog.OnDialogClickListener() {
                @Override
                public void onDelClick() {
                    deleteClick();
                }
            });
        }
    };

    /**
     * Opens ReportActivity with activity type "9" and the trip id as a String.
     */
    private View.OnClickListener report = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, ReportActivity.class);
            intent.putExtra("activityType", "9");
            intent.putExtra("activityId", String.valueOf(mTripInfo.getId()));
            startActivity(intent);
        }
    };

    private View.OnClickListener ttCircle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens circle sharing with the trip, the owner id and the value 19.
            ShareInfoToCircleActivity.actionStart(mContext, mTripInfo, mUserId, 19);
        }
    };

    /**
     * Builds the friend-share entity from the counts stored in mTripInfo. The date line is added
     * only when both dates are non-empty, as start-end, the day count with the day unit, and the
     * transport label, separated by bars.
     */
    private View.OnClickListener ttFriend = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mTripInfo != null) {
                TShareData<TravelShareEntity> data = new TShareData<>();
                TravelShareEntity entity = new TravelShareEntity(String.valueOf(mTripInfo.getDynamicNum()), String.valueOf(mTripInfo.getSignNum()), String.valueOf(mTripInfo.getPhotoNum()), String.valueOf(mTripInfo.getTravleNum()));
                if (!TextUtils.isEmpty(mTripInfo.getBeginDate()) && !TextUtils.isEmpty(mTripInfo.getEndDate())) {
                    String startMonthDay = DateUtil.formatTimeStringMonthAndDay2(mTripInfo.getBeginDate(), true);
                    String endMonthDay = DateUtil.formatTimeStringMonthAndDay2(mTripInfo.getEndDate(), true);
                    entity.setDescription(String.format(Locale.getDefault(), "%s-%s | %s天 | %s", startMonthDay, endMonthDay, mTripInfo.getDayCount(), TripItemConfig.getTripTraficType(mTripInfo.getTripType())));
                }
                entity.setType(3);
                entity.setTitle(mTripInfo.getFromPlace());//出发地
                entity.setSuperTitle(TripItemConfig.getTripTitle(mTripInfo));//主标题
                entity.setSubtitle(TripItemConfig.getToPlacesToStr(mTripInfo.getToPlaceList()));//副标题
                entity.setTripGoal(mTripInfo.getTripGoal());
                entity.setExtType(mTripInfo.getTripType());//行程类型
                entity.setId(mTripInfo.getId());
                entity.setImg(mTripInfo.getImg());
                data.setItem(entity);
                ShareSelectFriendActivity.actionStart(mContext, data);
            }
        }
    };

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Because swiping is off, selecting a tab is the only way the pager changes page.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Sends the trip id and owner id to the delete endpoint. Code 10000 toasts success, posts a
     * TripEvent of type 3 with the trip and user ids, and finishes without setting a result. Codes
     * 9999 and 9998 each show their own message, and anything else shows the network-failure text.
     */
    public void deleteClick() {
        int id = mTripInfo.getId();
        int userId = mTripInfo.getUserId();

        HashMap<String, String> params = new HashMap<>();
        params.put("id", id + "");
        params.put("userId", userId + "");
        APIClient.get("https://api.trip-app.example/app/v2/mytrip/deleteMyTrip", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                String result = responseInfo.result;
                DeleteResultInfo info = JSON.parseObject(result, DeleteResultInfo.class);
                if (10000 == info.getResultCode()) {
                    Utils.getInstance().showTextToast("删除成功");
                    TripEvent event = new TripEvent();
                    event.setType(3);
                    event.setTripId(mTripInfo.getId());
                    event.setUserId(String.valueOf(mTripInfo.getUserId()));
                    EventBus.getDefault().post(event);
                    finish();
                } else if (info.getResultCode() == 9999) {
                    Utils.getInstance().showTextToast(R.string.reset_fail_6);
                } else if (info.getResultCode() == 9998) {
                    Utils.getInstance().showTextToast(R.string.reset_fail_5);
                } else {
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    /**
     * Disables the follow button for 500 ms, then sends the follow request. On success it records
     * the follow in FansUtil, posts an UpdateAttentionStatusMsg with status 1 and the friend
     * relation from the reply, and switches the icon to followed.
     */
    private void attention() {
        setFollowEnable();
        APIClient.follow(UserConfig.getInstance().getUserId(), mUserId, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                String result = responseInfo.result;
                HttpResp<Map<String, String>> resp = JSON.parseObject(result, new TypeReference<HttpResp<Map<String, String>>>() {
                });
                if (resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    FansUtil.follow(mContext, mUserId);
                    UpdateAttentionStatusMsg updateAttentionStatusMsg = new UpdateAttentionStatusMsg(UserTravelDetailActivity.class.getCanonicalName());
                    updateAttentionStatusMsg.setAttentionStatus(1);
                    updateAttentionStatusMsg.setFriendId(mUserId);
                    Map<String, String> result1 = resp.getResult();
                    if (result1 != null){
                        String isFriendRelation = result1.get("isFriendRelation");
                        // A missing or non-numeric isFriendRelation is swallowed, and the message
                        // keeps its default relation value.
                        try{
                            int relation = Integer.parseInt(isFriendRelation);
                            updateAttentionStatusMsg.setIsFriendRelation(relation);
                        }catch (Exception e){

                        }
                    }
                    EventBus.getDefault().post(updateAttentionStatusMsg);
                    mImageFollow.setImageResource(R.drawable.btn_followed);
                    Toast.makeText(getApplicationContext(), R.string.attention_success, Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getApplicationContext(), resp.getResultMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Mirrors attention(). On success it removes the follow from FansUtil and posts status 0 with
     * friend relation 0.
     */
    private void cancalAttention() {
        setFollowEnable();
        APIClient.unfollow(UserConfig.getInstance().getUserId(), mUserId, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                String result = responseInfo.result;
                HttpResp<Map<String, String>> resp = JSON.parseObject(result, new TypeReference<HttpResp<Map<String, String>>>() {
                });
                if (resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    FansUtil.cancelFollow(mUserId);
                    UpdateAttentionStatusMsg updateAttentionStatusMsg = new UpdateAttentionStatusMsg(UserTravelDetailActivity.class.getCanonicalName());
                    updateAttentionStatusMsg.setAttentionStatus(0);
                    updateAttentionStatusMsg.setFriendId(mUserId);
                    updateAttentionStatusMsg.setIsFriendRelation(0);
                    EventBus.getDefault().post(updateAttentionStatusMsg);
                    mImageFollow.setImageResource(R.drawable.tuyou_btn_follow);
                    Toast.makeText(getApplicationContext(), R.string.cancle_attention_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.cancle_attention_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The dialog is built once and reused. Only item 0, the confirm entry, triggers the unfollow.
     */
    private void showCancelAttentionDialog() {
        if (mCancleAttentionDialog == null) {
            ArrayList<String> items = new ArrayList<>();
            items.add(getString(R.string.sure));
            items.add(getString(R.string.cancel));
            mCancleAttentionDialog = new BottomMenuListDialog(this, items);
            mCancleAttentionDialog.setTitle(R.string.cancel_attention_dialog_title);
            mCancleAttentionDialog.setTitleTextColor(0xff999999);
            mCancleAttentionDialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    if (position == 0) {
                        cancalAttention();
                    }
                }
            });
        }
        mCancleAttentionDialog.show();
    }

    /**
     * Blocks repeat taps for 500 ms with postDelayed. The button is re-enabled on that timer
     * whatever the request's outcome.
     */
    private void setFollowEnable() {
        mImageFollow.setEnabled(false);
        mImageFollow.postDelayed(new Runnable() {
            @Override
            public void run() {
                mImageFollow.setEnabled(true);
            }
        }, 500);
    }

    /**
     * Shows one destination name per item, reading the list it shares with mToPlaceData.
     */
    class TripToPlaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        ArrayList<TripCity> mData;

        public TripToPlaceAdapter(Context context, ArrayList<TripCity> data) {
            this.context = context;
            mData = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_trip_to_place, null);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            TripCity data = mData.get(position);
            vh.mTvToPlace.setText(data.getToPlace());
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTvToPlace;

            public ViewHolder(View itemView) {
                super(itemView);
                mTvToPlace = (TextView) itemView.findViewById(R.id.text_to_place);
            }
        }
    }
}
