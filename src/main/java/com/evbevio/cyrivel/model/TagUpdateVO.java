package com.evbevio.cyrivel.model;

import java.util.List;

public class TagUpdateVO {
    private List<String> tags;

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
