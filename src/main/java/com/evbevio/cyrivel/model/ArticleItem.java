package com.evbevio.cyrivel.model;

public class ArticleItem extends Item {
    private String day;
    private String date;
    private String city;
    private String postCode;
    private String weather;
    private String content;
    private String image;
    private int width;
    private int height;
    private boolean fromCloudAlbum;
    private boolean sync;
    private long localFileId;
    private boolean uploaded;
    private boolean delete;

    public ArticleItem() {
    }

    public ArticleItem(int type) {
        super(type);
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isFromCloudAlbum() {
        return fromCloudAlbum;
    }

    public void setFromCloudAlbum(boolean fromCloudAlbum) {
        this.fromCloudAlbum = fromCloudAlbum;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public long getLocalFileId() {
        return localFileId;
    }

    public void setLocalFileId(long localFileId) {
        this.localFileId = localFileId;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public boolean getDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
