/*
 * Event carrying one flag that tells receivers whether a data card update concerns only the image;
 * the no-argument constructor leaves it false.
 */
package com.evbevio.cyrivel.model;

/**
 * Desc : 资料卡更新事件
 */
public class UpdateDataCardMsg {
    private boolean isOnlyUpdateImage; // 是否只更新图片

    public UpdateDataCardMsg() {

    }

    public UpdateDataCardMsg(boolean isOnlyUpdateImage) {
        this.isOnlyUpdateImage = isOnlyUpdateImage;
    }

    public boolean isOnlyUpdateImage() {
        return isOnlyUpdateImage;
    }

}
