package com.evbevio.cyrivel.activity.removed.mytrip;

public class DeleteResultInfo {
    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
