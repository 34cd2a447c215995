package com.evbevio.cyrivel.model;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SFCarInfoModel extends DataSupport implements Serializable {
    private static final long serialVersionUID = 1L;
    private String delState;
    private int id;
    private int sfcarId;
    private String commentNumber;
    private String joinNumber;
    private String updateTime;
    private int collectState;
    private String isEnroll;
    private String isUpdate;
    private String imageCollection;
    private String createUserId;
    private String systemAccount;
    private String state;
    private String lev;
    private String type;
    private String sex;
    private String nickName;
    private String medal;
    private List<DynamicInfoDB.ImageWHVO> imageWidthAndHeight;
    private String headIcon;
    private String medalName;
    private int celebrityMedal;
    private String depaPlace;
    private String destPlace;
    private String viaLandOne;
    private String viaLandTwo;
    private String depaTime;
    private String publishUserName;
    private String vehicleType;
    private int digitNumber;
    private String content;

    public String getDelState() {
        return delState;
    }

    public void setDelState(String delState) {
        this.delState = delState;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSfcarId() {
        return sfcarId;
    }

    public void setSfcarId(int sfcarId) {
        this.sfcarId = sfcarId;
    }

    public String getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(String commentNumber) {
        this.commentNumber = commentNumber;
    }

    public String getJoinNumber() {
        return joinNumber;
    }

    public void setJoinNumber(String joinNumber) {
        this.joinNumber = joinNumber;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getCollectState() {
        return collectState;
    }

    public void setCollectState(int collectState) {
        this.collectState = collectState;
    }

    public String getIsEnroll() {
        return isEnroll;
    }

    public void setIsEnroll(String isEnroll) {
        this.isEnroll = isEnroll;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getImageCollection() {
        return imageCollection;
    }

    public void setImageCollection(String imageCollection) {
        this.imageCollection = imageCollection;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getSystemAccount() {
        return systemAccount;
    }

    public void setSystemAccount(String systemAccount) {
        this.systemAccount = systemAccount;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLev() {
        return lev;
    }

    public void setLev(String lev) {
        this.lev = lev;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getMedal() {
        return medal;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    public List<DynamicInfoDB.ImageWHVO> getImageWidthAndHeight() {
        return imageWidthAndHeight;
    }

    public void setImageWidthAndHeight(List<DynamicInfoDB.ImageWHVO> imageWidthAndHeight) {
        this.imageWidthAndHeight = imageWidthAndHeight;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public int getCelebrityMedal() {
        return celebrityMedal;
    }

    public void setCelebrityMedal(int celebrityMedal) {
        this.celebrityMedal = celebrityMedal;
    }

    public String getDepaPlace() {
        return depaPlace;
    }

    public void setDepaPlace(String depaPlace) {
        this.depaPlace = depaPlace;
    }

    public String getDestPlace() {
        return destPlace;
    }

    public void setDestPlace(String destPlace) {
        this.destPlace = destPlace;
    }

    public String getViaLandOne() {
        return viaLandOne;
    }

    public void setViaLandOne(String viaLandOne) {
        this.viaLandOne = viaLandOne;
    }

    public String getViaLandTwo() {
        return viaLandTwo;
    }

    public void setViaLandTwo(String viaLandTwo) {
        this.viaLandTwo = viaLandTwo;
    }

    public String getDepaTime() {
        return depaTime;
    }

    public void setDepaTime(String depaTime) {
        this.depaTime = depaTime;
    }

    public String getPublishUserName() {
        return publishUserName;
    }

    public void setPublishUserName(String publishUserName) {
        this.publishUserName = publishUserName;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public int getDigitNumber() {
        return digitNumber;
    }

    public void setDigitNumber(int digitNumber) {
        this.digitNumber = digitNumber;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
