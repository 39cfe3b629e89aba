/*
 * Reply for a repair list: an ArrayList of Repair records, with the result code and message
 * inherited from DnAck.
 */
package com.raltaro.jcenterprise.bigcustomer;

import com.raltaro.framework.common.DnAck;

import java.util.ArrayList;

public class DnRepairListProtocol extends DnAck{
	private ArrayList<Repair> Reservations;

	public ArrayList<Repair> getReservations() {
		return Reservations;
	}

	public void setReservations(ArrayList<Repair> reservations) {
		Reservations = reservations;
	}
}
