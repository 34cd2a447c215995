package com.evbevio.cyrivel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Album implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private int commentCount;
    private int greateCount;
    private int readCount;
    private int userId;
    private long updateTime;
    private boolean selected;
    private String photoName;
    private ArrayList<String> imageList;
    private String nickName;
    private String headIcon;
    private String sex;
    private String photoTime;
    private String photoPlace;
    private String poiId;
    private double poiLat;
    private double poiLng;
    private String poiName;
    private String poiAdCode;
    private String poiAdName;
    private String poiCityName;
    private int poiDistance;
    private String images;
    private String photoPlaceCountryCode;
    private String photoPlacePostCode;
    private String title;
    private String latitude;
    private String longitude;
    private String adName;
    private String cityName;
    private String postCode;
    private String provinceName;
    private String cityCode;
    private int lev;
    private boolean draft;
    private String description;
    private int musicId;
    private String musicName;
    private String musicPath;
    private String tripName;
    private int tripId;
    private String formatTime;
    private boolean albumTimeTittle;
    private boolean draftTittle;
    private int celebrityMedal;

    public int getId() {
        return id;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getGreateCount() {
        return greateCount;
    }

    public void setGreateCount(int greateCount) {
        this.greateCount = greateCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhotoTime() {
        return photoTime;
    }

    public void setPhotoTime(String photoTime) {
        this.photoTime = photoTime;
    }

    public String getPhotoPlace() {
        return photoPlace;
    }

    public void setPhotoPlace(String photoPlace) {
        this.photoPlace = photoPlace;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public double getPoiLat() {
        return poiLat;
    }

    public void setPoiLat(double poiLat) {
        this.poiLat = poiLat;
    }

    public double getPoiLng() {
        return poiLng;
    }

    public void setPoiLng(double poiLng) {
        this.poiLng = poiLng;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getPoiAdCode() {
        return poiAdCode;
    }

    public void setPoiAdCode(String poiAdCode) {
        this.poiAdCode = poiAdCode;
    }

    public String getPoiAdName() {
        return poiAdName;
    }

    public void setPoiAdName(String poiAdName) {
        this.poiAdName = poiAdName;
    }

    public String getPoiCityName() {
        return poiCityName;
    }

    public void setPoiCityName(String poiCityName) {
        this.poiCityName = poiCityName;
    }

    public int getPoiDistance() {
        return poiDistance;
    }

    public void setPoiDistance(int poiDistance) {
        this.poiDistance = poiDistance;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getPhotoPlaceCountryCode() {
        return photoPlaceCountryCode;
    }

    public void setPhotoPlaceCountryCode(String photoPlaceCountryCode) {
        this.photoPlaceCountryCode = photoPlaceCountryCode;
    }

    public String getPhotoPlacePostCode() {
        return photoPlacePostCode;
    }

    public void setPhotoPlacePostCode(String photoPlacePostCode) {
        this.photoPlacePostCode = photoPlacePostCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getLev() {
        return lev;
    }

    public void setLev(int lev) {
        this.lev = lev;
    }

    public boolean isDraft() {
        return draft;
    }

    public void setDraft(boolean draft) {
        this.draft = draft;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public String getTripName() {
        return tripName;
    }

    public void setTripName(String tripName) {
        this.tripName = tripName;
    }

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public String getFormatTime() {
        return formatTime;
    }

    public void setFormatTime(String formatTime) {
        this.formatTime = formatTime;
    }

    public boolean isAlbumTimeTittle() {
        return albumTimeTittle;
    }

    public void setAlbumTimeTittle(boolean albumTimeTittle) {
        this.albumTimeTittle = albumTimeTittle;
    }

    public boolean isDraftTittle() {
        return draftTittle;
    }

    public void setDraftTittle(boolean draftTittle) {
        this.draftTittle = draftTittle;
    }

    public int getCelebrityMedal() {
        return celebrityMedal;
    }

    public void setCelebrityMedal(int celebrityMedal) {
        this.celebrityMedal = celebrityMedal;
    }

    /**
     * 草稿的本地 id（LitePal 为 long）与服务端返回的 id 都经这里写入
     */
    public void setId(long id) {
        this.id = (int) id;
    }
}
