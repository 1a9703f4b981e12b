/*
 * Fetches an article page and cuts out the body of the element whose id is the rich-HTML content
 * wrapper, returning it in a map. parse reads the page over HTTP when the network is up. Otherwise
 * it reads the offline store, but only for instances built with the five-argument constructor, and
 * those same instances also write the fetched page back to the store. parseAndGetArticle runs
 * parse on the calling thread and returns the map that parse rebuilt.
 */
package com.draviria.parsing;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import com.draviria.db.OfflineDataManager;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.galnelor.children.ArticleActivity;

/**
 * The <code>ArticleParser</code> class
 * -This class will extract Article Html from content source and store in local
 * memory
 * 
 * 
 */
public class ArticleParser extends Parser {

	/**
	 * articleStart and articleEnd are fields, not locals, because the final put after the catch
	 * reads them. They start at 0, so if a first parse fails before setting them, the map gets the
	 * key ArticleDisriptionHtml with an empty string.
	 */
	private int articleEnd;
	private int articleStart;
	private String findImageName;
	private String imageName;
	private String imageUrl;
	private HashMap<String, Object> mArticleData = null;
	/**
	 * True only for the five-argument constructor, and it gates both the offline read and the
	 * setData write; the three-argument constructor leaves mOfflineDataManager null.
	 */
	private boolean activityFlag = true;
	private Activity act;

	private OfflineDataManager mOfflineDataManager;
	private String title;

	/**
	 * 
	 * @param url
	 *            url of page where article to be parsed
	 */
	public ArticleParser(String url, WebView webView, Activity act) {

		this.url = url;
		this.act = act;

		type = TYPE_ARTICLE;
		this.webView = webView;
		activityFlag = false;

	}

	public ArticleParser(String title, String url, WebView webView,
			Activity act, OfflineDataManager offlineDataManager) {

		this.url = url;
		type = TYPE_ARTICLE;
		this.act = act;
		this.webView = webView;
		mOfflineDataManager = offlineDataManager;
		this.title = title;
		activityFlag = true;

	}

	/**
	 * This method for retrieving Article data and store as <code>mArticleData</code>
	 * 
	 * @return <code>mArticleData</code>,
	 */
	public HashMap<String, Object> parseAndGetArticle() {
		parse();
		return mArticleData;
	}

	/**
	 * This method will retrieve article html from web page and store in memory
	 * 
	 */
	@Override
	public void parse() {

		String html = null;
		mArticleData = new HashMap<String, Object>();
		int mainScreenDesIndex = 0;

		// Relative paths get the fixed site host prepended, which rewrites the url field, so later
		// calls and the offline keys see the full address.
		if (url.startsWith("/"))
			url = "http://www.healthychildren.org" + url;

		String mArticleDisriptionHtml = "";
		String mArticleDisription = "";

		HttpPost httppost = new HttpPost(url);
		HttpClient httpclient = new DefaultHttpClient();

		try {

			if (ArticleActivity.isNetworkAvailable(act)) {
				HttpResponse response = httpclient.execute(httppost);

				InputStream is = response.getEntity().getContent();
				BufferedInputStream bis = new BufferedInputStream(is);
				ByteArrayBuffer baf = new ByteArrayBuffer(20);
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}

				// The bytes were read one at a time into a growing buffer, and new String decodes
				// them with the platform default charset.
				html = new String(baf.toByteArray());
				bis.close();
				httpclient.getConnectionManager().shutdown();

			} else {

				// With no network and activityFlag false, html stays null, so the replace below
				// throws, the catch prints it, and the map gets empty strings.
				if (activityFlag) {

					html = OfflineDataManager.getData(url)[0];

				}

			}

			String htmlFilter = "ctl00_cphPageContent_PublishingPageContentField__ControlWrapper_RichHtmlField";

			html = html.replace("label\"><p>\"", "label\"><p align=\"left\">\"");

			int mainScreenDis = html.indexOf(htmlFilter);
			int mainScreenDisIndex = html.indexOf(">", mainScreenDis);
			int mainScreenDisLast = html.indexOf("</div>", mainScreenDisIndex);

			String startDecription = mainScreenDisLast != -1 ? html.substring(mainScreenDisIndex,
					mainScreenDisLast) : html;
			// Logged only; unlike the stored description, this text keeps the leading '>'.
			Log.d("DISPLAYARICALS", "" + startDecription);

			mainScreenDesIndex = html.indexOf(htmlFilter);
			// If the id is missing, indexOf returns -1, and indexOf(">", -1) searches from 0, so
			// the cut starts at the page's first '>'. Example: for id="X"><p>Hi</p></div>, the
			// start is the '>' after the id and the end is the following </div>, giving <p>Hi</p>.
			articleStart = html.indexOf(">", mainScreenDesIndex);
			articleEnd = html.indexOf("</div>", articleStart);

			String startArticle = articleEnd != -1 ? html.substring(articleStart + 1, articleEnd) : html;

			System.out.println("articleEnd::::::::" + startArticle);

			// When no closing </div> is found, the whole page is used, and the final put stores it
			// under FULLHTML instead.
			if (articleStart != -1 && articleEnd != -1)
				mArticleDisriptionHtml = startArticle;
			else
				mArticleDisriptionHtml = html;

			if (mainScreenDisIndex != -1 && mainScreenDisLast != -1)
				mArticleDisription = html.substring(mainScreenDisIndex + 1,
						mainScreenDisLast);
			else
				mArticleDisription = html;

			if (activityFlag) {
				// Saves the full page, not the cut text, together with the description.
				mOfflineDataManager.setData(title, url, html, imageName,
						mArticleDisription);

			}

		} catch (Exception e) {
			System.out.println("exceeption...." + e);
		}

		if (articleStart != -1 && articleEnd != -1)
			mArticleData.put("ArticleDisriptionHtml", mArticleDisriptionHtml);
		else
			mArticleData.put("FULLHTML", mArticleDisriptionHtml);

		mArticleData.put("ArticleDisription", mArticleDisription);

	}

}
