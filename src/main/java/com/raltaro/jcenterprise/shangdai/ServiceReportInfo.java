/*
 * Holds four strings describing one service station row: the station name, num_service, num_rescue
 * and num_complain. It is Serializable, so it can be placed in a Bundle or an Intent extra. It
 * offers a full constructor and an empty one to be filled through setters.
 */
package com.raltaro.jcenterprise.shangdai;

import java.io.Serializable;

public class ServiceReportInfo implements Serializable {
	/** 展示的数据：：名称 */
	private String name_station;
	/**
	 * The num fields are plain strings, so they are neither parsed nor range-checked here, and any
	 * of them may be null after the empty constructor.
	 */
	private String num_service;
	private String num_rescue;
	private String num_complain;

	public ServiceReportInfo(String name_station, String num_service, String num_rescue, String num_complain) {
		super();
		this.name_station = name_station;
		this.num_service = num_service;
		this.num_rescue = num_rescue;
		this.num_complain = num_complain;
	}

	public ServiceReportInfo() {
		super();
	}

	public String getName_station() {
		return name_station;
	}

	public void setName_station(String name_station) {
		this.name_station = name_station;
	}

	public String getNum_service() {
		return num_service;
	}

	public void setNum_service(String num_service) {
		this.num_service = num_service;
	}

	public String getNum_rescue() {
		return num_rescue;
	}

	public void setNum_rescue(String num_rescue) {
		this.num_rescue = num_rescue;
	}

	public String getNum_complain() {
		return num_complain;
	}

	public void setNum_complain(String num_complain) {
		this.num_complain = num_complain;
	}

}
