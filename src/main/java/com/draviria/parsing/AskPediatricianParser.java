/*
 * Shows a question page in a caller's WebView and, once it has loaded, runs scripts that hide the
 * header, side rails, footer, breadcrumb, banner and first iframe, then notifies an optional
 * callback. parse configures the view, attaches the page-finished client and starts the load.
 * Nothing is returned, so callers learn the page is ready only through setCallback. The offline
 * store passed to the constructor is not kept.
 */
package com.draviria.parsing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draviria.db.OfflineDataManager;

/**
 * This class loads the Ask Pediatrician page into a WebView and hides the
 * surrounding page elements
 * 
 */
@SuppressLint("NewApi")
public class AskPediatricianParser extends Parser {

	private HealthIssueConditionParser.Callbacks mCallbacks;

	private OnAskPediatricianHtmlCallback callback;

	private Context context;

	private boolean flag = false;

	/**
	 * Attached in parse. Each script targets the first matching element, and if none exists the
	 * script fails inside the page without affecting the Java side.
	 */
	private WebViewClient mWebClient = new WebViewClient() {

		// WebView may call this more than once for one navigation, such as after a redirect, so
		// the scripts and the callback can run repeatedly.
		@SuppressLint("NewApi")
		@Override
		@JavascriptInterface
		public void onPageFinished(final WebView mArticle, String url) {
			System.out.println("Page finished loading:::");

			// evaluateJavascript exists from API 19; older versions get the scripts as javascript:
			// URLs through loadUrl instead. The branches differ in their first script: this one
			// sets site-main's display, while the older branch hides the s4-workspace element.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

				mArticle.evaluateJavascript(
						"javascript:document.getElementsByClassName(\"site-main\")[0].style.display=\"visible\";",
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

				// Adds a small left margin to the div at a fixed position in document order, so it
				// depends on the page's exact markup.
				mArticle.evaluateJavascript(
						"javascript:document.getElementsByTagName(\"div\")[28].style.margin=\"0px 0px 0px 5px\";",
						null);
			} else {

				mArticle.loadUrl("javascript:document.getElementById('s4-workspace').style.display=\"none\";");

				mArticle.loadUrl("javascript:document.getElementsByClassName(\"site-header\")[0].style.display=\"none\";");

				mArticle.loadUrl("javascript:document.getElementsByClassName(\"content-right\")[0].style.display=\"none\";");

				mArticle.loadUrl("javascript:document.getElementsByClassName(\"rail-left\")[0].style.display=\"none\";");

				mArticle.loadUrl("javascript:document.getElementsByClassName(\"site-footer clearfix\")[0].style.display=\"none\";");

				mArticle.loadUrl("javascript:document.getElementsByClassName(\"bread-crumb\")[0].style.display=\"none\";");

				mArticle.loadUrl("javascript:document.getElementsByClassName(\"ask-pediatrician-banner\")[0].style.display=\"none\";");

				mArticle.loadUrl("javascript:document.getElementsByTagName(\"iframe\")[0].style.display=\"none\";");

				mArticle.loadUrl("javascript:document.getElementsByTagName(\"div\")[28].style.margin=\"0px 0px 0px 5px\";");
			}
			// evaluateJavascript runs asynchronously and no result callback is passed, so this
			// fires once the scripts are queued, not when they have finished.
			if (callback != null)
				callback.onAskPediatricianHtmlCallback();

		};
	};

	/**
	 * Creates a parser that loads the given url into the WebView
	 * 
	 * @param context
	 *            context of the activity
	 * @param url
	 *            webUrl to be loaded
	 * @param webView
	 *            a WebView container
	 * @param mOfflineDataManager
	 *            not used
	 */
	public AskPediatricianParser(Context context, String url,
			WebView webView, OfflineDataManager mOfflineDataManager) {
		// type keeps Parser's default TYPE_TABLE.
		this.url = url;
		this.webView = webView;

		this.context = context;

	}

	/**
	 * Only starts the load; readiness is reported through the callback.
	 */
	public void parseAndGetQuestions() {
		parse();
	}

	/**
	 * This method loads the Ask Pediatrician page into the WebView
	 */
	@JavascriptInterface
	@Override
	public void parse() {

		/********************* Ask Pediatrician ********************************/

		webView.getSettings().setDomStorageEnabled(true);
		// Scripts must be enabled before loading so the injected code can run.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// The client must be set before loadUrl, or onPageFinished for this load would be missed.
		webView.setWebViewClient(mWebClient);
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);
		// With wide viewport on, the view honours the page's viewport settings rather than fitting
		// the page to the view width.
		webView.getSettings().setUseWideViewPort(true);

		webView.loadUrl(url);

		/********************* Ask pediatrician ********************************/

	}

	/**
	 * Must be set before the page finishes loading to receive the notification; a null callback
	 * just skips it.
	 */
	public void setCallback(OnAskPediatricianHtmlCallback callback) {
		this.callback = callback;
	}

	public interface OnAskPediatricianHtmlCallback {
		public void onAskPediatricianHtmlCallback();

	}

}
