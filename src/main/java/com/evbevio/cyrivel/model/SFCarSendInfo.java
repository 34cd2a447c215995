/*
 * Holds the choices for one send action: whether to send, three share flags, a share image and an
 * id. The flags start as false and the strings as the empty string.
 */
package com.evbevio.cyrivel.model;

import java.io.Serializable;

/**
 * 随机晒车的实体类，主要是用于传值
 */

public class SFCarSendInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * The flags are public Boolean objects that the getters unbox, so a null written straight into
	 * a field makes the matching getter throw NullPointerException. The setters take a primitive
	 * boolean and cannot store null.
	 */
	public Boolean isSend = false;
	public Boolean isShareToWeiXin = false;
	public Boolean isShareToSina = false;
	public Boolean isShareToQzone = false;
	public String shareimage = "";
	public String sfcarId = "";
	
	public boolean isSend() {
		return isSend;
	}
	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}
	public boolean isShareToWeiXin() {
		return isShareToWeiXin;
	}
	public void setShareToWeiXin(boolean isShareToWeiXin) {
		this.isShareToWeiXin = isShareToWeiXin;
	}
	public boolean isShareToSina() {
		return isShareToSina;
	}
	public void setShareToSina(boolean isShareToSina) {
		this.isShareToSina = isShareToSina;
	}
	public boolean isShareToQzone() {
		return isShareToQzone;
	}
	public void setShareToQzone(boolean isShareToQzone) {
		this.isShareToQzone = isShareToQzone;
	}
	public String getShareimage() {
		return shareimage;
	}
	public void setShareimage(String shareimage) {
		this.shareimage = shareimage;
	}
	public String getSfcarId() {
		return sfcarId;
	}
	public void setSfcarId(String sfcarId) {
		this.sfcarId = sfcarId;
	}
	
}
