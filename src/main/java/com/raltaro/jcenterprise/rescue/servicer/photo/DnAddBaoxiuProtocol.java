package com.raltaro.jcenterprise.rescue.servicer.photo;

import com.raltaro.framework.common.DnAck;

/**
 * addAppraisal.do（提交保修鉴定单）的应答：新单的 id。
 */
public class DnAddBaoxiuProtocol extends DnAck {

	private long id;

	public void setId(long id) {
		this.id = id;
	}
}
