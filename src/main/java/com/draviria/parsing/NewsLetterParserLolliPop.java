/*
 * Loads a page into a caller's WebView and, when it has finished, runs scripts that hide the
 * workspace wrapper, header, side rails, footer, breadcrumb, banner, first iframe and page
 * toolbar, then notifies an optional callback. parseAndGetQuestions and parse only start the load,
 * and readiness is reported only through setCallback.
 */
package com.draviria.parsing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draviria.db.OfflineDataManager;

public class NewsLetterParserLolliPop extends Parser {

	private HealthIssueConditionParser.Callbacks mCallbacks;

	private OnAskNewsLetterLollipopHtmlCallback callback;

	private Context context;

	private boolean flag = false;

	private WebViewClient mWebClient = new WebViewClient() {

		@SuppressLint("NewApi")
		@Override
		public void onPageFinished(final WebView mArticle, String url) {

			// Calls evaluateJavascript with no version check, so this class relies on API 19 or
			// later; each script runs asynchronously and its result is ignored.
			mArticle.evaluateJavascript(
					"javascript:document.getElementById('s4-workspace').style.display=\"none\";",
					null);

			mArticle.evaluateJavascript(
					"javascript:document.getElementsByClassName(\"site-header\")[0].style.display=\"none\";",
					null);

			mArticle.evaluateJavascript(
					"javascript:document.getElementsByClassName(\"content-right\")[0].style.display=\"none\";",
					null);

			mArticle.evaluateJavascript(
					"javascript:document.getElementsByClassName(\"rail-left\")[0].style.display=\"none\";",
					null);

			mArticle.evaluateJavascript(
					"javascript:document.getElementsByClassName(\"site-footer clearfix\")[0].style.display=\"none\";",
					null);

			mArticle.evaluateJavascript(
					"javascript:document.getElementsByClassName(\"bread-crumb\")[0].style.display=\"none\";",
					null);

			mArticle.evaluateJavascript(
					"javascript:document.getElementsByClassName(\"ask-pediatrician-banner\")[0].style.display=\"none\";",
					null);

			mArticle.evaluateJavascript(
					"javascript:document.getElementsByTagName(\"iframe\")[0].style.display=\"none\";",
					null);

			mArticle.evaluateJavascript(
					"javascript:document.getElementsByTagName(\"div\")[28].style.margin=\"0px 0px 0px 5px\";",
					null);

			mArticle.evaluateJavascript(
					"javascript:document.getElementsByClassName(\"page-toolbar\")[0].style.display=\"none\";",
					null);

			// Fires as soon as the scripts are queued, and again if WebView reports a finished
			// page more than once.
			if (callback != null)
				callback.onAskNewsLetterLollipopHtmlCallback();

		};
	};

	/**
	 * The offline store argument is not kept, and type stays Parser's TYPE_TABLE.
	 */
	public NewsLetterParserLolliPop(Context context, String url,
			WebView webView, OfflineDataManager offlineDataManager) {
		this.url = url;

		this.webView = webView;

		this.context = context;

	}

	public void parseAndGetQuestions() {
		parse();
	}

	@Override
	public void parse() {

		// Unlike AskPediatricianParser, this leaves DOM storage and wide viewport at their
		// defaults.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// Set before loadUrl so that this load's finish is reported.
		webView.setWebViewClient(mWebClient);
		webView.setVerticalScrollBarEnabled(true);

		webView.loadUrl(url);

	}

	/**
	 * Must be set before the page finishes to be notified; when it is null, the notification is
	 * skipped.
	 */
	public void setCallback(OnAskNewsLetterLollipopHtmlCallback callback) {
		this.callback = callback;
	}

	public interface OnAskNewsLetterLollipopHtmlCallback {
		public void onAskNewsLetterLollipopHtmlCallback();

	}

}
