package com.evbevio.cyrivel.model;

import java.io.Serializable;

public class QueryUserInfoChatSet implements Serializable {
    private static final long serialVersionUID = 1L;
    private Result result;
    private int resultCode;
    private String resultMsg;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public static class Result implements Serializable {
        private static final long serialVersionUID = 1L;
        private String sex;
        private int isFriendRelation;
        private int isStopChat;
        private int celebrityMedal;
        private String headIcon;
        private int isOtherFriendRelation;
        private String id;
        private String nickName;
        private int followInterestCount;
        private int fansCount;
        private String sign;

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public int getIsFriendRelation() {
            return isFriendRelation;
        }

        public void setIsFriendRelation(int isFriendRelation) {
            this.isFriendRelation = isFriendRelation;
        }

        public int getIsStopChat() {
            return isStopChat;
        }

        public void setIsStopChat(int isStopChat) {
            this.isStopChat = isStopChat;
        }

        public int getCelebrityMedal() {
            return celebrityMedal;
        }

        public void setCelebrityMedal(int celebrityMedal) {
            this.celebrityMedal = celebrityMedal;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public void setHeadIcon(String headIcon) {
            this.headIcon = headIcon;
        }

        public int getIsOtherFriendRelation() {
            return isOtherFriendRelation;
        }

        public void setIsOtherFriendRelation(int isOtherFriendRelation) {
            this.isOtherFriendRelation = isOtherFriendRelation;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getFollowInterestCount() {
            return followInterestCount;
        }

        public void setFollowInterestCount(int followInterestCount) {
            this.followInterestCount = followInterestCount;
        }

        public int getFansCount() {
            return fansCount;
        }

        public void setFansCount(int fansCount) {
            this.fansCount = fansCount;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
