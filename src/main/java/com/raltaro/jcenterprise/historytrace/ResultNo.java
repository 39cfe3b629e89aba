package com.raltaro.jcenterprise.historytrace;

/**
 * Begin and end numbers with no check that BeginNo <= EndNo. Both are 0 until set.
 */
public class ResultNo {
	private int BeginNo;
	private int EndNo;
	/**
	 * @return the beginNo
	 */
	public int getBeginNo() {
		return BeginNo;
	}
	/**
	 * @param beginNo the beginNo to set
	 */
	public void setBeginNo(int beginNo) {
		BeginNo = beginNo;
	}
	/**
	 * @return the endNo
	 */
	public int getEndNo() {
		return EndNo;
	}
	/**
	 * @param endNo the endNo to set
	 */
	public void setEndNo(int endNo) {
		EndNo = endNo;
	}
}
