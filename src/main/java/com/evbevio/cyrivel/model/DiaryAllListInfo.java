/*
 * Diary list grouped by sub type: the outer list holds groups, and each group carries a key, a sub
 * type, an expand flag and its own list of DiaryMainInfo entries.
 */
package com.evbevio.cyrivel.model;

import java.util.List;

public class DiaryAllListInfo {

    private List<SubTypePageLisInfo> items;

    public List<SubTypePageLisInfo> getItems() {
        return items;
    }

    public void setItems(List<SubTypePageLisInfo> items) {
        this.items = items;
    }

    /**
     * Static nested class, so a group can be created without an enclosing DiaryAllListInfo
     * instance.
     */
    public static class SubTypePageLisInfo {
        private String key;

        private int subType;
        private int expand; //是否展开
        private List<DiaryMainInfo> item;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getSubType() {
            return subType;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }

        /**
         * expand is an int rather than a boolean, so callers must agree on which value means
         * expanded.
         */
        public int getExpand() {
            return expand;
        }

        public void setExpand(int expand) {
            this.expand = expand;
        }

        /**
         * Returns null when no entries were set, rather than an empty list.
         */
        public List<DiaryMainInfo> getItem() {
            return item;
        }

        public void setItem(List<DiaryMainInfo> item) {
            this.item = item;
        }
    }
}
