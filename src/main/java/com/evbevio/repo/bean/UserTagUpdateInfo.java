package com.evbevio.repo.bean;

import java.util.List;

public class UserTagUpdateInfo {
    private List<Integer> subcategory;
    private List<SubTag> tags;
    private int userId;

    public List<Integer> getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(List<Integer> subcategory) {
        this.subcategory = subcategory;
    }

    public List<SubTag> getTags() {
        return tags;
    }

    public void setTags(List<SubTag> tags) {
        this.tags = tags;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public static class SubTag {
        private int subcategory;
        private String tag;

        public int getSubcategory() {
            return subcategory;
        }

        public void setSubcategory(int subcategory) {
            this.subcategory = subcategory;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
