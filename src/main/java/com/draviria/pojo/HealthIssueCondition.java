package com.draviria.pojo;

/**
 * A link of one letter's section of the health issue conditions list.
 */
public class HealthIssueCondition {

	private String url;
	private String title;

	public HealthIssueCondition(String url, String title) {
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
