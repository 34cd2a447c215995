/*
 * Keeps the local LitePal tables for group chats, members and group-member relations in step with
 * incoming data, and maintains the in-memory set of do-not-disturb group ids held on
 * ApplicationLike. Most writes follow an upsert pattern: count rows by key, save a new row when
 * none exists, otherwise run updateAll with an explicit ContentValues of the columns to change.
 * Member rows are keyed by user id alone, while relation rows, keyed by group id and user id,
 * carry per-group state, role and times. loadGroupChatMemberData joins the two tables to rebuild a
 * group's member list. Do-not-disturb changes update the set at once and are written to the table
 * on the shared thread pool.
 */
package com.evbevio.cyrivel.util;

import android.content.ContentValues;
import android.database.Cursor;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.model.FightGroupsMemberVO;
import com.evbevio.cyrivel.model.GroupChatDB;
import com.evbevio.cyrivel.model.GroupChatMemberDB;
import com.evbevio.cyrivel.model.GroupChatMemberRelationDB;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.storage.MessageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.crud.DataSupport;

/**
 * 更新数据库信息
 */

public class GroupChatDbUtil {

    /**
     * Upsert keyed by group id: a new group is inserted whole via save(), and an existing one has
     * the listed columns overwritten. Null input is ignored.
     */
    public static void updateGroupChatDB(GroupChatDB data) {
        if (data == null) {
            return;
        }
        int count = DataSupport.where("groupid=?", String.valueOf(data.getGroupId())).count
                (GroupChatDB.class);
        if (count == 0) {
            data.save();
        } else {
            // Only these columns are written on update, so any other GroupChatDB column keeps its
            // stored value.
            ContentValues values = new ContentValues();
            values.put("grouptype", data.getGroupType());
            values.put("grouptypeid", data.getGroupTypeId());
            values.put("groupsubtypeid", data.getGroupSubTypeId());
            values.put("groupownerid", data.getGroupOwnerId());
            values.put("role", data.getRole());
            values.put("peoplenum", data.getPeopleNum());
            values.put("desccount", data.getDescCount());
            values.put("setdisturb", data.getSetDisturb());
            values.put("desctime", data.getDescTime());

            values.put("name", data.getName());
            values.put("headicon", data.getHeadIcon());
            values.put("desc", data.getDesc());
            values.put("city", data.getCity());
            values.put("postCode", data.getPostCode());
            DataSupport.updateAll(GroupChatDB.class, values, "groupid=" + data.getGroupId());
        }

    }

