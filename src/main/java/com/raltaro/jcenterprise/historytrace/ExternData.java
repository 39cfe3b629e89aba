package com.raltaro.jcenterprise.historytrace;

/**
 * Plain holder with no checks. The counts read 0 and TimeVersion reads null until set.
 * MonthSaleInfo carries one.
 */
public class ExternData {
	private int Total;
	private int shopCount;
	private String TimeVersion;
	/**
	 * @return the total
	 */
	public int getTotal() {
		return Total;
	}
	/**
	 * @param total the total to set
	 */
	public void setTotal(int total) {
		Total = total;
	}
	/**
	 * @return the shopCount
	 */
	public int getShopCount() {
		return shopCount;
	}
	/**
	 * @param shopCount the shopCount to set
	 */
	public void setShopCount(int shopCount) {
		this.shopCount = shopCount;
	}
	/**
	 * @return the timeVersion
	 */
	public String getTimeVersion() {
		return TimeVersion;
	}
	/**
	 * @param timeVersion the timeVersion to set
	 */
	public void setTimeVersion(String timeVersion) {
		TimeVersion = timeVersion;
	}
	
}
