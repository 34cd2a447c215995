/*
 * Opens one SQLite database file per logged-in user through a single shared SQLiteOpenHelper. It
 * creates all four tables on a fresh file and migrates older files step by step. The file name is
 * fixed from UserConfig's user id when the helper is built, so switching users needs logout() or
 * destory() to drop the helper before the next getInstance. The storage managers fetch the helper
 * through getInstance, and destory() also clears their singletons before it closes the database.
 */
package com.evbevio.cyrivel.storage;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.storage.TTDb.ConversationTable;
import com.evbevio.cyrivel.storage.TTDb.MessageTable;
import com.evbevio.cyrivel.storage.TTDb.NoticeMessageTable;
import com.evbevio.cyrivel.storage.TTDb.SyncKeyValueTable;
import com.evbevio.cyrivel.util.LogUtil;

import java.util.Locale;

/**
 *
 * 创建数据库
 *
 */
public class TTOpenHelper extends SQLiteOpenHelper {

    /**
     * %s is filled with the current user id, so a user id of 42 gives cyrivel_42.db.
     */
    private static String DB_NAME = "cyrivel_%s.db";
    /**
     * SQLiteOpenHelper calls onUpgrade only when the stored version is lower than this, so raising
     * it needs a matching new case in onUpgrade.
     */
    private static int DB_VERSION = 7;
    private static TTOpenHelper dbHelper;               // 单例

