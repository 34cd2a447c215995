/*
 * Shows one trip's detail screen. It loads the trip by id from the server, fills a collapsing
 * header with the owner, dates, description and destination chips, and hosts four list fragments
 * in a pager tied to a tab bar. onCreate reads the trip id, builds the views and fragments, wires
 * the listeners and then starts the request. The success callback stores the trip in mTripInfo and
 * only then calls setTravelInfo, so most click paths depend on that field being set. Per-tab
 * counts live in mDetailCount, which setTabText lowers and onBackPressed writes back into the trip
 * it returns to the caller. Follow changes are broadcast on EventBus in onDestroy, and a deletion
 * posts its own event before finishing.
 */
package com.evbevio.cyrivel.activity.mytrip;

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
import android.text.TextPaint;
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
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.ShareInfoToCircleActivity;
import com.evbevio.cyrivel.activity.friendsCircle.AttentionCityDetailActivity;
import com.evbevio.cyrivel.activity.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.activity.message.ConversationFriendListActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.config.TripItemConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.TravelShareEntity;
import com.evbevio.cyrivel.model.TripCity;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UpdateUserInfo;
import com.evbevio.cyrivel.model.UserConfig;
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
import com.evbevio.cyrivel.activity.removed.mytrip.DeleteResultInfo;
import com.evbevio.cyrivel.activity.removed.mytrip.TripInfo;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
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

/**
 * Acts as its own click listener for every header view and as the tab listener, so onClick
 * dispatches on view id and onTabSelected drives the pager.
 */
