package com.evbevio.repo.bean;

public class TogetherRemainCount {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
