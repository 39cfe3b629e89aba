/*
 * Response object adding the rDnos string, copied unchanged from the JSON reply by
 * GetRescueDeviceProtocol.
 */
package com.raltaro.jcenterprise.rescue.servicer;

import com.raltaro.framework.common.DnAck;

public class DnGetRescueDeviceProtocol extends DnAck {

	private String rDnos;

	public String getrDnos() {
		return rDnos;
	}

	public void setrDnos(String rDnos) {
		this.rDnos = rDnos;
	}
}
