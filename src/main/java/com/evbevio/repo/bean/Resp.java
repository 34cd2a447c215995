package com.evbevio.repo.bean;

public class Resp<T, E> {
    private int resultCode;
    private T result;
    private E expand;
    private String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public E getExpand() {
        return expand;
    }

    public void setExpand(E expand) {
        this.expand = expand;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
