package com.raltaro.dfndchangpassword;

import com.raltaro.framework.common.DnAck;

/**
 * changePwdNew.do 的应答，只有 rc 和 errMsg。
 */
public class ChangePassword extends DnAck {
}
