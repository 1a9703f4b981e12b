/*
 * Loads a page into a supplied WebView and, once it finishes loading, runs a fixed set of scripts
 * that hide several page sections by CSS class, change the margin of one div chosen by its
 * position, and hide the first iframe, then notifies an optional listener. parse sets up the
 * WebView and starts the load, and the rest happens in the client's onPageFinished, so setCallback
 * has to be called before the page finishes for the listener to be notified.
 */
package com.draviria.parsing;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draviria.db.OfflineDataManager;

public class PediatricianParser extends Parser{

    private OnPediatricianHtmlCallback callback;
    private HealthIssueConditionParser.Callbacks mCallbacks;
    private boolean flag=false;
    /**
     * Keeps the url and WebView in fields inherited from Parser; nothing is loaded until parse or
     * parseAndGetTitle is called.
     */
    public PediatricianParser(String url,WebView mWebview,OfflineDataManager offlineDataManager){
        this.url=url;
        this.webView=mWebview;
    }

    /**
     * Only delegates to parse; no title is read or returned here.
     */
    public void parseAndGetTitle(){
        parse();
    }

    @Override
    public void parse() {

        // The scripts injected in onPageFinished only run when JavaScript is enabled.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);


        // The client is installed before loadUrl, so onPageFinished fires for this load.
        webView.setWebViewClient(mWebClient);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setUseWideViewPort(true);

        webView.loadUrl(url);
        System.out.println("url-------::::::"+url);
    }


    // Hides the page's header, sidebar, footer, breadcrumb and iframe once loaded
    private WebViewClient mWebClient = new WebViewClient() {



        @Override
        public void onPageFinished(WebView mArticle, String s) {

            System.out.println("Page finished loading----:::"+s);


            // evaluateJavascript exists from API 19 (KitKat), and older versions run the same
            // scripts as javascript: URLs. Each script is evaluated on its own, so one whose [0]
            // or [28] lookup finds nothing and throws does not stop the others.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                mArticle.evaluateJavascript("javascript:document.getElementsByClassName(\"site-header\")[0].style.display=\"none\";",null);
                mArticle.evaluateJavascript("javascript:document.getElementsByClassName(\"content-right\")[0].style.display=\"none\";",null);
                mArticle.evaluateJavascript("javascript:document.getElementsByClassName(\"site-footer clearfix\")[0].style.display=\"none\";",null);
                mArticle.evaluateJavascript("javascript:document.getElementsByClassName(\"bread-crumb\")[0].style.display=\"none\";",null);
                mArticle.evaluateJavascript("javascript:document.getElementsByTagName(\"div\")[28].style.margin=\"0px 0px 0px 5px\";",null);
                mArticle.evaluateJavascript("javascript:document.getElementsByTagName(\"iframe\")[0].style.display=\"none\";",null);//iframe


            }else{
                mArticle.loadUrl("javascript:document.getElementsByClassName(\"site-header\")[0].style.display=\"none\";");
                mArticle.loadUrl("javascript:document.getElementsByClassName(\"content-right\")[0].style.display=\"none\";");
                mArticle.loadUrl("javascript:document.getElementsByClassName(\"site-footer clearfix\")[0].style.display=\"none\";");
                mArticle.loadUrl("javascript:document.getElementsByClassName(\"bread-crumb\")[0].style.display=\"none\";");
                mArticle.loadUrl("javascript:document.getElementsByTagName(\"div\")[28].style.margin=\"0px 0px 0px 5px\";");
                mArticle.loadUrl("javascript:document.getElementsByTagName(\"iframe\")[0].style.display=\"none\";");//iframe
            }

            // The listener is told as soon as the scripts are queued; evaluateJavascript is
            // asynchronous, so the page may not be changed yet.
            if(callback!=null)
                callback.onPediatricianHtmlCallback();
        }
    };
    public void setCallback(OnPediatricianHtmlCallback callback) {
        this.callback = callback;
    }
    public interface OnPediatricianHtmlCallback {
        public void onPediatricianHtmlCallback();
    }
}
