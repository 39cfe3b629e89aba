/*
 * Acknowledgement type for the join-team reply; adds no fields to DnAck.
 */
package com.raltaro.formteam;

import com.raltaro.framework.common.DnAck;

public class FormTeamJoinTeam extends DnAck {
}
