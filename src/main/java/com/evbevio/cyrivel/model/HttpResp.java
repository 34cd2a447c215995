package com.evbevio.cyrivel.model;

public class HttpResp<T> {

    /**
     * expand: "1" 还有更多数据，"0" 已全部加载
     */
    public static final String EXPAND_LOAD_MORE = "1";
    public static final String EXPAND_LOAD_ALL = "0";

    private int resultCode;
    private String resultMsg;
    private T result;
    private String expand;
    private String resultType;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    @Override
    public String toString() {
        return "HttpResp{" +
                "resultCode=" + resultCode +
                ", resultMsg='" + resultMsg + '\'' +
                ", result=" + result +
                ", expand='" + expand + '\'' +
                '}';
    }
}
