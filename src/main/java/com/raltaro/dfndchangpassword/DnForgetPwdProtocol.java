/*
 * Adds checkCode to the rc and errMsg that DnAck already carries.
 */
package com.raltaro.dfndchangpassword;

import com.raltaro.framework.common.DnAck;

/**
 * sendSMSCheckCode.do 的应答：发往手机的短信验证码。
 */
public class DnForgetPwdProtocol extends DnAck {

	private String checkCode;

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}
}
