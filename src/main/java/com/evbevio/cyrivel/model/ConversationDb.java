package com.evbevio.cyrivel.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Serializable summary of one conversation for a list: the latest message, its sender and time,
 * the unread count, a draft, group and alert settings, and profile details of the other party.
 * Every field is a plain value changed only through its setter, and only getCovPhoto and getTitle
 * alter what they return, turning null into an empty string.
 */
public class ConversationDb implements Serializable {
    /** 会话id */
    private String convId;
    /** 该会话的最新消息发送人id */
    private String senderId;
    /** 该会话的最新消息发送人id昵称 */
    private String sendName;
    /** 发起者id */
    private String userId;
    /** 会话名称 */
    private String title;
    /** 会话最新消息时间 */
    private String covTime;
    /** 对象状态 */
    private int state;
    /** 会话最新消息类型 */
    private String covType;
    /** 会话最新消息内容 */
    private String covContent;
    /** 会话最新消息图片 */
    private String covPhoto;
    /** 未读数量 */
    private int unreadCount;
    /** 徽章ID */
    private int medal = 0;
    /** 是不是陌生人对象*/
    private int isStranger;
    /** 个人信息*/
    private String info;
    /** 性别*/
    private String sex;
    /** 等级 */
    private int lev;
    /** 感兴趣*/
    private String interestInfo;
    /** 总里程*/
    private String totalMileage;
    /** 会话中魔法表情的图片, 可为 null*/
    private String magicImageUrl;
    /** 对方最新航班*/
    private String fligthTime;
    /** 关注标注 */
    private boolean showAttention = false;
    /** 草稿内容 */
    private String draft;
    /** 个人头像*/
    private String icon;
    /** 扩展类型*/
    private int extType;
    /**群Id */
    private int groupId;
    /**免打扰设置*/
    private int settDisturb;
    /**@消息类型*/
    private int alertType;

    /**
     * alertType holds one of these three codes, but setAlertType stores any int without checking
     * it against them.
     */
    public static final int ALERT_TYPE_NORMAL = 0;
    public static final int ALERT_TYPE_GROUP_ALL = 1; // 组群@
    public static final int ALERT_TYPE_AT = 2; // 有人@
    

    /**
     * Marks group conversation ids; nothing in this class applies it to convId or links it to
     * groupId, so any code that builds or tests ids has to use it itself.
     */
    public static final String GROUP_CONV_ID_PREFIX = "G";

    /**
     * extType is an int code stored as given; this class gives no meaning to particular values.
     */
    public int getExtType() {
        return extType;
    }

    public void setExtType(int extType) {
        this.extType = extType;
    }

    /**
     * Kept as a string exactly as set; no date parsing happens here, and the misspelled name is
     * the same in the field, the accessors and toString.
     */
    public String getFligthTime() {
        return fligthTime;
    }

    public void setFligthTime(String fligthTime) {
        this.fligthTime = fligthTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * May return null when the conversation has no magic emoji image, unlike getCovPhoto, which
     * never returns null.
     */
    public String getMagicImageUrl() {
        return magicImageUrl;
    }

    public void setMagicImageUrl(String magicImageUrl) {
        this.magicImageUrl = magicImageUrl;
    }

    /**
     * Reads false until setShowAttention(true) is called, because the field starts false.
     */
    public boolean isShowAttention() {
        return showAttention;
    }

    public void setShowAttention(boolean showAttention) {
        this.showAttention = showAttention;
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

    public String getInterestInfo() {
        return interestInfo;
    }

    public void setInterestInfo(String interestInfo) {
        this.interestInfo = interestInfo;
    }

    public String getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(String totalMileage) {
        this.totalMileage = totalMileage;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * An int flag rather than a boolean, so any value is stored and callers must agree on what
     * counts as a stranger.
     */
    public int getIsStranger() {
        return isStranger;
    }

    public void setIsStranger(int isStranger) {
        this.isStranger = isStranger;
    }

    /**
     * state is a plain int code with no values defined in this class.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Starts at 0 from the field initializer, so a conversation whose medal was never set reads as
     * 0.
     */
    public int getMedal() {
        return medal;
    }

    public void setMedal(int medal) {
        this.medal = medal;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Stored as text, so sorting by this value compares strings unless callers parse it.
     */
    public String getCovTime() {
        return covTime;
    }

    public void setCovTime(String covTime) {
        this.covTime = covTime;
    }

    public String getCovType() {
        return covType;
    }

    public void setCovType(String covType) {
        this.covType = covType;
    }

    public String getCovContent() {
        return covContent;
    }

    public void setCovContent(String covContent) {
        this.covContent = covContent;
    }

    public String getCovPhoto() {
        // A null or empty covPhoto comes back as "", so callers can use the result without a null
        // check; the field itself still holds null, which toString shows.
        return TextUtils.isEmpty(covPhoto) ? "" : covPhoto;
    }

    public void setCovPhoto(String covPhoto) {
        this.covPhoto = covPhoto;
    }

    /**
     * Any int is accepted, including negatives; keeping the count at zero or above is up to the
     * callers.
     */
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getTitle() {
        // Same substitution as getCovPhoto: a null or empty title reads as "" while the stored
        // field is left unchanged.
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Id of whoever sent the latest message, kept apart from userId, which holds the
     * conversation's initiator.
     */
    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    /**
     * groupId starts at 0 until set, and nothing here checks it against convId.
     */
    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    /**
     * settDisturb is an int code for the do-not-disturb setting; no particular values are defined
     * in this class.
     */
    public int getSettDisturb() {
        return settDisturb;
    }

    public void setSettDisturb(int settDisturb) {
        this.settDisturb = settDisturb;
    }

    public int getAlertType() {
        return alertType;
    }

    /**
     * The parameter is spelled alerType but the value goes into alertType.
     */
    public void setAlertType(int alerType) {
        this.alertType = alerType;
    }

    /**
     * Returns null when no draft has been saved; no empty-string substitution is done here.
     */
    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so title and covPhoto appear as null here even when their getters
        // return "".
        return "ConversationDb{" +
                "convId='" + convId + '\'' +
                ", senderId='" + senderId + '\'' +
                ", sendName='" + sendName + '\'' +
                ", userId='" + userId + '\'' +
                ", title='" + title + '\'' +
                ", covTime='" + covTime + '\'' +
                ", state=" + state +
                ", covType='" + covType + '\'' +
                ", covContent='" + covContent + '\'' +
                ", covPhoto='" + covPhoto + '\'' +
                ", unreadCount=" + unreadCount +
                ", medal=" + medal +
                ", isStranger=" + isStranger +
                ", info='" + info + '\'' +
                ", sex='" + sex + '\'' +
                ", lev=" + lev +
                ", interestInfo='" + interestInfo + '\'' +
                ", totalMileage='" + totalMileage + '\'' +
                ", magicImageUrl='" + magicImageUrl + '\'' +
                ", fligthTime='" + fligthTime + '\'' +
                ", icon='" + icon + '\'' +
                ", extType=" + extType +
                ", groupId=" + groupId +
                ", settDisturb=" + settDisturb +
                ", alertType=" + alertType +
                ", showAttention=" + showAttention +
                '}';
    }
}
