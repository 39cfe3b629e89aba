/*
 * Acknowledgement that carries a list of FormTeam entries, empty by default.
 */
package com.raltaro.formteam;

import com.raltaro.framework.common.DnAck;

import java.util.ArrayList;

public class FormTeamAll extends DnAck{
	ArrayList<FormTeam> formTeamList = new ArrayList<FormTeam>();
}
