/*
 * Shows one user's travel diaries as a horizontal, scaling gallery that mixes local drafts with
 * pages fetched from the server. The arguments from newInstance set the viewed user, trip mode and
 * trip id. onCreateView then builds the gallery, reads drafts from the local database, loads the
 * first page and registers on EventBus. Every path edits the single mDataList that the adapter
 * also reads, calls notifyDataSetChanged after each change, and mostly ends with updateEmptyView.
 * Paging starts when an item near the end of the gallery is selected, and lastRequestKey and
 * isHasMoreData guard it.
 */
package com.evbevio.cyrivel.activity.page3.diary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.base.widget.GalleryLayoutManager;
import com.evbevio.base.widget.ScaleTransformer;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.DiaryUserAdapter;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.DiaryAssociatedTripEvent;
import com.evbevio.cyrivel.event.DiaryForEditEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.DiaryItem;
import com.evbevio.cyrivel.model.DiaryMainInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UserDraft;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomTipDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.view.speedrecyclerview.SpeedRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class DiaryListFragment extends Fragment implements Handler.Callback, View.OnClickListener {

    @BindView(R.id.rl_root)
    RelativeLayout mRlRoot;
    @BindView(R.id.rv_user_diary)
    SpeedRecyclerView mRvUserDiary;
    @BindView(R.id.empty_view)
    RelativeLayout mEmptyView;
    @BindView(R.id.tv_diary_empty)
    TextView mTvEmptyTip;

    /**
     * Inflated once and kept when the view is recreated, so onCreateView reuses it instead of
     * inflating again.
     */
    private View mRootView;
    private Context mContext;
    Unbinder unbinder;
    private HttpHandler<String> mLoadUserDataHttp;
    private DiaryUserAdapter mDiaryUserAdapter;
    /**
     * This same list instance is handed to the adapter in initView, so every add, remove or set
     * here must be followed by notifyDataSetChanged to keep the gallery in step.
     */
    private List<DiaryMainInfo> mDataList = new ArrayList<>();
    private String mLookUpUserId;
    /**
     * Paging cursor sent with the last load-more request. A second request with the same cursor is
     * skipped, and a failed load-more resets it to -1 so the same page can be asked for again.
     */
    private long lastRequestKey = -1;
    private boolean mIsFromTrip;
    private int mDetailTripId;
    /**
     * Set after each successful response, true only when the expand field equals
     * HttpResp.EXPAND_LOAD_MORE. Once false, load-more requests return early.
     */
    private boolean isHasMoreData = true;// 是否可以加载更多

    private static final String EXTRA_KEY_DIARY_USERID = "DiaryListFragment_EXTRA_KEY_DIARY_USERID";
    private static final String EXTRA_KEY_IS_FROM_TRIP = "DiaryListFragment_EXTRA_KEY_IS_FROM_TRIP";
    private static final String EXTRA_KEY_TRIP_DETAIL_ID = "DiaryListFragment_EXTRA_KEY_TRIP_DETAIL_ID";

    /**
     * Drafts built from the local database in initData. Outside trip mode they are prepended to
     * mDataList on every refresh, and the list is empty when another user's diaries are shown.
     */
    private List<DiaryMainInfo> mDraftList;

    // 创建实例
    public static DiaryListFragment newInstance(String userId, boolean isFromTrip, int tripDetailId) {
        DiaryListFragment diaryListFragment = new DiaryListFragment();
        // The values are stored as arguments so that onCreate can read them back when the system
        // recreates the fragment.
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_KEY_DIARY_USERID , userId);
        bundle.putBoolean(EXTRA_KEY_IS_FROM_TRIP, isFromTrip);
        bundle.putInt(EXTRA_KEY_TRIP_DETAIL_ID, tripDetailId);
        diaryListFragment.setArguments(bundle);
        return diaryListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        mLookUpUserId = arguments.getString(EXTRA_KEY_DIARY_USERID);
        // Missing keys fall back to trip mode off and a trip id of -1.
        mIsFromTrip = arguments.getBoolean(EXTRA_KEY_IS_FROM_TRIP, false);
        mDetailTripId = arguments.getInt(EXTRA_KEY_TRIP_DETAIL_ID, -1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_diary_list, null);
        }else {
            // A kept root view may still be attached to the previous container. It is removed from
            // that parent so it can be returned and added again.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null)
                parent.removeView(mRootView);
        }
        mContext = getContext();
        // Views are bound and the fragment is registered on EventBus on every view creation, and
        // onDestroyView undoes both.
        unbinder = ButterKnife.bind(this, mRootView);
        EventBus.getDefault().register(this);
        // The order matters: initView creates the adapter that the request in initData and the
        // listener in initEvent both use.
        initView();
        initData();
        initEvent();
        return mRootView;
    }

    private void initEvent() {
        // Each click callback checks the item type (1 story, 2 moment) and that the position is
        // inside mDataList before it acts.
        mDiaryUserAdapter.setOnItemClickListener(new DiaryUserAdapter.OnItemClickListener() {

            @Override
            public void storyItemClick(int position, DiaryMainInfo diaryMainInfo) {
                if (diaryMainInfo.getType() == 1 ){
                    if (position>=mDataList.size()) return;
                    int diaryItemId = diaryMainInfo.getId();
                    // Drafts reopen in the editor with their info, while published stories open
                    // the detail screen with the logged-in user's id.
                    if (diaryMainInfo.isDraft()){// 是草稿
                        DiaryNewStoryActivity.actionStart(mContext,true, diaryMainInfo, -1);
                    }else {
                        // The reported click code differs between trip mode and the plain list.
                        APIClient.reportClick(mIsFromTrip?"5.1.1.0":"7.2.0");
                        DiaryStoryDetailActivity.actionStart(mContext, UserConfig.getInstance().getUserId(), diaryItemId,1);
                    }
                }
            }

            @Override
            public void momentItemClick(int position, DiaryMainInfo diaryMainInfo) {
                if (diaryMainInfo.getType() == 2 ){
                    if (position>=mDataList.size()) return;
                    APIClient.reportClick(mIsFromTrip?"5.1.1.0":"7.2.0");
                    DiaryMomentDetailActivity.actionStart(mContext, UserConfig.getInstance().getUserId(), diaryMainInfo.getId(),1);
                }
            }

            @Override
            public void delDraftItemClick(int position, DiaryMainInfo diaryMainInfo) {
                if (diaryMainInfo.getType() == 1 ){
                    if (position>=mDataList.size()) return;
                    delDraftDiary(diaryMainInfo);
                }
            }
        });
    }

    /**
     * 删除草稿
     */
    private void delDraftDiary(final DiaryMainInfo delInfo) {
        // Asks for confirmation first. On confirm the draft is deleted from the database, then
        // from mDataList, then from the parent activity's own list.
        CustomTipDialog dialog = new CustomTipDialog(mContext);
        dialog.setDialogTitle(R.string.title_dialog_tip)
                .setCancleStr(R.string.common_cancel)
                .setConfirmStr(R.string.common_confirm)
                .setMessageTip("确定要删除这篇途记吗？")
                .setDialogWidth(Utils.getScreenWidth(mContext) - 2 * Utils.Dp2Px(53.0F))
                .setOnDialogPositiveClickListener(new CustomTipDialog.OnDialogPositiveClickListener() {
                    @Override
                    public void onPositiveClick(Dialog dialogInterface) {
                        // Guards against a draft that an event already removed from mDataList
                        // while the dialog was open.
                        if (delInfo != null && mDataList.contains(delInfo)){
                            deleteDataFromDB(delInfo.getId());
                            mDataList.remove(delInfo);
                            mDiaryUserAdapter.notifyDataSetChanged();

                            // 在父Activity里删除
                            FragmentActivity activity = getActivity();
                            // Only a DiaryUserListAcitivty host is told about the deletion; other
                            // hosts are skipped.
                            if (activity instanceof DiaryUserListAcitivty){
                                ((DiaryUserListAcitivty)activity).delDraftDiary(delInfo.getId(), 1);
                            }
                            dialogInterface.dismiss();
                        }
                    }

                    @Override
                    public void onNegativeClick(Dialog dialogInterface) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * 从数据库删除数据
     * @param id
     */
    private void deleteDataFromDB(int id){
        // Negative ids are not deleted. A count of at least one means a row was removed; either
        // way the result is only logged.
        if (id >= 0){
            int result = DataSupport.delete(UserDraft.class, id);
            if (result >=1 ){
                LogUtil.d("draft", "删除途记草稿成功");
            }else {
                LogUtil.d("draft", "删除途记草稿失败");
            }
        }
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Drafts must be read before loadUserData so that the refresh can prepend them.
        mDraftList = getDataFromDB();
        loadUserData(true);
    }

    /**
     * 从数据库获取数据
     */
    private List<DiaryMainInfo> getDataFromDB() {
        // Returns an empty list unless the viewed user is the logged-in user, so drafts are never
        // shown for others.
        List<DiaryMainInfo> list = new ArrayList<>();

        // 如果查看的是自己的,则可以显示草稿
        if (TextUtils.equals(UserConfig.getInstance().getUserId(), mLookUpUserId)){
            // 先要删除默认数据
            Iterator<DiaryMainInfo> iterator = mDataList.iterator();
            // Draft entries already in mDataList are removed first so that the next refresh does
            // not show them twice.
            while (iterator.hasNext()) {
                DiaryMainInfo next = iterator.next();
                if (next.isDraft()) {
                    iterator.remove();
                }
            }

            // Reads only type 1 (story) drafts of the current user, then sorts them by updateTime,
            // newest first, on top of the query's own order.
            List<UserDraft> dataList = DataSupport.where("userId=? and type=?", UserConfig.getInstance().getUserId(), String.valueOf(1))
                    .order("updateTime desc")
                    .find(UserDraft.class);
            // 草稿更新时间进行排序
            Collections.sort(dataList, new Comparator<UserDraft>() {
                @Override
                public int compare(UserDraft lhs, UserDraft rhs) {
                    if (lhs.getUpdateTime() > rhs.getUpdateTime())
                        return -1;
                    return 1;
                }
            });
            List<DiaryItem> itemList;
            String title;
            for (UserDraft draft : dataList) {
                // 用户新故事
                if (!TextUtils.isEmpty(draft.getContent())) {
                    // Draft content is a JSON list of DiaryItem. Empty content is parsed as an
                    // empty list, which gives a draft with no summary and no images.
                    itemList = JSON.parseObject(draft.getContent(), new TypeReference<List<DiaryItem>>() {
                    });
                } else {
                    itemList = JSON.parseObject("".replace("", "[]"), new TypeReference<List<DiaryItem>>() {
                    });
                }
                title = draft.getTitle();

                String initSummary = "";
                StringBuilder summaryBuilder = new StringBuilder(initSummary);
                StringBuilder imgesBuilder = new StringBuilder("");

                // The text of type 1 and type 2 items is joined into the summary. Type 2 items
                // with a non-empty image and a positive width also add that image to a
                // comma-separated list.
                for (DiaryItem diaryItem : itemList) {
                    if (diaryItem.getType() == 1 || diaryItem.getType() == 2) {
                        if (!TextUtils.isEmpty(diaryItem.getContent())) {
                            summaryBuilder.append(diaryItem.getContent());
                        }
                    }
                    if (diaryItem.getType() == 2) {
                        String imgUrl = diaryItem.getImage();
                        if (!TextUtils.isEmpty(imgUrl) && diaryItem.getWidth() > 0) {
                            imgesBuilder.append(imgUrl);
                            imgesBuilder.append(",");
                        }
                    }
                }
                DiaryMainInfo diaryInfo = new DiaryMainInfo();
                // The draft's database id serves as both id and draftId, and the event handlers
                // and deleteDraftData use it to find the draft later.
                diaryInfo.setId((int) draft.getId());
                diaryInfo.setDraft(true);
                diaryInfo.setDraftId((int) draft.getId());
                diaryInfo.setSelected(false);
                // The summary is cut to its first 300 characters; for example, a joined text of
                // 450 characters keeps characters 0 to 299.
                if (summaryBuilder.toString().length()>300)
                    diaryInfo.setSummary(summaryBuilder.toString().substring(0, 300));
                else
                    diaryInfo.setSummary(summaryBuilder.toString());
                diaryInfo.setContent(draft.getContent());
                diaryInfo.setLastTime(draft.getUpdateTime());
                diaryInfo.setTitle(title);
                diaryInfo.setType(1);
                diaryInfo.setSubType(0);
                diaryInfo.setUserId(Integer.valueOf(draft.getUserId()));
                // Drops the trailing comma, so "a.jpg,b.jpg," becomes "a.jpg,b.jpg"; with no
                // images the field is an empty string.
                if (imgesBuilder.length() > 1)
                    diaryInfo.setImags(imgesBuilder.substring(0, imgesBuilder.length() - 1));
                else
                    diaryInfo.setImags("");
                list.add(diaryInfo);
            }
        }
        return list;
    }

    private void initView() {
        // The adapter receives mDataList itself, not a copy made here.
        mDiaryUserAdapter = new DiaryUserAdapter(mContext, mDataList, mIsFromTrip);
        GalleryLayoutManager galleryLayoutManager = new GalleryLayoutManager(LinearLayoutManager.HORIZONTAL);
        // Adds 10dp of spacing on the left and right of each item through mItemDecoration.
        mPadding = Utils.dip2px(mContext, 10.0F);
        // Removes the decoration left from an earlier view creation so the spacing is not added
        // twice on the reused RecyclerView.
        if (mItemDecoration != null)
            mRvUserDiary.removeItemDecoration(mItemDecoration);
        mItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = mPadding;
                outRect.right = mPadding;
            }
        };
        mRvUserDiary.addItemDecoration(mItemDecoration);
        galleryLayoutManager.attach(mRvUserDiary, 0);
        galleryLayoutManager.setItemTransformer(new ScaleTransformer(0.8f,true));
        galleryLayoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener(){

            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int position) {
                // Selecting one of the last three items asks for the next page; with 10 items,
                // positions 7, 8 and 9 trigger it. The guards in loadUserData drop repeated calls.
                if (position >= mDataList.size()-3) {
                    loadUserData(false);
                }
            }
        });
        mRvUserDiary.setAdapter(mDiaryUserAdapter);
    }

    /**
     * 加载数据
     * @param isRefresh
     */
    private void loadUserData(final boolean isRefresh) {
        // A refresh sends no cursor, while a load-more reads its cursor from the last item of
        // mDataList.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", mLookUpUserId);
        String url = "https://api.travel.example/app/v2/travels/travelsListTime";
        // Trip mode calls a different endpoint with tripId and a page size of 10 and pages by
        // updateTime; the plain list pages by lastTime.
        if (mIsFromTrip){
            params.put("tripId", String.valueOf(mDetailTripId));

            params.put("limit", "10");
            if (!isRefresh){
                // The request is skipped when the cursor equals the one already sent or the server
                // reported no more data.
                if (mDataList.get(mDataList.size()-1).getUpdateTime() == lastRequestKey || !isHasMoreData) return;
                params.put("updateTime", String.valueOf(mDataList.get(mDataList.size()-1).getUpdateTime()));
                // The cursor is stored before the request runs, so repeated selections during the
                // request are dropped.
                lastRequestKey = mDataList.get(mDataList.size()-1).getUpdateTime();
            }
            url = "https://api.travel.example/app/v2/trip/getTravelsByUserIdAndTripId";
        }else {
            if (!isRefresh) {
                if (mDataList.get(mDataList.size() - 1).getLastTime() == lastRequestKey || !isHasMoreData)
                    return;
                params.put("lastTime", String.valueOf(mDataList.get(mDataList.size() - 1).getLastTime()));
                lastRequestKey = mDataList.get(mDataList.size() - 1).getLastTime();
            }
        }

        mLoadUserDataHttp = APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                // The loading indicator shows only on refresh; load-more runs without it.
                if (isRefresh)
                    SimpleHUD.showLoadingMessage(mContext, true);
            }

            @Override
            public void onFinish() {
                SimpleHUD.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo,String reserved) {
                HttpResp<List<DiaryMainInfo>> resp =
                        JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<DiaryMainInfo>>>(){});
                // 10000 is the success code; any other code shows the server's message as a toast.
                if (resp.getResultCode() == 10000) {
                    List<DiaryMainInfo> data = resp.getResult();
                    isHasMoreData = TextUtils.equals(resp.getExpand(), HttpResp.EXPAND_LOAD_MORE);
                    if (isRefresh) {
                        // A refresh replaces the whole list: drafts first (plain mode only), then
                        // the server page.
                        mDataList.clear();
                        if (!mIsFromTrip){
                            mDataList.addAll(mDraftList);
                        }
                        if (data!=null){
                        // 添加数据
                            mDataList.addAll(data);
                        }
                        mDiaryUserAdapter.notifyDataSetChanged();
                    } else {
                        if (data != null) {// 判断请求到的数据是否可用.
                            // An empty load-more page only shows a toast. lastRequestKey stays
                            // set, so the same cursor is not requested again.
                            if (data.isEmpty()) {
                                Utils.getInstance().showTextToast("没有更多数据了哦~");
                            } else {
                                mDataList.addAll(data);
                                mDiaryUserAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // Runs after every successful response, including a page with no data.
                    updateEmptyView();
                } else {
                    if (!isRefresh)
                        lastRequestKey = -1;
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }
            }


            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                if (!isRefresh)
                    lastRequestKey = -1;
                Utils.getInstance().showTextToast(R.string.error_network);
            }

        });
    }

    /**
     * 设置emptyview 的提示语
     */
    private void updateEmptyView() {
        // Changes visibility only when it must change. The tip text depends on whether the viewed
        // user is the logged-in user.
        if (!mDataList.isEmpty()){
            if (mEmptyView.getVisibility() == View.VISIBLE){
                mEmptyView.setVisibility(View.GONE);
            }
        }else {
            if (mEmptyView.getVisibility() == View.GONE){
                mEmptyView.setVisibility(View.VISIBLE);
                if (TextUtils.equals(UserConfig.getInstance().getUserId(), mLookUpUserId))
                    mTvEmptyTip.setText(R.string.diary_empty_tip);
                else mTvEmptyTip.setText(R.string.diary_empty_tip_other);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // No messages are handled here; returning false leaves them unhandled.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any running list request before the bindings are cleared and the fragment leaves
        // EventBus.
        if (mLoadUserDataHttp != null)
            mLoadUserDataHttp.cancel();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * Horizontal item spacing in pixels, set in initView and read by mItemDecoration.
     */
    private int mPadding;
    private int mLeft;
    /**
     * Kept so that initView can remove the old decoration when the view is recreated.
     */
    private RecyclerView.ItemDecoration mItemDecoration;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The reload button runs a full refresh, which prepends drafts again.
            case R.id.reload:
                loadUserData(true);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DiaryForEditEvent event){
        // Type 2 events carry moments and type 1 events carry stories. editType 1 inserts the item
        // at position 0, and editType 2 removes every item whose id matches.
        if (event.getType() == 2) {// 处理随拍
            DiaryMainInfo diaryInfo = event.getDiaryInfo();
            // 最新发布的数据插入第一个位置
            if (event.getEditType() == 1){
                if (diaryInfo != null) {
                    mDataList.add(0, diaryInfo);
                    mDiaryUserAdapter.notifyDataSetChanged();
                }
            }else if (event.getEditType() == 2){// 删除本地数据
                int diaryId = event.getDiaryId();
                Iterator<DiaryMainInfo> iterator = mDataList.iterator();
                while (iterator.hasNext()) {
                    DiaryMainInfo next = iterator.next();
                    if (next.getId() == diaryId) {
                        iterator.remove();
                    }
                }
                mDiaryUserAdapter.notifyDataSetChanged();
            }

        }else if (event.getType() == 1){// 处理故事
            DiaryMainInfo diaryInfo = event.getDiaryInfo();

            // 最新发布的数据插入第一个位置
            if (event.getEditType() == 1 || event.getEditType() == 5){
                // For stories, editType 5 is handled like 1, and the item goes first.
                mDataList.add(0, diaryInfo);
                mDiaryUserAdapter.notifyDataSetChanged();
            }else if (event.getEditType() == 2){// 删除本地数据
                int diaryId = event.getDiaryId();
                Iterator<DiaryMainInfo> iterator = mDataList.iterator();
                while (iterator.hasNext()) {
                    DiaryMainInfo next = iterator.next();
                    if (next.getId() == diaryId) {
                        iterator.remove();
                    }
                }
                mDiaryUserAdapter.notifyDataSetChanged();
            }else if (event.getEditType() == 3){
                // 先更新待发草稿的数据
                if (diaryInfo.isDraft()){
                    // editType 3 with draft info removes the drafts whose draftId matches the
                    // event's id.
                    Iterator<DiaryMainInfo> iterator = mDataList.iterator();
                    while (iterator.hasNext()) {
                        DiaryMainInfo next = iterator.next();
                        if (next.isDraft() && event.getDiaryId() == next.getDraftId()) {
                            iterator.remove();
                        }
                    }
                    mDiaryUserAdapter.notifyDataSetChanged();
                }else {
                    // editType 3 with published info replaces, in place, the first draft whose
                    // draftId equals the item's draftId.
                    int draftId = diaryInfo.getDraftId();
                    for (int i = 0; i < mDataList.size(); i++) {
                        DiaryMainInfo diaryMainInfo = mDataList.get(i);
                        if (diaryMainInfo.isDraft() && diaryMainInfo.getDraftId() == draftId) {
                            mDataList.set(i, diaryInfo);
                            break;
                        }
                    }
                    mDiaryUserAdapter.notifyDataSetChanged();
                }
            }else if (event.getEditType() == 4){
                // 如果是待上传，则修改标志.
                for (int i = 0; i < mDataList.size(); i++) {
                    // editType 4 replaces the first draft whose draftId matches the event's id
                    // with the event's info and keeps its position.
                    DiaryMainInfo diaryItem = mDataList.get(i);
                    if (diaryItem.isDraft() && diaryItem.getDraftId() == event.getDiaryId()){
                        mDataList.set(i, diaryInfo);
                        break;
                    }
                }
                mDiaryUserAdapter.notifyDataSetChanged();
            }
        }
        // Runs for every story or moment event, so the empty view follows inserts and removals.
        updateEmptyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DiaryAssociatedTripEvent event){
        // Replaces the first published item that has the event's diary id with the updated info.
        // Drafts with the same id are skipped, and nothing changes when the event carries no info.
        DiaryMainInfo diaryInfo = event.getDiaryInfo();
        if (diaryInfo != null) {
            int diaryId = event.getDiaryId();
            for (int i = 0; i < mDataList.size(); i++) {
                DiaryMainInfo diaryMainInfo = mDataList.get(i);
                if (!diaryMainInfo.isDraft() && diaryMainInfo.getId() == diaryId) {
                    mDataList.set(i, diaryInfo);
                    break;
                }
            }
            mDiaryUserAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除编辑时的草稿源头
     */
    public void deleteDraftData(int draftId) {
        // Removes at most one draft. The loop breaks right after the remove, so the for-each
        // iterator never moves over the changed list.
        for (DiaryMainInfo diaryMainInfo : mDataList) {
            if (diaryMainInfo.isDraft() && diaryMainInfo.getDraftId() == draftId){
                mDataList.remove(diaryMainInfo);
                mDiaryUserAdapter.notifyDataSetChanged();
                break;
            }
        }
        updateEmptyView();
    }
}
