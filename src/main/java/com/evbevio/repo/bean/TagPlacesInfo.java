package com.evbevio.repo.bean;

public class TagPlacesInfo {
    private String scenicName;

    public String getScenicName() {
        return scenicName;
    }

    public void setScenicName(String scenicName) {
        this.scenicName = scenicName;
    }
}
