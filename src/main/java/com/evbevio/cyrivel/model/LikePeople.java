/*
 * Plain data holder for one person record: private fields are written and read through paired
 * setters and getters with no checks or conversions, three static integer constants are shared by
 * all instances, and toString prints every field.
 */
package com.evbevio.cyrivel.model;

public class LikePeople {
    /**
     * No constructor is declared, so int and long fields start at 0 and String fields at null
     * until a setter runs.
     */
    private int id;
    private String nickName;
    /**
     * celebrityMedal is an int, while medal and medalName are Strings; nothing in this class links
     * the three.
     */
    private int celebrityMedal;
    private String headIcon;
    private String sex;
    private int lev;
    private int travelsId;
    private int userId;
    /**
     * createTime is kept as text, while lastTime and updateTime are longs; no method here converts
     * between them.
     */
    private String createTime;
    /**
     * recommendCount is a plain int; nothing here bounds it to the range of the RECOMMEND
     * constants.
     */
    private int recommendCount;
    private long lastTime;
    private long updateTime;
    private String medalName;
    private String medal;

    /**
     * Three levels valued 1, 2 and 3 in rising order; being static, they belong to the class
     * rather than to any record, and no method here reads them.
     */
    public static int RECOMMEND_GOOD = 1;
    public static int RECOMMEND_GREAT = 2;
    public static int RECOMMEND_perfect = 3;

    public void setId(int id) {
        this.id = id;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setCelebrityMedal(int celebrityMedal) {
        this.celebrityMedal = celebrityMedal;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setLev(int lev) {
        this.lev = lev;
    }

    public void setTravelsId(int travelsId) {
        this.travelsId = travelsId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setRecommendCount(int recommendCount) {
        this.recommendCount = recommendCount;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public int getCelebrityMedal() {
        return celebrityMedal;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public String getSex() {
        return sex;
    }

    public int getLev() {
        return lev;
    }

    public int getTravelsId() {
        return travelsId;
    }

    public int getUserId() {
        return userId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getRecommendCount() {
        return recommendCount;
    }

    public long getLastTime() {
        return lastTime;
    }

    public String getMedal() {
        return medal;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    /**
     * Lists all fourteen fields in declaration order; String values sit inside single quotes, so a
     * null one prints as 'null' in quotes.
     */
    @Override
    public String toString() {
        return "LikePeople{" +
                "id=" + id +
                ", nickName='" + nickName + '\'' +
                ", celebrityMedal=" + celebrityMedal +
                ", headIcon='" + headIcon + '\'' +
                ", sex='" + sex + '\'' +
                ", lev=" + lev +
                ", travelsId=" + travelsId +
                ", userId=" + userId +
                ", createTime='" + createTime + '\'' +
                ", recommendCount=" + recommendCount +
                ", lastTime=" + lastTime +
                ", updateTime=" + updateTime +
                ", medalName='" + medalName + '\'' +
                ", medal='" + medal + '\'' +
                '}';
    }
}
