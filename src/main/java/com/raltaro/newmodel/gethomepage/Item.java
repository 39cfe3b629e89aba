/*
 * Holds one entry of a home-page content reply: a file key, cover flag, rank, title and two URLs.
 * Every field is marked @Expose, so Gson includes it when built to handle only exposed fields.
 * Only plain getters and setters, with no checks.
 */
package com.raltaro.newmodel.gethomepage;

import com.google.gson.annotations.Expose;

public class Item {
	@Expose
	private String fileKey;

	/**
	 * Boxed Integer, so this and rank stay null when the JSON omits them; unboxing such a value
	 * throws.
	 */
	@Expose
	private Integer isCoverPage;

	@Expose
	private Integer rank;

	@Expose
	private String title;

	@Expose
	private String url;

	@Expose
	private String fssUrl;

	public Item(String fileKey, Integer isCoverPage, Integer rank, String title,
			String url, String fssUrl) {
		this.fileKey = fileKey;
		this.isCoverPage = isCoverPage;
		this.rank = rank;
		this.title = title;
		this.url = url;
		this.fssUrl = fssUrl;
	}

	public String getFileKey() {
		return fileKey;
	}

	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}

	public Integer getIsCoverPage() {
		return isCoverPage;
	}

	public void setIsCoverPage(Integer isCoverPage) {
		this.isCoverPage = isCoverPage;
	}

	public Integer getRank() {
		return rank;
	}

	public void setRank(Integer rank) {
		this.rank = rank;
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
}
