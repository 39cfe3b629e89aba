package com.raltaro.jcenterprise.historytrace;

import java.util.ArrayList;

/**
 * Response holder pairing a ResultNo range and ExternData with a list of forms. No checks are
 * made. getForms returns the stored list itself, so changes by callers alter this object. The list
 * stays null until setForms.
 */
public class MonthSaleInfo {
	private int mAckType;
	private ResultNo mResultNo;
	private ExternData mExternData;
	private ArrayList<MonthSaleInfoForm> mForms;
	/**
	 * @return the ackType
	 */
	public int getAckType() {
		return mAckType;
	}
	/**
	 * @param ackType the ackType to set
	 */
	public void setAckType(int ackType) {
		this.mAckType = ackType;
	}
	/**
	 * @return the resultNo
	 */
	public ResultNo getResultNo() {
		return mResultNo;
	}
	/**
	 * @param resultNo the resultNo to set
	 */
	public void setResultNo(ResultNo resultNo) {
		this.mResultNo = resultNo;
	}
	/**
	 * @return the externData
	 */
	public ExternData getExternData() {
		return mExternData;
	}
	/**
	 * @param externData the externData to set
	 */
	public void setExternData(ExternData externData) {
		this.mExternData = externData;
	}
	/**
	 * @return the forms
	 */
	public ArrayList<MonthSaleInfoForm> getForms() {
		return mForms;
	}
	/**
	 * @param forms the forms to set
	 */
	public void setForms(ArrayList<MonthSaleInfoForm> forms) {
		this.mForms = forms;
	}
	
}
