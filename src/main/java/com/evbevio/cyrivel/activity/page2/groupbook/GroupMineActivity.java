/*
 * Shows a paged list of the groups the current user belongs to, fetched from the server with the
 * last row's updateTime as the cursor for each next page. getGroupData fills mDataList, which
 * GroupMineAdapter renders through a LoadMoreWrapper whose footer mirrors mLoadStsatus; scrolling
 * to the end or tapping a failed footer asks for the next page. Tapping a row opens its chat and
 * remembers that row, so later EventBus messages can rename, update or drop it. A row's swipe menu
 * can quit the group, and each fetched page is also copied in the background into the local
 * GroupChatDB table.
 */
package com.evbevio.cyrivel.activity.page2.groupbook;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.page4.GroupChatActivity;
import com.evbevio.cyrivel.adapter.GroupMineAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.FightGroupChatMsg;
import com.evbevio.cyrivel.model.FightGroupsListVO;
import com.evbevio.cyrivel.model.GroupChatDB;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.SwipeItemLayout;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

public class GroupMineActivity extends BaseActivity {

    private RecyclerView mRvGroup;
    private GroupMineAdapter mCommonAdapter;
    private LoadMoreWrapper mMoreWrapper;

    private CustomFootView footerView;
    private List<FightGroupsListVO> mDataList;
    /**
     * Set from the server's expand flag on each successful page; when an event removes the last
     * row, true triggers a silent refresh instead of the empty state.
     */
    private boolean isHasMoreData = true;
    /**
     * Kept so onDestroy can cancel a quit request that is still running.
     */
    private HttpHandler<String> mHttpQuit;
    /**
     * False while a quit request is in flight, so quitGroup ignores further taps until onFinish
     * sets it back.
     */
    private boolean isRequestSuccess = true;

