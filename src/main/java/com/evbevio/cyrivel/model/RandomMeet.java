/*
 * Serializable holder for one record that pairs a sending userid with a receiving meetUserid,
 * along with location, timestamps and the other party's profile details. It has no logic beyond
 * getters, setters and toString: each setter stores its argument directly and each getter returns
 * it. Every field is an int or a String, so Java serialization can write the whole object without
 * extra handling.
 */
package com.evbevio.cyrivel.model;

import java.io.Serializable;

public class RandomMeet implements Serializable {
    /**
     * A fixed value stops Java serialization from deriving the version from the class layout.
     * Adding a field therefore keeps older serialized instances readable, while changing this
     * number makes them fail to load.
     */
    private static final long serialVersionUID = 4613874021822385469L;
    private int id; // 信链id
    private int userid; // 发信userid
    private int meetUserid; //收信userid
    /**
     * Longitude and latitude are Strings, so nothing here parses or range-checks them; a caller
     * doing arithmetic must convert them and handle text that is not a number.
     */
    private String longitude; // 经度
    private String latitude; // 纬度
    private String addr; // 信链地址
    /**
     * createDate and createTime are two separate Strings with no relation enforced between them,
     * and each is stored exactly as given.
     */
    private String createDate; // 创建时间
    private String createTime; // 创建时间
    /**
     * Distance is a String as well, so its unit and formatting are whatever the producer put in
     * it.
     */
    private String distance; // 距离
    private int meetCount; // 互联次数
    private int meetLev; // 等级
    private int meetMedal; // 勋章
    private String meetSex; // 性别
    private String meetNickName; // 昵称
    private String meetHeadIcon; // 头像
    private String targetArea; // 目标国家和地区
    private int meetAge; // 年龄
    private String background;//漫步背景图
    /**
     * No code here reads, limits or converts this value; it is carried through unchanged.
     */
    private int ext;
    private int celebrityMedal;
    /**
     * A String, unlike the int celebrityMedal; the two are set independently and nothing keeps
     * them in step.
     */
    private String medalName;

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getUserid() {
        return this.userid;
    }

    public void setMeetUserid(int meetUserid) {
        this.meetUserid = meetUserid;
    }

    public int getMeetUserid() {
        return this.meetUserid;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getAddr() {
        return this.addr;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance() {
        return this.distance;
    }

    public void setMeetCount(int meetCount) {
        this.meetCount = meetCount;
    }

    public int getMeetCount() {
        return this.meetCount;
    }

    public void setMeetLev(int meetLev) {
        this.meetLev = meetLev;
    }

    public int getMeetLev() {
        return this.meetLev;
    }

    public void setMeetMedal(int meetMedal) {
        this.meetMedal = meetMedal;
    }

    public int getMeetMedal() {
        return this.meetMedal;
    }

    public void setMeetSex(String meetSex) {
        this.meetSex = meetSex;
    }

    public String getMeetSex() {
        return this.meetSex;
    }

    public void setMeetNickName(String meetNickName) {
        this.meetNickName = meetNickName;
    }

    public String getMeetNickName() {
        return this.meetNickName;
    }

    public void setMeetHeadIcon(String meetHeadIcon) {
        this.meetHeadIcon = meetHeadIcon;
    }

    public String getMeetHeadIcon() {
        return this.meetHeadIcon;
    }

    public void setTargetArea(String targetArea) {
        this.targetArea = targetArea;
    }

    public String getTargetArea() {
        return this.targetArea;
    }

    public void setMeetAge(int meetAge) {
        this.meetAge = meetAge;
    }

    public int getMeetAge() {
        return this.meetAge;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBackground() {
        return background;
    }

    public void setExt(int ext) {
        this.ext = ext;
    }

    public int getExt() {
        return ext;
    }

    public void setCelebrityMedal(int celebrityMedal) {
        this.celebrityMedal = celebrityMedal;
    }

    public int getCelebrityMedal() {
        return celebrityMedal;
    }

    @Override
    public String toString() {
        // Joins the fields from id through celebrityMedal in declaration order into one line. A
        // null String prints as the text null rather than throwing.
        return "RandomMeet [id=" + id + ", userid=" + userid + ", meetUserid=" + meetUserid + ", longitude="
                + longitude + ", latitude=" + latitude + ", addr=" + addr + ", createDate=" + createDate
                + ", createTime=" + createTime + ", distance=" + distance + ", meetCount=" + meetCount + ", meetLev="
                + meetLev + ", meetMedal=" + meetMedal + ", meetSex=" + meetSex + ", meetNickName=" + meetNickName
                + ", meetHeadIcon=" + meetHeadIcon + ", targetArea=" + targetArea + ", meetAge=" + meetAge
                + ", background=" + background + ", ext=" + ext + ", celebrityMedal=" + celebrityMedal + "]";
    }

}
