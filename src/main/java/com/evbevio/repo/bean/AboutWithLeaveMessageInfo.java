package com.evbevio.repo.bean;

import java.util.List;

/**
 * 约伴留言（getAboutWithleaveMessage）
 */
public class AboutWithLeaveMessageInfo {

    private int resultCode;
    private String resultMsg;
    private ResultBean result;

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

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        private int userId;
        private String nickname;
        private String headIcon;
        private String sex;
        private int secureScore;
        /**
         * 1 喜欢了对方的行程 2 对方喜欢了我的行程 3 互相喜欢 4 留言 5 已失效
         */
        private int state;
        /**
         * 5 表示对方约伴有描述
         */
        private int showAboutwithState;
        private int myAboutwithState;
        private int goTimeType;
        private String goTime;
        private String fromPlace;
        private String fromPlacePostCode;
        private String toPlace;
        private String toPlacePostCode;
        private List<CommentVOsBean> commentVOs;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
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

        public int getSecureScore() {
            return secureScore;
        }

        public void setSecureScore(int secureScore) {
            this.secureScore = secureScore;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getShowAboutwithState() {
            return showAboutwithState;
        }

        public void setShowAboutwithState(int showAboutwithState) {
            this.showAboutwithState = showAboutwithState;
        }

        public int getMyAboutwithState() {
            return myAboutwithState;
        }

        public void setMyAboutwithState(int myAboutwithState) {
            this.myAboutwithState = myAboutwithState;
        }

        public int getGoTimeType() {
            return goTimeType;
        }

        public void setGoTimeType(int goTimeType) {
            this.goTimeType = goTimeType;
        }

        public String getGoTime() {
            return goTime;
        }

        public void setGoTime(String goTime) {
            this.goTime = goTime;
        }

        public String getFromPlace() {
            return fromPlace;
        }

        public void setFromPlace(String fromPlace) {
            this.fromPlace = fromPlace;
        }

        public String getFromPlacePostCode() {
            return fromPlacePostCode;
        }

        public void setFromPlacePostCode(String fromPlacePostCode) {
            this.fromPlacePostCode = fromPlacePostCode;
        }

        public String getToPlace() {
            return toPlace;
        }

        public void setToPlace(String toPlace) {
            this.toPlace = toPlace;
        }

        public String getToPlacePostCode() {
            return toPlacePostCode;
        }

        public void setToPlacePostCode(String toPlacePostCode) {
            this.toPlacePostCode = toPlacePostCode;
        }

        public List<CommentVOsBean> getCommentVOs() {
            return commentVOs;
        }

        public void setCommentVOs(List<CommentVOsBean> commentVOs) {
            this.commentVOs = commentVOs;
        }

        public static class CommentVOsBean {

            private String nickName;
            private String content;

            public String getNickName() {
                return nickName;
            }

            public CommentVOsBean setNickName(String nickName) {
                this.nickName = nickName;
                return this;
            }

            public String getContent() {
                return content;
            }

            public CommentVOsBean setContent(String content) {
                this.content = content;
                return this;
            }
        }
    }
}
