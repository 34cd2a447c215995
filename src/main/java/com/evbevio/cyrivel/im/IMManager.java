/*
 * Acts as the app's side of the chat socket client. It implements INetworkService to give the
 * networking layer the user id, token, device id, pid, client version and push vendor, and to
 * persist sync keys. It also takes back send results, incoming chat batches, connection changes
 * and server notices. One instance lives in a static field, is created lazily by getInstance and
 * is dropped by ensureLogout. start builds a ChatNetworkingService around this object and
 * configures SocketClientEngine on a pool thread. Incoming batches go to MessageDispatcher first,
 * then showNotification decides per message whether to post a system notification. Send outcomes
 * reach MessageStatusDispatcher.
 */
package com.evbevio.cyrivel.im;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.AppManager;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.main.MainActivity;
import com.evbevio.cyrivel.activity.page1.together.TogetherManageActivity;
import com.evbevio.cyrivel.activity.page2.hotel.HotelMainActivity;
import com.evbevio.cyrivel.activity.page2.land.LandMainActivity;
import com.evbevio.cyrivel.activity.page4.ChatActivity;
import com.evbevio.cyrivel.activity.page4.GroupChatActivity;
import com.evbevio.cyrivel.activity.page4.StrangerChatActivity;
import com.evbevio.cyrivel.activity.page5.userAchievement.AchieveShareActivity;
import com.evbevio.cyrivel.activity.page5.userAchievement.UserAchievementActivity;
import com.evbevio.cyrivel.activity.removed.mytrip.UserTravelDetailActivity;
import com.evbevio.cyrivel.activity.square.SpecialSubectWebActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.LogoutEvent;
import com.evbevio.cyrivel.im.listener.MessageDispatcher;
import com.evbevio.cyrivel.im.listener.MessageStatusDispatcher;
import com.evbevio.cyrivel.model.AchievementInfo;
import com.evbevio.cyrivel.model.ChatDb;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.model.MessageType;
import com.evbevio.cyrivel.model.SyncKeyValue;
import com.evbevio.cyrivel.model.XTMessage;
import com.evbevio.cyrivel.receiver.AlarmManagerReceiver;
import com.evbevio.cyrivel.services.CoreService;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.storage.SyncKeyValueManager;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DeviceIdUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.MD5Util;
import com.evbevio.cyrivel.util.PushMessageResponer;
import com.evbevio.cyrivel.util.RomUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.TopLogoutDialog;
import com.cyrivel.msgsys.client.service.ChatNetworkingService;
import com.cyrivel.msgsys.client.service.INetworkService;
import com.cyrivel.msgsys.network.MsgApiConst;
import com.cyrivel.msgsys.network.handler.AddressListSvrClient;
import com.cyrivel.msgsys.network.handler.HearbeatDataHandler;
import com.cyrivel.msgsys.network.handler.ProtoDecoder;
import com.cyrivel.msgsys.network.handler.ProtoEncoder;
import com.cyrivel.msgsys.network.protocol.CmdDefined;
import com.cyrivel.msgsys.network.protocol.Protocol;
import com.cyrivel.msgsys.network.protocol.request.ChatMessageReq;
import com.cyrivel.msgsys.network.protocol.response.ChatMessageResp;
import com.cyrivel.msgsys.network.protocol.response.ChatSyncResp;
import com.cyrivel.msgsys.network.protocol.response.Message;
import com.cyrivel.socket.client.SocketClientEngine;
import com.cyrivel.socket.client.handler.ILogger;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class IMManager implements INetworkService {
    private Application application;
    /**
     * Set by getInstance and cleared by ensureLogout; isLive reports whether it is currently set,
     * so a new manager is built after each logout.
     */
    private static IMManager instance;
    /**
     * Created lazily by either getNetWorkingHandler or start, and handed to SocketClientEngine as
     * its socket handler; send and logout reach the connection through this object.
     */
    private ChatNetworkingService netWorkingHandler;

    private IMManager(Application application) {
        this.application = application;
    }

    @Override
    public void saveSyncKeyValue(String s, long l) {
        // The store is looked up on each call: the socket engine keeps calling the first manager
        // after a logout, and a logout replaces the store with the next user's database.
        long ret = SyncKeyValueManager.getInsance(application).saveOrUpdate(new SyncKeyValue(s, l));
        LogUtil.f("IM", "saveSyncKeyVal:userId=" + getUserID() + ", key=" + s + " value=" + l +" ret:" + ret);
    }

    @Override
    public void removeSyncKeyValue(String s) {
        // Only logs; the key stays in the store, so getSyncKeyValue keeps returning its last saved
        // value.
        LogUtil.f("IM", "removeSyncKeyValue:userId=" + getUserID() + ", s=" + s);
    }

    @Override
    public void onSendFail(String sid) {
        // A null or empty sid is ignored, with nothing dispatched or logged. Failure code 2 is the
        // same code send uses when a message cannot be queued.
        if (!TextUtils.isEmpty(sid)) {
            MessageStatusDispatcher.getInstance().dispatchFail(sid, 2);
            LogUtil.f("IM", "onSendFail:userId=" + getUserID() + ", s=" + sid);
        }
    }

    @Override
    public String getThirdParty() {
        // MIUI is checked before EMUI; a ROM matching neither gets the default vendor string.
        String third = "getui";
        if (RomUtils.isMIUI()) {
            third = "xiaomi";
        } else if (RomUtils.isEMUI()) {
            third = "huawei";
        }
        return third;
    }

    @Override
    public String getThirdPartyToken() {
        // Returns the stored push token whatever vendor getThirdParty reports.
        return ApplicationLike.getInstance().getHWPushToken();
    }

    @Override
    public void onReceiveChatRespMessage(ChatMessageResp resp) {
        LogUtil.f("IM", "发送消息成功:" + resp.toString());
        // Listeners registered in MessageStatusDispatcher are matched by the response's sid.
        MessageStatusDispatcher.getInstance().dispatchSuccess(resp.getSid(), resp);
    }

    /**
     * Time of the last foreground alert sound, used to throttle sounds to one per 2500 ms. It
     * starts at 0, so the first foreground message plays. Trace: a sound at 10000 ms, a message at
     * 11000 is silent (gap 1000), and one at 13000 plays (gap 3000). Background messages never
     * update it.
     */
    private long notifyMillisecond = 0;
    @Override
    public int onReceiveChatMessage(ChatSyncResp chatSyncResp) {
        LogUtil.i("IM", "收到消息:" + chatSyncResp.toString());
        // Listeners get the whole batch before any notification is built for it.
        MessageDispatcher.getInstance().dispatch(chatSyncResp);
        showNotification(chatSyncResp);
        if (System.currentTimeMillis() - notifyMillisecond > 2500
                && Utils.isAppOnForeground(ApplicationLike.getApplicationContext())) {       // 与上次提醒的时间间隔大于2500ms时才提醒
            notifyMillisecond = System.currentTimeMillis();

            //播放响铃
            Utils.AlertMessageType(ApplicationLike.getApplicationContext(), chatSyncResp);
        }
        // Returns 0 for every batch, whatever was in it.
        return 0;
    }

    private void showNotification(ChatSyncResp chatSyncResp) {
        for (Message msg : chatSyncResp.getMsgs()) {

            // getExtJSON must return an object here, because optJSONObject is called on it without
            // a null check.
            JSONObject extJsonObject = msg.getExtJSON();

            JSONObject ext = extJsonObject.optJSONObject("ext");
            // An empty object stands in for a missing nested ext, so the achievement branch parses
            // "{}" instead of failing.
            if (ext == null)
                ext = new JSONObject();

            //showBox为1时不再处理
            if (msg.getShowBox() == 1) {
                continue;
            }


            // Group messages are handled only here: they notify only while the app is in the
            // background, then move on to the next message.
            if (msg.getGroupId() > 0) {
                //群聊消息提醒处理

                if (!Utils.isAppOnForeground(ApplicationLike.getApplicationContext())){
                    //后台才显示
                    showGroupNotification(msg);
                }

                continue;
            }

            // This is a return, not a continue: a single-chat @ or @-all message stops the loop,
            // and later messages in the same batch get no notification.
            if (msg.getType() == MessageType.TYPE_AT.ordinal() || msg.getType() == MessageType.TYPE_GROUP_ALL.ordinal()) {
                //单聊@消息, 或者 群@所有人消息 不显示，并停止处理后续消息
                return;
            }
            //单聊消息
            showNotificationSingleMsg(extJsonObject, ext, msg);
        }
    }

    /**
     * 群消息提醒， 显示群消息提醒
     */
    private void showGroupNotification(Message message) {

        JSONObject groupJson = message.getGroupJSON();
        // A message without group JSON produces no notification. settDisturb defaults to 0 when
        // absent, meaning every group message notifies.
        if (groupJson != null) {
            //如果群是免/不免打扰的
            if (groupJson.optInt("settDisturb", 0) == 1) {
                // 1:开启，则只接收@提醒和@所有人提醒
                if (message.getType() == MessageType.TYPE_GROUP_ALL.ordinal()) {
                    showPushNotify(message, groupJson);
                } else if ((message.getType() == MessageType.TYPE_AT.ordinal())) {
                    //如果是@的
                    if (Utils.checkIsAtMe(message)){
                        //@的是我
                        showPushNotify(message, groupJson);
                    }
                }

            } else {
                //0：未开启，所有群消息提醒
                showPushNotify(message, groupJson);
            }

        }
    }

    /**
     * 显示群Push通知
     */
    private void showPushNotify(Message message, JSONObject groupJson) {
        // A missing group name gives an empty notification title.
        String groupName = groupJson.optString("groupName", "");
        //获取未读消息数量
        ConversationDb conversationDb =
                ConversationManager.getInstance(ApplicationLike.getApplicationContext())
                        .queryConversationByGroupId(message.getGroupId());

        // Expects a conversation row to exist for the group id, since getUnreadCount is called on
        // the result directly. Counts of 0 and 1 both use the plain form.
        int unReadCount = conversationDb.getUnreadCount();
        String content;
        if (unReadCount <= 1) {
            // An @ message not aimed at this user shows the raw "nick：content" instead of the
            // formatted text.
            content = Utils.getInstance().getFormatMsgContent(true, message.getFromNick(), message.getType(), message.getContent());
            if (message.getType() == MessageType.TYPE_AT.ordinal()) {
                if (!Utils.checkIsAtMe(message)) {
                    content = String.format(Locale.getDefault(), "%s：%s", message.getFromNick(), message.getContent());
                }
            }
        }
        else {
            // Example: 3 unread gives "[3条]" followed by the formatted content; an @ not aimed at
            // this user becomes "[3条]nick：content".
            content = String.format(Locale.getDefault(), "[%d条]%s", unReadCount,
                    Utils.getInstance().getFormatMsgContent(true, message.getFromNick(), message.getType(), message.getContent()));
            if (message.getType() == MessageType.TYPE_AT.ordinal()) {
                if (!Utils.checkIsAtMe(message)) {
                    content = String.format(Locale.getDefault(), "[%d条]%s：%s", unReadCount, message.getFromNick(), message.getContent());
                }
            }
        }

        // Tapping opens the group chat for this group id, flagged as not a newly joined group.
        Intent intent = new Intent(ApplicationLike.getApplicationContext(), GroupChatActivity.class);
        intent.putExtra("com.evbevio.cyrivel.EXTRA_IS_NEW_JOIN", false);
        intent.putExtra("com.evbevio.cyrivel.EXTRA_GROUP_ID", message.getGroupId());
        Utils.getInstance().showNotification(false, false, intent, R.id.notify_icon_id, content, groupName);
    }


    /**
     * 发送单聊消息通知
     */
    private void showNotificationSingleMsg(JSONObject extJsonObject, JSONObject ext, Message msg) {
        // Branches on the ext's integer msgType, 0 when absent. 100, 150 and 170 post or act in
        // any app state. 190, 173 and every other value act only in the background.
        int msgType = extJsonObject.optInt("msgType", 0);

        if (msgType == 100) {
            // Logs msgType divided by 10, which is 10 for this branch.
            LogUtil.i(getClass().getName(), "msgType=----->" + (extJsonObject.optInt("msgType", 0) / 10));

            // Builds the AchievementInfo from the nested ext, then overrides pic, id and content
            // with top-level ext fields and copies the title into achieveEdPerson.
            AchievementInfo achievementInfo = JSON.parseObject(ext.toString(), AchievementInfo.class);
            achievementInfo.setPic(extJsonObject.optString("pic"));
            achievementInfo.setId(extJsonObject.optString("id"));
            achievementInfo.setContent(extJsonObject.optString("content"));
            achievementInfo.setAchieveEdPerson(achievementInfo.getAchieveTitle());
            // In the background, posts a notification that opens the achievement screen by id. In
            // the foreground, opens the share screen at once with the whole object. NEW_TASK is
            // needed because both starts use the application context rather than an activity.
            if (!Utils.isAppOnForeground(ApplicationLike.getApplicationContext())) {
                Application context = ApplicationLike.getApplicationContext();
                Intent intent = new Intent(context, UserAchievementActivity.class).putExtra("ACHIEVEINFO_ID", achievementInfo.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Utils.getInstance().showNotification(false, false, intent,
                        R.id.notify_icon_id, achievementInfo.getContent(), application.getString(R.string.app_name));

            } else {
                Application context = ApplicationLike.getApplicationContext();
                Intent intent = new Intent(context, AchieveShareActivity.class).putExtra("ACHIEVEREMIND_KEY", achievementInfo);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        } else if (msgType == 150) {
            Intent intent = new Intent(ApplicationLike.getApplicationContext(),
                    UserTravelDetailActivity.class);
            // The travel id comes from the ext's id field as a string.
            intent.putExtra("TRAVEL_ID", extJsonObject.optString("id"));

            Utils.getInstance()
                    .showNotification(false, false, intent, R.id.notify_icon_id, msg.getContent(),
                            String.valueOf(ApplicationLike.getApplicationContext().getString(R.string.app_name)));

        } else if (msgType == 170) {
            //约伴中管理,我的约伴结伴页面
            Intent intent = new Intent(ApplicationLike.getApplicationContext(),
                    TogetherManageActivity.class);

            Utils.getInstance()
                    .showNotification(false, false, intent, R.id.notify_icon_id, msg.getContent(),
                            String.valueOf(ApplicationLike.getApplicationContext().getString(R.string.app_name)));

        } else if (msgType == 190) {
            //酒店活动通知

            if (!Utils.isAppOnForeground(application)) {
                Intent intent = new Intent(application, HotelMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Utils.getInstance().showNotification(false, false, intent,
                        R.id.notify_icon_id, msg.getContent(), String.valueOf(ApplicationLike.getApplicationContext().getString(R.string.app_name)));
            }

        } else if (msgType == 173) {
            if (!Utils.isAppOnForeground(ApplicationLike.getApplicationContext())) {
                // The intent uses the current activity as its context, and, unlike the branches
                // above, passes true first and the tag_item_msg_position id to showNotification.
                Intent intent = new Intent(AppManager.getAppManager().currentActivity(), TogetherManageActivity.class);
                Utils.getInstance().showNotification(true, false, intent,
                        R.id.tag_item_msg_position, "有新的约伴和你匹配啦，快去和Ta结伴吧", String.valueOf(ApplicationLike.getApplicationContext().getString(R.string.app_name)));
            }
        } else {
            if (!Utils.isAppOnForeground(application)) {
                // MainActivity is the target unless a branch below replaces the intent.
                Intent intent = new Intent(application, MainActivity.class);

                String content;

                // Only the low 8 bits of the type are compared with MessageType ordinals; for
                // example type 0x105 gives subtype 5.
                int msgSubType = msg.getType() & 0xff;

                // Stranger private chat: msgType 180 maps EXTRA_CHAT_FROM to 2, 181 maps it to 1.
                if (msgType == 180 || msgType == 181) {
                    //陌生人私聊消息
                    content = msg.getContent();

                    intent = new Intent(AppManager.getAppManager().currentActivity(), StrangerChatActivity.class);

                    int userId = msg.getFromUser();
                    String pic = msg.getFromImage();
                    String nick = msg.getFromNick();

                    intent.putExtra("friendId", String.valueOf(userId));
                    intent.putExtra("friendHeadIcon", pic);
                    intent.putExtra("friendName", nick);
                    intent.putExtra("EXTRA_CHAT_FROM", msgType == 180 ? 2 : 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                } else if (msgSubType == MessageType.TYPE_TEXT_NORMAL.ordinal()
                        || msgSubType == MessageType.TYPE_XT_CAJIAN.ordinal()
                        || msgSubType == MessageType.TYPE_FACE_STATIC.ordinal()
                        || msgSubType == MessageType.TYPE_FACE_DYNAMIC.ordinal()
                        || msgSubType == MessageType.TYPE_LOCATION.ordinal()
                        || msgSubType == MessageType.TYPE_IMAGE.ordinal()
                        || msgSubType == MessageType.TYPE_VOICE.ordinal()
                        || msgSubType == MessageType.TYPE_XT_LINGDI.ordinal()
                        || msgSubType == MessageType.TYPE_FACE_MAGIC.ordinal()
                        || msgSubType == MessageType.TYPE_VIDEO.ordinal()
                        || msgSubType == MessageType.TYPE_GIFT_GOODS.ordinal()
                        || msgSubType == MessageType.TYPE_COMMON_SHARE.ordinal()) {
                    content = String.format(Locale.getDefault(), "%s:%s",
                            msg.getFromNick(),
                            Utils.getInstance()
                                    .getFormatMsgContent(false, msg.getFromNick(), msgSubType, msg.getContent()));

                    // Friendship is read from the low byte of getIsFriend; only 1 counts as a
                    // friend.
                    boolean isFriend = (msg.getIsFriend() & 0xff) == 1;
                    if (!isFriend) {
                        intent = new Intent(AppManager.getAppManager().currentActivity(), StrangerChatActivity.class);

                        int userId = msg.getFromUser();
                        String pic = msg.getFromImage();
                        String nick = msg.getFromNick();

                        intent.putExtra("friendId", String.valueOf(userId));
                        intent.putExtra("friendHeadIcon", pic);
                        intent.putExtra("friendName", nick);

                        //增加一个 陌生人来源的属性
                        JSONObject msgExtJson = msg.getExtJSON();
                        // The stranger source comes from the ext's chat_from, 0 when the key is
                        // absent.
                        int chatFrom = msgExtJson != null ? msgExtJson.optInt("chat_from") : 0;
                        intent.putExtra("EXTRA_CHAT_FROM", chatFrom);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    } else {
                        intent = new Intent(AppManager.getAppManager().currentActivity(), ChatActivity.class);

                        int userId = msg.getFromUser();
                        String pic = msg.getFromImage();
                        String nick = msg.getFromNick();

                        // ChatActivity reads lowercase keys (friendjid, friendname, friendimg),
                        // unlike the friendId keys StrangerChatActivity reads, so each must stay
                        // in step with its screen.
                        intent.putExtra("friendjid", String.valueOf(userId));
                        intent.putExtra("friendname", nick);
                        intent.putExtra("friendimg", pic);
                    }

                } else if (msgSubType == MessageType.TYPE_NOTIFY_MESSAGE.ordinal()
                        || msgSubType == MessageType.TYPE_XT_XINGCHENG.ordinal()) {
                    //系统消息
                    content = msg.getContent();

                } else if (extJsonObject.optInt("msgType") == 90) {
                    //游记更新
                    content = extJsonObject.optString("content");
                    intent = new Intent(application, LandMainActivity.class);

                } else {
                    content = String.format(Locale.getDefault(), "%s:%s",
                            msg.getFromNick(),
                            Utils.getInstance()
                                    .getFormatMsgContent(false, msg.getFromNick(), msgSubType, msg.getContent()));
                }
                // Stays false only if the try block throws. The finally block then repeats the
                // privacy summary and posts the notification, so parsing failures still notify.
                boolean posted = false;
                try {

                    XTMessage xtMessage = com.alibaba.fastjson.JSONObject.parseObject(extJsonObject.toString(), XTMessage.class);
                    // A null or empty data list throws here, and control goes to the
                    // catch-and-finally fallback.
                    XTMessage.Notice notice = xtMessage.getData().get(0);

                    LogUtil.d("IM", extJsonObject.toString());

                    // A card notice (11000) with a URL and jump 1 opens a web page, with the user
                    // id appended to the URL.
                    if (notice != null && notice.getType() == 11000 && !TextUtils.isEmpty(notice.getUrl()) && notice.getJump() == 1) {
                        //打开了卡片 进入卡片消息详情
                        intent = new Intent(application, SpecialSubectWebActivity.class);
                        intent.putExtra("url", changeUrl(notice.getUrl()));
                        content = notice.getContent();

                    } else if (notice != null && notice.getType() == 16000 && xtMessage.getGroupId() > 0) {
                        content = msg.getFromNick() + ":" +notice.getTitle();
                    }else {
                        // Preferences are per user: the file name is the MD5 of the user id.
                        // is_show_detail defaults to true. The privacy summary applies only in
                        // this else branch, not to the card or 16000 notices.
                        SharedPreferences sp = ApplicationLike.getApplicationContext().getSharedPreferences(MD5Util.string2MD5(String.valueOf(getUserID())), Context.MODE_PRIVATE);
                        boolean isShowMsgDeatail = sp.getBoolean("is_show_detail", true);
                        if (!isShowMsgDeatail) {
                            //得到亲密消息
                            int unReadFamiliarNum = 0;
                            List<ConversationDb> conversationDbList = ConversationManager.getInstance(ApplicationLike.getApplicationContext()).queryFamiliarConversation();
                            for (ConversationDb conversationDb : conversationDbList
                                    ) {
                                // The summary counts unread across familiar conversations; for
                                // example 2 and 3 unread give "你收到5条消息".
                                unReadFamiliarNum += conversationDb.getUnreadCount();
                            }

                            content = String.format(Locale.getDefault(), "你收到%d条消息", unReadFamiliarNum);
                        }

                    }
                    // TIP subtypes are never posted, yet posted is still set, so the finally block
                    // does not post them either.
                    if (msgSubType != MessageType.TYPE_TIP.ordinal()) {
                        Utils.getInstance().showNotification(true, false, intent, R.id.tag_item_msg_position, content, String.valueOf(ApplicationLike.getApplicationContext().getString(R.string.app_name)));
                    }
                    posted = true;
                } catch (Exception e) {
                    LogUtil.e("IM", "解析错误=" + e.getMessage());
                }finally {
                    // On a parse failure the preference is read again here, since the try block
                    // may have thrown before reading it.
                    SharedPreferences sp = ApplicationLike.getApplicationContext().getSharedPreferences(MD5Util.string2MD5(String.valueOf(getUserID())), Context.MODE_PRIVATE);
                    boolean isShowMsgDeatail = sp.getBoolean("is_show_detail", true);
                    if (!posted && !isShowMsgDeatail) {
                        //得到亲密消息
                        int unReadFamiliarNum = 0;
                        List<ConversationDb> conversationDbList = ConversationManager.getInstance(ApplicationLike.getApplicationContext()).queryFamiliarConversation();
                        for (ConversationDb conversationDb : conversationDbList
                                ) {
                            unReadFamiliarNum += conversationDb.getUnreadCount();
                        }
                        content = String.format(Locale.getDefault(), "你收到%d条消息", unReadFamiliarNum);
                    }
                    if (!posted && msgSubType != MessageType.TYPE_TIP.ordinal()) {
                        Utils.getInstance().showNotification(true, false, intent, R.id.tag_item_msg_position, content, String.valueOf(ApplicationLike.getApplicationContext().getString(R.string.app_name)));

                    }
                }


            }
        }
    }

    @NonNull
    private String changeUrl(String url) {
        // A null or empty URL becomes "". Otherwise the user id is appended with "?" if the URL
        // has no query, or "&" if it does: "/p" gives "/p?userId=42", and "/p?a=1" gives
        // "/p&userId=42"… specifically "/p?a=1&userId=42".
        if(TextUtils.isEmpty(url)){
            return "";
        }
        if(-1 == url.indexOf("?")){
            return url + "?userId=" + UserConfig.getInstance().getUserId();
        }else{
            return url + "&userId=" + UserConfig.getInstance().getUserId();
        }
    }

    /**
     * Connection attempt failures need no action here.
     */
    @Override
    public void onTryConnectFail() {

    }

    @Override
    public void onUnimportantNotify(int cmd, String result, String msg) {
        // cmd=0 表示被踢下线
        if (cmd == 0) {
            // The core service is stopped before the dialog opens. The dialog gets the server's
            // text and forceLogout=true, and NEW_TASK is required to start it from the application
            // context.
            ApplicationLike.getApplicationContext().stopService(new Intent(ApplicationLike
                    .getApplicationContext(), CoreService.class));
            //跳转 TopLogoutDialog
            Intent intent = new Intent(ApplicationLike.getApplicationContext(), TopLogoutDialog.class);
            intent.putExtra("result", result);
            intent.putExtra("forceLogout", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ApplicationLike.getApplicationContext().startActivity(intent);
        } else if (cmd == 1) {
            // cmd 1 carries a push payload forwarded to PushMessageResponer; other cmd values are
            // ignored.
            LogUtil.f("IM", "cmd=" + cmd + ",message=" + result + ",extJson=" + msg);
            PushMessageResponer.onReceiverMessage(application, result, msg);
        }
    }

    @Override
    public int getUserID() {

        int userIdInt = 0;

        try {
            // A null, non-numeric or out-of-range user id is caught and yields 0, which is also
            // logged.
            userIdInt = Integer.parseInt(UserConfig.getInstance().getUserId());
        } catch (Exception e) {
            LogUtil.f("IM", "user id is invalid");
        }
        LogUtil.f("IM", "userid " + " is " + userIdInt);
        return userIdInt;
    }

    @Override
    public String getAuthorization() {
        String token = UserConfig.getInstance().getToken();
        // Only whether the token is empty is logged, never its value.
        LogUtil.i("IM", "token=" + (TextUtils.isEmpty(token) ? "empty" : "***"));
        return token;
    }

    @Override
    public void onLoginOk() {
        LogUtil.f("IM", "登录聊天服务器成功");
    }

    @Override
    public void onUnregisterOk() {
        LogUtil.f("IM", "退出聊天服务器成功");
        // Subscribers on the default EventBus get LogoutEvent(true) once the chat server confirms
        // the unregister.
        EventBus.getDefault().post(new LogoutEvent(true));
    }

    public static boolean isLive() {
        return instance != null;
    }

    @Override
    public void onReturnError(int seq, String sid, int errno, String desc) {
        LogUtil.f("IM", "->ERROR,code=" + errno + ",sid=" + sid + ",msg=" + desc);
        MessageStatusDispatcher.getInstance().dispatchFail(sid, errno);
    }

    @Override
    public long getSyncKeyValue(String s) {
        SyncKeyValue syncKeyValue = SyncKeyValueManager.getInsance(application).query(s);
        // An unknown key reads as 0.
        long value = syncKeyValue == null ? 0 : syncKeyValue.getValue();
        LogUtil.f("IM", "getSyncKeyValue:userId=" + getUserID() + ", key=" + s + " value=" + value);
        return value;
    }

    @Override
    public int getClientVersion() {
        return CommonUtils.getVersionInteger();
    }

    @Override
    public void onConnect() {
        LogUtil.f("IM", "聊天服务器成功已连接");
        // Receivers must match these action strings exactly as spelled, including
        // "connect_sucess".
        application.sendBroadcast(new Intent("connect_sucess"));
    }

    @Override
    public void onDisconnect() {
        LogUtil.f("IM", "聊天服务器已断开");
        application.sendBroadcast(new Intent("connect_fail"));
    }

    @Override
    public int getPid() {
        return android.os.Process.myPid();
    }

    @Override
    public String getDeviceId() {

        return DeviceIdUtil.getImei();
    }

    /**
     * Synchronized so concurrent first calls build only one manager. The application argument is
     * used only when an instance is created; later calls ignore it.
     */
    public static synchronized IMManager getInstance(Application application) {
        if (instance == null) {
            instance = new IMManager(application);
        }
        return instance;
    }

    public ChatNetworkingService getNetWorkingHandler() {
        if (netWorkingHandler == null) netWorkingHandler = new ChatNetworkingService(this);
        return netWorkingHandler;
    }

    public void start() {
        LogUtil.f("IM", "IMManager start");
        // The handler is created on the caller's thread before the task is queued, so the pool
        // thread hands the engine this same object.
        if (netWorkingHandler == null) {
            netWorkingHandler = new ChatNetworkingService(this);
        }
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String accessKey = MsgApiConst.MsgApi_Addr;
                // Heartbeat timeout 3000 ms, heartbeat interval 3 * 60 * 1000 = 180000 ms, and a
                // reconnect limit of 0. The address list server is reached with the MsgApiConst
                // access key. Engine info logs go to the file log only; errors go to both logs.
                SocketClientEngine.Instance
                        .setDecoder(new ProtoDecoder())
                        .setEncoder(new ProtoEncoder())
                        .setAddressListServer(new AddressListSvrClient("msgapi.example", accessKey, "/addr/chat"))
                        .setiHeartbeatData(new HearbeatDataHandler())
                        .setSocketClientHandler(netWorkingHandler)
                        .setHeartbeatTimeoutMills(3000)
                        .setReconnectMaxCount(0)
                        .setLogger(new ILogger() {
                            @Override
                            public void i(String logData) {
                                LogUtil.f("IM", logData);
                            }

                            @Override
                            public void e(String e) {
                                LogUtil.f("IM", e);
                                LogUtil.e("IM", e);
                            }
                        })
                        .setHeartbeatInternalMills(3 * 60 * 1000)
                        .build();
            }
        });
    }

    public boolean send(ChatDb message, boolean isDistinctFilter) {
        // The distinct-filter flag becomes 1 or 0 in the request. A group id above 0 selects the
        // group chat command, otherwise single chat.
        ChatMessageReq reqMessage = message.messageReq(isDistinctFilter ? 1 : 0);
        CmdDefined cmdDefined = message.getGroupId() > 0 ? CmdDefined.GROUPCHAT_REQ : CmdDefined.CHAT_REQ;
        Protocol req = Protocol.createRequest(cmdDefined.getCmd(),
                getClientVersion(), getNetWorkingHandler().seq(), reqMessage);
        // Success means the request was queued under the message id, not that it was delivered. A
        // queuing failure is reported at once with code 2, matching onSendFail.
        boolean isOk = getNetWorkingHandler().send(message.getId(), req);
        LogUtil.f("IM", "加入发送队列消息" + isOk + " id=" + reqMessage.getSid() + ",content=" + reqMessage.getContent());
        if (!isOk) {
            MessageStatusDispatcher.getInstance().dispatchFail(message.getId(), 2);
        }
        return isOk;
    }

    public void logout() {
        if (netWorkingHandler != null) {
            try {
                // Unregistering runs on a pool thread, so ensureLogout below can clear the
                // instance before doUnregister runs; the task still reaches the handler through
                // this object.
                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        netWorkingHandler.doUnregister();
                    }
                });
                DistinctFilter.getInstance().clear();
                // Below API 21 the location upload was scheduled with AlarmManager. The cancel
                // matches only a PendingIntent built with the same receiver, action and request
                // code 0. From API 21 job id 1 is cancelled instead.
                if (Build.VERSION.SDK_INT < 21) {
                    AlarmManager alarmManager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
                    Intent alarm = new Intent(application, AlarmManagerReceiver.class);
                    alarm.setAction("com.evbevio.cyrivel.action.UPLOAD_LOCATION");
                    PendingIntent operation = PendingIntent.getBroadcast(application, 0, alarm, 0);
                    alarmManager.cancel(operation);
                } else {
                    JobScheduler mJobScheduler = (JobScheduler) application.getSystemService(Context
                            .JOB_SCHEDULER_SERVICE);
                    mJobScheduler.cancel(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even if scheduling cleanup throws, so the static instance is always cleared
                // on this path.
                ensureLogout();
            }
        } else {
            LogUtil.f("IM", "logout but netWorkingHandler is null");
            ensureLogout();
        }
    }

    public static void ensureLogout() {
        // Only drops the static reference; it does not touch the handler or the socket engine. The
        // next getInstance builds a new manager.
        instance = null;
    }

}
