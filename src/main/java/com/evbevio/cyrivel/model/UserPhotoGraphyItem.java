package com.evbevio.cyrivel.model;

import java.util.List;

public class UserPhotoGraphyItem extends Item {
    private List<Album> list;
    private int num;

    public UserPhotoGraphyItem() {
    }

    public UserPhotoGraphyItem(int type) {
        super(type);
    }

    public List<Album> getList() {
        return list;
    }

    public void setList(List<Album> list) {
        this.list = list;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
