package com.evbevio.cyrivel.model;

import java.util.List;

public class UserAlarmSetInfo {
    private int code;
    private List<RsBean> rs;
    private String errmsg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<RsBean> getRs() {
        return rs;
    }

    public void setRs(List<RsBean> rs) {
        this.rs = rs;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public static class RsBean {
        private int category;
        private int offon;
        private int userId;

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public int getOffon() {
            return offon;
        }

        public void setOffon(int offon) {
            this.offon = offon;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
