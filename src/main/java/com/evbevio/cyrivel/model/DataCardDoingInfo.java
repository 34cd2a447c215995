/*
 * Serializable bean for one entry of a card's wished-activity list: a doing value and its
 * description text, which DataCardInfo uses as the key for duplicate checks, removal and renaming.
 */
package com.evbevio.cyrivel.model;

import java.io.Serializable;

public class DataCardDoingInfo implements Serializable {

    private String doing; // 我想要做什么
    private String doingDesc; // 我想要做什么描述


    public DataCardDoingInfo() {
    }

    public DataCardDoingInfo(String doing, String doingDesc) {
        this.doing = doing;
        this.doingDesc = doingDesc;
    }

    public String getDoing() {
        return doing;
    }

    public void setDoing(String doing) {
        this.doing = doing;
    }

    public String getDoingDesc() {
        return doingDesc;
    }

    public void setDoingDesc(String doingDesc) {
        this.doingDesc = doingDesc;
    }
}
