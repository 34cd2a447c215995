package com.evbevio.cyrivel.model;

import java.util.List;

public class DynamicDetailDB {
    private int greateTotalNumber;
    private int commentsTotalNumber;
    private List<Supper> greateList;

    public int getGreateTotalNumber() {
        return greateTotalNumber;
    }

    public void setGreateTotalNumber(int greateTotalNumber) {
        this.greateTotalNumber = greateTotalNumber;
    }

    public int getCommentsTotalNumber() {
        return commentsTotalNumber;
    }

    public void setCommentsTotalNumber(int commentsTotalNumber) {
        this.commentsTotalNumber = commentsTotalNumber;
    }

    public List<Supper> getGreateList() {
        return greateList;
    }

    public void setGreateList(List<Supper> greateList) {
        this.greateList = greateList;
    }
}
