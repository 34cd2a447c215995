/*
 * Plain holder for one user's profile and relationship data, with getter and setter pairs and a
 * toString that lists every field. Most flags and counters are ints. Only the friend, blacklist
 * and block flags have documented values, 0 or 1, and all of them read as 0 when unset. The
 * longitude and latitude getters return "" instead of null, while every other String getter can
 * return null. Unlike several sibling models, the class is neither Serializable nor Parcelable.
 */
package com.evbevio.cyrivel.model;

public class FingerInfo {

    private int id;
    private int age;
    private String nickName;
    private String headIcon;
    private String background;
    private String sex;   //性别
    /**
     * Coordinates are kept as strings, so numeric use needs a parse, and an empty value from the
     * getter has to be handled before parsing.
     */
    private String longitude;
    private String latitude;
    private String targetArea;
    private int bindType;
    private int lev;
    /**
     * An int here, while Dynamic_info keeps medal as a string.
     */
    private int medal;
    private int orderNum;
    private int isOpenKiss;
    private String postCode;
    private int isFriendRelation;//0:非好友   1:好友
    private int isBlack;         //0:没有被拉黑   1:已被拉黑
    private int isBlockUser;//0:该好友未开启全局屏蔽好友消息   1:该好友开启全局屏蔽好友消息
    /**
     * Unlike its neighbouring flags, this one has no documented values; it is an int that reads 0
     * when unset.
     */
    private int isStopChat;
    private int isfirstThirdLogin;//第三方登录
    private int followInterestCount; //关注数
    private int fansCount; //粉丝数
    /**
     * An int here, while Dynamic_info keeps celebrityMedal as a string, so copying between them
     * needs a conversion.
     */
    private int celebrityMedal;// 名人勋章
    private String medalName;// 勋章名称

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getAge() {
        return age;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBackground() {
        return background;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * An unset value reads as "", so callers cannot tell a missing longitude from an empty one.
     */
    public String getLongitude() {
        return longitude == null ? "" : longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Same rule as getLongitude: null becomes "".
     */
    public String getLatitude() {
        return latitude == null ? "" : latitude;
    }

    public void setTargetArea(String targetArea) {
        this.targetArea = targetArea;
    }

    public String getTargetArea() {
        return targetArea;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public int getBindType() {
        return bindType;
    }

    public void setLev(int lev) {
        this.lev = lev;
    }

    public int getLev() {
        return lev;
    }

    public void setMedal(int medal) {
        this.medal = medal;
    }

    public int getMedal() {
        return medal;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setIsOpenKiss(int isOpenKiss) {
        this.isOpenKiss = isOpenKiss;
    }

    public int getIsOpenKiss() {
        return isOpenKiss;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setIsFriendRelation(int isFriendRelation) {
        this.isFriendRelation = isFriendRelation;
    }

    public int getIsFriendRelation() {
        return isFriendRelation;
    }

    public void setIsBlack(int isBlack) {
        this.isBlack = isBlack;
    }

    public int getIsBlack() {
        return isBlack;
    }

    public void setIsBlockUser(int isBlockUser) {
        this.isBlockUser = isBlockUser;
    }

    public int getIsBlockUser() {
        return isBlockUser;
    }

    public void setIsStopChat(int isStopChat) {
        this.isStopChat = isStopChat;
    }

    public int getIsStopChat() {
        return isStopChat;
    }

    public void setIsfirstThirdLogin(int isfirstThirdLogin) {
        this.isfirstThirdLogin = isfirstThirdLogin;
    }

    public int getIsfirstThirdLogin() {
        return isfirstThirdLogin;
    }

    public void setFollowInterestCount(int followInterestCount) {
        this.followInterestCount = followInterestCount;
    }

    public int getFollowInterestCount() {
        return followInterestCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setCelebrityMedal(int celebrityMedal) {
        this.celebrityMedal = celebrityMedal;
    }

    public int getCelebrityMedal() {
        return celebrityMedal;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public String getMedalName() {
        return medalName;
    }


    @Override
    public String toString() {
        // Prints the raw fields, so an unset longitude or latitude shows as "null" here even
        // though the getters return "".
        return "FingerInfo [id=" + id + ", age=" + age + ", nickName=" + nickName + ", headIcon=" + headIcon
                + ", background=" + background + ", sex=" + sex + ", longitude=" + longitude + ", latitude=" + latitude
                + ", targetArea=" + targetArea + ", bindType=" + bindType + ", lev=" + lev + ", medal=" + medal
                + ", orderNum=" + orderNum + ", isOpenKiss=" + isOpenKiss + ", postCode=" + postCode
                + ", isFriendRelation=" + isFriendRelation + ", isBlack=" + isBlack + ", isBlockUser=" + isBlockUser
                + ", isStopChat=" + isStopChat + ", isfirstThirdLogin=" + isfirstThirdLogin + ", followInterestCount="
                + followInterestCount + ", fansCount=" + fansCount + ", celebrityMedal=" + celebrityMedal
                + ", medalName=" + medalName + "]";
    }


}
