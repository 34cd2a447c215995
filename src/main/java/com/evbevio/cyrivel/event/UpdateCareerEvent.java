/*
 * Pairs a career id with a name. The two setters are independent, so an event may carry only one
 * of them.
 */
package com.evbevio.cyrivel.event;

public class UpdateCareerEvent {
	
	private int carrerId;
	private String carrerName;
	
	public int getCarrerId() {
		return carrerId;
	}
	
	public void setCarrerId(int carrerId) {
		this.carrerId = carrerId;
	}
	
	public String getCarrerName() {
		return carrerName;
	}
	
	public void setCarrerName(String carrerName) {
		this.carrerName = carrerName;
	}
	
	
}
