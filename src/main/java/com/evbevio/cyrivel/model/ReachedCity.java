package com.evbevio.cyrivel.model;

import java.util.ArrayList;

public class ReachedCity {
    private String resultCode;
    private Result result;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class City {
        private String place;

        public String getPlace() {
            return place;
        }

        public void setPlace(String place) {
            this.place = place;
        }
    }

    public static class Result {
        private ArrayList<City> data;

        public ArrayList<City> getData() {
            return data;
        }

        public void setData(ArrayList<City> data) {
            this.data = data;
        }
    }
}
