package com.evbevio.cyrivel.model;

public class TripRefSingleDiaryReqVO {
    private int refId;
    private int subType;

    public int getRefId() {
        return refId;
    }

    public void setRefId(int refId) {
        this.refId = refId;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }
}
