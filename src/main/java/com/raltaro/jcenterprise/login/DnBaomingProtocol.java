package com.raltaro.jcenterprise.login;

import com.raltaro.framework.common.DnAck;

/**
 * registerForActivity.do（活动报名）的应答，只有 rc 和 errMsg。
 */
public class DnBaomingProtocol extends DnAck {
}
