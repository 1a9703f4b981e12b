package com.draviria.HealthyChildrenOrganisation;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A class to get the article links of a sub-category page (Ages, Healthy Living, Safety, Family Life)
 */
public class TableParser implements View.OnClickListener{
	private OnArticleUrlListCreatedCallback callback;
	private WebView mArticle;

	private ArrayList<String> mArticleHeading = null;
	private ArrayList<String> link = null;
	private HashMap<String, ArrayList<String>> mTableData = null;
	private ArrayList<String> mArticleDisriptionHtml = null;
	private Context context;
	boolean temp = true;

	/**
	 * Pairs each "aspx" with the "href" before it and the next "</a>". href="x.aspx">Fevers</a> gives
	 * the link x.aspx and the heading Fevers.
	 */
	@JavascriptInterface
	public void showHTML(String html) {
		mArticleHeading = new ArrayList<String>();
		link = new ArrayList<String>();
		mArticleDisriptionHtml = new ArrayList<String>();
		mTableData = new HashMap<String, ArrayList<String>>();
		int linkIndex = -1;
		int headingIndex = -1;
		int  len = "href".length();
		int linkStart = html.lastIndexOf("href", html.indexOf("aspx"));
		int linkEnd = html.indexOf("aspx");
		int headingEnd = html.indexOf("</a>", linkEnd);

		while (linkStart != -1 && linkEnd != -1) {
			++linkIndex;
			link.add(linkIndex, html.substring(linkStart + 6, linkEnd + 4));
			++headingIndex;
			// linkEnd + 6 skips "aspx" plus the closing quote and the ">".
			mArticleHeading.add(headingIndex, html.substring(linkEnd + 6, headingEnd));
			// An href to anything else has no "aspx" of its own, so it is skipped.
			linkEnd = html.indexOf("aspx", (linkEnd + len));
			linkStart = html.lastIndexOf("href", linkEnd);
			headingEnd = html.indexOf("</a>", linkEnd);

			System.out.println("LINK......" + link.get(linkIndex));
			System.out.println("Heading......" + mArticleHeading.get(linkIndex));

			mTableData.put("Url", link);
			mTableData.put("Heading", mArticleHeading);

		}

		// With no links found, the callback gets an empty map.
		if (callback != null) {
			callback.onArticleUrlListCreated(mTableData);
		}
	}

	@Override
	public void onClick(View v) {
		// The clicked view's id is used as an index into mArticleDisriptionHtml.
		System.out.println("iddddddddddddddd"  + mArticleDisriptionHtml.get(v.getId()));
		mArticle.loadDataWithBaseURL("www.healthychildren.org",
				mArticleDisriptionHtml.get(v.getId()), "text/html", "utf-8",
				null);

	}

	public void setCallback(OnArticleUrlListCreatedCallback callback) {
		this.callback = callback;
	}

	public interface OnArticleUrlListCreatedCallback {
		void onArticleUrlListCreated(HashMap<String, ArrayList<String>> data);

	}

}
