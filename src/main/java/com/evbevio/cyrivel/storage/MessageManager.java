/*
 * Keeps chat messages in the local SQLite table "messages" through a shared TTOpenHelper, and acts
 * as both the chat-message and the send-status listener of the IM dispatchers. One-to-one rows
 * have group_id null or 0 and match the pair (user_id, send_id) in either direction, while group
 * rows are keyed by group_id. Paged queries walk backwards from a given _id, newest first. Each
 * incoming chat message is inserted as a new row. Send results locate the row by its sid and set
 * status to 0 (sent) or -1 (failed). getInstance creates the single instance and joins status
 * dispatch, and register() must be called separately before incoming chat messages are stored.
 */
package com.evbevio.cyrivel.storage;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.im.IMManager;
import com.evbevio.cyrivel.im.listener.IMessageDispatchListener;
import com.evbevio.cyrivel.im.listener.IMessageStatusListener;
import com.evbevio.cyrivel.im.listener.MessageDispatcher;
import com.evbevio.cyrivel.im.listener.MessageStatusDispatcher;
import com.evbevio.cyrivel.model.ChatDb;
import com.evbevio.cyrivel.model.MessageType;
import com.evbevio.cyrivel.util.GroupChatDbUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.cyrivel.msgsys.network.protocol.response.ChatMessageResp;
import com.cyrivel.msgsys.network.protocol.response.ChatSyncResp;
import com.cyrivel.msgsys.network.protocol.response.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageManager implements IMessageDispatchListener, IMessageStatusListener {

    /**
     * The one shared instance, null until the first getInstance and again after destroy().
     */
    private static MessageManager messageManager;

    /**
     * Replaced on every later getInstance call, so queries always run against the helper current
     * at that call.
     */
    private TTOpenHelper dbHelper;

    private MessageManager(Application context) {
        dbHelper = TTOpenHelper.getInstance(context);
    }

    /**
     * Only the first call creates the instance and registers it for status callbacks; later calls
     * take the current helper again, so the one cleared by TTOpenHelper.logout() is not kept.
     * Chat-message dispatch is joined separately through register().
     */
    public synchronized static MessageManager getInstance(Application context) {
        if (messageManager == null) {
            messageManager = new MessageManager(context);
            MessageStatusDispatcher.getInstance().register(messageManager);
        } else {
            messageManager.dbHelper = TTOpenHelper.getInstance(context);
        }
        return messageManager;
    }

    /**
     * Alias of getInstance with the same registration and helper-refresh behaviour.
     */
    public static MessageManager getInsance(Application context) {
        return getInstance(context);
    }

    /**
     * Without this call, onReceiveChatMessage is never invoked and incoming messages are not
     * saved.
     */
    public void register() {
        MessageDispatcher.getInstance().register(this);
    }

    /**
     * Leaves both dispatchers, so after this neither incoming messages nor send results reach this
     * instance.
     */
    public void unregister() {
        MessageDispatcher.getInstance().unregister(this);
        MessageStatusDispatcher.getInstance().unregister(this);
    }

    /**
     * 根据最后一条消息查询聊天记录
     *
     * @param userId     当前用户id
     * @param friendId   朋友的id
     * @param firstMsgId 最老的消息id
     * @param limit      取几条
     * @return 消息列表
     */
    public List<ChatDb> querySingleMsgByUserId(String userId, String friendId, int firstMsgId, int limit) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<ChatDb> results = new ArrayList<>();
        // "_id<?" with DESC and a limit gives the page just older than firstMsgId: firstMsgId 100
        // and limit 20 return at most 20 rows with _id from 99 downward. Passing a value above
        // every _id returns the newest page. The pair is bound twice, once in each direction, so
        // both sent and received messages match.
        Cursor c = db.rawQuery("select * from messages where (group_id is null or group_id=?) and _id<? and ((user_id=? and send_id=?) or (user_id=? and send_id=?))order by _id DESC limit ?", new String[]{"0", String.valueOf(firstMsgId), userId, friendId, friendId, userId, String.valueOf(limit)});
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop adds
        // nothing and an empty list is returned.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            results.add(valueToMessage(c));
            c.moveToNext();
        }
        c.close();
        return results;
    }

    /**
     * Same backward paging for a group, leaving out TYPE_GROUP_ALL rows. msg_type is stored as the
     * enum ordinal, so the comparison uses ordinal().
     */
    public List<ChatDb> queryGroupMsgByGroupId(int groupId, int firstMsgId, int limit) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<ChatDb> results = new ArrayList<>();
        Cursor c = db.rawQuery("select * from messages where group_id=? and msg_type<>? and _id<? order by _id DESC limit ?", new String[]{String.valueOf(groupId), String.valueOf(MessageType.TYPE_GROUP_ALL.ordinal()), String.valueOf(firstMsgId), String.valueOf(limit)});
        c.moveToFirst();
        while (!c.isAfterLast()) {
            results.add(valueToMessage(c));
            c.moveToNext();
        }
        c.close();
        return results;
    }

    /**
     * Reads forward from firstMsgId inclusive, oldest first and without a limit, so it returns
     * everything from that message to the newest one in the group.
     */
    public List<ChatDb> queryAtAfterGroupMsgByGroupId(int groupId, int firstMsgId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<ChatDb> results = new ArrayList<>();
        Cursor c = db.rawQuery("select * from messages where group_id=? and msg_type<>? and _id>=? order by _id ASC", new String[]{String.valueOf(groupId), String.valueOf(MessageType.TYPE_GROUP_ALL.ordinal()), String.valueOf(firstMsgId)});
        c.moveToFirst();
        while (!c.isAfterLast()) {
            results.add(valueToMessage(c));
            c.moveToNext();
        }
        c.close();
        return results;
    }

    /**
     * The opposite filter of queryGroupMsgByGroupId: only TYPE_GROUP_ALL rows of the group, paged
     * backwards the same way.
     */
    public List<ChatDb> queryGroupAllAlertByGroupId(int groupId, int firstMsgId, int limit) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<ChatDb> results = new ArrayList<>();
        Cursor c = db.rawQuery("select * from messages where group_id=? and msg_type=? and _id<? order by _id DESC limit ?", new String[]{String.valueOf(groupId), String.valueOf(MessageType.TYPE_GROUP_ALL.ordinal()), String.valueOf(firstMsgId), String.valueOf(limit)});
        c.moveToFirst();
        while (!c.isAfterLast()) {
            results.add(valueToMessage(c));
            c.moveToNext();
        }
        c.close();
        return results;
    }

    /**
     * As queryGroupAllAlertByGroupId, restricted to rows still unread (is_read 0).
     */
    public List<ChatDb> queryGroupUnreadAllAlertByGroupId(int groupId, int firstMsgId, int limit) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<ChatDb> results = new ArrayList<>();
        Cursor c = db.rawQuery("select * from messages where group_id=? and msg_type=? and is_read=? and _id<? order by _id DESC limit ?", new String[]{String.valueOf(groupId), String.valueOf(MessageType.TYPE_GROUP_ALL.ordinal()), String.valueOf(0), String.valueOf(firstMsgId), String.valueOf(limit)});
        c.moveToFirst();
        while (!c.isAfterLast()) {
            results.add(valueToMessage(c));
            c.moveToNext();
        }
        c.close();
        return results;
    }

    /**
     * Marks every unread row of the group as read, alert and @ rows included.
     */
    public void updateGroupChatMsgReadStateByGroupId(int groupId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        db.update("messages", values, "group_id=? and is_read=?", new String[]{String.valueOf(groupId), String.valueOf(0)});
    }

    public void updateSingleChatMsgReadState(String userId, String friendId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        // The one-to-one match used by the queries, so both directions of the conversation are
        // marked read.
        db.update("messages", values, "(group_id is null or group_id=?) and is_read=? and ((user_id" +
                "=? and send_id=?) or (user_id=? and send_id=?))", new String[]{"0", String.valueOf(0), userId, friendId, friendId, userId});
    }

    /**
     * Marks everything read in all chats except TYPE_GROUP_ALL and TYPE_AT rows, which keep their
     * unread state for the alert queries.
     */
    public void clearAllBesidesAlertMsgUnreadState() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        db.update("messages", values, "msg_type not in(?,?) and is_read=?", new String[]{String.valueOf(MessageType.TYPE_GROUP_ALL.ordinal()), String.valueOf(MessageType.TYPE_AT.ordinal()), String.valueOf(0)});
    }

    /**
     * Unread @ messages aimed at the current user (is_at_my 1), oldest first and unpaged.
     */
    public List<ChatDb> queryGroupUnreadAtMsgByGroupId(int groupId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<ChatDb> results = new ArrayList<>();
        Cursor c = db.rawQuery("select * from messages where group_id=? and msg_type=? and is_at_my=? and is_read=? order by _id ASC", new String[]{String.valueOf(groupId), String.valueOf(MessageType.TYPE_AT.ordinal()), String.valueOf(1), String.valueOf(0)});
        c.moveToFirst();
        while (!c.isAfterLast()) {
            results.add(valueToMessage(c));
            c.moveToNext();
        }
        c.close();
        return results;
    }

    public List<ChatDb> queryStrangerMsgPageByUserId(String userId, String friendId, int firstMsgId, int limit) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<ChatDb> results = new ArrayList<>();
        // LIKE without wildcards matches the whole ext_json value, ASCII letters
        // case-insensitively, so only rows whose ext_json is exactly that text are dropped. Rows
        // with a null ext_json are dropped too, because NOT LIKE on NULL is not true.
        Cursor c = db.rawQuery("select * from messages where (group_id is null or group_id=?) and _id<? and ((user_id=? and send_id=?) or (user_id=? and send_id=?)) and ext_json not like '{\"msgType\":10}' order by _id DESC limit ?", new String[]{"0", String.valueOf(firstMsgId), userId, friendId, friendId, userId, String.valueOf(limit)});
        c.moveToFirst();
        while (!c.isAfterLast()) {
            results.add(valueToMessage(c));
            c.moveToNext();
        }
        c.close();
        return results;
    }

    public ChatDb queryLastestMsg() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Integer.MAX_VALUE lets every _id below it match, and "limit 0,1" with DESC keeps the
        // single highest _id. An empty table leaves chatDb null.
        Cursor c = db.rawQuery("select * from messages where _id<? order by _id DESC limit 0,1", new String[]{String.valueOf(Integer.MAX_VALUE)});
        ChatDb chatDb = null;
        c.moveToFirst();
        while (!c.isAfterLast()) {
            chatDb = valueToMessage(c);
            c.moveToNext();
        }
        c.close();
        return chatDb;
    }

    public void deleteSingleMsg(String userId, String friendId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes the whole one-to-one conversation in both directions, tip rows included.
        db.delete("messages", "(group_id is null or group_id=?) and ((user_id=? and send_id=?) or (user_id=? and send_id=?))", new String[]{"0", userId, friendId, friendId, userId});
    }

    public void deleteSingleMsg(List<String> friendIds, String userId) {
        // A null or empty list deletes nothing. Null entries are skipped below, so they add no
        // placeholder.
        if (friendIds != null && friendIds.size() > 0) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            List<String> ids = new ArrayList<>();
            for (String friendId : friendIds) {
                if (friendId != null) {
                    ids.add(friendId);
                }
            }
            // one bound placeholder per friend id
            StringBuilder friendIdsStr = new StringBuilder("(");
            for (int i = 0; i < ids.size(); i++) {
                friendIdsStr.append(i == 0 ? "?" : ",?");
            }
            friendIdsStr.append(")");
            // Arguments follow placeholder order. For friendIds [a, b] and user u the args are
            // ["0", a, b, u, u, a, b]: group, the first IN list, send_id, user_id, then the second
            // IN list.
            List<String> args = new ArrayList<>();
            args.add("0");
            args.addAll(ids);
            args.add(userId);
            args.add(userId);
            args.addAll(ids);
            db.delete("messages", "(group_id is null or group_id=?) and  ((user_id in" + friendIdsStr + " and send_id=?) or (user_id=? and send_id in" + friendIdsStr + "))", args.toArray(new String[0]));
        }
    }

    public void deleteAfterIdSingleMsg(String userId, String friendId, int deleteIdAfter) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deletes rows with _id below deleteIdAfter, i.e. the part of the conversation older than
        // that message; the message itself and newer ones stay.
        db.delete("messages", "(group_id is null or group_id=?) and _id<? and ((user_id=? and send_id=?) or (user_id=? and send_id=?))", new String[]{"0", String.valueOf(deleteIdAfter), userId, friendId, friendId, userId});
    }

    public void deleteTipSingleMsg(String userId, String friendId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only TYPE_TIP rows of the conversation are removed; ordinary messages stay.
        db.delete("messages", "msg_type=? and (group_id is null or group_id=?) and ((user_id=? and send_id=?) or (user_id=? and send_id=?))", new String[]{String.valueOf(MessageType.TYPE_TIP.ordinal()), "0", userId, friendId, friendId, userId});
    }

    public void deleteGroupMsg(int groupId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes every row of the group, alert and @ rows included.
        db.delete("messages", "group_id=?", new String[]{String.valueOf(groupId)});
    }

    @NonNull
    private ChatDb valueToMessage(Cursor c) {
        ChatDb msg = new ChatDb();
        msg.setId(c.getString(0));
        msg.setSendId(c.getString(1));
        msg.setUserId(c.getString(2));
        msg.setContent(c.getString(3));
        msg.setMsgTime(c.getLong(4));
        msg.setMsgType(c.getInt(5));
        msg.setIsRead(c.getInt(6));
        msg.setFileUrl(c.getString(7));
        msg.setStatus(c.getInt(8));
        msg.setExtJson(c.getString(9));
        msg.setIsPlay(c.getInt(10));
        msg.setThumbPath(c.getString(11));
        msg.setkId(c.getInt(12));
        msg.setGroupId(c.getInt(13));
        msg.setAt(c.getString(14));
        msg.setSendName(c.getString(15));
        msg.setSendImg(c.getString(16));
        msg.setIsAtMy(c.getInt(17));
        return msg;
    }

    /**
     * Returns 0 and writes nothing when the message has no id. Otherwise the value is the number
     * of rows updated when the sid already exists, or the new row id (-1 on failure) when it was
     * inserted, so callers can't tell the two cases apart by the number alone.
     */
    public long saveOrUpdate(ChatDb msg) {
        long retId = 0;
        if (!TextUtils.isEmpty(msg.getId())) {
            long count = getMsgCount(msg.getId());
            // For example, a count of 3 means the tip rows carrying this sid are deleted first,
            // and then every remaining row with that sid is overwritten.
            if (count > 0) {
                // several rows share this sid: drop the tip copies first
                if (count > 1) {
                    delete(msg.getId(), MessageType.TYPE_TIP.ordinal());
                }
                retId = update(msg);
            } else {
                retId = insert(msg);
            }
        }

        return retId;
    }

    /**
     * Returns the first row with this sid, or null when none exists.
     */
    public ChatDb query(String sid) {
        ChatDb chatDb = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select * from messages where sid=?", new String[]{sid});

        if (c.moveToFirst()) {
            chatDb = valueToMessage(c);
        }
        c.close();
        return chatDb;
    }

    /**
     * Counts every row with the sid, whatever its type, which lets saveOrUpdate detect duplicates.
     */
    public long getMsgCount(String sid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db
                .rawQuery("select count(*) from messages where sid=?", new String[]{sid});
        long count = 0;
        if (c.moveToFirst()) {
            count = c.getLong(0);
        }
        c.close();
        return count;
    }

    /**
     * Always adds a new row without checking whether the sid already exists. Returns the row id
     * from SQLiteDatabase.insert, which is -1 on error.
     */
    public long insert(ChatDb m) {
        long ret;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues insertValues = new ContentValues();
        insertValues.put("sid", m.getId());
        insertValues.put("send_id", m.getSendId());
        insertValues.put("user_id", m.getUserId());
        insertValues.put("content", m.getContent());
        insertValues.put("msg_time", m.getMsgTime());
        insertValues.put("msg_type", m.getMsgType());
        insertValues.put("is_read", m.getIsRead());
        insertValues.put("file_url", m.getFileUrl());
        insertValues.put("status", m.getStatus());
        insertValues.put("ext_json", m.getExtJson());
        insertValues.put("is_play", m.getIsPlay());
        insertValues.put("thumb_path", m.getThumbPath());
        insertValues.put("group_id",m.getGroupId());
        insertValues.put("at",m.getAt());
        insertValues.put("send_name",m.getSendName());
        insertValues.put("send_img",m.getSendImg());
        insertValues.put("is_at_my",m.getIsAtMy());

        // No _id is supplied, so SQLite assigns one, and the backward paging queries rely on that
        // ordering.
        ret = db.insert("messages", null, insertValues);
        return ret;
    }

    /**
     * A null or empty list is ignored. Each message is a separate insert outside any transaction,
     * so a failing row does not stop the others and sids are not checked for duplicates.
     */
    public void saveMsgList(List<ChatDb> msgList) {
        if (msgList != null && msgList.size() > 0) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues insertValues = new ContentValues();
            for (ChatDb m : msgList) {
                // One ContentValues is reused, and clearing it keeps values from the previous
                // message out of the next insert.
                insertValues.clear();
                insertValues.put("sid", m.getId());
                insertValues.put("send_id", m.getSendId());
                insertValues.put("user_id", m.getUserId());
                insertValues.put("content", m.getContent());
                insertValues.put("msg_time", m.getMsgTime());
                insertValues.put("msg_type", m.getMsgType());
                insertValues.put("is_read", m.getIsRead());
                insertValues.put("file_url", m.getFileUrl());
                insertValues.put("status", m.getStatus());
                insertValues.put("ext_json", m.getExtJson());
                insertValues.put("is_play", m.getIsPlay());
                insertValues.put("thumb_path", m.getThumbPath());
                insertValues.put("group_id",m.getGroupId());
                insertValues.put("at",m.getAt());
                insertValues.put("send_name",m.getSendName());
                insertValues.put("send_img",m.getSendImg());
                insertValues.put("is_at_my",m.getIsAtMy());

                db.insert("messages", null, insertValues);
            }
        }
    }

    /**
     * sid is the match key and is not rewritten. Every row sharing the sid gets the same values,
     * and the return value is the number of rows changed.
     */
    public long update(ChatDb m) {
        long ret;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues updateValues = new ContentValues();
        updateValues.put("send_id", m.getSendId());
        updateValues.put("user_id", m.getUserId());
        updateValues.put("content", m.getContent());
        updateValues.put("msg_time", m.getMsgTime());
        updateValues.put("msg_type", m.getMsgType());
        updateValues.put("is_read", m.getIsRead());
        updateValues.put("file_url", m.getFileUrl());
        updateValues.put("status", m.getStatus());
        updateValues.put("ext_json", m.getExtJson());
        updateValues.put("is_play", m.getIsPlay());
        updateValues.put("thumb_path", m.getThumbPath());
        updateValues.put("group_id",m.getGroupId());
        updateValues.put("at",m.getAt());
        updateValues.put("send_name",m.getSendName());
        updateValues.put("send_img",m.getSendImg());
        updateValues.put("is_at_my",m.getIsAtMy());

        // A null id would leave the sid argument unbound, so callers pass messages with an id, as
        // saveOrUpdate checks.
        ret = db.update("messages", updateValues, "sid=?",
                new String[]{m.getId()});
        return ret;
    }

    public int delete(ChatDb m) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deletes every row with the message's sid; returns the number removed.
        return db.delete("messages", "sid=?", new String[]{m.getId()});
    }

    /**
     * Deletes only rows that have both this sid and this type, as saveOrUpdate does for duplicate
     * tip rows.
     */
    public int delete(String sid, int msgType) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.delete("messages", "sid=? and msg_type=?", new String[]{sid, String.valueOf(msgType)});
    }

    public void deleteAllRecord() {
        // Empties the table without dropping it or resetting the helper.
        dbHelper.getWritableDatabase().execSQL("delete from messages");
    }

    @Override
    public void onReceiveChatMessage(Message message) {
        if (message != null) {
            // Each received message becomes a new row through insert, not saveOrUpdate, so a
            // repeated delivery would add a second row.
            long retId = insert(ChatDb.fromChatSyncMsg(message));
            LogUtil.i("IM", "保存聊天消息:" + retId + ">" + message.toString());
            // For group messages (groupId > 0) the sender's activity time in that group is updated
            // with the message timestamp.
            if (message.getGroupId() > 0) {
                GroupChatDbUtil.updateActiveTime(message.getGroupId(), message.getFromUser(), message.getTs());
            }
        }
    }

    @Override
    public void onReceiveNotifyMessage(Message message) {
        // Notification messages are logged only and never stored.
        LogUtil.i("IM", "保存通知信息" + message.toString());
    }

    private void addSystemTip(ChatDb msg) {
        HashMap<String, String> map = JSON.parseObject(msg.getExtJson(), new TypeReference<HashMap<String, String>>() {
        });
        if (!map.containsKey("type") || !"8".equals(map.get("type"))) {
            return;
        }
        int userId = 0;
        try {
            userId = Integer.parseInt(msg.getUserId());
        } catch (Exception e) {
        }

        ChatSyncResp resp = new ChatSyncResp();
        List<Message> msgList = new ArrayList<>();
        msgList.add(createTipMessage(msg, userId, String.format("ta当前位置为%s", map.get("location")).replace("null", "火星")));
        msgList.add(createTipMessage(msg, userId, "系统提示:你可以通过对方当前位置信息及足迹动态初步判断其交友的真实性与诚意哦。"));
        resp.setMsgs(msgList);
        resp.setSid(generateSid(userId));
        resp.setStatus(2);
        MessageDispatcher.getInstance().dispatch(resp);
    }

    private Message createTipMessage(ChatDb msg, int userId, String content) {
        Message message = new Message();
        message.setContent(content);
        message.setSid(generateSid(userId));
        message.setToUser(Integer.parseInt(msg.getUserId()));
        message.setTs(System.currentTimeMillis());
        message.setType((byte) MessageType.TYPE_TIP.ordinal());
        message.setFromUser(Integer.parseInt(msg.getSendId()));
        return message;
    }

    private String generateSid(int userId) {
        return IMManager.getInstance(ApplicationLike.getApplicationContext()).getNetWorkingHandler().newSendId(userId);
    }

    @Override
    public void onProcessing(String sid) {

    }

    @Override
    public void onSuccess(String sid, ChatMessageResp chatMessageResp) {
        // A refused send is answered here too, after onFail: only status 0 marks the row sent.
        ChatDb msg = query(sid);
        if (msg != null && chatMessageResp.getStatus() == 0) {
            msg.setStatus(0);
            // The row was found by sid, so saveOrUpdate takes the update path; any extra tip rows
            // with this sid are deleted first.
            saveOrUpdate(msg);
        }
    }

    @Override
    public void onFail(String sid, int errCode) {
        // A failure marks the row -1 through a direct update, without the duplicate cleanup
        // saveOrUpdate performs.
        ChatDb msg = query(sid);
        if (msg != null) {
            msg.setStatus(-1);
            update(msg);
        }
    }

    /**
     * Clears the shared reference only. Dispatcher registrations are removed by unregister(), and
     * the next getInstance builds a new instance and registers it for status callbacks again.
     */
    public void destroy() {
        messageManager = null;
    }
}
