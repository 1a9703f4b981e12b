package com.draviria.pojo;

/**
 * A link of the health issues list.
 */
public class HealthIssue {

	private String url;
	private String title;

	public HealthIssue(String url, String title) {
		this.url = url;
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
