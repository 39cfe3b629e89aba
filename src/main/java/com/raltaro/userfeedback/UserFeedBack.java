/*
 * Defines the feedback acknowledgement type; all fields come from DnAck.
 */
package com.raltaro.userfeedback;

import com.raltaro.framework.common.DnAck;

public class UserFeedBack extends DnAck{

}
