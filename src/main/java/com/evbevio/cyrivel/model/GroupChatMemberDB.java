/*
 * Member of a group chat, used both as a LitePal row and as a fastjson target. Only id, userId,
 * distance, name, headIcon, latitude, longitude and sex reach the table. role, the two times,
 * their formatted strings, travelInfo and the isUpdateDB and isQuit flags are @Column(ignore =
 * true), so they live only in memory or in Java serialization. The two updateGroupChatMemberData
 * overloads merge in data from a server VO or from another instance.
 */
package com.evbevio.cyrivel.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class GroupChatMemberDB extends DataSupport implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id; // 数据库本身id
    private int userId;
    /**
     * Not persisted, so a member loaded from the database comes back with role 0 until an update
     * overload or setRole fills it.
     */
    @Column(ignore = true)
    private int role; //  角色1.组长 2.管理员 0组员 10邀请好友加入 11 好友申请加入 12 发送申请 13 同意受邀 14 拒绝受邀 15 同意申请 16 拒绝申请 17 同意员工加入 18 拒绝员工加入
    /**
     * fastjson fills this from the JSON key updateTime; it is not stored, so it exists only in
     * memory.
     */
    @JSONField(name = "updateTime")
    @Column(ignore = true)
    private long joinTime;// 申请加入时间
    /**
     * Filled from the JSON key activityTime; the VO overload only ever raises it.
     */
    @JSONField(name = "activityTime")
    @Column(ignore = true)
    private long activeTime;// 最近活动时间
    @Column(ignore = true)
    private String travelInfo;//旅行信息
    /**
     * Display strings kept beside the raw times; no method here computes them, so they stay null
     * until set.
     */
    @Column(ignore = true)
    private String formatActiveTime;//最近活动
    @Column(ignore = true)
    private String formatJoinTime;//加入时间
    /**
     * Stored as a column but not touched by the VO overload; only setDistance or the instance
     * overload change it.
     */
    private double distance;
    /**
     * Bound to the JSON key nickName.
     */
    @JSONField(name = "nickName")
    private String name;//名称
    private String headIcon;//头像
    /**
     * The JSON keys lat and lon map to latitude and longitude, kept as strings.
     */
    @JSONField(name = "lat")
    private String latitude;
    @JSONField(name = "lon")
    private String longitude;
    /**
     * Flag for callers; neither overload copies it, and only its accessors read or write it.
     */
    @Column(ignore = true)
    private boolean isUpdateDB;//是否更新过数据库

    private String sex;//性别 F 女 M 男
    @Column(ignore = true)
    private boolean isQuit;//用户标签状态是否是退出

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    public String getFormatActiveTime() {
        return formatActiveTime;
    }

    public void setFormatActiveTime(String formatActiveTime) {
        this.formatActiveTime = formatActiveTime;
    }

    public String getFormatJoinTime() {
        return formatJoinTime;
    }

    public void setFormatJoinTime(String formatJoinTime) {
        this.formatJoinTime = formatJoinTime;
    }

    public String getTravelInfo() {
        return travelInfo;
    }

    public void setTravelInfo(String travelInfo) {
        this.travelInfo = travelInfo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public boolean isQuit() {
        return isQuit;
    }

    public void setQuit(boolean isQuit) {
        this.isQuit = isQuit;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public boolean isUpdateDB() {
        return isUpdateDB;
    }

    public void setUpdateDB(boolean isUpdateDB) {
        this.isUpdateDB = isUpdateDB;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void updateGroupChatMemberData(FightGroupsMemberVO groupsMemberVO) {
        // Copies identity, profile and role from the VO. activeTime only moves forward: with a
        // stored 1000 and a VO value of 900 it stays 1000, and with 1200 it becomes 1200. id,
        // distance, coordinates, isQuit, isUpdateDB and the display strings are left unchanged.
        this.userId = groupsMemberVO.getUserId();
        this.name = groupsMemberVO.getNickName();
        this.headIcon = groupsMemberVO.getHeadIcon();
        this.joinTime = groupsMemberVO.getUpdateTime();
        this.role = groupsMemberVO.getRole();
        if (groupsMemberVO.getActivityTime() > this.activeTime) {
            this.activeTime = groupsMemberVO.getActivityTime();
        }
        this.sex = groupsMemberVO.getSex();
    }

    public void updateGroupChatMemberData(GroupChatMemberDB groupChatMemberDB) {
        // Copies unconditionally, including an older activeTime, distance, isQuit and the
        // coordinates; id, isUpdateDB, travelInfo and the two formatted times keep this instance's
        // values.
        this.userId = groupChatMemberDB.getUserId();
        this.name = groupChatMemberDB.getName();
        this.headIcon = groupChatMemberDB.getHeadIcon();
        this.joinTime = groupChatMemberDB.getJoinTime();
        this.role = groupChatMemberDB.getRole();
        this.activeTime = groupChatMemberDB.getActiveTime();
        this.sex = groupChatMemberDB.getSex();
        this.distance = groupChatMemberDB.getDistance();
        this.isQuit = groupChatMemberDB.isQuit();
        this.latitude = groupChatMemberDB.getLatitude();
        this.longitude = groupChatMemberDB.getLongitude();
    }

    @Override
    public String toString() {
        // Debug text covering every field, including those that are not persisted.
        return "GroupChatMemberDB{" +
                "isQuit=" + isQuit +
                ", isUpdateDB=" + isUpdateDB +
                ", id=" + id +
                ", userId=" + userId +
                ", role=" + role +
                ", joinTime=" + joinTime +
                ", activeTime=" + activeTime +
                ", travelInfo='" + travelInfo + '\'' +
                ", formatActiveTime='" + formatActiveTime + '\'' +
                ", formatJoinTime='" + formatJoinTime + '\'' +
                ", distance=" + distance +
                ", name='" + name + '\'' +
                ", headIcon='" + headIcon + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", sex='" + sex + '\'' +
                '}';
    }
}
