/*
 * Serializable value object for a popular destination: display name, code, image URL and pinyin,
 * plus an id.
 */
package com.evbevio.cyrivel.model;

import java.io.Serializable;

/**
 * description: 热门目的地信息
 */
public class HotDestination implements Serializable {

    /**
     * Serialization id; instances serialized earlier read back only while it stays 3L.
     */
    private static final long serialVersionUID = 3L;
    private int id;
    private String targetArea;//目的地名称  
    private String postCode;//目的地编码 
    private String cityImage;//目的地图片url
    private String pinYing;//所在城市拼音

    public HotDestination() {
        super();
    }

    /**
     * Convenience constructor for the four text fields; id stays 0 until setId is called.
     */
    public HotDestination(String targetArea, String postCode, String cityImage, String pinYing) {
        super();
        this.targetArea = targetArea;
        this.postCode = postCode;
        this.cityImage = cityImage;
        this.pinYing = pinYing;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTargetArea() {
        return targetArea;
    }

    public void setTargetArea(String targetArea) {
        this.targetArea = targetArea;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getCityImage() {
        return cityImage;
    }

    public void setCityImage(String cityImage) {
        this.cityImage = cityImage;
    }

    public String getPinYing() {
        return pinYing;
    }

    public void setPinYing(String pinYing) {
        this.pinYing = pinYing;
    }

    @Override
    public String toString() {
        // Debug text listing all five fields.
        return "HotDestination [id=" + id
                + ", targetArea=" + targetArea
                + ", postCode=" + postCode
                + ", cityImage=" + cityImage
                + ", pinYing=" + pinYing + "]";
    }

}
