package com.evbevio.cyrivel.model;

import java.util.List;

public class ReqImgToBoxVO {
    private int userId;
    private int boxId;
    private List<Integer> cloudIds;

    public ReqImgToBoxVO(int userId, int boxId, List<Integer> cloudIds) {
        this.userId = userId;
        this.boxId = boxId;
        this.cloudIds = cloudIds;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getBoxId() {
        return boxId;
    }

    public void setBoxId(int boxId) {
        this.boxId = boxId;
    }

    public List<Integer> getCloudIds() {
        return cloudIds;
    }

    public void setCloudIds(List<Integer> cloudIds) {
        this.cloudIds = cloudIds;
    }
}
