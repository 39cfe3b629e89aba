/*
 * Holds one picture entry for LitePal: as a DataSupport subclass, each instance maps to a row with
 * a file key, title, network URL, server-local URL, cover flag and rank. Values pass through the
 * constructors and accessors unchanged, so sorting by rank and choosing a cover are left to
 * callers.
 */
package com.raltaro.litepal;

import org.litepal.crud.DataSupport;

public class HomePicture extends DataSupport{
	
	private String fileKey;//文件key
	private String title;//文件名称
	private String url;//网络url
	private String fssUrl;//服务器本地url
	private int isCoverPage;//是否为封面
	private int rank;//排序
	
	public String getFileKey() {
		return fileKey;
	}
	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getFssUrl() {
		return fssUrl;
	}
	public void setFssUrl(String fssUrl) {
		this.fssUrl = fssUrl;
	}
	public int getIsCoverPage() {
		return isCoverPage;
	}
	public void setIsCoverPage(int isCoverPage) {
		this.isCoverPage = isCoverPage;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public HomePicture() {
		super();
	}
	
	/**
	 * Copies all six arguments, in order, into their fields.
	 */
	public HomePicture(String fileKey, String title, String url,
			String fssUrl, int isCoverPage, int rank) {
		super();
		this.fileKey = fileKey;
		this.title = title;
		this.url = url;
		this.fssUrl = fssUrl;
		this.isCoverPage = isCoverPage;
		this.rank = rank;
	}
	
}
