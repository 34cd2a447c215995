/*
 * Keeps the SQLite "conversations" table, one row per conv_id, in step with incoming chat and
 * notice messages. After register() adds the singleton to MessageDispatcher, onReceiveChatMessage
 * maps each message to a conv_id ("G" plus the group id for groups, the sender id otherwise) and
 * merges it into the stored row through msgToConv. A summary row with conv_id "70" follows the
 * rows flagged is_stranger: its unread count and preview change whenever a stranger row gains a
 * message or changes status. onReceiveNotifyMessage maps a numeric msgType to a notice conv_type
 * and writes a per-type row and a combined "10086" row. Reads rebuild ConversationDb objects by
 * column position in valueToConversation, and every call reaches the database through the dbHelper
 * field.
 */
package com.evbevio.cyrivel.storage;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.im.listener.IMessageDispatchListener;
import com.evbevio.cyrivel.im.listener.MessageDispatcher;
import com.evbevio.cyrivel.model.ChatDb;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.model.MessageType;
import com.evbevio.cyrivel.model.XTMessage;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.GroupChatDbUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.cyrivel.msgsys.network.protocol.response.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConversationManager implements IMessageDispatchListener {
    /**
     * 会话来源
     */
    public static final String CONVERSATION_TYPE_NORMAL = "0";// 普通聊天
    /**
     * In onReceiveChatMessage a new one-to-one row from sender id "1" gets this conv_type, while a
     * new row from sender "29110" gets CONVERSATION_TYPE_POLICE. Summary and notice rows use their
     * constant as conv_id, sender id and conv_type together, so queryConvById with the constant
     * finds that row.
     */
    public static final String CONVERSATION_TYPE_SYSTEM = "10";// 系统消息
    /**
     * The stranger summary row uses "70" as conv_id, sender id and conv_type.
     * queryFamiliarConversation lists it with the familiar rows and shows the live sum of unread
     * counts over stranger rows in place of its stored count.
     */
    public static final String CONVERSATION_TYPE_STRANGER = "70";// 陌生人消息
    /**
     * The "10086" row gathers every notice type. handlerSysNoticeConv puts a per-type label before
     * its preview. queryFamiliarConversation lists it, queryNotificationConversation does not, and
     * deleteNotificationConversation removes it together with the per-type rows.
     */
    public static final String CONVERSATION_TYPE_SYS_NOTICE = "10086";// 系统通知消息
    public static final String CONVERSATION_TYPE_NOTICE = "21";// 途友通知消息
    public static final String CONVERSATION_TYPE_INVITE = "31";// 邀约通知消息
    public static final String CONVERSATION_TYPE_APPLY = "40";// 邀约管理通知消息
    public static final String CONVERSATION_TYPE_FANS = "50";// 关注通知消息
    public static final String CONVERSATION_TYPE_SF_CAR = "61";// 拼车通知消息
    public static final String CONVERSATION_TYPE_SIGN = "110";// markT通知消息
    public static final String CONVERSATION_TYPE_ARTICLE = "120";// 文章通知消息
    /**
     * No msgType case in onReceiveNotifyMessage yields "140". The value appears only in the
     * notification query and delete lists and in the label chain of handlerSysNoticeConv.
     */
    public static final String CONVERSATION_TYPE_CITY_NOTICE = "140";// 城市通知消息
    public static final String CONVERSATION_TYPE_ALBUM = "130";// 摄影集通知消息
    public static final String CONVERSATION_TYPE_TRAVEL = "80";// 同程
    public static final String CONVERSATION_TYPE_TOPIC_NOTICE = "160";// 专题通知
    public static final String CONVERSATION_TYPE_TOGETHER = "170";// 约伴通知
    /**
     * Notices reach this type through msgType 201 or 202, not 200. For example, msgType 202 gives
     * conv_type "200".
     */
    public static final String CONVERSATION_TYPE_TRIP = "200";// 旅程小结通知
    public static final String CONVERSATION_TYPE_FRIEND_APPLY = "180";// 好友申请通知
    public static final String CONVERSATION_TYPE_POLICE = "29110";// 全民星探通知
    public static final String CONVERSATION_TYPE_HOTEL = "190";// 途酥酒店运营通知

    /**
     * Built lazily by getInstance. destroy() sets it to null, so the next getInstance call builds
     * a new manager.
     */
    private static ConversationManager conversationManager;
    /**
     * Each read and write asks this helper for a database at call time, so reassigning the field
     * sends all later calls to the new database.
     */
    private TTOpenHelper dbHelper;

    private ConversationManager(Application application) {
        dbHelper = TTOpenHelper.getInstance(application);
    }

    /**
     * Lazy singleton. Later calls take the current helper again, so the one cleared by
     * TTOpenHelper.logout() is not kept.
     */
    public static synchronized ConversationManager getInstance(Application application) {
        if (conversationManager == null) {
            conversationManager = new ConversationManager(application);
        } else {
            // Existing instance: only the helper is swapped, and no other state is rebuilt.
            conversationManager.dbHelper = TTOpenHelper.getInstance(application);
        }
        return conversationManager;
    }

    /**
     * Same singleton as getInstance, under another name.
     */
    public static ConversationManager getInsance(Application application) {
        return getInstance(application);
    }

    /**
     * After this call, MessageDispatcher can deliver messages to onReceiveChatMessage and
     * onReceiveNotifyMessage. unregister() reverses it.
     */
    public void register() {
        MessageDispatcher.getInstance().register(this);
    }

    public void unregister() {
        MessageDispatcher.getInstance().unregister(this);
    }

    /**
     * Returns the first matching row built by valueToConversation, or null when there is none. The
     * cursor is closed on both paths.
     */
    public ConversationDb queryConvById(String convId) {
        ConversationDb conv = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select * from conversations where conv_id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{convId});

        if (cursor.moveToFirst()) {
            conv = valueToConversation(cursor);
        }

        cursor.close();
        return conv;
    }

    /**
     * 插入会话记录
     */
    private long insert(ConversationDb ct) {
        // Writes every mapped column, including conv_id and ext_type. The return value is the row
        // id from SQLiteDatabase.insert, or -1 when the insert fails.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("conv_id", ct.getConvId());
        cv.put("conv_time", ct.getCovTime());
        cv.put("content", ct.getCovContent());
        cv.put("unread_count", ct.getUnreadCount());
        cv.put("conv_img", ct.getCovPhoto());
        cv.put("conv_title", ct.getTitle());
        cv.put("is_stranger", ct.getIsStranger());
        cv.put("conv_type", ct.getCovType());
        cv.put("conv_medal", ct.getMedal());
        cv.put("conv_info", ct.getInfo());
        cv.put("conv_total_mileage", ct.getTotalMileage());
        cv.put("conv_interest_info", ct.getInterestInfo());
        cv.put("conv_lev", ct.getLev());
        cv.put("conv_sex", ct.getSex());
        cv.put("conv_magic_img", ct.getMagicImageUrl());
        cv.put("flight_time", ct.getFligthTime());
        cv.put("icon", ct.getIcon());

        cv.put("ext_type", ct.getExtType());
        cv.put("conv_group_id", ct.getGroupId());
        cv.put("conv_send_id", ct.getSenderId());
        cv.put("conv_send_name", ct.getSendName());
        cv.put("conv_group_set_disturb", ct.getSettDisturb());
        cv.put("conv_alert_type", ct.getAlertType());
        cv.put("conv_draft", ct.getDraft());
        long rowId = db.insert("conversations", null, cv);
        return rowId;
    }

    /**
     * 更新会话记录
     */
    public long update(ConversationDb ct) {
        // Writes every column except conv_id, which is the key, and ext_type. The chat_from value
        // stored by insert therefore survives later merges. The return value is the number of rows
        // changed, which is 0 when no row has that conv_id.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("conv_time", ct.getCovTime());
        cv.put("content", ct.getCovContent());
        cv.put("unread_count", ct.getUnreadCount());
        cv.put("conv_img", ct.getCovPhoto());
        cv.put("conv_title", ct.getTitle());
        cv.put("is_stranger", ct.getIsStranger());
        cv.put("conv_type", ct.getCovType());
        cv.put("conv_medal", ct.getMedal());
        cv.put("conv_info", ct.getInfo());
        cv.put("conv_total_mileage", ct.getTotalMileage());
        cv.put("conv_interest_info", ct.getInterestInfo());
        cv.put("conv_lev", ct.getLev());
        cv.put("conv_sex", ct.getSex());
        cv.put("conv_magic_img", ct.getMagicImageUrl());
        cv.put("flight_time", ct.getFligthTime());
        cv.put("icon", ct.getIcon());

        cv.put("conv_group_id", ct.getGroupId());
        cv.put("conv_send_id", ct.getSenderId());
        cv.put("conv_send_name", ct.getSendName());
        cv.put("conv_group_set_disturb", ct.getSettDisturb());
        cv.put("conv_alert_type", ct.getAlertType());
        cv.put("conv_draft", ct.getDraft());
        String sWhere = "conv_id=?";

        long rowId = db.update("conversations", cv, sWhere,
                new String[]{ct.getConvId()});
        return rowId;
    }

    /**
     * 根据convId（聊天对象的id）删除聊天记录
     */
    public long delete(String convId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sWhere = "conv_id=?";
        String[] args = {convId};
        // Returns the count of deleted rows, which is 0 when convId is not present.
        long rowId = db.delete("conversations", sWhere, args);
        return rowId;
    }

    public void deleteAllRecord() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes every row, including the "70" and "10086" summary rows.
        db.execSQL("delete from conversations");
    }

    @Override
    public void onReceiveChatMessage(Message message) {
        // A null message is ignored.
        if (null == message) return;
        // Tip messages never create or update a row. The only effect is for a one-to-one tip from
        // a friend (isFriend 1) whose ext msgType is 10: that sender's conversation leaves
        // stranger status. A tip without ext reads msgType 0 and does nothing.
        if (MessageType.TYPE_TIP.ordinal() == message.getType()) {
            if (message.getGroupId() == 0 && message.getIsFriend() == 1) {
                JSONObject extObj = message.getExtJSON();
                int msgType = 0;
                if (extObj != null) {
                    msgType = extObj.optInt("msgType");
                }
                if (msgType == 10) {
                    turnStrangerToFamiliar(String.valueOf(message.getFromUser()));
                }
            }
        } else {
            String convId;
            // For example, group 42 gives conv_id "G42", and a one-to-one message from user 1234
            // gives "1234".
            if (message.getGroupId() > 0) {
                convId = getConvIdByGroupId(message.getGroupId());
            } else {
                convId = String.valueOf(message.getFromUser());
            }

            ConversationDb conversation = queryConvById(convId);
            if (conversation == null) {
                //会话不存在，插入一条
                ConversationDb conv = msgToConv(message, null);
                conv.setConvId(convId);
                // Normal is the default. It is replaced below only for one-to-one messages.
                conv.setCovType(CONVERSATION_TYPE_NORMAL);
                if (message.getGroupId() == 0) {
                    // The stranger flag is set before the type is chosen, so the stranger check
                    // below reads it. A sender "1" or "29110" row still stores whatever flag
                    // getStranger returns.
                    conv.setIsStranger(getStranger(message));
                    if ("1".equals(String.valueOf(message.getFromUser()))) {
                        // 系统消息
                        conv.setCovType(CONVERSATION_TYPE_SYSTEM);
                    } else if (CONVERSATION_TYPE_POLICE.equals(String.valueOf(message.getFromUser()))) {
                        // 全民星探
                        conv.setCovType(CONVERSATION_TYPE_POLICE);
                    } else if (conv.getIsStranger() == 1) {
                        // 陌生人
                        addOrUpdateStrangerConv(message, conv);
                    }
                }
                // addOrUpdateStrangerConv copies conv's preview, which msgToConv has already
                // filled, and the new row is inserted after the summary row is written.
                insert(conv);
            } else {
                // Read before msgToConv raises the count. msgToConv changes and returns this same
                // object, so after it runs the old value is lost. For example, stored unread 3
                // gives lastUnRead 3 and the row becomes 4.
                int lastUnRead = conversation.getUnreadCount();
                // con is the same object as conversation, so the setIsStranger below is also
                // written by update(con).
                ConversationDb con = msgToConv(message, conversation);
                boolean isTurnStranger = false;
                if (message.getGroupId() == 0) {
                    int temp = getStranger(message);
                    // isTurnStranger is true only when the stored flag was 1 and the message now
                    // gives 0.
                    if (temp == 0) {
                        // 从陌生人转为好友
                        if (conversation.getIsStranger() == 1) {
                            isTurnStranger = true;
                        }
                    }

                    conversation.setIsStranger(temp);
                    // Still a stranger: addOrUpdateStrangerConv raises the summary by one. The
                    // summary is then read again and its count is replaced by the sum over
                    // stranger rows plus one. The sum is taken before update(con) saves this row's
                    // higher count. For example, stored stranger counts of 2 and 3 give 6.
                    if (conversation.getIsStranger() == 1) {
                        // 会话页面顶部展示陌生人消息
                        addOrUpdateStrangerConv(message, conversation);
                        // addOrUpdateStrangerConv has just inserted or updated the "70" row, so
                        // this lookup finds it.
                        ConversationDb conversationStranger = queryConvById(CONVERSATION_TYPE_STRANGER);
                        conversationStranger.setUnreadCount(queryStrangerUnReadCount() + 1);
                        conversationStranger.setTitle(message.getFromNick());
                        update(conversationStranger);
                    }
                }

                // Saves the merged row, including its new stranger flag, before any summary is
                // recomputed.
                update(con);
                if (isTurnStranger) {
                    // Runs after the row is saved as familiar, so queryLastStrangerConversation no
                    // longer finds it. The summary count drops by the count this row had before
                    // the message.
                    updateStrangerConversation(lastUnRead);
                }
            }
        }
    }

    /**
     * When conversionDb is given, that object is changed and returned. Otherwise a new object is
     * built, with ext_type taken from ext "chat_from", or 0 when ext is missing or the key is
     * absent. ext_type is written only on insert.
     */
    private ConversationDb msgToConv(Message msg, ConversationDb conversionDb) {
        ConversationDb con = null;
        if (conversionDb != null) {
            con = conversionDb;
        } else {
            con = new ConversationDb();
            JSONObject msgExt = msg.getExtJSON();
            con.setExtType(msgExt != null ? msgExt.optInt("chat_from", 0) : 0);
        }
        if (msg.getGroupId() > 0) {
            groupMsgToConv(msg, con);
        } else {
            // One-to-one: photo, title, preview, time and sender are overwritten on each message,
            // and the unread count rises by one.
            con.setCovPhoto(msg.getFromImage());
            con.setTitle(msg.getFromNick());
            con.setCovContent(Utils.getInstance().getConvContent(
                    msg.getType(), msg.getContent()));
            con.setCovTime(msg.getTs() + "");
            con.setUnreadCount(con.getUnreadCount() + 1);
            con.setSenderId(String.valueOf(msg.getFromUser()));
            String remark = CommonUtils.handlRemark(con.getSenderId());
            // A non-empty remark from CommonUtils.handlRemark for the sender takes the place of
            // the sender's nickname.
            con.setSendName(TextUtils.isEmpty(remark) ? msg.getFromNick() : remark);
        }
        // Only a face-magic message with ext stores ext "img". Any other message sets the field to
        // "", so an earlier image does not stay on the row.
        if (msg.getType() == MessageType.TYPE_FACE_MAGIC.ordinal() && msg.getExtJSON() != null) {
            con.setMagicImageUrl(msg.getExtJSON().optString("img"));
        } else {
            con.setMagicImageUrl("");
        }
        return con;
    }

    /**
     * Changes con in place. It handles group messages only, and con's conv_id is set by the
     * caller.
     */
    private void groupMsgToConv(Message msg, ConversationDb con) {
        JSONObject groupJSON = msg.getGroupJSON();
        if (groupJSON != null) {
            String groupAvatar = groupJSON.optString("groupAvatar", "");
            // The avatar is replaced only when it is non-empty. Title and settDisturb are replaced
            // even when their keys are missing, with "" and 0.
            if (!TextUtils.isEmpty(groupAvatar)) {
                con.setCovPhoto(groupAvatar);
            }
            con.setTitle(groupJSON.optString("groupName", ""));
            con.setSettDisturb(groupJSON.optInt("settDisturb", 0));
            // The no-disturb setting from each group message is pushed to GroupChatDbUtil for this
            // group id.
            GroupChatDbUtil.updateNoDisturbGroupIdSet(msg.getGroupId(), con.getSettDisturb());
        }
        // Group-all messages set alert type 1 and a blank sender name. This branch leaves the
        // unread count and sender id unchanged.
        if (msg.getType() == MessageType.TYPE_GROUP_ALL.ordinal()) {
            con.setAlertType(1);
            con.setCovContent(Utils.getInstance().getConvContent(
                    msg.getType(), msg.getContent()));
            con.setSendName("");
        } else {
            // Alert type 1 takes priority. An @ message sets 2 only when the current user id is in
            // the comma-separated list. For example, "12,34" with user "34" gives 2, and "12"
            // leaves the value unchanged. This method never resets the alert type.
            if (msg.getType() == MessageType.TYPE_AT.ordinal()
                    && con.getAlertType() != 1) {
                String atUserIds = msg.getAt();
                if (!TextUtils.isEmpty(atUserIds)) {
                    String[] atUserId = atUserIds.split(",");
                    String currentUserId = UserConfig.getInstance().getUserId();
                    for (String id : atUserId) {
                        if (TextUtils.equals(id, currentUserId)) {
                            con.setAlertType(2);
                            break;
                        }
                    }
                }
            }
            con.setCovContent(Utils.getInstance().getConvContent(
                    msg.getType(), msg.getContent()));
            con.setUnreadCount(con.getUnreadCount() + 1);
            con.setSenderId(String.valueOf(msg.getFromUser()));
            String remark = CommonUtils.handlRemark(con.getSenderId());
            con.setSendName(TextUtils.isEmpty(remark) ? msg.getFromNick() : remark);
        }
        // Time and group id are written for every group message, whatever its type.
        con.setCovTime(String.valueOf(msg.getTs()));
        con.setGroupId(msg.getGroupId());
    }

    /**
     * Returns 1 for a stranger and 0 otherwise, and always 0 for group messages.
     */
    private int getStranger(Message message) {
        // 是否是群消息，群消息好友状态无意义
        int stranger = 0;
        if (message.getGroupId() == 0) {
            int isFriend;
            // Both must hold: the message says isFriend 0, and the sender id is not a key in
            // ApplicationLike.staticUserFriendMap. A sender in that map counts as a friend even
            // when the message says 0.
            if (TextUtils.equals(String.valueOf(message.getIsFriend()), "0") &&
                    !ApplicationLike.staticUserFriendMap.containsKey(String.valueOf(message.getFromUser()))) {
                // 状态为陌生人，且不在全局好友列表中，则说明是陌生人
                isFriend = 1;
            } else {
                isFriend = 0;
            }

            // 过滤“与TA有关”去除“与TA有关”的文本消息
            if (message.getType() == MessageType.TYPE_TEXT_NORMAL.ordinal()
                    && message.getExtJSON() != null) {
                XTMessage xtMessage = JSON.parseObject(String.valueOf(message.getExtJSON().toString()),
                        XTMessage.class);
                if (xtMessage.getData() != null && xtMessage.getData().size() > 0
                        && xtMessage.getData().get(0).getType() == XTMessage.Notice.Type1.TYPE_ABOUT_WITH.getValue()) {
                    return stranger;
                }
            }
            stranger = isFriend;
        }
        return stranger;
    }

    /**
     * Makes the "70" row when it is missing, with unread 1 and the user id of the sender.
     * Otherwise it raises the row's count by one. Both paths copy conv's preview and the message
     * time.
     */
    private void addOrUpdateStrangerConv(Message message, ConversationDb conv) {
        ConversationDb convStranger = queryConvById(CONVERSATION_TYPE_STRANGER);
        if (convStranger == null) {
            ConversationDb strangerConv = new ConversationDb();
            strangerConv.setCovContent(conv.getCovContent());
            strangerConv.setCovTime(String.valueOf(message.getTs()));
            strangerConv.setConvId(CONVERSATION_TYPE_STRANGER);
            strangerConv.setSenderId(CONVERSATION_TYPE_STRANGER);
            strangerConv.setCovType(CONVERSATION_TYPE_STRANGER);
            strangerConv.setUnreadCount(1);
            strangerConv.setTitle(message.getFromNick());
            strangerConv.setUserId(String.valueOf(message.getFromUser()));
            strangerConv.setTitle(message.getFromNick());
            insert(strangerConv);
        } else {
            convStranger.setCovContent(conv.getCovContent());
            convStranger.setUnreadCount(convStranger.getUnreadCount() + 1);
            convStranger.setCovTime(String.valueOf(message.getTs()));
            // For one-to-one rows, conv's title is the sender nickname that msgToConv just set.
            convStranger.setTitle(conv.getTitle());
            update(convStranger);
        }
    }

    @Override
    public void onReceiveNotifyMessage(Message message) {
        // Notices without ext JSON are ignored.
        JSONObject extJson = message.getExtJSON();
        if (extJson == null) {
            return;
        }
        int noticeType = extJson.optInt("msgType", 0);
        String convType = "";

        // Several msgType values share one conv_type. For example, 62 gives "61", and 131 gives
        // "130". Types 141 and 100, and any type not listed, return without writing anything.
        switch (noticeType) {
            case 141:
            case 100:
                return;
            case 20:// 判断是否是途友通知消息
            case 21:
            case 22:
            case 23:
                convType = CONVERSATION_TYPE_NOTICE;
                break;
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
                convType = CONVERSATION_TYPE_INVITE;
                break;
            case 40:
                convType = CONVERSATION_TYPE_APPLY;
                break;
            case 50:
                convType = CONVERSATION_TYPE_FANS;
                break;
            case 61:
            case 62:
            case 63:
                convType = CONVERSATION_TYPE_SF_CAR;
                break;
            case 110:
                convType = CONVERSATION_TYPE_SIGN;
                break;
            case 120:
            case 121:
                convType = CONVERSATION_TYPE_ARTICLE;
                break;
            case 131:
            case 130:
                convType = CONVERSATION_TYPE_ALBUM;
                break;
            case 80:
                convType = CONVERSATION_TYPE_TRAVEL;
                break;
            case 161:
            case 162:
            case 163:
                convType = CONVERSATION_TYPE_TOPIC_NOTICE;
                break;
            case 170:
            case 171:
                convType = CONVERSATION_TYPE_TOGETHER;
                break;
            case 201:
            case 202:
                convType = CONVERSATION_TYPE_TRIP;
                break;
            case 180:
            case 181:
                convType = CONVERSATION_TYPE_FRIEND_APPLY;
                break;
            default:
                return;
        }
        // Every case that reaches this point has set a non-empty constant. The combined "10086"
        // row is written first, then the per-type row.
        if (!TextUtils.isEmpty(convType)) {
            // 从系统消息页面进入的系统通知
            handlerSysNoticeConv(message, convType);
            // 处理普通的系统通知消息
            handlerNoticeConv(message, convType);
        }
    }

    /**
     * Picks a label for the "10086" preview. A type with no branch, such as "80", gets its content
     * with no label. The title "通知" and is_stranger 0 are set only when the row is created.
     */
    private void handlerSysNoticeConv(Message message, String convType) {
        StringBuilder notifySb = new StringBuilder();
        if (CONVERSATION_TYPE_NOTICE.equals(convType)) { // 判断是否是途友通知消息
            notifySb.append("途友圈通知：");
        } else if (CONVERSATION_TYPE_INVITE.equals(convType)) { // 判断是否是邀约通知消息
            notifySb.append("邀约通知：");
        } else if (CONVERSATION_TYPE_APPLY.equals(convType)) { // 判断是否是邀约管理通知消息
            notifySb.append("邀约管理通知：");
        } else if (CONVERSATION_TYPE_FANS.equals(convType)) { // 判断是否是关注通知消息
            notifySb.append("关注通知：");
        } else if (CONVERSATION_TYPE_SF_CAR.equals(convType)) { // 判断是否是拼车通知消息
            notifySb.append("拼车通知：");
        } else if (CONVERSATION_TYPE_SIGN.equals(convType)) { // 判断是否是markT通知消息
            notifySb.append("Mark通知：");
        } else if (CONVERSATION_TYPE_ARTICLE.equals(convType)) { // 判断是否是文章通知消息
            notifySb.append("途记通知：");
        } else if (CONVERSATION_TYPE_CITY_NOTICE.equals(convType)) { // 判断是否是城市通知消息
            notifySb.append("城市通知：");
        } else if (CONVERSATION_TYPE_ALBUM.equals(convType)) { // 判断是否是摄影集通知消息
            notifySb.append("摄影集通知：");
        } else if (CONVERSATION_TYPE_TOPIC_NOTICE.equals(convType)) { // 判断是否是专题通知消息
            notifySb.append("专题通知：");
        } else if (CONVERSATION_TYPE_TOGETHER.equals(convType)) { // 判断是否是约伴通知消息
            notifySb.append("约伴通知：");
        } else if (CONVERSATION_TYPE_TRIP.equals(convType)) { // 判断是否是旅程小结通知消息
            notifySb.append("旅程通知：");
        } else if (CONVERSATION_TYPE_FRIEND_APPLY.equals(convType)) { // 判断是否是好友申请通知消息
            notifySb.append("好友申请：");
        }
        ConversationDb unconv = queryConvById(CONVERSATION_TYPE_SYS_NOTICE);
        if (unconv != null) {
            unconv.setCovContent(notifySb.append(message.getContent()).toString());
            unconv.setCovTime(String.valueOf(message.getTs()));
            unconv.setUnreadCount(unconv.getUnreadCount() + 1);
        } else {
            unconv = new ConversationDb();
            unconv.setConvId(CONVERSATION_TYPE_SYS_NOTICE);
            unconv.setSenderId(CONVERSATION_TYPE_SYS_NOTICE);
            unconv.setCovType(CONVERSATION_TYPE_SYS_NOTICE);
            unconv.setCovTime(String.valueOf(message.getTs()));
            unconv.setCovContent(notifySb.append(message.getContent()).toString());
            unconv.setUnreadCount(1);
            unconv.setIsStranger(0);
            unconv.setTitle("通知");
        }
        // saveOrUpdate looks up the conv_id again and then chooses insert or update.
        saveOrUpdate(unconv);
    }

    /**
     * The per-type row is keyed by convType itself. Its preview is the raw content with no label,
     * and its title is taken from the sender nickname only when the row is created.
     */
    private void handlerNoticeConv(Message message, String convType) {
        ConversationDb unconv = queryConvById(convType);
        if (unconv != null) {
            unconv.setCovContent(message.getContent());
            unconv.setCovTime(String.valueOf(message.getTs()));
            unconv.setUnreadCount(unconv.getUnreadCount() + 1);
        } else {
            unconv = new ConversationDb();
            unconv.setConvId(convType);
            unconv.setSenderId(convType);
            unconv.setCovType(convType);
            unconv.setCovTime(String.valueOf(message.getTs()));
            unconv.setCovContent(message.getContent());
            unconv.setUnreadCount(1);
            unconv.setTitle(message.getFromNick());
        }
        saveOrUpdate(unconv);
    }

    /**
     * Runs the same lookup as queryConvById and returns null when there is no match.
     */
    public ConversationDb queryConversationByConvId(String convId) {
        ConversationDb conversationDb = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select * from conversations where conv_id =?";
        Cursor cursor = db.rawQuery(sql, new String[]{convId});
        if (cursor.moveToFirst()) {
            conversationDb = valueToConversation(cursor);
        }
        cursor.close();
        return conversationDb;
    }

    public ConversationDb queryConversationByGroupId(int groupId) {
        // Uses the "G" prefix, so group 7 is looked up as "G7".
        return queryConversationByConvId(getConvIdByGroupId(groupId));
    }

    /**
     * The return value is the rows-changed count when a row already exists, and the new row id
     * otherwise. ext_type is written only on the insert path.
     */
    public long saveOrUpdate(ConversationDb conversationDb) {
        ConversationDb dbConv = queryConvById(conversationDb.getConvId());
        if (dbConv != null) {
            return update(conversationDb);
        } else {
            return insert(conversationDb);
        }
    }

    @NonNull
    private ConversationDb valueToConversation(Cursor cursor) {
        ConversationDb conversationDb;
        conversationDb = new ConversationDb();
        conversationDb.setConvId(cursor.getString(0));
        conversationDb.setCovTime(cursor.getString(1));
        conversationDb.setCovContent(cursor.getString(2));
        conversationDb.setUnreadCount(cursor.getInt(3));
        conversationDb.setCovPhoto(cursor.getString(4));
        conversationDb.setTitle(cursor.getString(5));
        conversationDb.setIsStranger(cursor.getInt(6));
        conversationDb.setCovType(cursor.getString(7));
        conversationDb.setMedal(cursor.getInt(8));
        conversationDb.setInfo(cursor.getString(9));
        conversationDb.setTotalMileage(cursor.getString(10));
        conversationDb.setInterestInfo(cursor.getString(11));
        conversationDb.setLev(cursor.getInt(12));
        conversationDb.setSex(cursor.getString(13));
        conversationDb.setMagicImageUrl(cursor.getString(14));
        conversationDb.setFligthTime(cursor.getString(15));
        conversationDb.setIcon(cursor.getString(16));
        conversationDb.setExtType(cursor.getInt(17));
        conversationDb.setGroupId(cursor.getInt(18));
        conversationDb.setSenderId(cursor.getString(19));
        conversationDb.setSendName(cursor.getString(20));
        conversationDb.setSettDisturb(cursor.getInt(21));
        conversationDb.setAlertType(cursor.getInt(22));
        conversationDb.setDraft(cursor.getString(23));
        // For a one-to-one row with no sender id, the conv_id is used in its place.
        if (conversationDb.getGroupId() == 0 && TextUtils.isEmpty(conversationDb.getSenderId())) {
            conversationDb.setSenderId(conversationDb.getConvId());
        }
        return conversationDb;
    }

    public List<ConversationDb> queryStrangerConversation() {
        List<ConversationDb> strangerConversationList = new ArrayList<>();
        ConversationDb conversationDb;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Matches one-to-one rows whose group id is NULL or 0 and that are flagged as strangers,
        // newest conv_time first.
        String sql = "select * from conversations where (conv_group_id is null or conv_group_id=?) and is_stranger =? order by conv_time DESC";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(0), String.valueOf(1)});

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            conversationDb = valueToConversation(cursor);
            strangerConversationList.add(conversationDb);
        }
        cursor.close();
        return strangerConversationList;
    }

    /**
     * 获取最新陌生人
     */
    @Nullable
    public ConversationDb queryLastStrangerConversation() {
        ConversationDb conversationDb = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // "limit 0,1" gives at most one row, so the loop reads one row at most. It returns null
        // when there are no stranger rows.
        String sql = "select * from conversations where (conv_group_id is null or conv_group_id=?) and is_stranger =? order by conv_time DESC limit 0,1";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(0), String.valueOf(1)});

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            conversationDb = valueToConversation(cursor);
        }
        cursor.close();
        return conversationDb;
    }

    public List<ConversationDb> queryFlightConversation() {
        ArrayList<ConversationDb> conversationDbs = new ArrayList<>();
        ConversationDb conversationDb;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // ext_type 1 comes from ext "chat_from" at insert. conv_type "0" keeps only normal chats.
        String sql = "select * from conversations where ext_type=? and conv_type=?";
        Cursor cursor = db.rawQuery(sql, new String[]{"1", "0"});
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            conversationDb = valueToConversation(cursor);
            conversationDbs.add(conversationDb);
        }
        cursor.close();
        return conversationDbs;
    }

    /**
     * 查询所有非陌生人的会话记录
     */
    public List<ConversationDb> queryFamiliarConversation() {
        List<ConversationDb> familiarList = new ArrayList<>();
        ConversationDb conversationDb;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Only normal, system ("10"), stranger-summary ("70") and "10086" rows are listed, so
        // per-type notice rows and "29110" rows are left out. A row whose is_stranger is NULL
        // fails the <> test and is also left out.
        String sql = "select * from conversations where is_stranger <>? and conv_type in (?,?,?,?) order by conv_time DESC";
        Cursor cursor = db.rawQuery(
                sql,
                new String[]{String.valueOf(1), CONVERSATION_TYPE_NORMAL,
                        CONVERSATION_TYPE_SYSTEM, CONVERSATION_TYPE_STRANGER, CONVERSATION_TYPE_SYS_NOTICE});

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            conversationDb = valueToConversation(cursor);
            // Only the "70" row gets the live sum. That costs one more query for this row alone.
            if (CONVERSATION_TYPE_STRANGER.equals(conversationDb.getCovType())) {
                conversationDb.setUnreadCount(queryStrangerUnReadCount());
            }
            familiarList.add(conversationDb);
        }
        cursor.close();
        return familiarList;
    }

    /**
     * 查询所有非陌生人的会话记录
     */
    public List<ConversationDb> queryFamiliarTuyouConversation() {
        List<ConversationDb> familiarList = new ArrayList<>();
        ConversationDb conversationDb;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Same query and result as queryFamiliarConversation.
        String sql = "select * from conversations where is_stranger <>? and conv_type in (?,?,?,?) order by conv_time DESC";
        Cursor cursor = db.rawQuery(
                sql,
                new String[]{String.valueOf(1), CONVERSATION_TYPE_NORMAL,
                        CONVERSATION_TYPE_SYSTEM, CONVERSATION_TYPE_STRANGER, CONVERSATION_TYPE_SYS_NOTICE});

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            conversationDb = valueToConversation(cursor);
            if (CONVERSATION_TYPE_STRANGER.equals(conversationDb.getCovType())) {
                conversationDb.setUnreadCount(queryStrangerUnReadCount());
            }
            familiarList.add(conversationDb);
        }
        cursor.close();
        return familiarList;
    }

    /**
     * 查询通知类会话
     */
    @NonNull
    public List<ConversationDb> queryNotificationConversation() {
        List<ConversationDb> conversationDbList = new ArrayList<>();
        ConversationDb conversationDb;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Fourteen placeholders match the fourteen arguments. The "10086" and "190" types are not
        // in the list.
        String sql = "select * from conversations where conv_type in (?,?,?,?,?,?,?,?,?,?,?,?,?,?) order by conv_time DESC";
        Cursor cursor = db.rawQuery(sql, new String[]{CONVERSATION_TYPE_NOTICE,
                CONVERSATION_TYPE_INVITE, CONVERSATION_TYPE_APPLY,
                CONVERSATION_TYPE_FANS, CONVERSATION_TYPE_SF_CAR,
                CONVERSATION_TYPE_SIGN, CONVERSATION_TYPE_ARTICLE,
                CONVERSATION_TYPE_CITY_NOTICE, CONVERSATION_TYPE_ALBUM, CONVERSATION_TYPE_TRAVEL,
                CONVERSATION_TYPE_TOPIC_NOTICE, CONVERSATION_TYPE_TOGETHER, CONVERSATION_TYPE_FRIEND_APPLY,
                CONVERSATION_TYPE_TRIP});

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            conversationDb = valueToConversation(cursor);
            if (CONVERSATION_TYPE_STRANGER.equals(conversationDb.getCovType())) {
                conversationDb.setUnreadCount(queryStrangerUnReadCount());
            }
            conversationDbList.add(conversationDb);
        }
        cursor.close();
        return conversationDbList;
    }

    /**
     * 删除通知类会话
     */
    public int deleteNotificationConversation() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The 15 placeholders must match the 15 arguments. This also removes the "10086" summary
        // row.
        int i = db.delete("conversations", "conv_type in(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[]
                {CONVERSATION_TYPE_NOTICE, CONVERSATION_TYPE_INVITE, CONVERSATION_TYPE_APPLY,
                        CONVERSATION_TYPE_FANS, CONVERSATION_TYPE_SF_CAR,
                        CONVERSATION_TYPE_SIGN, CONVERSATION_TYPE_ARTICLE,
                        CONVERSATION_TYPE_CITY_NOTICE, CONVERSATION_TYPE_ALBUM, CONVERSATION_TYPE_TRAVEL, CONVERSATION_TYPE_SYS_NOTICE, CONVERSATION_TYPE_TRIP,
                        CONVERSATION_TYPE_TOPIC_NOTICE, CONVERSATION_TYPE_TOGETHER, CONVERSATION_TYPE_FRIEND_APPLY});
        // Logs the deleted count under the "IM" tag and returns it.
        LogUtil.i("IM", "删除" + i + "条会话");
        return i;
    }

    public long deleteAllStrangerConversation() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes every row flagged as a stranger together with the "70" summary row, and returns
        // the count.
        long l = db.delete("conversations", "is_stranger = ? or conv_id = ?", new String[]{String.valueOf(1), CONVERSATION_TYPE_STRANGER});
        return l;
    }

    public void turnFamiliarToStranger(String convId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ConversationDb current = queryConvById(convId);
        ConversationDb stranger = queryConvById(CONVERSATION_TYPE_STRANGER);
        // Acts only when the row exists and is currently familiar. Otherwise nothing is written.
        if (current != null) {
            if (current.getIsStranger() == 0) {
                current.setIsStranger(1);
                // Setting the time to now puts the row first in lists ordered by conv_time.
                current.setCovTime(System.currentTimeMillis() + "");
                try {
                    // Wraps the row update and the summary change, so when an exception skips
                    // setTransactionSuccessful, endTransaction rolls both back. The exception is
                    // printed and not rethrown.
                    db.beginTransaction();
                    update(current);
                    if (stranger == null) {
                        ConversationDb strangerConv = new ConversationDb();
                        strangerConv.setConvId(CONVERSATION_TYPE_STRANGER);
                        strangerConv.setCovType(CONVERSATION_TYPE_STRANGER);
                        strangerConv.setSenderId(CONVERSATION_TYPE_STRANGER);
                        strangerConv.setUnreadCount(current.getUnreadCount());
                        strangerConv.setTitle(current.getTitle());
                        strangerConv.setCovTime(current.getCovTime());
                        strangerConv.setCovContent(current.getCovContent());
                        insert(strangerConv);
                    } else {
                        // The summary adds this row's unread count and takes its title, time and
                        // preview. For example, 2 + 5 gives 7.
                        stranger.setUnreadCount(stranger.getUnreadCount() + current.getUnreadCount());
                        stranger.setTitle(current.getTitle());
                        stranger.setCovTime(current.getCovTime());
                        stranger.setCovContent(current.getCovContent());
                        update(stranger);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    private void updateMsgForFamiliarToStranger(String convId) {
        String userId = UserConfig.getInstance().getUserId();
        MessageManager messageManager = MessageManager.getInstance(ApplicationLike.getApplicationContext());
        messageManager.deleteTipSingleMsg(convId, userId);
        // When the query returns more than ten messages, the kId of the tenth is passed to
        // deleteAfterIdSingleMsg. Tip messages for this conversation are deleted first.
        List<ChatDb> chatDbs = messageManager.querySingleMsgByUserId(convId, userId, Integer.MAX_VALUE, 11);
        if (chatDbs.size() > 10) {
            int kId = chatDbs.get(9).getkId();
            messageManager.deleteAfterIdSingleMsg(convId, userId, kId);
        }
    }

    /**
     * 更新会话列表-陌生人未读数
     */
    private void updateStrangerConversation(int lastUnRead) {
        // Without a "70" row nothing changes. With no stranger rows left, the summary is deleted.
        ConversationDb stranger = queryConvById(CONVERSATION_TYPE_STRANGER);
        if (stranger != null) {
            ConversationDb last = queryLastStrangerConversation();
            if (last == null) {
                delete(CONVERSATION_TYPE_STRANGER);
            } else {
                // The count is floored at 0. For example, summary 7 with lastUnRead 3 gives 4, and
                // summary 2 with lastUnRead 5 gives 0.
                int unreadCount = stranger.getUnreadCount() - lastUnRead;
                stranger.setUnreadCount(unreadCount < 0 ? 0 : unreadCount);
                stranger.setTitle(last.getTitle());
                stranger.setCovTime(last.getCovTime());
                stranger.setCovContent(last.getCovContent());
                update(stranger);
            }
        }
    }

    /**
     * 转为好友状态
     * 批量操作：陌生人未读数需要及时更新
     */
    public void turnStrangerToFamiliar(String convId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ConversationDb convDb = queryConvById(convId);
        ConversationDb stranger = queryConvById(CONVERSATION_TYPE_STRANGER);
        // Acts only when the row exists and is flagged as a stranger.
        if (convDb != null) {
            if (convDb.getIsStranger() == 1) {
                convDb.setIsStranger(0);
                convDb.setCovTime(System.currentTimeMillis() + "");
                try {
                    db.beginTransaction();
                    update(convDb);
                    if (stranger != null) {
                        // Runs after update(convDb) inside the same transaction, so the converted
                        // row is no longer counted as the latest stranger.
                        ConversationDb last = queryLastStrangerConversation();
                        if (last == null) {
                            delete(CONVERSATION_TYPE_STRANGER);
                        } else {
                            // Subtracts the row's stored unread count, floored at 0. The summary
                            // then takes the preview of the newest remaining stranger row.
                            int unreadCount = stranger.getUnreadCount() - convDb.getUnreadCount();
                            stranger.setUnreadCount(unreadCount < 0 ? 0 : unreadCount);
                            stranger.setTitle(last.getTitle());
                            stranger.setCovTime(last.getCovTime());
                            stranger.setCovContent(last.getCovContent());
                            update(stranger);
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    private int queryStrangerUnReadCount() {
        int count = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // With no stranger rows, SUM yields NULL, which getInt reads as 0. The "70" row itself is
        // counted only if its is_stranger is 1.
        String sql = "select sum(unread_count) from conversations where is_stranger =?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(1)});
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }


    /**
     * 清除未读消息条数
     */
    public void clearUnreadMsgCount() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("unread_count", 0);
        // Sets every non-zero count to 0, including the summary rows. Rows whose unread_count is
        // NULL do not match <> and are left unchanged.
        db.update("conversations", cv, "unread_count<>?", new String[]{"0"});
    }

    public void destroy() {
        // Clears only the static reference. It does not unregister, so a registered instance stays
        // with MessageDispatcher.
        conversationManager = null;
    }

    public String getConvIdByGroupId(int groupId) {
        // The "G" prefix keeps group rows apart from numeric user ids. For example, group 0 would
        // give "G0".
        return "G" + groupId;
    }

}
