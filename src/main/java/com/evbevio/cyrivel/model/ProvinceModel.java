package com.evbevio.cyrivel.model;

import java.util.ArrayList;

public class ProvinceModel {
    private String name;
    private ArrayList<CityModel> cityList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<CityModel> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<CityModel> cityList) {
        this.cityList = cityList;
    }
}
