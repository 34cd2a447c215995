/*
 * Group chat record stored through LitePal, one row per group; the @Column(ignore = true)
 * constants stay out of the table. Rows are filled or refreshed by the two updateGroupChatData
 * overloads. One copies a server FightGroupsInfoVO and renames several fields on the way. The
 * other copies a second GroupChatDB, such as one just read back from the database. Neither
 * overload writes id, groupType or state, so those three keep their values unless set through
 * their own setters.
 */
package com.evbevio.cyrivel.model;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class GroupChatDB extends DataSupport implements Serializable {

    /**
     * Value meant for groupType; the ignore flag keeps LitePal from mapping this constant to a
     * column.
     */
    @Column(ignore = true)
    public final static int GROUP_TYPE_FIGHT = 1;
    /**
     * The two values written to setDisturb; the setter stores any int without checking it against
     * them.
     */
    @Column(ignore = true)
    public final static int SET_DISTURB_ON = 1;//开启免打扰
    @Column(ignore = true)
    public final static int SET_DISTURB_OFF = 0;// 关闭免打扰
    /**
     * STATE_NORMAL and STATE_DISMISS are the two values for state, which only setState changes,
     * since neither update overload copies it.
     */
    @Column(ignore = true)
    public static final int STATE_NORMAL = 0;
    @Column(ignore = true)
    public static final int STATE_DISMISS = 1;
    /**
     * Java serialization id; changing it makes instances serialized under the old value unreadable
     * by this class.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Row key for LitePal; neither update overload copies it, so a merged object keeps pointing at
     * its own row.
     */
    private int id;//数据库中的id
    private int groupId;//组ID
    private int groupType; // 组类型
    /**
     * Filled from the VO's own id in the VO overload, not from a field of the same name.
     */
    private int groupTypeId;// 活动ID
    private int groupSubTypeId;//由后台分配的
    private int groupOwnerId;//组长ID
    private int peopleNum;//组人数
    private int descCount;//公告条数
    private int setDisturb;//1.开启免打扰 0 关闭
    private long descTime;//所有数据更新时间
    private String name;//组名
    private String headIcon;//组头像
    private String desc;//组简介
    private String city;
    private String postCode;
    private int state; // 是否解散 0 存在|1 解散
    /**
     * Role value copied in by both overloads; no constants for it are defined in this class.
     */
    private int role;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getGroupTypeId() {
        return groupTypeId;
    }

    public void setGroupTypeId(int groupTypeId) {
        this.groupTypeId = groupTypeId;
    }

    public int getGroupSubTypeId() {
        return groupSubTypeId;
    }

    public void setGroupSubTypeId(int groupSubTypeId) {
        this.groupSubTypeId = groupSubTypeId;
    }

    public int getGroupOwnerId() {
        return groupOwnerId;
    }

    public void setGroupOwnerId(int groupOwnerId) {
        this.groupOwnerId = groupOwnerId;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public int getDescCount() {
        return descCount;
    }

    public void setDescCount(int descCount) {
        this.descCount = descCount;
    }

    public int getSetDisturb() {
        return setDisturb;
    }

    public void setSetDisturb(int setDisturb) {
        this.setDisturb = setDisturb;
    }

    public long getDescTime() {
        return descTime;
    }

    public void setDescTime(long descTime) {
        this.descTime = descTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * 更新除了组群聊天ID外数据
     */
    public void updateGroupChatData(FightGroupsInfoVO chatInfoVO) {
        // Copies the VO field by field with these renames: VO id goes to groupTypeId, type to
        // groupSubTypeId, userId to groupOwnerId, url to headIcon and settDisturb to setDisturb.
        // Unlike the other overload it also overwrites groupId. A null argument throws
        // NullPointerException at this first read.
        this.groupId = chatInfoVO.getGroupId();
        this.groupTypeId = chatInfoVO.getId();
        this.groupSubTypeId = chatInfoVO.getType();
        this.name = chatInfoVO.getName();
        this.peopleNum = chatInfoVO.getPeopleNum();
        this.descCount = chatInfoVO.getDescCount();
        this.desc = chatInfoVO.getDesc();
        this.descTime = chatInfoVO.getDescTime();
        this.groupOwnerId = chatInfoVO.getUserId();
        this.role = chatInfoVO.getRole();
        this.headIcon = chatInfoVO.getUrl();
        this.city = chatInfoVO.getCity();
        this.postCode = chatInfoVO.getPostCode();
        this.setDisturb = chatInfoVO.getSettDisturb();
    }

    /**
     * 数据库更新基本数据
     */
    public void updateGroupChatData(GroupChatDB chatInfoDB) {
        // Copies every column-backed value except id, groupId, groupType and state, so the target
        // keeps its row identity and group. descTime is taken as is, with no newer-wins check.
        this.groupSubTypeId = chatInfoDB.getGroupSubTypeId();
        this.groupOwnerId = chatInfoDB.getGroupOwnerId();
        this.peopleNum = chatInfoDB.getPeopleNum();
        this.descCount = chatInfoDB.getDescCount();
        this.setDisturb = chatInfoDB.getSetDisturb();
        this.descTime = chatInfoDB.getDescTime();
        this.name = chatInfoDB.getName();
        this.headIcon = chatInfoDB.getHeadIcon();
        this.desc = chatInfoDB.getDesc();
        this.groupTypeId = chatInfoDB.getGroupTypeId();
        this.role = chatInfoDB.getRole();
        this.city = chatInfoDB.getCity();
        this.postCode = chatInfoDB.getPostCode();
    }

    @Override
    public String toString() {
        // Debug text only; city, role and state are left out of it.
        return "GroupChatDB{" +
                "id=" + id +
                ", groupId=" + groupId +
                ", groupType=" + groupType +
                ", groupTypeId=" + groupTypeId +
                ", groupSubTypeId=" + groupSubTypeId +
                ", groupOwnerId=" + groupOwnerId +
                ", peopleNum=" + peopleNum +
                ", descCount=" + descCount +
                ", setDisturb=" + setDisturb +
                ", descTime=" + descTime +
                ", name='" + name + '\'' +
                ", headIcon='" + headIcon + '\'' +
                ", desc='" + desc + '\'' +
                ", postCode='" + postCode + '\'' +
                '}';
    }
}
