package com.evbevio.cyrivel.model;

import java.util.List;

public class DynamicModel {
    private int resultCode;
    private List<DynamicInfoDB> result;
    private int expand;
    private String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public List<DynamicInfoDB> getResult() {
        return result;
    }

    public void setResult(List<DynamicInfoDB> result) {
        this.result = result;
    }

    public int getExpand() {
        return expand;
    }

    public void setExpand(int expand) {
        this.expand = expand;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
