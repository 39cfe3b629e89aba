/*
 * Response object for the unfinished-work query. The two counts come from the reply's unRescue and
 * unReservation fields, which are read with optInt, so a missing field leaves 0. The two-argument
 * constructor fills both at once, while the parser uses the empty constructor and the setters.
 */
package com.raltaro.jcenterprise.rescue.servicer;

import com.raltaro.framework.common.DnAck;

public class DnGetUnfinishedServiceCountProtocol extends DnAck {

	private int unRescue;
	private int unReservation;

	public DnGetUnfinishedServiceCountProtocol(){}

	public DnGetUnfinishedServiceCountProtocol(int unRescue, int unReservation) {
		this.unRescue = unRescue;
		this.unReservation = unReservation;
	}

	public int getUnRescue() {
		return unRescue;
	}

	public void setUnRescue(int unRescue) {
		this.unRescue = unRescue;
	}

	public int getUnReservation() {
		return unReservation;
	}

	public void setUnReservation(int unReservation) {
		this.unReservation = unReservation;
	}


}
