/*
 * Holds the vehicle detail reply: a result code and error text plus a basic-info block and an
 * employee block, each a nested data class. CarProtocol fills it from JSON, and
 * VehicleInfosGroupActivity receives it as a Serializable intent extra. Each nested class also
 * implements Serializable so the whole object graph can be written into that extra.
 */
package com.raltaro.jcenterprise.vehicleinfos;

import com.raltaro.framework.common.DnAck;

import java.io.Serializable;
import java.util.ArrayList;

public class DnCarProtocol extends DnAck implements Serializable {

	/**
	 * Set from the reply's rc, defaulting to 2 when absent; these accessors override the ones
	 * declared by DnAck.
	 */
	private int rc;
	private String errMsg;
	private BasicInfo basicInfo;
	private EmployeeInfo employeeInfo;

	@Override
	public int getRc() {
		return rc;
	}

	@Override
	public void setRc(int rc) {
		this.rc = rc;
	}

	@Override
	public String getErrMsg() {
		return errMsg;
	}

	@Override
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public BasicInfo getBasicInfo() {
		return basicInfo;
	}

	public void setBasicInfo(BasicInfo basicInfo) {
		this.basicInfo = basicInfo;
	}

	public EmployeeInfo getEmployeeInfo() {
		return employeeInfo;
	}

	public void setEmployeeInfo(EmployeeInfo employeeInfo) {
		this.employeeInfo = employeeInfo;
	}

	/**
	 * Vehicle status copied from the reply's info object; coordinates stay as the strings read
	 * from JSON and are parsed only when the location link is clicked.
	 */
	public static class BasicInfo implements Serializable {
		/**
		 * CarBasicInfoActivity compares this with 1: 1 shows online, anything else offline.
		 */
		private int isOnline;
		private String lpn;
		/**
		 * The text "1" to "4" selects a plate-color icon in CarBasicInfoActivity; any other value
		 * shows the red one.
		 */
		private String plateColor;
		private String sim;
		private String tenant;
		private String rtpn;
		private String nationality;
		/**
		 * Either coordinate being "", null or "null" makes CarBasicInfoActivity show its
		 * no-position text instead of a link.
		 */
		private String lng;
		private String lat;
		/**
		 * NaN when the reply has no speed, since CarProtocol reads it with optDouble.
		 */
		private double speed;
		private String lastUpdateTime;

		public double getSpeed() {
			return speed;
		}

		public void setSpeed(double speed) {
			this.speed = speed;
		}

		public int getIsOnline() {
			return isOnline;
		}

		public void setIsOnline(int isOnline) {
			this.isOnline = isOnline;
		}

		public String getLpn() {
			return lpn;
		}

		public void setLpn(String lpn) {
			this.lpn = lpn;
		}

		public String getPlateColor() {
			return plateColor;
		}

		public void setPlateColor(String plateColor) {
			this.plateColor = plateColor;
		}

		public String getSim() {
			return sim;
		}

		public void setSim(String sim) {
			this.sim = sim;
		}

		public String getTenant() {
			return tenant;
		}

		public void setTenant(String tenant) {
			this.tenant = tenant;
		}

		public String getRtpn() {
			return rtpn;
		}

		public void setRtpn(String rtpn) {
			this.rtpn = rtpn;
		}

		public String getNationality() {
			return nationality;
		}

		public void setNationality(String nationality) {
			this.nationality = nationality;
		}

		public String getLastUpdateTime() {
			return lastUpdateTime;
		}

		public void setLastUpdateTime(String lastUpdateTime) {
			this.lastUpdateTime = lastUpdateTime;
		}

		public String getLng() {
			return lng;
		}

		public void setLng(String lng) {
			this.lng = lng;
		}

		public String getLat() {
			return lat;
		}

		public void setLat(String lat) {
			this.lat = lat;
		}
	}

	/**
	 * Employee count and list from the reply's employeeInfo object; the count is stored as sent
	 * and need not equal the list size.
	 */
	public static class EmployeeInfo implements Serializable {
		private int employeeNum;
		/**
		 * Starts as an empty list, so a reply without employeeInfo still gives getListEmp a list
		 * of size 0 rather than null.
		 */
		private ArrayList<Employee> listEmp = new ArrayList<Employee>();

		public int getEmployeeNum() {
			return employeeNum;
		}

		public void setEmployeeNum(int employeeNum) {
			this.employeeNum = employeeNum;
		}

		public ArrayList<Employee> getListEmp() {
			return listEmp;
		}

		public void setListEmp(ArrayList<Employee> listEmp) {
			this.listEmp = listEmp;
		}

		/**
		 * One driver record; all five fields are filled with optString, so a missing key gives ""
		 * and a JSON null gives "null".
		 */
		public static class Employee implements Serializable {
			private String name;
			private String tel;
			private String idcard;
			private String certificationNo;
			private String sex;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getSex() {
				return sex;
			}

			public void setSex(String sex) {
				this.sex = sex;
			}

			public String getTel() {
				return tel;
			}

			public void setTel(String tel) {
				this.tel = tel;
			}

			public String getIdcard() {
				return idcard;
			}

			public void setIdcard(String idcard) {
				this.idcard = idcard;
			}

			public String getCertificationNo() {
				return certificationNo;
			}

			public void setCertificationNo(String certificationNo) {
				this.certificationNo = certificationNo;
			}
		}
	}
}
