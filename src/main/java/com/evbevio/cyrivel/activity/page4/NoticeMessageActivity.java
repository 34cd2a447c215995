/*
 * Shows the stored notices of one type, read page by page from the local notice store, in one of
 * three item layouts chosen by that type. A tap routes by type to a profile, chat, detail screen
 * or web page, or, for one type, to a remote lookup that must finish before its screen opens. The
 * shared notices list backs the adapter, and loadPage, the delete dialogs and incoming notify
 * messages all change it and then refresh the adapter. On pause, the first loaded notice is
 * written into the conversation record passed in the intent, and its unread count is reset to
 * zero.
 */
package com.evbevio.cyrivel.activity.page4;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.album.AlbumDetailActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryStoryDetailActivity;
import com.evbevio.cyrivel.activity.page3.mark.MarkDetailActivity;
import com.evbevio.cyrivel.activity.page3.trip.show.TripShowWebActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.DynamicDetailActivity;
import com.evbevio.cyrivel.activity.square.SpecialSubectWebActivity;
import com.evbevio.cyrivel.activity.square.invite.InviteInfoActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.im.listener.IMessageDispatchListener;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.model.Dynamic_info;
import com.evbevio.cyrivel.model.NoticeMsg;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.storage.NoticeMessageManager;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.LoadMoreListViewSwipe;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cyrivel.msgsys.network.protocol.response.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Registers itself as item click, long click, load-more, title-button and message-dispatch
 * listener, so one instance handles list gestures, paging, the clear action and live updates.
 */
