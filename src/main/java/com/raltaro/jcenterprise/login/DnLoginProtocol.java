package com.raltaro.jcenterprise.login;

import com.raltaro.framework.common.DnAck;

/**
 * loginNew.do / logout.do 的应答：登录用户的信息。
 */
public class DnLoginProtocol extends DnAck {

	private String uid;
	private String sim;
	private String name;
	// 用户类型：0 车主 1/-1 商代 2 服务站 3/4 大客户
	private byte type;
	private long oid;
	private String timestamp;
	private byte subType;
	private byte isUploadPosition;
	private String loginName;
	private String ereaName;
	private String identifyNum;
	// 用户的权限菜单
	private MenuItems[] menuItems;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public long getOid() {
		return oid;
	}

	public void setOid(long oid) {
		this.oid = oid;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public byte getSubType() {
		return subType;
	}

	public void setSubType(byte subType) {
		this.subType = subType;
	}

	public byte getIsUploadPosition() {
		return isUploadPosition;
	}

	public void setIsUploadPosition(byte isUploadPosition) {
		this.isUploadPosition = isUploadPosition;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getEreaName() {
		return ereaName;
	}

	public void setEreaName(String ereaName) {
		this.ereaName = ereaName;
	}

	public String getIdentifyNum() {
		return identifyNum;
	}

	public void setIdentifyNum(String identifyNum) {
		this.identifyNum = identifyNum;
	}

	public MenuItems[] getMenuItems() {
		return menuItems;
	}

	public void setMenuItems(MenuItems[] menuItems) {
		this.menuItems = menuItems;
	}
}
