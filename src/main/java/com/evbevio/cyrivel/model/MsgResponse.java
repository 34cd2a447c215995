/*
 * Generic response wrapper with an int code, an error message and an extra value both typed as
 * Object, and a body of type T; accessors only, and toString prints all four.
 */
package com.evbevio.cyrivel.model;

public class MsgResponse<T> {
    private int code;
    private Object errmsg;//错误信息
    private T rs;//数据体
    private Object ext;
	public void setCode(int code) {
		this.code = code;
	}
	public void setErrmsg(Object errmsg) {
		this.errmsg = errmsg;
	}
	public void setExt(Object ext) {
		this.ext = ext;
	}
	public int getCode() {
		return code;
	}
	public Object getErrmsg() {
		return errmsg;
	}
	public T getRs() {
		return rs;
	}
	public void setRs(T rs) {
		this.rs = rs;
	}
	public Object getExt() {
		return ext;
	}
	@Override
	public String toString() {
		return "MsgResponse{" +
				"code=" + code +
				", errmsg=" + errmsg +
				", rs=" + rs +
				", ext=" + ext +
				'}';
	}
}
