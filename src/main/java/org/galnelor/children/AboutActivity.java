/*
 * Shows one web page in a full-screen WebView behind a progress dialog, then rewrites the loaded
 * page so only one content block remains under a small stylesheet. onCreate shows dialog 0 and
 * configures the WebView. It also installs a client whose onPageFinished injects the rewriting
 * script and starts SimpleThread, which later hides the dialog and makes the view visible.
 * checkNetwork only chooses the cache mode for the single load. onStart and onStop open and close
 * an analytics session around the activity's visible lifetime.
 */
package org.galnelor.children;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.flurry.android.FlurryAgent;

public class AboutActivity extends Activity{
	private String mUrl;
	/**
	 * Assigned in onCreate before any load starts, so the runnable posted by SimpleThread always
	 * finds it set.
	 */
	private WebView webView;
	/**
	 * Its run() waits 4000 ms, then on the UI thread hides dialog 0 and makes the WebView visible,
	 * which is the only place this activity reveals the page.
	 */
	class SimpleThread extends Thread {
		public SimpleThread(String str) {
			super(str);
		}
        public void run() {
        	try {
				sleep(4000);
			} catch (InterruptedException e) {
				// An interrupted sleep only prints the trace and still goes on to reveal the page,
				// just earlier.
				e.printStackTrace();
			}
        	// run() executes on the background thread, so dialog and view changes are handed to
        	// the UI thread here.
        	runOnUiThread(new Runnable() {
        		public void run() {
        			removeDialog(0);
        			webView.setVisibility(View.VISIBLE);
        		}
        	});
        }
    }
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, otherwise the
		// framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.s_about);
		super.onCreate(savedInstanceState);
		// Id 0 is the dialog built by onCreateDialog and later removed by removeDialog(0).
		showDialog(0);
		
		webView = (WebView) findViewById(R.id.about);
		// Needed for the rewrite script injected in onPageFinished.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		
		mUrl = "http://www.portal.example/english/our-mission/Pages/default.aspx?";
		
		WebViewClient mWebClient = new WebViewClient()
	    {   
	        @Override
	        public void onPageFinished(WebView view, String url)
	        {
	        	System.out.println("Page finished loading:::111");
	        		
	        	// Lollipop and later run the script through evaluateJavascript with no result
	        	// callback, while older versions get the same script as a javascript: URL. The
	        	// script detaches the element with the given id, drops body and head, and adds a
	        	// new head holding a style block and a new body holding only that element. If the
	        	// id is absent the script stops at its first property access and the page stays as
	        	// loaded.
	        	if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP)
	        		view.evaluateJavascript("javascript:(function(){ var array = document.getElementById(\"ctl00_cphContentMain_RichHtmlField1__ControlWrapper_RichHtmlField\"); "
	    	        			+ "array.parentNode.removeChild(array) ; "
	    	        			+ "var body = document.getElementsByTagName(\"body\")[0]; "
	    	        			+ "var head = document.getElementsByTagName(\"head\")[0]; "
	    	        			+ "var html = body.parentNode; "
	    	        			+ "html.removeChild(body); "
	    	        			+ "html.removeChild(head); "
	    	        			+ "body = document.createElement(\"body\"); head = document.createElement(\"head\"); "
	    	        			+ "html.appendChild(head); "
	    	        			+ "var fileref=document.createElement(\"style\"); " 
	    	        			+ "fileref.type='text/css';"
	    	        			+ "fileref.innerHTML = \" body{ font-family: verdana; font-size: 11px; } h2,h3{ color:orange; font-size: 14px; } \"; "
	    	        			+ "head.appendChild(fileref); "
	    	        			+ "body.appendChild(array); "
	    	        			+ "html.appendChild(body); "
	    	        			+ "})()",null);
	        	else
	        		view.loadUrl("javascript:(function(){ var array = document.getElementById(\"ctl00_cphContentMain_RichHtmlField1__ControlWrapper_RichHtmlField\"); "
	        			+ "array.parentNode.removeChild(array) ; "
	        			+ "var body = document.getElementsByTagName(\"body\")[0]; "
	        			+ "var head = document.getElementsByTagName(\"head\")[0]; "
	        			+ "var html = body.parentNode; "
	        			+ "html.removeChild(body); "
	        			+ "html.removeChild(head); "
	        			+ "body = document.createElement(\"body\"); head = document.createElement(\"head\"); "
	        			+ "html.appendChild(head); "
	        			+ "var fileref=document.createElement(\"style\"); " 
	        			+ "fileref.type='text/css';"
	        			+ "fileref.innerHTML = \" body{ font-family: verdana; font-size: 11px; } h2,h3{ color:orange; font-size: 14px; } \"; "
	        			+ "head.appendChild(fileref); "
	        			+ "body.appendChild(array); "
	        			+ "html.appendChild(body); "
	        			+ "})()");
	        	
	        	// Every onPageFinished call starts its own thread, each removing dialog 0 and
	        	// showing the view 4000 ms later.
	        	SimpleThread t = new SimpleThread("aaa");
				t.start();
				
	        }
	    };
	    webView.setWebViewClient(mWebClient);
	    
		// Both branches load the same URL; only the cache mode differs, with offline loads using a
		// cached copy even if it has expired.
		if(checkNetwork(this)){
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			webView.loadUrl(mUrl);
		}
		else{
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webView.loadUrl(mUrl);
		}
	}
	
	// check mobile or wifi network status
	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// A null NetworkInfo, for a device without that network type, counts as not connected.
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (  (mobile != null && mobile.isConnectedOrConnecting()) ||
				(wifi != null && wifi.isConnectedOrConnecting()) ) {
			return true;
		} 
		else {
			return false;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Paired with onEndSession in onStop.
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
		// Back can dismiss the dialog early, but the WebView is still revealed only by
		// SimpleThread.
		dialog.setCancelable(true);
		return dialog;
	}
	
}
