/*
 * Bridge called from page JavaScript with a newsletter's HTML, which it passes to the registered
 * callback; if no callback is set, the HTML is dropped.
 */
package com.draviria.HealthyChildrenOrganisation;

import android.webkit.JavascriptInterface;

public class NewsLetterParser {

	private OnNewsLetterHtmlCallback callback;

	@JavascriptInterface
	public void NewsLetterHtml(String html) {
		System.out.println("html::::::::::" + html);
		if (callback != null) {
			callback.onNewsLetterHtmlCallback(html);
		}
	}

	public void setCallback(OnNewsLetterHtmlCallback callback) {
		this.callback = callback;
	}

	public interface OnNewsLetterHtmlCallback {
		void onNewsLetterHtmlCallback(String html);
	}

}
