package com.evbevio.cyrivel.model;

import java.util.List;

public class SFCarListModel {
    private int resultCode;
    private Result result;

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

    public static class Result {
        private List<SFCarInfoModel> data;

        public List<SFCarInfoModel> getData() {
            return data;
        }

        public void setData(List<SFCarInfoModel> data) {
            this.data = data;
        }
    }
}
