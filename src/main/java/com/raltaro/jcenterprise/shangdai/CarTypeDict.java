/*
 * Holds one dictionary entry from getDict.do: a display name (cnName) and its value code (val),
 * both filled in by GetDictProtocol.
 */
package com.raltaro.jcenterprise.shangdai;

public class CarTypeDict {
	
	private String cnName;//车型名称
	private String val;//车型val
	
	public CarTypeDict() {
		
	}
	
	public String getCnName() {
		return cnName;
	}
	
	
	public void setCnName(String cnName) {
		this.cnName = cnName;
	}
	
	
	public String getVal() {
		return val;
	}
	
	
	public void setVal(String val) {
		this.val = val;
	}
	
	
}
