package com.evbevio.cyrivel.model;

import java.util.List;

public class HotDestinationModel {
    private String resultCode;
    private Result result;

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

    public static class Result {
        private List<HotDestination> data;

        public List<HotDestination> getData() {
            return data;
        }

        public void setData(List<HotDestination> data) {
            this.data = data;
        }
    }
}
