package com.evbevio.cyrivel.model;

public class VisiterModel {
    public static class Result {
        public static class Visiter_Info {
            private String tag;
            private String headIcon;
            private String userId;
            private String nickName;
            private String sex;
            private int celebrityMedal;
            private String lev;
            private String medalName;
            private String targetArea;
            private String sign;
            private String updateTime;

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public String getHeadIcon() {
                return headIcon;
            }

            public void setHeadIcon(String headIcon) {
                this.headIcon = headIcon;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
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

            public int getCelebrityMedal() {
                return celebrityMedal;
            }

            public void setCelebrityMedal(int celebrityMedal) {
                this.celebrityMedal = celebrityMedal;
            }

            public String getLev() {
                return lev;
            }

            public void setLev(String lev) {
                this.lev = lev;
            }

            public String getMedalName() {
                return medalName;
            }

            public void setMedalName(String medalName) {
                this.medalName = medalName;
            }

            public String getTargetArea() {
                return targetArea;
            }

            public void setTargetArea(String targetArea) {
                this.targetArea = targetArea;
            }

            public String getSign() {
                return sign;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }
        }
    }
}
