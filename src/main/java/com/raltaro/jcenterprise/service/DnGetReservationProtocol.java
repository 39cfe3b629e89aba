package com.raltaro.jcenterprise.service;

import com.raltaro.framework.common.DnAck;

import java.util.ArrayList;

/**
 * getReservation.do 的应答：预约列表。
 */
public class DnGetReservationProtocol extends DnAck {

	private int totalCount;
	private ArrayList<Reservation> reservations;

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public ArrayList<Reservation> getReservations() {
		return reservations;
	}

	public void setReservations(ArrayList<Reservation> reservations) {
		this.reservations = reservations;
	}
}
