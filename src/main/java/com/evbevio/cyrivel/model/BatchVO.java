package com.evbevio.cyrivel.model;

import java.util.List;

public class BatchVO {
    private List<Integer> id;
    private int userId;

    public BatchVO(int userId, List<Integer> id) {
        this.userId = userId;
        this.id = id;
    }

    public List<Integer> getId() {
        return id;
    }

    public void setId(List<Integer> id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
