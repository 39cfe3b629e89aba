/*
 * Parses a total count and one ResultItem page from JSON; any exception is printed, leaving the
 * fields as they were or partly set.
 */
package com.raltaro.jcenterprise.historytrace;

import com.alibaba.fastjson.JSONObject;

public class Trace {
	public int total;
	public ResultItem result;
	
	public void setJSON(JSONObject jsonObject){
		try{
			total = jsonObject.getIntValue("total");
			result = new ResultItem(jsonObject.getJSONObject("result"));
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
