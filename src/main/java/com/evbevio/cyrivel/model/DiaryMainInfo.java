package com.evbevio.cyrivel.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class DiaryMainInfo implements MultiItemEntity, Serializable {
    private static final long serialVersionUID = 1L;
    private int type;
    private int subType;
    private int id;
    private int tripId;
    private String tripTitle;
    private String tripBegin;
    private String tripEnd;
    private String content;
    private String imags;
    private int userId;
    private long lastTime;
    private boolean selected;
    private boolean draft;
    private int isTrip;
    private String title;
    private long updateTime;
    private int draftId;
    private String summary;
    private String delState;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public String getTripTitle() {
        return tripTitle;
    }

    public void setTripTitle(String tripTitle) {
        this.tripTitle = tripTitle;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImags() {
        return imags;
    }

    public void setImags(String imags) {
        this.imags = imags;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDraft() {
        return draft;
    }

    public void setDraft(boolean draft) {
        this.draft = draft;
    }

    public int getIsTrip() {
        return isTrip;
    }

    public void setIsTrip(int isTrip) {
        this.isTrip = isTrip;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getDraftId() {
        return draftId;
    }

    public void setDraftId(int draftId) {
        this.draftId = draftId;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDelState() {
        return delState;
    }

    public void setDelState(String delState) {
        this.delState = delState;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
