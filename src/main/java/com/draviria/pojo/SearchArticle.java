package com.draviria.pojo;

/**
 * A search result: the article's title, its url and a line of detail.
 */
public class SearchArticle {

	private String title;
	private String url;
	private String detail;

	public SearchArticle(String title, String url, String detail) {
		this.title = title;
		this.url = url;
		this.detail = detail;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getDetail() {
		return detail;
	}
}
