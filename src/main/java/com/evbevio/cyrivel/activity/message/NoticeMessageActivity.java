package com.evbevio.cyrivel.activity.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.album.AlbumDetailActivity;
import com.evbevio.cyrivel.activity.article.ArticleDetailActivity;
import com.evbevio.cyrivel.activity.friendsCircle.AttentionCityActivity;
import com.evbevio.cyrivel.activity.friendsCircle.friend.DynamicDetailActivity;
import com.evbevio.cyrivel.activity.mark.MarkDetailActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.activity.plus.choosephoto.util.CommonAdapter;
import com.evbevio.cyrivel.activity.plus.choosephoto.util.ViewHolder;
import com.evbevio.cyrivel.activity.sfCar.SFCarInfoActivity;
import com.evbevio.cyrivel.activity.square.invite.InviteInfoActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.im.listener.IMessageDispatchListener;
import com.evbevio.cyrivel.im.listener.MessageDispatcher;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.Dynamic_info;
import com.evbevio.cyrivel.model.NoticeMsg;
import com.evbevio.cyrivel.model.SFCarInfoByIdModel;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.storage.NoticeMessageManager;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.LoadMoreListViewSwipe;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cyrivel.msgsys.network.protocol.response.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NoticeMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, LoadMoreListViewSwipe.LoadMoreListener, View.OnClickListener,
        IMessageDispatchListener {

    public static final String INTENT_NOTICE_TYPE = "type";
    public static final String INTENT_NOTICE_TITLE = "title";
    public static final String INTENT_NOTICE_CONV = "conversation";

    private LoadMoreListViewSwipe listView;
    private CommonAdapter<NoticeMsg> adapter;
    private List<NoticeMsg> notices = new ArrayList<>();
    private int currentPage = 0;
    private String type;
    private int unreadCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_listview);

        listView = (LoadMoreListViewSwipe) findViewById(R.id.listview);
        assert listView != null;
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setLoadMoreListener(this);
        listView.setBackgroundColor(getResources().getColor(R.color.mutedBackgroundColor));
        type = getIntent().getStringExtra(INTENT_NOTICE_TYPE);

        int itemLayoutId = R.layout.messageboard_comment_item;

        if ("80".equals(type) || "31".equals(type) || "50".equals(type))
            itemLayoutId = R.layout.item_travel_notice;
        else if (ConversationFragment.ConversationTypeCityNotice.equals(type))
            itemLayoutId = R.layout.item_city_notice;

        final int finalItemLayoutId = itemLayoutId;
        adapter = new CommonAdapter<NoticeMsg>(NoticeMessageActivity.this, notices, itemLayoutId) {
            @Override
            public void convert(ViewHolder helper, NoticeMsg item, int position) {
                ImageView userPhoto = helper.getView(R.id.messageboard_man_head);
                ImageView imgPhoto = helper.getView(R.id.messageboard_img);
                TextView comment_name = helper.getView(R.id.messageboard_comment_man_name);
                TextView comment_time = helper.getView(R.id.messageboard_time);
                EmotionTextView comment_content = helper.getView(R.id.messageboard_content);

                try {
                    comment_time.setText("50".equals(type) ? "" : DateUtil.formatTimeWithMinute(Long.parseLong(item.getNoticeTime())));
                } catch (NumberFormatException e) {
                    comment_time.setText("");
                }
                comment_content.setEmojText(item.getComment(), 20);

                if (finalItemLayoutId != R.layout.item_city_notice) {
                    ImgLoader.displayAvatar(userPhoto, item.getHeadImage());
                    // dynamic type 18 shows the travel data icon
                    if (item.getDynamicType() == 18) {
                        imgPhoto.setVisibility(View.VISIBLE);
                        imgPhoto.setImageResource(R.drawable.icon_noti_traveldata);
                    } else if (imgPhoto != null) {
                        if (!TextUtils.isEmpty(item.getImage())) {
                            imgPhoto.setVisibility(View.VISIBLE);
                            ImgLoader.display(imgPhoto, true, item.getImage());
                        } else {
                            imgPhoto.setVisibility(View.GONE);
                        }
                    }

                    comment_name.setText(CommonUtils.handlRemark(item.getUserId(), item.getNickname()));
                }
            }
        };
        listView.setLoadMoreAdapter(adapter);
        unreadCount = getIntent().getIntExtra("count", 0);

        initTitleBar();
        loadPage();
    }

    private void initTitleBar() {
        setTitleRight("清空");
        setTitle(getIntent().getStringExtra(INTENT_NOTICE_TITLE));
        titleNext.setOnClickListener(this);
        titleBack.setText(unreadCount <= 0 ? "消息" : unreadCount < 100 ? "消息(" + unreadCount + ")" : "消息(99+)");
    }

    private void loadPage() {
        if (currentPage == 0)
            notices.clear();
        List<NoticeMsg> msgs = NoticeMessageManager.getInsance(getApplication())
                .queryNotecesPageByType(getIntent().getStringExtra(INTENT_NOTICE_TYPE), currentPage++);
        notices.addAll(msgs);
        listView.loadMoreState(msgs.size());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (position < notices.size()) {
            NoticeMsg item = notices.get(position);
            int value = -1;
            try {
                value = Integer.parseInt(item.getSid());
            } catch (Exception e) {
            }

            if ("50".equals(type))
                UserHomePageActivity.actionToHomePage(mContext, item.getUserId());
            else if ("80".equals(type)) {
                Intent intent = new Intent(NoticeMessageActivity.this, ChatActivity.class);
                intent.putExtra("friendname", item.getNickname());
                intent.putExtra("friendimg", item.getHeadImage());
                intent.putExtra(INTENT_NOTICE_CONV, true);
                intent.putExtra("count", unreadCount);
                intent.putExtra("friendjid", String.valueOf(item.getUserId()));
                startActivity(intent);
            } else if ("21".equals(type)) {
                Intent intent = new Intent(NoticeMessageActivity.this,
                        DynamicDetailActivity.class);
                intent.putExtra(
                        "com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id",
                        value);
                intent.putExtra("replyid", item.getUserId());
                intent.putExtra("replyname", item.getNickname());
                intent.putExtra("isComment", true);

                startActivity(intent);
            } else if ("31".equals(type)) {
                getInviteInfo(String.valueOf(value));
            } else if ("61".equals(type)) {
                sfCarInfo(item, String.valueOf(value));
                //相册
            } else if (ConversationFragment.ConversationTypeAlbum.equals(type)) {
                AlbumDetailActivity.actionStart(mContext, String.valueOf(value), item.getUserId(), item.getNickname());
                //文章
            } else if (ConversationFragment.ConversationTypeArticle.equals(type)) {
                ArticleDetailActivity.actionStart(mContext, String.valueOf(value), item.getUserId(), item.getNickname());
                // Mark
            } else if ("110".equals(type)) {
                MarkDetailActivity.actionToSignDetail(mContext, value);
            } else if (ConversationFragment.ConversationTypeCityNotice.equals(type)) {
                Intent intent = new Intent(mContext, AttentionCityActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(mContext, R.string.unsupport, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private DynamicInfoDB getDiaryInfo(JSONObject obj) {
        DynamicInfoDB dyn = new DynamicInfoDB();
        String userId = String.valueOf(obj.optInt("userId"));
        try {
            dyn.setUserId(Integer.parseInt(userId));
        } catch (Exception e) {
        }
        dyn.setNickName(obj.optString("nickName"));
        dyn.setHeadIcon(obj.optString("headIcon"));
        dyn.setSex(obj.optString("sex"));
        String lev = String.valueOf(obj.optInt("lev"));
        try {
            dyn.setLev(Integer.parseInt(lev));
        } catch (Exception e) {
        }
        dyn.setDynamicType(obj.optInt("dynamicType"));
        dyn.setMedalName(obj.optString("medalName"));
        dyn.setGreatState(obj.optInt("greateState"));
        dyn.setCollectState(obj.optInt("collectState"));

        return dyn;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (position < notices.size()) {
            showDeleteDialog(position);
        }
        return true;
    }

    private void sfCarInfo(final NoticeMsg item, String id) {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        String url = "https://api.travelapp.example/app/freeRide/queryFreeRideInfo";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String message) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String message) {
                try {
                    SFCarInfoByIdModel sfCarInfoModel = JSON.parseObject(responseInfo.result, SFCarInfoByIdModel.class);
                    if ("10000".equals("" + sfCarInfoModel.getResultCode())) {
                        Intent intent = new Intent(getApplicationContext(), SFCarInfoActivity.class);
                        intent.putExtra("sfCarInfoModel", sfCarInfoModel.getResult());
                        intent.putExtra("isComment", false);
                        intent.putExtra("isDelete", false);
                        startActivity(intent);
                    } else if ("9996".equals("" + sfCarInfoModel.getResultCode())) {
                        Intent intent = new Intent(getApplicationContext(), SFCarInfoActivity.class);
                        intent.putExtra("sfCarInfoModel", sfCarInfoModel.getResult());
                        intent.putExtra("replyid", item.getUserId());
                        intent.putExtra("replyname", item.getNickname());
                        intent.putExtra("isDelete", true);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getInviteInfo(final String id) {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("activityId", id);
        params.addBodyParameter("currentUserId", UserConfig.getInstance().getUserId());
        params.addBodyParameter("currentPageNum", "1");
        params.addBodyParameter("pageSize", "10");
        String url = "https://api.travelapp.example/app/activity/queryActivityInfoById";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String message) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String message) {

                try {
                    JSONObject obj = new JSONObject(responseInfo.result);

                    String resultCode = obj.getString("resultCode");

                    JSONObject result = obj.optJSONObject("result");

                    if ("10000".equals(resultCode)) {
                        Dynamic_info dyn = generateDynamicInfo(result);
                        Intent intent = new Intent(mContext, InviteInfoActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("position", 0);
                        intent.putExtra("userId", result.optInt("userId"));
                        intent.putExtra("dynamicInfo", dyn);
                        intent.putExtra("isComment", false);
                        intent.putExtra("state", result.optInt("state"));
                        intent.putExtra("isDelete", false);
                        startActivity(intent);
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast("服务器异常!");
                    } else if ("9998".equals(resultCode)) {
                        Intent intent = new Intent(mContext, InviteInfoActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("position", 0);
                        intent.putExtra("isComment", false);
                        intent.putExtra("isDelete", true);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private Dynamic_info generateDynamicInfo(JSONObject object) {
                Dynamic_info dyn = new Dynamic_info();

                dyn.setNickname(object.optString("nickName"));
                dyn.setHeadphoto(object.optString("headIcon"));
                dyn.setIsCollect(String.valueOf(object.optInt("collectState")));
                dyn.setPicter(object.optString("imageCollection"));
                dyn.setLevel(String.valueOf(object.optInt("lev")));
                dyn.setDescription(object.optString("description"));
                dyn.setSex(object.optString("sex"));
                dyn.setMedal(String.valueOf(object.optInt("medal")));
                dyn.setCelebrityMedal(String.valueOf(object.optInt("celebrityMedal")));
                dyn.setIsCollect(String.valueOf(object.optInt("collectState")));
                dyn.setApplyState(String.valueOf(object.optInt("applyState")));
                dyn.setCommentNum(String.valueOf(object.optInt("commentNumber")));
                dyn.setGreateNum(String.valueOf(object.optInt("greateNumber")));
                dyn.setAddrss(object.optString("address"));
                dyn.setDate(object.optString("beginTime"));
                dyn.setTitle(object.optString("topic"));

                return dyn;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MessageDispatcher.getInstance().unregister(this);
        ConversationDb conv = (ConversationDb) getIntent().getSerializableExtra(INTENT_NOTICE_CONV);
        if (conv != null) {
            if (notices.isEmpty()) {
                conv.setCovTime("");
                conv.setCovContent("");
            } else {
                conv.setCovTime(notices.get(0).getNoticeTime()); // 设置时间
            }
            conv.setUnreadCount(0);  // 所有未读消息都已被阅读
            ConversationManager.getInsance(getApplication()).saveOrUpdate(conv);
        }
    }

    private void showDeleteDialog(final int index) {
        final NoticeMsg target = notices.get(index);
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定删除该条通知!");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        NoticeMessageManager.getInsance(getApplication()).delete(target);
                        for (int i = notices.size() - 1; i >= 0; i--) {
                            if (notices.get(i).getkId() == target.getkId()) {
                                notices.remove(i);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setEditTextVisible(false);
        builder.create().show();
    }

    @Override
    public void loadMore() {
        loadPage();
    }

    @Override
    public void onClick(View v) {
        String msg = "确定清空通知吗?";
        if ("21".equals(type))
            msg = "确定清空途友圈通知吗?";
        else if ("31".equals(type))
            msg = "确定清空邀约通知吗?";
        else if ("61".equals(type))
            msg = "确定清空拼车通知吗?";
        else if ("50".equals(type))
            msg = "确定清空关注通知吗?";
        else if ("80".equals(type))
            msg = "确定清空好友行程通知吗?";
        else if (ConversationFragment.ConversationTypeAlbum.equals(type))
            msg = "确定清空摄影集通知吗?";
        else if ("110".equals(type))
            msg = "确定清空Mark通知吗?";
        else if (ConversationFragment.ConversationTypeArticle.equals(type))
            msg = "确定清空途记通知吗?";

        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 删除数据库中该类型的全部通知
                        NoticeMessageManager.getInsance(getApplication())
                                .deleteNoticesByType(
                                        getIntent().getStringExtra(
                                                INTENT_NOTICE_TYPE));
                        // 重置UI
                        currentPage = 0;
                        loadPage();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setEditTextVisible(false);
        builder.create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MessageDispatcher.getInstance().register(this);
    }

    @Override
    public void onReceiveChatMessage(Message message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                unreadCount++;
                titleBack.setText(unreadCount <= 0 ? "消息" : unreadCount < 100 ? "消息(" + unreadCount + ")" : "消息(99+)");
            }
        });
    }

    @Override
    public void onReceiveNotifyMessage(final Message message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NoticeMsg notice = NoticeMsg.fromChatSyncMsg(message);
                if (notice.getConvType().equals(getIntent().getStringExtra(INTENT_NOTICE_TYPE))) {
                    currentPage = 0;
                    loadPage();
                } else {
                    unreadCount++;
                    titleBack.setText(unreadCount <= 0 ? "消息" : unreadCount < 100 ? "消息(" + unreadCount + ")" : "消息(99+)");
                }
            }
        });
    }
}
