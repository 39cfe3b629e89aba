/*
 * Reply for the service station list; BigCustomerActivity reads each station's name and id after
 * checking that the inherited rc is 0.
 */
package com.raltaro.jcenterprise.bigcustomer;

import com.raltaro.framework.common.DnAck;

import java.util.ArrayList;

public class DnServiceStationListProtocol extends DnAck{
	private ArrayList<ServiceStation> Reservations;

	public ArrayList<ServiceStation> getReservations() {
		return Reservations;
	}

	public void setReservations(ArrayList<ServiceStation> reservations) {
		Reservations = reservations;
	}
	
}
