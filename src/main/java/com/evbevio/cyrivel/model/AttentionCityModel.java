package com.evbevio.cyrivel.model;

import java.util.List;

public class AttentionCityModel {
    private int resultCode;
    private List<AttentionCityCard> result;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public List<AttentionCityCard> getResult() {
        return result;
    }

    public void setResult(List<AttentionCityCard> result) {
        this.result = result;
    }
}
