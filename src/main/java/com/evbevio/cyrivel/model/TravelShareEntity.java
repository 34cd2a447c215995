/*
 * Extends the ShareEntity type with four count strings, a superTitle and an int tripGoal. The
 * four-argument constructor fills only the counts, so superTitle stays null and tripGoal stays 0
 * until their setters are called. The no-argument constructor leaves all six fields at their
 * defaults. The toString here prints only these six fields and does not call the superclass
 * toString.
 */
package com.evbevio.cyrivel.model;

public class TravelShareEntity extends ShareEntity {


    /**
     * dynamicNum : 15
     * checkInNum : 32
     * photograNum : 550
     * tujiNum : 0
     */

    private String dynamicNum;
    /**
     * Counts are stored as Strings, so summing or comparing them needs parsing by the caller. A
     * null count is allowed.
     */
    private String checkInNum;
    private String photograNum;
    private String tujiNum;
    private String superTitle;

    /**
     * Default is 0 whenever no setter has run, including after either constructor.
     */
    private int tripGoal;

    /**
     * Sets only the four counts. Fields inherited from ShareEntity are left as that type's own
     * constructor leaves them.
     */
    public TravelShareEntity(String dynamicNum, String checkInNum, String photograNum, String tujiNum) {
        this.dynamicNum = dynamicNum;
        this.checkInNum = checkInNum;
        this.photograNum = photograNum;
        this.tujiNum = tujiNum;
    }

    public TravelShareEntity() {

    }

    public String getDynamicNum() {
        return dynamicNum;
    }

    public void setDynamicNum(String dynamicNum) {
        this.dynamicNum = dynamicNum;
    }

    public String getCheckInNum() {
        return checkInNum;
    }

    public void setCheckInNum(String checkInNum) {
        this.checkInNum = checkInNum;
    }

    public String getPhotograNum() {
        return photograNum;
    }

    public void setPhotograNum(String photograNum) {
        this.photograNum = photograNum;
    }

    public String getTujiNum() {
        return tujiNum;
    }

    public void setTujiNum(String tujiNum) {
        this.tujiNum = tujiNum;
    }

    public String getSuperTitle() {
        return superTitle;
    }

    public void setSuperTitle(String superTitle) {
        this.superTitle = superTitle;
    }

    public int getTripGoal() {
        return tripGoal;
    }

    public void setTripGoal(int tripGoal) {
        this.tripGoal = tripGoal;
    }

    /**
     * The output omits every inherited ShareEntity value, so two entities differing only in
     * inherited fields print the same.
     */
    @Override
    public String toString() {
        return "TravelShareEntity{" +
                "dynamicNum='" + dynamicNum + '\'' +
                ", checkInNum='" + checkInNum + '\'' +
                ", photograNum='" + photograNum + '\'' +
                ", tujiNum='" + tujiNum + '\'' +
                ", superTitle='" + superTitle + '\'' +
                ", tripGoal=" + tripGoal +
                '}';
    }
}
