/*
 * Plain holder pairing a long Id with an lpn string, set through the constructor or setters.
 */
package com.raltaro.jcenterprise.rescue.servicer;

public class rescueVehicleInfo {
	private long Id;
	private String lpn;
	/**
	 * Leaves Id at 0 and lpn null.
	 */
	public rescueVehicleInfo(){
		
	}
	public rescueVehicleInfo(long id,String lpn){
		this.Id=id;
		this.lpn=lpn;
	}
	public long getId() {
		return Id;
	}
	public void setId(long id) {
		Id = id;
	}
	public String getLpn() {
		return lpn;
	}
	public void setLpn(String lpn) {
		this.lpn = lpn;
	}
	
}
