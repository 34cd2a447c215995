/*
 * Holds one dynamic post record as plain strings: ids, city, a city picture value, text content,
 * where it was released, when, an address tag and a type code. Every getter returns the field as
 * last set, or null until then, and no method checks or converts a value.
 */
package com.evbevio.cyrivel.model;

/**
 * The class has package access, so only code in com.evbevio.cyrivel.model can name it directly.
 */
class Foot {
	
	private String dynamicId;
	private String userId;
	private String city;
	private String cityPicter;
	private String content;
	private String releasePlace;
	/**
	 * Kept as text, so any date parsing or ordering is left to callers.
	 */
	private String createTime;
	private String addressTag;
	private String dynamicType;//动态类型 0：文章类 1：游记类 3：结伴类

	public String getDynamicId() {
		return dynamicId;
	}
	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCityPicter() {
		return cityPicter;
	}
	public void setCityPicter(String cityPicter) {
		this.cityPicter = cityPicter;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getReleasePlace() {
		return releasePlace;
	}
	public void setReleasePlace(String releasePlace) {
		this.releasePlace = releasePlace;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getAddressTag() {
		return addressTag;
	}
	public void setAddressTag(String addressTag) {
		this.addressTag = addressTag;
	}
	public String getDynamicType() {
		return dynamicType;
	}
	public void setDynamicType(String dynamicType) {
		this.dynamicType = dynamicType;
	}
}
