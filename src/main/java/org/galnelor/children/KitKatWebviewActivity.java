/*
 * Shows a web page, taken from the "url" extra, in a JavaScript-enabled WebView, with a progress
 * dialog shown while each page loads and dismissed when it finishes. On every finished page,
 * scripts hide the page's header, footer, side rails, breadcrumb, banner and first iframe so that
 * mainly the article remains.
 */
package org.galnelor.children;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class KitKatWebviewActivity extends Activity {

    private WebView webView;
    private ProgressDialog pd;

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kitkat_webview_layout);

        pd = new ProgressDialog(this);
        pd.setMessage("Please wait Loading...");
        pd.show();
        Bundle bundle = getIntent().getExtras();
        // The address comes from the "url" extra of the starting intent.
        String loadingUrl = bundle.getString("url");
        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(new MyBrowser());
        webView.loadUrl(loadingUrl);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity's window.
        pd.dismiss();
        super.onDestroy();
    }

    private class MyBrowser extends WebViewClient {

        @JavascriptInterface
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView and shows the dialog again; returning true
            // tells the WebView the load has already been handled.
            view.loadUrl(url);
            if (!pd.isShowing())
                pd.show();
            return true;
        }

        @JavascriptInterface
        @SuppressLint("NewApi")
        public void onPageFinished(WebView view, String url) {

            if (pd.isShowing()) {
                pd.dismiss();
            }

            // Hide the site's header, footer and side rails so only the main content shows
            view.evaluateJavascript("javascript:document.getElementsByClassName(\"site-main\")[0].style.display=\"block\";", null);
            view.evaluateJavascript("javascript:document.getElementsByClassName(\"site-header\")[0].style.display=\"none\";", null);
            view.evaluateJavascript("javascript:document.getElementsByClassName(\"content-right\")[0].style.display=\"none\";", null);
            view.evaluateJavascript("javascript:document.getElementsByClassName(\"rail-left\")[0].style.display=\"none\";", null);
            view.evaluateJavascript("javascript:document.getElementsByClassName(\"site-footer clearfix\")[0].style.display=\"none\";", null);
            view.evaluateJavascript("javascript:document.getElementsByClassName(\"bread-crumb\")[0].style.display=\"none\";", null);
            view.evaluateJavascript("javascript:document.getElementsByClassName(\"ask-pediatrician-banner\")[0].style.display=\"none\";", null);
            // Only the first iframe on the page is hidden.
            view.evaluateJavascript("javascript:document.getElementsByTagName(\"iframe\")[0].style.display=\"none\";", null);
            // Gives the div at index 28, the 29th div in document order, a 5px left margin.
            view.evaluateJavascript("javascript:document.getElementsByTagName(\"div\")[28].style.margin=\"0px 0px 0px 5px\";", null);
           
        }

    }
}
