package com.evbevio.cyrivel.model;

import java.util.List;

public class FansNotificationModel {
    private String resultCode;
    private Result result;
    private int expand;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public int getExpand() {
        return expand;
    }

    public void setExpand(int expand) {
        this.expand = expand;
    }

    public static class Result {
        private List<FansNotificationDB> noticeList;

        public List<FansNotificationDB> getNoticeList() {
            return noticeList;
        }

        public void setNoticeList(List<FansNotificationDB> noticeList) {
            this.noticeList = noticeList;
        }
    }
}
