/*
 * Carries the warranty-manual list response: the inherited ack fields plus the list that the
 * request's parser fills from the "warrantyManuals" JSON array.
 */
package com.raltaro.jcenterprise.hanbook;

import com.raltaro.framework.common.DnAck;

import java.util.ArrayList;

/**
 * 保修手册列表返回结果
 *
 */
public class DnGetWarrantyManualProtocol extends DnAck {

	private ArrayList<WarrantyManual> warrantyManuals;

	public ArrayList<WarrantyManual> getWarrantyManuals() {
		return warrantyManuals;
	}

	public void setWarrantyManuals(ArrayList<WarrantyManual> warrantyManuals) {
		this.warrantyManuals = warrantyManuals;
	}


}
