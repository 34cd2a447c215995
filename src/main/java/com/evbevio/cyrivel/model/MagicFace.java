/*
 * Data holder for one magic face: an int id and six String fields, each set and read through plain
 * accessors with no checks, and a toString that prints every field.
 */
package com.evbevio.cyrivel.model;

/**
 * 魔法表情model
 */
public class MagicFace {
    private int id;
    private String img;
    /**
     * funcJson holds JSON as raw text; this class never parses it.
     */
    private String funcJson;
    private String url;
    /**
     * url and fullUrl are set independently; neither is derived from the other here.
     */
    private String fullUrl;
    /**
     * price is a String, so nothing here parses or checks it as a number.
     */
    private String price;
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setFuncJson(String funcJson) {
        this.funcJson = funcJson;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getFuncJson() {
        return funcJson;
    }

    public String getUrl() {
        return url;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "MagicFace{" +
                "id=" + id +
                ", img='" + img + '\'' +
                ", funcJson='" + funcJson + '\'' +
                ", url='" + url + '\'' +
                ", fullUrl='" + fullUrl + '\'' +
                ", price='" + price + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
