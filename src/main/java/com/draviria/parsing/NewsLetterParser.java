package com.draviria.parsing;

import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draviria.db.OfflineDataManager;

import org.galnelor.children.ArticleActivity;

public class NewsLetterParser extends Parser {
	private HealthIssueConditionParser.Callbacks mCallbacks;

	private OnNewsLetterHtmlCallback callback;

	private Context context;

	private OfflineDataManager mOfflineDataManager;

	private WebViewClient mWebClient = new WebViewClient() {

		@Override
		public void onPageFinished(final WebView mArticle, String url) {
			System.out.println("Page finished loading:::2222"
					+ Build.VERSION.SDK_INT);

			mArticle.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementById('ctl00_cphPageContent_PublishingPageContentField__ControlWrapper_RichHtmlField').innerHTML+'</head>');");
		};
	};

	private DataExtractor mDataExtractor = new DataExtractor();

	public class DataExtractor {
		@JavascriptInterface
		public void showHTML(String html) {

			if (ArticleActivity.isNetworkAvailable(context)){
				System.out.println("TRUE::::::::::::::::::::::");
				mOfflineDataManager.setSubcatData(url, html, "noImage");
			}

			String finalHtml = html.substring(Math.max(html.indexOf("<p>"), 0));
			System.out.println("newsletter html::::::" + finalHtml);

			if (callback != null) {
				callback.onNewsLetterHtmlCallback(finalHtml);
			}

		}
	}

	/**
	 * Creates a parser with only a context
	 * 
	 * @param context
	 *            context of the activity
	 */
	public NewsLetterParser(Context context) {

		this.context = context;
	}

	/**
	 * Creates a parser for the news letter page
	 * 
	 * @param url
	 *            webUrl to be parsed
	 * @param webView
	 *            a WebView container
	 * @param mOfflineDataManager
	 *            to insert , update and fetch data to database
	 * @param context
	 *            context of the activity
	 */
	public NewsLetterParser(String url, WebView webView,
			OfflineDataManager mOfflineDataManager, Context context) {

		this.url = url;
		this.webView = webView;
		this.mOfflineDataManager = mOfflineDataManager;
		this.context = context;

	}

	public void parseAndGetTitle() {
		parse();
	}

	/**
	 * This method extracts the news letter html from the webPage using
	 * WebView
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

	public void setCallback(OnNewsLetterHtmlCallback callback) {
		this.callback = callback;
	}

	public interface OnNewsLetterHtmlCallback {
		public void onNewsLetterHtmlCallback(String html);

	}

}
