/*
 * Describes a change to a diary with an edit code, a diary id, two further type codes, an optional
 * DiaryMainInfo and the class of the calling Activity. Each field is a plain mutable value set on
 * its own, and nothing ties editType to the others.
 */
package com.evbevio.cyrivel.event;

import android.support.annotation.IntRange;

import com.evbevio.cyrivel.model.DiaryMainInfo;

/**
 * Desc: 需要编辑游记的事件
 */

public class DiaryForEditEvent {

    /**
     * The five codes run without gaps from 1 to 5, which lets the IntRange annotations bound
     * editType by naming the last constant.
     */
    public static final int DIARY_TYPE_EDIT_ADD = 1;
    public static final int DIARY_TYPE_EDIT_DELETE = 2;
    public static final int DIARY_TYPE_EDIT_DRAFT_DELETE = 3;
    public static final int DIARY_TYPE_EDIT_DRAFT_UPDATE = 4;
    public static final int DIARY_TYPE_EDIT_DRAFT_ADD = 5;

    // 调用的Activity
    private Class<?> clazz;

    // 编辑类型，1 表示发表了一篇新游记， 2 表示删除了一篇新游记， 3 删除本地草稿，4 修改草稿，5 添加草稿
    @IntRange(from = 1, to = DIARY_TYPE_EDIT_DRAFT_ADD)
    private int editType;

    // 日记ID
    private int diaryId;
    /**
     * type and subType carry no range annotation, unlike editType, and are stored and returned as
     * given.
     */
    private int type;
    private int subType;

    private DiaryMainInfo diaryInfo;

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getEditType() {
        return editType;
    }

    /**
     * IntRange is an Android lint annotation, so a value outside 1 to 5 is flagged at build time
     * but still stored at runtime. A never-set editType reads 0.
     */
    public void setEditType(@IntRange(from = 1, to = DIARY_TYPE_EDIT_DRAFT_ADD) int editType) {
        this.editType = editType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DiaryMainInfo getDiaryInfo() {
        return diaryInfo;
    }

    public void setDiaryInfo(DiaryMainInfo diaryInfo) {
        this.diaryInfo = diaryInfo;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }

    public int getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(int diaryId) {
        this.diaryId = diaryId;
    }
}
