package com.evbevio.cyrivel.model;

import java.io.Serializable;

public class ReqTripMeetVO implements Serializable {
    private static final long serialVersionUID = 1L;
    private int type;
    private int refId;
    private int targetId;
    private int userId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRefId() {
        return refId;
    }

    public void setRefId(int refId) {
        this.refId = refId;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
