/*
 * Holds the values of an upward login request as seven string fields, each with a getter and a
 * setter, plus a toString for logging.
 */
package com.raltaro.jcenterprise.login;

public class UpLoginProtocol {

	// 用户名
	private String mUserName;
	// 密码
	private String mPassword;
	// 程序版本
	private String mProgramVersion;
	// 平台版本
	private String mFlatVersion;
	// 协议版本
	private String mProtocolVersion;
	// 手机唯一标识
	private String mImei;
	// 数据戳
	private String mDataStamp;

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String mPassword) {
		this.mPassword = mPassword;
	}

	public String getProgramVersion() {
		return mProgramVersion;
	}

	public void setProgramVersion(String mProgramVersion) {
		this.mProgramVersion = mProgramVersion;
	}

	/**
	 * The getter is spelled getflatVersion with a lowercase f, while its setter is setFlatVersion,
	 * so callers must use these exact names.
	 */
	public String getflatVersion() {
		return mFlatVersion;
	}

	public void setFlatVersion(String mFlatVersion) {
		this.mFlatVersion = mFlatVersion;
	}

	public String getProtocolVersion() {
		return mProtocolVersion;
	}

	public void setProtocolVersion(String mProtocolVersion) {
		this.mProtocolVersion = mProtocolVersion;
	}

	public String getIMEI() {
		return mImei;
	}

	public void setIMEI(String mImei) {
		this.mImei = mImei;
	}

	public String getDataStamp() {
		return mDataStamp;
	}

	public void setDataStamp(String dataStamp) {
		this.mDataStamp = dataStamp;
	}

	@Override
	public String toString() {
		// Lists all seven fields in declaration order, the password included.
		return "UpLoginProtocol [mUserName=" + mUserName + ", mPassword="
				+ mPassword + ", mProgramVersion=" + mProgramVersion
				+ ", mFlatVersion=" + mFlatVersion + ", mProtocolVersion="
				+ mProtocolVersion + ", mImei=" + mImei + ", mDataStamp="
				+ mDataStamp + "]";
	}
}
