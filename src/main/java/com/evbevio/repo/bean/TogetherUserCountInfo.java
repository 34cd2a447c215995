package com.evbevio.repo.bean;

public class TogetherUserCountInfo {
    private String count;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
