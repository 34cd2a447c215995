/*
 * Hosts the group (拼团) browsing screen: a collapsing header with city stats, a horizontal
 * recommended-groups strip, and three tabbed FragmentGroupList pages, or a single
 * FragmentGroupOuterEmpty page when the current country is not CN. onCreate fixes mIsInChina once,
 * then initView builds the recommend adapter, initData fires the header and recommend requests and
 * builds the pager, and initEvent wires the clicks. Joining, creating and publishing run through
 * HTTP callbacks that patch mRecommendList in place and mirror joined groups into the local
 * GroupChatDB table on ThreadManager's pool. FightGroupChatMsg events posted from other screens
 * keep the recommend strip in step, and onDestroy cancels each pending request handler.
 */
package com.evbevio.cyrivel.activity.page2.groupbook;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.AppManager;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.page4.GroupChatActivity;
import com.evbevio.cyrivel.activity.removed.mytrip.AppBarStateChangeListener;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.FightGroupChatMsg;
import com.evbevio.cyrivel.model.FightGroupsInsertVO;
import com.evbevio.cyrivel.model.FightGroupsListVO;
import com.evbevio.cyrivel.model.GroupChatDB;
import com.evbevio.cyrivel.model.GroupHomeVO;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.BlurBehind;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.GroupPublishDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.tablayout.OnTabSelectListener;
import com.evbevio.cyrivel.view.tablayout.SlidingTabLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ScrollDirectionListener;
import com.umeng.analytics.MobclickAgent;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

/**
 * @decs: 拼团
 */
