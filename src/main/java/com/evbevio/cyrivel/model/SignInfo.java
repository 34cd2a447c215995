package com.evbevio.cyrivel.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import org.json.JSONObject;

public class SignInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String releasePlace;
    private String placeUniqueKey;
    private String address;
    private String province;
    private String city;
    private String cityCode;
    private String area;
    private String postCode;
    private String latitude;
    private String longitude;
    private String userId;
    private String img;
    private int id;
    private String nickName;
    private String toPlace;
    private String lastTime;
    private String experience;
    private int subType;
    private int type;
    private String content;
    private String fromPlace;
    private String placeDistance;
    private int arriveNum;
    private String headIcon;
    private int celebrityMedal;
    private String sex;
    private int lev;
    private String distance;
    private int leaveState;
    private String countryCode;
    public double lat;
    public double lon;

    public String getReleasePlace() {
        return releasePlace;
    }

    public void setReleasePlace(String releasePlace) {
        this.releasePlace = releasePlace;
    }

    public String getPlaceUniqueKey() {
        return placeUniqueKey;
    }

    public void setPlaceUniqueKey(String placeUniqueKey) {
        this.placeUniqueKey = placeUniqueKey;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getToPlace() {
        return toPlace;
    }

    public void setToPlace(String toPlace) {
        this.toPlace = toPlace;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromPlace() {
        return fromPlace;
    }

    public void setFromPlace(String fromPlace) {
        this.fromPlace = fromPlace;
    }

    public String getPlaceDistance() {
        return placeDistance;
    }

    public void setPlaceDistance(String placeDistance) {
        this.placeDistance = placeDistance;
    }

    public int getArriveNum() {
        return arriveNum;
    }

    public void setArriveNum(int arriveNum) {
        this.arriveNum = arriveNum;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public int getCelebrityMedal() {
        return celebrityMedal;
    }

    public void setCelebrityMedal(int celebrityMedal) {
        this.celebrityMedal = celebrityMedal;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getLev() {
        return lev;
    }

    public void setLev(int lev) {
        this.lev = lev;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getLeaveState() {
        return leaveState;
    }

    public void setLeaveState(int leaveState) {
        this.leaveState = leaveState;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * 由城市变更推送（msgType 20）的内容生成打卡信息，数据在 extJson 中（没有时取整条推送）
     */
    public static SignInfo createCityMarkWithPushNoticeJson(JSONObject object) {
        JSONObject ext = object.optJSONObject("extJson");
        return JSON.parseObject((ext != null ? ext : object).toString(), SignInfo.class);
    }
}
