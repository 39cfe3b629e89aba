/*
 * Holds the reply for a repair's cost breakdown: maintenance, labour hours, parts, other and total
 * amounts plus a settlement number. Every value is kept as the string received, so no numeric
 * parsing or rounding happens here. The result code and message come from DnAck.
 */
package com.raltaro.jcenterprise.bigcustomer;

import com.raltaro.framework.common.DnAck;

public class DnGetBigCustomerRepairCostProtocol extends DnAck{
	private String upkeep;//保养
	private String settlementNo;
	private String work;//工时
	private String part;//零件
	private String other;//其他
	private String all;//汇总
	public String getUpkeep() {
		return upkeep;
	}
	public void setUpkeep(String upkeep) {
		this.upkeep = upkeep;
	}
	public String getSettlementNo() {
		return settlementNo;
	}
	public void setSettlementNo(String settlementNo) {
		this.settlementNo = settlementNo;
	}
	public String getWork() {
		return work;
	}
	public void setWork(String work) {
		this.work = work;
	}
	public String getPart() {
		return part;
	}
	public void setPart(String part) {
		this.part = part;
	}
	public String getOther() {
		return other;
	}
	public void setOther(String other) {
		this.other = other;
	}
	public String getAll() {
		return all;
	}
	public void setAll(String all) {
		this.all = all;
	}
}
