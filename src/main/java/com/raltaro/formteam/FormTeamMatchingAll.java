/*
 * Wraps the list of teams alongside DnAck's rc and errMsg; the list is null until its setter is
 * called.
 */
package com.raltaro.formteam;

import com.raltaro.framework.common.DnAck;

import java.util.ArrayList;

/**
 * getVehTeamSearch.do 的应答。
 */
public class FormTeamMatchingAll extends DnAck {

	private ArrayList<FormTeamMatching> formTeamMatchingList;

	public ArrayList<FormTeamMatching> getFormTeamMatchingList() {
		return formTeamMatchingList;
	}

	public void setFormTeamMatchingList(ArrayList<FormTeamMatching> formTeamMatchingList) {
		this.formTeamMatchingList = formTeamMatchingList;
	}
}
