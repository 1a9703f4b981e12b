package com.draviria.parsing;

import android.webkit.WebView;

/**
 * This class is super class of <i>ArticleParser</i>, <i>HealthIssueConditionParser</i>
 * 
 */
public abstract class Parser {

	public static final int TYPE_TABLE = 1;
	public static final int TYPE_ARTICLE = 2;

	/**
	 * This variable contain url
	 */
	protected String url = "";
	/**
	 * This contain Parser Type
	 */
	public int type = TYPE_TABLE;
	/**
	 * This contain WebView
	 */
	protected WebView webView;

	/**
	 * Parse the data
	 */
	public abstract void parse();

}
