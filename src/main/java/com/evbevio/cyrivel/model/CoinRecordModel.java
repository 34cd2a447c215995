package com.evbevio.cyrivel.model;

import java.util.List;

public class CoinRecordModel {
    private String resultCode;
    private String totalNum;
    private Result result;
    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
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
        private List<CoinRecordDB> data;

        public List<CoinRecordDB> getData() {
            return data;
        }

        public void setData(List<CoinRecordDB> data) {
            this.data = data;
        }
    }
}
