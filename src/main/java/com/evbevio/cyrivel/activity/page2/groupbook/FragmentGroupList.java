/*
 * Shows one tab of group-chat listings in a paged RecyclerView, loads pages from the server, lets
 * the user open or join a group, and keeps rows in step with events posted from the chat screen.
 * onCreate reads the tab type. Each onCreateView registers with EventBus and builds the adapter
 * chain. It then either restores a cached list, footer state and scroll spot from a
 * GroupClassifyActivity host, or requests the first page. Later pages are fetched when the user
 * settles at the footer while mLoadStsatus is STATE_LOAD_SUCCESS. onDestroyView hands that state
 * back to the host and cancels pending requests, so the two lifecycle methods must stay paired.
 */
package com.evbevio.cyrivel.activity.page2.groupbook;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.AppManager;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.page4.GroupChatActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.FightGroupChatMsg;
import com.evbevio.cyrivel.model.FightGroupsListVO;
import com.evbevio.cyrivel.model.GroupChatDB;
import com.evbevio.cyrivel.model.GroupClassifyTempData;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.MyGenericStatusLayout;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lsjwzh.loadingeverywhere.GenericStatusLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

/**
 * The status layout calls back into this class for its loading, empty and error views, and the
 * click listener serves the reload button inside the error view.
 */
public class FragmentGroupList extends Fragment implements GenericStatusLayout.ILayerCreator, View.OnClickListener {
    /**
     * Written by newInstance(boolean), but onCreate reads only the type key, so a fragment built
     * that way gets getInt's default of 0 and shows category 0.
     */
    private static final String EXTRA_KEY_IS_DATA_EMPTY = "FragmentGroupList_EXTRA_KEY_IS_DATA_EMPTY";
    private static final String EXTRA_KEY_ALL_TYPE = "FragmentGroupList_EXTRA_KEY_ALL_TYPE";

    /**
     * Negative values keep these tabs apart from the category types 0 to 4; getGroupListData picks
     * a dedicated endpoint for each and sends no type parameter.
     */
    public static final int FRAGMENTGROUP_TYPE_LATEST = -1000;
    public static final int FRAGMENTGROUP_TYPE_NEARBY = -1001;
    public static final int FRAGMENTGROUP_TYPE_ACTIVE = -1002;

    RecyclerView mRvGroupList;
    protected MyGenericStatusLayout mGenericStatusLayout;
    /**
     * Binds mDataList rows; it sits inside mMoreWrapper, which is the adapter the RecyclerView
     * actually holds, so most change notifications go to the wrapper.
     */
    private CommonAdapter<FightGroupsListVO> mCommonAdapter;
    private LoadMoreWrapper<String> mMoreWrapper;
    private CustomFootView footerView;

    /**
     * Recreated in each initView and handed to the adapter there, then changed only in place
     * (clear, add, set, remove) so the adapter and this fragment always see the same rows.
     */
    private List<FightGroupsListVO> mDataList;
    private Context mContext;
    /**
     * Kept across view recreation so a fragment that outlives its view reuses the same inflated
     * tree and RecyclerView.
     */
    private View mRootView;
    /**
     * Set from the response's expand field on every successful load; while false, no updateTime
     * cursor is sent.
     */
    private boolean mIsHasMoreData = true;//加载更多的转态

    /**
     * Icons indexed by the row's type; indexes 0 and 1 share an image, and a type of 5 or more
     * falls back to index 0.
     */
    private int[] types = {R.drawable.icon_pinyixia, R.drawable.icon_pinyixia, R.drawable.icon_juyiju, R.drawable.icon_maoxianba, R.drawable.icon_xianliaodang};

    /**
     * Both handles are kept only so onDestroyView can cancel their requests.
     */
    private HttpHandler<String> mHttpGetGroup;
    private HttpHandler<String> mHttpJoin;

    //Tabtype
    private int mGroupType;

    // 加载状态
    public static final int STATE_LOADING_NEXT_PAGE = 0;
    /**
     * Of these states only STATE_LOAD_SUCCESS lets the scroll listener start another page; the
     * others make it return.
     */
    public static final int STATE_LOAD_COMPLETE = 1;
    public static final int STATE_LOAD_FAILE = 2;
    public static final int STATE_LOAD_EMPTY = 4;
    public static final int STATE_LOAD_SUCCESS = 5;

    /**
     * Changed through setLoadStatus, except in initData, which copies the cached value in directly
     * before acting on it.
     */
    private int mLoadStsatus;// 加载状态

    /**
     * Index of the last tapped row, -1 until a tap. Event handlers try it first, but recheck size
     * and group id because inserts and removals can shift rows.
     */
    private int mClickPos = -1;

    private OnFirstFragmentAttachedListener mOnFirstFragmentAttachedListener;
    /**
     * Pixel offset and adapter position of the top visible row, refreshed on every scroll state
     * change and saved to the host cache so a rebuilt view can return there.
     */
    private int lastOffset = 0;
    private int lastPosition = 0;

