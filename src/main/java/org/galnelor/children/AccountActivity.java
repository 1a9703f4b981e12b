/*
 * Drives an account flow in a WebView, starting at a login page and reacting to each page by URL
 * substring. mWebClient shows dialog 0 and hides the view at every page start, redirects
 * default.aspx pages to the account page, and on finish calls a page-specific method that hides
 * site chrome with javascript: URLs. Those methods end in removeDialogue. The login check reads a
 * header fragment through the HTMLOUT bridge into loginConfirmStr, and 4000 ms later either styles
 * the login page or loads the account page. The logout button posts back the site's logout control
 * and hides itself until an account page shows it again.
 */
package org.galnelor.children;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.flurry.android.FlurryAgent;

public class AccountActivity extends Activity implements View.OnClickListener {
	private WebView webview;
	private Button mBack;
	/**
	 * Made visible by the account, change-password and edit-security-profile handlers and hidden
	 * again by a logout click.
	 */
	private Button mLogout;
	private String url;
	private DataExtractor mDataExtractor = new DataExtractor();
	private boolean flag = false;
	

	/**
	 * Stays null unless the bridge is called, and nothing resets it, so once set, later login
	 * checks see it set too.
	 */
	private String loginConfirmStr = null;

	/**
	 * Its annotated method is callable from page script, and WebView invokes it on a background
	 * thread rather than the UI thread.
	 */
	public class DataExtractor {
		@JavascriptInterface
		public void showHTML(String html) {
			loginConfirmStr = html;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must provide the account_back, account_logout and about ids used below.
		setContentView(R.layout.s_about);
		super.onCreate(savedInstanceState);
		
		mBack = (Button) findViewById(R.id.account_back);
		mLogout = (Button) findViewById(R.id.account_logout);
		// Both buttons route to onClick, which acts only on the logout id.
		mBack.setOnClickListener(this);
		mLogout.setOnClickListener(this);
		
		webview = (WebView) findViewById(R.id.about);
		webview.getSettings().setJavaScriptEnabled(true);
		// The name must match window.HTMLOUT in the checkLoginStatus script.
		webview.addJavascriptInterface(mDataExtractor, "HTMLOUT");
		webview.setWebViewClient(mWebClient);
		// The trailing "?" matters: onPageFinished matches "Login.aspx?" to run the login check.
		webview.loadUrl("https://www.portal.example/english/pages/Login.aspx?");
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("Loading...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}
	
	private WebViewClient mWebClient = new WebViewClient() {
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			AccountActivity.this.url = url;
			webview = view;
			System.out.println("onPageStarted  URL:::::::::::" + url);

			showDialog(0);
			// Every page start shows the dialog and hides the view; onPageFinished reveals it again.
			view.setVisibility(View.INVISIBLE);
			
			// Loading here replaces the current load. onPageFinished skips default.aspx, so the
			// dialog stays up until the account page finishes.
			if (url.contains("default.aspx")) {
				webview.loadUrl("https://www.portal.example/english/pages/My-Account.aspx");
			}
		}

		@Override
		public void onPageFinished(WebView view, final String url) {
			System.out.println("onPageFinished URL:::::::::::" + url);
			// Branches are tried in order and the first match wins; matching is case-sensitive, so
			// "Register-Email.aspx" does not match "register.aspx?".
			if (url.contains("Login.aspx?")) {
				// The final local shadows the field so the delayed runnable can capture it.
				final boolean flag = checkLoginStatus(view, url);
				
				// checkLoginStatus always returns true, so the result depends only on whether the
				// bridge has set loginConfirmStr within 4000 ms; the UI thread runs on meanwhile.
				webview.postDelayed(new Runnable() {
					public void run() {
						// A set loginConfirmStr means the logged-out panel existed, so the login
						// page is styled; otherwise the account page loads and its own finish runs
						// showMyAccountPage.
						if ((loginConfirmStr != null && flag))
							loginPage(webview, url);
						else
							webview.loadUrl("https://www.portal.example/english/pages/My-Account.aspx");
					}
				}, 4000);
			} 
			else if (url.contains("My-Account.aspx")) {
				showMyAccountPage(view, url);
			} 
			else if (url.contains("Forgot-Password.aspx")) {
				ForgetPasswordPage(view, url);
			} 
			else if (url.contains("change-password.aspx")) {
				ChangePasswordPage(view, url);
			} 
			else if (url.contains("edit-security-profile.aspx")) {
				editSecurityProfilePage(view, url);
			} 
			else if (url.contains("Register-Email.aspx")) {
				// Email registration reuses the login page styling.
				loginPage(view, url);
			} 
			else if (url.contains("register.aspx?")) {
				// No removeDialogue here; the account page's own start and finish handle the
				// dialog.
				webview.loadUrl("https://www.portal.example/english/pages/My-Account.aspx");
			}
			// Other pages are shown as they are; a default.aspx page was replaced at its start.
			else if (!url.contains("default.aspx")) {
				removeDialogue();
			}
		}
	};

	private void showRegisterPage(WebView webview, String url) {
		System.out.println("showRegisterPage:::::::::::::::" + url);

		// Hides elements by their position among all div elements, so this depends on the page's
		// exact markup.
		webview.loadUrl("javascript:document.getElementsByTagName(\"div\")[5].style.display=\"none\";");
		webview.loadUrl("javascript:document.getElementsByTagName(\"div\")[27].style.display=\"none\";");
		webview.loadUrl("javascript:document.getElementsByTagName(\"div\")[88].style.display=\"none\";");
		webview.loadUrl("javascript:document.getElementsByTagName(\"div\")[83].style.display=\"none\";");
		webview.loadUrl("javascript:document.getElementsByTagName(\"div\")[84].style.display=\"none\";");
		webview.loadUrl("javascript:document.getElementsByTagName(\"div\")[81].style.width=0;");
		webview.loadUrl("javascript:document.getElementsByTagName(\"div\")[82].style.width=0;");
		webview.loadUrl("javascript:document.getElementById(\"ctl00_cphContentRight_SiteSearch_pnlSiteSearch\").style.visibility=\"hidden\";");
		
		removeDialogue();
	}

	private void showMyAccountPage(WebView webview, String url) {
		mLogout.setVisibility(Button.VISIBLE);

		// Each script changes only the first element with that class, and throws if none exists.
		webview.loadUrl("javascript:document.getElementsByClassName(\"site-header\")[0].style.display=\"none\";");
		webview.loadUrl("javascript:document.getElementsByClassName(\"content-right\")[0].style.visibility=\"hidden\";");
		webview.loadUrl("javascript:document.getElementsByClassName(\"site-footer clearfix\")[0].style.display=\"none\";");
		webview.loadUrl("javascript:document.getElementsByClassName(\"bread-crumb\")[0].style.display=\"none\";");
		
		removeDialogue();
	}

	private boolean checkLoginStatus(WebView webview, String url) {
		// If the logged-out panel is absent, the innerHTML access throws before showHTML runs,
		// leaving loginConfirmStr unchanged.
		webview.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementById('ctl00_cphSiteHeader_SiteHeader_pnlLoggedOut').innerHTML+'</head>');");

		return true;
	}

