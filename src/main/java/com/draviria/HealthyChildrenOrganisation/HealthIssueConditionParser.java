package com.draviria.HealthyChildrenOrganisation;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A class to get health issue category
 */
public class HealthIssueConditionParser {
	private OnHealthIssueConditionListCreatedCallback callback;
	private WebView mArticle;

	private ArrayList<String> mArticleHeading = null;
	private ArrayList<String> link = null;
	private HashMap<String, ArrayList<String>> mHealthIssueConditionData = null;
	private ArrayList<String> mArticleDisriptionHtml = null;
	private Context context;
	boolean temp = true;

	/**
	 * Parses HTML already in hand, with no network call. Each "aspx" is paired with the "href"
	 * before it and the next span text.
	 */
	@JavascriptInterface
	public void HealthIssueConditionHtml(String html) {
		mArticleHeading = new ArrayList<String>();
		link = new ArrayList<String>();
		mArticleDisriptionHtml = new ArrayList<String>();
		mHealthIssueConditionData = new HashMap<String, ArrayList<String>>();
		int linkIndex = -1;
		int headingIndex = -1;
		int len = "href".length();
		int linkStart = html.lastIndexOf("href", html.indexOf("aspx"));
		int linkEnd = html.indexOf("aspx");
		int spanStart = html.indexOf("<span", linkEnd);
		int startHeading = html.indexOf(">", spanStart);
		int endHeading = html.indexOf("</span", startHeading);

		while (linkStart != -1 && linkEnd != -1 && spanStart != -1) {
			++linkIndex;
			// The +6 skips the opening quote, and +4 keeps "aspx": href="/a/b.aspx" gives
			// /a/b.aspx.
			link.add(linkIndex, html.substring(linkStart + 6, linkEnd + 4));
			++headingIndex;
			mArticleHeading.add(headingIndex, html.substring(startHeading + 1, endHeading));
			// Each link ends at the next "aspx"; its href is the last one before it and its heading
			// the first span after it, so an href to anything else is skipped.
			linkEnd = html.indexOf("aspx", (linkEnd + len));
			linkStart = html.lastIndexOf("href", linkEnd);
			spanStart = html.indexOf("<span", linkEnd);
			startHeading = html.indexOf(">", spanStart);
			endHeading = html.indexOf("</span>", startHeading);
			System.out.println("LINK......" + link.get(linkIndex));

			System.out.println("HEADING......" + mArticleHeading.get(headingIndex));

			// If no link is found, the callback gets an empty map with neither key present.
			mHealthIssueConditionData.put("Url", link);
			mHealthIssueConditionData.put("Heading", mArticleHeading);
		}

		if (callback != null) {
			callback.onHealthIssueConditionListCreated(mHealthIssueConditionData);
		}
	}

	public void setCallback(OnHealthIssueConditionListCreatedCallback callback) {
		this.callback = callback;
	}

	public interface OnHealthIssueConditionListCreatedCallback {
		void onHealthIssueConditionListCreated(HashMap<String, ArrayList<String>> data);
	}

}
