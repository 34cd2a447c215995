/*
 * Shows the signed-in user's travel-partner requests as a paged list grouped under time-key header
 * rows, and lets the user accept, delete or reply to them. Pages come from one GET request keyed
 * by the last row's update time, and each reply is merged into mContentList, the single list
 * behind the adapter wrappers. The footer's state code in mLoadStsatus decides whether scrolling
 * to the end or tapping the footer may fetch again. Accepting a request, sending a message and
 * events from the detail screen all rewrite the type fields of rows in place and redraw the list.
 * Requests are cancelled and the EventBus subscription is dropped in onDestroy.
 */
package com.evbevio.cyrivel.activity.page1;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page4.ChatActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.AboutWithKeyManagerAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.AboutWithStatusEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.im.IMManager;
import com.evbevio.cyrivel.model.AboutWithDoEvent;
import com.evbevio.cyrivel.model.AboutWithManagerInfo;
import com.evbevio.cyrivel.model.AboutWithManagerKeyInfo;
import com.evbevio.cyrivel.model.AboutWithMsg;
import com.evbevio.cyrivel.model.ChatDb;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.MessageType;
import com.evbevio.cyrivel.model.XTMessage;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.SwipeItemLayout;
import com.evbevio.cyrivel.view.dialog.AboutWithCountLimitDialog;
import com.evbevio.cyrivel.view.dialog.AboutWithSendDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述：结伴管理
 */

