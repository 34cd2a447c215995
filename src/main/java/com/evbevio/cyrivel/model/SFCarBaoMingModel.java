package com.evbevio.cyrivel.model;

import java.util.List;

public class SFCarBaoMingModel {
    private int resultCode;
    private int totalNum;
    private Result result;
    private String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public static class Result {
        private List<Result.SFBaoMingInfo> data;

        public List<Result.SFBaoMingInfo> getData() {
            return data;
        }

        public void setData(List<Result.SFBaoMingInfo> data) {
            this.data = data;
        }

        public static class SFBaoMingInfo {
            private String headIcon;
            private String sex;
            private String nickName;
            private String lev;
            private String mobilePhone;
            private int celebrityMedal;
            private String userId;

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

            public String getLev() {
                return lev;
            }

            public void setLev(String lev) {
                this.lev = lev;
            }

            public String getMobilePhone() {
                return mobilePhone;
            }

            public void setMobilePhone(String mobilePhone) {
                this.mobilePhone = mobilePhone;
            }

            public int getCelebrityMedal() {
                return celebrityMedal;
            }

            public void setCelebrityMedal(int celebrityMedal) {
                this.celebrityMedal = celebrityMedal;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }
        }
    }
}
