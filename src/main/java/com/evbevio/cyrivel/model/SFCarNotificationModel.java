package com.evbevio.cyrivel.model;

import java.util.List;

public class SFCarNotificationModel {
    private int resultCode;
    private Result result;
    private int expand;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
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
        private List<SFCarNoticeDB> noticeList;

        public List<SFCarNoticeDB> getNoticeList() {
            return noticeList;
        }

        public void setNoticeList(List<SFCarNoticeDB> noticeList) {
            this.noticeList = noticeList;
        }
    }
}
