package com.draviria.parsing;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draviria.db.OfflineDataManager;
import com.draviria.pojo.HealthIssueCondition;

import java.util.ArrayList;
import java.util.HashMap;

import org.galnelor.children.ArticleActivity;

/**
 * Parse <code>Health Issue Condition</code> data from web page and store in
 * <code>mHealthIssueConditionData</code> in <code>HashMap</code> format.<br>
 * This class will extract <code>List</code> of health issue condition.
 * 
 * 
 */
public class HealthIssueConditionParser extends Parser {

	private Callbacks mCallbacks;

	private Character c;

	private OfflineDataManager mOfflineDataManager;

	private ArrayList<HealthIssueCondition> mHealthIssueConditionList = null;

	public HashMap<String, Object> mHealthIssueConditionData = new HashMap<String, Object>();

	private Context context;

	private WebViewClient mWebClient = new WebViewClient() {

		@Override
		@JavascriptInterface
		public void onPageFinished(WebView mArticle, String url) {
			System.out.println("Page finished loading:33333::" + url);

			// request the html of each letter section, 'a' to 'z'
			for (int i = 97; i <= 122; i++) {

				c = (char) i;
				mArticle.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementById('"
						+ c + "').innerHTML+'</head>');");
			}

		};
	};

	private DataExtractor mDataExtractor = new DataExtractor();

	public void setmCallbacks(Callbacks mCallbacks) {
		this.mCallbacks = mCallbacks;
	}

	public class DataExtractor {
		@JavascriptInterface
		public void showHTML(String html) {
			System.out.println("HTML IN TABLE PARSER" + html);

			// letter of the section, taken at a fixed offset in the markup
			String key = html.trim().substring(82, 83);

			if (ArticleActivity.isNetworkAvailable(context)) {

				if (key.equals("A"))
					mOfflineDataManager.setSubcatData(url, html, "noImage");

				mOfflineDataManager.setSubcatData(key, html, "noImage");
			}

			mHealthIssueConditionList = new ArrayList<HealthIssueCondition>();

			int len = "href".length();

			int linkStart = html.indexOf("href");
			int linkEnd = html.indexOf("aspx");

			int temp = html.indexOf("<span", linkEnd);
			int StartHeading = html.indexOf(">", temp);
			int endHeading = html.indexOf("</span", StartHeading);

			String subStringUrl = "";
			String subStringTitle = "";

			while (linkStart != -1 && linkEnd != -1) {

				subStringUrl = html.substring(linkStart + 6, linkEnd + 4);
				subStringTitle = html.substring(StartHeading + 1, endHeading);

				mHealthIssueConditionList.add(new HealthIssueCondition(
						subStringUrl, subStringTitle));

				linkStart = html.indexOf("href", linkStart + len);
				linkEnd = html.indexOf("aspx", linkEnd + len);

				temp = html.indexOf("<span", temp + len);
				StartHeading = html.indexOf(">", temp);
				endHeading = html.indexOf("</span>", StartHeading);
			}

			mHealthIssueConditionData.put(key, mHealthIssueConditionList);

			if (key.equals("Z"))
				mCallbacks.onArticleTitleListCreated(mHealthIssueConditionData);

		}
	}

	/**
	 * Creates new instance of <code>HealthIssueConditionParser</code>
	 * 
	 * @param context
	 *            context of the activity
	 */
	public HealthIssueConditionParser(Context context) {

		this.context = context;
	}

	/**
	 * Creates new instance of <code>HealthIssueConditionParser</code>
	 * 
	 * @param url
	 *            url of page where article to be parsed
	 * @param dataManager
	 *            to insert , update and fetch data to database
	 * 
	 */
	public HealthIssueConditionParser(String url, WebView webView,
			OfflineDataManager dataManager, Context context) {

		this.url = url;
		this.webView = webView;
		mOfflineDataManager = dataManager;
		this.context = context;
	}

	/**
	 * Method to call parse.
	 * 
	 * 
	 */
	public void parseAndGetTitle() {
		parse();
	}

	/**
	 * Method to load the web page; the Health Issue Condition List is
	 * collected into <code>mHealthIssueConditionData</code>.
	 */

	@JavascriptInterface
	@Override
	public void parse() {

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.addJavascriptInterface(mDataExtractor, "HTMLOUT");
		webView.setWebViewClient(mWebClient);
		webView.loadUrl(url);

	}

	public interface Callbacks {
		public void onArticleTitleListCreated(
				HashMap<String, Object> mHealthIssueConditionData);
	}

}
