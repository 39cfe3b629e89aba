package com.raltaro.jcenterprise.dfcamera;

import com.raltaro.framework.common.DnAck;

/**
 * addStation5S.do 的应答（只有 rc 和 errMsg）。
 */
public class DnAddStation5SProtocol extends DnAck {
}
