package com.raltaro.jcenterprise.dfcamera;

import java.io.Serializable;

/**
 * 离线相册中的一张照片：文件名、拍摄时间和是否被选中。
 */
public class OfflinePhotoInform implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	private String time;
	private boolean check;

	public OfflinePhotoInform(String url, String time, boolean check) {
		this.url = url;
		this.time = time;
		this.check = check;
	}

	public String getUrl() {
		return url;
	}

	public String getTime() {
		return time;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isCheck() {
		return check;
	}
}
