package com.evbevio.repo.bean;

import java.util.List;

/**
 * 想约我的人（wantAboutwith）
 */
public class TogetherWantedInfo {

    private int resultCode;
    private String resultMsg;
    /**
     * 0 已全部加载，其它值还有更多
     */
    private int expand;
    private List<ResultBean> result;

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

    public int getExpand() {
        return expand;
    }

    public void setExpand(int expand) {
        this.expand = expand;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {

        private int userId;
        private String nickName;
        private String headIcon;
        private String sex;
        private String content;
        private String stateMsg;
        private int aboutWithId;
        private int otherAboutWithId;
        private long updateTime;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getStateMsg() {
            return stateMsg;
        }

        public void setStateMsg(String stateMsg) {
            this.stateMsg = stateMsg;
        }

        public int getAboutWithId() {
            return aboutWithId;
        }

        public void setAboutWithId(int aboutWithId) {
            this.aboutWithId = aboutWithId;
        }

        public int getOtherAboutWithId() {
            return otherAboutWithId;
        }

        public void setOtherAboutWithId(int otherAboutWithId) {
            this.otherAboutWithId = otherAboutWithId;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }
}
