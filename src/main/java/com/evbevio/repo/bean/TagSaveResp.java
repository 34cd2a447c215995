/*
 * Holds a tag-save result: a success flag and a badTags list of strings. A new instance starts
 * with false and a null list.
 */
package com.evbevio.repo.bean;

import java.util.List;

public class TagSaveResp {
    private List<String> badTags;
    private boolean success;

    public List<String> getBadTags() {
        return badTags;
    }

    public void setBadTags(List<String> badTags) {
        this.badTags = badTags;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
