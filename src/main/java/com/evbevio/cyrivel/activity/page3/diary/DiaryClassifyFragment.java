/*
 * Shows one looked-up user's diary entries in five horizontal rows: stories (subtype 0), then
 * ticket, hotel, place and food moments (subtypes 1 to 4). The entries come either from the user's
 * general list or, when built with the trip flag, from one trip. onCreateView binds the views,
 * registers with EventBus and reads local drafts through LitePal. It builds one adapter per row
 * over that row's own list, fetches the first page of every row in one request, and then pages
 * each row on scroll, guarded by a per-row flag in mMoreMap. The lists are shared with their
 * adapters, so each change is made in place, followed by a notify call and a refresh of row,
 * header and empty-view visibility. EventBus events carrying edits and trip links insert, replace
 * or remove entries, trying the last tapped story index before scanning by id.
 */
package com.evbevio.cyrivel.activity.page3.diary;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.DiaryStoryAdapter;
import com.evbevio.cyrivel.adapter.DiaryTimeAdapter;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.DiaryAssociatedTripEvent;
import com.evbevio.cyrivel.event.DiaryForEditEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.DiaryAllListInfo;
import com.evbevio.cyrivel.model.DiaryItem;
import com.evbevio.cyrivel.model.DiaryMainInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UserDraft;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.widget.recycleview.GravitySnapHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class DiaryClassifyFragment extends Fragment {
    /**
     * Argument keys read back in onCreate; the class-name prefix keeps them distinct from other
     * keys in the same bundle.
     */
    private static final String EXTRA_KEY_DIARY_USERID = "DiaryClassifyFragment_EXTRA_KEY_DIARY_USERID";
    private static final String EXTRA_KEY_IS_FROM_TRIP = "DiaryClassifyFragment_EXTRA_KEY_IS_FROM_TRIP";
    private static final String EXTRA_KEY_TRIP_DETAIL_ID = "DiaryClassifyFragment_EXTRA_KEY_TRIP_DETAIL_ID";
    /**
     * Views bound by ButterKnife in onCreateView; they are valid only between that bind and
     * unbinder.unbind in onDestroyView.
     */
    @BindView(R.id.rv_show_story)
    RecyclerView mRvShowStory;
    @BindView(R.id.rv_show_ticket)
    RecyclerView mRvShowTicket;
    @BindView(R.id.rv_show_hotel)
    RecyclerView mRvShowHotel;
    @BindView(R.id.rv_show_landscape)
    RecyclerView mRvShowLandscape;
    @BindView(R.id.rv_show_food)
    RecyclerView mRvShowFood;
    @BindView(R.id.nsv_list)
    NestedScrollView mNsvList;
    @BindView(R.id.tv_diary_empty)
    TextView mTvDiaryEmpty;
    @BindView(R.id.rl_empty_view)
    RelativeLayout mRlEmptyView;
    @BindView(R.id.ll_diary_story)
    LinearLayout mLlDiaryStory;
    @BindView(R.id.ll_diary_time_hotel)
    LinearLayout mLlDiaryTimeHotel;
    @BindView(R.id.ll_diary_time_place)
    LinearLayout mLlDiaryTimePlace;
    @BindView(R.id.ll_diary_time_food)
    LinearLayout mLlDiaryTimeFood;
    @BindView(R.id.ll_diary_time_ticket)
    LinearLayout mLlDiaryTimeTicket;
    @BindView(R.id.tv_show_type_time)
    TextView mTvShowTypeTime;
    /**
     * Holds the ButterKnife binding so onDestroyView can release the views.
     */
    Unbinder unbinder;
    /**
     * Per-subtype paging flag: true while the server reported another page for that row;
     * loadSubTypeMoreData returns at once when it is false.
     */
    private Map<Integer, Boolean> mMoreMap = new HashMap<>();
    private View mRootView;
    private Context mContext;
    /**
     * Backing lists for the five rows, passed by reference to their adapters and to the paging
     * helpers, so they are mutated in place and never reassigned after setRecyclerViewData.
     */
    private List<DiaryMainInfo> mDiaryStoryList;
    private List<DiaryMainInfo> mTimeTicketList;
    private List<DiaryMainInfo> mTimeHotelList;
    private List<DiaryMainInfo> mTimePlacesList;
    private List<DiaryMainInfo> mTimeFoodList;
    private DiaryStoryAdapter mStoryAdapter;
    private DiaryTimeAdapter mTicketAdapter;
    private DiaryTimeAdapter mHotelAdapter;
    private DiaryTimeAdapter mPlacesAdapter;
    private DiaryTimeAdapter mFoodAdapter;
    /**
     * Index of the story last tapped; edit events try this index first and check an id before
     * acting on the entry found there.
     */
    private int mStoryPos;
    private String mLookUpUserId;
    private boolean mIsFromTrip;
    private int mDetailTripId;
    /**
     * Right-hand spacing between row items in pixels, 6dp converted by Utils.dip2px.
     */
    private int mDiaryTypeOffset;
    /**
     * Drafts read on each view creation and prepended to the story row when the first page
     * arrives.
     */
    private List<DiaryMainInfo> mDraftList;
    /**
     * Request handles kept so onDestroyView can cancel them; a new paging request overwrites
     * mLoadMoreHttp, so only the latest one is cancellable.
     */
    private HttpHandler<String> mLoadAllTypeHttp;
    private HttpHandler<String> mLoadMoreHttp;

    /**
     * Packs the looked-up user id, trip flag and trip id into the arguments bundle, which the
     * framework keeps across fragment re-creation, for onCreate to read back.
     */
    public static DiaryClassifyFragment newInstance(String lookUpUserId, boolean isFromTrip, int detailTripId) {
        DiaryClassifyFragment fragment = new DiaryClassifyFragment();
        Bundle args = new Bundle();
        args.putString(DiaryClassifyFragment.EXTRA_KEY_DIARY_USERID, lookUpUserId);
        args.putBoolean(EXTRA_KEY_IS_FROM_TRIP, isFromTrip);
        args.putInt(EXTRA_KEY_TRIP_DETAIL_ID, detailTripId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing trip id falls back to -1 and a missing trip flag to false.
        Bundle bundle = getArguments();
        mLookUpUserId = bundle.getString(EXTRA_KEY_DIARY_USERID);
        mIsFromTrip = bundle.getBoolean(EXTRA_KEY_IS_FROM_TRIP, false);
        mDetailTripId = bundle.getInt(EXTRA_KEY_TRIP_DETAIL_ID, -1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is cached across view re-creation; a View can have only one parent, so
        // a reused root is first detached from its previous container before being returned again.
        if (mRootView == null) {
            mRootView = View.inflate(getContext(), R.layout.fragment_diary_classify, null);
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        // Binding, EventBus registration and loading run on every view creation and are undone in
        // onDestroyView; since initData runs again, the lists and adapters are rebuilt and every
        // row is fetched anew.
        unbinder = ButterKnife.bind(this, mRootView);
        mContext = getContext();
        EventBus.getDefault().register(this);
        initView();
        initData();
        initEvent();
        return mRootView;
    }

    /**
     * Order matters: drafts must be read before loadAllTypeData, because its callback prepends
     * mDraftList, and the lists must exist before setRecyclerViewData hands them to the adapters.
     */
    private void initData() {
        mDraftList = getDraftList();
        mDiaryTypeOffset = Utils.dip2px(mContext, 6);
        mDiaryStoryList = new ArrayList<>();
        mTimeTicketList = new ArrayList<>();
        mTimeHotelList = new ArrayList<>();
        mTimePlacesList = new ArrayList<>();
        mTimeFoodList = new ArrayList<>();
        // Seeds the paging flag as true for subtypes 0 to 3; subtype 4 only gets a flag once
        // setClassfyData stores one from the server response.
        for (int i = 0; i < 4; i++) {
            mMoreMap.put(i, true);
        }
        // Adapters are created before the request starts, so the response callback can notify
        // them.
        setRecyclerViewData();
        loadAllTypeData();
    }

    /**
     * Runs after setRecyclerViewData because the listeners attach to the adapters it creates; each
     * AutoLoadMoreHelper receives the same list instance its row shows, and the index passed to
     * loadSubTypeMoreData is that row's subtype.
     */
    private void initEvent() {
        //剧情滑动自动加载
        new AutoLoadMoreHelper().attachRecyclerView(mRvShowStory, mDiaryStoryList, new AutoLoadMoreHelper.AutoLoadMoreCallBack() {
            @Override
            public void loadMoreCallback() {
                loadSubTypeMoreData(0);
            }
        });
        //票务滑动自动加载
        new AutoLoadMoreHelper().attachRecyclerView(mRvShowTicket, mTimeTicketList, new AutoLoadMoreHelper.AutoLoadMoreCallBack() {
            @Override
            public void loadMoreCallback() {
                loadSubTypeMoreData(1);
            }
        });
        //住宿滑动自动加载
        new AutoLoadMoreHelper().attachRecyclerView(mRvShowHotel, mTimeHotelList, new AutoLoadMoreHelper.AutoLoadMoreCallBack() {
            @Override
            public void loadMoreCallback() {
                loadSubTypeMoreData(2);
            }
        });
        //景点滑动自动加载
        new AutoLoadMoreHelper().attachRecyclerView(mRvShowLandscape, mTimePlacesList, new AutoLoadMoreHelper.AutoLoadMoreCallBack() {
            @Override
            public void loadMoreCallback() {
                loadSubTypeMoreData(3);
            }
        });
        //美食滑动自动加载
        new AutoLoadMoreHelper().attachRecyclerView(mRvShowFood, mTimeFoodList, new AutoLoadMoreHelper.AutoLoadMoreCallBack() {
            @Override
            public void loadMoreCallback() {
                loadSubTypeMoreData(4);
            }
        });
        mStoryAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Records the tapped index in mStoryPos for later edit events. Drafts reopen in
                // the new-story editor with the draft entry, while published stories report a
                // click code chosen by the trip flag and open the story detail screen.
                DiaryMainInfo diaryInfo = mDiaryStoryList.get(position);
                mStoryPos = position;
                if (diaryInfo.isDraft()) {
                    DiaryNewStoryActivity.actionStart(mContext, true, diaryInfo, -1);
                } else {
                    APIClient.reportClick(mIsFromTrip ? "5.1.1.0" : "7.2.0");
                    int id = diaryInfo.getId();
                    // The detail screen receives the signed-in user's id from UserConfig, not
                    // mLookUpUserId.
                    DiaryStoryDetailActivity.actionStart(mContext, UserConfig.getInstance().getUserId(), id, 1);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Draft delete taps go through the confirmation dialog; the position and id arguments are
        // unused, since the entry itself identifies the draft.
        mStoryAdapter.setDraftDelClickListener(new DiaryStoryAdapter.OnDraftDelClickListener() {
            @Override
            public void onDraftDel(int pos, DiaryMainInfo delInfo, int delDiaryId) {
                delDraftDiary(delInfo);
            }
        });
        // Each moment row reports the same click code and opens the moment detail screen for the
        // tapped entry's id; the four listeners differ only in the list they read.
        mTicketAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                APIClient.reportClick(mIsFromTrip ? "5.1.1.0" : "7.2.0");
                DiaryMainInfo diaryInfo = mTimeTicketList.get(position);
                int id = diaryInfo.getId();
                DiaryMomentDetailActivity.actionStart(mContext, UserConfig.getInstance().getUserId(), id, 1);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mHotelAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                APIClient.reportClick(mIsFromTrip ? "5.1.1.0" : "7.2.0");
                DiaryMainInfo diaryInfo = mTimeHotelList.get(position);
                int id = diaryInfo.getId();
                DiaryMomentDetailActivity.actionStart(mContext, UserConfig.getInstance().getUserId(), id, 1);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mPlacesAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                APIClient.reportClick(mIsFromTrip ? "5.1.1.0" : "7.2.0");
                DiaryMainInfo diaryInfo = mTimePlacesList.get(position);
                int id = diaryInfo.getId();
                DiaryMomentDetailActivity.actionStart(mContext, UserConfig.getInstance().getUserId(), id, 1);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mFoodAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                APIClient.reportClick(mIsFromTrip ? "5.1.1.0" : "7.2.0");
                DiaryMainInfo diaryInfo = mTimeFoodList.get(position);
                int id = diaryInfo.getId();
                DiaryMomentDetailActivity.actionStart(mContext, UserConfig.getInstance().getUserId(), id, 1);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Asks for confirmation before removing a local draft; the dialog is the screen width minus
     * 53dp on each side.
     */
    private void delDraftDiary(final DiaryMainInfo delInfo) {
        new CustomDialog.Builder(mContext).setDialogWidth(Utils.getScreenWidth(mContext) - 2 * Utils.Dp2Px(53)).setTitle(R.string.title_dialog_tip).setMessage("确定要删除这篇途记吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //删除草稿
                if (null != delInfo && mDiaryStoryList.contains(delInfo)) {
                    deleteDataFromDB(delInfo.getId());
                    mDiaryStoryList.remove(delInfo);
                    mStoryAdapter.notifyDataSetChanged();
                    FragmentActivity activity = getActivity();
                    // The host is told through delDraftDiary with the draft id and 2 only when it
                    // is a DiaryUserListAcitivty; other hosts are not notified.
                    if (activity instanceof DiaryUserListAcitivty) {
                        ((DiaryUserListAcitivty) activity).delDraftDiary(delInfo.getId(), 2);
                    }
                    dialog.dismiss();
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * 从数据库中删除草稿
     */
    private void deleteDataFromDB(int draftId) {
        // Negative ids are ignored; DataSupport.delete returns the number of rows removed, so a
        // result of 0 is only logged and nothing else changes.
        if (draftId >= 0) {
            if (DataSupport.delete(UserDraft.class, draftId) >= 1) {
                LogUtil.d("draft", "删除途记草稿成功");
            } else {
                LogUtil.d("draft", "删除途记草稿失败");
            }
        }
    }

    /**
     * Fetches the next page of one row, using the last loaded entry as the cursor. In trip mode
     * the cursor is that entry's updateTime with a page size of 10, otherwise its lastTime, so the
     * matching list must hold at least one entry when this runs.
     */
    private void loadSubTypeMoreData(final int type) {
        if (!mMoreMap.get(type)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", mLookUpUserId);
        String api;
        if (mIsFromTrip) {
            api = "https://api.travel-diary.example/app/v2/trip/getTravelsByUserIdAndTripIdAndExtType";
            params.put("tripId", String.valueOf(mDetailTripId));
            params.put("extType", String.valueOf(type));
            params.put("limit", "10");
            String updateTime;
            // Subtypes 0 to 3 pick their own list; any other value, including 4, falls through to
            // the food list.
            switch (type) {
                case 0:
                    updateTime = String.valueOf(mDiaryStoryList.get(mDiaryStoryList.size() - 1).getUpdateTime());
                    break;
                case 1:
                    updateTime = String.valueOf(mTimeTicketList.get(mTimeTicketList.size() - 1).getUpdateTime());
                    break;
                case 2:
                    updateTime = String.valueOf(mTimeHotelList.get(mTimeHotelList.size() - 1).getUpdateTime());
                    break;
                case 3:
                    updateTime = String.valueOf(mTimePlacesList.get(mTimePlacesList.size() - 1).getUpdateTime());
                    break;
                default:
                    updateTime = String.valueOf(mTimeFoodList.get(mTimeFoodList.size() - 1).getUpdateTime());
                    break;
            }
            params.put("updateTime", updateTime);
        } else {
            api = "https://api.travel-diary.example/app/v2/travels/travelsListSubType";
            params.put("subType", String.valueOf(type));
            String lastTime;
            switch (type) {
                case 0:
                    lastTime = String.valueOf(mDiaryStoryList.get(mDiaryStoryList.size() - 1).getLastTime());
                    break;
                case 1:
                    lastTime = String.valueOf(mTimeTicketList.get(mTimeTicketList.size() - 1).getLastTime());
                    break;
                case 2:
                    lastTime = String.valueOf(mTimeHotelList.get(mTimeHotelList.size() - 1).getLastTime());
                    break;
                case 3:
                    lastTime = String.valueOf(mTimePlacesList.get(mTimePlacesList.size() - 1).getLastTime());
                    break;
                default:
                    lastTime = String.valueOf(mTimeFoodList.get(mTimeFoodList.size() - 1).getLastTime());
                    break;
            }
            params.put("lastTime", lastTime);
        }
        // The handle is stored so onDestroyView can cancel the request while it is still pending.
        mLoadMoreHttp = APIClient.get(api, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String data) {
                // The anonymous TypeReference subclass carries the full generic type, letting
                // fastjson build DiaryMainInfo objects inside the list instead of plain maps.
                HttpResp<List<DiaryMainInfo>> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<DiaryMainInfo>>>() {
                });
                int resultCode = httpResp.getResultCode();
                // Only result code 10000 takes the data branch; any other code shows the server's
                // message as a toast and leaves the row unchanged.
                if (resultCode == 10000) {
                    List<DiaryMainInfo> moreList = httpResp.getResult();
                    // An empty page leaves both the flag and the list unchanged; otherwise the
                    // flag stays true only when expand equals HttpResp.EXPAND_LOAD_MORE, so a
                    // final page stops further paging for that row.
                    if (!moreList.isEmpty()) {
                        mMoreMap.put(type, TextUtils.equals(httpResp.getExpand(), HttpResp.EXPAND_LOAD_MORE));
                        setSubTypeMoreData(type, moreList);
                    }
                } else {
                    String resultMsg = httpResp.getResultMsg();
                    Utils.getInstance().showTextToast(resultMsg);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * Appends a fetched page to the end of the row's list and redraws its adapter; subtypes
     * outside 0 to 4 are ignored and row visibility is left as it is.
     */
    private void setSubTypeMoreData(int type, List<DiaryMainInfo> moreList) {
        switch (type) {
            case 0:
                mDiaryStoryList.addAll(moreList);
                mStoryAdapter.notifyDataSetChanged();
                break;
            case 1:
                mTimeTicketList.addAll(moreList);
                mTicketAdapter.notifyDataSetChanged();
                break;
            case 2:
                mTimeHotelList.addAll(moreList);
                mHotelAdapter.notifyDataSetChanged();
                break;
            case 3:
                mTimePlacesList.addAll(moreList);
                mPlacesAdapter.notifyDataSetChanged();
                break;
            case 4:
                mTimeFoodList.addAll(moreList);
                mFoodAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the first page of every row in one request, from the trip endpoint with tripId when
     * mIsFromTrip is set and from the general list endpoint otherwise. A loading HUD covers the
     * request from onStart to onFinish.
     */
    private void loadAllTypeData() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", mLookUpUserId);
        String api;
        if (mIsFromTrip) {
            api = "https://api.travel-diary.example/app/v2/trip/queryTripRefByUserIdAndTripIdAndTypeAndExtType";
            params.put("tripId", String.valueOf(mDetailTripId));
        } else {
            api = "https://api.travel-diary.example/app/v2/travels/travelsListType";
        }
        mLoadAllTypeHttp = APIClient.get(api, params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                SimpleHUD.showLoadingMessage(mContext, true);
            }

            @Override
            public void onFinish() {
                SimpleHUD.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String data) {
                // Parsed the same way as the paging response, but into one DiaryAllListInfo
                // holding a page per subtype.
                HttpResp<DiaryAllListInfo> httpResp = JSON.parseObject(responseInfo.result, new
                        TypeReference<HttpResp<DiaryAllListInfo>>() {
                        });
                int resultCode = httpResp.getResultCode();
                if (resultCode == 10000) {
                    DiaryAllListInfo allListInfo = httpResp.getResult();
                    // Each element carries one subtype's entries and its expand value;
                    // setClassfyData routes it to its row.
                    List<DiaryAllListInfo.SubTypePageLisInfo> itemList = allListInfo.getItems();
                    if (null != itemList && !itemList.isEmpty()) {
                        for (DiaryAllListInfo.SubTypePageLisInfo subTypePageLisInfo : itemList) {
                            setClassfyData(subTypePageLisInfo);
                        }
                        // The empty view is evaluated only when the response had at least one
                        // subtype; an error code, a failure or an empty items list leaves it as
                        // laid out.
                        checkEmptyUI();
                    }
                } else {
                    String resultMsg = httpResp.getResultMsg();
                    Utils.getInstance().showTextToast(resultMsg);
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * The empty view shows only when all five lists, drafts included, are empty; one entry in any
     * row hides it.
     */
    private void checkEmptyUI() {
        if (mDiaryStoryList.isEmpty() && mTimeTicketList.isEmpty() && mTimeHotelList.isEmpty() && mTimePlacesList.isEmpty() && mTimeFoodList.isEmpty()) {
            mRlEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRlEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one row from the first-page response and sets its paging flag: a null or empty list
     * sets it false, otherwise it follows expand compared as text to HttpResp.EXPAND_LOAD_MORE.
     */
    private void setClassfyData(DiaryAllListInfo.SubTypePageLisInfo subTypePageLisInfo) {
        List<DiaryMainInfo> mainInfoList = subTypePageLisInfo.getItem();
        if (null == mainInfoList || mainInfoList.isEmpty()) {
            mMoreMap.put(subTypePageLisInfo.getSubType(), false);
        } else {
            mMoreMap.put(subTypePageLisInfo.getSubType(), TextUtils.equals(String.valueOf(subTypePageLisInfo.getExpand()), HttpResp.EXPAND_LOAD_MORE));
        }
        switch (subTypePageLisInfo.getSubType()) {
            case 0:
                //草稿只在用户自己可见
                if (!mIsFromTrip) {
                    // Drafts go ahead of the server stories so they appear first; trip mode leaves
                    // them out, and getDraftList only fills them when the viewer is the looked-up
                    // user.
                    mDiaryStoryList.addAll(0, mDraftList);
                }
                // A null server list hides the story row; with a list, even an empty one, the row
                // shows whenever drafts or stories exist. Example: two drafts and an empty server
                // list give a visible row of two drafts.
                if (null == mainInfoList) {
                    mLlDiaryStory.setVisibility(View.GONE);
                } else {
                    if (!mainInfoList.isEmpty()) {
                        mDiaryStoryList.addAll(mainInfoList);
                    }
                    if (mDiaryStoryList.isEmpty()) {
                        mLlDiaryStory.setVisibility(View.GONE);
                    } else {
                        mLlDiaryStory.setVisibility(View.VISIBLE);
                        mStoryAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 1:
                // Moment rows show only when the server sent at least one entry for them; the
                // entries are appended to whatever the list already holds.
                if (null == mainInfoList || mainInfoList.isEmpty()) {
                    mLlDiaryTimeTicket.setVisibility(View.GONE);
                } else {
                    mLlDiaryTimeTicket.setVisibility(View.VISIBLE);
                    mTimeTicketList.addAll(mainInfoList);
                    mTicketAdapter.notifyDataSetChanged();
                }
                break;
            case 2:
                if (null == mainInfoList || mainInfoList.isEmpty()) {
                    mLlDiaryTimeHotel.setVisibility(View.GONE);
                } else {
                    mLlDiaryTimeHotel.setVisibility(View.VISIBLE);
                    mTimeHotelList.addAll(mainInfoList);
                    mHotelAdapter.notifyDataSetChanged();
                }
                break;
            case 3:
                if (null == mainInfoList || mainInfoList.isEmpty()) {
                    mLlDiaryTimePlace.setVisibility(View.GONE);
                } else {
                    mLlDiaryTimePlace.setVisibility(View.VISIBLE);
                    mTimePlacesList.addAll(mainInfoList);
                    mPlacesAdapter.notifyDataSetChanged();
                }
                break;
            case 4:
                if (null == mainInfoList || mainInfoList.isEmpty()) {
                    mLlDiaryTimeFood.setVisibility(View.GONE);
                } else {
                    mLlDiaryTimeFood.setVisibility(View.VISIBLE);
                    mTimeFoodList.addAll(mainInfoList);
                    mFoodAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        // The moments header is refreshed after each row is filled, so it reflects the rows
        // handled so far.
        setCheckCardUI();
    }

    /**
     * The moments header hides only when all four moment lists are empty; the story list never
     * affects it.
     */
    private void setCheckCardUI() {
        if (mTimeFoodList.isEmpty() && mTimeTicketList.isEmpty() && mTimePlacesList.isEmpty() && mTimeHotelList.isEmpty()) {
            mTvShowTypeTime.setVisibility(View.GONE);
        } else {
            mTvShowTypeTime.setVisibility(View.VISIBLE);
        }
    }

    /* 返回草稿list */
    private List<DiaryMainInfo> getDraftList() {
        // Builds story-row entries from locally saved drafts; returns an empty list when the
        // signed-in user differs from the looked-up user, so only the owner's own drafts are
        // shown.
        List<DiaryMainInfo> draftList = new ArrayList<>();
        if (TextUtils.equals(UserConfig.getInstance().getUserId(), mLookUpUserId)) { //只查询自己的草稿
            // LitePal selects the signed-in user's drafts of type 1 ordered newest first; the
            // comparator then sorts them by updateTime descending again.
            List<UserDraft> draftListFromDB = DataSupport.where("userId=? and type=?",
                    UserConfig.getInstance().getUserId(), String.valueOf(1))
                    .order("updateTime desc")
                    .find(UserDraft.class);
            Collections.sort(draftListFromDB, new Comparator<UserDraft>() {
                @Override
                public int compare(UserDraft draft1, UserDraft draft2) {
                    return draft1.getUpdateTime() > draft2.getUpdateTime() ? -1 : 1;
                }
            });
            //组装DiaryMainInfo
            for (UserDraft draft : draftListFromDB) {
                // A draft's content is a JSON array of DiaryItem blocks, parsed with a
                // TypeReference so each element becomes a DiaryItem.
                String content = draft.getContent();
                List<DiaryItem> draftInfoList;
                if (TextUtils.isEmpty(content)) {
                    content = "".replace("", "[]");
                    draftInfoList = JSON.parseObject(content, new TypeReference<List<DiaryItem>>() {});
                } else {
                    draftInfoList = JSON.parseObject(content, new TypeReference<List<DiaryItem>>() {});
                }
                String title = draft.getTitle();
                StringBuilder textContentBuilder = new StringBuilder("");
                StringBuilder imgContentBuilder = new StringBuilder("");
                // Text from blocks of type 1 and 2 is concatenated into the summary; type 2 blocks
                // also add their image when it is non-empty and its width is above 0, each
                // followed by a comma.
                for (DiaryItem draftInfo : draftInfoList) {
                    int type = draftInfo.getType();
                    if (type == 1 || type == 2) {
                        if (!TextUtils.isEmpty(draftInfo.getContent())) {
                            textContentBuilder.append(draftInfo.getContent());
                        }
                        if (type == 2) {
                            String imagStr = draftInfo.getImage();
                            if (!TextUtils.isEmpty(imagStr) && draftInfo.getWidth() > 0) {
                                imgContentBuilder.append(imagStr);
                                imgContentBuilder.append(",");
                            }
                        }
                    }
                }
                // The local row id fills both id and draftId, which lets later lookups match a
                // draft by either field; type 1 and subtype 0 place it in the story row.
                DiaryMainInfo diaryMainInfo = new DiaryMainInfo();
                diaryMainInfo.setId((int) draft.getId());
                diaryMainInfo.setDraft(true);
                diaryMainInfo.setDraftId((int) draft.getId());
                diaryMainInfo.setSelected(false);
                // The summary keeps at most 300 characters; for example, 450 characters of text
                // keep characters 0 to 299.
                if (textContentBuilder.toString().length() > 300) {
                    diaryMainInfo.setSummary(textContentBuilder.toString().substring(0, 300));
                } else {
                    diaryMainInfo.setSummary(textContentBuilder.toString());
                }
                diaryMainInfo.setContent(draft.getContent());
                diaryMainInfo.setLastTime(draft.getUpdateTime());
                diaryMainInfo.setTitle(title);
                diaryMainInfo.setType(1);
                diaryMainInfo.setSubType(0);
                // Integer.valueOf throws NumberFormatException if the stored userId is not a
                // number.
                diaryMainInfo.setUserId(Integer.valueOf(draft.getUserId()));
                // Drops the trailing comma: images a and b build "a,b," of length 4, giving "a,b";
                // with no images the builder is empty and imags is set to an empty string.
                if (imgContentBuilder.length() > 1) {
                    diaryMainInfo.setImags(imgContentBuilder.substring(0, imgContentBuilder.length() - 1));
                } else {
                    diaryMainInfo.setImags("");
                }
                draftList.add(diaryMainInfo);
            }
        }
        return draftList;
    }
    /**
     * Each adapter wraps the list field itself, so later in-place changes plus a notify call are
     * enough to redraw. One ItemDecoration instance is shared by all five rows and adds
     * mDiaryTypeOffset to the right of every item.
     */
    private void setRecyclerViewData() {
        mTicketAdapter = new DiaryTimeAdapter(mContext, R.layout.item_diary_time, mTimeTicketList, mIsFromTrip);
        mHotelAdapter = new DiaryTimeAdapter(mContext, R.layout.item_diary_time, mTimeHotelList, mIsFromTrip);
        mPlacesAdapter = new DiaryTimeAdapter(mContext, R.layout.item_diary_time, mTimePlacesList, mIsFromTrip);
        mFoodAdapter = new DiaryTimeAdapter(mContext, R.layout.item_diary_time, mTimeFoodList, mIsFromTrip);
        mStoryAdapter = new DiaryStoryAdapter(mContext, R.layout.item_diary_story, mDiaryStoryList, mIsFromTrip);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = mDiaryTypeOffset;
            }
        };
        // All rows scroll horizontally, and GravitySnapHelper with START snaps each row to its
        // start edge after a fling.
        mRvShowStory.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRvShowTicket.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRvShowHotel.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRvShowLandscape.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRvShowFood.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRvShowStory.addItemDecoration(itemDecoration);
        mRvShowTicket.addItemDecoration(itemDecoration);
        mRvShowHotel.addItemDecoration(itemDecoration);
        mRvShowLandscape.addItemDecoration(itemDecoration);
        mRvShowFood.addItemDecoration(itemDecoration);
        new GravitySnapHelper(Gravity.START).attachToRecyclerView(mRvShowStory);
        new GravitySnapHelper(Gravity.START).attachToRecyclerView(mRvShowTicket);
        new GravitySnapHelper(Gravity.START).attachToRecyclerView(mRvShowHotel);
        new GravitySnapHelper(Gravity.START).attachToRecyclerView(mRvShowLandscape);
        new GravitySnapHelper(Gravity.START).attachToRecyclerView(mRvShowFood);
        mRvShowStory.setAdapter(mStoryAdapter);
        mRvShowTicket.setAdapter(mTicketAdapter);
        mRvShowHotel.setAdapter(mHotelAdapter);
        mRvShowLandscape.setAdapter(mPlacesAdapter);
        mRvShowFood.setAdapter(mFoodAdapter);
    }

    /**
     * Reverses the setup done in onCreateView: views are unbound and the EventBus registration
     * removed, then pending requests are cancelled so their callbacks no longer reach the unbound
     * views; mRootView stays cached for reuse.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        if (null != mLoadAllTypeHttp) {
            mLoadAllTypeHttp.cancel();
        }
        if(mLoadMoreHttp != null){
            mLoadMoreHttp.cancel();
        }
    }

    /**
     * Applies edits announced over EventBus. Type 2 events target moment rows by subtype, where
     * edit 1 inserts at the front and edit 2 removes by diary id. Type 1 events target the story
     * row: edit 1 or 5 insert at the front, 3 removes or replaces a draft, 2 removes a story and 4
     * swaps a draft for its updated version. Every path ends by recomputing the empty view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DiaryForEditEvent event) {
        int operateType = event.getType();
        if (operateType == 2) {
            DiaryMainInfo itemDiaryInfo = event.getDiaryInfo();
            if (event.getEditType() == 1) { //新增
                updateItemTypeData(event.getEditType(), itemDiaryInfo, event.getSubType(), event.getDiaryId());
            } else if (event.getEditType() == 2) { //删除
                updateItemTypeData(event.getEditType(), null, event.getSubType(), event.getDiaryId());
            }
        } else if (operateType == 1) {
            if (event.getEditType() == 1
                    || event.getEditType() == 5) {
                DiaryMainInfo itemDiaryInfo = event.getDiaryInfo();
                mLlDiaryStory.setVisibility(View.VISIBLE);
                // New stories go to index 0, ahead of any drafts already in the row.
                mDiaryStoryList.add(0, itemDiaryInfo);
                mStoryAdapter.notifyDataSetChanged();
            } else if (event.getEditType() == 3) { //删除草稿
                DiaryMainInfo itemDiaryInfo = event.getDiaryInfo();
                // When the event's entry is itself a draft, the draft is removed. The entry at
                // mStoryPos is used if it is a draft with the event's id, otherwise
                // deleteDraftData scans the list. Example: mStoryPos 2 holding draft 7 and an
                // event id of 7 remove index 2 directly.
                if (itemDiaryInfo.isDraft()) { //草稿
                    if (mStoryPos < mDiaryStoryList.size()) {
                        DiaryMainInfo diaryMainInfo = mDiaryStoryList.get(mStoryPos);
                        int draftId = diaryMainInfo.getDraftId();
                        if (diaryMainInfo.isDraft() && event.getDiaryId() == draftId) { 
                            mDiaryStoryList.remove(mStoryPos);
                        } else {
                            deleteDraftData(event);
                        }
                    } else {
                        deleteDraftData(event);
                    }
                    mStoryAdapter.notifyDataSetChanged();
                } else { //不是草稿
                    // A non-draft entry replaces the draft it came from. When mStoryPos is out of
                    // range, the list is scanned for an entry whose id equals the entry's draftId;
                    // drafts carry their row id as id too, so the scan finds the draft.
                    if (mStoryPos >= mDiaryStoryList.size()) {
                        int draftId = itemDiaryInfo.getDraftId();
                        for (int i = 0; i < mDiaryStoryList.size(); i++) {
                            if (mDiaryStoryList.get(i).getId() == draftId) {
                                mDiaryStoryList.set(i, itemDiaryInfo);
                                break;
                            }
                        }
                    } else {
                        int draftId = mDiaryStoryList.get(mStoryPos).getDraftId();
                        if (event.getDiaryId() != draftId) {
                            for (int i = 0; i < mDiaryStoryList.size(); i++) {
                                if (mDiaryStoryList.get(i).getId() == draftId) {
                                    mDiaryStoryList.set(i, itemDiaryInfo);
                                    break;
                                }
                            }
                        } else
                            mDiaryStoryList.set(mStoryPos, itemDiaryInfo);
                    }
                    mStoryAdapter.notifyDataSetChanged();
                    // Only this branch hides the story row when it ends up empty.
                    if (mDiaryStoryList.isEmpty()) {
                        mLlDiaryStory.setVisibility(View.GONE);
                    }
                }
            } else if (event.getEditType() == 2) { //删除剧情
                // Removes the story with the event's id, trying mStoryPos first and scanning
                // otherwise; the break right after remove keeps the for-each iterator from
                // advancing over the changed list.
                if (mStoryPos >= mDiaryStoryList.size()) {
                    for (DiaryMainInfo info : mDiaryStoryList) {
                        if (info.getId() == event.getDiaryId()) {
                            mDiaryStoryList.remove(info);
                            break;
                        }
                    }
                } else {
                    if (mDiaryStoryList.get(mStoryPos).getId() != event.getDiaryId()) {
                        for (DiaryMainInfo info : mDiaryStoryList) {
                            if (info.getId() == event.getDiaryId()) {
                                mDiaryStoryList.remove(info);
                                break;
                            }
                        }
                    } else
                        mDiaryStoryList.remove(mStoryPos);
                }
                mStoryAdapter.notifyDataSetChanged();
            } else if (event.getEditType() == 4) {
                DiaryMainInfo itemDiaryInfo = event.getDiaryInfo();
                // A null entry leaves the list unchanged; otherwise the draft whose draftId equals
                // the event's id is swapped for the new entry, with mStoryPos checked before the
                // scan.
                if (itemDiaryInfo != null) {
                    if (mStoryPos >= mDiaryStoryList.size()) {
                        for (int i = 0; i < mDiaryStoryList.size(); i++) {
                            DiaryMainInfo diaryMainInfo = mDiaryStoryList.get(i);
                            if (diaryMainInfo.isDraft() && diaryMainInfo.getDraftId() == event.getDiaryId()) {
                                mDiaryStoryList.set(i, itemDiaryInfo);
                                break;
                            }
                        }
                    } else {
                        DiaryMainInfo diaryMainInfo = mDiaryStoryList.get(mStoryPos);
                        if (diaryMainInfo.isDraft() && diaryMainInfo.getDraftId() == event.getDiaryId()) {
                            mDiaryStoryList.set(mStoryPos, itemDiaryInfo);
                        } else {
                            for (int i = 0; i < mDiaryStoryList.size(); i++) {
                                DiaryMainInfo localDraftInfo = mDiaryStoryList.get(i);
                                if (localDraftInfo.isDraft() && localDraftInfo.getDraftId() == event.getDiaryId()) {
                                    mDiaryStoryList.set(i, itemDiaryInfo);
                                    break;
                                }
                            }
                        }
                    }
                    mStoryAdapter.notifyDataSetChanged();
                }
            }
        }
        checkEmptyUI();
    }

    /**
     * 删除草稿数据
     */
    private void deleteDraftData(DiaryForEditEvent event) {
        // Removes only the first draft whose draftId matches; breaking right after remove keeps
        // the for-each iterator from running on the changed list, and callers redraw the adapter.
        for (DiaryMainInfo info : mDiaryStoryList) {
            if (info.isDraft() && info.getDraftId() == event.getDiaryId()) {
                mDiaryStoryList.remove(info);
                break;
            }
        }
    }

    /**
     * Inserts or removes one entry in the row chosen by diaryType, 0 to 4. Any editType other than
     * 1 takes the remove path, which matches by id, redraws and hides the row once it is empty; an
     * id with no match changes nothing. Unknown diaryType values only trigger the header refresh.
     */
    private void updateItemTypeData(@IntRange(from = 1, to = 2) int editType, DiaryMainInfo diaryInfo, int diaryType, int diaryId) {
        switch (diaryType) {
            case 0:
                if (editType == 1) {
                    mLlDiaryStory.setVisibility(View.VISIBLE);
                    mDiaryStoryList.add(0, diaryInfo);
                    mStoryAdapter.notifyDataSetChanged();
                } else {
                    for (DiaryMainInfo info : mDiaryStoryList) {
                        if (info.getId() == diaryId) {
                            mDiaryStoryList.remove(info);
                            mStoryAdapter.notifyDataSetChanged();
                            if (mDiaryStoryList.isEmpty()) {
                                mLlDiaryStory.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                }
                break;
            case 1:
                if (editType == 1) {
                    mLlDiaryTimeTicket.setVisibility(View.VISIBLE);
                    mTimeTicketList.add(0, diaryInfo);
                    mTicketAdapter.notifyDataSetChanged();
                } else {
                    for (DiaryMainInfo info : mTimeTicketList) {
                        if (info.getId() == diaryId) {
                            mTimeTicketList.remove(info);
                            mTicketAdapter.notifyDataSetChanged();
                            if(mTimeTicketList.isEmpty()){
                                mLlDiaryTimeTicket.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }

                }
                break;
            case 2:
                if (editType == 1) {
                    mLlDiaryTimeHotel.setVisibility(View.VISIBLE);
                    mTimeHotelList.add(0, diaryInfo);
                    mHotelAdapter.notifyDataSetChanged();
                } else {
                    for (DiaryMainInfo info : mTimeHotelList) {
                        if (info.getId() == diaryId) {
                            mTimeHotelList.remove(info);
                            mHotelAdapter.notifyDataSetChanged();
                            if (mTimeHotelList.isEmpty()) {
                                mLlDiaryTimeHotel.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                }
                break;
            case 3:
                if (editType == 1) {
                    mLlDiaryTimePlace.setVisibility(View.VISIBLE);
                    mTimePlacesList.add(0, diaryInfo);
                    mPlacesAdapter.notifyDataSetChanged();
                } else {
                    for (DiaryMainInfo info : mTimePlacesList) {
                        if (info.getId() == diaryId) {
                            mTimePlacesList.remove(info);
                            mPlacesAdapter.notifyDataSetChanged();
                            if (mTimePlacesList.isEmpty()) {
                                mLlDiaryTimePlace.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                }
                break;
            case 4:
                if (editType == 1) {
                    mLlDiaryTimeFood.setVisibility(View.VISIBLE);
                    mTimeFoodList.add(0, diaryInfo);
                    mFoodAdapter.notifyDataSetChanged();
                } else {
                    for (DiaryMainInfo info : mTimeFoodList) {
                        if (info.getId() == diaryId) {
                            mTimeFoodList.remove(info);
                            mFoodAdapter.notifyDataSetChanged();
                            if (mTimeFoodList.isEmpty()) {
                                mLlDiaryTimeFood.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
        setCheckCardUI();
    }

    /**
     * Replaces an entry after its trip link changes; a null entry is ignored. Stories (type 1) are
     * matched by id among non-draft entries only, so a local draft with the same number stays
     * untouched; other types go to updateSubTypeTripUI by subtype.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DiaryAssociatedTripEvent associatedTripEvent) {
        DiaryMainInfo diaryMainInfo = associatedTripEvent.getDiaryInfo();
        if (null == diaryMainInfo) {
            return;
        }
        int diaryType = diaryMainInfo.getType();
        int diaryId = associatedTripEvent.getDiaryId();
        DiaryMainInfo diaryInfo;

        if (diaryType == 1) {
            for (int i = 0; i < mDiaryStoryList.size(); i++) {
                diaryInfo = mDiaryStoryList.get(i);
                if (!diaryInfo.isDraft() && diaryInfo.getId() == diaryId) {
                    mDiaryStoryList.set(i, diaryMainInfo);
                    break;
                }
            }
            mStoryAdapter.notifyDataSetChanged();
        } else {
            updateSubTypeTripUI(associatedTripEvent);
        }
    }

    /**
     * Does the same replacement for the four moment rows, chosen by the event's subtype: drafts
     * are skipped and only the first matching id is replaced. The adapter is redrawn even when
     * nothing matched, and other subtypes, including 0, are ignored.
     */
    private void updateSubTypeTripUI(DiaryAssociatedTripEvent associatedTripEvent) {
        DiaryMainInfo diaryInfo;
        int subType = associatedTripEvent.getSubType();
        int diaryId = associatedTripEvent.getDiaryId();
        switch (subType) {
            case 1:
                for (int i = 0; i < mTimeTicketList.size(); i++) {
                    diaryInfo = mTimeTicketList.get(i);
                    if (!diaryInfo.isDraft() && diaryInfo.getId() == diaryId) {
                        mTimeTicketList.set(i, associatedTripEvent.getDiaryInfo());
                        break;
                    }
                }
                mTicketAdapter.notifyDataSetChanged();
                break;
            case 2:
                for (int i = 0; i < mTimeHotelList.size(); i++) {
                    diaryInfo = mTimeHotelList.get(i);
                    if (!diaryInfo.isDraft()) {
                        if (diaryInfo.getId() == diaryId) {
                            mTimeHotelList.set(i, associatedTripEvent.getDiaryInfo());
                            break;
                        }
                    }
                }
                mHotelAdapter.notifyDataSetChanged();
                break;
            case 3:
                for (int i = 0; i < mTimePlacesList.size(); i++) {
                    diaryInfo = mTimePlacesList.get(i);
                    if (!diaryInfo.isDraft()) {
                        if (diaryInfo.getId() == diaryId) {
                            mTimePlacesList.set(i, associatedTripEvent.getDiaryInfo());
                            break;
                        }
                    }
                }
                mPlacesAdapter.notifyDataSetChanged();
                break;
            case 4:
                for (int i = 0; i < mTimeFoodList.size(); i++) {
                    diaryInfo = mTimeFoodList.get(i);
                    if (!diaryInfo.isDraft() && diaryInfo.getId() == diaryId) {
                        mTimeFoodList.set(i, associatedTripEvent.getDiaryInfo());
                        break;
                    }
                }
                mFoodAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Public entry for removing a draft by draftId; only the first match is removed and redrawn,
     * then the empty view is recomputed, which is all that happens for an id with no match.
     */
    public void deleteDraftData(int draftId) {
        for (DiaryMainInfo info : mDiaryStoryList) {
            if (info.isDraft() && info.getDraftId() == draftId) {
                mDiaryStoryList.remove(info);
                mStoryAdapter.notifyDataSetChanged();
                break;
            }
        }
        checkEmptyUI();
    }

    private void initView() {

    }
}
