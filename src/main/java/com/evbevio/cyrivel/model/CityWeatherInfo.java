package com.evbevio.cyrivel.model;

public class CityWeatherInfo {
    private String code;
    private String tmp;
    private String txt;
    public Forecast tomorrow;
    public Suggestion alarms;
    public Suggestion travel;
    public Suggestion dressing;
    public Suggestion sunscreen;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTmp() {
        return tmp;
    }

    public void setTmp(String tmp) {
        this.tmp = tmp;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public static class Forecast {
        private String tmp;
        private String txt;

        public String getTmp() {
            return tmp;
        }

        public void setTmp(String tmp) {
            this.tmp = tmp;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }
    }

    public static class Suggestion {
        private String txt;
        private String brf;

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getBrf() {
            return brf;
        }

        public void setBrf(String brf) {
            this.brf = brf;
        }
    }
}