public class GroupListActivity extends BaseActivity implements GroupPublishDialog.OnPublishListener, OnTabSelectListener, FragmentGroupList.OnFirstFragmentAttachedListener {
    /**
     * ButterKnife fills these views in onCreate and sets them back to null in onDestroy through
     * mBind.unbind, which is why several HTTP callbacks null-check them before use.
     */
    @BindView(R.id.image_bg)
    ImageView mImageBg;
    @BindView(R.id.text_back)
    TextView mTextBack;
    @BindView(R.id.text_top_title)
    TextView mTextTopTitle;
    @BindView(R.id.iv_group_mine)
    ImageView mIvGroupMine;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.appbar)
    AppBarLayout mAppbar;
    @BindView(R.id.tv_welcome_city)
    TextView mTvWelcomeCity;
    @BindView(R.id.tv_group_all)
    TextView mTvAllCount;
    @BindView(R.id.tv_people_count)
    TextView mTvPeopleCount;
    @BindView(R.id.tv_recommend)
    TextView mTvRecommend;
    @BindView(R.id.rv_recommend)
    RecyclerView mRvRecommend;
    @BindView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;
    @BindView(R.id.fab_scroll_view)
    FloatingActionButton fab;
    @BindView(R.id.view_divider)
    View mDivider;
    @BindView(R.id.collapsing_toolbar_layout)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R.id.cl_root)
    CoordinatorLayout mClRoot;

    /**
     * Backs the recommend strip, and mCommonAdapter holds this same list, so every change here
     * must be followed by a notify call on the adapter before it shows on screen.
     */
    private List<FightGroupsListVO> mRecommendList;
    private CommonAdapter<FightGroupsListVO> mCommonAdapter;

    /**
     * Tab titles (latest, nearby, active); their count sets how many FragmentGroupList pages
     * initData builds and the pager's offscreen page limit.
     */
    private String[] mTitles = {"最新", "附近", "活跃"};
    /**
     * Pages served by mAdapter, filled once in initData or setOuterCountryView; publishGroup reads
     * indexes 0 and 1 directly, and initData reads index 0.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Kept so onDestroy can cancel any request still in flight; each field is overwritten by the
     * next request of its kind.
     */
    private HttpHandler<String> mTopHttpHandler, mRecommendHttpHandler, mHttpJoinGroup, mHttpQueryCount, mHttpPublish;
    private Unbinder mBind;
    /**
     * Request code for NewAddGroupActivity; onActivityResult only reacts to this code when it
     * comes with RESULT_OK.
     */
    private static final int REQUEST_FOR_ADD_NEW_GROUP = 0x0110;
    /**
     * Last recommend item tapped, set in the item click handler before it either joins the group
     * or opens the chat.
     */
    private FightGroupsListVO mClickInfo;
    /**
     * Icon per group type, indexed by FightGroupsListVO.getType(); indexes 0 and 1 share one
     * drawable, and types at or above the array length fall back to index 0 in convert.
     */
    private int[] types = {R.drawable.icon_pinyixia,
            R.drawable.icon_pinyixia,
            R.drawable.icon_juyiju,
            R.drawable.icon_maoxianba,
            R.drawable.icon_xianliaodang};

    /**
     * Switches the header between the white-on-image look when fully expanded and the
     * dark-on-white look when collapsed; any other state leaves the views as they are. It is added
     * in onResume and removed in onPause, so it only runs while the screen is in front.
     */
    AppBarStateChangeListener appbarListner = new AppBarStateChangeListener() {
        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state) {
            if (state == State.EXPANDED) {
                //展开状态
                mTextBack.setTextColor(getResources().getColor(R.color.white));
                mTextBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_left_white_back, 0, 0, 0);
                mIvGroupMine.setImageResource(R.drawable.btn_zhaojifeilei);
                mTextTopTitle.setTextColor(getResources().getColor(R.color.white));
                mDivider.setVisibility(View.INVISIBLE);
            } else if (state == State.COLLAPSED) {
                //折叠状态
                mTextBack.setTextColor(getResources().getColor(R.color.color_5a5a5d));
                mTextBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_new_back, 0, 0, 0);
                mIvGroupMine.setImageResource(R.drawable.btn_zhaojifenlei_gray);
                mTextTopTitle.setTextColor(getResources().getColor(R.color.color_333333));
                mDivider.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Read once in onCreate; later country changes do not rebuild the pages, and the EventBus
     * handler ignores every event while this is false.
     */
    private boolean mIsInChina;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding must come before initView, since every later step touches the bound views; the
        // EventBus registration here pairs with the unregister in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        mBind = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        mIsInChina = checkIsInChina();
        initView();
        initData();
        initEvent();
    }

    /**
     * The literal comes first in equals, so a null currentCountry counts as outside CN instead of
     * throwing.
     */
    private boolean checkIsInChina() {
        return "CN".equals(ApplicationLike.currentCountry);
    }

    private void initView() {
        // Horizontal list; each item gets an 8dp gap on its right from the decoration added below.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRvRecommend.setLayoutManager(linearLayoutManager);
        mRecommendList = new ArrayList<>();

        mCommonAdapter = new CommonAdapter<FightGroupsListVO>(mContext, R.layout.group_recommend, mRecommendList) {
            @Override
            protected void convert(ViewHolder holder, FightGroupsListVO fightGroupsListVO, int position) {
                // Views are looked up again on every bind rather than cached in the holder.
                ImageView mIvGroupType = ButterKnife.findById(holder.getConvertView(), R.id.iv_group_type);
                TextView mTvGroupJoin = ButterKnife.findById(holder.getConvertView(), R.id.tv_group_join);
                TextView mTvGroupName = ButterKnife.findById(holder.getConvertView(), R.id.tv_group_name);
                ImageView mIvHot = ButterKnife.findById(holder.getConvertView(), R.id.iv_group_hot);
                ImageView mIvPeopleFull = ButterKnife.findById(holder.getConvertView(), R.id.iv_group_people_full);
                TextView mTvPeople = ButterKnife.findById(holder.getConvertView(), R.id.tv_people_count);
                TextView mTvDistance = ButterKnife.findById(holder.getConvertView(), R.id.tv_distance);

                // isJoin 0 renders as joined and any other value as the join label; the hot and
                // full badges below follow the same rule of showing only for 0.
                mTvGroupJoin.setText(fightGroupsListVO.getIsJoin() == 0 ? "已加入" : "加入");
                // Guards the icon lookup: type 3 shows types[3], while type 7 is not below 5, so
                // types[0] is used.
                mIvGroupType.setImageResource(types[fightGroupsListVO.getType() < types.length ? fightGroupsListVO.getType() : 0]);
                mTvGroupName.setText(fightGroupsListVO.getName());
                mIvHot.setVisibility(fightGroupsListVO.getIsHot() == 0 ? View.VISIBLE : View.GONE);
                mIvPeopleFull.setVisibility(fightGroupsListVO.getIsBurst() == 0 ? View.VISIBLE : View.GONE);
                // For example, peopleNum 12 shows as 12人.
                mTvPeople.setText(String.format(Locale.getDefault(), "%d人", fightGroupsListVO.getPeopleNum()));

                mTvDistance.setText(fightGroupsListVO.getDistance());
            }
        };

        // Adds 8dp on the right of every item, the last one included.
        mRvRecommend.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = Utils.dip2px(mContext, 8);
            }
        });
        mRvRecommend.setAdapter(mCommonAdapter);

        showHelpTip();
    }

    /**
     * Only the CN branch issues network requests; outside CN the header stats stay hidden and no
     * request handler is created, so onDestroy finds them all null.
     */
    private void initData() {
        if (mIsInChina) {
            getTopData();
            getRecommendData();
            // Builds one FragmentGroupList per title: index 0 gets -1000, index 1 gets -1001, and
            // index 2 and beyond get -1002.
            for (int i = 0; i < mTitles.length; i++) {
                if (i == 0) {
                    mFragments.add(FragmentGroupList.newInstance(-1000));
                } else if (i == 1) {
                    mFragments.add(FragmentGroupList.newInstance(-1001));
                } else {
                    mFragments.add(FragmentGroupList.newInstance(-1002));
                }
            }
            // A limit equal to the page count keeps all three fragments alive while swiping, so
            // their lists and the fab binding for them are not rebuilt.
            mViewpager.setOffscreenPageLimit(mTitles.length);
            mViewpager.setAdapter(mAdapter);
            mTabLayout.setViewPager(mViewpager, mTitles);
            mTabLayout.setOnTabSelectListener(this);
            mViewpager.setCurrentItem(0);
            // The listener is set after the adapter, so the first page reports its RecyclerView
            // through getAttachedRecyclerView once attached and the fab gets bound without any tab
            // selection.
            final FragmentGroupList fragmentGroupList = (FragmentGroupList) mFragments.get(0);
            fragmentGroupList.setOnFirstFragmentAttachedListener(this);
        } else {
            setOuterCountryView();
        }
    }

    /**
     * Hides the header stats, recommend strip, tabs, fab and divider, and shows one
     * FragmentGroupOuterEmpty page; INVISIBLE keeps the header's layout space while GONE removes
     * the tab bar and fab entirely.
     */
    private void setOuterCountryView() {
        mTvWelcomeCity.setVisibility(View.INVISIBLE);
        mTvAllCount.setVisibility(View.INVISIBLE);
        mTvPeopleCount.setVisibility(View.INVISIBLE);
        mTvRecommend.setVisibility(View.INVISIBLE);
        mRvRecommend.setVisibility(View.INVISIBLE);
        mTabLayout.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
        mFragments.add(new FragmentGroupOuterEmpty());
        mViewpager.setAdapter(mAdapter);
    }

    /**
     * Requests recommended groups for the current user and city; postCode is always sent, empty
     * when unknown, while lon and lat are only added when present.
     */
    private void getRecommendData() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", UserConfig.getInstance().getUserId());
        if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode)) {
            map.put("postCode", ApplicationLike.currentCityPostCode);
        } else {
            map.put("postCode", "");
        }
        if (!TextUtils.isEmpty(ApplicationLike.getCurrentLongitude(this))) {
            map.put("lon", ApplicationLike.getCurrentLongitude(this));
        }
        if (!TextUtils.isEmpty(ApplicationLike.getCurrentLatitude(this))) {
            map.put("lat", ApplicationLike.getCurrentLatitude(this));
        }

        mRecommendHttpHandler = APIClient.get("https://api.groups.example/cyrivel/app/v2/fightgroups/queryFightGroupsRecommendList",
                map, new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        HttpResp<List<FightGroupsListVO>> fightGroupsListVOs = JSON.parseObject(responseInfo.result,
                                new TypeReference<HttpResp<List<FightGroupsListVO>>>() {
                                });
                        // Only resultCode 10000 leads to a UI update; any other code shows the
                        // server's resultMsg as a toast.
                        if (fightGroupsListVOs.getResultCode() == 10000) {
                            // The response can arrive after the screen is gone or unbound, so the
                            // method returns before touching any view.
                            if (!AppManager.isActivityExist(GroupListActivity.class) || mTvRecommend == null || mRvRecommend == null) {
                                return;
                            }

                            List<FightGroupsListVO> result = fightGroupsListVOs.getResult();
                            // An empty list hides the label and strip; a non-empty one is appended
                            // with addAll, which suits a request made only once per screen from
                            // initData.
                            if (result.isEmpty()) {
                                mTvRecommend.setVisibility(View.INVISIBLE);
                                mRvRecommend.setVisibility(View.INVISIBLE);
                            } else {
                                mTvRecommend.setVisibility(View.VISIBLE);
                                mRvRecommend.setVisibility(View.VISIBLE);

                                mRecommendList.addAll(result);
                                mCommonAdapter.notifyDataSetChanged();

                                //后台保存已加入小组的本地记录
                                updateGroupDB(result);
                            }
                        } else {
                            Utils.getInstance().showTextToast(fightGroupsListVOs.getResultMsg());
                        }
                    }
                });
    }

    /**
     * Collects entries with isJoin 0 keyed by groupId, looks up which of those groupIds already
     * have a GroupChatDB row, and saves new rows for the rest, all off the main thread. Duplicate
     * groupIds in the input collapse to the last such entry.
     */
    private void updateGroupDB(final List<FightGroupsListVO> tempList) {
        if (tempList == null || tempList.size() <= 0) {
            return;
        }
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Map<Integer, FightGroupsListVO> updateMap = new HashMap<Integer, FightGroupsListVO>();
                for (FightGroupsListVO fightGroupsListVO : tempList) {
                    if (fightGroupsListVO.getIsJoin() == 0) {//joined 0,已经加入
                        updateMap.put(fightGroupsListVO.getGroupId(), fightGroupsListVO);
                    }
                }
                if (updateMap.size() > 0) {
                    // Builds an IN clause from the key set's JSON: keys 3 and 7 serialize as
                    // [3,7], become (3,7), and the query reads groupid in(3,7).
                    List<GroupChatDB> groupChatDS = DataSupport.where("groupid in" + JSON.toJSONString(updateMap.keySet()).replace('[', '(').replace(']', ')')).find(GroupChatDB.class);
                    // Rows are inserted only when fewer rows came back than ids were asked for; if
                    // every id already has a row, nothing is written.
                    if (groupChatDS != null && groupChatDS.size() < updateMap.size()) {
                        for (GroupChatDB groupChatDB : groupChatDS) {
                            updateMap.remove(groupChatDB.getGroupId());
                        }
                        ArrayList<GroupChatDB> createGroupDB = new ArrayList<>();
                        for (FightGroupsListVO fightGroupsListVO : updateMap.values()) {
                            createGroupDB.add(createGroupDB(fightGroupsListVO));
                        }
                        DataSupport.saveAll(createGroupDB);
                    }
                }
            }
        });
    }

    /**
     * Maps a list entry to a local chat record with groupType fixed at 1 and the current city's
     * postCode; the caller decides whether and when to save it.
     */
    private GroupChatDB createGroupDB(FightGroupsListVO infoBean) {
        GroupChatDB db = new GroupChatDB();
        db.setGroupId(infoBean.getGroupId());
        db.setGroupType(1);
        db.setGroupTypeId(infoBean.getId());
        db.setGroupSubTypeId(infoBean.getType());
        db.setName(infoBean.getName());
        db.setPeopleNum(infoBean.getPeopleNum());
        db.setPostCode(ApplicationLike.currentCityPostCode);
        return db;
    }

    /**
     * Loads the header: background image, city name, recent visitor count and total group count,
     * with postCode sent empty when unknown.
     */
    private void getTopData() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", UserConfig.getInstance().getUserId());
        if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode)) {
            map.put("postCode", ApplicationLike.currentCityPostCode);
        } else {
            map.put("postCode", "");
        }

        mTopHttpHandler = APIClient.get("https://api.groups.example/cyrivel/app/v2/fightgroups/queryFightGroupsHomeInfo",
                map, new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        HttpResp<GroupHomeVO> groupHomeVOHttpResp = JSON.parseObject(responseInfo.result,
                                new TypeReference<HttpResp<GroupHomeVO>>() {
                                });
                        // Checked before the result code, so even the error toast is skipped once
                        // the screen is gone.
                        if (!AppManager.isActivityExist(GroupListActivity.class)) {
                            return;
                        }
                        if (groupHomeVOHttpResp.getResultCode() == 10000) {
                            //顶部信息
                            GroupHomeVO groupHomeVO = groupHomeVOHttpResp.getResult();
                            if (groupHomeVO == null || mTvWelcomeCity == null || mTvPeopleCount == null || mTvAllCount == null) {
                                return;
                            }
                            ImgLoader.displayMiddleImage(mContext, mImageBg, groupHomeVO.getImg(), "_375x0");
                            mTvWelcomeCity.setVisibility(View.VISIBLE);
                            mTvPeopleCount.setVisibility(View.VISIBLE);
                            // A zero count hides the total label, which is also the tap target for
                            // GroupClassifyActivity; a count of 12 shows 12个小组.
                            if (groupHomeVO.getFightGroupCount() > 0) {
                                mTvAllCount.setVisibility(View.VISIBLE);
                                mTvAllCount.setText(String.format(Locale.getDefault(), "%d个小组", groupHomeVO.getFightGroupCount()));
                            } else {
                                mTvAllCount.setVisibility(View.INVISIBLE);
                            }
                            // peopleNum 30 with city X gives 最近有30位途友来到X.
                            mTvPeopleCount.setText(String.format(Locale.getDefault(), "最近有%d位途友来到%s", groupHomeVO.getPeopleNum(),
                                    groupHomeVO.getCity()));
                            mTvWelcomeCity.setText(String.format(Locale.getDefault(), "欢迎来到%s！", groupHomeVO.getCity()));
                        } else {
                            Utils.getInstance().showTextToast(groupHomeVOHttpResp.getResultMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Utils.getInstance().showTextToast(R.string.error_network);
                    }
                });
    }

    /**
     * Recommend taps either open the chat or start a join; the three RxView streams drop repeat
     * clicks within one second through throttleFirst.
     */
    private void initEvent() {
        mCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Keyed on the clicked view's id, so rapid taps on strip items are dropped by the
                // shared double-click check.
                if (Utils.getInstance().isFastDoubleClick(view.getId())) {
                    return;
                }
                int i = position;
                // Adapter positions can be negative during layout changes, so such clicks are
                // ignored.
                if (i >= 0) {
                    //判断是否加入
                    mClickInfo = mRecommendList.get(i);
                    // isJoin 0 opens the chat directly with false, while a successful join in
                    // joinGroup opens it with true.
                    if (mClickInfo.getIsJoin() == 0) {
                        GroupChatActivity.actionStart(mContext, false, mClickInfo.getGroupId());
                    } else {
                        joinGroup(i, mClickInfo);
                    }
                    APIClient.reportClick("4.7.0");//点击推荐
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        RxView.clicks(mIvGroupMine).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                               @Override
                               public void accept(Object o) throws Exception {
                                   APIClient.reportClick("4.1.0");//跳转我的小组
                                   startActivity(new Intent(mContext, GroupMineActivity.class));
                               }
                           }
                );
        RxView.clicks(fab).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                               @Override
                               public void accept(Object o) throws Exception {
                                   APIClient.reportClick("4.2.0");//点创建
                                   // The fab starts with a check request, not the create screen
                                   // itself; getCountData decides what opens next.
                                   getCountData();//权限判断
                               }
                           }
                );

        RxView.clicks(mTvAllCount).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                               @Override
                               public void accept(Object o) throws Exception {
                                   startActivity(new Intent(mContext, GroupClassifyActivity.class));
                               }
                           }
                );
    }

    /**
     * Applies group changes posted from other screens to the matching recommend entry, and does
     * nothing outside CN, where the strip is empty. Type 0 renames, 1 marks a join, 3 updates the
     * count and maybe the name, and 2 sets isJoin from 1 back to 0; each loop stops at the first
     * match.
     */
    @Subscribe
    public void onEventMainThread(FightGroupChatMsg eventBusBean) {
        if (!mIsInChina) {
            return;
        }
        if (eventBusBean.getType() == 0) {
            // An empty name leaves the list untouched; a match needs both the groupId and the
            // fight id to agree.
            if (!TextUtils.isEmpty(eventBusBean.getName())) {
                for (int i = 0; i < mRecommendList.size(); i++) {
                    FightGroupsListVO fightGroupsListVO = mRecommendList.get(i);
                    if (fightGroupsListVO.getGroupId() == eventBusBean.getGroupId() && fightGroupsListVO.getId() == eventBusBean.getFightId()) {
                        fightGroupsListVO.setName(eventBusBean.getName());
                        mRecommendList.set(i, fightGroupsListVO);
                        mCommonAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        } else {
            if (eventBusBean.getType() == 1) {//加入


                //推荐里可操作joinStatus并且graopId和fightId都相等才修改
                for (int i = 0; i < mRecommendList.size(); i++) {
                    FightGroupsListVO fightGroupsListVO = mRecommendList.get(i);
                    if (fightGroupsListVO.getIsJoin() == 0) {
                        if (fightGroupsListVO.getGroupId() == eventBusBean.getGroupId() && fightGroupsListVO.getId() == eventBusBean.getFightId()) {
                            fightGroupsListVO.setIsJoin(1);
                            // memberCount 5 becomes peopleNum 4; a count of 1 or less leaves
                            // peopleNum unchanged.
                            if (eventBusBean.getMemberCount() > 1) {
                                fightGroupsListVO.setPeopleNum(eventBusBean.getMemberCount() - 1);//因为这人数还要-1，减去他自己
                            }
                            mRecommendList.set(i, fightGroupsListVO);
                            mCommonAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            } else if (eventBusBean.getType() == 3) {//分享加入，人数变化


                //推荐里可操作 grouId和fightId都相等才修改
                for (int i = 0; i < mRecommendList.size(); i++) {
                    FightGroupsListVO fightGroupsListVO = mRecommendList.get(i);
                    if (fightGroupsListVO.getGroupId() == eventBusBean.getGroupId() && fightGroupsListVO.getId() == eventBusBean.getFightId()) {
                        // Unlike type 1, memberCount is stored as is, so 5 stays 5.
                        fightGroupsListVO.setPeopleNum(eventBusBean.getMemberCount());//分享这人数不用减去他自己
                        if (!TextUtils.isEmpty(eventBusBean.getName())) {
                            fightGroupsListVO.setName(eventBusBean.getName());
                        }
                        mRecommendList.set(i, fightGroupsListVO);
                        mCommonAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            } else if (eventBusBean.getType() == 2) {//退出

                //推荐操作，分享加入的不用管
                for (int i = 0; i < mRecommendList.size(); i++) {
                    FightGroupsListVO fightGroupsListVO = mRecommendList.get(i);
                    if (fightGroupsListVO.getIsJoin() == 1) {
                        // Matches on groupId only, not on the fight id.
                        if (fightGroupsListVO.getGroupId() == eventBusBean.getGroupId()) {
                            fightGroupsListVO.setIsJoin(0);
                            mRecommendList.set(i, fightGroupsListVO);
                            mCommonAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }

        }

    }

    /**
     * Posts a join for the tapped entry; i must still be that entry's index in mRecommendList when
     * the reply arrives, because the reply writes back at that index.
     */
    private void joinGroup(final int i, final FightGroupsListVO fightGroupsListVO) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", fightGroupsListVO.getGroupId());
        jsonObject.put("id", fightGroupsListVO.getId());
        jsonObject.put("userId", UserConfig.getInstance().getUserId());

        mHttpJoinGroup = APIClient.post("https://api.groups.example/cyrivel/app//v2/fightgroups/joinFightGroups",
                jsonObject, new RequestCallBackChild() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Blocking loading HUD, closed in onSuccess once the reply is parsed.
                        SimpleHUD.showLoadingMessage(mContext, true);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        HttpResp<String> stringHttpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<String>>() {
                        });
                        SimpleHUD.dismiss();
                        // On success the entry is marked joined and its count bumped, so 3 becomes
                        // 4; the chat opens only after the local record check finishes on the
                        // pool, through runOnUiThread.
                        if (stringHttpResp.getResultCode() == 10000) {
                            fightGroupsListVO.setIsJoin(0);
                            fightGroupsListVO.setPeopleNum(fightGroupsListVO.getPeopleNum() + 1);
                            mRecommendList.set(i, fightGroupsListVO);
                            mCommonAdapter.notifyItemChanged(i);

                            ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Inserts a local chat record only if none exists for this
                                    // groupId, so repeat joins do not duplicate rows.
                                    if (DataSupport.where("groupid=?", String.valueOf(fightGroupsListVO.getGroupId())).count(GroupChatDB.class) < 1) {
                                        createGroupDB(fightGroupsListVO).save();
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            GroupChatActivity.actionStart(GroupListActivity.this, true, fightGroupsListVO.getGroupId());
                                        }
                                    });
                                }
                            });

                        } else if (stringHttpResp.getResultCode() == 150007) {
                            //活动已经加入
                            fightGroupsListVO.setIsJoin(0);
                            mRecommendList.set(i, fightGroupsListVO);
                            mCommonAdapter.notifyItemChanged(i);
                            // Here the entry is marked joined without changing the count, and the
                            // chat opens at once with false.
                            GroupChatActivity.actionStart(GroupListActivity.this, false, fightGroupsListVO.getGroupId());
                        } else if (stringHttpResp.getResultCode() == 150006) {
                            //活动人满
                            if (isFinishing() || !AppManager.getAppManager().isActivityTop(mContext, GroupListActivity.class)) {
                                return;
                            }
                            showServerTip(stringHttpResp.getResultMsg());
                        } else {
                            Utils.getInstance().showTextToast(stringHttpResp.getResultMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Utils.getInstance().showTextToast(R.string.error_network);
                    }
                });
    }

    /**
     * 服务端提示弹框
     */
    private void showServerTip(String message) {
        // Width is the screen width minus twice dp2px(53); on a 1080px screen where dp2px(53)
        // returns 159 that gives 762px. The other two alert dialogs use the same width rule.
        CustomDialog customDialog = new CustomDialog.Builder(mContext).setTitle(R.string.title_alert).setMessage(
                message).setDialogWidth(Utils.getScreenWidth(mContext) - 2 * Utils.getInstance().dp2px(53, mContext)).setSingleTagColorBg(R.drawable.white).setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        customDialog.setCancelable(true);
        customDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking start pairs with the end call in onPause, so each visit is timed under the
        // same page name.
        MobclickAgent.onPageStart("zj_tlsj");
        mAppbar.addOnOffsetChangedListener(appbarListner);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("zj_tlsj");
        // Removing the listener here pairs with adding it in onResume, so repeated resumes do not
        // stack registrations.
        mAppbar.removeOnOffsetChangedListener(appbarListner);
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    /**
     * Cancels each request handler that was created, so their callbacks stop after the views are
     * unbound; handlers never assigned, as outside CN, stay null and are skipped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mBind.unbind();
        if (mTopHttpHandler != null) {
            mTopHttpHandler.cancel();
        }
        if (mRecommendHttpHandler != null) {
            mRecommendHttpHandler.cancel();
        }
        if (mHttpJoinGroup != null) {
            mHttpJoinGroup.cancel();
        }
        if (mHttpQueryCount != null) {
            mHttpQueryCount.cancel();
        }
        if (mHttpPublish != null) {
            mHttpPublish.cancel();
        }
    }

    /**
     * Only the back text is bound here, and tapping it closes the screen.
     */
    @OnClick({R.id.text_back})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.text_back) {
            finish();
        }
    }

    /**
     * Guard against stacked create checks: false from the request's onStart until onSuccess or
     * onFailure resets it.
     */
    private boolean isRequestSuccess = true;

    /**
     * Asks the server whether the user may create a group in this city. Codes 10000 and 150009
     * both blur the screen and open NewAddGroupActivity, with true and false respectively; 150004
     * shows the group count tip; any other code toasts the message.
     */
    private void getCountData() {
        // A second fab tap while the first check is pending returns here without a request, which
        // the one-second throttle alone would not cover for a slow reply.
        if (!isRequestSuccess) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userId", UserConfig.getInstance().getUserId());
        if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode)) {
            map.put("postCode", ApplicationLike.currentCityPostCode);
        } else {
            map.put("postCode", "");
        }
        mHttpQueryCount = APIClient.get("https://api.groups.example/cyrivel/app/v2/fightgroups/queryFightGroupsCreateTime",
                map, new RequestCallBackChild() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        SimpleHUD.showLoadingMessage(mContext, true);
                        isRequestSuccess = false;
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        // Only the result code and message are read; the String result is not
                        // used.
                        HttpResp<String> groupHomeVOHttpResp = JSONObject.parseObject(responseInfo.result,
                                new TypeReference<HttpResp<String>>() {
                                });
                        SimpleHUD.dismiss();
                        isRequestSuccess = true;
                        if (groupHomeVOHttpResp.getResultCode() == 10000) {
                            // The create screen opens only after BlurBehind reports completion.
                            BlurBehind.getInstance().execute(GroupListActivity.this, new BlurBehind.OnBlurCompleteListener() {
                                @Override
                                public void onBlurComplete() {
                                    NewAddGroupActivity.actionStartForResult(mContext, true, REQUEST_FOR_ADD_NEW_GROUP);
                                }
                            });
                        } else if (groupHomeVOHttpResp.getResultCode() == 150004) {
                            if (isFinishing() || !AppManager.getAppManager().isActivityTop(mContext, GroupListActivity.class)) {
                                return;
                            }
                            showGroupCountTip();
                        } else if (groupHomeVOHttpResp.getResultCode() == 150009) {
                            BlurBehind.getInstance().execute(GroupListActivity.this, new BlurBehind.OnBlurCompleteListener() {
                                @Override
                                public void onBlurComplete() {
                                    NewAddGroupActivity.actionStartForResult(mContext, false, REQUEST_FOR_ADD_NEW_GROUP);
                                }
                            });
                        } else {
                            Utils.getInstance().showTextToast(groupHomeVOHttpResp.getResultMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        SimpleHUD.dismiss();
                        // Reset on failure too, otherwise a single network error would leave the
                        // fab blocked for the rest of the visit.
                        isRequestSuccess = true;
                        Utils.getInstance().showTextToast(R.string.error_network);
                    }
                });
    }

    private void showGroupCountTip() {
        CustomDialog customDialog = new CustomDialog.Builder(mContext).setTitle(R.string.title_alert).setMessage(
                R.string.group_count_tip).setDialogWidth(Utils.getScreenWidth(mContext) - 2 * Utils.getInstance().dp2px(53, mContext)).setSingleTagColorBg(R.drawable.white).setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        customDialog.setCancelable(true);
        customDialog.show();
    }

    /**
     * A null Intent returns before the request code is checked; a result from NewAddGroupActivity
     * opens the publish dialog with choose_type, which defaults to 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_FOR_ADD_NEW_GROUP && resultCode == Activity.RESULT_OK) {
            int choiceType = data.getIntExtra("choose_type", 1);
            GroupPublishDialog groupPublishDialog = new GroupPublishDialog(mContext, R.style.kdialog, choiceType);
            groupPublishDialog.show();
            // The listener is attached after show(); the dialog then calls publish() on this
            // activity.
            groupPublishDialog.setOnPublishListener(this);
        }
    }

    /**
     * Switches to the first tab before sending, then reports one click code for each of types 1 to
     * 4; other types are sent but not reported.
     */
    @Override
    public void publish(int type, String description) {
        mViewpager.setCurrentItem(0);
        publishGroup(type, description);
        if (type == 1) {
            APIClient.reportClick("4.8.0");
        } else if (type == 2) {
            APIClient.reportClick("4.8.1");
        } else if (type == 3) {
            APIClient.reportClick("4.8.2");
        } else if (type == 4) {
            APIClient.reportClick("4.8.3");
        }
    }

    /**
     * Sends the new group, with latlon written as latitude, a comma, then longitude, as in
     * 31.2,121.4. The user id must parse as an integer, or Integer.valueOf throws before any
     * request is made.
     */
    private void publishGroup(final int type, final String description) {
        FightGroupsInsertVO insertVO = new FightGroupsInsertVO();
        insertVO.setLatlon(ApplicationLike.getCurrentLatitude(mContext) + "," + ApplicationLike.getCurrentLongitude(mContext));
        insertVO.setName(description);
        insertVO.setPostCode(ApplicationLike.currentCityPostCode);
        insertVO.setType(type);
        insertVO.setUserId(Integer.valueOf(UserConfig.getInstance().getUserId()));

        mHttpPublish = APIClient.post("https://api.groups.example/cyrivel/app//v2/fightgroups/insertFightGroups",
                insertVO, new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        // Parsed with org.json rather than fastjson; any parse error is caught and
                        // printed, leaving the UI unchanged.
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(responseInfo.result);
                            if (jsonObject.optInt("resultCode") == 10000) {
                                org.json.JSONObject info = jsonObject.getJSONObject("result");
                                // optInt yields 0 when the key is missing.
                                Integer groupId = info.optInt("groupId");
                                Integer id = info.optInt("id");
                                Utils.getInstance().showTextToast("发布成功");
                                //在当前城市发布成功
                                final FightGroupsListVO fightGroupsListVO = new FightGroupsListVO();
                                fightGroupsListVO.setDistance("0m");
                                fightGroupsListVO.setGroupId(groupId);
                                fightGroupsListVO.setId(id);
                                // isBurst and isHot of 1 keep both badges hidden, since convert
                                // shows them only for 0.
                                fightGroupsListVO.setIsBurst(1);
                                fightGroupsListVO.setIsHot(1);
                                fightGroupsListVO.setIsJoin(0);
                                fightGroupsListVO.setName(description);
                                fightGroupsListVO.setType(type);
                                fightGroupsListVO.setPeopleNum(1);
                                fightGroupsListVO.setUpdateTime(String.valueOf(System.currentTimeMillis()));

                                //刷新最新和附近
                                if (mFragments.get(0) instanceof FragmentGroupList && mFragments.get(1) instanceof FragmentGroupList) {
                                    ((FragmentGroupList) mFragments.get(0)).inserItemAndRefresh(fightGroupsListVO);
                                    ((FragmentGroupList) mFragments.get(1)).inserItemAndRefresh(fightGroupsListVO);
                                    mViewpager.setCurrentItem(0);
                                }

                                //插入，创建会话ui，判断是否存在
                                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same existence check as in joinGroup, so a row already
                                        // saved for this groupId is not duplicated.
                                        if (DataSupport.where("groupid=?", String.valueOf(fightGroupsListVO
                                                .getGroupId())).count(GroupChatDB.class) < 1) {
                                            //创建数据库
                                            createGroupDB(fightGroupsListVO).save();
                                        }
                                    }
                                });
                            } else if (jsonObject.optInt("resultCode") == 150004) {
                                // As with the other tips, nothing is shown while the screen is
                                // finishing or not on top.
                                if (isFinishing() || !AppManager.getAppManager().isActivityTop(mContext, GroupListActivity.class)) {
                                    return;
                                }
                                showTip();
                            } else {
                                Utils.getInstance().showTextToast(jsonObject.optString("resultMsg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Utils.getInstance().showTextToast(R.string.error_network);
                    }
                });
    }

    private void showTip() {
        CustomDialog customDialog = new CustomDialog.Builder(mContext).setTitle(R.string.title_alert).setMessage(
                R.string.group_tip_people_tip).setDialogWidth(Utils.getScreenWidth(mContext) - 2 * Utils.getInstance().dp2px(53, mContext)).setSingleTagColorBg(R.drawable.white).setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        customDialog.setCancelable(true);
        customDialog.show();
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    /**
     * Rebinds the fab to the selected page's list so its hide-on-scroll follows the visible page,
     * then reports a click code for tabs 0 to 2.
     */
    @Override
    public void onTabSelect(int position) {
        if (position < mFragments.size()) {
            fab.show();
            Fragment o = mFragments.get(position);
            if (o != null && o instanceof FragmentGroupList) {
                changeFabStatus(((FragmentGroupList) o).getRecyclerView());
            }
        }
        if (position == 0) {
            APIClient.reportClick("4.1.1");
        } else if (position == 1) {
            APIClient.reportClick("4.1.2");
        } else if (position == 2) {
            APIClient.reportClick("4.1.3");
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Created as a field, before onCreate runs; getItem returns the stored fragments rather than
     * creating new ones, and getCount follows mFragments, so the pager gets this adapter only
     * after mFragments is filled.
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

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    };

    private void showHelpTip() {

    }

    /**
     * FragmentGroupList第一次跟activity关联的时候会回调，这个fab想第一个fragment的listview动态绑定一下
     */
    @Override
    public void getAttachedRecyclerView(RecyclerView recyclerView) {
        // Same binding the tabs use, applied to the first page's list as soon as that list
        // arrives.
        changeFabStatus(recyclerView);
    }

    /**
     * Shows the fab and attaches it to the given list: scrolling in either direction hides it, and
     * it reappears once scrolling goes idle. A null list leaves the fab's current binding alone.
     */
    private void changeFabStatus(RecyclerView recyclerView) {
        if (recyclerView != null) {
            fab.show();
            fab.attachToRecyclerView(recyclerView, new ScrollDirectionListener() {
                @Override
                public void onScrollDown() {
                    fab.hide();
                }

                @Override
                public void onScrollUp() {
                    fab.hide();
                }
            }, new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        fab.show();
                    }
                }
            });
        }
    }
}
