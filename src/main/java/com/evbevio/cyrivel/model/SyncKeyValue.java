package com.evbevio.cyrivel.model;

public class SyncKeyValue {
    private long value;
    private String key;

    public SyncKeyValue() {
    }

    public SyncKeyValue(String key, long value) {
        this.key = key;
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
