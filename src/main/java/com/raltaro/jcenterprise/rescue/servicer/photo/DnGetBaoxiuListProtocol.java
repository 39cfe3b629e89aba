/*
 * Holds the appraisal list reply: the rc and errMsg set on DnAck, plus the parsed Appraisal
 * entries.
 */
package com.raltaro.jcenterprise.rescue.servicer.photo;

import com.raltaro.framework.common.DnAck;

import java.util.ArrayList;

public class DnGetBaoxiuListProtocol extends DnAck {
	private ArrayList<Appraisal> Reservations;

	public ArrayList<Appraisal> getReservations() {
		return Reservations;
	}

	public void setReservations(ArrayList<Appraisal> reservations) {
		Reservations = reservations;
	}
	
	
}
