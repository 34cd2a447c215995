package com.evbevio.cyrivel.model;

import java.util.List;

public class TouristModel {
    private String resultCode;
    private int totalNum;
    private Result result;
    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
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
        private List<TouristDB> data1;

        public List<TouristDB> getData1() {
            return data1;
        }

        public void setData1(List<TouristDB> data1) {
            this.data1 = data1;
        }
    }
}
