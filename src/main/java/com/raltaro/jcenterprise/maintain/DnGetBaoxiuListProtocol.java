/*
 * Holds a list reply: rc and errMsg from DnAck plus the Appraisal entries, which
 * GetBaoxiuListProtocol sets to an empty list when the reply has none.
 */
package com.raltaro.jcenterprise.maintain;

import com.raltaro.framework.common.DnAck;
import com.raltaro.jcenterprise.rescue.servicer.photo.Appraisal;

import java.util.ArrayList;

public class DnGetBaoxiuListProtocol extends DnAck {

	// 所有Appraisal信息
	private ArrayList<Appraisal> Reservations = null;

	public ArrayList<Appraisal> getReservations() {
		return Reservations;
	}

	public void setReservations(ArrayList<Appraisal> reservations) {
		Reservations = reservations;
	}

}
