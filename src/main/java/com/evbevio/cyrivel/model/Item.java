package com.evbevio.cyrivel.model;

public class Item {

    protected int type;

    public Item() {
    }

    public Item(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
