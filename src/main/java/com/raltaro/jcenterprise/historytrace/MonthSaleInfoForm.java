package com.raltaro.jcenterprise.historytrace;

/**
 * Amounts, goal number and both dates are kept as plain strings with no parsing or checking, so
 * their format is whatever the setter receives. mDate and mStrDate are set independently.
 * mFranchiserID is 0 until set.
 */
public class MonthSaleInfoForm{
	private String mDate;
	private String mTaskMoney;
	private String mRealMoney;
	private String mGoalNum;
	private String mStrDate;
	private int mFranchiserID;
	/**
	 * @return the date
	 */
	public String getDate() {
		return mDate;
	}
	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.mDate = date;
	}
	
	/**
	 * @return the taskMoney
	 */
	public String getTaskMoney() {
		return mTaskMoney;
	}
	/**
	 * @param taskMoney the taskMoney to set
	 */
	public void setTaskMoney(String taskMoney) {
		this.mTaskMoney = taskMoney;
	}
	/**
	 * @return the realMoney
	 */
	public String getRealMoney() {
		return mRealMoney;
	}
	/**
	 * @param realMoney the realMoney to set
	 */
	public void setRealMoney(String realMoney) {
		this.mRealMoney = realMoney;
	}
	/**
	 * @return the goalNum
	 */
	public String getGoalNum() {
		return mGoalNum;
	}
	/**
	 * @param goalNum the goalNum to set
	 */
	public void setGoalNum(String goalNum) {
		this.mGoalNum = goalNum;
	}
	/**
	 * @return the strDate
	 */
	public String getStrDate() {
		return mStrDate;
	}
	/**
	 * @param strDate the strDate to set
	 */
	public void setStrDate(String strDate) {
		this.mStrDate = strDate;
	}
	/**
	 * @return the franchiserID
	 */
	public int getFranchiserID() {
		return mFranchiserID;
	}
	/**
	 * @param franchiserID the franchiserID to set
	 */
	public void setFranchiserID(int franchiserID) {
		this.mFranchiserID = franchiserID;
	}
	
}
