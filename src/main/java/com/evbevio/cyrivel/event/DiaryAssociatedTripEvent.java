package com.evbevio.cyrivel.event;

import com.evbevio.cyrivel.model.DiaryMainInfo;

/**
 * Posted when a diary was linked to a trip (or its trip link changed), so the diary lists and
 * detail screens can replace the entry with the given id by the new info.
 */
public class DiaryAssociatedTripEvent {

    private int diaryId;
    private int type;
    private int subType;
    private DiaryMainInfo diaryInfo;

    public int getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(int diaryId) {
        this.diaryId = diaryId;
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

    public DiaryMainInfo getDiaryInfo() {
        return diaryInfo;
    }

    public void setDiaryInfo(DiaryMainInfo diaryInfo) {
        this.diaryInfo = diaryInfo;
    }
}
