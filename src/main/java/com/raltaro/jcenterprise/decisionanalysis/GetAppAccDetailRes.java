package com.raltaro.jcenterprise.decisionanalysis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * getAccDetail.do 的结果：每辆车的 ACC 开/关时段。
 */
public class GetAppAccDetailRes {

	private ArrayList<ResultItem> items;

	public ArrayList<ResultItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<ResultItem> items) {
		this.items = items;
	}

	/**
	 * 一个 ACC 时段：accStatus 为该时段的 ACC 状态，startTime 到 endTime。
	 */
	public static class ResultItem implements Serializable {

		private static final long serialVersionUID = 1L;

		private long vid;
		private String lpn;
		private Byte accStatus;
		private Date startTime;
		private Date endTime;

		public void setVid(long vid) {
			this.vid = vid;
		}

		public String getLpn() {
			return lpn;
		}

		public void setLpn(String lpn) {
			this.lpn = lpn;
		}

		public void setAccStatus(Byte accStatus) {
			this.accStatus = accStatus;
		}

		public Date getStartTime() {
			return startTime;
		}

		public void setStartTime(Date startTime) {
			this.startTime = startTime;
		}

		public Date getEndTime() {
			return endTime;
		}

		public void setEndTime(Date endTime) {
			this.endTime = endTime;
		}
	}
}
