/*
 * The reply for nearby service stations, extending DnAck with a total count and the station list.
 */
package com.raltaro.remotehelp;

import com.raltaro.framework.common.DnAck;

import java.util.ArrayList;

/**
 * 按距离查询服务站（getAppServerPoint.do）的应答。
 */
public class Remotehelp extends DnAck {

	private int totalCount;
	/**
	 * Null until it is set or parsed in.
	 */
	private ArrayList<RemotehelpSon> remotehelpSonList;

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public ArrayList<RemotehelpSon> getRemotehelpSonList() {
		return remotehelpSonList;
	}

	public void setRemotehelpSonList(ArrayList<RemotehelpSon> remotehelpSonList) {
		this.remotehelpSonList = remotehelpSonList;
	}
}
