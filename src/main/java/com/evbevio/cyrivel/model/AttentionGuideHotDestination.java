package com.evbevio.cyrivel.model;

import java.util.List;

public class AttentionGuideHotDestination {
    private int resultCode;
    private List<HotGuideCityInfo> result;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public List<HotGuideCityInfo> getResult() {
        return result;
    }

    public void setResult(List<HotGuideCityInfo> result) {
        this.result = result;
    }

    public static class HotGuideCityInfo {
        private String city;
        private String pinYing;
        private String cityImg;
        private String postCode;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getPinYing() {
            return pinYing;
        }

        public void setPinYing(String pinYing) {
            this.pinYing = pinYing;
        }

        public String getCityImg() {
            return cityImg;
        }

        public void setCityImg(String cityImg) {
            this.cityImg = cityImg;
        }

        public String getPostCode() {
            return postCode;
        }

        public void setPostCode(String postCode) {
            this.postCode = postCode;
        }
    }
}
