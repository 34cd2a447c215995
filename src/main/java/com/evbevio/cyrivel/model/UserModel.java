package com.evbevio.cyrivel.model;

import java.io.Serializable;
import java.util.List;

public class UserModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String ifBoundVocational;
    private String ifBoundIdentityCar;
    private String ifBoundCelebrity;
    private String certificationInfo;
    private int celebrityMedal;
    private String systemAccount;
    private String age;
    private String sign;
    private String location;
    private String homeTown;
    private String titleName;
    private String nickName;
    private String sex;
    private int attentionNum;
    private int fansNum;
    private int relationType;
    private String chatInfo;
    private List<PictureWallsBean> walllist;
    private int ligeanceNum;
    private String latitude;
    private String longitude;
    private long updateTime;
    private String currentCity;
    private int userId;
    private int lev;
    private String outPlanset;
    private int signNum;
    private String footPrintNum;
    private String totalMileage;
    private String percen;
    private int greateNum;
    private String headIcon;
    private String background;
    private int isBlack;
    private int isBlockUser;
    private int isUpdateSex;
    private String career;
    private String birthdayString;
    private int friendType;
    private int pictureWallNoRead;
    private String friendsTime;
    private int isGreateState;
    private String aboutWithInfo;
    private String travelMode;
    private int secureScore;
    private String userPlaceNum;

    public String getIfBoundVocational() {
        return ifBoundVocational;
    }

    public void setIfBoundVocational(String ifBoundVocational) {
        this.ifBoundVocational = ifBoundVocational;
    }

    public String getIfBoundIdentityCar() {
        return ifBoundIdentityCar;
    }

    public void setIfBoundIdentityCar(String ifBoundIdentityCar) {
        this.ifBoundIdentityCar = ifBoundIdentityCar;
    }

    public String getIfBoundCelebrity() {
        return ifBoundCelebrity;
    }

    public void setIfBoundCelebrity(String ifBoundCelebrity) {
        this.ifBoundCelebrity = ifBoundCelebrity;
    }

    public String getCertificationInfo() {
        return certificationInfo;
    }

    public void setCertificationInfo(String certificationInfo) {
        this.certificationInfo = certificationInfo;
    }

    public int getCelebrityMedal() {
        return celebrityMedal;
    }

    public void setCelebrityMedal(int celebrityMedal) {
        this.celebrityMedal = celebrityMedal;
    }

    public String getSystemAccount() {
        return systemAccount;
    }

    public void setSystemAccount(String systemAccount) {
        this.systemAccount = systemAccount;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getHomeTown() {
        return homeTown;
    }

    public void setHomeTown(String homeTown) {
        this.homeTown = homeTown;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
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

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAttentionNum() {
        return attentionNum;
    }

    public void setAttentionNum(int attentionNum) {
        this.attentionNum = attentionNum;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public String getChatInfo() {
        return chatInfo;
    }

    public void setChatInfo(String chatInfo) {
        this.chatInfo = chatInfo;
    }

    public List<PictureWallsBean> getWalllist() {
        return walllist;
    }

    public void setWalllist(List<PictureWallsBean> walllist) {
        this.walllist = walllist;
    }

    public int getLigeanceNum() {
        return ligeanceNum;
    }

    public void setLigeanceNum(int ligeanceNum) {
        this.ligeanceNum = ligeanceNum;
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

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getLev() {
        return lev;
    }

    public void setLev(int lev) {
        this.lev = lev;
    }

    public String getOutPlanset() {
        return outPlanset;
    }

    public void setOutPlanset(String outPlanset) {
        this.outPlanset = outPlanset;
    }

    public int getSignNum() {
        return signNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public String getFootPrintNum() {
        return footPrintNum;
    }

    public void setFootPrintNum(String footPrintNum) {
        this.footPrintNum = footPrintNum;
    }

    public String getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(String totalMileage) {
        this.totalMileage = totalMileage;
    }

    public String getPercen() {
        return percen;
    }

    public void setPercen(String percen) {
        this.percen = percen;
    }

    public int getGreateNum() {
        return greateNum;
    }

    public void setGreateNum(int greateNum) {
        this.greateNum = greateNum;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(int isBlack) {
        this.isBlack = isBlack;
    }

    public int getIsBlockUser() {
        return isBlockUser;
    }

    public void setIsBlockUser(int isBlockUser) {
        this.isBlockUser = isBlockUser;
    }

    public int getIsUpdateSex() {
        return isUpdateSex;
    }

    public void setIsUpdateSex(int isUpdateSex) {
        this.isUpdateSex = isUpdateSex;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getBirthdayString() {
        return birthdayString;
    }

    public void setBirthdayString(String birthdayString) {
        this.birthdayString = birthdayString;
    }

    public int getFriendType() {
        return friendType;
    }

    public void setFriendType(int friendType) {
        this.friendType = friendType;
    }

    public int getPictureWallNoRead() {
        return pictureWallNoRead;
    }

    public void setPictureWallNoRead(int pictureWallNoRead) {
        this.pictureWallNoRead = pictureWallNoRead;
    }

    public String getFriendsTime() {
        return friendsTime;
    }

    public void setFriendsTime(String friendsTime) {
        this.friendsTime = friendsTime;
    }

    public int getIsGreateState() {
        return isGreateState;
    }

    public void setIsGreateState(int isGreateState) {
        this.isGreateState = isGreateState;
    }

    public String getAboutWithInfo() {
        return aboutWithInfo;
    }

    public void setAboutWithInfo(String aboutWithInfo) {
        this.aboutWithInfo = aboutWithInfo;
    }

    public String getTravelMode() {
        return travelMode;
    }

    public void setTravelMode(String travelMode) {
        this.travelMode = travelMode;
    }

    public int getSecureScore() {
        return secureScore;
    }

    public void setSecureScore(int secureScore) {
        this.secureScore = secureScore;
    }

    public String getUserPlaceNum() {
        return userPlaceNum;
    }

    public void setUserPlaceNum(String userPlaceNum) {
        this.userPlaceNum = userPlaceNum;
    }
}
