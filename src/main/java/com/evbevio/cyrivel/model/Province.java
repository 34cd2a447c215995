/*
 * Package-private holder of a state name and a City list. addCity appends only cities not already
 * in the list by equals and skips a null list; setCities swaps in any list unchecked.
 */
package com.evbevio.cyrivel.model;

import java.util.ArrayList;
import java.util.List;

class Province {

    private String State;
    private List<City> CitieList = new ArrayList<City>();
    public Province() {
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public void addCity(City city) {
        if (CitieList != null && !CitieList.contains(city)) {
            CitieList.add(city);
        }
    }

    public List<City> getCitieList() {
        return CitieList;
    }
    public void setCities(List<City> cities ) {
        this.CitieList=cities;
    }
}
