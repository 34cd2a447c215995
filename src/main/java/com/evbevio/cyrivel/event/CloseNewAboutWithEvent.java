/*
 * Carries one boolean flag that is fixed at construction and can be changed later through
 * setEditFinish. There is no no-argument constructor, so a sender must supply it.
 */
package com.evbevio.cyrivel.event;

/**
 * Desc: 收起新一起的状态
 */

public class CloseNewAboutWithEvent {

    // 是否收起的状态
    private boolean isEditFinish;

    public CloseNewAboutWithEvent(boolean isEditFinish) {
        this.isEditFinish = isEditFinish;
    }

    public boolean isEditFinish() {
        return isEditFinish;
    }

    public void setEditFinish(boolean editFinish) {
        isEditFinish = editFinish;
    }
}
