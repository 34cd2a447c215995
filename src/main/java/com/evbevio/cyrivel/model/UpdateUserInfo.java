/*
 * A one-flag message saying whether the head icon changed. The no-argument constructor leaves the
 * flag false.
 */
package com.evbevio.cyrivel.model;

/**
 * 功能描述：更新了侧滑栏中更新的用户信息
 */
public class UpdateUserInfo {

    private boolean isUpdateHeadIcon;

    public UpdateUserInfo() {

    }

    /**
     * 是否更新了头像
     */
    public UpdateUserInfo(boolean isUpdateHeadIcon) {
        this.isUpdateHeadIcon = isUpdateHeadIcon;
    }

    public boolean isUpdateHeadIcon() {
        return isUpdateHeadIcon;
    }

    public void setUpdateHeadIcon(boolean updateHeadIcon) {
        isUpdateHeadIcon = updateHeadIcon;
    }
}
