/*
 * Loads a page in a WebView, pulls the innerHTML of its first table back through a JavaScript
 * bridge named HTMLOUT, and turns each link in it into an Article holding a title and a URL. parse
 * installs the bridge and the client and starts the load, and onPageFinished injects the script
 * that calls DataExtractor.showHTML. showHTML stores the raw markup through OfflineDataManager
 * when ArticleActivity reports a network, then parses it and delivers the list inside a map to
 * Callbacks, if one is set.
 */
package com.draviria.parsing;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draviria.db.OfflineDataManager;
import com.draviria.pojo.Article;

import java.util.ArrayList;
import java.util.HashMap;

import org.galnelor.children.ArticleActivity;

public class TableParser extends Parser {

    private Callbacks mCallbacks;
    private DataExtractor mDataExtractor=new DataExtractor();
    private OfflineDataManager mOfflineDataManager;
    private Context context;
    private String TAG="TABLEPARSER";

    public TableParser(Context context){
        this.context=context;
    }

    /**
     * Marks the parser as TYPE_TABLE and keeps the OfflineDataManager that showHTML writes the raw
     * table markup to.
     */
    public TableParser(String url,WebView mWebview,OfflineDataManager offlineDataManager,Context context){
        this.url=url;
        this.type=TYPE_TABLE;
        this.webView=mWebview;
        this.mOfflineDataManager=offlineDataManager;
        this.context=context;

    }

    public void setmCallbacks(Callbacks mCallbacks){

        this.mCallbacks=mCallbacks;

    }


    @Override
    @JavascriptInterface
    public void parse() {
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // The bridge is added before loadUrl so that window.HTMLOUT exists on the page that
        // onPageFinished scripts.
        webView.addJavascriptInterface(mDataExtractor, "HTMLOUT");
        webView.setWebViewClient(mWebClient);

        webView.loadUrl(url);
    }


    /*
     * A callback for when the system has created a HashMap 
     * with the parsed list of Articles
     * */
    public interface Callbacks {
        public void onArticleListCreated(HashMap<String, Object> output);

    }


    public  class DataExtractor {

        // out: Items list of articles
        // out: HashMap<String, Object>
        private ArrayList<Article> mArticleList = new ArrayList<>();

        @JavascriptInterface
        public void showHTML(String html) {
            System.out.println("HTML IN TABLE PARSER"+html);
            // The raw markup is cached under this parser's url with the marker "noImage", but only
            // while online; the parsing below runs either way.
            mArticleList = new ArrayList<>();
            if(ArticleActivity.isNetworkAvailable(context)){

                mOfflineDataManager.setSubcatData(url, html, "noImage");
            }
            int index=0;
            while(index!=-1){
                index=html.indexOf("href",index);
                if(index==-1){
                    break;
                }
                // A link starts six characters after href (past href=") and ends after the next
                // "aspx". The title runs from two characters later (past ">) up to the next </a>.
                // From href="f/cold.aspx">Cold</a> this gives the url f/cold.aspx and the title
                // Cold, stored as <p>Cold</p>. A missing aspx or </a> ends the loop; otherwise the
                // search continues from the </a> found.
                int urlStartPoint = index+6;
                index = html.indexOf("aspx", index);
                if(index==-1){
                    break;
                }
                int urlEndPoint = index+4;
                index  = html.indexOf("</a>", index);
                if(index==-1){
                    break;
                }
                String article = html.substring(urlEndPoint+2, index); //Extracting Title
                String url= html.substring(urlStartPoint, urlEndPoint);   //Extracting URL
                mArticleList.add(new Article("<p>"+article+"</p>", url));

            }

            // The list is passed under the key "article-list" and may be empty. The callback runs
            // on the JavaScript bridge thread, not the main thread.
            if(mCallbacks!=null){
                System.out.println("mCallbacks:::::::::::"+mCallbacks);
                HashMap<String, Object> bundle = new HashMap<>();

                bundle.put("article-list", mArticleList);

                mCallbacks.onArticleListCreated(bundle);

            }



        }
    }


    /*
     * This method is being executed once the page has been loaded
     * The JavaScript in onPageFinished will execute after 
     * loadUrl has been executed
     * 
     * */
    private WebViewClient mWebClient = new WebViewClient() {

        @JavascriptInterface

        @Override
        public void onPageFinished(WebView mArticle, String s) {
            Log.d(TAG, "Page finished loading::55555:"+s);
            mArticle.loadUrl("javascript:window.HTMLOUT.showHTML(" +
                    "'<head>'+document.getElementsByTagName('table')[0].innerHTML+'</head>');");

        }
    };
}
