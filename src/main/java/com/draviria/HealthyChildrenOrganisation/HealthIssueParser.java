/*
 * Downloads one listing page and collects its article links with their headings. The scan only
 * covers the stretch from the "page-section az-section" marker to the next "</ul>".
 * getHealthIssueArticle rebuilds its lists on every call, so a map returned earlier keeps its own
 * lists.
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

public class HealthIssueParser {

	private HttpClient httpclient;
	private HttpPost httppost;

	private String html;
	ArrayList<String> mArticleHeading = null;
	private ArrayList<String> link = null;
	private HashMap<String, ArrayList<String>> mHealthIssueData = null;
	boolean temp = true;

	// to get the 'A to Z' health issue category
	HashMap<String, ArrayList<String>> getHealthIssueArticle(String url) {

		// Fresh lists for each call. If the request or the parsing fails, the map still comes
		// back, holding whatever was collected up to that point.
		mArticleHeading = new ArrayList<String>();
		link = new ArrayList<String>();
		mHealthIssueData = new HashMap<String, ArrayList<String>>();

		// A single blocking POST on the calling thread. The client is shut down in finally whether
		// the read succeeds or not.
		httppost = new HttpPost(url);
		httpclient = new DefaultHttpClient();

		try {

			HttpResponse response = httpclient.execute(httppost);
			InputStream is = response.getEntity().getContent();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(20);

			int current = 0;
			// Reads the body byte by byte, then decodes it with the platform default charset.
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			html = new String(baf.toByteArray());
			int linkIndex = -1;
			int headingIndex = -1;
			// If the marker is missing, startIndex is -1 and substring throws. The catch then
			// returns the lists empty.
			int startIndex = html.indexOf("page-section az-section");
			int endIndex = html.indexOf("</ul>", startIndex);

			String str = html.substring(startIndex, endIndex);
			int len = "href".length();
			// Each link ends at an "aspx"; its href is the last one before it and its heading the
			// first span after it, so an href to anything else is skipped.
			int linkStart = str.lastIndexOf("href", str.indexOf("aspx"));
			int linkEnd = str.indexOf("aspx");
			int spanStart = str.indexOf("<span", linkEnd);
			int startHeading = str.indexOf(">", spanStart);
			int endHeading = str.indexOf("</span", startHeading);

			while (linkStart != -1 && linkEnd != -1 && spanStart != -1) {
				++linkIndex;
				// The +6 skips the href=" prefix and +4 keeps the "aspx" suffix. For
				// href="a.aspx"><span>Acne</span> this gives the link a.aspx and the heading Acne.
				link.add(linkIndex, str.substring(linkStart + 6, linkEnd + 4));
				++headingIndex;
				mArticleHeading.add(headingIndex, str.substring(startHeading + 1, endHeading));

				// Searching again from past the current "aspx" moves to the next link. When none
				// is left, linkEnd becomes -1, lastIndexOf returns -1, and the loop stops.
				linkEnd = str.indexOf("aspx", (linkEnd + len));
				linkStart = str.lastIndexOf("href", linkEnd);
				spanStart = str.indexOf("<span", linkEnd);
				startHeading = str.indexOf(">", spanStart);
				endHeading = str.indexOf("</span>", startHeading);

				System.out.println("LINK......" + link.get(linkIndex));

				System.out.println("HEADING......" + mArticleHeading.get(headingIndex));
			}
		} catch (Exception e) {
			System.out.println("exceeption...." + e);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		// "Link" and "Heading" hold equal-length lists that line up by index.
		mHealthIssueData.put("Link", link);
		mHealthIssueData.put("Heading", mArticleHeading);
		return mHealthIssueData;
	}

}
