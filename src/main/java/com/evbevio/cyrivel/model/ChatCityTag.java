package com.evbevio.cyrivel.model;

public class ChatCityTag {
    private String tagName;
    private String id;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
