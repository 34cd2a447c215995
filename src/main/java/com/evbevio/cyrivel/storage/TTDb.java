/*
 * Holds the table names, column names and CREATE statements for the four tables of the per-user
 * SQLite database. TTOpenHelper runs each CREATE on a fresh database and uses the same column
 * constants in its ALTER TABLE steps, while the storage managers use them in their queries. A new
 * column must appear both in the CREATE text and in a new onUpgrade step, so that fresh and
 * upgraded databases end up with the same columns.
 */
package com.evbevio.cyrivel.storage;

/**
 *
 * 数据库表结构配置
 *
 */
abstract class TTDb {
    // 消息表
    abstract static class MessageTable {
        static final String TABLE_NAME = "messages";                         // 表名
        static final String ID = "sid";                                      // 消息id
        static final String SEND_ID = "send_id";                             // 发送者
        static final String USER_ID = "user_id";                             // 拥有者账号
        static final String CONTENT = "content";                             // 文本消息内容
        static final String MSG_TIME = "msg_time";                           // 消息时间
        static final String MSG_TYPE = "msg_type";                           // 消息类型
        static final String IS_READ = "is_read";                                // 是否已读
        static final String FILE_URL = "file_url";                           // 附件url
        static final String STATUS = "status";                                // 发送状态
        static final String EXT_JSON = "ext_json";                          // 扩展字段(JSON格式),消息体
        static final String IS_PLAY = "is_play";                             // 语音是否已播放
        static final String THUMB_PATH = "thumb_path";                       // 图片消息缩略图本地路径
        /**
         * Declared INTEGER PRIMARY KEY AUTOINCREMENT in CREATE, so SQLite assigns rising values
         * and does not reuse them after deletes.
         */
        static final String K_ID = "_id";                                    //消息自定义id :自增id

        static final String GROUP_ID = "group_id";                             //一对一聊天，群id为0；群聊为真实群id
        static final String AT = "at";                             //@信息，json包含所有@的uid
        static final String SEND_NAME = "send_name";//发送者显示名字
        static final String SEND_IMG = "send_img";//发送者头像
        static final String IS_AT_MY = "is_at_my";//消息里是否@自己  0没有@自己，1@自己

        /**
         * sid is TEXT with no key, so equal sids are allowed and _id is the only key. group_id
         * through is_at_my are also added by the version 5 step of onUpgrade, so the CREATE text
         * and that step must name the same columns.
         */
        static final String CREATE = "CREATE TABLE " + TABLE_NAME + "(" + ID + " TEXT ," + SEND_ID + " TEXT," + USER_ID
            + " TEXT," + CONTENT + " TEXT," + MSG_TIME + " TEXT," + MSG_TYPE + " INTEGER," + IS_READ + " INTEGER," + FILE_URL
            + " TEXT," + STATUS + " INTEGER," + EXT_JSON + " TEXT," + IS_PLAY + " INTEGER," + THUMB_PATH + " TEXT," + K_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + GROUP_ID + " INTEGER,"+ AT + " TEXT,"+ SEND_NAME + " TEXT,"+ SEND_IMG + " TEXT,"
                + IS_AT_MY + " INTEGER)";

    }

    // 会话表
    abstract static class ConversationTable {
        static final String TABLE_NAME = "conversations";                       // 表名
        /**
         * Primary key in CREATE, so the table holds one row per conversation id, and a second
         * insert with the same id fails.
         */
        static final String CONV_ID = "conv_id";                                // 会话ID
        static final String CONV_TIME = "conv_time";                            // 最后发送消息时间
        static final String CONTENT = "content";                                // 内容
        static final String CONV_UNREAD_COUNT = "unread_count";
        static final String CONV_IMG = "conv_img";                              // 会话头像
        static final String CONV_TITLE = "conv_title";                          // 会话昵称
        static final String CONV_STRANGER = "is_stranger";                      // 是否为陌生人 0 否  1是
        /**
         * Declared TEXT in CREATE, so the numbers described above are stored and compared as text.
         */
        static final String CONV_TYPE = "conv_type";                            // 会话类型 0 对方与自己的会话 其他 与公众号的会话
        static final String CONV_MEDAL = "conv_medal";                          // 奖章类型 0：普通 1：版主 2：红人
        static final String CONV_INFO = "conv_info";                            // 个人简介
        static final String CONV_TOTAL_MILEAGE = "conv_total_mileage";                            // K豆
        static final String CONV_INTEREST_INFO = "conv_interest_info";          // 兴趣
        static final String CONV_LEV = "conv_lev";                            // 等级
        static final String CONV_SEX = "conv_sex";                            // 性别
        static final String CONV_MAGIC_IMG = "conv_magic_img";                 // 魔法表情
        static final String CONV_FLIGHT_TIME = "flight_time";                 // 航班时间
        static final String CONV_ICON = "icon";                 // 图标
        static final String CONV_EXT_TYPE = "ext_type";                 // 聊天来源

