/*
 * A serializable holder for four share values, all kept as Strings. Nothing is parsed or formatted
 * here, so a distance or percentage arrives and leaves exactly as the caller wrote it. The
 * no-argument constructor leaves every field null. The four-argument one sets all of them at once.
 */
package com.evbevio.cyrivel.model;

import java.io.Serializable;

/**
 * 功能描述：行程数据分享详情
 */

public class TravelDataShare implements Serializable {

    private String km;
    private String percent;
    private String userId;
    private String username;

    public TravelDataShare() {
    }

    /**
     * Arguments map by position: km, then percent, then userId, then username. Swapping two
     * Strings compiles but silently stores them in the wrong fields.
     */
    public TravelDataShare(String km, String percent, String userId, String username) {
        this.km = km;
        this.percent = percent;
        this.userId = userId;
        this.username = username;
    }

    public String getKm() {
        return km;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        return "TravelDataShare{" +
                "km='" + km + '\'' +
                ", percent='" + percent + '\'' +
                ", userId='" + userId + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}
