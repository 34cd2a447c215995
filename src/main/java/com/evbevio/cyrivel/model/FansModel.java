package com.evbevio.cyrivel.model;

import java.util.List;

public class FansModel {
    private String resultCode;
    private Result result;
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

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public static class Result {
        private List<FansDB> data;

        public List<FansDB> getData() {
            return data;
        }

        public void setData(List<FansDB> data) {
            this.data = data;
        }
    }
}