    /**
     * 更新组信息 设置消息免打扰状态 1 表示免打扰
     * @param groupId
     * @param setDisturb
     */
    private static void updateGroupSetDisturb(final int groupId, final int setDisturb) {
        // Runs off the caller's thread. updateNoDisturbGroupIdSet changes the in-memory set before
        // queuing this, so the set can briefly be ahead of the table.
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("setdisturb", setDisturb);
                DataSupport.updateAll(GroupChatDB.class, values, "groupid=" + groupId);
            }
        });
    }

    /**
     * 更新成员信息
     *
     */

    public static void updateGroupChatMemberDB(int groupId, Collection<GroupChatMemberDB> datas) {
        // Only members flagged isUpdateDB are written, each as a member upsert followed by a
        // relation upsert for this group. Clearing the flag afterwards means a second call with
        // the same objects writes nothing. A null collection is a no-op.
        if (datas == null) {
            return;
        }
        for (GroupChatMemberDB data : datas) {
            if (data.isUpdateDB()) {
                updateGroupChatMemberDB(data);
                updateGroupChatMemberRelationDB(groupId, data);
                data.setUpdateDB(false);
            }
        }
    }

    /**
     * 更新成员信息
     *
     * @param data
     */
    public static void updateGroupChatMemberDB(GroupChatMemberDB data) {
        // Members are keyed by user id alone, so one row is shared by every group the user is in;
        // distance and location hold whatever was written last.
        int count = DataSupport.where("userid=" + data.getUserId()).count(GroupChatMemberDB
                .class);
        if (count == 0) {
            data.save();
        } else {
            ContentValues values = new ContentValues();
            values.put("distance", data.getDistance());
            values.put("name", data.getName());
            values.put("headicon", data.getHeadIcon());
            values.put("latitude", data.getLatitude());
            values.put("longitude", data.getLongitude());
            values.put("sex", data.getSex());
            DataSupport.updateAll(GroupChatMemberDB.class, values, "userid=" + data.getUserId());
        }

    }

    /**
     * 更新Relation信息
     *
     * @param groupId
     * @param data
     */
    public static void updateGroupChatMemberRelationDB(int groupId, GroupChatMemberDB data) {
        // Relation upsert keyed by group and user. State is 1 when the member has quit and 0
        // otherwise. Only the insert branch sets groupId and userId; the update branch leaves the
        // keys unchanged.
        int count = DataSupport.where("groupid=? and userid=?",
                String.valueOf(groupId), String.valueOf(data.getUserId())).count(GroupChatMemberRelationDB
                .class);
        if (count == 0) {
            GroupChatMemberRelationDB relationDB = new GroupChatMemberRelationDB();
            relationDB.setGroupId(groupId);
            relationDB.setState(data.isQuit() ? 1 : 0);
            relationDB.setRole(data.getRole());
            relationDB.setUserId(data.getUserId());
            relationDB.setJoinTime(data.getJoinTime());
            relationDB.setActiveTime(data.getActiveTime());
            relationDB.save();
        } else {
            ContentValues values = new ContentValues();
            values.put("state", data.isQuit() ? 1 : 0);
            values.put("role", data.getRole());
            values.put("jointime", data.getJoinTime());
            values.put("activetime", data.getActiveTime());
            DataSupport.updateAll(GroupChatMemberRelationDB.class, values, "groupid=? and userid=?",
                    String.valueOf(groupId),
                    String.valueOf(data.getUserId()));
        }
    }

    /**
     * 保存成员信息
     * @param vo
     */
    public static GroupChatMemberDB saveGroupChatMemberDB(FightGroupsMemberVO vo) {
        // Inserts via save() with no lookup by user id, unlike the upsert in
        // updateGroupChatMemberDB. Only user id, name, icon and sex are filled; distance and
        // location keep their defaults.
        GroupChatMemberDB memberDB = new GroupChatMemberDB();
        memberDB.setUserId(vo.getUserId());
        memberDB.setName(vo.getNickName());
        memberDB.setHeadIcon(vo.getHeadIcon());
        memberDB.setSex(vo.getSex());
        memberDB.save();
        return memberDB;
    }


    /**
     * 保存Relation信息
     *
     * @param groupId
     * @param vo
     */
    public static GroupChatMemberRelationDB saveGroupChatMemberRelationDB(int groupId, FightGroupsMemberVO vo) {
        // A new relation starts in state 0, not quit. Join time and active time both come from the
        // VO's update time, since activeTime copies joinTime after it is set.
        GroupChatMemberRelationDB relationDB = new GroupChatMemberRelationDB();
        relationDB.setGroupId(groupId);
        relationDB.setUserId(vo.getUserId());
        relationDB.setState(0);
        relationDB.setJoinTime(vo.getUpdateTime());
        relationDB.setActiveTime(relationDB.getJoinTime());
        relationDB.save();
        return relationDB;
    }

    /**
     * Changes only the state column of an existing relation; no row is created when the group and
     * user pair has none.
     */
    public static void updateGroupChatMemberRelationDB(int groupId, int userId, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        DataSupport.updateAll(GroupChatMemberRelationDB.class, values, "groupid=? and userid=?",
                String.valueOf(groupId),
                String.valueOf(userId));
    }

    /**
     * 加载组成员数据
     *
     * @param groupid
     * @return
     */
    public static List<GroupChatMemberDB> loadGroupChatMemberData(int groupid) {
        List<GroupChatMemberDB> datas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Inner join of members to this group's relations; only the member table's columns
            // (a.*) are read, and rows are returned whatever the relation's state value.
            cursor = DataSupport.findBySQL("select a.* from GroupChatMemberDB a,GroupChatMemberRelationDB b " +
                            "where b.groupid=? and a.userid=b.userid ",
                    String.valueOf(groupid));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    datas.add(createGroupChatMemberDB(cursor));
                }
            }

        } finally {
            // The cursor is closed in finally, so it is released even if mapping a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return datas;
    }

    /**
     * Maps the current cursor row by column name. Role, quit state and times are not set, since
     * those live on the relation table.
     */
    private static GroupChatMemberDB createGroupChatMemberDB(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        GroupChatMemberDB memberDB = new GroupChatMemberDB();
        memberDB.setId(getInt(cursor, "id"));
        memberDB.setUserId(getInt(cursor, "userid"));
        memberDB.setName(getString(cursor, "name"));
        memberDB.setHeadIcon(getString(cursor, "headicon"));
        memberDB.setLatitude(getString(cursor, "latitude"));
        memberDB.setLongitude(getString(cursor, "longitude"));
        memberDB.setDistance(getInt(cursor, "distance"));
        memberDB.setSex(getString(cursor, "sex"));
        return memberDB;
    }


    /**
     * getColumnIndex returns -1 for an absent column; these helpers then return 0 or an empty
     * string instead of throwing.
     */
    private static int getInt(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex >= 0) {
            return cursor.getInt(columnIndex);
        }
        return 0;
    }

    private static long getLong(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex >= 0) {
            return cursor.getLong(columnIndex);
        }
        return 0;
    }

    private static String getString(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex >= 0) {
            return cursor.getString(columnIndex);
        }
        return "";
    }

    /**
     * 初始化免打扰的组Id Set
     */
    public static void initDisturbGroupIdSet() {
        // Reloads off the main thread. The shared set is replaced only when at least one muted
        // group is found, so an empty query leaves any existing ids in place.
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<GroupChatDB> datas = DataSupport.where("setdisturb=?",
                        String.valueOf(1))
                        .find(GroupChatDB.class);
                if (datas != null && datas.size() > 0) {
                    // Ids are collected first, so the shared set is cleared and refilled back to
                    // back rather than left empty while the query runs.
                    Set<Integer> groupIdSet = new HashSet<>();
                    for (GroupChatDB chatDB : datas) {
                        groupIdSet.add(chatDB.getGroupId());
                    }
                    ApplicationLike.sNoDisturbGroupIdSet.clear();
                    ApplicationLike.sNoDisturbGroupIdSet.addAll(groupIdSet);
                }

            }
        });
    }

    /**
     * 更新免打扰的组Id Set
     * @param groupId
     * @param setDisturb 1 表示免打扰
     */
    public static void updateNoDisturbGroupIdSet(int groupId, int setDisturb) {
        // Persists only when set membership actually changes, e.g. muting an already muted group
        // queues no write. The set is updated before the background write is queued.
        if (setDisturb == 1) {//免打扰 保存到集合里面
            if (!ApplicationLike.sNoDisturbGroupIdSet.contains(groupId)) {
                ApplicationLike.sNoDisturbGroupIdSet.add(groupId);
                updateGroupSetDisturb(groupId, setDisturb);
            }
        } else {
            if (ApplicationLike.sNoDisturbGroupIdSet.contains(groupId)) {
                ApplicationLike.sNoDisturbGroupIdSet.remove(groupId);
                updateGroupSetDisturb(groupId, setDisturb);
            }
        }
    }

    /**
     * 退出组时清理组相关的数据
     * @param groupId
     */
    public static void clearDataForQuit(int groupId) {
        // Deletes the group's messages, then the conversation found by group id; member and
        // relation rows are left untouched here.
        MessageManager messageManager = MessageManager.getInstance(ApplicationLike.getApplicationContext());
        messageManager.deleteGroupMsg(groupId);
        ConversationManager conversationManager = ConversationManager.getInstance(ApplicationLike.getApplicationContext());
        conversationManager.delete(conversationManager.getConvIdByGroupId(groupId));
    }

    /**
     * 更新群成员的最后一次活跃时间
     * @param groupId
     * @param userId
     * @param activeTime
     */
    public static void updateActiveTime(int groupId, int userId, long activeTime) {
        // Writes only activetime on the matching relation; nothing is inserted if the group and
        // user pair is absent.
        ContentValues values = new ContentValues();
        values.put("activetime", activeTime);
        DataSupport.updateAll(GroupChatMemberRelationDB.class, values, "groupid=? and userid=?",
                String.valueOf(groupId),
                String.valueOf(userId));
    }

}