    /**
     * Acts as an in-flight guard for joins: false from the join request's onStart until it
     * succeeds, fails or the view is destroyed, and joinGroup does nothing while it is false.
     */
    private boolean isRequestSuccess = true;

    /**
     * Kept so initEvent can remove the previous listener first; the reused root view keeps the
     * same RecyclerView, and without removal listeners would stack and each would start its own
     * page request.
     */
    private RecyclerView.OnScrollListener mScrollListener;

    /**
     * Stores only the empty flag, so the tab type read in onCreate comes out as 0.
     */
    public static FragmentGroupList newInstance(boolean isDataEmpty) {
        FragmentGroupList fragment = new FragmentGroupList();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_KEY_IS_DATA_EMPTY, isDataEmpty);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * type is either a category from 0 to 4 or one of the FRAGMENTGROUP_TYPE_ constants.
     */
    public static FragmentGroupList newInstance(int type) {
        FragmentGroupList fragment = new FragmentGroupList();
        Bundle args = new Bundle();
        args.putInt(EXTRA_KEY_ALL_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs a newInstance factory; a fragment created without arguments gets null from
        // getArguments() and fails here.
        mGroupType = getArguments().getInt(EXTRA_KEY_ALL_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getContext();
        // A view that still has a parent cannot be added to a new container, so a reused root is
        // detached from its old parent first.
        if (mRootView == null) {
            mRootView = View.inflate(mContext, R.layout.fragment_group_list, null);
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        // Paired with the unregister in onDestroyView, so registration lasts one view lifetime.
        EventBus.getDefault().register(this);
        // initView must run first: it creates mDataList, the adapters and footerView, which
        // initData (through setLoadStatus) and initEvent use.
        initView();
        initData();
        initEvent();
        return mRootView;
    }

    private void initView() {
        mRvGroupList = (RecyclerView) mRootView.findViewById(R.id.rv_group_list);
        // getPositionAndOffset and scrollToPosition cast to LinearLayoutManager, so this must stay
        // a LinearLayoutManager.
        mRvGroupList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mDataList = new ArrayList<>();
        mCommonAdapter = new CommonAdapter<FightGroupsListVO>(mContext, R.layout.item_group_list, mDataList) {
            @Override
            protected void convert(ViewHolder holder, FightGroupsListVO fightGroupsListVO, int position) {
                ImageView ivGroupType = ButterKnife.findById(holder.getConvertView(), R.id.iv_group_type);
                TextView tvGroupName = ButterKnife.findById(holder.getConvertView(), R.id.tv_group_name);
                ImageView ivGroupHot = ButterKnife.findById(holder.getConvertView(), R.id.iv_group_hot);
                ImageView ivPeopleFull = ButterKnife.findById(holder.getConvertView(), R.id.iv_group_people_full);
                TextView tvPeopleCount = ButterKnife.findById(holder.getConvertView(), R.id.tv_people_count);
                TextView tvDistance = ButterKnife.findById(holder.getConvertView(), R.id.tv_distance);
                TextView tvJoinTime = ButterKnife.findById(holder.getConvertView(), R.id.tv_join_time);
                TextView tvGroupJoin = ButterKnife.findById(holder.getConvertView(), R.id.tv_group_join);
                View viewDivider = ButterKnife.findById(holder.getConvertView(), R.id.view_divider);
                // Only the last data row hides its divider, with INVISIBLE so the row keeps its
                // height; with three rows, position 2 is the one hidden.
                if (position != mDataList.size() - 1) {
                    viewDivider.setVisibility(View.VISIBLE);
                } else {
                    viewDivider.setVisibility(View.INVISIBLE);
                }
                tvJoinTime.setVisibility(View.INVISIBLE);
                // The server's flags use 0 for yes: isJoin 0 shows "已加入" (joined) and otherwise
                // "加入" (join); isHot and isBurst below follow the same 0-means-show rule.
                tvGroupJoin.setText(fightGroupsListVO.getIsJoin() == 0 ? "已加入" : "加入");
                tvGroupJoin.setVisibility(View.VISIBLE);
                // For example, type 3 picks the third distinct icon, while type 7 falls back to
                // index 0.
                ivGroupType.setImageResource(types[fightGroupsListVO.getType() < types.length ? fightGroupsListVO.getType() : 0]);
                tvGroupName.setText(fightGroupsListVO.getName());
                ivGroupHot.setVisibility(fightGroupsListVO.getIsHot() == 0 ? View.VISIBLE : View.GONE);
                ivPeopleFull.setVisibility(fightGroupsListVO.getIsBurst() == 0 ? View.VISIBLE : View.GONE);
                // Formats the member count with the default locale, so 12 members shows as "12人".
                tvPeopleCount.setText(String.format(Locale.getDefault(), "%d人", fightGroupsListVO.getPeopleNum()));

                tvDistance.setText(fightGroupsListVO.getDistance());
            }
        };
        // The status layer is laid over the RecyclerView at full size, and setting this as creator
        // makes showEmpty and showError inflate the views from createEmptyLayer and
        // createErrorLayer.
        mGenericStatusLayout = new MyGenericStatusLayout(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mGenericStatusLayout.attachTo(mRvGroupList, layoutParams);
        mGenericStatusLayout.setLayerCreator(this);

        // The wrapper appends footerView after the data rows, so a data index in mDataList equals
        // its adapter position and notifyItemChanged on the wrapper hits the right row.
        mMoreWrapper = new LoadMoreWrapper<>(mCommonAdapter);
        footerView = new CustomFootView(mContext);
        mMoreWrapper.setLoadMoreView(footerView);
        mRvGroupList.setAdapter(mMoreWrapper);

    }

    /**
     * 初始化数据，判断是否有缓存
     */
    private void initData() {
        // With no activity nothing is loaded. A GroupClassifyActivity host may hold a cache for
        // this tab; other hosts, or no cache, start with a fresh first-page request.
        if (getActivity() != null) {
            if (getActivity() instanceof GroupClassifyActivity) {
                GroupClassifyTempData ambitionTempData = ((GroupClassifyActivity) getActivity()).getCacheData(mGroupType);
                if (ambitionTempData != null) {
                    List<FightGroupsListVO> cacheList = ambitionTempData.getCacheList();
                    mLoadStsatus = ambitionTempData.getFootState();
                    lastPosition = ambitionTempData.getPostition();
                    lastOffset = ambitionTempData.getLastOffSet();
                    mIsHasMoreData = ambitionTempData.isHasMoreData();
                    // An empty cache means a refetch unless the footer had reached
                    // STATE_LOAD_COMPLETE, which means the server had nothing for this tab, so the
                    // empty layer is shown without a request.
                    if (cacheList.isEmpty()) {
                        if (mLoadStsatus != STATE_LOAD_COMPLETE) {
                            getGroupListData(true);
                        } else {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                mGenericStatusLayout.showEmpty();
                            }
                        }
                    } else {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            mGenericStatusLayout.hideEmpty();
                            mDataList.addAll(cacheList);
                            mCommonAdapter.notifyDataSetChanged();
                            // Scrolling waits until the cached rows are in the adapter so the
                            // saved position exists.
                            scrollToPosition(lastPosition, lastOffset);
                            // A cached STATE_LOADING_NEXT_PAGE means the view died mid-request and
                            // onDestroyView cancelled it. The footer is reset and the next page is
                            // requested again, with onStart then switching it back to loading.
                            if (mLoadStsatus == STATE_LOADING_NEXT_PAGE) {
                                setLoadStatus(STATE_LOAD_SUCCESS);
                                getGroupListData(false);
                            } else {
                                setLoadStatus(mLoadStsatus);
                            }
                        }
                    }
                } else {
                    getGroupListData(true);
                }
            } else {
                getGroupListData(true);
            }

        }
    }

    /**
     * isRefersh true replaces the whole list with the first page; false appends the page after the
     * current last row.
     */
    private void getGroupListData(final boolean isRefersh) {
        // When offline, only the error layer is shown, and its reload button comes back here.
        if (Utils.getInstance().isNetworkConnected(mContext)) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                mGenericStatusLayout.hideError();
            }

            Map<String, String> params = new HashMap<>();
            params.put("userId", UserConfig.getInstance().getUserId());
            // postCode is sent on every request, empty when no city is known, while lon and lat
            // are left out when empty.
            if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode)) {
                params.put("postCode", ApplicationLike.currentCityPostCode);
            } else {
                params.put("postCode", "");
            }
            if (!TextUtils.isEmpty(ApplicationLike.getCurrentLongitude(getActivity()))) {
                params.put("lon", ApplicationLike.getCurrentLongitude(getActivity()));
            }
            if (!TextUtils.isEmpty(ApplicationLike.getCurrentLatitude(getActivity()))) {
                params.put("lat", ApplicationLike.getCurrentLatitude(getActivity()));
            }

