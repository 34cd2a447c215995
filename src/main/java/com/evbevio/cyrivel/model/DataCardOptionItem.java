package com.evbevio.cyrivel.model;

public class DataCardOptionItem {
    private String select;
    private String value;
    private String desc;
    private String url;

    public DataCardOptionItem(String desc, String value, String select) {
        this.desc = desc;
        this.value = value;
        this.select = select;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
