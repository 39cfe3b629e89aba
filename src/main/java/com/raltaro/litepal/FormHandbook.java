/*
 * A plain LitePal bean for one download record, where each private field becomes a column named
 * after it.
 */
package com.raltaro.litepal;

import org.litepal.crud.DataSupport;

/**
 * LitePal model of the formhandbook table: one handbook download of a user.
 * status: 0 downloading, 1 done, -1 failed.
 */
public class FormHandbook extends DataSupport{
	private String url;//下载地址
	private String filename;//文件名
	/**
	 * Has no getter or setter, so this class never changes it itself; LitePal still maps it to a
	 * column.
	 */
	private int status;//下载状态
	private String describe;//描述
	private String uid;//用户ID

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
