/*
 * Reports that an AboutWithNewInfo was created or edited, along with flags for identity
 * certification and phone binding. The values are filled in through setters.
 */
package com.evbevio.cyrivel.event;

import com.evbevio.repo.bean.AboutWithNewInfo;

/**
 * Desc: 新的一起创建成功
 */

public class TogetherCreateSuccessEvent {

    /**
     * These are the named values for type. An event whose setType is never called reads 0, which
     * is neither create nor edit.
     */
    public static final int TOGETHER_SUCCESS_TYPE_CREATE = 1;
    public static final int TOGETHER_SUCCESS_TYPE_EDIT = 2;

    private int type;

    private boolean isIdentityCertification;
    private boolean isBoundPhone;
    /**
     * The field is public and also exposed through getNewInfo and setNewInfo, so callers can read
     * or replace it directly without the accessors.
     */
    public AboutWithNewInfo newInfo;

    public AboutWithNewInfo getNewInfo() {
        return newInfo;
    }

    public void setNewInfo(AboutWithNewInfo newInfo) {
        this.newInfo = newInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isIdentityCertification() {
        return isIdentityCertification;
    }

    public void setIdentityCertification(boolean identityCertification) {
        isIdentityCertification = identityCertification;
    }

    public boolean isBoundPhone() {
        return isBoundPhone;
    }

    public void setBoundPhone(boolean boundPhone) {
        isBoundPhone = boundPhone;
    }
}
