/*
 * Holds one person's profile summary, with counts, location, relation and display fields, one
 * field per key in the sample block below. Each of the twenty fields has a setter and a getter
 * that only store and return the value, and toString prints all twenty in declaration order.
 * Unlike ArticleDetail and AttentionCityCard, the class neither implements Serializable nor
 * extends DataSupport.
 */
package com.evbevio.cyrivel.model;

public class ArticleLikePeople {


    /**
     * attentionNum : 0
     * celebrityMedal : 0
     * currentCity :
     * currentCityPostCode :
     * fansNum : 0
     * footPrintNum :
     * headIcon :
     * isBlack : 0
     * latitude :
     * lev : 0
     * longitude :
     * nickName :
     * outPlanset :
     * percen :
     * relationType : 0
     * sex :
     * signNum : 0
     * totalMileage :
     * updateTime : 0
     * userId : 0
     */

    private int attentionNum;
    /**
     * celebrityMedal, lev, relationType and the other int fields default to 0, the sample value,
     * so an unset field reads the same as a real 0.
     */
    private int celebrityMedal;
    private String currentCity;
    private String currentCityPostCode;
    private int fansNum;
    /**
     * footPrintNum is a String although the other counts are ints; the sample shows it as "", so
     * callers must handle "" and null before parsing it as a number.
     */
    private String footPrintNum;
    private String headIcon;
    /**
     * isBlack is an int flag, 0 in the sample, not a boolean; callers compare it to a number.
     */
    private int isBlack;
    /**
     * latitude and longitude are Strings, so check for "" or null before parsing;
     * Double.parseDouble("") throws NumberFormatException.
     */
    private String latitude;
    private int lev;
    private String longitude;
    private String nickName;
    /**
     * outPlanset, percen and totalMileage are also Strings with empty sample values; nothing here
     * converts them.
     */
    private String outPlanset;
    private String percen;
    private int relationType;
    private String sex;
    private int signNum;
    private String totalMileage;
    /**
     * updateTime is the only long field, while userId is an int.
     */
    private long updateTime;
    private int userId;

    public void setAttentionNum(int attentionNum) {
        this.attentionNum = attentionNum;
    }

    public void setCelebrityMedal(int celebrityMedal) {
        this.celebrityMedal = celebrityMedal;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public void setCurrentCityPostCode(String currentCityPostCode) {
        this.currentCityPostCode = currentCityPostCode;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public void setFootPrintNum(String footPrintNum) {
        this.footPrintNum = footPrintNum;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    /**
     * Any int is accepted; nothing limits the flag to 0 or 1.
     */
    public void setIsBlack(int isBlack) {
        this.isBlack = isBlack;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLev(int lev) {
        this.lev = lev;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOutPlanset(String outPlanset) {
        this.outPlanset = outPlanset;
    }

    public void setPercen(String percen) {
        this.percen = percen;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public void setTotalMileage(String totalMileage) {
        this.totalMileage = totalMileage;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }


    public int getAttentionNum() {
        return attentionNum;
    }

    public int getCelebrityMedal() {
        return celebrityMedal;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public String getCurrentCityPostCode() {
        return currentCityPostCode;
    }

    public int getFansNum() {
        return fansNum;
    }

    public String getFootPrintNum() {
        return footPrintNum;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public int getIsBlack() {
        return isBlack;
    }

    public String getLatitude() {
        return latitude;
    }

    public int getLev() {
        return lev;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOutPlanset() {
        return outPlanset;
    }

    public String getPercen() {
        return percen;
    }

    public int getRelationType() {
        return relationType;
    }

    public String getSex() {
        return sex;
    }

    public int getSignNum() {
        return signNum;
    }

    public String getTotalMileage() {
        return totalMileage;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // Numeric fields print bare and String fields in single quotes, so an unset instance shows
        // userId=0 but footPrintNum='null'.
        return "ArticleLikePeople{" +
                "attentionNum=" + attentionNum +
                ", celebrityMedal=" + celebrityMedal +
                ", currentCity='" + currentCity + '\'' +
                ", currentCityPostCode='" + currentCityPostCode + '\'' +
                ", fansNum=" + fansNum +
                ", footPrintNum='" + footPrintNum + '\'' +
                ", headIcon='" + headIcon + '\'' +
                ", isBlack=" + isBlack +
                ", latitude='" + latitude + '\'' +
                ", lev=" + lev +
                ", longitude='" + longitude + '\'' +
                ", nickName='" + nickName + '\'' +
                ", outPlanset='" + outPlanset + '\'' +
                ", percen='" + percen + '\'' +
                ", relationType=" + relationType +
                ", sex='" + sex + '\'' +
                ", signNum=" + signNum +
                ", totalMileage='" + totalMileage + '\'' +
                ", updateTime=" + updateTime +
                ", userId=" + userId +
                '}';
    }
}
