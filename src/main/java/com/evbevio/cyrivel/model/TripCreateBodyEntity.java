package com.evbevio.cyrivel.model;

public class TripCreateBodyEntity {
    protected String describe;
    protected int fromId;
    protected String image;
    protected int isFin;
    protected int reason;
    protected String title;
    protected int toId;
    protected String tripBegin;
    protected String tripEnd;
    protected String userId;
    protected int refId;
    protected int type;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIsFin() {
        return isFin;
    }

    public void setIsFin(int isFin) {
        this.isFin = isFin;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getToId() {
        return toId;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

    public String getTripBegin() {
        return tripBegin;
    }

    public void setTripBegin(String tripBegin) {
        this.tripBegin = tripBegin;
    }

    public String getTripEnd() {
        return tripEnd;
    }

    public void setTripEnd(String tripEnd) {
        this.tripEnd = tripEnd;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getRefId() {
        return refId;
    }

    public void setRefId(int refId) {
        this.refId = refId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