	private void loginPage(WebView webview, String url) {
		webview.loadUrl("javascript:document.getElementsByClassName(\"site-header\")[0].style.display=\"none\";");
		webview.loadUrl("javascript:document.getElementsByClassName(\"site-main\").style.width=\"50px\";");
		webview.loadUrl("javascript:document.getElementsByClassName(\"bread-crumb\")[0].style.display=\"none\";");
		webview.loadUrl("javascript:document.getElementsByClassName(\"site-footer clearfix\")[0].style.display=\"none\";");
		webview.loadUrl("javascript:document.getElementsByClassName(\"register-section\")[0].style.height=\"100px\";");

		removeDialogue();
	}

	private void ChangePasswordPage(WebView webview, String url) {
		mLogout.setVisibility(Button.VISIBLE);

		webview.loadUrl("javascript:document.getElementsByClassName(\"site-header\")[0].style.display=\"none\";");
		webview.loadUrl("javascript:document.getElementsByClassName(\"content-right\")[0].style.visibility=\"hidden\";");
		webview.loadUrl("javascript:document.getElementsByClassName(\"site-footer clearfix\")[0].style.display=\"none\";");
		webview.loadUrl("javascript:document.getElementsByClassName(\"bread-crumb\")[0].style.display=\"none\";");

		removeDialogue();
	}

	private void editSecurityProfilePage(WebView webview, String url) {
		mLogout.setVisibility(Button.VISIBLE);

		webview.loadUrl("javascript:document.getElementsByClassName(\"site-header\")[0].style.display=\"none\";");
		webview.loadUrl("javascript:document.getElementsByClassName(\"content-right\")[0].style.visibility=\"hidden\";");
		webview.loadUrl("javascript:document.getElementsByClassName(\"site-footer clearfix\")[0].style.display=\"none\";");
		webview.loadUrl("javascript:document.getElementsByClassName(\"bread-crumb\")[0].style.display=\"none\";");
		
		removeDialogue();
	}

	
	private void ForgetPasswordPage(WebView webview, String url) {
		
		// Like showRegisterPage, this targets divs by index, so a change in page structure changes
		// which elements are hidden.
		webview.loadUrl("javascript:document.getElementsByTagName(\"div\")[4].style.width=0;");
		webview.loadUrl("javascript:document.getElementsByTagName(\"div\")[5].style.display=\"none\";");
		webview.loadUrl("javascript:document.getElementsByTagName(\"div\")[27].style.margin=\"0px 0px 0px 10px\";");
		webview.loadUrl("javascript:document.getElementsByTagName(\"div\")[29].style.display=\"none\";");
		webview.loadUrl("javascript:document.getElementsByTagName(\"div\")[35].style.display=\"none\";");
		webview.loadUrl("javascript:document.getElementsByTagName(\"div\")[24].style.width =0;");
		
		removeDialogue();
	}

	/**
	 * Uses the webview field, not any handler's parameter; every page handler routes its reveal
	 * through here.
	 */
	private void removeDialogue() {
		// Shown 2000 ms later, after the injected scripts have run; the UI thread is not held.
		webview.postDelayed(new Runnable() {
			public void run() {
				webview.setVisibility(View.VISIBLE);
				removeDialog(0);
			}
		}, 2000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_logout:
			// Triggers the site's form postback for the header logout button; the resulting page
			// load goes through mWebClient again.
			webview.loadUrl("javascript:__doPostBack('ctl00$cphSiteHeader$SiteHeader$btnLogOut','')");
			// Hidden at once, before the postback's page has loaded.
			mLogout.setVisibility(Button.INVISIBLE);
			break;
		default:
			break;
		}
	}
}
