package com.evbevio.cyrivel.model;

import java.util.List;

public class UserInfoVO {
    private List<UserList> list;
    private String pagedkey;

    public List<UserList> getList() {
        return list;
    }

    public void setList(List<UserList> list) {
        this.list = list;
    }

    public String getPagedkey() {
        return pagedkey;
    }

    public void setPagedkey(String pagedkey) {
        this.pagedkey = pagedkey;
    }

    public static class UserList {
        private int userId;
        private String headIcon;
        private String sex;
        private String nickName;
        private int celebrityMedal;
        private String totalMileage;
        private String type;
        private long time;
        private int lev;
        private List<UserList.ImgsBean> imgs;
        private String actionDesc;
        private String contentDesc;
        private String systemAccount;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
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

        public int getCelebrityMedal() {
            return celebrityMedal;
        }

        public void setCelebrityMedal(int celebrityMedal) {
            this.celebrityMedal = celebrityMedal;
        }

        public String getTotalMileage() {
            return totalMileage;
        }

        public void setTotalMileage(String totalMileage) {
            this.totalMileage = totalMileage;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getLev() {
            return lev;
        }

        public void setLev(int lev) {
            this.lev = lev;
        }

        public List<UserList.ImgsBean> getImgs() {
            return imgs;
        }

        public void setImgs(List<UserList.ImgsBean> imgs) {
            this.imgs = imgs;
        }

        public String getActionDesc() {
            return actionDesc;
        }

        public void setActionDesc(String actionDesc) {
            this.actionDesc = actionDesc;
        }

        public String getContentDesc() {
            return contentDesc;
        }

        public void setContentDesc(String contentDesc) {
            this.contentDesc = contentDesc;
        }

        public String getSystemAccount() {
            return systemAccount;
        }

        public void setSystemAccount(String systemAccount) {
            this.systemAccount = systemAccount;
        }

        public static class ImgsBean {
            private String uri;

            public String getUri() {
                return uri;
            }

            public void setUri(String uri) {
                this.uri = uri;
            }
        }
    }
}
