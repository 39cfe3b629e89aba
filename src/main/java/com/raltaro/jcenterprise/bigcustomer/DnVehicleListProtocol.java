/*
 * Reply for the vehicle list; BigCustomerActivity shows each Vehicle's plate in a picker and takes
 * the vid and VIN from the chosen entry.
 */
package com.raltaro.jcenterprise.bigcustomer;

import com.raltaro.framework.common.DnAck;
import com.raltaro.litepal.Vehicle;

import java.util.ArrayList;

public class DnVehicleListProtocol extends DnAck{
	private ArrayList<Vehicle> Reservations;

	public ArrayList<Vehicle> getReservations() {
		return Reservations;
	}

	public void setReservations(ArrayList<Vehicle> reservations) {
		Reservations = reservations;
	}
}
