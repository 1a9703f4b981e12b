package com.draviria.pojo;

/**
 * A link of one letter's section of the health issue conditions list: a health issue link too.
 */
public class HealthIssueCondition extends HealthIssue {

	public HealthIssueCondition(String url, String title) {
		super(url, title);
	}
}
