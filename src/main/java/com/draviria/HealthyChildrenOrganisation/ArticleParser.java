/*
 * Downloads each article page in a list of URLs and cuts two pieces out of its HTML: a block of
 * markup and the text of the first paragraph. getArticle is the only entry point. It rebuilds its
 * lists on every call and returns them in a map, where position i in each list belongs to url i.
 */
package com.draviria.HealthyChildrenOrganisation;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public class ArticleParser {
	private HttpClient httpclient;
	private HttpPost httppost;

	private ArrayList<String> mArticleDisription = null;
	private ArrayList<String> mArticleDisriptionHtml = null;
	private HashMap<String, ArrayList<String>> mArticleData = null;

	private String html;
	boolean temp = true;

	/**
	 * Posts to each URL in turn on the calling thread and blocks until every page has been read or
	 * has failed. The returned lists line up with url by index.
	 */
	HashMap<String, ArrayList<String>> getArticle(ArrayList<String> url) {
		mArticleDisription = new ArrayList<String>();
		mArticleDisriptionHtml = new ArrayList<String>();
		mArticleData = new HashMap<String, ArrayList<String>>();

		System.out.println("size of url....." + url.size());
		int descriptionStart;
		int titleStart;
		int startIndex;
		int endIndex;
		for (int i = 0; i < url.size(); i++) {

			// A relative link gets the site's http root in front and is written back into the
			// caller's list, so the caller sees the absolute URL afterwards.
			if (url.get(i).startsWith("/")) {

				url.set(i, "http://www.healthychildren.org" + url.get(i));

			}

			System.out.println("I....." + i + "arraylist link value::::...."
					+ url.get(i));

			httppost = new HttpPost(url.get(i));
			// A new client is made for each page and shut down in finally, so no connection
			// outlives its loop pass.
			httpclient = new DefaultHttpClient();

			try {

				HttpResponse response = httpclient.execute(httppost);
				InputStream is = response.getEntity().getContent();
				BufferedInputStream bis = new BufferedInputStream(is);
				ByteArrayBuffer baf = new ByteArrayBuffer(20);

				int current = 0;
				// Reads the body one byte at a time into a growing buffer; new String then decodes
				// the bytes with the platform default charset.
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				html = new String(baf.toByteArray());

				 // indexOf is case-sensitive, so the uppercase "<P" and the lowercase "<p>"
				 // markers match different tags. The description runs from the first ">" after
				 // "<P" up to the first "</P". If any lookup returns -1, substring throws and
				 // control goes to the catch below.
				 startIndex = html.indexOf("<P");
				  descriptionStart = html.indexOf(">", startIndex); endIndex
				  = html.indexOf("</P"); titleStart =
				  html.indexOf("article-title"); startIndex = html.indexOf("<p>");
				  // add(i, ...) needs each list to hold exactly i items; a failed page keeps its slot below.
				  mArticleDisriptionHtml.add(i, html.substring(titleStart +
				  15, startIndex - 24));
				  
				  mArticleDisription.add( i, html.substring(descriptionStart +
				  1, endIndex));
				 

			} catch (Exception e) {
				// A network error or a missing marker leaves that page's entries empty, so each list
				// stays in step with url and later pages still get their own index.
				System.out.println("exceeption...." + e);
				if (mArticleDisriptionHtml.size() == i) mArticleDisriptionHtml.add("");
				if (mArticleDisription.size() == i) mArticleDisription.add("");
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
		}
		// Callers must read both lists back under these exact key spellings.
		mArticleData.put("ArticleDisriptionHtml", mArticleDisriptionHtml);
		mArticleData.put("ArticleDisription", mArticleDisription);
		
		return mArticleData;
	}
}