public class AboutWithManagerActivity extends BaseActivity implements AboutWithKeyManagerAdapter.OnItemMenuClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bound by ButterKnife.bind in onCreate, so these views are null until then.
     */
    @BindView(R.id.rv_about_with)
    RecyclerView mRvAboutWith;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.rl_empty_view)
    RelativeLayout mRlEmptyView;
    /**
     * Holds header rows (title flag set) and request rows in display order; every position handed
     * to the click callbacks indexes into this list.
     */
    private List<AboutWithManagerInfo> mContentList;
    /**
     * Outermost adapter, wrapping a header/footer wrapper around the key-manager adapter; all
     * redraws go through it so the footer stays in place.
     */
    private LoadMoreWrapper mMoreWrapper;
    /**
     * Footer state set only through setLoadStatus: 0 loading, 1 everything loaded, 2 failed
     * (footer tappable for retry), 4 empty, 5 more pages may exist.
     */
    private int mLoadStsatus;
    private CustomFootView mFootView;
    /**
     * Request handles are kept so onDestroy can cancel any that are still in flight.
     */
    private HttpHandler<String> mHttpManager;
    private HttpHandler<String> mAboutHttp;
    /**
     * Row last opened through onItemClick, or -1 if none; onEventMainThread applies detail-screen
     * results to this row.
     */
    private int mClickPosition = -1;
    /**
     * Kept as a field so the count-limit dialog can hide the send dialog and show it again when
     * the limit dialog closes.
     */
    private AboutWithSendDialog mAboutWithSendDialog;
    /**
     * Set to false while a delete request is running; onDelClick ignores taps until success or
     * failure sets it back to true.
     */
    private boolean isRequestSuccess = true;
    private HttpHandler<String> mAgreeHttp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration is paired with the unregister in onDestroy. initData must run
        // before initEvent, because it creates mFootView, which initEvent gives a click listener
        // and setLoadStatus configures.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_with_manager);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setText("结伴管理");
    }

    private void initEvent() {
        // Uses a vertical linear layout; the scroll listener below casts the layout manager to
        // LinearLayoutManager to find the last visible row.
        mRvAboutWith.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Lets rows be swiped open to show their menu actions, such as delete.
        mRvAboutWith.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));
        // The first argument scales the spinner; it starts 20 px above the top and settles 100 px
        // down.
        mSwipeRefresh.setProgressViewOffset(true, -20, 100);
        mSwipeRefresh.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        // The activity handles both the footer tap and the back button in onClick.
        mSwipeRefresh.setOnRefreshListener(this);
        mFootView.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        mRvAboutWith.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int itemCount = layoutManager.getItemCount();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                // Fires only when scrolling has stopped with the last adapter item visible, and
                // only when rows are shown.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == itemCount - 1 && childCount > 0 && mMoreWrapper.getItemCount() > 0) {
                    // 仅在可继续加载更多时加载下一页
                    if (mLoadStsatus != 5) {
                        return;
                    }
                    // Loads the next page without clearing the list or showing the loading HUD.
                    getManagerData(false, false);
                }
            }
        });
    }

    private void initData() {
        mContentList = new ArrayList<>();
        AboutWithKeyManagerAdapter managerAdapter = new AboutWithKeyManagerAdapter(AboutWithManagerActivity.this, mContentList);
        managerAdapter.setOnItemMenuClickListener(this);
        // The key-manager adapter is wrapped twice: first in a header/footer wrapper, then in a
        // load-more wrapper that shows mFootView after the last row.
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper<>(managerAdapter);
        mMoreWrapper = new LoadMoreWrapper<>(headerAndFooterWrapper);
        mFootView = new CustomFootView(mContext);
        mMoreWrapper.setLoadMoreView(mFootView);
        mRvAboutWith.setAdapter(mMoreWrapper);
        //获取管理列表数据
        getManagerData(true, true);
    }

    /**
     * isRefresh replaces the list with the first page; otherwise the next page is appended.
     * isShowLoading adds the blocking HUD, but only during a refresh.
     */
    private void getManagerData(final boolean isRefresh, final boolean isShowLoading) {
        // Marks the footer as loading right away; for status 0 the scroll listener and the footer
        // tap both refuse to start another request.
        setLoadStatus(0);
        Map<String, String> map = new HashMap<>();
        map.put("userId", UserConfig.getInstance().getUserId());
        // Paging cursor: the next page is requested after the update time of the last row in the
        // list. A refresh, or an empty list, omits it and gets the first page.
        if (!isRefresh && !mContentList.isEmpty()) {
            map.put("updateTime", String.valueOf(mContentList.get(mContentList.size() - 1).getUpdateTime()));
        }
        mHttpManager = APIClient.get("https://api.travelapp.example/travelapp/app/v2/aboutwith/queryMyAboutwithManage", map, new RequestCallBackChild() {

            @Override
            public void onStart() {
                super.onStart();
                if (isRefresh && isShowLoading) {
                    SimpleHUD.showLoadingMessage(mContext, R.string.loading, true);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                HttpResp<List<AboutWithManagerKeyInfo>> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<AboutWithManagerKeyInfo>>>() {
                });
                SimpleHUD.dismiss();
                // On a refresh the old rows are cleared only once a reply arrives, so they stay
                // visible while the request runs. This happens for error codes too.
                if(isRefresh){
                    mContentList.clear();
                }
                // 10000 is the only result code treated as success here; any other code shows the
                // server's message.
                if (httpResp.getResultCode() == 10000) {
                    //把未读的置空
                    ConversationDb conv = (ConversationDb) getIntent().getSerializableExtra("conv");
                    if (conv != null) {
                        conv.setUnreadCount(0);
                        ConversationManager.getInstance(getApplication()).update(conv);
                    }
                    List<AboutWithManagerKeyInfo> infos = httpResp.getResult();
                    // Each reply entry holds one time key and its rows. A new header is inserted
                    // unless the key matches the timeKey of the last row, which addListData stamps
                    // on the final row of each group. Example: page one ends with group "A" [x,
                    // y], so y has key "A"; page two starts with group "A" [z]. z is appended
                    // under the same header and then carries key "A" itself.
                    for (AboutWithManagerKeyInfo info : infos) {
                        String timeKey = info.getKey();
                        if(mContentList.size()<1){
                            addListData(info,timeKey);
                        }else {
                            if(timeKey.equals(mContentList.get(mContentList.size()-1).getTimeKey())) {
                                mContentList.addAll(info.getList());
                                // Moves the group's key to the new last row, so the merge check
                                // also works for the page after this one.
                                mContentList.get(mContentList.size()-1).setTimeKey(timeKey);
                            }else{
                                addListData(info,timeKey);
                            }
                        }
                    }
                    mMoreWrapper.notifyDataSetChanged();
                    updateUI(mContentList.isEmpty());
                    //加载状态
                    if (TextUtils.equals(HttpResp.EXPAND_LOAD_ALL, httpResp.getExpand())) {
                        setLoadStatus(1);
                    } else {
                        setLoadStatus(mContentList.size() == 0 ? 4 : 5);
                    }
                } else {
                    Utils.getInstance().showTextToast(httpResp.getResultMsg());
                    // On a refresh the list was already cleared above, so it must be redrawn and
                    // the empty view updated. An append leaves the rows untouched.
                    if (isRefresh) {
                        mMoreWrapper.notifyDataSetChanged();
                        updateUI(mContentList.isEmpty());
                    }
                    // Status 2 enables the footer so a tap can retry.
                    setLoadStatus(2);
                }
                mSwipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                SimpleHUD.dismiss();
                setLoadStatus(2);
                Utils.getInstance().showTextToast(R.string.error_network);
                // Only a refresh started the spinner, so only a refresh needs to stop it.
                if (isRefresh) {
                    mSwipeRefresh.setRefreshing(false);
                }
            }

        });
    }

    /**
     * Adds a header row that carries the time key and is flagged as a title, then the group's
     * rows, and stamps the key on the last row. A null or empty group adds nothing, not even a
     * header.
     */
    private void addListData(AboutWithManagerKeyInfo info,String timeKey){
        if (info.getList() == null || info.getList().isEmpty()){
            return;
        }
        AboutWithManagerInfo manInfo = new AboutWithManagerInfo();
        manInfo.setTimeKey(timeKey);
        manInfo.setTitle(true);
        mContentList.add(manInfo);
        mContentList.addAll(info.getList());
        mContentList.get(mContentList.size()-1).setTimeKey(timeKey);
    }

    private void updateUI(boolean isMySendListNull) {
        // INVISIBLE rather than GONE, so the hidden view keeps its place in the layout.
        mRlEmptyView.setVisibility(isMySendListNull ? View.VISIBLE : View.INVISIBLE);
        mRvAboutWith.setVisibility(!isMySendListNull ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClickAvatar(int position) {
        // Opens the home page of the first content item's user. It returns quietly if the row or
        // its items are missing.
        AboutWithManagerInfo manInfo = mContentList.get(position);
        if (manInfo == null) {
            return;
        }
        List<AboutWithManagerInfo.AboutWithContentInfo> items = manInfo.getItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        AboutWithManagerInfo.AboutWithContentInfo contentInfo = items.get(0);
        if (contentInfo == null) {
            return;
        }
        HomePageActivity.actionStart(mContext, String.valueOf(contentInfo.getUserId()));
    }

    @Override
    public void onItemClick(int position) {
        // Remembered so that results sent back from the detail screen through EventBus reach this
        // row.
        mClickPosition = position;
        AboutWithManagerInfo aboutWithManagerInfo = mContentList.get(position);
        int aboutWithId = aboutWithManagerInfo.getAboutWithId();
        boolean isMySend = false;
        AboutWithManagerInfo.AboutWithContentInfo contentInfo = aboutWithManagerInfo.getItems().get(0);
        int userId = contentInfo.getUserId();
        // Integer.valueOf unboxes for ==, so the ids are compared by value. A match means the
        // current user owns the row: the first content item's user (the other party) is passed to
        // the detail screen; otherwise the row owner is passed.
        if (Integer.valueOf(UserConfig.getInstance().getUserId()) == (aboutWithManagerInfo.getUserId())) {
            isMySend = true;
        }
        //是否是自己发的约伴消息
        AboutWithDetailActivity.actionStart(mContext, aboutWithId, isMySend ? userId : aboutWithManagerInfo.getUserId(), isMySend);
        // Marks the row read and clears its message badge locally, then redraws only that row.
        aboutWithManagerInfo.setHasRead(true);
        contentInfo.setMsgCount(0);
        mContentList.set(position, aboutWithManagerInfo);
        mMoreWrapper.notifyItemChanged(position);
        APIClient.reportClick("2.3.2");

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.footview:// 底部加载按钮
                // The footer only retries after a failure (status 2); taps in other states are
                // ignored.
                if (mLoadStsatus == 2) {
                    getManagerData(false, false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDelClick(int position) {
        // Ignores taps while a delete is pending and positions past the end of the list.
        if (!isRequestSuccess || position >= mContentList.size()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // The server deletes by the row's id field; the row is removed locally only after a 10000
        // reply.
        jsonObject.put("id", mContentList.get(position).getId());
        APIClient.post("https://api.travelapp.example/travelapp/app/v2/aboutwith/deleteAboutwithApplay", jsonObject, new RequestCallBackChild() {

            @Override
            public void onStart() {
                isRequestSuccess = false;
                SimpleHUD.showLoadingMessage(mContext, "正在删除...", true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String data) {
                HttpResp<String> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<String>>() {
                });
                SimpleHUD.dismiss();
                isRequestSuccess = true;
                if (httpResp.getResultCode() == 10000) {
                    // Removes by the position captured when the user tapped, then redraws the
                    // whole list.
                    mContentList.remove(position);
                    mMoreWrapper.notifyDataSetChanged();
                    // One row or none left counts as empty, so the empty view is shown.
                    if(mContentList.size()<=1) {
                        updateUI(true);
                    }else{
                        updateUI(false);
                    }
                } else {
                    Utils.getInstance().showTextToast(httpResp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                isRequestSuccess = true;
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.error_network);
            }

        });
    }

    @Override
    public void onItemAgreeClick(int position) {
        APIClient.reportClick("2.3.1");
        // Nothing is sent until the user confirms the dialog.
        showAgreeDialog(position);
    }


    /**
     * 显示确定结伴dialog
     */
    private void showAgreeDialog(final int position) {
        // The dialog width is the screen width minus 53 dp on each side; confirming calls
        // agreeAboutWith before the dialog closes.
        CustomDialog customDialog = new CustomDialog.Builder(mContext)
                .setTitle(R.string.title_alert)
                .setMessage("确定和这位途友结伴吗？结伴成功后你们会成为好友")
                .setDialogWidth(Utils.getScreenWidth(mContext) - 2 * Utils.getInstance().dp2px(53,
                        mContext))
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        agreeAboutWith(position);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        customDialog.setCancelable(true);
        customDialog.show();

    }


    /**
     * 同意结伴
     */
    private void agreeAboutWith(final int clickPatner) {
        // The request carries the row's aboutWithId and the user id of its first content item, the
        // person being accepted. The call does nothing if the row has no items.
        final AboutWithManagerInfo aboutWithDetailInfo = mContentList.get(clickPatner);
        List<AboutWithManagerInfo.AboutWithContentInfo> list = aboutWithDetailInfo.getItems();
        if (list == null || list.isEmpty()) {
            return;
        }
        final AboutWithManagerInfo.AboutWithContentInfo userInfo = list.get(0);

        AboutWithMsg aboutWithMsg = new AboutWithMsg();
        aboutWithMsg.setAboutWithId(aboutWithDetailInfo.getAboutWithId());
        aboutWithMsg.setUserId(userInfo.getUserId());

        mAgreeHttp = APIClient.post("https://api.travelapp.example/travelapp/app/v2/aboutwith/agreeAboutwith", aboutWithMsg, new RequestCallBackChild() {

            @Override
            public void onStart() {
                super.onStart();
                SimpleHUD.showLoadingMessage(mContext, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                HttpResp<String> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<String>>() {
                });
                if (httpResp.getResultCode() == 10000) {
                    AboutWithManagerInfo managerInfo;
                    // Every row with the same aboutWithId is updated: the accepted row gets type 1
                    // and the rest get type 2. Example: rows 3, 4 and 5 share an id and row 4 is
                    // accepted, so row 4 becomes 1 and rows 3 and 5 become 2.
                    for(int i = 0;i<mContentList.size();i++){
                        managerInfo = mContentList.get(i);
                        if(managerInfo.getAboutWithId() == (aboutWithDetailInfo.getAboutWithId())){
                            if(clickPatner == i){
                                managerInfo.setType(1);
                            }else{
                                managerInfo.setType(2);
                            }
                        }
                    }
                    mMoreWrapper.notifyDataSetChanged();
                    //新增和游友之间的关联关系
                    ApplicationLike.staticUserFriendMap.put(String.valueOf(userInfo.getUserId()), "");
                    ApplicationLike.staticUserFollowMap.put(String.valueOf(userInfo.getUserId()), "");
                    // Opens a chat with the accepted user, with the acceptance message prepared.
                    gotoChat(aboutWithDetailInfo);
                } else {
                    Utils.getInstance().showTextToast(httpResp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(R.string.error_network);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The HUD is dismissed in onFinish, not in onSuccess or onFailure.
                SimpleHUD.dismiss();
            }

        });
    }

    /**
     * Builds an outgoing text message to the row's first content item user and opens ChatActivity
     * with it. The message is not sent from here; it is handed over as the "message" extra.
     */
    private void gotoChat(AboutWithManagerInfo manInfo) {
        if (manInfo == null) {
            return;
        }
        List<AboutWithManagerInfo.AboutWithContentInfo> items = manInfo.getItems();
        if (items == null || items.size() <= 0) {
            return;
        }
        AboutWithManagerInfo.AboutWithContentInfo member = items.get(0);
        if (member == null) {
            return;
        }
        final ChatDb cdb = new ChatDb();
        cdb.setUserId(String.valueOf(member.getUserId()));
        cdb.setSendId(UserConfig.getInstance().getUserId());
        cdb.setSendName(UserConfig.getInstance().getNickName());
        cdb.setSendImg(UserConfig.getInstance().getUserPhotoUrl());
        cdb.setMsgType(MessageType.TYPE_TEXT_NORMAL.ordinal());
        cdb.setStatus(1);
        cdb.setContent("约伴消息");

        // The message id comes from the IM networking handler, seeded with the current user's id
        // as an int; parseInt throws if that id is not numeric.
        cdb.setId(IMManager.getInstance(getApplication()).getNetWorkingHandler()
                .newSendId((Integer.parseInt(UserConfig.getInstance().getUserId()))));
        cdb.setMsgTime(System.currentTimeMillis());

        //ext处理
        XTMessage message = new XTMessage();
        // The ext JSON holds one notice of the partner type, carrying the trip text, the request
        // id, the partner role and an image.
        message.setTemplate(XTMessage.Notice.TemeplateType.TYPE_SIX.getValue());
        XTMessage.Notice notice = new XTMessage.Notice();
        notice.setType(XTMessage.Notice.Type1.TYPE_ABOUT_WITH.getValue());
        notice.setTitle(manInfo.getTravelInfo());
        notice.setContent("我已接受你的约伴邀请，很高兴遇见你，跟我聊聊吧");
        notice.setId(manInfo.getAboutWithId());

        int partnerType;
        // Role 1 if the current user owns the request (the inviter), role 2 if they are the
        // applicant.
        if (UserConfig.getInstance().getUserId().equals(String.valueOf(manInfo.getUserId()))) {//自己是邀约人
            partnerType = 1;
        } else {//否则是应约人
            partnerType = 2;
        }
        notice.setTrystPartnerType(partnerType);
        if (!TextUtils.isEmpty(manInfo.getBackGroundImage())) {
            // Uses the first comma-separated background image, for example "p1,p2" gives "p1". A
            // value made only of commas splits to an empty array, which drops through to the
            // user's own photo.
            String[] images = manInfo.getBackGroundImage().split(",");
            if (images.length >= 1) {
                notice.setImg(images[0]);
            } else {
                notice.setImg(UserConfig.getInstance().getUserPhotoUrl());
            }
        } else {
            notice.setImg(UserConfig.getInstance().getUserPhotoUrl());
        }
        ArrayList<XTMessage.Notice> messages = new ArrayList<>();
        messages.add(notice);
        message.setData(messages);
        cdb.setExtJson(JSON.toJSONString(message));

        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("friendjid", String.valueOf(member.getUserId()));
        intent.putExtra("friendname", member.getNickName());
        intent.putExtra("friendimg", member.getHeadIcon());
        intent.putExtra("message", cdb);
        // Boolean flag telling ChatActivity that this chat was opened by a successful partner
        // acceptance.
        intent.putExtra("com.evbevio.cyrivel.activity.message.EXTRA_ABOUT_WITH_SUCCESS", true);
        startActivity(intent);
    }


    @Override
    public void onSendAboutWith(final int position, int type, final int aboutwithType, final String userId) {
        // type configures the send dialog. aboutwithType later picks the invite or go endpoint,
        // and userId is the receiving user passed to the server.
        AboutWithManagerInfo aboutWithManagerInfo = mContentList.get(position);
        if (null != aboutWithManagerInfo) {
            final int aboutWithId = aboutWithManagerInfo.getAboutWithId();
            //点击发送消息
            mAboutWithSendDialog = new AboutWithSendDialog(mContext, R.style.kdialog, 1, type);
            mAboutWithSendDialog.setSendDialogClickListener(new AboutWithSendDialog.OnSendDialogClickListener() {
                @Override
                public void sendMsg(int type, String msgContent) {
                    sendAboutMsg(position, aboutWithId, msgContent, aboutwithType, userId);
                    APIClient.reportClick("2.7.13");

                }

                @Override
                public void showTipCountDialog(int showCountType) {
                    // The dialog asks for the limit notice when the user has hit a sending limit.
                    showCountLimit(showCountType);
                }

                @Override
                public void cancelMsgClick(int type) {

                    APIClient.reportClick("2.7.14");
                }
            });
            mAboutWithSendDialog.show();
            // The keyboard is raised after the dialog is shown, so its input field can take focus.
            showSoftInput(mAboutWithSendDialog);
            APIClient.reportClick("2.7.12");
        }
    }

    /**
     * Hides the send dialog and keyboard while the limit dialog is up; closing the limit dialog
     * shows the send dialog and keyboard again. A limitType of 1 maps to 1, and any other value
     * maps to 2.
     */
    private void showCountLimit(int limitType) {
        if (null != mAboutWithSendDialog) {
            mAboutWithSendDialog.hide();
            hideSoftKeyBoard();
        }
        AboutWithCountLimitDialog limitDialog = new AboutWithCountLimitDialog(mContext, limitType == 1 ? 1 : 2);
        limitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (null != mAboutWithSendDialog) {
                            mAboutWithSendDialog.show();
                            showSoftInput(mAboutWithSendDialog);
                        }
                    }
                });
        limitDialog.show();
    }

    private void showSoftInput(AboutWithSendDialog mAboutWithSendDialog) {
        final EditText mEtContentView = mAboutWithSendDialog.getEtContentView();
        // The focus and keyboard request is posted 200 ms later so that the just-shown dialog
        // window is ready for it; the Handler posts to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mEtContentView.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) mEtContentView.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEtContentView, 0);
            }
        }, 200);
    }

    /**
     * 发送消息
     *
     * @param msgContent 发送的内容
     */
    private void sendAboutMsg(final int position, final int aboutWithId, String msgContent, int aboutwithType, String userId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("aboutWithId", aboutWithId);
        jsonObject.put("content", msgContent);
        jsonObject.put("userId", userId);
        String url;
        // aboutwithType 4 goes to the invite endpoint; any other value goes to the go endpoint.
        if (aboutwithType == 4) {//邀约
            url = "https://api.travelapp.example/travelapp/app/v2/aboutwith/inviteAboutwith";
        } else {
            url = "https://api.travelapp.example/travelapp/app/v2/aboutwith/goAboutwith";
        }
        mAboutHttp = APIClient.post(url, jsonObject, new RequestCallBackChild() {
            @Override
            public void onStart() {
                SimpleHUD.showLoadingMessage(mContext, R.string.loading, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String data) {
                HttpResp<String> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<String>>() {
                });
                SimpleHUD.dismiss();
                if (httpResp.getResultCode() == 10000) {
                    // Uses the position captured when the dialog opened. On success the row
                    // becomes type 0 with aboutwithType 1, the same change onEventMainThread makes
                    // for doType 3.
                    AboutWithManagerInfo manInfo = mContentList.get(position);
                    manInfo.setType(0);
                    manInfo.setAboutwithType(1);
                    mMoreWrapper.notifyDataSetChanged();
                    //发布约伴状态更新
                    AboutWithStatusEvent statusEvent = new AboutWithStatusEvent();
                    statusEvent.setAboutId(aboutWithId);
                    // Broadcasts the request id so other subscribers can refresh their copy of
                    // this request's status.
                    EventBus.getDefault().post(statusEvent);
                } else {
                    Utils.getInstance().showTextToast(httpResp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    private void setLoadStatus(int status) {
        mLoadStsatus = status;
        // The footer is disabled for every state except 2 (failure), which re-enables it for a
        // retry tap. Status 5 and any unlisted code fall to the final branch and show load more.
        mFootView.setEnabled(false);
        if (status == 1) {
            mFootView.setLoadStateComplete();
        } else if (status == 0) {
            mFootView.setLoadStateLoading();
        } else if (status == 2) {
            mFootView.setEnabled(true);
            mFootView.setLoadStateLoadFail();
        } else if (status == 4) {
            mFootView.setLoadStateLoadEmpty(R.string.load_complete);
        } else {
            mFootView.setLoadStateLoadSuccece(R.string.load_more);
        }
    }

    /**
     * Uses EventBus's default delivery thread, since no threadMode is given. Applies a result from
     * the detail screen to the row opened in onItemClick.
     */
    @Subscribe
    public void onEventMainThread(AboutWithDoEvent aboutWithDoEvent) {
        if(mClickPosition == -1) return;
        // doType 2 sets only the clicked row to type 2.
        if(aboutWithDoEvent.getDoType() == 2){
            AboutWithManagerInfo managerInfo = mContentList.get(mClickPosition);
            managerInfo.setType(aboutWithDoEvent.getDoType());
            mContentList.set(mClickPosition, managerInfo);
            mMoreWrapper.notifyDataSetChanged();
        }else if (aboutWithDoEvent.getDoType() == 1) {
            AboutWithManagerInfo managerInfo;
            for (int i = 0; i < mContentList.size(); i++) {
                managerInfo = mContentList.get(i);
                if (managerInfo.getAboutWithId() == (aboutWithDoEvent.getAboutWithId())) {
                    if (mClickPosition == i) {
                        managerInfo.setType(1);
                    } else {
                        managerInfo.setType(2);
                    }
                }
            }
            mMoreWrapper.notifyDataSetChanged();
        } else if (aboutWithDoEvent.getDoType() == 3) {
            AboutWithManagerInfo managerInfo;
            for (int i = 0; i < mContentList.size(); i++) {
                managerInfo = mContentList.get(i);
                // doType 3 updates only the clicked row, and only when its id matches the event's,
                // matching a successful sendAboutMsg.
                if (managerInfo.getAboutWithId() == (aboutWithDoEvent.getAboutWithId()) && mClickPosition == i) {
                    managerInfo.setType(0);
                    managerInfo.setAboutwithType(1);
                    break;
                }
            }
            mMoreWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the first page without the HUD, since the pull spinner already shows progress.
        mSwipeRefresh.setRefreshing(true);
        getManagerData(true, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the list, message and acceptance requests if started, so their callbacks do not
        // touch views after destruction.
        if (null != mHttpManager) {
            mHttpManager.cancel();
        }
        if (null != mAboutHttp) {
            mAboutHttp.cancel();
        }
        if (null != mAgreeHttp) {
            mAgreeHttp.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // 设置返回值
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
