package com.raltaro.jcenterprise.service;

import java.io.Serializable;

/**
 * 服务站 5S 照片中的一张。
 */
public class Image implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageName;
	private String imageMd5;

	public String getImageName() {
		return imageName;
	}

	public String getImageMd5() {
		return imageMd5;
	}
}