public class NoticeMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
         LoadMoreListViewSwipe.LoadMoreListener, View.OnClickListener, IMessageDispatchListener {

    /**
     * Intent extra keys read in onCreate and elsewhere; the "conversation" key doubles as a
     * boolean extra sent to the chat screen and as the key for the serialized conversation record
     * read in onPause.
     */
    public static final String INTENT_NOTICE_TITLE = "title";
    public static final String INTENT_NOTICE_TYPE = "type";
    public static final String INTENT_NOTICE_CONV = "conversation";

    private LoadMoreListViewSwipe listView;
    /**
     * Backs the adapter and is changed in place by loadPage, both delete dialogs and the notify
     * handler, so every change must be followed by notifyDataSetChanged.
     */
    private List<NoticeMsg> notices = new ArrayList<>();
    private CommonAdapter<NoticeMsg> adapter;
    private String type;
    /**
     * Index of the next page to query; loadPage reads it and then increments it, so it is one past
     * the last loaded page.
     */
    private int currentPage = 0;
    /**
     * Starts from the "count" extra and is passed on to the chat screen when a notice of type "80"
     * is tapped.
     */
    private int unreadCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_listview);
        listView = (LoadMoreListViewSwipe) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setLoadMoreListener(this);
        listView.setBackgroundColor(getResources().getColor(R.color.mutedBackgroundColor));

        // Type is read once here and decides the item layout, the tap target, the clear-dialog
        // text and which incoming notify messages trigger a reload.
        type = getIntent().getStringExtra(INTENT_NOTICE_TYPE);
        final int itemlayoutId;
        if ("80".equals(type) || "31".equals(type) || "50".equals(type))
            itemlayoutId = R.layout.item_travel_notice;
        else if ("140".equals(type))
            itemlayoutId = R.layout.item_city_notice;
        else
            itemlayoutId = R.layout.messageboard_comment_item;
        // The row binder is created with the layout id fixed for this screen, so the check against
        // the city layout below has the same outcome for every row.
        listView.setLoadMoreAdapter(adapter = new CommonAdapter<NoticeMsg>(this, notices, itemlayoutId) {
            @Override
            public void convert(ViewHolder holder, NoticeMsg notice, int position) {
                ImageView headImageView = holder.getView(R.id.messageboard_man_head);
                ImageView imageView = holder.getView(R.id.messageboard_img);
                TextView nickNameView = holder.getView(R.id.messageboard_comment_man_name);
                TextView timeView = holder.getView(R.id.messageboard_time);
                EmotionTextView commentView = holder.getView(R.id.messageboard_content);
                TextView textView = holder.getView(R.id.text);
                try {
                    // For type "50" no time is shown; otherwise noticeTime is parsed as a
                    // millisecond value, and a null or non-numeric value throws
                    // NumberFormatException and leaves the time blank.
                    String dateDisplay;
                    if ("50".equals(type))
                        dateDisplay = "";
                    else
                        dateDisplay = DateUtil.formatTimeWithMinute(Long.parseLong(notice.getNoticeTime()));
                    timeView.setText(dateDisplay);
                } catch (NumberFormatException e) {
                    timeView.setText("");
                }
                commentView.setEmojText(notice.getComment(), 20);
                // City-notice rows only show time and comment, so binding stops here before
                // avatar, image and nickname, which that layout is not expected to carry.
                if (itemlayoutId == R.layout.item_city_notice) return;
                ImgLoader.displayAvatar(NoticeMessageActivity.this, headImageView, notice.getHeadImage());
                // Branch order sets priority: dynamic type 18 always shows its fixed icon, then
                // any image URL, then fixed drawables for types 24, 27 and 28; for example a
                // type-24 notice that has an image URL shows that image. INVISIBLE keeps the
                // thumbnail's space so rows stay aligned.
                if (imageView != null) {
                    if (notice.getDynamicType() == 18) {
                        imageView.setVisibility(View.VISIBLE);
                        ImgLoader.display(NoticeMessageActivity.this.mContext, R.drawable.icon_noti_traveldata, imageView);
                    } else if (!TextUtils.isEmpty(notice.getImage())) {
                        imageView.setVisibility(View.VISIBLE);
                        ImgLoader.display(NoticeMessageActivity.this.mContext, true, notice.getImage(), imageView);
                    } else if (notice.getDynamicType() == 24) {
                        imageView.setVisibility(View.VISIBLE);
                        ImgLoader.display(NoticeMessageActivity.this.mContext, R.drawable.bg_journey_pic, imageView);
                    } else if (notice.getDynamicType() == 27) {
                        imageView.setVisibility(View.VISIBLE);
                        ImgLoader.display(NoticeMessageActivity.this.mContext, R.drawable.icon_diary_default_card, imageView);
                    } else if (notice.getDynamicType() == 28) {
                        imageView.setVisibility(View.VISIBLE);
                        ImgLoader.display(NoticeMessageActivity.this.mContext, R.drawable.bg_journey_pic, imageView);
                    } else {
                        imageView.setVisibility(View.INVISIBLE);
                    }
                }
                nickNameView.setText(CommonUtils.handlRemark(notice.getUserId(), notice.getNickname()));

                // For type "160", notice types 162 and 163 show the image field as text and remove
                // the thumbnail, overriding the visibility chosen above; other notices get the
                // thumbnail back because recycled rows may have hidden it.
                if ("160".equals(type) && imageView != null) {
                    if (notice.getNoticeType() == 162 || notice.getNoticeType() == 163) {
                        textView.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        textView.setText(notice.getImage());
                    } else {
                        textView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        // Read before the first page loads so the value is in place before any tap can pass it on.
        unreadCount = getIntent().getIntExtra("count", 0);
        initTitleBar();
        loadPage();
    }

    private void initTitleBar() {
        setTitleRight("清空");
        setTitle(getIntent().getStringExtra(INTENT_NOTICE_TITLE));
        titleNext.setOnClickListener(this);
    }

    private void loadPage() {
        // Page 0 means a fresh load, so the old rows are dropped; later pages append. For example
        // the first call loads page 0 and leaves currentPage at 1, and the next loadMore loads
        // page 1.
        if (currentPage == 0) {
            notices.clear();
        }
        // The post-increment advances the page even when the query returns nothing; the page size
        // returned tells the list view whether more can be loaded.
        List<NoticeMsg> page = NoticeMessageManager.getInsance(getApplication()).queryNotecesPageByType(getIntent().getStringExtra("type"), currentPage++);
        notices.addAll(page);
        /** 加载更多状态 */
        listView.loadMoreState(page.size());
        /** 通知适配器页面更新数据 */
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // Taps at positions at or past the end of the data list, such as a footer row, are
        // ignored.
        if (pos < notices.size()) {
            int sid = -1;

            NoticeMsg notice = notices.get(pos);
            try {
                // The notice's sid is parsed as the target id; if it is null or not numeric the
                // exception is swallowed and -1 stays, which is then passed on as the id.
                sid = Integer.parseInt(notice.getSid());
            } catch (Exception e) {
            }
            if ("50".equals(type)) {
                HomePageActivity.actionStart(mContext, notice.getUserId());

            } else if ("80".equals(type)) {
                // Opens the chat with the notice sender, passing the unread count kept by this
                // screen.
                Intent in = new Intent(this, ChatActivity.class);
                in.putExtra("friendname", notice.getNickname());
                in.putExtra("friendimg", notice.getHeadImage());
                in.putExtra(INTENT_NOTICE_CONV, true);
                in.putExtra("count", unreadCount);
                in.putExtra("friendjid", String.valueOf(notice.getUserId()));
                startActivity(in);
            } else if ("21".equals(type)) {
                Intent intent = new Intent(this, DynamicDetailActivity.class);
                intent.putExtra("com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id", sid);
                intent.putExtra("replyid", notice.getUserId());
                intent.putExtra("replyname", notice.getNickname());
                intent.putExtra("isComment", true);
                startActivity(intent);
            } else if ("31".equals(type)) {
                // This type needs the invite details from the server before its screen can open,
                // so the tap only starts a request.
                getInviteInfo(String.valueOf(sid));
            } else if ("61".equals(type)) {
                sfCarInfo(notice, String.valueOf(sid));
            } else if ("130".equals(type)) {
                AlbumDetailActivity.actionStart(mContext, String.valueOf(sid), notice.getUserId(), notice.getNickname());
            } else if ("120".equals(type)) {
                // Dynamic type 9 opens the diary detail with mode 0, every other dynamic type with
                // mode 1.
                if (notice.getDynamicType() == 9) {
                    DiaryStoryDetailActivity.actionStart(mContext, UserConfig.getInstance().getUserId(), sid, 0);
                } else {
                    DiaryStoryDetailActivity.actionStart(mContext, UserConfig.getInstance().getUserId(), sid, 1);
                }

            } else if ("110".equals(type)) { // 跳转至Mark详情页面
                MarkDetailActivity.actionToSignDetail(mContext, sid);
            } else if ("140".equals(type)) {
                // city notices open nothing
            } else if ("160".equals(type)) {
                String url = null;
                // The web base is the configured address with a trailing "/v2" segment stripped.
                final String wwwUrl = "https://h5.service.example/v2".replaceAll("/v2$", "");
                // Notice type 161 builds an article page URL and 162 or 163 a topic page URL, both
                // carrying sid and the current user id; any other notice type leaves url null and
                // the tap does nothing.
                if (notice.getNoticeType() == 161) {
                    url = String.format(Locale.getDefault(), "%s/topic/dist/index.html#/article?id=%d&userId=%s",
                            wwwUrl, sid, UserConfig.getInstance().getUserId());
                } else if (notice.getNoticeType() == 162 || notice.getNoticeType() == 163) {
                    url = String.format(Locale.getDefault(), "%s/topic/dist/index.html#/gambit?id=%d&userId=%s",
                            wwwUrl, sid, UserConfig.getInstance().getUserId());
                }
                if (!TextUtils.isEmpty(url)) {
                    SpecialSubectWebActivity.actionToWeb(mContext, url);
                }
            } else if ("200".equals(type)) {
                toTripShowWebActivity(notice);
            } else {
                // Types with no branch here only get a short "unsupported" toast.
                Toast.makeText(mContext, R.string.unsupport, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void toTripShowWebActivity(NoticeMsg notice) {
        // Trip details come from the notice's ext JSON; missing keys give "" or 0 through the opt
        // getters instead of throwing.
        String ext = notice.getExt();
        if (!TextUtils.isEmpty(ext)) {
            try {
                JSONObject jsonObject = new JSONObject(ext);
                String title = jsonObject.optString("tripTitle");
                int tripId = jsonObject.optInt("tripId");
                int userId = jsonObject.optInt("tripUser");
                // This local type shadows the screen's type field. Notice type 201 maps to mode 2,
                // 202 to mode 1 and any other to 0.
                int type = 0;
                if (notice.getNoticeType() == 201) {
                    type = 2;
                } else if (notice.getNoticeType() == 202) {
                    type = 1;
                }
                TripShowWebActivity.actionStart(this, type, tripId, String.valueOf(userId), title);
                // Returning here keeps the failure log below for the cases where ext is empty or
                // not valid JSON.
                return;
            } catch (Exception e) {
            }
        }
        // reached when ext is empty or cannot be parsed
        LogUtil.d("信息错误，ext：" + ext);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View arg1, int position, long id) {
        if (position < notices.size()) {
            showDeleteDialog(position);
        }
        // Returning true consumes the long press, so the same gesture does not also fire
        // onItemClick.
        return true;
    }

    private void getInviteInfo(final String id) {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // Asks for the first page of ten entries of the activity named by id, on behalf of the
        // current user.
        params.addBodyParameter("activityId", id);
        params.addBodyParameter("currentUserId", UserConfig.getInstance().getUserId());
        params.addBodyParameter("currentPageNum", "1");
        params.addBodyParameter("pageSize", "10");

        // The loading overlay cannot be cancelled and is dismissed in onFinish.
        SimpleHUD.showLoadingMessage(mContext, R.string.wait_message, false);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.service.example/app/activity/queryActivityInfoById",
                params,
                new RequestCallBackChild() {

                    @Override
                    public void onSuccess(ResponseInfo<String> info, String data) {
                        try {
                            JSONObject json = new JSONObject(info.result);
                            // getString throws when resultCode is missing, and any exception in
                            // this block is only printed, so no screen opens in that case.
                            String resultCode = json.getString("resultCode");
                            JSONObject obj = json.optJSONObject("result");

                            // "10000" opens the invite screen with the parsed details, "9998"
                            // opens it marked as deleted with no details, "9999" shows a
                            // server-error toast, and any other code does nothing.
                            if ("10000".equals(resultCode)) {
                                Dynamic_info dynamicInfo = generateDynamicInfo(obj);
                                Intent intent = new Intent(mContext, InviteInfoActivity.class);
                                intent.putExtra("id", id);
                                intent.putExtra("position", 0);
                                intent.putExtra("userId", obj.optInt("userId"));
                                intent.putExtra("dynamicInfo", dynamicInfo);
                                intent.putExtra("isComment", false);
                                intent.putExtra("state", obj.optInt("state"));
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

                    // Copies the response's display fields into a Dynamic_info; numeric fields are
                    // turned into strings, so a missing "lev" becomes "0" and a missing string
                    // field becomes "".
                    private Dynamic_info generateDynamicInfo(JSONObject obj) {
                        Dynamic_info dynamicInfo = new Dynamic_info();
                        dynamicInfo.setNickname(obj.optString("nickName"));
                        dynamicInfo.setHeadphoto(obj.optString("headIcon"));
                        dynamicInfo.setIsCollect(obj.optInt("collectState") + "");
                        dynamicInfo.setPicter(obj.optString("imageCollection"));
                        dynamicInfo.setLevel(String.valueOf(obj.optInt("lev")));
                        dynamicInfo.setDescription(obj.optString("description"));
                        dynamicInfo.setSex(obj.optString("sex"));
                        dynamicInfo.setMedal(String.valueOf(obj.optInt("medal")));
                        dynamicInfo.setCelebrityMedal(String.valueOf(obj.optInt("celebrityMedal")));
                        dynamicInfo.setIsCollect(String.valueOf(obj.optInt("collectState")));
                        dynamicInfo.setApplyState(String.valueOf(obj.optInt("applyState")));
                        dynamicInfo.setCommentNum(String.valueOf(obj.optInt("commentNumber")));
                        dynamicInfo.setGreateNum(String.valueOf(obj.optInt("greateNumber")));
                        dynamicInfo.setAddrss(obj.optString("address"));
                        dynamicInfo.setDate(obj.optString("beginTime"));
                        dynamicInfo.setTitle(obj.optString("topic"));

                        return dynamicInfo;
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or failure, so the overlay shown before the request
                        // is always closed once it ends.
                        SimpleHUD.dismiss();
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only runs when the caller passed a conversation record; the row it summarises is updated
        // each time the screen is left.
        ConversationDb cov = (ConversationDb) getIntent().getSerializableExtra("conversation");
        if (cov != null) {
            // With no notices left, the conversation gets the current time and an empty preview;
            // otherwise it takes the time, sender name and comment of the first loaded notice.
            if (notices.isEmpty()) {
                cov.setCovTime(String.valueOf(System.currentTimeMillis()));
                cov.setCovContent("");
            } else {
                NoticeMsg notice = this.notices.get(0);
                cov.setCovTime(notice.getNoticeTime());
                cov.setCovContent(CommonUtils.handlRemark(notice.getUserId(), notice.getNickname()) + " " + notice.getComment());
            }
            // Leaving the screen counts every notice of this type as read.
            cov.setUnreadCount(0);
            ConversationManager.getInstance(getApplication()).saveOrUpdate(cov);
        }
    }

    private void sfCarInfo(NoticeMsg notice, final String sid) {
    }

    /**
     * The chosen notice is deleted by its row id on confirm, and rows with that id are removed from
     * the list, because the list can be reloaded with new objects while the dialog is open.
     */
    private void showDeleteDialog(final int index) {
        // The notice is captured when the dialog opens, so confirming acts on this object even if
        // the list changes meanwhile.
        final NoticeMsg target = notices.get(index);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定删除该条通知!");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        NoticeMessageManager.getInsance(getApplication()).delete(target);
                        // Walking backward keeps the indices still to be checked valid while
                        // matching rows are removed.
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
        // The list view calls this when the user reaches the end; loadPage appends the next page.
        loadPage();
    }

    @Override
    public void onClick(View v) {
        // The confirm text is picked by type, falling back to a generic question for types not
        // listed.
        String title = "确定清空通知吗?";
        if ("21".equals(type)) {
            title = "确定清空途友圈通知吗?";
        } else if ("31".equals(type)) {
            title = "确定清空邀约通知吗?";
        } else if ("61".equals(type)) {
            title = "确定清空拼车通知吗?";
        } else if ("50".equals(type)) {
            title = "确定清空关注通知吗?";
        } else if ("80".equals(type)) {
            title = "确定清空好友行程通知吗?";
        } else if ("130".equals(type)) {
            title = "确定清空摄影集通知吗?";
        } else if ("110".equals(type)) {
            title = "确定清空Mark通知吗?";
        } else if ("120".equals(type)) {
            title = "确定清空途记通知吗?";
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(title);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Deletes every stored notice of this type, then resets to page 0 so
                        // loadPage clears the list and reloads what is left.
                        NoticeMessageManager.getInsance(getApplication()).deleteNoticesByType(getIntent().getStringExtra(INTENT_NOTICE_TYPE));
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
    }

    @Override
    public void onReceiveChatMessage(Message message) {
        // Dispatch may arrive off the main thread; posting the increment keeps every access to
        // unreadCount on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                unreadCount++;
            }
        });
    }

    @Override
    public void onReceiveNotifyMessage(Message m) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The message is converted into a notice so its conversation type can be compared
                // with this screen's type.
                NoticeMsg uNotice = NoticeMsg.fromChatSyncMsg(m);

                // A matching type reloads from page 0, which replaces the list with the first page
                // only; a different type just raises the unread count passed on to the chat
                // screen.
                if (uNotice.getConvType().equals(getIntent().getStringExtra(INTENT_NOTICE_TYPE))) {
                    currentPage = 0;
                    loadPage();
                } else {
                    unreadCount++;
                }
            }
        });

    }

}