            // The cursor is the last row's updateTime; a refresh, an empty list or no more data
            // sends none.
            if (!isRefersh && !mDataList.isEmpty() && mIsHasMoreData) {
                String updateTime = mDataList.get(mDataList.size() - 1).getUpdateTime();
                params.put("updateTime", String.valueOf(updateTime));
            }

            //分类型
            String subUrl = null;
            // Categories 0 to 4 share one endpoint and send their type; the three negative tab
            // constants each map to their own endpoint.
            if (mGroupType <= 4 && mGroupType >= 0) {
                subUrl = "v2/fightgroups/queryFightGroupsTypeList";
                params.put("type", String.valueOf(mGroupType));
            } else if (mGroupType == FRAGMENTGROUP_TYPE_LATEST) {
                subUrl = "v2/fightgroups/queryFightGroupsNewList";
            } else if (mGroupType == FRAGMENTGROUP_TYPE_NEARBY) {
                subUrl = "v2/fightgroups/queryFightGroupsNearbyList";
            } else if (mGroupType == FRAGMENTGROUP_TYPE_ACTIVE) {
                subUrl = "v2/fightgroups/queryFightGroupsActiveList";
            }

            // onStart switches the footer to STATE_LOADING_NEXT_PAGE, which stops the scroll
            // listener from starting a second page before this one ends.
            mHttpGetGroup = APIClient.get("https://api.travelapp.example/app/" + subUrl, params, new RequestCallBackChild() {
                @Override
                public void onStart() {
                    super.onStart();
                    setLoadStatus(STATE_LOADING_NEXT_PAGE);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                    // Only result code 10000 takes the data path; any other code marks the footer
                    // failed and shows the server's message.
                    HttpResp<List<FightGroupsListVO>> httpResp = JSONObject.parseObject(responseInfo.result, new TypeReference<HttpResp<List<FightGroupsListVO>>>() {
                    });
                    if (httpResp.getResultCode() == 10000) {
                        List<FightGroupsListVO> tempList = httpResp.getResult();
                        String expand = httpResp.getExpand();
                        // More pages exist only when expand equals HttpResp.EXPAND_LOAD_MORE; a
                        // missing or different value ends paging with STATE_LOAD_COMPLETE.
                        mIsHasMoreData = TextUtils.equals(HttpResp.EXPAND_LOAD_MORE, expand);
                        // A refresh drops the old rows first, then shows either the empty layer or
                        // the new page.
                        if (isRefersh) {
                            mDataList.clear();
                            if (tempList.isEmpty()) {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    mGenericStatusLayout.showEmpty();
                                }
                            } else {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    mGenericStatusLayout.hideEmpty();
                                    mDataList.addAll(tempList);
                                    mMoreWrapper.notifyDataSetChanged();
                                    // Only the rows just received are passed on, so rows from
                                    // earlier pages are not scanned again.
                                    updateGroupDB(tempList);
                                }
                            }
                        } else {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                mGenericStatusLayout.hideEmpty();
                                // An empty next page leaves the list untouched, but the footer
                                // state below is still updated.
                                if (!tempList.isEmpty()) {
                                    mDataList.addAll(tempList);
                                    mMoreWrapper.notifyDataSetChanged();
                                    updateGroupDB(tempList);
                                }
                            }
                        }

                        // Paging ends here, and the footer shows complete, as soon as the server
                        // stops returning the load-more marker.
                        if (mIsHasMoreData)
                            setLoadStatus(STATE_LOAD_SUCCESS);
                        else
                            setLoadStatus(STATE_LOAD_COMPLETE);
                    } else {
                        setLoadStatus(STATE_LOAD_FAILE);
                        Utils.getInstance().showTextToast(httpResp.getResultMsg());
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    setLoadStatus(STATE_LOAD_FAILE);
                    Utils.getInstance().showTextToast(R.string.error_network);
                }
            });

        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                mGenericStatusLayout.showError();
            }
        }
    }

    /**
     * Runs on the thread pool and writes a local GroupChatDB record for each joined group in the
     * page that has none. Rows are keyed by group id, so duplicates in a page collapse to one. The
     * keys become an SQL list by swapping brackets: ids 5 and 9 serialize to [5,9] and give
     * "groupid in(5,9)". Records are saved only when fewer rows are found than keys; found ids are
     * removed and the rest are saved.
     */
    private void updateGroupDB(final List<FightGroupsListVO> tempList) {
        if (tempList != null && tempList.size() > 0) {
            ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    HashMap<Integer, FightGroupsListVO> hashMap = new HashMap<>();
                    for (FightGroupsListVO fightGroup : tempList) {
                        if (fightGroup.getIsJoin() == 0) {
                            hashMap.put(fightGroup.getGroupId(), fightGroup);
                        }
                    }
                    if (hashMap.size() > 0) {
                        List<GroupChatDB> tempDB = DataSupport.where("groupid in" + JSON.toJSONString(hashMap.keySet()).replace('[', '(').replace(']', ')')).find(GroupChatDB.class);
                        if (tempDB != null && tempDB.size() < hashMap.size()) {
                            for (GroupChatDB groupChatDB : tempDB) {
                                hashMap.remove(groupChatDB.getGroupId());
                            }
                            List<GroupChatDB> tempSave = new ArrayList<>();
                            for (FightGroupsListVO group : hashMap.values()) {
                                tempSave.add(createGroupDB(group));
                            }
                            DataSupport.saveAll(tempSave);
                        }
                    }
                }
            });

        }
    }

    //监听聊天界面发来退出群聊部分
    @Subscribe
    public void onEventMainThread(FightGroupChatMsg fightGroupChatMsg) {
        // Chat-screen messages by type: 0 renames, 1 means the user left, 2 means the user joined,
        // 3 updates the member count. Each first tries the row at mClickPos, which must match the
        // group id, and otherwise scans for a row matching both group id and row id.
        if (fightGroupChatMsg.getType() == 0) {//修改群名称
            if (!TextUtils.isEmpty(fightGroupChatMsg.getName())) {
                // The mClickPos path checks only the group id; the scan also requires the row id
                // to equal the message's fight id.
                if (mClickPos != -1 && mClickPos < mDataList.size() && mDataList.get(mClickPos).getGroupId() == fightGroupChatMsg.getGroupId()) {
                    FightGroupsListVO fightGroupsListVO = mDataList.get(mClickPos);
                    fightGroupsListVO.setName(fightGroupChatMsg.getName());
                    mDataList.set(mClickPos, fightGroupsListVO);
                    mMoreWrapper.notifyItemChanged(mClickPos);
                } else {
                    for (int i = 0; i < mDataList.size(); i++) {
                        FightGroupsListVO fightGroupsListVO = mDataList.get(i);
                        if (fightGroupsListVO.getGroupId() == fightGroupChatMsg.getGroupId() && fightGroupsListVO.getId() == fightGroupChatMsg.getFightId()) {
                            fightGroupsListVO.setName(fightGroupChatMsg.getName());
                            mDataList.set(i, fightGroupsListVO);
                            mMoreWrapper.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        } else if (fightGroupChatMsg.getType() == 1) {//退出
            // If other members remain, the row stays, marked not joined, with the count reduced by
            // one (memberCount 4 shows 3) and a new name if one is given; a memberCount of 1 or
            // less removes the row.
            if (mClickPos != -1 && mClickPos < mDataList.size() && mDataList.get(mClickPos).getGroupId() == fightGroupChatMsg.getGroupId()) {
                FightGroupsListVO fightGroupsListVO = mDataList.get(mClickPos);
                if (fightGroupChatMsg.getMemberCount() > 1) {
                    if (!TextUtils.isEmpty(fightGroupChatMsg.getName())) {
                        fightGroupsListVO.setName(fightGroupChatMsg.getName());
                    }
                    if (fightGroupsListVO.getIsJoin() == 0) {
                        fightGroupsListVO.setIsJoin(1);
                    }
                    fightGroupsListVO.setPeopleNum(fightGroupChatMsg.getMemberCount() - 1);
                    mDataList.set(mClickPos, fightGroupsListVO);
                    mMoreWrapper.notifyDataSetChanged();
                } else {
                    mDataList.remove(mClickPos);
                    mMoreWrapper.notifyDataSetChanged();
                }
            } else {
                // The scan considers only rows marked joined and has no break, so it goes on after
                // a match.
                for (int i = 0; i < mDataList.size(); i++) {
                    FightGroupsListVO groupsListVO = mDataList.get(i);
                    if (groupsListVO.getIsJoin() == 0 && fightGroupChatMsg.getGroupId() == groupsListVO.getGroupId() && fightGroupChatMsg.getFightId() == groupsListVO.getId()) {
                        if (fightGroupChatMsg.getMemberCount() > 1) {
                            if (!TextUtils.isEmpty(fightGroupChatMsg.getName())) {
                                groupsListVO.setName(fightGroupChatMsg.getName());
                            }
                            if (groupsListVO.getIsJoin() == 0) {
                                groupsListVO.setIsJoin(1);
                            }
                            groupsListVO.setPeopleNum(fightGroupChatMsg.getMemberCount() - 1);
                            mDataList.set(i, groupsListVO);
                            mMoreWrapper.notifyDataSetChanged();
                        } else {
                            mDataList.remove(i);
                            mMoreWrapper.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else if (fightGroupChatMsg.getType() == 3) {
            // Type 3 takes memberCount as is, without the minus one used for leaving, and the fast
            // path also rechecks the row id.
            if (mClickPos != -1 && mClickPos < mDataList.size() && mDataList.get(mClickPos).getGroupId() == fightGroupChatMsg.getGroupId()) {
                FightGroupsListVO fightGroupsListVO = mDataList.get(mClickPos);
                if (fightGroupsListVO.getGroupId() == fightGroupChatMsg.getGroupId() && fightGroupsListVO.getId() == fightGroupChatMsg.getFightId()) {
                    fightGroupsListVO.setPeopleNum(fightGroupChatMsg.getMemberCount());
                    if (!TextUtils.isEmpty(fightGroupChatMsg.getName())) {
                        fightGroupsListVO.setName(fightGroupChatMsg.getName());
                    }
                    mDataList.set(mClickPos, fightGroupsListVO);
                    mMoreWrapper.notifyItemChanged(mClickPos);
                }
            } else {
                for (int i = 0; i < mDataList.size(); i++) {
                    FightGroupsListVO groupsListVO = mDataList.get(i);
                    if (groupsListVO.getGroupId() == fightGroupChatMsg.getGroupId() && groupsListVO.getId() == fightGroupChatMsg.getFightId()) {
                        if (!TextUtils.isEmpty(fightGroupChatMsg.getName())) {
                            groupsListVO.setName(fightGroupChatMsg.getName());
                        }
                        groupsListVO.setPeopleNum(fightGroupChatMsg.getMemberCount());
                        mDataList.set(i, groupsListVO);
                        mMoreWrapper.notifyItemChanged(i);
                        break;
                    }
                }
            }
        } else if (fightGroupChatMsg.getType() == 2) {
            // Marking joined makes the row show "已加入" and makes a later tap open the chat instead
            // of joining; the scan touches only rows not yet joined.
            if (mClickPos != -1 && mClickPos < mDataList.size() && mDataList.get(mClickPos).getGroupId() == fightGroupChatMsg.getGroupId()) {
                FightGroupsListVO fightGroupsListVO = mDataList.get(mClickPos);
                fightGroupsListVO.setIsJoin(0);
                mDataList.set(mClickPos, fightGroupsListVO);
                mMoreWrapper.notifyItemChanged(mClickPos);
            } else {
                for (int i = 0; i < mDataList.size(); i++) {
                    FightGroupsListVO groupsListVO = mDataList.get(i);
                    if (groupsListVO.getIsJoin() == 1 && groupsListVO.getGroupId() == fightGroupChatMsg.getGroupId() && groupsListVO.getId() == fightGroupChatMsg.getFightId()) {
                        groupsListVO.setIsJoin(0);
                        mDataList.set(i, groupsListVO);
                        mMoreWrapper.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds the local chat record for a listed group: group type is fixed at 1, the row id and
     * category type fill the type ids, and the postcode is the current city at the moment of
     * saving.
     */
    private GroupChatDB createGroupDB(FightGroupsListVO dataList) {
        GroupChatDB groupChatDB = new GroupChatDB();
        groupChatDB.setGroupId(dataList.getGroupId());
        groupChatDB.setGroupType(1);
        groupChatDB.setGroupTypeId(dataList.getId());
        groupChatDB.setGroupSubTypeId(dataList.getType());
        groupChatDB.setName(dataList.getName());
        groupChatDB.setPeopleNum(dataList.getPeopleNum());
        groupChatDB.setPostCode(ApplicationLike.currentCityPostCode);
        return groupChatDB;
    }

    private void initEvent() {
        // For the latest, active and nearby tabs the click is reported before the double-click
        // check, so a rejected second tap is still reported.
        mCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (mGroupType == FRAGMENTGROUP_TYPE_LATEST || mGroupType == FRAGMENTGROUP_TYPE_ACTIVE || mGroupType == FRAGMENTGROUP_TYPE_NEARBY) {
                    APIClient.reportClick("4.7.0");
                }

                if (Utils.getInstance().isFastDoubleClick(view.getId())) {
                    return;
                }

                // The negative check filters RecyclerView.NO_POSITION; mClickPos is recorded
                // before either branch so later chat events can find this row.
                if (position >= 0) {
                    mClickPos = position;
                    FightGroupsListVO fightGroupsListVO = mDataList.get(position);
                    if (fightGroupsListVO.getIsJoin() == 0) {

                        GroupChatActivity.actionStart(getActivity(), false, fightGroupsListVO.getGroupId());
                    } else {
                        joinGroup(position, fightGroupsListVO);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // The footer is enabled only in STATE_LOAD_FAILE (see setLoadStatus), so a tap here serves
        // as retry after a failed page.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGroupListData(false);
            }
        });

        // Clears the listener added by an earlier onCreateView on this same RecyclerView.
        if (mScrollListener != null) {
            mRvGroupList.removeOnScrollListener(mScrollListener);
        }
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 当不滑动时
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The count includes the footer row, so the last visible position equals
                // totalCount - 1 only when the footer is on screen: 20 rows plus the footer give
                // 21 items, and a fetch needs last visible position 20.
                int totalCount = manager.getItemCount();
                // 获取最后一个可见的itemPosition
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                // Saved on every state change, not just at idle, so the cache has the latest spot
                // whenever the view is destroyed.
                getPositionAndOffset(manager);
                if ((newState == RecyclerView.SCROLL_STATE_IDLE) && (lastVisibleItem == (totalCount - 1)) && (visibleItemCount > 0) && (mMoreWrapper.getItemCount() > 0)) {
                    // 判断是否能加载更多
                    switch (mLoadStsatus) {
                        // Only STATE_LOAD_SUCCESS fetches. A failed page waits for a footer tap,
                        // and a page in progress blocks a duplicate request.
                        case STATE_LOAD_COMPLETE:
                        case STATE_LOAD_EMPTY:
                            return;// 已加载全部
                        case STATE_LOAD_FAILE:
                            return;// 加载失败-不往下执行
                        case STATE_LOADING_NEXT_PAGE:
                            return;// 正在加载中
                        case STATE_LOAD_SUCCESS:
                            getGroupListData(false);
                            break;
                    }
                }
            }
        };
        mRvGroupList.addOnScrollListener(mScrollListener);
    }

    /**
     * Taps made while an earlier join is still pending are ignored because isRequestSuccess is
     * false.
     */
    private void joinGroup(final int position, final FightGroupsListVO info) {
        if (isRequestSuccess) {
            JSONObject params = new JSONObject();
            params.put("groupId", info.getGroupId());
            params.put("id", info.getId());
            params.put("userId", UserConfig.getInstance().getUserId());
            mHttpJoin = APIClient.post("https://api.travelapp.example/app//v2/fightgroups/joinFightGroups", params, new RequestCallBackChild() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The guard is raised in onStart, so a second tap before the request starts
                    // still gets through.
                    isRequestSuccess = false;
                    SimpleHUD.showLoadingMessage(getContext(), true);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                    HttpResp<String> stringHttpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<String>>() {
                    });
                    SimpleHUD.dismiss();
                    isRequestSuccess = true;
                    // On success the row is marked joined and its count goes up by one. A local
                    // record is saved on the pool if none exists for the group, and the chat opens
                    // on the UI thread afterwards, so the record is written first. The null check
                    // covers a fragment detached by then.
                    if (stringHttpResp.getResultCode() == 10000) {
                        info.setIsJoin(0);
                        info.setPeopleNum(info.getPeopleNum() + 1);
                        mDataList.set(position, info);
                        mMoreWrapper.notifyItemChanged(position);
                        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                int index = DataSupport.where("groupid=?", String.valueOf(info.getGroupId())).count(GroupChatDB.class);
                                if (index < 1) {
                                    GroupChatDB groupChatDB = createGroupDB(info);
                                    groupChatDB.save();
                                }
                                final FragmentActivity activity = getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            GroupChatActivity.actionStart(activity, true, info.getGroupId());
                                        }
                                    });
                                }
                            }
                        });
                    } else if (stringHttpResp.getResultCode() == 150007) {//已在群,直接进入
                        info.setIsJoin(0);
                        mDataList.set(position, info);
                        mMoreWrapper.notifyItemChanged(position);
                        GroupChatActivity.actionStart(getActivity(), false, info.getGroupId());
                    } else if (stringHttpResp.getResultCode() == 150006 || stringHttpResp.getResultCode() == 150000) {
                        if (getActivity() != null && !getActivity().isFinishing() && AppManager.getAppManager().isActivityTop(mContext, getActivity().getClass())) {
                            showTip(stringHttpResp.getResultMsg());
                        }
                    } else {

                        Utils.getInstance().showTextToast(stringHttpResp.getResultMsg());
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    isRequestSuccess = true;
                    SimpleHUD.dismiss();
                    Utils.getInstance().showTextToast(R.string.error_network);
                }
            });
        }
    }

    /**
     * The dialog width leaves 53 dp on each side: on a 1080 px screen where dp2px gives 159 px,
     * that is 1080 - 318 = 762 px.
     */
    private void showTip(String msg) {
        CustomDialog alertDialog = new CustomDialog.Builder(mContext).setTitle(R.string.title_alert).setMessage(msg).setDialogWidth(Utils.getScreenWidth(mContext) - 2 * Utils.getInstance().dp2px(53, mContext)).
                setSingleTagColorBg(R.drawable.white).setCanceledOnTouchOutside(true).setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * 设置上拉加载状态
     *
     * @param loadState 0.正在加载 1.加载完全部数据 2.加载失败 4.数据为空 5.加载成功
     */
    public void setLoadStatus(int loadState) {
        // The footer is disabled first and re-enabled only for STATE_LOAD_FAILE, so tap-to-retry
        // works only after a failure. STATE_LOAD_SUCCESS shows the loading look as well, because
        // reaching the footer in that state starts the next page.
        mLoadStsatus = loadState;
        footerView.setEnabled(false);
        if (loadState == STATE_LOAD_COMPLETE) {
            footerView.setLoadStateComplete();
        } else if (loadState == STATE_LOADING_NEXT_PAGE) {
            footerView.setLoadStateLoading();
        } else if (loadState == STATE_LOAD_FAILE) {
            footerView.setEnabled(true);
            footerView.setLoadStateLoadFail();
        } else if (loadState == STATE_LOAD_EMPTY) {
            footerView.setLoadStateLoadEmpty(R.string.load_complete);
        } else if (loadState == STATE_LOAD_SUCCESS) {
            footerView.setLoadStateLoading();
        }
    }

    @Override
    public View createLoadingLayer() {
        // Inflated on demand by mGenericStatusLayout through the layer-creator callback set in
        // initView.
        return View.inflate(mContext, R.layout.layout_loading, null);
    }

    @Override
    public View createEmptyLayer() {
        // The drawable and text are set in code, so this layout's own text for the view is
        // replaced.
        View view = View.inflate(mContext, R.layout.layout_empty_group, null);
        TextView textEmpty = (TextView) view.findViewById(R.id.text_empty);
        textEmpty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_state_nothing, 0, 0);
        textEmpty.setText(getString(R.string.no_group_now));
        return view;
    }

    @Override
    public View createErrorLayer() {
        View view = View.inflate(mContext, R.layout.layout_group_network_error, null);
        // The reload button is routed to this fragment's onClick.
        view.findViewById(R.id.reload).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reload:
                // Calls with isRefersh false, so existing rows are kept; with an empty list no
                // cursor is sent and the first page is fetched.
                getGroupListData(false);
                break;
        }
    }

    /**
     * 在顶部插入一条数据并刷新
     *
     * @param data 插入的数据
     */
    public void inserItemAndRefresh(FightGroupsListVO data) {
        // The row is added only to the list, not to the local database. Shifting every row down by
        // one can leave mClickPos on a different row, which the group id checks in the event
        // handler catch.
        this.mDataList.add(0, data);
        mMoreWrapper.notifyDataSetChanged();
        mRvGroupList.smoothScrollToPosition(0);
        mGenericStatusLayout.hideEmpty();
    }

    @Override
    public void onDestroyView() {
        // Saves the list, footer state, paging flag and scroll spot into the host's cache under
        // this tab's type, for initData to restore on the next view; all of this, including the
        // cleanup below, happens only while an activity is attached.
        super.onDestroyView();
        if (getActivity() != null) {
            if (getActivity() instanceof GroupClassifyActivity) {
                GroupClassifyTempData groupClassifyTempData = new GroupClassifyTempData();
                groupClassifyTempData.setCacheList(mDataList);
                groupClassifyTempData.setFootState(mLoadStsatus);
                groupClassifyTempData.setHasMoreData(mIsHasMoreData);
                groupClassifyTempData.setLastOffSet(lastOffset);
                groupClassifyTempData.setPostition(lastPosition);
                ((GroupClassifyActivity) getActivity()).setCacaheData(groupClassifyTempData, mGroupType);
            }
            // Cancelling a pending join also lowers the guard and hides the loading HUD, since its
            // callbacks that would do so no longer run.
            EventBus.getDefault().unregister(this);
            if (mHttpGetGroup != null)
                mHttpGetGroup.cancel();
            if (mHttpJoin != null) {
                mHttpJoin.cancel();
                isRequestSuccess = true;
                SimpleHUD.dismiss();
            }
        }
    }

    /**
     * The first child is the top visible row; its top is zero or negative when partly scrolled
     * off. Row 7 with 30 px hidden gives position 7 and offset -30, which
     * scrollToPositionWithOffset(7, -30) restores.
     */
    private void getPositionAndOffset(LinearLayoutManager layoutManager) {
        //获取可视的第一个view
        View topView = layoutManager.getChildAt(0);
        if (topView != null) {
            //获取与该view的顶部的偏移量
            lastOffset = topView.getTop();
            //得到该View的数组位置
            lastPosition = layoutManager.getPosition(topView);
        }
    }

    //让布局滚动到指定位置，并且指定偏移量,让指定position显示在最顶端
    private void scrollToPosition(int position, int offset) {
        // The position check skips negative values; the fields start at 0, so with no saved spot
        // the list opens at the top.
        if (mRvGroupList.getLayoutManager() != null && position >= 0) {
            ((LinearLayoutManager) mRvGroupList.getLayoutManager()).scrollToPositionWithOffset(position, offset);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener gets the RecyclerView only if it was set before the activity is created, so
        // set it right after newInstance.
        if (mOnFirstFragmentAttachedListener != null && mRvGroupList != null) {
            mOnFirstFragmentAttachedListener.getAttachedRecyclerView(mRvGroupList);
        }
    }

    /**
     * Returns null until onCreateView has run.
     */
    public RecyclerView getRecyclerView() {
        return mRvGroupList;
    }

    public void setOnFirstFragmentAttachedListener(OnFirstFragmentAttachedListener listener) {
        this.mOnFirstFragmentAttachedListener = listener;
    }

    /**
     * Lets the host reach this fragment's RecyclerView once its view exists; the callback fires
     * from onActivityCreated.
     */
    public interface OnFirstFragmentAttachedListener {
        void getAttachedRecyclerView(RecyclerView recyclerView);
    }
}
