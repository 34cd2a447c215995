/*
 * Shows the signed-in user's own published invitations as a paged list with load-more, tap to open
 * details and long-press delete. initData builds the row adapter over covdata and requests the
 * first page. Each successful response is parsed into Dynamic_info items, advances upPageNum and
 * fills covdata. A broadcast receiver resets paging to page 1 and refetches, and it may carry
 * share details that are used once the refreshed list arrives. Deletes go through a confirm
 * dialog, a server call, local removal and a broadcast, and detail-screen results patch or drop
 * the returned row.
 */
package com.evbevio.cyrivel.activity.mine.myinvite;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.square.invite.InviteInfoActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.Dynamic_info;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.base.Constants;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListViewSwipe;
import com.evbevio.cyrivel.view.MyGenericStatusLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lsjwzh.loadingeverywhere.GenericStatusLayout;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicFragment extends Fragment implements LoadMoreListViewSwipe.LoadMoreListener, GenericStatusLayout.ILayerCreator, View.OnClickListener {
    /**
     * Backing list shared by the adapter, the row listeners, the delete callback and
     * onActivityResult; every one of them addresses rows by their index in this list.
     */
    private List<Dynamic_info> covdata = new ArrayList<>();//我发布的 数据集合
    private CommonAdapter<Dynamic_info> converAdapter;
    private String myId;
    private MyGenericStatusLayout mGenericStatusLayout;
    private LoadMoreListViewSwipe messageList;
    /**
     * Request code passed to startActivityForResult for the detail screen; onActivityResult does
     * not check it and reacts to any result that carries a position extra.
     */
    private final int SUPPER_COMMENT_ResponCode = 10000;

    /**
     * Next page to request, starting at 1; handleData increments it after each non-empty page, and
     * the refresh broadcast resets it to 1.
     */
    private int upPageNum = 1;
    /**
     * Only handed to the list as its page size; the request itself does not send it.
     */
    private int pageCount = 10;//默认10条信息

    private MyReceiver mReceiver;
    public static final String covRefAction = "com.evbevio.cyrivel.COVREFACTION";
    private String shareImage;
    /**
     * Share request captured from the refresh broadcast; isShare stays true until doShareEvent
     * runs after a later successful fetch and clears it.
     */
    private boolean isWeChatShare, isQzoneShare, isSinaShare, isShare=false;
    private String shareContent="";
    private String inviteId="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friendlist_item1, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initReceiver();
    }

    private void initView(View view) {
        // The layout holds two lists; this screen hides the swipe-menu list and the header and
        // uses only the load-more list.
        SwipeMenuListView listview = (SwipeMenuListView) view.findViewById(R.id.conversation_list);
        messageList = (LoadMoreListViewSwipe) view.findViewById(R.id.messageboard_praise_listview);
        listview.setVisibility(View.GONE);
        messageList.setVisibility(View.VISIBLE);
        view.findViewById(R.id.title_for_messagellist).setVisibility(View.GONE);
        // The status layout overlays the list with the empty and error layers that this fragment
        // builds in createEmptyLayer and createErrorLayer.
        mGenericStatusLayout = new MyGenericStatusLayout(getActivity());
        mGenericStatusLayout.attachTo(messageList);
        mGenericStatusLayout.setLayerCreator(this);
    }

    private void initData() {
        // Read once here and sent as both the userId and greatPeople parameters of every page
        // request.
        myId = UserConfig.getInstance().getUserId();

        // The adapter wraps covdata itself rather than a copy made here, so changing the list and
        // then calling notifyDataSetChanged is enough to refresh the rows.
        converAdapter = new CommonAdapter<Dynamic_info>(getActivity(), covdata, R.layout.item_public) {
            @Override
            public void convert(ViewHolder helper, final Dynamic_info item, final int position) {
                // Called for each row; both listeners capture item and position, so the detail and
                // delete paths act on the index the row had when it was bound.
                LinearLayout ll = (LinearLayout) helper.getView(R.id.ll);
                TextView content = (TextView) helper.getView(R.id.content);
                TextView time = (TextView) helper.getView(R.id.time);
                TextView mode = (TextView) helper.getView(R.id.mark);
                TextView covNum = (TextView) helper.getView(R.id.cov_num);

                content.setText(item.getTitle());

                //设置时间
                time.setText(DateUtil.formatTime2(item.getDate()));

                //设置模式 0:进行中,1:已结束
                if ("0".equals(item.getState())) {
                    mode.setText("火热进行中");
                    mode.setTextColor(Color.parseColor("#2196f3"));
                } else if ("1".equals(item.getState())) {
                    mode.setText("完美结束");
                    mode.setTextColor(Color.parseColor("#424242"));
                } else {
                    // Any state other than 0 or 1, including the empty string stored when the mode
                    // key is absent, leaves the label blank.
                    mode.setText("");
                }

                content.setSingleLine(true);
                covNum.setVisibility(View.GONE);

                //点击查看详情
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), InviteInfoActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("id", covdata.get(position).getInvId());
                        intent.putExtra("userId", covdata.get(position).getUserId());
                        intent.putExtra("dynamicInfo", (Serializable) covdata.get(position));
                        intent.putExtra("isComment", false);
                        // Passes the opposite of the row state: "0" becomes "1", and "1" or any
                        // other value becomes "0".
                        intent.putExtra("state", item.getState().equals("0")? "1":"0");
                        startActivityForResult(intent, SUPPER_COMMENT_ResponCode);
                    }
                });

                //长按可删除
                ll.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        String id = item.getInvId();
                        showDeleteDialog(id, position);
                        // Returning true consumes the long press, so the row's click listener does
                        // not also fire.
                        return true;
                    }
                });

            }
        };

        // The list calls loadMore on this fragment, which requests whatever page upPageNum
        // currently holds.
        messageList.setLoadMoreListener(this);
        messageList.setPageSize(pageCount);
        messageList.setLoadMoreAdapter(converAdapter);
        getInviteInfo();
    }

    private void getInviteInfo() {
        // The error layer is shown only when the device is offline and nothing is loaded yet; when
        // offline with rows already shown, the request is still sent and any failure is reported
        // through onFailure.
        if (CommonUtils.isNetworkUnavailable(getActivity()) && covdata.isEmpty()) {
            Utils.getInstance().showTextToast(R.string.error_network);
            mGenericStatusLayout.showError();
        } else {
            mGenericStatusLayout.hideError();
            // Every path in the callbacks below ends the loading state with loadMoreState,
            // loadMoreEnd or loadMoreFail.
            messageList.loadMoreStart();
            HttpUtilsSign http = new HttpUtilsSign();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", myId);
            params.addBodyParameter("currentPageNum", "" + upPageNum);
            params.addBodyParameter("greatPeople", myId);//查询我发布的列表
            String url = "https://api.travel-app.example/service/app/activity/queryActivitiesByCreateUserId";
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
                @Override
                public void onFailure(HttpException exception, String msg) {
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);
                    messageList.loadMoreFail();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        LogUtil.i("cyrivel", "我发布的邀约：json="+json);
                        String resultCode = json.getString("resultCode");
                        if ("10000".equals(resultCode)) {
                            ArrayList<Dynamic_info> dnclist = handleData(json, true);
                            if (dnclist != null && dnclist.size() > 0) {
                                // handleData has already advanced the page, so 2 here means page 1
                                // was just fetched. A first load or a broadcast refresh therefore
                                // replaces the old rows instead of appending: after a refresh
                                // upPageNum goes from 1 to 2, covdata is cleared and then refilled
                                // with the new rows.
                                if (upPageNum == 2) {
                                    covdata.clear();
                                }
                                covdata.addAll(dnclist);
                                converAdapter.notifyDataSetChanged();
                                messageList.loadMoreState(dnclist.size());
                            } else {
                                // An empty result array makes handleData return null and leaves
                                // upPageNum unchanged, so the list is marked as ended.
                                messageList.loadMoreEnd();
                            }

                            if (covdata.size() > 0) {
                                mGenericStatusLayout.hideEmpty();
                            } else {
                                mGenericStatusLayout.showEmpty();
                            }

                            // A pending share starts only after a successful fetch, once the
                            // refreshed list is in place.
                            if(isShare){
                                doShareEvent();
                            }
                            return;
                        } else if ("9998".equals(resultCode)) {
                            Utils.getInstance().showTextToast("参数错误!");
                            messageList.loadMoreFail();
                            return;
                        } else if ("9999".equals(resultCode)) {
                            Utils.getInstance().showTextToast("服务器异常!");
                            messageList.loadMoreFail();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached for any result code other than the three handled above and for
                    // unparsable JSON; both count as a failed load.
                    messageList.loadMoreFail();
                }
            });
        }
    }

    private void doShareEvent() {
        if(isShare){
            // isShare is cleared first, so the share dialog opens at most once per broadcast.
            // Without a share image nothing is shared, and with no target flag set no dialog
            // appears. Each selected target gets the same link built from inviteId, image address
            // built from shareImage, content and title.
            isShare = false;
            if(!TextUtils.isEmpty(shareImage)){
                List<UMengShareInfo> list = new LinkedList<>();
                if(isWeChatShare){
                    list.add(new UMengShareInfo(SHARE_MEDIA.WEIXIN_CIRCLE));
                }
                if(isQzoneShare){
                    list.add(new UMengShareInfo(SHARE_MEDIA.QZONE));
                }
                if(isSinaShare){
                    list.add(new UMengShareInfo(SHARE_MEDIA.SINA));
                }
                if(list.size() > 0){
                    for (UMengShareInfo info: list){
                        info.setUrl("https://h5.travel-app.example/v2/share/invite/index.html?activityId="+inviteId);
                        info.setImgUrl("http://res.travel-app.example/tt/img/middle_"+shareImage+"_450x480");
                        info.setContent(shareContent);
                        info.setTitle(getResources().getString(R.string.share_invite_info));
                    }
                    UMengShareUtil.showShareDialog(list);
                }
            }
        }
    }

    /**
     * Returns null for an empty result array and a parsed list otherwise; isUp advances upPageNum,
     * and getInviteInfo, its only caller here, passes true.
     */
    private ArrayList<Dynamic_info> handleData(JSONObject json, boolean isUp) throws JSONException {
        JSONArray result = json.getJSONArray("result");
        ArrayList<Dynamic_info> arrayData = null;
        if (result.length() > 0) {
            if (isUp) {
                upPageNum++;
            }
            arrayData = getArrayData(result);
        }
        return arrayData;
    }

    private ArrayList<Dynamic_info> getArrayData(JSONArray result) throws JSONException {
        ArrayList<Dynamic_info> list = new ArrayList<Dynamic_info>();
        LogUtil.i("cyrivel", "我发布的邀约：list="+list);
        Dynamic_info dyc;
        if (null != result && result.length() > 0) {
            int length = result.length();
            for (int i = 0; i < length; i++) {
                // Each field falls back to an empty string when its key is absent. Server keys do
                // not all match the setter names: mode feeds setState, which drives the row label,
                // and beginTime feeds setDate, which the row shows as its time.
                JSONObject obj = result.getJSONObject(i);
                dyc = new Dynamic_info();
                dyc.setInvId((obj.has("id") ? obj.getString("id") : ""));
                dyc.setUserId((obj.has("userId") ? obj.getString("userId") : ""));
                dyc.setNickname((obj.has("nickName") ? obj.getString("nickName") : ""));
                dyc.setSex((obj.has("sex") ? obj.getString("sex") : ""));
                dyc.setAge((obj.has("birthday") ? obj.getString("birthday") : ""));
                dyc.setHeadphoto((obj.has("headIcon") ? obj.getString("headIcon") : ""));
                dyc.setTitle((obj.has("topic") ? obj.getString("topic") : ""));
                dyc.setTargetArea((obj.has("targetArea") ? obj.getString("targetArea") : ""));
                dyc.setAddrss((obj.has("address") ? obj.getString("address") : ""));
                dyc.setDescription((obj.has("description") ? obj.getString("description") : ""));
                dyc.setTime((obj.has("createTime") ? obj.getString("createTime") : ""));
                dyc.setDate((obj.has("beginTime") ? obj.getString("beginTime"):""));
                dyc.setInviterSex((obj.has("inviterSex") ? obj.getString("inviterSex"):""));
                dyc.setPayType((obj.has("payType") ? obj.getString("payType"):""));
                dyc.setJoinNum((obj.has("joinNumber") ? obj.getString("joinNumber"):""));
                dyc.setCommentNum((obj.has("commentNumber") ? obj.getString("commentNumber"):""));
                dyc.setLevel((obj.has("lev") ? obj.getString("lev"):""));
                dyc.setPicter((obj.has("imageCollection") ? obj.getString("imageCollection"):""));
                dyc.setMedal((obj.has("medalName") ? obj.getString("medalName"):""));
                dyc.setCelebrityMedal((obj.has("celebrityMedal") ? obj.getString("celebrityMedal"):""));
                dyc.setState((obj.has("mode") ? obj.getString("mode"):""));
                dyc.setIsCollect((obj.has("collectState") ? obj.getString("collectState"):""));
                dyc.setApplyState((obj.has("applyState") ? obj.getString("applyState"):""));
                list.add(dyc);
            }
        }
        return list;
    }

    /**
     * 删除
     */
    private void DeleteMeet(final String themeId, final int position) {
        // position is the index captured when the long-pressed row was bound. On the success code
        // the row at that index is removed locally, and a DYNAMIC_DELETE broadcast carries themeId
        // under Constants.EXTID.
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", themeId);
        String url = "https://api.travel-app.example/service/app/activity/deleteActivityInfo?";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    LogUtil.i("cyrivel","json="+json);
                    String resultCode = json.getString("resultCode");
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("删除成功!");
                        covdata.remove(position);
                        converAdapter.notifyDataSetChanged();
                        //通知主页面删除这条信息
                        if (getActivity() != null) {
                            getActivity().sendBroadcast(new Intent("DYNAMIC_DELETE").putExtra(Constants.EXTID, themeId));
                        }
                        if (covdata.size() > 0) {
                            mGenericStatusLayout.hideEmpty();
                        } else {
                            mGenericStatusLayout.showEmpty();
                        }
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast("参数错误!");
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast("服务器异常!");
                    }
                } catch (JSONException e) {
                    // Unparsable responses show a delete error; result codes other than the three
                    // handled leave the list untouched and show no message.
                    Utils.getInstance().showTextToast(getString(R.string.delete_error));
                }
            }
        });
    }

    private void initReceiver() {
        mReceiver = new MyReceiver();
        // 注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evbevio.cyrivel.action.PASS_FRAGMEN_TREFMSGATION");
        // Registered against the host activity here and unregistered in onDestroyView, so the
        // receiver lives only while this fragment's view does.
        getActivity().registerReceiver(mReceiver, filter);
    }

    /**
     * Inner class so it can reset paging and set the share fields of the enclosing fragment
     * directly.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.evbevio.cyrivel.action.PASS_FRAGMEN_TREFMSGATION":
                    // Resets to the first page so the fetch below replaces covdata instead of
                    // appending to it.
                    upPageNum = 1;
                    LogUtil.i("cyrivel","PASS_FRAGMEN_TREFMSGATION");

                    // Share fields are taken only when a share image is supplied; otherwise the
                    // broadcast only refreshes, and any earlier share fields keep their values.
                    if (!TextUtils.isEmpty(intent.getStringExtra("shareimage"))) {
                        shareImage = intent.getStringExtra("shareimage");
                        isWeChatShare = intent.getBooleanExtra("isWeChatShare", false);
                        isQzoneShare = intent.getBooleanExtra("isQzoneShare", false);
                        isSinaShare = intent.getBooleanExtra("isSinaShare", false);
                        shareContent = intent.getStringExtra("shareContent");
                        inviteId = intent.getStringExtra("inviteId");
                        isShare = true;

                    }
                    getInviteInfo();

                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The reload button lives in the error layer, so this retries the first load after an
            // offline failure.
            case R.id.reload:
                getInviteInfo();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * 删除对话框
     */
    private void showDeleteDialog(final String themeId, final int position) {
        // Confirming closes the dialog and then starts the server delete; cancelling only closes
        // it and leaves the list unchanged.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.customdialog, null);
        ((TextView) view.findViewById(R.id.message)).setText("确定将该条记录从'我发布的'邀约中删除？");
        Button cancel = (Button) view.findViewById(R.id.cancel_btn);
        Button query = (Button) view.findViewById(R.id.confirm_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                DeleteMeet(themeId, position);
            }
        });

        dialog.setView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 详情页活动回调 刷新数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Acts only when the detail screen returned a position. The row at that index gets the
        // comment count, join count and collect state from the extras and is written back in
        // place, then removed if the delete flag is set. Example: position 3 with delete true
        // updates row 3 and then removes it, and the later rows shift up by one.
        if (intent != null && intent.hasExtra("position")) {
            String commentnum = intent.getStringExtra("commentnum");
            String joinnum = intent.getStringExtra("joinnum");
            int position = intent.getIntExtra("position", -1);
            boolean delete = intent.getBooleanExtra("delete", false);
            String collect = intent.getStringExtra("collect");

            Dynamic_info dyc = covdata.get(position);
            dyc.setCommentNum(commentnum);
            dyc.setJoinNum(joinnum);
            dyc.setIsCollect(collect);
            covdata.remove(position);
            covdata.add(position, dyc);
            converAdapter.notifyDataSetChanged();

            if (delete) {
                covdata.remove(position);
                if (covdata.size() == 0) {
                    mGenericStatusLayout.showEmpty();
                } else {
                    mGenericStatusLayout.hideEmpty();
                }
                converAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void loadMore() {
        getInviteInfo();
    }

    @Override
    public View createLoadingLayer() {
        return null;
    }

    @Override
    public View createEmptyLayer() {
        // Empty layer shown when covdata has no rows, with the no-published-invitations text and
        // an icon drawn above it.
        View layout = View.inflate(getActivity(), R.layout.layout_empty, null);
        ((TextView) layout.findViewById(R.id.text_empty)).setText(getString(R.string.no_publish_invitation));
        ((TextView) layout.findViewById(R.id.text_empty)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_invites, 0, 0);
        return layout;
    }

    @Override
    public View createErrorLayer() {
        // The error layer's reload button routes to onClick, which calls getInviteInfo again.
        View layout = View.inflate(getActivity(), R.layout.layout_netwaork_error, null);
        layout.findViewById(R.id.reload).setOnClickListener(this);
        return layout;
    }


}
