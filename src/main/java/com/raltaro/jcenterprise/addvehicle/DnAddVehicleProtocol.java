/*
 * Holds an isAgree value and a timestamp, both as strings, on top of what it inherits from DnAck,
 * with plain getters and setters.
 */
package com.raltaro.jcenterprise.addvehicle;

import com.raltaro.framework.common.DnAck;

public class DnAddVehicleProtocol extends DnAck {

	private String isAgree;
	private String timestamp;

	public String getIsAgree() {
		return isAgree;
	}

	public void setIsAgree(String isAgree) {
		this.isAgree = isAgree;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	
}
