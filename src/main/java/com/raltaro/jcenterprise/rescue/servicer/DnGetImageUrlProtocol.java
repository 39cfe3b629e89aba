package com.raltaro.jcenterprise.rescue.servicer;

import com.raltaro.framework.common.DnAck;

import java.util.ArrayList;

/**
 * 图片地址查询的应答：图片所在目录 url 和各图片。
 */
public class DnGetImageUrlProtocol extends DnAck {

	private String url;
	private ArrayList<Images> imageNames;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ArrayList<Images> getImageNames() {
		return imageNames;
	}

	public void setImageNames(ArrayList<Images> imageNames) {
		this.imageNames = imageNames;
	}
}
