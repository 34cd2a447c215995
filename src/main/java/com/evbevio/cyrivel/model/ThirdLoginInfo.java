/*
 * Holds a flat set of account and profile values for a third-party login. Each field has a plain
 * getter and setter, and toString renders the values as name=value pairs. No method checks or
 * converts its input: each setter stores the argument as given, null included, and each getter
 * returns the stored value unchanged. Instances share no state and need no call order. A new
 * instance starts with every String null and both int fields at 0.
 */
package com.evbevio.cyrivel.model;

/**
 * 功能描述：第三方登陆信息
 */

public class ThirdLoginInfo {

    /**
     * The identifier is kept as a String and is never parsed or checked here, so any numeric
     * meaning is left to the code that reads it.
     */
    private String id;
    private String headIcon;
    private String sex;
    private String nickName;
    private String binding;
    private String targetArea;
    private String lev;
    private String medal;
    private String birthdayString;
    private String thirdIdentity;
    private String userSecretKey;
    private String systemAccount;
    private String location;
    private String homeTown;
    private String isOpenKiss;
    private String sign;
    /**
     * An int with no sentinel, so an instance that never had setType called reports 0. That is
     * indistinguishable from an explicit 0.
     */
    private int type;
    private String token;
    private String mobilePhone;
    private String identityCardNo;
    /**
     * Like type, this defaults to 0 when unset, and no range is enforced by the setter.
     */
    private int celebrityMedal;
    /**
     * These yes/no style values are stored as text rather than boolean. Nothing here maps them to
     * true or false, so callers must compare the strings themselves and also handle null.
     */
    private String ifBoundIdentityCar;
    private String ifBoundVocational;
    private String ifBoundCelebrity;
    /**
     * Held as a String like the other flags. An unset value reads as null, not as a false or "no"
     * string.
     */
    private String isfirstThirdLogin;
    private String isUserCard;
    /**
     * A single String rather than a collection. Any splitting into separate entries has to be done
     * by the caller.
     */
    private String bindTypeList;
    private String isSetDestination;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBinding() {
        return binding;
    }

    public void setBinding(String binding) {
        this.binding = binding;
    }

    public String getTargetArea() {
        return targetArea;
    }

    public void setTargetArea(String targetArea) {
        this.targetArea = targetArea;
    }

    public String getLev() {
        return lev;
    }

    public void setLev(String lev) {
        this.lev = lev;
    }

    public String getMedal() {
        return medal;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    public String getBirthdayString() {
        return birthdayString;
    }

    public void setBirthdayString(String birthdayString) {
        this.birthdayString = birthdayString;
    }

    public String getThirdIdentity() {
        return thirdIdentity;
    }

    public void setThirdIdentity(String thirdIdentity) {
        this.thirdIdentity = thirdIdentity;
    }

    public String getUserSecretKey() {
        return userSecretKey;
    }

    public void setUserSecretKey(String userSecretKey) {
        this.userSecretKey = userSecretKey;
    }

    public String getSystemAccount() {
        return systemAccount;
    }

    public void setSystemAccount(String systemAccount) {
        this.systemAccount = systemAccount;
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

    public String getIsOpenKiss() {
        return isOpenKiss;
    }

    public void setIsOpenKiss(String isOpenKiss) {
        this.isOpenKiss = isOpenKiss;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getIdentityCardNo() {
        return identityCardNo;
    }

    public void setIdentityCardNo(String identityCardNo) {
        this.identityCardNo = identityCardNo;
    }

    public int getCelebrityMedal() {
        return celebrityMedal;
    }

    public void setCelebrityMedal(int celebrityMedal) {
        this.celebrityMedal = celebrityMedal;
    }

    public String getIfBoundIdentityCar() {
        return ifBoundIdentityCar;
    }

    public void setIfBoundIdentityCar(String ifBoundIdentityCar) {
        this.ifBoundIdentityCar = ifBoundIdentityCar;
    }

    public String getIfBoundVocational() {
        return ifBoundVocational;
    }

    public void setIfBoundVocational(String ifBoundVocational) {
        this.ifBoundVocational = ifBoundVocational;
    }

    public String getIfBoundCelebrity() {
        return ifBoundCelebrity;
    }

    public void setIfBoundCelebrity(String ifBoundCelebrity) {
        this.ifBoundCelebrity = ifBoundCelebrity;
    }

    public String getIsfirstThirdLogin() {
        return isfirstThirdLogin;
    }

    public void setIsfirstThirdLogin(String isfirstThirdLogin) {
        this.isfirstThirdLogin = isfirstThirdLogin;
    }

    public String getIsUserCard() {
        return isUserCard;
    }

    public void setIsUserCard(String isUserCard) {
        this.isUserCard = isUserCard;
    }

    public String getBindTypeList() {
        return bindTypeList;
    }

    public void setBindTypeList(String bindTypeList) {
        this.bindTypeList = bindTypeList;
    }

    public String getIsSetDestination() {
        return isSetDestination;
    }

    public void setIsSetDestination(String isSetDestination) {
        this.isSetDestination = isSetDestination;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation. A null String field prints as null inside the
        // quotes, for example nickName='null', while the two int fields print unquoted, for
        // example type=0.
        return "ThirdLoginInfo{" +
                "id='" + id + '\'' +
                ", headIcon='" + headIcon + '\'' +
                ", sex='" + sex + '\'' +
                ", nickName='" + nickName + '\'' +
                ", binding='" + binding + '\'' +
                ", targetArea='" + targetArea + '\'' +
                ", lev='" + lev + '\'' +
                ", medal='" + medal + '\'' +
                ", birthdayString='" + birthdayString + '\'' +
                ", thirdIdentity='" + thirdIdentity + '\'' +
                ", userSecretKey='" + userSecretKey + '\'' +
                ", systemAccount='" + systemAccount + '\'' +
                ", location='" + location + '\'' +
                ", homeTown='" + homeTown + '\'' +
                ", isOpenKiss='" + isOpenKiss + '\'' +
                ", sign='" + sign + '\'' +
                ", type=" + type +
                ", token='" + token + '\'' +
                ", mobilePhone='" + mobilePhone + '\'' +
                ", identityCardNo='" + identityCardNo + '\'' +
                ", celebrityMedal=" + celebrityMedal +
                ", ifBoundIdentityCar='" + ifBoundIdentityCar + '\'' +
                ", ifBoundVocational='" + ifBoundVocational + '\'' +
                ", ifBoundCelebrity='" + ifBoundCelebrity + '\'' +
                ", isfirstThirdLogin='" + isfirstThirdLogin + '\'' +
                ", isUserCard='" + isUserCard + '\'' +
                ", bindTypeList='" + bindTypeList + '\'' +
                '}';
    }
}
