package com.evbevio.cyrivel.event;

/**
 * Posted when an item was deleted, so every list holding it can drop it. clazz is the item's
 * model class (SignInfo, Article, Album) and id its id; a deleted mark also carries its
 * "latitude+longitude" key, the remaining count at that place and its author.
 */
public class ItemDeletedEvent {

    private Class<?> clazz;
    private int id;
    private String latlng;
    private int count;
    private String userId;

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLatlng() {
        return latlng;
    }

    public void setLatlng(String latlng) {
        this.latlng = latlng;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
