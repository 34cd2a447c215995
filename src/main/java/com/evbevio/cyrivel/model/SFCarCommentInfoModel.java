package com.evbevio.cyrivel.model;

import java.util.List;

public class SFCarCommentInfoModel {
    private String resultCode;
    private Result result;
    private int totalNum;
    private String resultMsg;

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

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public static class Result {
        private List<SFCarCommentModel> data;

        public List<SFCarCommentModel> getData() {
            return data;
        }

        public void setData(List<SFCarCommentModel> data) {
            this.data = data;
        }
    }
}
