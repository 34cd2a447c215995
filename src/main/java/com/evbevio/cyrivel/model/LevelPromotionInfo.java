/*
 * Holds the result of a user level change: an int flag for whether the level changed, a prompt
 * message for an upgrade or downgrade, and the new and old level numbers. It has getters, setters
 * and a toString that lists all four fields.
 */
package com.evbevio.cyrivel.model;

/**
 * 升级实体类
 */

public class LevelPromotionInfo {
    /**
     * Stored as an int rather than a boolean, so callers compare it against a number.
     */
    private int isLev; //	true等级发生变化
    private String msg; //	升级、降级提示信息
    private int newLev; //  新等级
    private int oldLev ; //	老等级

    public int getIsLev() {
        return isLev;
    }

    public void setIsLev(int isLev) {
        this.isLev = isLev;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getNewLev() {
        return newLev;
    }

    public void setNewLev(int newLev) {
        this.newLev = newLev;
    }

    public int getOldLev() {
        return oldLev;
    }

    public void setOldLev(int oldLev) {
        this.oldLev = oldLev;
    }

    @Override
    public String toString() {
        return "LevelPromotionInfo{" +
                "isLev=" + isLev +
                ", msg='" + msg + '\'' +
                ", newLev=" + newLev +
                ", oldLev=" + oldLev +
                '}';
    }
}
