/*
 * Holds one city footprint record as a mutable bean: its place, time text, image, counts, owner
 * profile and a list of images. Setters store and getters return values unchanged, with no checks.
 * toString prints most fields but leaves out systemAccount, cityPy, travelsId, photoCount and
 * isFriend.
 */
package com.evbevio.cyrivel.model;

import java.util.List;

public class CityImprintResp {
	    /**
	     * The numeric fields (id, userId, lev, travelsId, isFriend) are primitives and read 0
	     * until set.
	     */
	    private int id;
	    private String city;
	    private String postCode;
	    /**
	     * Coordinates are held as strings and nothing here parses them, so callers must convert
	     * them and handle bad or null text themselves.
	     */
	    private String longitude;
	    private String latitude;
	    private String timeDesc;
	    private String img;
	    /**
	     * The counts are strings too, so they can hold any text and cannot be summed or compared
	     * numerically without parsing.
	     */
	    private String dynamicCount;
	    private String videoCount;
	    private String photoCount;
	    private String travelsCount;
	    private int userId;
	    private String headIcon;
	    private String nickName;
	    private String sex;
	    private int lev;
	    private String systemAccount;
	    private String cityPy;
	    private int travelsId ;
	    /**
	     * An int, so any check against it compares numbers, not booleans; what each value means is
	     * not fixed here.
	     */
	    private int isFriend;

	  
	    /**
	     * Declared with no access modifier, so other classes in this package can read or replace
	     * the list directly, bypassing the accessors. It starts null, not empty.
	     */
	    List<ImageData> dynaimcList ;
		public void setId(int id) {
	        this.id = id;
	    }
	    public void setCity(String city) {
	        this.city = city;
	    }
	    public void setPostCode(String postCode) {
	        this.postCode = postCode;
	    }
	    public void setLongitude(String longitude) {
	        this.longitude = longitude;
	    }
	    public void setLatitude(String latitude) {
	        this.latitude = latitude;
	    }
	    public void setTimeDesc(String timeDesc) {
	        this.timeDesc = timeDesc;
	    }
	    public void setImg(String img) {
	        this.img = img;
	    }
	    public void setDynamicCount(String dynamicCount) {
	        this.dynamicCount = dynamicCount;
	    }
	    public void setVideoCount(String videoCount) {
	        this.videoCount = videoCount;
	    }
	    public void setTravelsCount(String travelsCount) {
	        this.travelsCount = travelsCount;
	    }
	    public void setUserId(int userId) {
	        this.userId = userId;
	    }
	    public void setHeadIcon(String headIcon) {
	        this.headIcon = headIcon;
	    }
	    public void setNickName(String nickName) {
	        this.nickName = nickName;
	    }
	    public void setSex(String sex) {
	        this.sex = sex;
	    }
	    public void setLev(int lev) {
	        this.lev = lev;
	    }

	    public int getId() {
	        return id;
	    }

	    public String getCity() {
	        return city;
	    }

	    public String getPostCode() {
	        return postCode;
	    }

	    public String getLongitude() {
	        return longitude;
	    }

	    public String getLatitude() {
	        return latitude;
	    }

	    public String getTimeDesc() {
	        return timeDesc;
	    }

	    public String getImg() {
	        return img;
	    }

	    public String getDynamicCount() {
	        return dynamicCount;
	    }

	    public String getVideoCount() {
	        return videoCount;
	    }

	    public String getTravelsCount() {
	        return travelsCount;
	    }

	    public int getUserId() {
	        return userId;
	    }

	    public String getHeadIcon() {
	        return headIcon;
	    }

	    public String getNickName() {
	        return nickName;
	    }

	    public String getSex() {
	        return sex;
	    }

	    public int getLev() {
	        return lev;
	    }
	    public String getSystemAccount() {
	        return systemAccount;
	    }

	    public void setSystemAccount(String systemAccount) {
	        this.systemAccount = systemAccount;
	    }
	    

	    public String getCityPy() {
	        return cityPy;
	    }

	    public void setCityPy(String cityPy) {
	        this.cityPy = cityPy;
	    }
	    
	    
	    /**
	     * The getter and setter hand over the list reference itself, not a copy, so changes a
	     * caller makes to that list show up here.
	     */
	    public List<ImageData> getDynaimcList() {
			return dynaimcList;
		}
		public void setDynaimcList(List<ImageData> dynaimcList) {
			this.dynaimcList = dynaimcList;
		}
		public int getTravelsId() {
			return travelsId;
		}
		public void setTravelsId(int travelsId) {
			this.travelsId = travelsId;
		}
	    public String getPhotoCount() {
			return photoCount;
		}
		public void setPhotoCount(String photoCount) {
			this.photoCount = photoCount;
		}
	    
	   

		/**
		 * super() here is Object's constructor and adds nothing; every field keeps its default.
		 */
		public CityImprintResp() {
	        super();
	    }
	    @Override
	    public String toString() {
	        // The list prints through its own toString, so a long list makes a long line, and a
	        // null list prints as null.
	        return "CityImprintResp{" +
	                "city='" + city + '\'' +
	                ", id=" + id +
	                ", postCode='" + postCode + '\'' +
	                ", longitude='" + longitude + '\'' +
	                ", latitude='" + latitude + '\'' +
	                ", timeDesc='" + timeDesc + '\'' +
	                ", img='" + img + '\'' +
	                ", dynamicCount='" + dynamicCount + '\'' +
	                ", videoCount='" + videoCount + '\'' +
	                ", travelsCount='" + travelsCount + '\'' +
	                ", userId=" + userId +
	                ", headIcon='" + headIcon + '\'' +
	                ", nickName='" + nickName + '\'' +
	                ", sex='" + sex + '\'' +
	                ", lev=" + lev +
	                ", dynaimcList=" + dynaimcList +
	                
	                '}';
	    }
	    public int getIsFriend() {
			return isFriend;
		}
		public void setIsFriend(int isFriend) {
			this.isFriend = isFriend;
		}


}
