/*
 * Holds one territory record with its owner, name, center text, coordinates, time span, counters
 * and owner profile text. It also carries an attached AchievementInfo, a list of LandVisitor
 * entries and a string map of extra user info. It is Serializable with a fixed version id, so
 * whole instances, including the attached objects, can be written and read back. Values are set
 * and read through plain accessors; only getUserInfo adds logic, by never returning null.
 */
package com.evbevio.cyrivel.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 签到实体
 */
public class UserTerritory implements Serializable {

    /**
     * Fixed at 1 so that compatible field changes do not alter the version and older serialized
     * copies still read.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private int userId;
    private String territoryName;
    private String territoryCenter;
    /**
     * Coordinates are kept as text, not numbers, so any parsing is up to the reader.
     */
    private String longitude;
    private String latitude;
    /**
     * beginTime and endTime are longs while createTime is text and totalTime is an int; each is
     * stored as given with no conversion.
     */
    private long beginTime;
    private long endTime;
    private int signCount;
    private String isUpdate;
    private String createTime;
    private String shockPoint;
    private String headIcon;
    private String nickName;
    private String sex;
    private int totalTime;
    private int type;
    private int coinCount;
    private int bombCount;
    /**
     * getAchieveIsFinish returns true for a new instance until setAchieveIsFinish(false) is
     * called.
     */
    private boolean achieveIsFinish = true;


    /**
     * Serializing an instance also writes this object, userList and userInfo. When these are
     * non-null, AchievementInfo and LandVisitor must themselves be Serializable, or writing fails
     * with NotSerializableException.
     */
    private AchievementInfo achieveRemindVo;

    private List<LandVisitor> userList;

    private HashMap<String,String> userInfo;

    public void setAchieveRemindVo(AchievementInfo achieveRemindVo) {
        this.achieveRemindVo = achieveRemindVo;
    }

    public AchievementInfo getAchieveRemindVo() {
        return achieveRemindVo;
    }

    public int getBombCount() {
        return bombCount;
    }

    public void setBombCount(int bombCount) {
        this.bombCount = bombCount;
    }

    public List<LandVisitor> getUserList() {
        return userList;
    }

    public void setUserList(List<LandVisitor> userList) {
        this.userList = userList;
    }

    public void setId(int id) {
        this.id = id;
    }



    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    /**
     * When userInfo is null, a fresh empty map is returned on each call and not stored, so entries
     * put into it are lost; use setUserInfo to attach a map.
     */
    public HashMap<String, String> getUserInfo() {
        if (userInfo == null) {
            return new HashMap<String, String>();
        }
        return userInfo;
    }

    public void setUserInfo(HashMap<String, String> userInfo) {
        this.userInfo = userInfo;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getId() {
        return id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public void setTerritoryName(String territoryName) {
        this.territoryName = territoryName;
    }

    public String getTerritoryName() {
        return territoryName;
    }

    public void setTerritoryCenter(String territoryCenter) {
        this.territoryCenter = territoryCenter;
    }

    public String getTerritoryCenter() {
        return territoryCenter;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public int getSignCount() {
        return signCount;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setShockPoint(String shockPoint) {
        this.shockPoint = shockPoint;
    }

    public String getShockPoint() {
        return shockPoint;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
    }

    public int getCoinCount() {
        return coinCount;
    }

    /**
     * Named with get rather than is, so bean tools see a property called achieveIsFinish.
     */
    public boolean getAchieveIsFinish() {
        return achieveIsFinish;
    }

    public void setAchieveIsFinish(boolean achieveIsFinish) {
        this.achieveIsFinish = achieveIsFinish;
    }


    @Override
    public String toString() {
        // Leaves out headIcon, nickName, sex, totalTime, bombCount, userList and userInfo;
        // achieveRemindVo is printed through its own toString.
        return "UserTerritory [id=" + id + ", userId=" + userId + ", territoryName=" + territoryName + ", territoryCenter=" + territoryCenter
                + ", longitude=" + longitude + ", latitude=" + latitude + ", beginTime=" + beginTime + ", endTime=" + endTime + ", signCount=" + signCount
                + ", isUpdate=" + isUpdate + ", createTime=" + createTime + ", shockPoint=" + shockPoint + ", type=" + type + ", coinCount=" + coinCount +
                ",achieveIsFinish=" + achieveIsFinish + ",achieveRemindVo=" + achieveRemindVo + "]";
    }

}
