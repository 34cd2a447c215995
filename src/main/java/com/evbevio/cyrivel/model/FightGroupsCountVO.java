package com.evbevio.cyrivel.model;

public class FightGroupsCountVO {
    private int type;
    private String count;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
