package com.evbevio.cyrivel.model;

public class City {
    private String city;
    private String post_code;
    private String city_code;

    public City() {
    }

    public City(String post_code, String city_code, String city) {
        this.post_code = post_code;
        this.city_code = city_code;
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPost_code() {
        return post_code;
    }

    public void setPost_code(String post_code) {
        this.post_code = post_code;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }
}
