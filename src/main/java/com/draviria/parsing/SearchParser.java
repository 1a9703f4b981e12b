/*
 * Scrapes search results by loading a page in a WebView and passing a container's innerHTML back
 * to Java through a JavaScript bridge named HTMLOUT. parse installs the bridge and the first
 * client, whose onPageFinished calls DataExtractor.showHTML. showHTML cuts a title, link and
 * detail out of the markup by string search and hands the list to Callbacks. If nothing is parsed,
 * or no Callbacks is set, the same URL is reloaded with a second client, which sends a different
 * element's markup to showHTML1, and that markup is reported unparsed through
 * onNoSearchArticleListCreated.
 */
package com.draviria.parsing;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draviria.db.OfflineDataManager;
import com.draviria.pojo.SearchArticle;

import java.util.ArrayList;

import org.galnelor.children.ArticleActivity;

public class SearchParser extends Parser {

    private OfflineDataManager mOfflineDataManager;
    private Callbacks mCallbacks;
    private DataExtractor mDataExtractor=new DataExtractor();
    private Context context;
    public SearchParser(Context context){
        this.context=context;
    }

    /**
     * Stores the page to scrape and the WebView that loads it; showHTML uses context to check the
     * network before parsing.
     */
    public SearchParser(String url, WebView mWebview, Context context){
        this.url=url;

        this.webView=mWebview;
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
        // The bridge is added before loadUrl so that the loaded page sees window.HTMLOUT, which
        // the script injected in onPageFinished calls.
        webView.addJavascriptInterface(mDataExtractor, "HTMLOUT");
        webView.setWebViewClient(mWebClient);

        webView.loadUrl(url);
    }


    /*
     * A callback for when the system has created a list
     * of parsed search articles, or found none
     * */
    public interface Callbacks {
        public void onSearchArticleListCreated(ArrayList<SearchArticle> articleList);
        public void onNoSearchArticleListCreated(String html);

    }


    /**
     * Methods marked JavascriptInterface are called on the WebView's bridge thread, not the main
     * thread, which is why showHTML moves its WebView work onto the main thread with webView.post.
     */
    public  class DataExtractor {
        private ArrayList<SearchArticle> mSearchArticleList = new ArrayList<>();

        @JavascriptInterface

        public void showHTML1(String html) {

            if(mCallbacks!=null)
                mCallbacks.onNoSearchArticleListCreated(html);
        }

        @JavascriptInterface

        public void showHTML(String html) {
            // A new list on each call keeps results from an earlier page out of this one. Parsing
            // runs only when ArticleActivity reports a network; offline the list stays empty and
            // the reload branch below is taken.
            mSearchArticleList = new ArrayList<>();
            if(ArticleActivity.isNetworkAvailable(context)){
                int index=0;
                while(index!=-1){
                    index=html.indexOf("href",index);
                    if(index==-1){
                        break;
                    }
                    // Offset 6 skips the six characters href=" to reach the link, and the link
                    // ends two characters before the next "class", dropping the closing quote and
                    // the space. In <a href="p.aspx" class="t">Cold<div>Rest</p> the url is
                    // p.aspx, the title is Cold (from the > after class up to <div) and the detail
                    // is Rest (from the next > up to </p>).
                    int urlStartPoint = index+6;
                    index = html.indexOf("class", index);
                    if(index==-1){
                        break;
                    }
                    int urlEndPoint=index-2;
                    String url = html.substring(urlStartPoint, urlEndPoint); //Extracting URL
                    System.out.println("url::::::::::::"+url);
                    int titleStartindex=html.indexOf(">", index);
                    int titleEndindex= html.indexOf("<div", titleStartindex);
                    if(titleStartindex==-1||titleEndindex==-1) break;
                    String title = html.substring(titleStartindex+1, titleEndindex);  //Extracting Title
                    System.out.println("title::::::::::::"+title);
                    int DetailStartindex=html.indexOf(">", titleEndindex);
                    int DetailEndindex=html.indexOf("</p>", DetailStartindex);
                    System.out.println("DetailEndindex::::::::::date:;;"+DetailEndindex);
                    // When no </p> follows, the next </div> ends the detail instead.
                    if(DetailEndindex==-1){
                        DetailEndindex=html.indexOf("</div>", DetailStartindex);
                    }
                    // The next search starts at the detail end; if that is -1, the check below
                    // leaves the loop before substring is called.
                    index=DetailEndindex;
                    if(DetailStartindex==-1||DetailEndindex==-1) break;
                    String detail= html.substring(DetailStartindex+1, DetailEndindex);   //Extracting Content
                    System.out.println("detail in search parser::::::::::::"+detail);

                    mSearchArticleList.add(new SearchArticle(title, url, detail));
                }
            }
            // An empty list and a missing Callbacks both lead to the reload, and the branch below
            // needs both a list and a Callbacks, so a single call never produces both outcomes.
            if(mCallbacks==null||!(mSearchArticleList.size()>0)){
                // Nothing found: reload the page and report the alternative result block instead
                webView.post(new Runnable() {
                    public void run() {

                        webView.addJavascriptInterface(mDataExtractor, "HTMLOUT");
                        webView.setWebViewClient(mWebClient1);
                        webView.loadUrl(url);
                    }
                });
            }
            if(mCallbacks!=null&&mSearchArticleList.size()>0){
                System.out.println("return callback::::::::::");
                mCallbacks.onSearchArticleListCreated(mSearchArticleList);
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
            System.out.println("Page finished loading:44444::"+s);
            // A fixed element id picks the results container, whose markup is wrapped in <head>
            // tags before it reaches showHTML. If the element is missing, reading innerHTML on
            // null throws in the page and showHTML is not called.
            mArticle.loadUrl("javascript:window.HTMLOUT.showHTML(" +
                    "'<head>'+document.getElementById('ctl00_SPWebPartManager1_g_0c090e2f_6c14_4655_a3eb_cf63b99b1688_csr').innerHTML+'</head>');");

        }
    };

    private WebViewClient mWebClient1 = new WebViewClient() {
        @JavascriptInterface

        @Override
        public void onPageFinished(WebView mArticle, String s) {

            System.out.println("url:::::::::::::::after::::"+s);
            // Reached only through showHTML's reload; it sends the CSR element's markup to
            // showHTML1, which reports it and does not reload again.
            mArticle.loadUrl("javascript:window.HTMLOUT.showHTML1(" +
                    "'<head>'+document.getElementById('CSR').innerHTML+'</head>');");
        }
    };
}
