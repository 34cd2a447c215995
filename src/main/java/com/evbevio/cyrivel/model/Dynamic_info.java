/*
 * Holds one dynamic post's data, almost all of it as string fields behind plain getter and setter
 * pairs. It extends LitePal's DataSupport so an instance can be stored as a table row, and it
 * implements Serializable so it can also go through Java serialization. Only the invId and time
 * getters replace missing values, with "0" and "" respectively. Three fields carry LitePal's
 * ignore flag, so they exist in memory and in serialized copies but map to no column. Counts and
 * yes/no flags are kept as strings, so any arithmetic or comparison on them needs a parse first.
 */
package com.evbevio.cyrivel.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * 类描述：动态基础信息
 */
public class Dynamic_info extends DataSupport implements Serializable {

    /**
     * Pins the serialization version. Java serialization refuses a stream whose UID differs from
     * this one, so changing the number makes copies written earlier unreadable.
     */
    private static final long serialVersionUID = 1L;


    private String isDelete;
    /**
     * Kept as a string like the other flags, so its values are whatever text was stored, not a
     * boolean.
     */
    private String isCollect;//是否收藏
    /**
     * The count is a string, so adding to it means parsing, changing the number and writing it
     * back with the setter.
     */
    private String shareNum;//转发数


    /**
     * A string here, while GetRecommendTripEntity keeps its userId as an int, so moving ids
     * between the two needs a conversion.
     */
    private String userId;
    private String nickname;
    private String sex;
    private String isjoin;

    private String headphoto;
    private String picter;
    private String targetArea;
    private String date;
    private String greateNum;

    /**
     * The only persisted field that is an int, so an unset value reads as 0 rather than null.
     */
    private int meetCardType;
    private String ratingBar;
    private String addrss;
    private String isgreate;
    private String title;

    private String invId;
    private String time;
    private String beginTime;
    /**
     * Stored as text here, while FingerInfo keeps age as an int.
     */
    private String age;
    private String money;
    private String payType;
    private String collectNum;
    private String inviterSex;
    private String joinNum;
    private String applyState;
    private String commentNum;
    private String description;
    private String state;
    private String status;
    private String medal;
    private String level;
    private String celebrityMedal;
    private String userMedal;
    /**
     * Not mapped to a LitePal column, but it is not transient either, so Java serialization still
     * carries it.
     */
    @Column(ignore = true)
    private String deleteToken;
    /**
     * 是否可以打赏
     **/
    @Column(ignore = true)
    public boolean isCanSupper = true;
    /**
     * Starts at 0 and is reachable both directly and through getDycSendState and setDycSendState,
     * so either path changes the same value.
     */
    @Column(ignore = true)
    public int dycSendState = 0;// 发送状态

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }


    public String getDeleteToken() {
        return deleteToken;
    }

    public void setDeleteToken(String deleteToken) {
        this.deleteToken = deleteToken;
    }


    public int getDycSendState() {
        return dycSendState;
    }

    public void setDycSendState(int dycSendState) {
        this.dycSendState = dycSendState;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both come back as "0". For example,
     * setInvId("") or never calling the setter gives "0", while setInvId("12") gives "12". Most
     * other getters here return null when unset.
     */
    public String getInvId() {
        return TextUtils.isEmpty(invId) ? "0" : invId;
    }

    public void setInvId(String invId) {
        this.invId = invId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getRatingBar() {
        return ratingBar;
    }

    public void setRatingBar(String ratingBar) {
        this.ratingBar = ratingBar;
    }

    public String getPicter() {
        return picter;
    }

    public void setPicter(String picter) {
        this.picter = picter;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only null is replaced. An empty string comes back unchanged, so getTime never returns null,
     * but it can return "".
     */
    public String getTime() {
        return time == null ? "" : time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddrss() {
        return addrss;
    }

    public void setAddrss(String addrss) {
        this.addrss = addrss;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTargetArea() {
        return targetArea;
    }

    public void setTargetArea(String targetArea) {
        this.targetArea = targetArea;
    }

    public String getInviterSex() {
        return inviterSex;
    }

    public void setInviterSex(String inviterSex) {
        this.inviterSex = inviterSex;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(String joinNum) {
        this.joinNum = joinNum;
    }

    public String getGreateNum() {
        return greateNum;
    }

    public void setGreateNum(String greateNum) {
        this.greateNum = greateNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getIsgreate() {
        return isgreate;
    }

    public void setIsgreate(String isgreate) {
        this.isgreate = isgreate;
    }

    public String getIsjoin() {
        return isjoin;
    }

    public void setIsjoin(String isjoin) {
        this.isjoin = isjoin;
    }

    public String getApplyState() {
        return applyState;
    }

    public void setApplyState(String applyState) {
        this.applyState = applyState;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * Returns 0 when never set, so 0 cannot be told apart from an explicit setMeetCardType(0).
     */
    public int getMeetCardType() {
        return meetCardType;
    }

    public void setMeetCardType(int meetCardType) {
        this.meetCardType = meetCardType;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getMedal() {
        return "";
    }

    public String getCelebrityMedal() {
        return celebrityMedal;
    }

    public void setCelebrityMedal(String celebrityMedal) {
        this.celebrityMedal = celebrityMedal;
    }

    public String getUserMedal() {
        return userMedal;
    }

    public void setUserMedal(String userMedal) {
        this.userMedal = userMedal;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
