/*
 * Response object for a dictionary request. It adds to the inherited status fields the list of
 * CarTypeDict entries parsed from "dictList".
 */
package com.raltaro.jcenterprise.shangdai;

import com.raltaro.framework.common.DnAck;

import java.util.ArrayList;

public class DnGetDictProtocol extends DnAck {
	
	private ArrayList<CarTypeDict> station5SList;
	
	public ArrayList<CarTypeDict> getStation5SList() {
		return station5SList;
	}
	
	
	public void setStation5SList(ArrayList<CarTypeDict> station5sList) {
		station5SList = station5sList;
	}
		
}
