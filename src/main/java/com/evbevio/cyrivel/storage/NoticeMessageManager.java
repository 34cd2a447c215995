/*
 * Stores notice messages in the notice_message table of the per-user SQLite database and fills it
 * from notify messages that MessageDispatcher pushes. After regist(), each notify message is
 * converted by NoticeMsg.fromChatSyncMsg and then dropped, inserted as a new row, or merged into
 * an existing row found by sid. Reads turn each row back into a NoticeMsg by fixed column
 * position, so valueToNoticeMessage must follow the column order of NoticeMessageTable.CREATE.
 * Every call takes its database from the shared TTOpenHelper held in dbHelper, and getInsance
 * refreshes that helper on each call.
 */
package com.evbevio.cyrivel.storage;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.evbevio.cyrivel.im.listener.IMessageDispatchListener;
import com.evbevio.cyrivel.im.listener.MessageDispatcher;
import com.evbevio.cyrivel.model.NoticeMsg;
import com.evbevio.cyrivel.storage.TTDb.NoticeMessageTable;
import com.evbevio.cyrivel.util.LogUtil;
import com.cyrivel.msgsys.network.protocol.response.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NoticeMessageManager implements IMessageDispatchListener {
    /**
     * Until getInsance is called again, this keeps the helper it last fetched, and that helper's
     * file name carries the user id from when it was built.
     */
    private TTOpenHelper dbHelper;
    private static NoticeMessageManager messageManager;

    private NoticeMessageManager(Application application) {
        dbHelper = TTOpenHelper.getInstance(application);
    }

    /**
     * This is a process-wide singleton until destory() clears the instance. Later calls take the
     * current helper again, so the one cleared by TTOpenHelper.logout() is not kept.
     */
    public static synchronized NoticeMessageManager getInsance(Application application) {
        if (messageManager == null) {
            messageManager = new NoticeMessageManager(application);
        } else {
            messageManager.dbHelper = TTOpenHelper.getInstance(application);
        }
        return messageManager;
    }

    /**
     * Registers with the MessageDispatcher singleton so that onReceiveNotifyMessage runs for
     * incoming notify messages; destory() does not undo this, only unregister() does.
     */
    public void regist() {
        MessageDispatcher.getInstance().register(this);
    }

    public void unregister() {
        MessageDispatcher.getInstance().unregister(this);
    }

    /**
     * Writes every column except _id, which SQLite assigns through AUTOINCREMENT, and returns the
     * new row id, or -1 when SQLiteDatabase.insert fails.
     */
    private long insert(NoticeMsg message) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NoticeMessageTable.NOTI_ID, message.getSid());
        values.put(NoticeMessageTable.NOTI_AVATAR, message.getHeadImage());
        values.put(NoticeMessageTable.NOTI_CONTENT, message.getComment());
        values.put(NoticeMessageTable.NOTI_IMG, message.getImage());
        values.put(NoticeMessageTable.NOTI_TIME, message.getNoticeTime());
        values.put(NoticeMessageTable.NOTI_TITLE, message.getNickname());
        values.put(NoticeMessageTable.NOTICE_TYPE, message.getNoticeType());
        values.put(NoticeMessageTable.NOTICE_CONV_TYPE, message.getConvType());
        values.put(NoticeMessageTable.NOTICE_EXT_ID, message.getExtId());
        values.put(NoticeMessageTable.NOTIC_DYNAMIC_TYPE, message.getDynamicType());
        values.put(NoticeMessageTable.NOTI_USER_ID, message.getUserId());
        values.put(NoticeMessageTable.NOTICE_EXT,message.getExt());
        return db.insert(NoticeMessageTable.TABLE_NAME, null, values);
    }

    /**
     * Overwrites all columns, _id included, of every row whose sid equals message.getSid(), and
     * returns the number of rows changed. sid is not a key, so several rows can match, and no
     * match gives 0.
     */
    private int update(NoticeMsg message) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NoticeMessageTable.NOTI_AVATAR, message.getHeadImage());
        values.put(NoticeMessageTable.NOTI_CONTENT, message.getComment());
        values.put(NoticeMessageTable.NOTI_IMG, message.getImage());
        values.put(NoticeMessageTable.NOTI_TIME, message.getNoticeTime());
        values.put(NoticeMessageTable.NOTI_TITLE, message.getNickname());
        values.put(NoticeMessageTable.NOTICE_TYPE, message.getNoticeType());
        values.put(NoticeMessageTable.NOTICE_CONV_TYPE, message.getConvType());
        values.put(NoticeMessageTable.NOTICE_EXT_ID, message.getExtId());
        values.put(NoticeMessageTable.NOTI_KID, message.getkId());
        values.put(NoticeMessageTable.NOTI_USER_ID, message.getUserId());
        values.put(NoticeMessageTable.NOTIC_DYNAMIC_TYPE, message.getDynamicType());
        values.put(NoticeMessageTable.NOTICE_EXT,message.getExt());
        int row = db.update(NoticeMessageTable.TABLE_NAME, values,
                String.format(Locale.getDefault(), "%s=?",
                        NoticeMessageTable.NOTI_ID), new String[] {message.getSid()});
        return row;
    }

    /**
     * Sets notice_ext_id to extFeild on all rows with the given conv type and user id, and returns
     * how many rows changed, 0 when none match.
     */
    public int updateExtId(String convType, String userId, int extFeild) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NoticeMessageTable.NOTICE_EXT_ID, extFeild);
        int row = db.update(NoticeMessageTable.TABLE_NAME, values,
                NoticeMessageTable.NOTICE_CONV_TYPE
                + "=? and "
                + NoticeMessageTable.NOTI_USER_ID
                + "=?", new String[]{ convType,userId});
        return row;
    }

    /**
     * Returns the first row with this sid, or null when there is none; saveOrUpdate takes the null
     * result as the signal to insert.
     */
    private NoticeMsg query(String sid) {
        SQLiteDatabase dataBase = dbHelper.getReadableDatabase();
        Cursor cursor = dataBase
                .rawQuery("select * from " + NoticeMessageTable.TABLE_NAME + " where " + NoticeMessageTable.NOTI_ID + "=?",
                        new String[] { sid });
        NoticeMsg message = null;
        if (cursor.moveToFirst()) {
            message = valueToNoticeMessage(cursor);
        }
        cursor.close();
        return message;
    }

    /**
     * Returns one page of up to ten notices of one conv type, highest _id first. The offset is
     * currPage * 10, so page 0 gives rows 1 to 10 and currPage 2 builds limit 20,10 for rows 21 to
     * 30; a page past the end gives an empty list.
     */
    public List<NoticeMsg> queryNotecesPageByType(String convType, int currPage) {
        SQLiteDatabase dataBase = dbHelper.getReadableDatabase();
        List<NoticeMsg> noticeMsgs = new ArrayList<>();
        Cursor cursor = dataBase
                .rawQuery("select * from " + NoticeMessageTable.TABLE_NAME + " where "
                        + NoticeMessageTable.NOTICE_CONV_TYPE + "=?" + "order by " + NoticeMessageTable.NOTI_KID
                        + " DESC limit " + currPage * 10 + ",10", new String[] { String.valueOf(convType) });
        // On an empty result the cursor already counts as after the last row, so the loop is
        // skipped and the list stays empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NoticeMsg queryMessage = valueToNoticeMessage(cursor);
            noticeMsgs.add(queryMessage);
            cursor.moveToNext();
        }
        cursor.close();
        return noticeMsgs;
    }

    /**
     * Reads by column position in the order of NoticeMessageTable.CREATE: 0 is sid, 9 is _id and
     * 12 is notice_ext. Databases upgraded from version 6 gain notice_ext through ALTER TABLE,
     * which appends it last, so index 12 holds for them too.
     */
    @NonNull
    private NoticeMsg valueToNoticeMessage(Cursor cursor) {
        NoticeMsg noticeMsg = new NoticeMsg();
        noticeMsg.setSid(cursor.getString(0));
        noticeMsg.setHeadImage(cursor.getString(1));
        noticeMsg.setComment(cursor.getString(2));
        noticeMsg.setImage(cursor.getString(3));
        noticeMsg.setNoticeTime(cursor.getString(4));
        noticeMsg.setNickname(cursor.getString(5));
        noticeMsg.setNoticeType(cursor.getInt(6));
        noticeMsg.setConvType(cursor.getString(7));
        noticeMsg.setExtId(cursor.getInt(8));
        noticeMsg.setkId(cursor.getInt(9));
        noticeMsg.setDynamicType(cursor.getInt(10));
        noticeMsg.setUserId(cursor.getString(11));
        noticeMsg.setExt(cursor.getString(12));
        return noticeMsg;
    }

    /**
     * A null sid always inserts a new row. Otherwise an existing row with the same sid is
     * overwritten through update, which also writes noticeMessage.getkId() into _id. A row is
     * inserted only when no row has that sid.
     */
    public void saveOrUpdate(NoticeMsg noticeMessage) {
        if (noticeMessage.getSid() != null && query(noticeMessage.getSid()) != null) {
            update(noticeMessage);
        } else {
            long id = insert(noticeMessage);
            LogUtil.i("IM", "id=" + id + ",save notice message " + noticeMessage.toString());
        }
    }

    /**
     * Deletes by _id, the table's only key, so at most one row is removed; returns that count.
     */
    public int delete(NoticeMsg noticeMsg){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.delete(NoticeMessageTable.TABLE_NAME,
                NoticeMessageTable.NOTI_KID + "=?",
                new String[]{String.valueOf(noticeMsg.getkId())});
    }

    /**
     * Despite the parameter name, this matches the notice_conv_type column, so it removes every
     * notice of that conv type and returns how many rows went.
     */
    public int deleteNoticesByType(String noticeType) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.delete(NoticeMessageTable.TABLE_NAME,
                NoticeMessageTable.NOTICE_CONV_TYPE + "=?",
                new String[]{noticeType});
    }

    /**
     * Finds a row with this sid whose conv type is also the text 180, and returns the first match
     * or null.
     */
    private NoticeMsg queryFriendApplyMsg(String sid) {
        SQLiteDatabase dataBase = dbHelper.getReadableDatabase();
        Cursor cursor = dataBase
                .rawQuery("select * from " + NoticeMessageTable.TABLE_NAME + " where " + NoticeMessageTable.NOTI_ID + " =? and "
                          + NoticeMessageTable.NOTICE_CONV_TYPE + " =?",
                        new String[] {sid, "180"});
        NoticeMsg message = null;
        if (cursor.moveToFirst()) {
            message = valueToNoticeMessage(cursor);
        }
        cursor.close();
        return message;
    }

    /**
     * Chat messages are not stored by this class; the empty body ignores them.
     */
    @Override
    public void onReceiveChatMessage(Message msg) {
    }

    @Override
    public void onReceiveNotifyMessage(Message msg) {
        NoticeMsg noticeMsg = NoticeMsg.fromChatSyncMsg(msg);
        // type 90 notices are not stored
        if (90 == noticeMsg.getNoticeType()) {
            return;
        }

        // types 180 and 181 reuse the stored row with the same sid
        if (noticeMsg.getNoticeType() == 180
            || noticeMsg.getNoticeType() == 181) {
            NoticeMsg message = queryFriendApplyMsg(String.valueOf(noticeMsg.getSid()));
            if (message == null) {
                long id = insert(noticeMsg);
                LogUtil.i("IM", "id=" + id + ",save notice message " + noticeMsg.toString());
            } else {
                // The stored row keeps its own content; it takes only _id and the notice time from
                // the incoming notice, and is then written back by sid.
                message.setkId(noticeMsg.getkId());
                message.setNoticeTime(noticeMsg.getNoticeTime());
                int row = update(message);
                LogUtil.i("IM", "affect row is" + row + ",update notice message " + noticeMsg.toString());
            }
        } else {
            // Every other type is inserted without a lookup, so a repeated sid gives a second row.
            long id = insert(noticeMsg);
            LogUtil.i("IM", "id=" + id + ",save notice message " + noticeMsg.toString());
        }
    }
    /**
     * Clears only the static instance, and the next getInsance builds a new one. Registration with
     * MessageDispatcher stays until unregister() is called.
     */
    public void destory() {
        messageManager = null;
    }

}