        static final String CONV_GROUP_ID = "conv_group_id";                                //            群id；一对一聊天为0；群聊为真实的群id
        static final String CONV_SEND_ID = "conv_send_id";                             //最后一条群消息才有，即最后一条群消息的发送者id
        static final String CONV_SEND_NAME = "conv_send_name";                             //最后一条群消息才有，即最后一条群消息的发送者名字
        static final String CONV_GROUP_SET_DISTURB = "conv_group_set_disturb";                             // 0]开启消息提醒；1]关闭
        static final String CONV_ALERT_TYPE = "conv_alert_type";                             // 是否已经弹过框，0 未弹过，1 弹过
        /**
         * conv_info through conv_magic_img, flight_time through ext_type, the group columns and
         * conv_draft are also added by the onUpgrade steps for old versions 2–3, 4, 5 and 6, so
         * each must stay in both places.
         */
        static final String CONV_DRAFT = "conv_draft";//草稿

        /**
         * 创建语句
         */
        static final String CREATE = "CREATE TABLE " + TABLE_NAME + "( " + CONV_ID + " TEXT PRIMARY KEY," + CONV_TIME + " TEXT," + CONTENT
            + " TEXT," + CONV_UNREAD_COUNT + " INTEGER," + CONV_IMG + " TEXT," + CONV_TITLE + " TEXT," + CONV_STRANGER + " INTEGER,"
            + CONV_TYPE + " TEXT," + CONV_MEDAL + " INTEGER," + CONV_INFO + " TEXT," + CONV_TOTAL_MILEAGE + " TEXT,"  + CONV_INTEREST_INFO
            + " TEXT," + CONV_LEV + " INTEGER," + CONV_SEX + " TEXT," + CONV_MAGIC_IMG + " TEXT," + CONV_FLIGHT_TIME + " TEXT,"
            + CONV_ICON + " TEXT," + CONV_EXT_TYPE + " INTEGER," + CONV_GROUP_ID + " INTEGER," + CONV_SEND_ID + " TEXT,"+ CONV_SEND_NAME + " TEXT,"
            + CONV_GROUP_SET_DISTURB + " INTEGER,"+ CONV_ALERT_TYPE + " INTEGER,"+ CONV_DRAFT + " TEXT" + ")";

    }

    // 通知消息表
    abstract static class NoticeMessageTable {
        static final String TABLE_NAME = "notice_message";                             // 表名
        /**
         * TEXT with no unique constraint, so several rows may share a sid; NoticeMessageManager
         * looks up an existing sid before inserting only in saveOrUpdate and for notice types 180
         * and 181.
         */
        static final String NOTI_ID = "sid";                                           // 消息id
        static final String NOTI_AVATAR = "head_image";                                // 头像
        static final String NOTI_CONTENT = "content";                                  // 文本消息内容
        static final String NOTI_IMG = "notice_img";                                   // 附件url
        static final String NOTI_TIME = "notice_time";                                 // 消息时间
        static final String NOTI_TITLE = "nickname";                                   // 消息标题
        static final String NOTICE_TYPE = "notice_type";                               // 消息类型
        /**
         * Stored as TEXT; NoticeMessageManager pages and bulk-deletes by this column, and
         * queryFriendApplyMsg matches it against the text 180.
         */
        static final String NOTICE_CONV_TYPE = "notice_conv_type";                     // 消息类型
        static final String NOTICE_EXT_ID = "notice_ext_id";                           // 扩展id
        /**
         * AUTOINCREMENT key: inserts leave it out and SQLite assigns it, pages are ordered by it
         * descending, and delete(NoticeMsg) removes rows by it.
         */
        static final String NOTI_KID = "_id";                                           // 消息自定义id :自增id
        static final String NOTI_USER_ID = "notice_user_id";                           // 账号id

        static final String NOTIC_DYNAMIC_TYPE = "notice_dynamic_type";                // 动态类型（0为文字动态，1为带图动态）

        /**
         * Also added by the version 6 step of onUpgrade. As the last column of CREATE it sits at
         * index 12 in both fresh and upgraded databases, and valueToNoticeMessage depends on that.
         */
        static final String NOTICE_EXT = "notice_ext";                //通知扩展字段

        /**
         * This column order fixes the positions that NoticeMessageManager.valueToNoticeMessage
         * reads through select *, for example sid 0, notice_type 6, _id 9 and notice_user_id 11;
         * moving a column shifts every index after it.
         */
        static final String CREATE = "CREATE TABLE " + TABLE_NAME + "(" + NOTI_ID + " TEXT," + NOTI_AVATAR + " TEXT,"
                                     + NOTI_CONTENT + " TEXT," + NOTI_IMG + " TEXT," + NOTI_TIME + " TEXT," + NOTI_TITLE + " TEXT,"
                                     + NOTICE_TYPE + " INTEGER," + NOTICE_CONV_TYPE + " TEXT," + NOTICE_EXT_ID + " INTEGER," + NOTI_KID
                                     + " INTEGER PRIMARY KEY AUTOINCREMENT," + NOTIC_DYNAMIC_TYPE + " INTEGER," + NOTI_USER_ID + " TEXT,"
                                     +NOTICE_EXT+" TEXT"+ ")";
    }

    abstract static class SyncKeyValueTable {
        static final String TABLE_NAME = "sync_key_value";                             // 表名
        static final String S_KEY = "key";                             // key为用户id或者群组id
        static final String S_VAL = "val";                                // value为同步id，拉取同步消息的时候使用
        /**
         * key is the primary key, so each key has one row; val is declared TEXT, but
         * SyncKeyValueManager writes a long into it and reads it back with getLong.
         */
        static final String CREATE = "CREATE TABLE " + TABLE_NAME + "(" + S_KEY + " TEXT PRIMARY KEY ," + S_VAL+ " TEXT)";
    }

}
