package com.evbevio.cyrivel.model;

public class DynamicExtPlan {
    private String setoutPlanCityNew;
    private String setoutPlanCity;
    private String departureDateNew;
    private String departureDate;
    private String tripPurposeNew;
    private String tripPurpose;

    public String getSetoutPlanCityNew() {
        return setoutPlanCityNew;
    }

    public void setSetoutPlanCityNew(String setoutPlanCityNew) {
        this.setoutPlanCityNew = setoutPlanCityNew;
    }

    public String getSetoutPlanCity() {
        return setoutPlanCity;
    }

    public void setSetoutPlanCity(String setoutPlanCity) {
        this.setoutPlanCity = setoutPlanCity;
    }

    public String getDepartureDateNew() {
        return departureDateNew;
    }

    public void setDepartureDateNew(String departureDateNew) {
        this.departureDateNew = departureDateNew;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public String getTripPurposeNew() {
        return tripPurposeNew;
    }

    public void setTripPurposeNew(String tripPurposeNew) {
        this.tripPurposeNew = tripPurposeNew;
    }

    public String getTripPurpose() {
        return tripPurpose;
    }

    public void setTripPurpose(String tripPurpose) {
        this.tripPurpose = tripPurpose;
    }
}
