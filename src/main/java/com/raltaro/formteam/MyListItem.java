/*
 * Plain bean with two String fields, both null until set; MyAdapter shows only name.
 */
package com.raltaro.formteam;

/**
 * 省市下拉框的一项：名称和编码。
 */
public class MyListItem {

	private String name;
	private String pcode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}
}
