/*
 * Carries an AboutWithNewlInfo together with a flag telling whether the event came from an edit.
 * Both values are set through setters.
 */
package com.evbevio.cyrivel.event;

import com.evbevio.cyrivel.model.AboutWithNewlInfo;

public class AboutWithEvent {

	/**
	 * Defaults to false until setFromEdit is called.
	 */
	private boolean isFromEdit;
	private AboutWithNewlInfo mInfo;
	
	public boolean isFromEdit() {
		return isFromEdit;
	}
	
	public void setFromEdit(boolean isFromEdit) {
		this.isFromEdit = isFromEdit;
	}
	
	public AboutWithNewlInfo getInfo() {
		return mInfo;
	}
	
	public void setInfo(AboutWithNewlInfo info) {
		mInfo = info;
	}
	
}
