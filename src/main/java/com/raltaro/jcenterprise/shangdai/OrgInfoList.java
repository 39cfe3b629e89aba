/*
 * One directory organization entry with its grade and its list of people; there are no setters or
 * constructor, so fields are filled reflectively or stay null.
 */
package com.raltaro.jcenterprise.shangdai;

import java.util.List;

/**
 * 通讯录中的一个机构及其人员（getPhoneBook.do）。
 */
public class OrgInfoList {

	private String orgName;
	private String orgMob;
	private Integer grade;
	private List<UserInfoList> userInfoList;

	public String getOrgName() {
		return orgName;
	}

	public String getOrgMob() {
		return orgMob;
	}

	public Integer getGrade() {
		return grade;
	}

	public List<UserInfoList> getUserInfoList() {
		return userInfoList;
	}
}
