/*
 * Reply object for the version check; it extends DnAck with four String fields, each set through a
 * setter and read through a getter, so a JSON mapper can fill it by property name.
 */
package com.raltaro.jcenterprise;

import com.raltaro.framework.common.DnAck;

/**
 * version.do 的应答：最新版本号、更新内容、是否强制升级（"1" 为强制）和新版 apk 的下载地址。
 * UpdateProtocol 用 fastjson 按 setter 填充。
 */
public class DnUpdateProtocol extends DnAck {

	private String versionName;
	private String content;
	private String forced;
	private String path;

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getForced() {
		return forced;
	}

	public void setForced(String forced) {
		this.forced = forced;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
