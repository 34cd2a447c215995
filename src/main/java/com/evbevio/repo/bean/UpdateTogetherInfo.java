/*
 * Groups an id and a userId with the three nested idea beans as one update payload, using plain
 * getters and setters and no Parcelable support. The setters store the given references, so later
 * changes to a passed-in bean are visible through this object.
 */
package com.evbevio.repo.bean;

public class UpdateTogetherInfo {
    private int id;
    private IdealPartnerBean idealPartner;
    private IdealTripBean idealTrip;
    private OtherIdeasBean otherIdeas;
    private int userId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public IdealPartnerBean getIdealPartner() {
        return idealPartner;
    }

    public void setIdealPartner(IdealPartnerBean idealPartner) {
        this.idealPartner = idealPartner;
    }

    public IdealTripBean getIdealTrip() {
        return idealTrip;
    }

    public void setIdealTrip(IdealTripBean idealTrip) {
        this.idealTrip = idealTrip;
    }

    public OtherIdeasBean getOtherIdeas() {
        return otherIdeas;
    }

    public void setOtherIdeas(OtherIdeasBean otherIdeas) {
        this.otherIdeas = otherIdeas;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
