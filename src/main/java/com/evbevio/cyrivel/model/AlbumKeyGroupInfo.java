package com.evbevio.cyrivel.model;

import java.util.List;

public class AlbumKeyGroupInfo {
    private String key;
    private List<Album> list;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<Album> getList() {
        return list;
    }

    public void setList(List<Album> list) {
        this.list = list;
    }
}
