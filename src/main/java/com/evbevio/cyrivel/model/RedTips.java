/*
 * Holds three ints and two Strings, each with a getter and setter. Nothing is derived, so unset
 * values read as 0 or null.
 */
package com.evbevio.cyrivel.model;

public class RedTips {
    private int vistorNotifyCount;
    private int dynamicId;
    private String dynamicHeadIcon;
    private int greateId;
    private String readAchieve;

    @Override
    public String toString() {
        // Builds the text in field order. dynamicHeadIcon is wrapped in single quotes, but
        // readAchieve, also a String, is printed bare, so a null shows as 'null' for the first and
        // as null for the second.
        return "RedTips{" +
                "vistorNotifyCount=" + vistorNotifyCount +
                ", dynamicId=" + dynamicId +
                ", dynamicHeadIcon='" + dynamicHeadIcon + '\'' +
                ", greateId=" + greateId +
                ", readAchieve=" + readAchieve +
                '}';
    }

    public int getVistorNotifyCount() {
        return vistorNotifyCount;
    }

    public void setVistorNotifyCount(int vistorNotifyCount) {
        this.vistorNotifyCount = vistorNotifyCount;
    }

    public int getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(int dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getDynamicHeadIcon() {
        return dynamicHeadIcon;
    }

    public void setDynamicHeadIcon(String dynamicHeadIcon) {
        this.dynamicHeadIcon = dynamicHeadIcon;
    }

    public int getGreateId() {
        return greateId;
    }

    public void setGreateId(int greateId) {
        this.greateId = greateId;
    }

    public String getReadAchieve() {
        return readAchieve;
    }

    public void setReadAchieve(String readAchieve) {
        this.readAchieve = readAchieve;
    }
}
