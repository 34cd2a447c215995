package com.evbevio.cyrivel.model;

import java.util.List;

public class AboutWithManagerKeyInfo {
    private String key;
    private List<AboutWithManagerInfo> list;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<AboutWithManagerInfo> getList() {
        return list;
    }

    public void setList(List<AboutWithManagerInfo> list) {
        this.list = list;
    }
}