    /**
     * Returns the held helper whatever context is passed; a new one is built only when none is
     * held, as after logout().
     */
    public static synchronized TTOpenHelper getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new TTOpenHelper(context);
        }
        return dbHelper;
    }

    /**
     * The user id is read once, here, so a later change of user does not rename this helper's
     * file.
     */
    private TTOpenHelper(Context context) {
        super(context, String.format(Locale.getDefault(), DB_NAME, UserConfig.getInstance().getUserId()), null, DB_VERSION);
    }

    /**
     * Runs only for a new file and builds every table at the current schema, so onUpgrade never
     * runs for that file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(MessageTable.CREATE);
        db.execSQL(ConversationTable.CREATE);
        db.execSQL(NoticeMessageTable.CREATE);
        db.execSQL(SyncKeyValueTable.CREATE);
        LogUtil.i("DB", "database onCreate ,version is:" + db.getVersion());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i("DB", "oldVersion=" + oldVersion + ",new=" + newVersion);
        // No case breaks before case 6, so execution starts at oldVersion and applies every later
        // step in order. For example, oldVersion 4 runs the steps at 4, 5 and 6, and oldVersion 1
        // runs all of them. Case 2 has no statements of its own and falls into case 3.
        switch (oldVersion) {
            case 1:     // 消息表增加 缩略图字段
                db.execSQL("alter table " + MessageTable.TABLE_NAME + " add column " + MessageTable.THUMB_PATH + " TEXT");
                LogUtil.i("DB", "会话表增加 缩略图字段");
            case 2:     // 会话表增加 魔法表情、性别、等级等字段
            case 3:
                db.execSQL(
                    "alter table " + ConversationTable.TABLE_NAME + " add column " + ConversationTable.CONV_INFO + " TEXT");
                db.execSQL("alter table " + ConversationTable.TABLE_NAME + " add column " + ConversationTable.CONV_TOTAL_MILEAGE
                           + " TEXT");
                db.execSQL("alter table " + ConversationTable.TABLE_NAME + " add column " + ConversationTable.CONV_INTEREST_INFO
                           + " TEXT");
                db.execSQL(
                    "alter table " + ConversationTable.TABLE_NAME + " add column " + ConversationTable.CONV_LEV + " INTEGER");
                db.execSQL(
                    "alter table " + ConversationTable.TABLE_NAME + " add column " + ConversationTable.CONV_SEX + " TEXT");
                db.execSQL(
                    "alter table " + ConversationTable.TABLE_NAME + " add column " + ConversationTable.CONV_MAGIC_IMG + " TEXT");
                LogUtil.i("DB", "会话表增加 魔法表情,性别,等级等字段");
            case 4:         // 会话表增加 航班、icon、聊天来源字段
                db.execSQL(
                    "alter table " + ConversationTable.TABLE_NAME + " add column " + ConversationTable.CONV_FLIGHT_TIME + " TEXT");
                db.execSQL(
                    "alter table " + ConversationTable.TABLE_NAME + " add column " + ConversationTable.CONV_ICON + " TEXT");
                db.execSQL(
                        "alter table " + ConversationTable.TABLE_NAME + " add column " + ConversationTable.CONV_EXT_TYPE + " INTEGER");
                LogUtil.i("DB", "会话表增加 航班,icon,聊天来源等字段");
            case 5: //添加群聊id，@列表数据
                db.execSQL(
                        "alter table " + ConversationTable.TABLE_NAME + " add column " + ConversationTable.CONV_GROUP_ID + " INTEGER");
                db.execSQL(
                        "alter table " + ConversationTable.TABLE_NAME + " add column " + ConversationTable.CONV_SEND_ID + " TEXT");
                db.execSQL(
                        "alter table " + ConversationTable.TABLE_NAME + " add column " + ConversationTable.CONV_SEND_NAME + " TEXT");
                db.execSQL(
                        "alter table " + ConversationTable.TABLE_NAME + " add column " + ConversationTable.CONV_GROUP_SET_DISTURB + " INTEGER");
                db.execSQL(
                        "alter table " + ConversationTable.TABLE_NAME + " add column " + ConversationTable.CONV_ALERT_TYPE + " INTEGER");

                db.execSQL(
                        "alter table " + MessageTable.TABLE_NAME + " add column " + MessageTable.GROUP_ID + " INTEGER");
                db.execSQL(
                        "alter table " + MessageTable.TABLE_NAME + " add column " + MessageTable.AT + " TEXT");
                db.execSQL(
                        "alter table " + MessageTable.TABLE_NAME + " add column " + MessageTable.SEND_NAME + " TEXT");
                db.execSQL(
                        "alter table " + MessageTable.TABLE_NAME + " add column " + MessageTable.SEND_IMG + " TEXT");
                db.execSQL(
                        "alter table " + MessageTable.TABLE_NAME + " add column " + MessageTable.IS_AT_MY + " INTEGER");
                LogUtil.i("DB", "会话表增加 群聊id，发送者id、发送者名称和群聊免打扰设置；消息表增加群聊id，@列表数据，发送者昵称、发送者头像和是否@自己的标识");
            // Ends with the only break, so a further step must be added as a new case after this
            // one, with the break moved to its end.
            case 6:
                db.execSQL(
                        "alter table " + ConversationTable.TABLE_NAME + " add column " + ConversationTable.CONV_DRAFT + " TEXT");
                db.execSQL(
                        "alter table " + NoticeMessageTable.TABLE_NAME + " add column " + NoticeMessageTable.NOTICE_EXT + " TEXT");
                LogUtil.i("DB", "会话表增加 草稿，通知表增加 扩展字段数据");
                break;

        }
    }

    /**
     * 用户注销
     */
    public static void logout() {
        // The old user's database is closed before the reference is cleared.
        if (dbHelper != null) {
            dbHelper.close();
        }
        // The next getInstance then builds a helper whose file name uses the user id current at
        // that time.
        dbHelper = null;
    }

    /**
     * True only while a helper object is held; it does not show whether its database is open.
     */
    public static boolean isLive() {
        return dbHelper != null;
    }

    /**
     * 释放资源
     */
    public void destory() {
        // The four manager singletons are cleared first. SyncKeyValueManager.getInsance and
        // NoticeMessageManager.getInsance create an instance when none exists, and that instance
        // is then cleared at once.
        Application application = ApplicationLike.getApplicationContext();
        ConversationManager.getInstance(application).destroy();
        MessageManager.getInstance(application).destroy();
        SyncKeyValueManager.getInsance(application).destory();
        NoticeMessageManager.getInsance(application).destory();
        // getWritableDatabase opens the database if it is closed, so the file may be opened here
        // only to be closed on the next lines.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            db.close();
        }
        dbHelper = null;
    }
}
