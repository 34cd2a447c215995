package com.evbevio.cyrivel.model;

public class UserRefence {
    private String userId;
    private String remark;
    private int status;

    public UserRefence() {
    }

    public UserRefence(String remark, int status, String userId) {
        this.remark = remark;
        this.status = status;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