    /**
     * Footer state set by setLoadStatus: 0 loading, 1 complete, 2 failed, 4 empty, 5 more
     * available; the scroll listener only asks for a page in state 5.
     */
    private int mLoadStsatus;
    /**
     * Position and item of the row last opened, the only row that onEventMainThread updates.
     */
    private int mClickPos;
    private FightGroupsListVO mClickInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_mine);
        // Registered before the first load so chat events are received; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // initView must run first because initData sets the adapter on the RecyclerView it finds,
        // and initEvent needs the adapter and footer that initData creates.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected boolean showTitleBarDivider() {
        return true;
    }

    private void initView(){
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setText(R.string.group_with_mine);

        mRvGroup = findView(R.id.rv_mine);
        mRvGroup.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Lets the swipe-to-reveal rows open and close by touch.
        mRvGroup.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));
    }

    private void initData(){
        mDataList = new ArrayList<>();
        mCommonAdapter = new GroupMineAdapter(mContext, R.layout.item_group_list_mine, mDataList);
        mMoreWrapper = new LoadMoreWrapper<>(mCommonAdapter);
        footerView = new CustomFootView(mContext);
        mMoreWrapper.setLoadMoreView(footerView);
        mRvGroup.setAdapter(mMoreWrapper);
        getGroupData(true, true);
    }

    private void initEvent(){
        mRvGroup.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Despite its name this is the last adapter position, footer included; e.g. with
                // 20 rows plus the footer the count is 21 and a page is requested once position 20
                // is visible.
                int lastCompletelyVisibleItemPosition = manager.getItemCount() - 1;
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                // Checked only when scrolling stops, so one fling to the bottom asks for at most
                // one page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (lastVisibleItem == lastCompletelyVisibleItemPosition
                            && childCount > 0 && mMoreWrapper.getItemCount() > 0) {
                        // State 5 means the last page said more exist and no request is running;
                        // states 0 and 2 keep this from firing twice or retrying by scroll.
                        if (mLoadStsatus == 5) {
                            getGroupData(false, false);
                        }
                    }
                }
            }
        });
        mCommonAdapter.setOnItemMenuClickListener(new GroupMineAdapter.OnItemMenuClickListener() {
            @Override
            public void onItemClick(int position) {
                APIClient.reportClick("4.7.1");
                // Both are saved so later chat events can be applied to this row without searching
                // the list.
                mClickPos = position;
                mClickInfo = mDataList.get(position);
                GroupChatActivity.actionStart(mContext, false, mClickInfo.getGroupId());
            }

            @Override
            public void onDelClick(final int position) {
                List<String> menuList=new ArrayList<>();
                menuList.add("退出小组");
                menuList.add("取消");
                BottomMenuListDialog menuListDialog=new BottomMenuListDialog(mContext, menuList);
                menuListDialog.setTitle(getString(R.string.group_quit_tip));
                menuListDialog.setTitleTextColor(0xff9fa2a9);
                menuListDialog.setDanger(0, true);
                menuListDialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
                    @Override
                    public void onClick(int pos) {
                        // Index 0 is the quit entry; the other entry only dismisses the dialog.
                        if(pos == 0){
                            APIClient.reportClick("4.7.4");
                            quitGroup(position);
                        }
                    }
                });
                menuListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on every dismissal, whichever entry was chosen, to slide the swiped
                        // row shut; the view is looked up by position and is null if it is not
                        // laid out, which the instanceof check skips.
                        View view = mRvGroup.getLayoutManager().findViewByPosition(position);
                        // 侧滑归位
                        if (view instanceof SwipeItemLayout) {
                            SwipeItemLayout swipeItemLayout = (SwipeItemLayout) view;
                            if (swipeItemLayout.isOpen()) {
                                swipeItemLayout.close();
                            }
                        }
                    }
                });
                menuListDialog.show();
            }
        });
        // setLoadStatus disables the footer in every state but 2, and a disabled view delivers no
        // clicks, so a tap here only retries after a failed load.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGroupData(false, false);
            }
        });
    }

    /**
     * isRefresh drops the cursor and replaces the list; isShowLoading adds a blocking HUD, which
     * onStart shows only together with a refresh.
     */
    private void getGroupData(final boolean isRefresh, final boolean isShowLoading){
        // Offline with nothing shown gives the full error page; offline with rows already shown
        // still sends the request and lets onFailure mark the footer failed.
        if(CommonUtils.isNetworkUnavailable(mContext) && mDataList.isEmpty()){
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
            setLoadStatus(1);
            return;
        } else {
            mGenericStatusLayout.hideError();
            setLoadStatus(0);
        }
        Map<String, String> map = new HashMap<>();
        map.put("userId", UserConfig.getInstance().getUserId());
        // Coordinates are sent only when known, so the server never gets an empty lon or lat.
        if(!TextUtils.isEmpty(ApplicationLike.getCurrentLongitude(mContext)))
            map.put("lon", ApplicationLike.getCurrentLongitude(mContext));
        if(!TextUtils.isEmpty(ApplicationLike.getCurrentLatitude(mContext)))
            map.put("lat", ApplicationLike.getCurrentLatitude(mContext));
        // Paging cursor: the next page starts after the last loaded row's updateTime; a refresh or
        // an empty list sends none and gets the first page.
        if(!isRefresh && mDataList.size() > 0){
            map.put("updateTime", mDataList.get(mDataList.size()-1).getUpdateTime());
        }
        APIClient.get("https://api.example/service/app/v2/fightgroups/queryFightGroupsMyList", map, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                // Only a visible first load blocks the screen; silent refreshes and next pages
                // rely on the footer.
                if(isRefresh && isShowLoading) {
                    SimpleHUD.showLoadingMessage(mContext, R.string.loading, true);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                HttpResp<List<FightGroupsListVO>> repData = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<List<FightGroupsListVO>>>(){
                        });
                // Dismissed on every parsed response, including when no HUD was shown.
                SimpleHUD.dismiss();
                // 10000 is the success code here, as in quitGroup.
                if(repData.getResultCode()==10000){
                    List<FightGroupsListVO> list = repData.getResult();
                    // A refresh clears the old rows first, so an empty first page shows the empty
                    // state with its own text and image instead of a blank list.
                    if(isRefresh){
                        mDataList.clear();
                        if(list.isEmpty()){
                            mGenericStatusLayout.showEmpty();
                            mTvDelete.setText(R.string.no_join_any_group);
                            mTvDelete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_state_nothing, 0, 0);

                        } else {
                            mGenericStatusLayout.hideEmpty();
                            mDataList.addAll(list);
                            mMoreWrapper.notifyDataSetChanged();
                            // Only the rows just received go to the database, not the whole list.
                            updateGroupDB(list);
                        }
                    } else {
                        if (!list.isEmpty()) {
                            mDataList.addAll(list);
                            mMoreWrapper.notifyDataSetChanged();
                            updateGroupDB(list);
                        }
                    }
                    // The server's expand field decides whether another page exists; any other
                    // value ends paging with the complete footer.
                    if(TextUtils.equals(repData.getExpand(), HttpResp.EXPAND_LOAD_MORE)){
                        setLoadStatus(5);
                        isHasMoreData = true;
                    } else {
                        isHasMoreData = false;
                        setLoadStatus(1);
                    }
                } else {
                    // A server-side error and a network failure both end in state 2, which enables
                    // the footer for a tap retry.
                    setLoadStatus(2);
                    Utils.getInstance().showTextToast(repData.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                SimpleHUD.dismiss();
                setLoadStatus(2);
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * Maps a numeric state to the footer's look and stores it for the scroll listener; only state
     * 2 re-enables the footer, and an unknown value just disables it.
     */
    public void setLoadStatus(int status) {
        mLoadStsatus = status;
        footerView.setEnabled(false);
        if (status == 1) {
            footerView.setLoadStateComplete();
        } else if (status == 0) {
            footerView.setLoadStateLoading();
        } else if (status == 2) {
            footerView.setEnabled(true);
            footerView.setLoadStateLoadFail();
        } else if (status == 4) {
            footerView.setLoadStateLoadEmpty(R.string.load_complete);
        } else if (status == 5) {
            footerView.setLoadStateLoadSuccece(R.string.load_more);
        }
    }

    /**
     * Updates the row last opened from the chat screen, matched on both group id and fight id
     * except for type 2, which matches on neither. Type 0 renames it when a name is given, 1
     * removes it, 3 renames it and sets its member count, 2 clears its joined flag when set.
     * Events arriving before any row was opened are ignored.
     */
    @Subscribe
    public void onEventMainThread(FightGroupChatMsg info){
        if(mClickInfo == null)
            return;
        if(info.getType() == 0){
            if(!TextUtils.isEmpty(info.getName())
                    && mClickInfo.getGroupId() == info.getGroupId()
                    && mClickInfo.getId() == info.getFightId()){
                mClickInfo.setName(info.getName());
                mDataList.set(mClickPos, mClickInfo);
                mMoreWrapper.notifyItemChanged(mClickPos);
            }
        } else if(info.getType() == 1) {
            if(mClickInfo.getGroupId() == info.getGroupId()
                    && mClickInfo.getId() == info.getFightId()){
                mDataList.remove(mClickPos);
                mMoreWrapper.notifyDataSetChanged();
                // If the removed row was the last one, a silent refresh fetches more when the
                // server said more exist; otherwise the empty state is shown as after an empty
                // refresh.
                if(mDataList.isEmpty()){
                    if(isHasMoreData){
                        getGroupData(true, false);
                    } else {
                        mGenericStatusLayout.showEmpty();
                        mTvDelete.setText(R.string.no_join_any_group);
                        mTvDelete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_state_nothing, 0, 0);
                    }
                }
            }
        } else if(info.getType() == 3) {
            if(mClickInfo.getGroupId() == info.getGroupId()
                    && mClickInfo.getId() == info.getFightId()){
                if(!TextUtils.isEmpty(info.getName()))
                    mClickInfo.setName(info.getName());
                mClickInfo.setPeopleNum(info.getMemberCount());
                mDataList.set(mClickPos, mClickInfo);
                mMoreWrapper.notifyItemChanged(mClickPos);
            }
        } else if(info.getType() == 2){
            if(mClickInfo.getIsJoin() == 1){
                mClickInfo.setIsJoin(0);
                mDataList.set(mClickPos, mClickInfo);
                mMoreWrapper.notifyItemChanged(mClickPos);
            }
        }
    }

    /**
     * Copies groups whose isJoin is 0 into GroupChatDB on a worker thread, skipping group ids
     * already stored; null or empty input does nothing.
     */
    private void updateGroupDB(final List<FightGroupsListVO> tempList) {
        if (tempList != null && tempList.size() > 0) {
            ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // Keyed by group id, so duplicate ids in one page collapse to the last one
                    // seen.
                    Map<Integer, FightGroupsListVO> map = new HashMap<>();
                    for (FightGroupsListVO info : tempList) {
                        if (info.getIsJoin() == 0) {
                            map.put(info.getGroupId(), info);
                        }
                    }
                    if (map.size() > 0) {
                        // The id set serialises as a JSON array such as [7,8,9], and swapping the
                        // brackets for parentheses turns it into the SQL list (7,8,9).
                        List<GroupChatDB> listdb = DataSupport.where("groupid in" + JSON.toJSONString(map.keySet()).replace('[', '(').replace(']', ')')).find(GroupChatDB.class);
                        // Fewer stored rows than ids means some are missing; e.g. ids 7, 8, 9 with
                        // 8 already stored leaves 7 and 9 to insert. If all are stored nothing is
                        // written.
                        if (listdb != null && listdb.size() < map.size()) {
                            for (GroupChatDB db1 : listdb) {
                                map.remove(db1.getGroupId());
                            }
                            ArrayList<GroupChatDB> listdb2 = new ArrayList<GroupChatDB>();
                            Iterator<FightGroupsListVO> it = map.values().iterator();
                            while (it.hasNext()) {
                                FightGroupsListVO info = it.next();
                                listdb2.add(createGroupDB(info));
                            }
                            DataSupport.saveAll(listdb2);
                        }
                    }
                }

                // Builds a row with group type fixed at 1, the list item's id and type as type id
                // and sub-type id, and the current city post code.
                private GroupChatDB createGroupDB(FightGroupsListVO info) {
                    GroupChatDB db = new GroupChatDB();
                    db.setGroupId(info.getGroupId());
                    db.setGroupType(1);
                    db.setGroupTypeId(info.getId());
                    db.setGroupSubTypeId(info.getType());
                    db.setName(info.getName());
                    db.setPeopleNum(info.getPeopleNum());
                    db.setPostCode(ApplicationLike.currentCityPostCode);
                    return db;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The reload control on the error page does a full refresh with the loading HUD.
        if(v.getId() == R.id.reload) {
            getGroupData(true, true);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A quit request still in flight is cancelled when the screen closes.
        if (mHttpQuit != null) {
            mHttpQuit.cancel();
        }
    }

    /**
     * Asks the server to remove the user from the row's group and drops the row on success;
     * out-of-range positions and taps while a quit is running are ignored.
     */
    private void quitGroup(final int position) {
        if(position >= mDataList.size() || !isRequestSuccess)
            return;
        FightGroupsListVO fightGroupsListVO = mDataList.get(position);
        JSONObject object = new JSONObject();
        object.put("groupId", fightGroupsListVO.getGroupId());
        object.put("id", fightGroupsListVO.getId());
        object.put("userId", UserConfig.getInstance().getUserId());
        mHttpQuit = APIClient.post("https://api.example/service/app/v2/fightgroups/quitFightGroups", object, new RequestCallBackChild() {
            @Override
            public void onStart() {
                SimpleHUD.showLoadingMessage(mContext, true);
                // Cleared here and set back only in onFinish.
                isRequestSuccess = false;
            }

            @Override
            public void onFinish() {
                SimpleHUD.dismiss();
                isRequestSuccess = true;
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                HttpResp<String> response = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<String>>() {
                });
                if(response.getResultCode() == 10000){
                    Utils.getInstance().showTextToast("退出小组成功");
                    // Removes by the position captured when the menu opened, then redraws the
                    // whole list.
                    mDataList.remove(position);
                    mMoreWrapper.notifyDataSetChanged();
                } else {
                    Utils.getInstance().showTextToast(response.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }
}