public class UserTravelDetailActivity extends BaseActivity implements
        View.OnClickListener, TabLayout.OnTabSelectedListener {

    /**
     * Intent key under which the three-argument actionStart stores the caller's origin code.
     */
    private static final String EXTRA_DETAIL_FROM_WHERE = "UserTravelDetailActivity_EXTRA_DETAIL_FROM_WHERE";

    private TabLayout tabLayout;
    private TextView mTVback;
    private TextView mTvNickName;//昵称
    private ImageView mImageEdit;//编辑行程编辑按钮
    private ImageView mImageBg;//图片背景模糊图片
    private ImageView mImageFollow;//加关注
    private TextView mTvContent;//行程描述
    private TextView mTvFromPlace;//出发地
    private TextView mTvTravelDateInfo;//行程时间
    private XTAvatarView mImageHeadIcon;//头像
    private NoScrollViewPager mViewPager;//底部切换
    private AppBarLayout mAppbarContainer;//容器
    private RecyclerView mListViewToPlaces;
    private TripToPlaceAdapter mToPlaceAdapter;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private ImageView mImageRight;
    private TextView mTvTittle;
    private TextView mTvTopTittle;
    private View mRootView;
    private ShareDialog mShareDialog;

    /**
     * Set to true after any successful follow or unfollow; onDestroy posts mAttentionStatusMsg
     * only when it is true.
     */
    private boolean isUpdateAttention;//是否发送过关注状态
    private BottomMenuListDialog mCancleAttentionDialog;//取消关注
    private String travelDateInfo;//行程时间
    private DeleteAndCancelDialog mDeleteAndCancelDialog;//删除提示框

    /**
     * Order must match the tab order (dynamic, mark, album, article), because mAdapter serves
     * pages by index from this list and the tab labels are set by the same indexes.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();//{@link ViewPager}加载的Fragment

    /**
     * Parses the server's dash-separated begin and end dates; tagetSdf then re-renders them as
     * month and day before DateUtil adjusts them.
     */
    private SimpleDateFormat sourceSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat tagetSdf = new SimpleDateFormat("MM月dd日", Locale.getDefault());

    /**
     * Request code for the description editor; onActivityResult reads the edited text from the
     * "content" extra when this code returns.
     */
    private static final int REQUEST_CODE_TRAVEL_DESCRIBE = 100;

    /**
     * Used by actionStartForResult: 101 when opened from a detail page with a list position, 102
     * when opened from the my-trip list without one.
     */
    public static final int REQUEST_CODE_TRAVEL_DETAIL = 101;
    public static final int REQUEST_CODE_TRAVEL_UPDATE_DATA = 102;

    /**
     * Intent extra that carries the trip id as a string; onCreate reads it into mId.
     */
    public static final String TRAVEL_ID = "TRAVEL_ID";

	/*==============================================Fields==============================================*/

    //记录关注状态
    UpdateAttentionStatusMsg mAttentionStatusMsg = new UpdateAttentionStatusMsg();

    /**
     * Null until the first successful load returns a non-null result, and several click handlers
     * read it directly.
     */
    private TripInfo.ListBean mTripInfo;
    private String mId;//行程id
    /**
     * Taken from the loaded trip's userId, so it stays null before the load; follow, home-page and
     * share paths all send this value.
     */
    private String mUserId;//行程所属人userId
    private String mLoginUserId;//当前登陆用户的userId
    /**
     * The same list instance is handed to TripToPlaceAdapter, so setTravelInfo refreshes the chips
     * by clearing and refilling it in place and then notifying.
     */
    private ArrayList<TripCity> mToPlaceData = new ArrayList<>();

    // 各标签数量  0：动态数量 1：标记数量  2：摄影集数量 3：游记数量 4:id
    private int[] mDetailCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_info);
        // Registered before any request starts so user-info events arrive while the screen is
        // alive; onDestroy unregisters after its own post.
        EventBus.getDefault().register(this);
        mId = getIntent().getStringExtra(TRAVEL_ID);
        mLoginUserId = UserConfig.getInstance().getUserId();
        // Allocated before the request, so setTabText and onBackPressed can index it even if the
        // load never succeeds; every slot starts at zero.
        mDetailCount = new int[5];
        // initView must run first: initEvent attaches listeners to the views it finds, and
        // getTravelInfo's callback fills the adapter it creates.
        initView();
        initEvent();
        getTravelInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The offset listener is added here and removed in onPause, so the header swaps icons and
        // titles only while the screen is in the foreground; the two calls must stay paired.
        mAppbarContainer.addOnOffsetChangedListener(appbarListner);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAppbarContainer.removeOnOffsetChangedListener(appbarListner);
    }

    /**
     * 修改用户信息
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(UpdateUserInfo event) {
        //如果是登陆用户
        UserConfig userConfig = UserConfig.getInstance();
        // For the logged-in user's own trip the avatar and nickname are refreshed from the local
        // UserConfig; for anyone else's trip only the nickname is re-derived through handlRemark
        // from the loaded trip.
        if (TextUtils.equals(mUserId, userConfig.getUserId())) {
            mImageHeadIcon.setAvatarWithSex(userConfig.getUserPhotoUrl(), userConfig.getCelebrityMedal(), userConfig.getSex());
            mTvNickName.setText(userConfig.getNickName());
        } else if (mTripInfo != null) {
            mTvNickName.setText(CommonUtils.handlRemark(String.valueOf(mTripInfo.getUserId()), mTripInfo.getNickName()));
        }
    }

    /**
     * 获取行程信息
     */
    private void getTravelInfo() {
        // With no network and nothing loaded yet, the error layer and the plain title bar are
        // shown and no request is sent; if a trip is already loaded the request still goes out and
        // the current content stays.
        if (CommonUtils.isNetworkUnavailable(this.getApplication())&&mTripInfo==null){
            mGenericStatusLayout.showError();
            titleBarLayout.setVisibility(View.VISIBLE);
            Utils.getInstance().showTextToast(R.string.error_network);
            return;
        }
        // The plain title bar is hidden while content is expected, because the collapsing header
        // carries its own back and menu buttons.
        mGenericStatusLayout.hideError();
        titleBarLayout.setVisibility(View.GONE);
        String url = "https://api.tripapp.example/cyrivel/app/v2/mytrip/queryMyTripById";
        HashMap<String, String> params = new HashMap<>();
        // The query carries the trip id and the logged-in user's id, not the trip owner's id,
        // which is unknown at this point.
        params.put("id", mId);
        params.put("userId", mLoginUserId);
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                // fastjson needs the anonymous TypeReference to keep the generic type of the
                // result, so the payload is parsed as a trip bean rather than a raw map.
                HttpResp<TripInfo.ListBean> result = JSON.parseObject(resp.result,
                        new TypeReference<HttpResp<TripInfo.ListBean>>() {
                        });
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    mTripInfo = result.getResult();
                    if (mTripInfo != null) {
                        // mUserId must be set before setTravelInfo, which uses it for the follow
                        // button and the remark lookup.
                        mUserId = String.valueOf(mTripInfo.getUserId());
                        mImageRight.setVisibility(View.VISIBLE);
                        // The description edit icon appears only when the trip owner is the
                        // logged-in user.
                        mImageEdit.setVisibility(TextUtils.equals(mUserId,
                                UserConfig.getInstance().getUserId()) ? View.VISIBLE : View.GONE);
                        setTravelInfo();
                    } else {
                        // INVISIBLE rather than GONE keeps the menu icon's space in the header
                        // layout.
                        mImageRight.setVisibility(View.INVISIBLE);
                    }
                } else if (result.getResultCode()==110000){
                    mGenericStatusLayout.showEmpty();
                    titleBarLayout.setVisibility(View.VISIBLE);
                    mTvDelete.setText(String.format(Locale.getDefault(), getString(R.string.detail_has_been_deleted),getString(R.string.trip_tag_text)));
                } else {
                    // Any other result code only shows the server's message, leaving the current
                    // views as they are.
                    Toast.makeText(getApplication(), result.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A transport failure only toasts, without the error layer, so a retry needs
                // another call path such as the reload button.
                super.onFailure(arg0, arg1);
                Toast.makeText(getApplication(), R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 设置行程信息
     */
    private void setTravelInfo() {
        // The info container is revealed only once data exists, so the header never shows with
        // empty fields.
        findView(R.id.rl_travle_info_root).setVisibility(View.VISIBLE);

        String beginDateStr;
        String endDateStr;
        Date beginDate;
        Date endDate;
        // Dates are parsed and then re-rendered as month and day; if either one fails to parse,
        // both raw server strings are used unchanged.
        try {
            beginDate = sourceSdf.parse(mTripInfo.getBeginDate());
            endDate = sourceSdf.parse(mTripInfo.getEndDate());
            beginDateStr = DateUtil.formatMonthDayRemoveZero(tagetSdf.format(beginDate));
            endDateStr = DateUtil.formatMonthDayRemoveZero(tagetSdf.format(endDate));
        } catch (ParseException e) {
            beginDateStr = mTripInfo.getBeginDate();
            endDateStr = mTripInfo.getEndDate();
        }

        //行程时间
        travelDateInfo = String.format(Locale.getDefault(), getResources().getString(R.string.trip_item_date_format),
                beginDateStr, endDateStr, mTripInfo.getDayCount(), TripItemConfig.getTripTraficType(mTripInfo.getTripType()));

        // Each label is the tab name, a middle dot and the count, so a dynamic count of 7 reads
        // "动态·7"; setTabText later rebuilds labels in the same form.
        String tabDynamicStr = String.format(Locale.getDefault(), "%s·%d", "动态", mTripInfo.getDynamicNum());
        String tabSignStr = String.format(Locale.getDefault(), "%s·%d", getString(R.string.mark), mTripInfo.getSignNum());
        String tabPhotographyStr = String.format(Locale.getDefault(), "%s·%d", "摄影集", mTripInfo.getPhotoNum());
        String tabTravelStr = String.format(Locale.getDefault(), "%s·%d", "途记", mTripInfo.getTravleNum());

        // Slots 0 to 3 mirror the four counts so setTabText can decrement them locally; slot 4
        // holds the trip id parsed from the string mId.
        mDetailCount[0] = mTripInfo.getDynamicNum();
        mDetailCount[1] = mTripInfo.getSignNum();
        mDetailCount[2] = mTripInfo.getPhotoNum();
        mDetailCount[3] = mTripInfo.getTravleNum();
        mDetailCount[4] = Integer.valueOf(mId);

        // Tabs 0 to 3 exist because setupWithViewPager in initView created one tab for each of the
        // four fragments.
        tabLayout.getTabAt(0).setText(tabDynamicStr);
        tabLayout.getTabAt(1).setText(tabSignStr);
        tabLayout.getTabAt(2).setText(tabPhotographyStr);
        tabLayout.getTabAt(3).setText(tabTravelStr);

        mTvNickName.setText(CommonUtils.handlRemark(String.valueOf(mTripInfo.getUserId()), mTripInfo.getNickName()));
        mImageHeadIcon.setAvatarWithSex(mTripInfo.getHeadIcon(), mTripInfo.getCelebrityMedal(), mTripInfo.getSex());
        // The description is written only when non-empty and gets a leading tab character; an
        // empty one leaves the layout's default text.
        if (!TextUtils.isEmpty(mTripInfo.getContent())) {
            mTvContent.setText("\t"+mTripInfo.getContent());
        }
        // The contents of the shared list are replaced rather than the list itself, because the
        // adapter holds this same instance.
        mToPlaceData.clear();
        mToPlaceData.addAll(mTripInfo.getToPlaceList());
        mToPlaceAdapter.notifyDataSetChanged();
        mTvTittle.setText(TripItemConfig.getTripTitle(mTripInfo));
        mTvTravelDateInfo.setText(travelDateInfo);
        // The follow button is hidden on the user's own trip, and its icon reflects FansUtil's
        // local follow state rather than any field of the trip.
        mImageFollow.setVisibility(TextUtils.equals(mUserId, UserConfig.getInstance().getUserId())?View.GONE:View.VISIBLE);
        mImageFollow.setImageResource(FansUtil.isFollowFriend(mUserId)?R.drawable.btn_followed:R.drawable.tuyou_btn_follow);
        //背景模糊
        ImgLoader.displayBlur(mImageBg, "", R.drawable.bg_sign_city_default);
        // The departure text stores the departure postcode as its tag; onClick reads the tag back
        // to open that city.
        mTvFromPlace.setEnabled(true);
        mTvFromPlace.setText(mTripInfo.getFromPlace());
        mTvFromPlace.setTag(mTripInfo.getFromPostCode());
    }

    /**
     * Every header view is routed to this activity's onClick, which dispatches on view id.
     */
    private void initEvent() {
        mImageEdit.setOnClickListener(this);
        mImageFollow.setOnClickListener(this);
        mImageHeadIcon.setOnClickListener(this);
        mTVback.setOnClickListener(this);
        mImageRight.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(this);
        mTvFromPlace.setOnClickListener(this);
        // Tapping a destination chip opens that city's detail by its postcode; long presses do
        // nothing.
        mListViewToPlaces.addOnItemTouchListener(new OnRecyclerItemClickListener(mListViewToPlaces) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                AttentionCityDetailActivity.actionStart(mContext, mToPlaceData.get(position).getToPostCode());
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, int position) {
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
        // The collapsing toolbar is looked up with findViewById while the other views use
        // findView, so the result is cast here in the same way.
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);

        setSupportActionBar(toolbar);

        // Unselected tabs use grey text and the selected tab uses the accent colour, which is also
        // the indicator colour below.
        tabLayout.setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#00c3a7"));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#00c3a7"));

        //标题加粗
        TextView tv = (TextView) findViewById(R.id.text_content_tittle);
        // The section heading is drawn faux-bold through its paint rather than through a bold
        // typeface.
        TextPaint tp = tv.getPaint();
        tp.setFakeBoldText(true);
        // The expanded title colour is transparent, so this title is visible only once the toolbar
        // collapses.
        mCollapsingToolbarLayout.setTitle("返回");
        //设置展开的状态下toolbar的字体颜色
        mCollapsingToolbarLayout.setExpandedTitleColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        //设置收缩后toolbar状态下的字体颜色
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(ContextCompat.getColor(mContext, R.color.textSharpColor));

        //fragment
        mFragments.add(TravelDynamicListFragment.newInstance(mId));
        // Each fragment gets the trip id string, so the four lists load independently of this
        // activity's own request.
        mFragments.add(TravelMarkListFragment.newInstance(mId));
        mFragments.add(TravelAlbumListFragment.newInstance(mId));
        mFragments.add(TravelArticleListFragment.newInstance(mId));
        // A limit of 3 keeps all four pages alive at once, so switching tabs does not recreate
        // fragments or reload their lists.
        mViewPager.setOffscreenPageLimit(3);
        // The adapter must be set before setupWithViewPager, because the tabs are built from the
        // adapter's page count.
        mViewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.setNoScroll(true);
        // Initial labels have no counts; setTravelInfo replaces them with name and count once the
        // trip loads.
        tabLayout.getTabAt(0).setText("动态");
        tabLayout.getTabAt(1).setText(R.string.mark);
        tabLayout.getTabAt(2).setText("摄影集");
        tabLayout.getTabAt(3).setText("途记");

        //背景图蒙层
        mImageBg.setColorFilter(Color.parseColor("#59000000"));
        //窗口背景透明
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // The status layout overlays the root view for the error and empty states; passing this as
        // layer creator lets the activity supply those layers.
        mGenericStatusLayout=new MyGenericStatusLayout(mContext);
        mGenericStatusLayout.attachTo(mRootView);
        mGenericStatusLayout.setLayerCreator(this);

        // The plain title bar is pushed down by the status bar height because getStatusBarStyle
        // makes the status bar transparent.
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) titleBarLayout.getLayoutParams();
        layoutParams.topMargin=getStatusBarHeight();
        titleBarLayout.setBackgroundColor(Color.WHITE);
        setTitleText(getString(R.string.travel_detail_tittle));
        titleBarLayout.setVisibility(View.GONE);
        initListview();
    }

    private void initListview() {
        // Destination chips scroll horizontally in one row.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mListViewToPlaces.setLayoutManager(layoutManager);
        mToPlaceAdapter = new TripToPlaceAdapter(mContext, mToPlaceData);
        mListViewToPlaces.setAdapter(mToPlaceAdapter);
        // The decoration is transparent and built with a 10dp value converted to pixels, so it
        // only adds spacing between the chips.
        mListViewToPlaces.addItemDecoration(new RecyclerDecoration(mContext, 0, 0, Utils.dip2px(mContext, 10.0F), 0, mContext.getResources().getColor(R.color.transparent)));
    }

    /**
     * 行程详情
     *
     * @param context
     * @param id
     */
    public static void actionStart(Context context, String id) {
        // Plain start with the trip id only; no result is expected by the caller.
        Intent intent = new Intent(context, UserTravelDetailActivity.class);
        intent.putExtra(TRAVEL_ID, id);
        context.startActivity(intent);
    }

    /**
     * 行程详情
     *
     * @param context
     * @param id
     * @param fromWhere
     */
    public static void actionStart(Context context, String id, int fromWhere) {
        // Same as the two-argument start, but also stores an origin code under
        // EXTRA_DETAIL_FROM_WHERE.
        Intent intent = new Intent(context, UserTravelDetailActivity.class);
        intent.putExtra(TRAVEL_ID, id);
        intent.putExtra(EXTRA_DETAIL_FROM_WHERE, fromWhere);
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param id
     * @param position
     * @param isFromMytrip 是否来自我的行程（false：详情）
     */
    public static void actionStartForResult(Activity context, String id, int position, boolean isFromMytrip) {
        // From the my-trip list the request code is 102 and no position is sent; otherwise the
        // list position is added and the code is 101, and onBackPressed echoes that position back.
        Intent intent = new Intent(context, UserTravelDetailActivity.class);
        intent.putExtra(TRAVEL_ID, id);
        if(isFromMytrip){
            context.startActivityForResult(intent, REQUEST_CODE_TRAVEL_UPDATE_DATA);
        }else{
            intent.putExtra("position",position);
            context.startActivityForResult(intent, REQUEST_CODE_TRAVEL_DETAIL);
        }
    }

    @Override
    public void onBackPressed() {
        // A result is set only when a trip was loaded; otherwise the activity just finishes and
        // the caller receives RESULT_CANCELED.
        Intent intent = new Intent();
        if(mTripInfo!=null){
            // When the trip is not collected, the caller's position (-1 if none was passed) and
            // collectState 0 are added so the caller can act on that row.
            if(mTripInfo.getCollectState()==0){
                intent.putExtra("position",getIntent().getIntExtra("position",-1));
                intent.putExtra("collectState",0);
            }
            // Counts lowered by setTabText while this screen was open are copied into the trip
            // before it is returned under "data".
            mTripInfo.setDynamicNum(mDetailCount[0]);
            mTripInfo.setSignNum(mDetailCount[1]);
            mTripInfo.setPhotoNum(mDetailCount[2]);
            mTripInfo.setTravleNum(mDetailCount[3]);
            intent.putExtra("data",mTripInfo);
            setResult(Activity.RESULT_OK,intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关注变化通知用户主页面
        if (isUpdateAttention) {
            // The friend id is set at post time because mUserId is only known after the load; the
            // status was already set by attention or cancalAttention.
            mAttentionStatusMsg.setFriendId(mUserId);
            EventBus.getDefault().post(mAttentionStatusMsg);
        }
        // Unregistered after the post so this activity does not receive its own message.
        EventBus.getDefault().unregister(this);//解除注册
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        // A transparent status bar lets the header image run under it, which is why initView
        // offsets the plain title bar.
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

	/*==============================================监听==============================================*/

    /**
     * 滑动监听
     */
    AppBarStateChangeListener appbarListner = new AppBarStateChangeListener() {
        // Only the fully expanded and fully collapsed states change anything; intermediate states
        // leave the header as it was.
        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state) {
            // Expanded: light back and menu icons over the image, the title in the body and the
            // top title cleared.
            if (state == State.EXPANDED) {
                mTVback.setText("");
                mTVback.setCompoundDrawablesWithIntrinsicBounds(R.drawable.city_back, 0, 0, 0);
                mImageRight.setImageResource(R.drawable.city_more);
                mTvTopTittle.setText("");
                mTvTittle.setText(TripItemConfig.getTripTitle(mTripInfo));
            } else if (state == State.COLLAPSED) {
                mTVback.setText("返回");
                mTVback.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_back, 0, 0, 0);
                mImageRight.setImageResource(R.drawable.green_more);
                mTvTopTittle.setText(mTripInfo == null ? getString(R.string.travel_detail_tittle) : TripItemConfig.getTripTitle(mTripInfo));
                mTvTittle.setText("");
            }
        }
    };

    /**
     * fragment适配器
     */
    FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        // Pages are the prebuilt fragments in mFragments, so the page count is always that list's
        // size of four.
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
     * 删除
     */
    private View.OnClickListener delete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The confirmation dialog is created once and reused; its listener is set again on
            // every show and runs deleteClick on confirmation.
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
     * 举报
     */
    private View.OnClickListener report = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The report screen receives activity type "9" and the trip id as a string.
            Intent intent = new Intent(mContext, ReportActivity.class);
            intent.putExtra("activityType", "9");
            intent.putExtra("activityId", String.valueOf(mTripInfo.getId()));
            startActivity(intent);
        }
    };

    /**
     * 分享到TT圈
     */
    private View.OnClickListener ttCircle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shares the loaded trip with its owner id and type code 19 to the circle screen.
            ShareInfoToCircleActivity.actionStart(mContext, mTripInfo, mUserId, 19);
        }
    };

    /**
     * 分享到TT好友
     */
    private View.OnClickListener ttFriend = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing until a trip has loaded; the four counts become the share entity's
            // fields as strings.
            if (mTripInfo != null) {
                TShareData<TravelShareEntity> shareData = new TShareData<>();
                TravelShareEntity data = new TravelShareEntity(String.valueOf(mTripInfo.getDynamicNum()),
                        String.valueOf(mTripInfo.getSignNum()), String.valueOf(mTripInfo.getPhotoNum()), String.valueOf(mTripInfo.getTravleNum()));
                // The description line "start-end | N天 | traffic" is added only when both dates
                // are non-empty.
                if (!TextUtils.isEmpty(mTripInfo.getBeginDate())&&!TextUtils.isEmpty(mTripInfo.getEndDate())){
                    String beginDate=mTripInfo.getBeginDate();
                    String startTime= DateUtil.formatTimeStringMonthAndDay2(beginDate, true);
                    String endTime=DateUtil.formatTimeStringMonthAndDay2(mTripInfo.getEndDate(), true);
                    String infoDesc = String.format(Locale.getDefault(), "%s-%s | %s天 | %s", startTime, endTime, mTripInfo.getDayCount(), TripItemConfig.getTripTraficType(mTripInfo.getTripType()));
                    data.setDescription(infoDesc);
                }
                // The entity is typed 3, titled with the departure place, super-titled with the
                // trip title and subtitled with the joined destination names.
                data.setType(3);
                data.setTitle(mTripInfo.getFromPlace());
                data.setSuperTitle(TripItemConfig.getTripTitle(mTripInfo));
                data.setSubtitle(TripItemConfig.getToPlacesToStr(mTripInfo.getToPlaceList()));
                data.setTripGoal(mTripInfo.getTripGoal());
                data.setExtType(mTripInfo.getTripType());
                data.setId(mTripInfo.getId());
                data.setImg(mTripInfo.getImg());
                shareData.setItem(data);
                // Opens the friend list in share mode, with the wrapped entity under "data".
                Intent intent = new Intent(mContext, ConversationFriendListActivity.class);
                intent.putExtra("INTENT_EXTRA_MODE", "INTENT_EXTRA_MODE_SHARE");
                intent.putExtra("data", shareData);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled: the description editor's code writes the new text to the
        // model and the view, and request code 1001 reloads the whole trip.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_TRAVEL_DESCRIBE) {
                mTripInfo.setContent(data.getStringExtra("content"));
                mTvContent.setText(mTripInfo.getContent());
            } else if (requestCode == 1001) {
                //发送邀请或分享
                getTravelInfo();
            }
        }
    }

    /**
     * 设置动态，途记，标记，摄影集数量
     *
     * @param index 0：动态 1：标记  2：摄影集 3：游记
     */
    public void setTabText(int index) {
        // Indexes outside 0 to 3 are ignored, so slot 4, the trip id, is never decremented here.
        if (index < 0 || index >= 4) return;
        // Each call lowers the count by one: with 5 marks, setTabText(1) leaves 4 and the tab
        // reads the mark label followed by "·4".
        mDetailCount[index] = mDetailCount[index] - 1;
        String text = "";
        if (index == 0) {
            text = mContext.getString(R.string.dynamic);
        } else if (index == 1) {
            text = mContext.getString(R.string.mark);
        } else if (index == 2) {
            text = mContext.getString(R.string.photographic);
        } else if (index == 3) {
            text = mContext.getString(R.string.article);
        }
        // The tab is null-checked because getTabAt returns null for a missing index.
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null)
            tab.setText(text + "·" + mDetailCount[index]);
    }

    /**
     * 点击相关
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.text_back:
                onBackPressed();
                break;
            //点击头像进入主页
            case R.id.image_head_icon:
                // Opens the trip owner's home page; mUserId is null until the trip loads.
                UserHomePageActivity.actionToHomePage(mContext,mUserId);
                break;
            //出发城市
            case R.id.text_from_place:
                // The tag holds the departure postcode that setTravelInfo stored.
                AttentionCityDetailActivity.actionStart(mContext, (String) v.getTag());
                break;

            //关注
            case R.id.image_follow:
                // The local follow state decides the action: an existing follow asks for
                // confirmation first, and a new follow is sent at once.
                if (FansUtil.isFollowFriend(mUserId)) {
                    showCancelAttentionDialog();
                } else {
                    attention();
                }
                break;

            case R.id.image_edit:
                //编辑描述
                if (mTripInfo != null) {
                    Intent intent = new Intent(mContext, TravelDescribeEditActivity.class);
                    intent.putExtra("id", mId);
                    intent.putExtra("userId", mUserId);
                    intent.putExtra(TravelDescribeEditActivity.DESC, mTripInfo.getContent());
                    startActivityForResult(intent, REQUEST_CODE_TRAVEL_DESCRIBE);
                }
                break;

            //分享
            case R.id.image_right:
                // Share content is built from the loaded trip: the title is the nickname plus
                // "的行程", and the body fills the share template with departure, destinations, both
                // dates and the day count.
                UMengShareInfo shareInfo = new UMengShareInfo();
                shareInfo.setDynamicType(19);
                String beginDate = mTripInfo.getBeginDate();
                String endDate = mTripInfo.getEndDate();
                beginDate=DateUtil.formatTimeStringMonthAndDay2(beginDate, true);
                endDate=DateUtil.formatTimeStringMonthAndDay2(endDate, true);
                String nickName = mTripInfo.getNickName();
                shareInfo.setTitle(nickName + "的行程");
                String content = String.format(Locale.getDefault(), getString(R.string.share_trip_content), mTripInfo.getFromPlace(),
                        TripItemConfig.getToPlacesToStr(mTripInfo.getToPlaceList()), beginDate, endDate,
                        mTripInfo.getDayCount());
                shareInfo.setContent(content);
                // The share link is the web share base followed by the owner's userId and the trip
                // id as query parameters.
                String url = String.format(Locale.getDefault(), "%sstroke/index.html?userId=%s&tripId=%s"
                        , "https://h5.tripapp.example/v2/share/", mUserId, mTripInfo.getId());
                shareInfo.setUrl(url);
                shareInfo.setImage(new UMImage(mContext, TripItemConfig.getCollectionTripBg(mTripInfo.getTripGoal())));
                shareInfo.setDynamicType(16);

                // A new dialog is built on each tap so its options match the trip's current state
                // and collect label.
                mShareDialog = new ShareDialog(this, "FROM_TRIP");
                //判断是否是本人，本人且未开始，添加删除，编辑，可以分享TT圈
                if (mTripInfo.getUserId() == Integer.valueOf(UserConfig.getInstance().getUserId())) {
                    mShareDialog.withDelete(delete).withTTCircle(ttCircle);
                    if (mTripInfo.getState() == TripAllAdapter.TRIP_STATE_WILL_START) {
                        mShareDialog.withEdit(this);
                    }
                } else {
                    //如果是别人的，显示收藏与举报
                    mShareDialog.withFavorite(mTripInfo.getCollectState() == 0 ? "收藏" : "取消收藏", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The collect call uses type "8"; code 10000 marks the trip collected
                            // and sets RESULT_OK, code 10001 marks it uncollected, and other codes
                            // are ignored.
                            APIClient.collect(mLoginUserId, String.valueOf(mTripInfo.getId()), "8",
                                    new RequestCallBackChild() {
                                        @Override
                                        public void onSuccess(ResponseInfo<String> resp, String r) {
                                            HttpResp<Object> result = JSON.parseObject(resp.result,
                                                    new TypeReference<HttpResp<Object>>() {
                                                    });
                                            if (result.getResultCode() == 10000) {
                                                mTripInfo.setCollectState(1);
                                                setResult(RESULT_OK);
                                                Toast.makeText(getApplication(), R.string.collect, Toast.LENGTH_SHORT).show();
                                            } else if (result.getResultCode() == 10001) {
                                                mTripInfo.setCollectState(0);
                                                Toast.makeText(getApplication(), R.string.collect_canceled, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        }
                    }).withReport(report);
                }
                // Friend sharing and the external share info are added for every viewer, owner or
                // not.
                mShareDialog.withTTFriend(ttFriend).withShareInfo(shareInfo).show();
                break;

            //error页点击刷新
            case R.id.reload:
                // Reload from the error layer repeats the full request, including the network
                // check.
                getTravelInfo();
                break;

            //编辑
            case R.id.share_edit:
                // Opens the trip editor with the loaded trip bean.
                NewTripActivity.actionToNewTrip(mContext, mTripInfo);
                break;

            default:
                break;
        }
    }

    /**
     * 添加关注好友
     */
    private void attention() {
        // The button is disabled for 500 ms against double taps; it is re-enabled on that timer
        // whether or not the request has finished.
        setFollowEnable();
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // The body sends the trip owner as friendId and the logged-in user as userId.
        params.addBodyParameter("friendId", mUserId);
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        String url = "https://api.tripapp.example/cyrivel/app/friendRelation/insertFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                HttpResp<Map<String, String>> result = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<Map<String, String>>>() {
                        });
                // On success the local follow cache, the pending EventBus status (1) and the icon
                // are all updated; on any other code only the server message is shown.
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    FansUtil.follow(mContext, mUserId);
                    isUpdateAttention = true;
                    mAttentionStatusMsg.setAttentionStatus(1);
                    mImageFollow.setImageResource(R.drawable.btn_followed);
                    Toast.makeText(getApplicationContext(), R.string.attention_success, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(getApplicationContext(), result.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure changes no state, so the follow icon stays as it was.
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 取消关注
     */
    private void cancalAttention() {
        // Mirrors attention against the cancel endpoint, with the same 500 ms debounce and the
        // same parameters.
        setFollowEnable();
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("friendId", mUserId);
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        String url = "https://api.tripapp.example/cyrivel/app/friendRelation/cancelFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                HttpResp<Map<String, String>> result = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<Map<String, String>>>() {
                        });
                // On success the local cache is cleared, the pending status becomes 0 and the icon
                // returns to the follow image.
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    FansUtil.cancelFollow(mContext, mUserId);
                    isUpdateAttention = true;
                    mAttentionStatusMsg.setAttentionStatus(0);
                    mImageFollow.setImageResource(R.drawable.tuyou_btn_follow);
                    Toast.makeText(getApplicationContext(), R.string.cancle_attention_success, Toast.LENGTH_SHORT)
                            .show();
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

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab taps move the pager to the matching page.
        mViewPager.setCurrentItem(tab.getPosition());
    }
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * 删除，调用删除接口
     */
    public void deleteClick() {
        // The request uses the trip's own id and owner id from the loaded bean, not mId, so it
        // needs mTripInfo to be set.
        int id = mTripInfo.getId();
        int userId = mTripInfo.getUserId();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "" + id);
        params.put("userId", "" + userId);
        String url = "https://api.tripapp.example/cyrivel/app/v2/mytrip/deleteMyTrip";
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                String result2 = resp.result;
                // The response is parsed into DeleteResultInfo, and its result code selects the
                // outcome.
                DeleteResultInfo resultInfo = JSON.parseObject(result2, DeleteResultInfo.class);
                // Code 10000 toasts, posts a TripEvent of type 3 with the trip and owner ids so
                // other screens can react, and closes this screen without setting a result.
                if (10000 == resultInfo.getResultCode()) {
                    Utils.getInstance().showTextToast("删除成功");
                    TripEvent event=new TripEvent();
                    event.setType(3);
                    event.setTripId(mTripInfo.getId());
                    event.setUserId(String.valueOf(mTripInfo.getUserId()));
                    EventBus.getDefault().post(event);
                    finish();
                } else if (resultInfo.getResultCode() == 9999) {
                    Utils.getInstance().showTextToast(R.string.reset_fail_6);
                } else if (resultInfo.getResultCode() == 9998) {
                    Utils.getInstance().showTextToast(R.string.reset_fail_5);
                } else {
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);
                }
            }
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    /**
     * 取消关注提示框
     */
    private void showCancelAttentionDialog() {
        // The dialog is built once and reused; item 0 ("sure") triggers cancalAttention, and item
        // 1 ("cancel") only dismisses it.
        if (mCancleAttentionDialog == null) {
            ArrayList<String> list = new ArrayList<>();
            list.add(getString(R.string.sure));
            list.add(getString(R.string.cancel));
            mCancleAttentionDialog = new BottomMenuListDialog(this, list);
            mCancleAttentionDialog.setTitle(R.string.cancel_attention_dialog_title);
            mCancleAttentionDialog.setClickListener(new BottomMenuListDialog.OnClickListener() {
                @Override
                public void onClick(int position) {
                    switch (position) {
                        case 0:
                            cancalAttention();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        mCancleAttentionDialog.show();
    }

    /**
     * Disables the follow button and re-enables it 500 ms later through a runnable posted on the
     * button itself.
     */
    private void setFollowEnable() {
        mImageFollow.setEnabled(false);
        mImageFollow.postDelayed(new Runnable() {
            @Override
            public void run() {
                mImageFollow.setEnabled(true);
            }
        }, 500L);
    }

    /**
     * Inner class backed by the activity's mToPlaceData list, so refills made in setTravelInfo
     * appear after notifyDataSetChanged.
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
            // Inflated with a null parent, so the item layout's root layout parameters are not
            // applied.
            View view = LayoutInflater.from(context).inflate(R.layout.item_trip_to_place, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each chip shows only the destination name; the tap behaviour comes from the item
            // listener set up in initEvent.
            TripCity item = mData.get(position);
            ((ViewHolder) holder).mTvToPlace.setText(item.getToPlace());
        }

        @Override
        public int getItemCount() {
            // The count reads the shared list directly, so it stays zero until the trip has
            // loaded.
            return mData.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView mTvToPlace;

            public ViewHolder(View itemView) {
                super(itemView);
                // Caches the chip's text view once per holder so binding does no lookups.
                mTvToPlace = (TextView) itemView.findViewById(R.id.text_to_place);
            }
        }
    }
}
