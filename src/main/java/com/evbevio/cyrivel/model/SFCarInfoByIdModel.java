/*
 * Holds a result code, a message, a page size and one SFCarInfoModel result, and is Serializable
 * so the whole reply can be passed on as one object.
 */
package com.evbevio.cyrivel.model;

import java.io.Serializable;

public class SFCarInfoByIdModel implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * An unset code reads as 0, not 400, so a check against 400 does not treat a missing code as
	 * failure.
	 */
	private int resultCode;//400表示失败
	private String pageSize;
	private String resulrMsg;
	private SFCarInfoModel result;

	public String getResulrMsg() {
		return resulrMsg;
	}
	public void setResulrMsg(String resulrMsg) {
		this.resulrMsg = resulrMsg;
	}
	public int getResultCode() {
		return resultCode;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	public String getPageSize() {
		return pageSize;
	}
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	public SFCarInfoModel getResult() {
		return result;
	}
	public void setResult(SFCarInfoModel result) {
		this.result = result;
	}
}
