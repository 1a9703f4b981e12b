package com.draviria.HealthyChildrenOrganisation;

import android.webkit.JavascriptInterface;

public class NewsLetterParser {

	private OnNewsLetterHtmlCallback callback;

	/**
	 * Passes the HTML on unchanged. Nothing happens when no callback is set.
	 */
	@JavascriptInterface
	public void NewsLetterHtml(String Html) {
		System.out.println("html::::::::::" + Html);
		if (callback != null) {
			callback.onNewsLetterHtmlCallback(Html);
		}
	}

	public void setCallback(OnNewsLetterHtmlCallback callback) {
		this.callback = callback;
	}

	public interface OnNewsLetterHtmlCallback {
		void onNewsLetterHtmlCallback(String link);
	}

}
